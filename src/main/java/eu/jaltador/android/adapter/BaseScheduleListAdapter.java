/*
 * Contract letting schedule list adapters receive a new list and report size.
 */
package eu.jaltador.android.adapter;

import eu.jaltador.common.entity.ScheduleEntity;

import java.util.ArrayList;

public interface BaseScheduleListAdapter {
    void setScheduleList(ArrayList<ScheduleEntity> scheduleList);
    int getItemCount();
}
