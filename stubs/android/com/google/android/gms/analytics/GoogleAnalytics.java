// Stand-in for Google Analytics (com.google.android.gms.analytics; play-services-analytics-impl is not served):
// a small replacement written from this app's callers. It sends nothing: hits are kept in memory, readable.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The app-wide analytics instance: makes trackers from a tracker config XML and records activity starts/stops. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<String> activityReports = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** A tracker whose hits carry the "ga_trackingId" string of the given XML config (if it has one). */
    public Tracker newTracker(int configResId) {
        // Reads only ga_trackingId; the real library also applies other config settings, such as
        // ga_sampleFrequency.
        return new Tracker(readTrackingId(configResId));
    }

    public synchronized void reportActivityStart(Activity activity) {
        activityReports.add("start " + activity.getClass().getName());
    }

    public synchronized void reportActivityStop(Activity activity) {
        activityReports.add("stop " + activity.getClass().getName());
    }

    /** "start NAME" / "stop NAME" for each reported activity, oldest first. */
    public synchronized List<String> getActivityReports() {
        return new ArrayList<>(activityReports);
    }

    private String readTrackingId(int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText().trim();
                }
            }
            return null;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable tracker config " + configResId, e);
        }
    }
}
