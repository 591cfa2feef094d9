/*
 * Lists SmartSocket schedule entries, each row showing the event date, a repeat marker, and
 * whether the schedule switches the socket on or off. setScheduleList copies the entries into the
 * adapter's own list and refreshes it. onBindViewHolder formats each row from that list. The
 * holder forwards taps and long presses by position to the ScheduleItemClickListener.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.util.DateUtils;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Class for rendering SmartSocket schedules
 */
public class SocketScheduleListAdapter extends RecyclerView.Adapter<SocketScheduleListAdapter.ScheduleListViewHolder>
        implements BaseScheduleListAdapter {

    protected Context context;
    /**
     * Adapter-owned copy, created on the first setScheduleList call and refilled in place after
     * that.
     */
    private ArrayList<ScheduleEntity> scheduleList;

    private final ScheduleItemClickListener listener;
    private SmartSocket smartSocket;

    public SocketScheduleListAdapter(Context context, ArrayList<ScheduleEntity> scheduleList, SmartSocket smartSocket, ScheduleItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.smartSocket = smartSocket;
        setScheduleList(scheduleList);
    }

    @Override
    public void setScheduleList(ArrayList<ScheduleEntity> scheduleList) {
        // A null argument throws here with a NullPointerException before the list is touched.
        Timber.d("setSchedules scheduleList: %s", scheduleList.size());

        if (this.scheduleList == null) {
            this.scheduleList = new ArrayList<>();
        }
        // Clearing first makes the call a replacement, not an append.
        this.scheduleList.clear();

        this.scheduleList.addAll(scheduleList);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScheduleListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_schedule_socket, parent, false);
        return new ScheduleListViewHolder(view, listener, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleListViewHolder holder, int position) {
        final ScheduleEntity item = scheduleList.get(position);
        // Same date choice as ScheduleListAdapter: the next time when present and after the start,
        // otherwise the start time. A schedule whose next time equals its start shows the start.
        final Time dateObj = item.getScheduleNextTimeLocal() != null
                && item.getScheduleNextTimeLocal().after(item.getScheduleStartTimeLocal())
                ? item.getScheduleNextTimeLocal()
                : item.getScheduleStartTimeLocal();
        // Parts are read by index: 1 month, 2 day, 3 weekday, 4 hour, 5 minute. The weekday and
        // month entries must parse as integers.
        final ArrayList<String> arrayList = DateUtils.getParsedDateAndTime(dateObj);

        final String minutes = arrayList.get(5);
        final String hours = arrayList.get(4);
        final String weekDay = DateUtils.getDayString(context, true, Integer.parseInt(arrayList.get(3)));
        final String dayNumber = arrayList.get(2);
        final String monthName = DateUtils.getMonthString(context, true, Integer.parseInt(arrayList.get(1)));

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
            // GONE, unlike ScheduleListAdapter's INVISIBLE, so the icon's space collapses for
            // entries that do not repeat.
            holder.repeatIcon.setVisibility(View.GONE);
        }
        // Only a state equal to "on", ignoring case, shows the on text; null, empty or any other
        // value shows off.
        holder.scheduleState.setText("on".equalsIgnoreCase(item.getScheduleCommand().getState()) ? context.getString(R.string.text_state_smart_socket_on) : context.getString(R.string.text_state_smart_socket_off));

    }

    @Override
    public long getItemId(int position) {
        // Position-based id, so it does not stay with an entry that moves.
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    static class ScheduleListViewHolder extends RecyclerView.ViewHolder {

        TextView scheduleDate;
        TextView scheduleState;
        ImageView repeatIcon;

        ScheduleListViewHolder(@NonNull View itemView, final ScheduleItemClickListener listener, final Context context) {
            super(itemView);

            scheduleDate = itemView.findViewById(R.id.text_schedule_date);
            scheduleState = itemView.findViewById(R.id.text_schedule_state);
            repeatIcon = itemView.findViewById(R.id.img_repeat);

            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            itemView.setOnLongClickListener(view -> {
                if (listener != null) {
                    listener.onLongClick(getPosition());
                }
                return true;
            });

            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(getPosition());
                }

            });
        }
    }
}
