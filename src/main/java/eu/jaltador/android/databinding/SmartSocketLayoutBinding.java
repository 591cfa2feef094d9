/*
 * Holds typed references to the views of the smart socket layout, so callers reach its buttons,
 * bar chart and consumption labels without repeated lookups. Unlike most bindings, inflate writes
 * the layout straight into a caller-supplied parent and then hands that parent to bind, so the
 * parent itself becomes the root. bind walks a fixed list of view IDs in order, and the first one
 * it cannot find ends the search with an exception naming that resource. Instances come only from
 * bind, since the constructor is private.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;

import eu.jaltador.android.R;

/**
 * Every field is final and set once in the constructor, so a binding reflects the view tree as it
 * stood when bind ran; views added or replaced later are not picked up.
 */
public final class SmartSocketLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnCurrentYear;

  @NonNull
  public final TextView btnLastYear;

  @NonNull
  public final AppCompatImageButton btnOnOff;

  @NonNull
  public final TextView btnThisMonth;

  @NonNull
  public final TextView btnToday;

  /**
   * Found by the ID chart1 like every other field; a bar chart view from the charting library
   * imported above.
   */
  @NonNull
  public final BarChart chart1;

  @NonNull
  public final TextView consumptionLimit;

  @NonNull
  public final ImageButton imgBtnCalendar;

  @NonNull
  public final RelativeLayout llBottomTabs;

  @NonNull
  public final TextView textChartTitle;

  @NonNull
  public final TextView textConsumption;

  @NonNull
  public final TextView textConsumptionCost;

  @NonNull
  public final TextView textConsumptionCostUnit;

  @NonNull
  public final TextView textConsumptionUnit;

  @NonNull
  public final TextView textLabelHwid;

  @NonNull
  public final TextView textLabelType;

  @NonNull
  public final TextView tvLabelLimit;

  @NonNull
  public final TextView xAxisTitle;

  private SmartSocketLayoutBinding(@NonNull View rootView, @NonNull TextView btnCurrentYear,
      @NonNull TextView btnLastYear, @NonNull AppCompatImageButton btnOnOff,
      @NonNull TextView btnThisMonth, @NonNull TextView btnToday, @NonNull BarChart chart1,
      @NonNull TextView consumptionLimit, @NonNull ImageButton imgBtnCalendar,
      @NonNull RelativeLayout llBottomTabs, @NonNull TextView textChartTitle,
      @NonNull TextView textConsumption, @NonNull TextView textConsumptionCost,
      @NonNull TextView textConsumptionCostUnit, @NonNull TextView textConsumptionUnit,
      @NonNull TextView textLabelHwid, @NonNull TextView textLabelType,
      @NonNull TextView tvLabelLimit, @NonNull TextView xAxisTitle) {
    this.rootView = rootView;
    this.btnCurrentYear = btnCurrentYear;
    this.btnLastYear = btnLastYear;
    this.btnOnOff = btnOnOff;
    this.btnThisMonth = btnThisMonth;
    this.btnToday = btnToday;
    this.chart1 = chart1;
    this.consumptionLimit = consumptionLimit;
    this.imgBtnCalendar = imgBtnCalendar;
    this.llBottomTabs = llBottomTabs;
    this.textChartTitle = textChartTitle;
    this.textConsumption = textConsumption;
    this.textConsumptionCost = textConsumptionCost;
    this.textConsumptionCostUnit = textConsumptionCostUnit;
    this.textConsumptionUnit = textConsumptionUnit;
    this.textLabelHwid = textLabelHwid;
    this.textLabelType = textLabelType;
    this.tvLabelLimit = tvLabelLimit;
    this.xAxisTitle = xAxisTitle;
  }

  /**
   * Returns the view bind was given; for a binding made by inflate that is the parent passed in,
   * not a view created from the layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a real parent: the layout content is inflated directly into it, and the parent is
   * then searched for the bound views.
   */
  @NonNull
  public static SmartSocketLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the @NonNull annotation is not enforced at run time; the
    // exception names the offending argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to parent, and
    // its return value is unused because the views are found through parent.
    inflater.inflate(R.layout.smart_socket_layout, parent);
    // Passing parent rather than the inflated view makes parent the root of the resulting binding.
    return bind(parent);
  }

  /**
   * Accepts any view whose descendants include all eighteen required IDs; rootView is never cast,
   * so the root may be of any view type.
   */
  @NonNull
  public static SmartSocketLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before the lookup, so when a lookup returns null and breaks
    // out of this block, id still holds the ID that was missing.
    missingId: {
      // Lookups run in this order, and only the first absent view is reported: if both btn_today
      // and chart1 are missing, the error names btn_today because the break happens before chart1
      // is searched.
      id = R.id.btn_current_year;
      TextView btnCurrentYear = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrentYear == null) {
        break missingId;
      }

      id = R.id.btn_last_year;
      TextView btnLastYear = ViewBindings.findChildViewById(rootView, id);
      if (btnLastYear == null) {
        break missingId;
      }

      id = R.id.btn_on_off;
      // The generic lookup result is assigned to AppCompatImageButton, so a view with this ID of
      // another type fails with ClassCastException rather than being reported as missing.
      AppCompatImageButton btnOnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnOnOff == null) {
        break missingId;
      }

      id = R.id.btn_this_month;
      TextView btnThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnThisMonth == null) {
        break missingId;
      }

      id = R.id.btn_today;
      TextView btnToday = ViewBindings.findChildViewById(rootView, id);
      if (btnToday == null) {
        break missingId;
      }

      id = R.id.chart1;
      BarChart chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.consumption_limit;
      TextView consumptionLimit = ViewBindings.findChildViewById(rootView, id);
      if (consumptionLimit == null) {
        break missingId;
      }

      id = R.id.img_btn_calendar;
      ImageButton imgBtnCalendar = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnCalendar == null) {
        break missingId;
      }

      id = R.id.ll_bottom_tabs;
      RelativeLayout llBottomTabs = ViewBindings.findChildViewById(rootView, id);
      if (llBottomTabs == null) {
        break missingId;
      }

      id = R.id.text_chart_title;
      TextView textChartTitle = ViewBindings.findChildViewById(rootView, id);
      if (textChartTitle == null) {
        break missingId;
      }

      id = R.id.text_consumption;
      TextView textConsumption = ViewBindings.findChildViewById(rootView, id);
      if (textConsumption == null) {
        break missingId;
      }

      id = R.id.text_consumption_cost;
      TextView textConsumptionCost = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionCost == null) {
        break missingId;
      }

      id = R.id.text_consumption_cost_unit;
      TextView textConsumptionCostUnit = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionCostUnit == null) {
        break missingId;
      }

      id = R.id.text_consumption_unit;
      TextView textConsumptionUnit = ViewBindings.findChildViewById(rootView, id);
      if (textConsumptionUnit == null) {
        break missingId;
      }

      id = R.id.text_label_hwid;
      TextView textLabelHwid = ViewBindings.findChildViewById(rootView, id);
      if (textLabelHwid == null) {
        break missingId;
      }

      id = R.id.text_label_type;
      TextView textLabelType = ViewBindings.findChildViewById(rootView, id);
      if (textLabelType == null) {
        break missingId;
      }

      id = R.id.tv_label_limit;
      TextView tvLabelLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelLimit == null) {
        break missingId;
      }

      id = R.id.x_axis_title;
      TextView xAxisTitle = ViewBindings.findChildViewById(rootView, id);
      if (xAxisTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned a view.
      return new SmartSocketLayoutBinding(rootView, btnCurrentYear, btnLastYear, btnOnOff,
          btnThisMonth, btnToday, chart1, consumptionLimit, imgBtnCalendar, llBottomTabs,
          textChartTitle, textConsumption, textConsumptionCost, textConsumptionCostUnit,
          textConsumptionUnit, textLabelHwid, textLabelType, tvLabelLimit, xAxisTitle);
    }
    // Converts the numeric ID into its full resource name in package:type/entry form, so the
    // message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the caller gets an exception for the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
