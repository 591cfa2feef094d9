/*
 * Binds the create_schedule_dialog_fragment_layout tree, whose ScrollView root holds two
 * MaterialButtons, an AppCompatImageButton, two TextInputEditTexts with their TextInputLayouts, a
 * Spinner, a CheckBox, a RelativeLayout and a TextView. Each of these is exposed as a public final
 * field. inflate creates the tree from the layout and passes its root to bind, and callers with an
 * existing tree may call bind directly. bind looks the eleven children up one after another and
 * stops at the first absent one, throwing with its resource name. No partially filled binding is
 * ever produced.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

/**
 * @noinspection unused
 */
public final class CreateScheduleDialogFragmentLayoutBinding implements ViewBinding {
    /**
     * getRoot returns this as a ScrollView, so callers get the scrolling container without
     * casting.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton btnScheduleDelete;

    @NonNull
    public final MaterialButton btnScheduleDone;

    @NonNull
    public final AppCompatImageButton btnSseAction;

    @NonNull
    public final TextInputEditText dateText;

    @NonNull
    public final Spinner periodSpinner;

    @NonNull
    public final CheckBox repeatCheckbox;

    @NonNull
    public final RelativeLayout sseAction;

    @NonNull
    public final TextView textRepeat;

    @NonNull
    public final TextInputLayout tilDateText;

    @NonNull
    public final TextInputLayout tilTimeText;

    @NonNull
    public final TextInputEditText timeText;

    private CreateScheduleDialogFragmentLayoutBinding(@NonNull ScrollView rootView,
            @NonNull MaterialButton btnScheduleDelete, @NonNull MaterialButton btnScheduleDone,
            @NonNull AppCompatImageButton btnSseAction, @NonNull TextInputEditText dateText,
            @NonNull Spinner periodSpinner, @NonNull CheckBox repeatCheckbox,
            @NonNull RelativeLayout sseAction, @NonNull TextView textRepeat,
            @NonNull TextInputLayout tilDateText, @NonNull TextInputLayout tilTimeText,
            @NonNull TextInputEditText timeText) {
        this.rootView = rootView;
        this.btnScheduleDelete = btnScheduleDelete;
        this.btnScheduleDone = btnScheduleDone;
        this.btnSseAction = btnSseAction;
        this.dateText = dateText;
        this.periodSpinner = periodSpinner;
        this.repeatCheckbox = repeatCheckbox;
        this.sseAction = sseAction;
        this.textRepeat = textRepeat;
        this.tilDateText = tilDateText;
        this.tilTimeText = tilTimeText;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateScheduleDialogFragmentLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateScheduleDialogFragmentLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false on purpose: with true the inflater would return the parent
        // rather than this layout's root, and bind would then search the wrong tree.
        View root = inflater.inflate(R.layout.create_schedule_dialog_fragment_layout, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent set to true throws a NullPointerException
            // at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateScheduleDialogFragmentLayoutBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        // The children are checked in declaration order, from btn_schedule_delete through to
        // time_text. For example, if period_spinner and time_text are both absent, the block
        // breaks at period_spinner. The exception then names only that id, and time_text is never
        // looked up.
        missingId: {
            id = R.id.btn_schedule_delete;
            MaterialButton btnScheduleDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnScheduleDelete == null) {
                break missingId;
            }

            id = R.id.btn_schedule_done;
            MaterialButton btnScheduleDone = ViewBindings.findChildViewById(rootView, id);
            if (btnScheduleDone == null) {
                break missingId;
            }

            id = R.id.btn_sse_action;
            AppCompatImageButton btnSseAction = ViewBindings.findChildViewById(rootView, id);
            if (btnSseAction == null) {
                break missingId;
            }

            id = R.id.date_text;
            TextInputEditText dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.period_spinner;
            Spinner periodSpinner = ViewBindings.findChildViewById(rootView, id);
            if (periodSpinner == null) {
                break missingId;
            }

            id = R.id.repeat_checkbox;
            CheckBox repeatCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (repeatCheckbox == null) {
                break missingId;
            }

            // findChildViewById searches every descendant below rootView, so btnSseAction is found
            // wherever it sits, even nested inside this RelativeLayout; the two views are looked
            // up independently.
            id = R.id.sse_action;
            RelativeLayout sseAction = ViewBindings.findChildViewById(rootView, id);
            if (sseAction == null) {
                break missingId;
            }

            id = R.id.text_repeat;
            TextView textRepeat = ViewBindings.findChildViewById(rootView, id);
            if (textRepeat == null) {
                break missingId;
            }

            id = R.id.til_date_text;
            TextInputLayout tilDateText = ViewBindings.findChildViewById(rootView, id);
            if (tilDateText == null) {
                break missingId;
            }

            id = R.id.til_time_text;
            TextInputLayout tilTimeText = ViewBindings.findChildViewById(rootView, id);
            if (tilTimeText == null) {
                break missingId;
            }

            id = R.id.time_text;
            TextInputEditText timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // The cast to ScrollView is what ties this binding to the layout's root type. A layout
            // variant with a different root throws ClassCastException here.
            return new CreateScheduleDialogFragmentLayoutBinding((ScrollView) rootView,
                    btnScheduleDelete, btnScheduleDone, btnSseAction, dateText, periodSpinner,
                    repeatCheckbox, sseAction, textRepeat, tilDateText, tilTimeText, timeText);
        }
        // id still holds the value set just before the failing lookup, so the message points at
        // the exact child that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
