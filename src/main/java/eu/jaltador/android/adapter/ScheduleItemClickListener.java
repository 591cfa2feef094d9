/*
 * Receives the adapter position of a tapped or long-pressed schedule item.
 */
package eu.jaltador.android.adapter;

public interface ScheduleItemClickListener {
    void onClick(int itemPosition);
    void onLongClick(int itemPosition);
}
