/*
 * Shows pump schedule entries in a RecyclerView, one row per ScheduleEntity, with the event date,
 * a repeat marker, and the commanded temperature, fan speed, mode and air swing. setScheduleList
 * copies the given entries into the adapter's own list and refreshes it. onBindViewHolder then
 * reads that list by position to fill the widgets that a ScheduleListViewHolder looked up once,
 * when the row was created. The controller only decides whether air swing is shown as a value or
 * as not available. Taps and long presses are passed on to the ScheduleItemClickListener as
 * adapter positions.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.text.format.Time;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.util.DateUtils;
import eu.jaltador.common.util.I18NUtil;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

/**
 * Adapter class for rendering schedule list items, containing selected pump scheduling data.
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleListViewHolder>
        implements BaseScheduleListAdapter {

    private final Context context;
    /**
     * Adapter-owned copy of the entries. It is created on the first setScheduleList call and
     * refilled in place afterwards, so a later change to the caller's list does not reach the rows
     * until that list is passed in again.
     */
    private ArrayList<ScheduleEntity> scheduleList;
    private final ScheduleItemClickListener listener;
    /**
     * May be null; a null controller is treated the same as one without swing support.
     */
    private final Controller controller;

    public ScheduleListAdapter(Context context, ArrayList<ScheduleEntity> scheduleList, Controller controller, ScheduleItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.controller = controller;
        setScheduleList(scheduleList);
    }

    @Override
    public void setScheduleList(ArrayList<ScheduleEntity> scheduleList) {
        // A null argument fails here with a NullPointerException before any adapter state changes.
        Timber.d("setSchedules scheduleList: %s", scheduleList.size());

        if (this.scheduleList == null) {
            this.scheduleList = new ArrayList<>();
        }
        // Clearing before addAll replaces the entries instead of appending, so passing the same
        // three entries twice still yields three rows.
        this.scheduleList.clear();

        this.scheduleList.addAll(scheduleList);

        // Full refresh: every visible row is rebound, with no per-item change animation.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScheduleListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_schedule, parent, false);
        return new ScheduleListViewHolder(view, listener, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleListViewHolder holder, int position) {
        final ScheduleEntity item = scheduleList.get(position);

        // The next occurrence is shown only when it exists and lies after the start. For example,
        // a weekly schedule started Monday 08:00 whose next time is the following Monday 08:00
        // shows the later date. A null next time, or one not after the start, falls back to the
        // start time.
        final Time dateObj = item.getScheduleNextTimeLocal() != null
                && item.getScheduleNextTimeLocal().after(item.getScheduleStartTimeLocal())
                ? item.getScheduleNextTimeLocal()
                : item.getScheduleStartTimeLocal();

        // The parsed parts are read by index: 1 month, 2 day of month, 3 weekday, 4 hour, 5
        // minute, and index 0 is not used here. Indexes 3 and 1 must hold integer text, or
        // Integer.parseInt throws.
        final ArrayList<String> arrayList = DateUtils.getParsedDateAndTime(dateObj);

        final String minutes = arrayList.get(5);
        final String hours = arrayList.get(4);
        final String weekDay = DateUtils.getDayString(context, true, Integer.parseInt(arrayList.get(3)));
        final String dayNumber = arrayList.get(2);
        final String monthName = DateUtils.getMonthString(context, true, Integer.parseInt(arrayList.get(1)));
        boolean isAirSwingSupported = controller != null && controller.isSwingSupported();
        holder.scheduleDate.setText(context.getResources().getString(
                R.string.text_schedule_list_event_day_time,
                weekDay,
                hours,
                minutes,
                dayNumber,
                monthName));

        if (item.isRepeatSchedule()) {
            holder.repeatIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without repeat
            // line up the same.
            holder.repeatIcon.setVisibility(View.INVISIBLE);
        }

        final String pumpPower = item.getScheduleCommand().getPumpPower();
        // The match ignores case, and a null power does not equal OFF, so it falls into the
        // full-detail branch.
        if ("OFF".equalsIgnoreCase(pumpPower)) {
            holder.scheduleEventTemp.setText(context.getResources().getString(R.string.text_off));

            // Hiding the unit and the mode container leaves only the OFF text where the
            // temperature would be.
            holder.scheduleTempUnit.setVisibility(View.GONE);
            holder.modeContainer.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so a holder last bound to an OFF entry arrives here with its unit
            // and modes hidden; each of these widgets is therefore reset explicitly.
            holder.modeContainer.setVisibility(View.VISIBLE);
            holder.scheduleEventTemp.setText(UnitConverter.getDisplayTempValue(context, item.getScheduleCommand().getPumpTemp()));
            holder.scheduleEventFan.setEnabled(true);
            holder.scheduleEventMode.setEnabled(true);
            holder.fanLabelHolder.setEnabled(true);
            holder.modeLabelHolder.setEnabled(true);
            holder.scheduleEventAirSwing.setEnabled(true);
            holder.swingLabelHolder.setEnabled(true);
            holder.scheduleTempUnit.setVisibility(View.VISIBLE);
            // Without controller swing support the swing container is disabled, not hidden.
            holder.scheduleAirSwingContainer.setEnabled(isAirSwingSupported);

            holder.scheduleEventFan
                    .setText(I18NUtil.getFanSpeed(context, item.getScheduleCommand().getFanSpeed())
                            .toUpperCase(Locale.getDefault()));

            holder.scheduleEventMode
                    .setText(I18NUtil.getMode(context, item.getScheduleCommand().getPumpMode(), true)
                            .toUpperCase(Locale.getDefault()));

            final String airSwing = item.getScheduleCommand().getAirSwing();
            // Three cases apply. Without swing support the text is the not-available string. With
            // support and a null or empty value it is the air-swing-off string. Otherwise it is
            // the localized value, upper-cased in the default locale.
            final String airSwingText =
                    isAirSwingSupported
                            ? (TextUtils.isEmpty(airSwing) ? context.getResources().getString(R.string.text_air_swing_off) : I18NUtil.getAirSwing(context, airSwing)
                            .toUpperCase(Locale.getDefault()))
                            : context.getString(R.string.text_n_a);
            holder.scheduleEventAirSwing
                    .setText(airSwingText);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow an entry that moves within the
        // list.
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    /**
     * Looks up each row widget once at creation, so binding never searches the view tree again.
     */
    static class ScheduleListViewHolder extends RecyclerView.ViewHolder {

        final TextView scheduleDate;
        final TextView scheduleEventTemp;
        final TextView scheduleEventFan;
        final TextView scheduleEventAirSwing;
        final TextView scheduleEventMode;
        final RelativeLayout scheduleAirSwingContainer;
        final TextView modeLabelHolder;
        final TextView fanLabelHolder;
        final TextView swingLabelHolder;
        final ImageView repeatIcon;
        final TextView scheduleTempUnit;
        final ViewGroup modeContainer;

        ScheduleListViewHolder(@NonNull View itemView, final ScheduleItemClickListener listener, final Context context) {
            super(itemView);

            scheduleDate = itemView.findViewById(R.id.text_schedule_date);
            scheduleEventTemp = itemView.findViewById(R.id.text_schedule_temp);
            scheduleEventFan = itemView.findViewById(R.id.text_schedule_fan);
            scheduleEventAirSwing = itemView.findViewById(R.id.text_schedule_swing);
            scheduleEventMode = itemView.findViewById(R.id.text_schedule_mode);
            scheduleAirSwingContainer = itemView.findViewById(R.id.event_air_swing_text_container);
            modeLabelHolder = itemView.findViewById(R.id.mode_label);
            fanLabelHolder = itemView.findViewById(R.id.fan_label);
            swingLabelHolder = itemView.findViewById(R.id.swing_label);
            repeatIcon = itemView.findViewById(R.id.img_repeat);
            scheduleTempUnit = itemView.findViewById(R.id.text_schedule_temperature_unit);
            modeContainer = itemView.findViewById(R.id.container_schedule_modes);

            // Returning true consumes the long press, so the same gesture does not also fire the
            // click listener below.
            itemView.setOnLongClickListener(view -> {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a pending
                    // data change has not yet been laid out; the value is forwarded unchanged.
                    listener.onLongClick(getAdapterPosition());
                }
                return true;
            });

            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(getAdapterPosition());
                }

            });
        }
    }
}
