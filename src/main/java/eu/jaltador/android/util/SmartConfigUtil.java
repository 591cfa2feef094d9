/*
 * Wraps the smartconfig library's FirstTimeConfig to send Wi-Fi credentials, together with
 * Config.SMART_CONFIG_KEY and the current gateway IP, and relays its result events to a listener
 * on the main thread. startTransmitting must run first: it stores the listener, creates the
 * main-thread Handler and starts a background thread that builds the FirstTimeConfig and calls
 * transmitSettings. The library reports back through onFirstTimeConfigEvent; on error, success or
 * timeout the transmission is stopped and the matching listener method is posted to the UI
 * handler.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.integrity_project.smartconfiglib.FirstTimeConfig;
import com.integrity_project.smartconfiglib.FirstTimeConfigListener;

import eu.jaltador.android.Config;

import timber.log.Timber;

public class SmartConfigUtil implements FirstTimeConfigListener {

    /**
     * Passed as the last argument when building FirstTimeConfig.
     */
    public final static String ACK_VALUE = "APW-CU";

    private FirstTimeConfig config;

    private SmartConfigUtilListener listener;

    public void setListener(SmartConfigUtilListener listener) {
        this.listener = listener;
    }

    /**
     * Created by startTransmitting and used to post every listener callback, so startTransmitting
     * must run before any event arrives.
     */
    private Handler uiHandler;

    /**
     * config is set to null only after the library stop succeeds; if it throws, the error is
     * logged, config stays set and a later call tries again. Does nothing when no transmission
     * exists.
     */
    public void stopTransmitting() {
        if(this.config == null ){
            return;
        }
        Timber.d("stopTransmitting");
        try {
            this.config.stopTransmitting();
            this.config = null;

        } catch (Exception e) {
            Timber.e(e,"stopTransmitting");
        }
    }

    public void startTransmitting(final Context context, final String pss, final String wifiSSID, SmartConfigUtilListener listener) {
        this.listener = listener;

        // Bound to the main looper so listener methods run on the UI thread, whatever thread the
        // library calls back on.
        this.uiHandler = new Handler(Looper.getMainLooper());

        // Gateway lookup and transmission run on a new thread, off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initTransmit(pss, wifiSSID, NetworkUtil.getCurrentGatewayIP(context));
            }
        }).start();
    }

    private void initTransmit(String pss, String wifiSSID, String ipAddress) {
        try {
            byte[] transferKey = Config.SMART_CONFIG_KEY;
            // Logs only the password length, or "<NONE>" when it is empty.
            Timber.d("initTransmit - WiFi ssid: %s, Wifi gateway IP: %s, wifi pw: %s chars", wifiSSID, ipAddress,
                    !TextUtils.isEmpty(pss)? pss.length(): "<NONE>");

            this.config = new FirstTimeConfig(this, pss, transferKey, ipAddress, wifiSSID, ACK_VALUE);
            this.config.transmitSettings();
        } catch (final Exception e) {
            Timber.e(e,"startTransmitting");
            // Failures while building or starting the transmission reach the listener as an error,
            // posted to the main thread.
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SmartConfigUtil.this.listener != null)
                        SmartConfigUtil.this.listener.onSmartConfigError(e);
                }
            });
        }
    }

    @Override
    public void onFirstTimeConfigEvent(FtcEvent ftcEvent, final Exception e) {
        Timber.d(e, "onFirstTimeConfigEvent - ftcEvent name: %s", ftcEvent.name());

        // Each handled event stops the transmission before notifying; any other event value is
        // only logged.
        switch (ftcEvent) {
            case FTC_ERROR:
                stopTransmitting();

                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SmartConfigUtil.this.listener != null)
                            SmartConfigUtil.this.listener.onSmartConfigError(e);
                    }
                });
                break;
            case FTC_SUCCESS:
                stopTransmitting();

                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SmartConfigUtil.this.listener != null)
                            SmartConfigUtil.this.listener.onSmartConfigSuccess();
                    }
                });
                break;
            case FTC_TIMEOUT:
                stopTransmitting();

                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SmartConfigUtil.this.listener != null)
                            SmartConfigUtil.this.listener.onSmartConfigTimeout();
                    }
                });
                break;
        }
    }

    public interface SmartConfigUtilListener {
        void onSmartConfigError(Exception e);

        void onSmartConfigSuccess();

        void onSmartConfigTimeout();
    }
}
