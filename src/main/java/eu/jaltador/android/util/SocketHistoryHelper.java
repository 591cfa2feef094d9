/*
 * Builds smart socket history requests from DateUtils.getNow(), each a server-formatted start and
 * end plus a maximum sample count as a string. processHistoryData takes the samples that come back
 * and sums them with sumHistory on the computation scheduler. It then hands the same type and a
 * pair (total, sums per key) to the listener on the main thread. The type decides both which keys
 * are pre-filled with zero and how each sample's timestamp becomes a key, so a request and its
 * processing must use matching types.
 */
package eu.jaltador.android.util;

import androidx.core.util.Pair;

import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.common.entity.ConsumptionHistory;
import eu.jaltador.common.entity.GetParamHistoryInput;
import eu.jaltador.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Builds the smart socket history requests (today, this month, this year, last year) and sums the
 * received samples per hour, day, month or year for the consumption charts.
 */
public class SocketHistoryHelper {

    /**
     * Receives the type given to processHistoryData, plus a pair whose first value is the total of
     * all counted samples and whose second value maps bucket keys to sums.
     */
    public interface HistoryDataListener {
        void onHistoryDataProcessed(int type, Pair<Double, HashMap<String, Double>> result);
    }

    /**
     * Match the buckets sumHistory pre-fills: 24 hours, at most 31 days, 12 months; the last-year
     * request reuses the 12.
     */
    private static final String SAMPLES_MAX_TODAY = "24";
    private static final String SAMPLES_MAX_MONTH = "31";
    private static final String SAMPLES_MAX_YEAR = "12";

    public static GetParamHistoryInput getParamHistoryInputForToday() {
        // Start is truncated to local midnight, while the end comes from a separate getNow() call
        // and keeps the current time.
        Calendar start = startOfDay(DateUtils.getNow());
        return createInput(start, DateUtils.getNow(), SAMPLES_MAX_TODAY);
    }

    public static GetParamHistoryInput getParamHistoryInputForThisMonth() {
        Calendar start = startOfDay(DateUtils.getNow());
        // Start becomes midnight on day 1 of the current month, so the range covers the month so
        // far up to now.
        start.set(Calendar.DAY_OF_MONTH, 1);
        return createInput(start, DateUtils.getNow(), SAMPLES_MAX_MONTH);
    }

    /**
     * The months of this year before the current one (the current month comes from the month history).
     */
    public static GetParamHistoryInput getParamHistoryInputForCurrentYear() {
        // End is midnight on day 1 of the current month, so only completed months are asked for;
        // in January start equals end and the range is empty.
        Calendar end = startOfDay(DateUtils.getNow());
        end.set(Calendar.DAY_OF_MONTH, 1);
        // Cloned because Calendar is mutable; setting the start month must leave end untouched.
        Calendar start = (Calendar) end.clone();
        start.set(Calendar.MONTH, Calendar.JANUARY);
        return createInput(start, end, SAMPLES_MAX_YEAR);
    }

    public static GetParamHistoryInput getParamHistoryInputForLastYear() {
        Calendar end = startOfDay(DateUtils.getNow());
        // End is midnight on the first day of this year and start one year before it, covering the
        // whole previous year.
        end.set(Calendar.DAY_OF_YEAR, 1);
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.YEAR, -1);
        return createInput(start, end, SAMPLES_MAX_YEAR);
    }

    /**
     * Sums the samples per hour (today), day of month (this month), month (current year) or year (last year)
     * off the main thread and hands the total and the sums to the listener on the main thread.
     */
    public static void processHistoryData(int type, ArrayList<ConsumptionHistory> historyList, HistoryDataListener listener) {
        // An error inside sumHistory is logged with Timber and the listener is not called.
        Single.fromCallable(() -> sumHistory(type, historyList))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> listener.onHistoryDataProcessed(type, result),
                        throwable -> Timber.e(throwable, "processHistoryData failed"));
    }

    /**
     * Pre-fills zeros so the chart gets an entry for each hour, day or month even without samples;
     * other types start empty and get only the keys found in the data.
     */
    private static Pair<Double, HashMap<String, Double>> sumHistory(int type, ArrayList<ConsumptionHistory> historyList) {
        HashMap<String, Double> values = new HashMap<>();
        Calendar now = DateUtils.getNow();
        switch (type) {
            case SmartSocketFragment.CHART_TYPE_TODAY:
                // Keys "0" to "23", matching HOUR_OF_DAY.
                for (int i = 0; i < 24; i++) {
                    values.put(String.valueOf(i), 0.0);
                }
                break;
            case SmartSocketFragment.CHART_TYPE_THIS_MONTH:
                // Keys "1" up to the length of the current month, e.g. "1" to "30" in a 30-day
                // month.
                for (int i = 1; i <= now.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    values.put(String.valueOf(i), 0.0);
                }
                break;
            case SmartSocketFragment.CHART_TYPE_CURRENT_YEAR:
                // Keys "1" to "12", because the month key below adds 1 to the zero-based
                // Calendar.MONTH.
                for (int i = 1; i <= 12; i++) {
                    values.put(String.valueOf(i), 0.0);
                }
                break;
            default:
                break;
        }

        double total = 0;
        for (ConsumptionHistory history : historyList) {
            Calendar time = DateUtils.parseServerTimeToLocalCalendar(history.getTimestamp());
            // Samples with an unparsable timestamp or null consumption are skipped and count
            // neither in a bucket nor in the total.
            if (time == null || history.getConsumption() == null) {
                continue;
            }
            String key;
            switch (type) {
                case SmartSocketFragment.CHART_TYPE_TODAY:
                    key = String.valueOf(time.get(Calendar.HOUR_OF_DAY));
                    break;
                case SmartSocketFragment.CHART_TYPE_THIS_MONTH:
                    key = String.valueOf(time.get(Calendar.DAY_OF_MONTH));
                    break;
                case SmartSocketFragment.CHART_TYPE_CURRENT_YEAR:
                    // Calendar.MONTH runs 0 to 11, so a March sample (2) lands on key "3".
                    key = String.valueOf(time.get(Calendar.MONTH) + 1);
                    break;
                default:
                    // Any other type is keyed by DateUtils.getYearString, so only years present in
                    // the samples appear.
                    key = DateUtils.getYearString(time);
                    break;
            }
            // A key not pre-filled starts at 0.0, e.g. any year key, or a day past the current
            // month's length.
            Double sum = values.get(key);
            values.put(key, (sum != null ? sum : 0.0) + history.getConsumption());
            // Sums every counted sample, so the total equals the sum of all map values.
            total += history.getConsumption();
        }
        return new Pair<>(total, values);
    }

    private static GetParamHistoryInput createInput(Calendar start, Calendar end, String samplesMax) {
        return new GetParamHistoryInput(DateUtils.formatServerTimeFromCalendar(start),
                DateUtils.formatServerTimeFromCalendar(end), samplesMax);
    }

    /**
     * Changes the given Calendar in place and returns that same object, clearing hour, minute,
     * second and millisecond to reach local midnight.
     */
    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
