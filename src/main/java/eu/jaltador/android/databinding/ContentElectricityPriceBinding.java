/*
 * Gives typed, non-null access to every view in the content_electricity_price layout, so callers
 * do not need repeated findViewById calls or casts. Creation always goes through inflate, then
 * bind, then the private constructor. bind looks up each required child in a fixed order and
 * either returns a fully filled binding or throws, naming the first id it could not find. Each
 * field is final and set once. The region-name entry is stored as its own nested binding instead
 * of a plain view.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot, while screen
 * code uses the public fields directly.
 */
public final class ContentElectricityPriceBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; typed as RelativeLayout because bind casts the root
   * view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnApplyRegion;

  @NonNull
  public final MaterialButton btnReload;

  /**
   * BarChart comes from the MPAndroidChart library, so the layout must declare that class for
   * chart_data, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BarChart chartData;

  @NonNull
  public final LinearLayout containerBtnToday;

  @NonNull
  public final LinearLayout containerBtnTomorrow;

  @NonNull
  public final ConstraintLayout containerChartData;

  @NonNull
  public final ConstraintLayout containerChartSwitch;

  @NonNull
  public final ConstraintLayout containerDateSwitch;

  @NonNull
  public final LinearLayout containerLoading;

  @NonNull
  public final LinearLayout containerNoData;

  @NonNull
  public final ConstraintLayout containerRegionInfo;

  /**
   * Holds a nested binding, not a View, because bind wraps the view found under
   * container_region_name; that view's children are reached through this object.
   */
  @NonNull
  public final LayoutSpinnerSelectionBinding containerRegionName;

  @NonNull
  public final ConstraintLayout containerThresholdMax;

  @NonNull
  public final ConstraintLayout containerThresholdMin;

  @NonNull
  public final ConstraintLayout containerThresholds;

  @NonNull
  public final EditText etThresholdMaxValue;

  @NonNull
  public final EditText etThresholdMinValue;

  @NonNull
  public final FrameLayout flDateHourBack;

  @NonNull
  public final FrameLayout flDateHourForward;

  @NonNull
  public final ImageView ivChevronTodayBack;

  @NonNull
  public final ImageView ivChevronTomorrow;

  @NonNull
  public final TextView labelElectricityMarket;

  @NonNull
  public final TextView labelThresholdMax;

  @NonNull
  public final TextView labelThresholdMin;

  @NonNull
  public final ProgressBar progressDialog;

  @NonNull
  public final TextView tvBtnToday;

  @NonNull
  public final TextView tvBtnTomorrow;

  @NonNull
  public final TextView tvElectricityPriceCurrency;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvThresholdMaxUnit;

  @NonNull
  public final TextView tvThresholdMinUnit;

  @NonNull
  public final TextView tvUpdateLabel;

  /**
   * Private, so instances exist only through bind, which passes only views it has already checked.
   * Many parameters share a type, so a swapped argument in bind would still compile; the argument
   * order there must match this list exactly.
   */
  private ContentElectricityPriceBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnApplyRegion, @NonNull MaterialButton btnReload,
      @NonNull BarChart chartData, @NonNull LinearLayout containerBtnToday,
      @NonNull LinearLayout containerBtnTomorrow, @NonNull ConstraintLayout containerChartData,
      @NonNull ConstraintLayout containerChartSwitch, @NonNull ConstraintLayout containerDateSwitch,
      @NonNull LinearLayout containerLoading, @NonNull LinearLayout containerNoData,
      @NonNull ConstraintLayout containerRegionInfo,
      @NonNull LayoutSpinnerSelectionBinding containerRegionName,
      @NonNull ConstraintLayout containerThresholdMax,
      @NonNull ConstraintLayout containerThresholdMin,
      @NonNull ConstraintLayout containerThresholds, @NonNull EditText etThresholdMaxValue,
      @NonNull EditText etThresholdMinValue, @NonNull FrameLayout flDateHourBack,
      @NonNull FrameLayout flDateHourForward, @NonNull ImageView ivChevronTodayBack,
      @NonNull ImageView ivChevronTomorrow, @NonNull TextView labelElectricityMarket,
      @NonNull TextView labelThresholdMax, @NonNull TextView labelThresholdMin,
      @NonNull ProgressBar progressDialog, @NonNull TextView tvBtnToday,
      @NonNull TextView tvBtnTomorrow, @NonNull TextView tvElectricityPriceCurrency,
      @NonNull TextView tvHour, @NonNull TextView tvPrice, @NonNull TextView tvThresholdMaxUnit,
      @NonNull TextView tvThresholdMinUnit, @NonNull TextView tvUpdateLabel) {
    this.rootView = rootView;
    this.btnApplyRegion = btnApplyRegion;
    this.btnReload = btnReload;
    this.chartData = chartData;
    this.containerBtnToday = containerBtnToday;
    this.containerBtnTomorrow = containerBtnTomorrow;
    this.containerChartData = containerChartData;
    this.containerChartSwitch = containerChartSwitch;
    this.containerDateSwitch = containerDateSwitch;
    this.containerLoading = containerLoading;
    this.containerNoData = containerNoData;
    this.containerRegionInfo = containerRegionInfo;
    this.containerRegionName = containerRegionName;
    this.containerThresholdMax = containerThresholdMax;
    this.containerThresholdMin = containerThresholdMin;
    this.containerThresholds = containerThresholds;
    this.etThresholdMaxValue = etThresholdMaxValue;
    this.etThresholdMinValue = etThresholdMinValue;
    this.flDateHourBack = flDateHourBack;
    this.flDateHourForward = flDateHourForward;
    this.ivChevronTodayBack = ivChevronTodayBack;
    this.ivChevronTomorrow = ivChevronTomorrow;
    this.labelElectricityMarket = labelElectricityMarket;
    this.labelThresholdMax = labelThresholdMax;
    this.labelThresholdMin = labelThresholdMin;
    this.progressDialog = progressDialog;
    this.tvBtnToday = tvBtnToday;
    this.tvBtnTomorrow = tvBtnTomorrow;
    this.tvElectricityPriceCurrency = tvElectricityPriceCurrency;
    this.tvHour = tvHour;
    this.tvPrice = tvPrice;
    this.tvThresholdMaxUnit = tvThresholdMaxUnit;
    this.tvThresholdMinUnit = tvThresholdMinUnit;
    this.tvUpdateLabel = tvUpdateLabel;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use RelativeLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; the caller must
   * add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ContentElectricityPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * then called on it.
   */
  @NonNull
  public static ContentElectricityPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so parent only supplies layout params.
    // Attaching happens through addView below, which keeps root as the inflated view; an inflate
    // call that attaches returns the parent instead.
    View root = inflater.inflate(R.layout.content_electricity_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the exception is thrown while root is
    // already inside parent.
    return bind(root);
  }

  /**
   * Also usable on a view that was inflated elsewhere; rootView must be the RelativeLayout root of
   * this layout.
   */
  @NonNull
  public static ContentElectricityPriceBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding exactly the missing
    // view's id. Example: both buttons are found, id becomes R.id.chart_data, the lookup returns
    // null, and the code after the block reports chart_data.
    missingId: {
      id = R.id.btn_apply_region;
      // findChildViewById searches the views under rootView. The result is cast to the local
      // variable's type, so a view of another class with this id throws ClassCastException rather
      // than yielding null.
      MaterialButton btnApplyRegion = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyRegion == null) {
        break missingId;
      }

      id = R.id.btn_reload;
      MaterialButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.chart_data;
      BarChart chartData = ViewBindings.findChildViewById(rootView, id);
      if (chartData == null) {
        break missingId;
      }

      id = R.id.container_btn_today;
      LinearLayout containerBtnToday = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnToday == null) {
        break missingId;
      }

      id = R.id.container_btn_tomorrow;
      LinearLayout containerBtnTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (containerBtnTomorrow == null) {
        break missingId;
      }

      id = R.id.container_chart_data;
      ConstraintLayout containerChartData = ViewBindings.findChildViewById(rootView, id);
      if (containerChartData == null) {
        break missingId;
      }

      id = R.id.container_chart_switch;
      ConstraintLayout containerChartSwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerChartSwitch == null) {
        break missingId;
      }

      id = R.id.container_date_switch;
      ConstraintLayout containerDateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (containerDateSwitch == null) {
        break missingId;
      }

      id = R.id.container_loading;
      LinearLayout containerLoading = ViewBindings.findChildViewById(rootView, id);
      if (containerLoading == null) {
        break missingId;
      }

      id = R.id.container_no_data;
      LinearLayout containerNoData = ViewBindings.findChildViewById(rootView, id);
      if (containerNoData == null) {
        break missingId;
      }

      id = R.id.container_region_info;
      ConstraintLayout containerRegionInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerRegionInfo == null) {
        break missingId;
      }

      // Fetched as a plain View because only the nested binding built from it is kept, not the
      // view itself.
      id = R.id.container_region_name;
      View containerRegionName = ViewBindings.findChildViewById(rootView, id);
      if (containerRegionName == null) {
        break missingId;
      }
      // Runs before the lookups that follow it, so any failure inside the nested bind is raised
      // before the threshold containers and later views are checked.
      LayoutSpinnerSelectionBinding binding_containerRegionName = LayoutSpinnerSelectionBinding.bind(containerRegionName);

      id = R.id.container_threshold_max;
      ConstraintLayout containerThresholdMax = ViewBindings.findChildViewById(rootView, id);
      if (containerThresholdMax == null) {
        break missingId;
      }

      id = R.id.container_threshold_min;
      ConstraintLayout containerThresholdMin = ViewBindings.findChildViewById(rootView, id);
      if (containerThresholdMin == null) {
        break missingId;
      }

      id = R.id.container_thresholds;
      ConstraintLayout containerThresholds = ViewBindings.findChildViewById(rootView, id);
      if (containerThresholds == null) {
        break missingId;
      }

      id = R.id.et_threshold_max_value;
      EditText etThresholdMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (etThresholdMaxValue == null) {
        break missingId;
      }

      id = R.id.et_threshold_min_value;
      EditText etThresholdMinValue = ViewBindings.findChildViewById(rootView, id);
      if (etThresholdMinValue == null) {
        break missingId;
      }

      id = R.id.fl_date_hour_back;
      FrameLayout flDateHourBack = ViewBindings.findChildViewById(rootView, id);
      if (flDateHourBack == null) {
        break missingId;
      }

      id = R.id.fl_date_hour_forward;
      FrameLayout flDateHourForward = ViewBindings.findChildViewById(rootView, id);
      if (flDateHourForward == null) {
        break missingId;
      }

      id = R.id.iv_chevron_today_back;
      ImageView ivChevronTodayBack = ViewBindings.findChildViewById(rootView, id);
      if (ivChevronTodayBack == null) {
        break missingId;
      }

      id = R.id.iv_chevron_tomorrow;
      ImageView ivChevronTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (ivChevronTomorrow == null) {
        break missingId;
      }

      id = R.id.label_electricity_market;
      TextView labelElectricityMarket = ViewBindings.findChildViewById(rootView, id);
      if (labelElectricityMarket == null) {
        break missingId;
      }

      id = R.id.label_threshold_max;
      TextView labelThresholdMax = ViewBindings.findChildViewById(rootView, id);
      if (labelThresholdMax == null) {
        break missingId;
      }

      id = R.id.label_threshold_min;
      TextView labelThresholdMin = ViewBindings.findChildViewById(rootView, id);
      if (labelThresholdMin == null) {
        break missingId;
      }

      id = R.id.progress_dialog;
      ProgressBar progressDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressDialog == null) {
        break missingId;
      }

      id = R.id.tv_btn_today;
      TextView tvBtnToday = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnToday == null) {
        break missingId;
      }

      id = R.id.tv_btn_tomorrow;
      TextView tvBtnTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_electricity_price_currency;
      TextView tvElectricityPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvElectricityPriceCurrency == null) {
        break missingId;
      }

      id = R.id.tv_hour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_threshold_max_unit;
      TextView tvThresholdMaxUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvThresholdMaxUnit == null) {
        break missingId;
      }

      id = R.id.tv_threshold_min_unit;
      TextView tvThresholdMinUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvThresholdMinUnit == null) {
        break missingId;
      }

      id = R.id.tv_update_label;
      TextView tvUpdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateLabel == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the cast assumes the root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new ContentElectricityPriceBinding((RelativeLayout) rootView, btnApplyRegion,
          btnReload, chartData, containerBtnToday, containerBtnTomorrow, containerChartData,
          containerChartSwitch, containerDateSwitch, containerLoading, containerNoData,
          containerRegionInfo, binding_containerRegionName, containerThresholdMax,
          containerThresholdMin, containerThresholds, etThresholdMaxValue, etThresholdMinValue,
          flDateHourBack, flDateHourForward, ivChevronTodayBack, ivChevronTomorrow,
          labelElectricityMarket, labelThresholdMax, labelThresholdMin, progressDialog, tvBtnToday,
          tvBtnTomorrow, tvElectricityPriceCurrency, tvHour, tvPrice, tvThresholdMaxUnit,
          tvThresholdMinUnit, tvUpdateLabel);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // the XML id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled only by this NullPointerException; bind never returns null or a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
