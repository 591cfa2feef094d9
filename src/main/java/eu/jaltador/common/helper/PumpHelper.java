/*
 * Keeps the Wi-Fi and SMS pump lists available offline in two layers: an in-memory list per kind
 * and a JSON file per kind in the app's files directory. loadLocalWifiPumps reads memory first;
 * when memory is empty it may start a server refresh and then falls back to the file. A refresh is
 * due when the file is missing or when the stored update time is at least two hours old.
 * Successful server responses are written to disk on a background thread, which also replaces the
 * memory cache and stamps the update time, and then a listener runs on the main thread.
 * diskCacheLock serializes all file reads and writes.
 */
package eu.jaltador.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.common.api.PumpListService;
import eu.jaltador.common.api.RestLiewenthalClient;
import eu.jaltador.common.api.response.GetSmsPumpListResponse;
import eu.jaltador.common.api.response.GetWifiPumpListResponse;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.wifi.WifiPump;
import eu.jaltador.common.usecase.GetSmsPumpListUsecase;
import eu.jaltador.common.usecase.GetWifiPumpListUseCase;
import eu.jaltador.common.util.CommonSharedPrefsHelper;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.PumpUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings({"WeakerAccess"})
public class PumpHelper {
    // File names inside context.getFilesDir(); getCacheFile picks one of them by its isSms flag.
    private static final String SMS_PUMPLIST_DATA_FILE = "smspumplist.json";
    private static final String WIFI_PUMPLIST_DATA_FILE = "pumplist.json";
    // Charset used only when writing; reads decode with StandardCharsets.UTF_8, so the two must
    // stay in step.
    private static final String FILE_ENCODING = "UTF-8";
    // Equals 7,200,000 ms; the refresh checks compare the time elapsed since the stored update
    // stamp against this value.
    private static final int UPDATE_FREQUENCY = 2 * 60 * 60 * 1000; // 2 hours in milliseconds

    // Synchronized lists; compound operations such as clear-then-refill or iteration also lock the
    // list itself, which is the mutex Collections.synchronizedList uses, so a reader never sees a
    // half-rebuilt cache. The SMS list is public and can be read from outside this class.
    public static final List<SMSPump> smsPumpCache = Collections.synchronizedList(new ArrayList<>());
    // Guards both cache files, so a read never overlaps a write to either file.
    private static final Object diskCacheLock = new Object();
    private static final List<WifiPump> wifiPumpCache = Collections.synchronizedList(new ArrayList<>());

    public interface WifiPumpsSaveListener {
        void onPumpsSaved(ArrayList<WifiPump> pumps);
    }

    public interface SMSPumpsSaveListener {
        void onSMSPumpsSaved(ArrayList<SMSPump> pumps);
    }

    // Returns copies of the in-memory Wi-Fi pumps when any exist. Otherwise it checks whether a
    // refresh is due, reads the disk file and refills memory from it. The result is null when the
    // file is missing, and empty when parsing fails or finds nothing. Any refresh started here
    // reaches the caches later through saveWifiPumpsAsync, not through this return value.
    public static ArrayList<WifiPump> loadLocalWifiPumps(Context applicationContext, String baseUrl, boolean isUnderTest) {
        ArrayList<WifiPump> newPumps = loadMemoryCachedWifiPumpList();
        if (newPumps != null && newPumps.size() != 0) {
            return newPumps;
        }
        // Reached only when the memory cache is empty, so a populated memory cache skips the
        // staleness check entirely.
        startUpdatePumpListRequestIfNeeded(applicationContext, baseUrl, isUnderTest);
        newPumps = loadDiskCachedWifiPumpList(applicationContext);
        if (newPumps != null && newPumps.size() != 0) {
            updateMemoryCachedWifiPumpList(newPumps);
            return newPumps;
        }
        // A null or empty result clears the memory cache, so the next call takes the refresh-check
        // path again.
        updateMemoryCachedWifiPumpList(newPumps);
        return newPumps;
    }

    // Rebuilds the cache from new instances made from each given pump, so later changes to the
    // caller's objects don't reach it; a null list just empties the cache.
    private static void updateMemoryCachedWifiPumpList(List<WifiPump> loadingCache) {
        synchronized (wifiPumpCache) {
            wifiPumpCache.clear();
            if (loadingCache != null) {
                for (WifiPump pump : loadingCache) {
                    wifiPumpCache.add(new WifiPump(pump));
                }
            }
        }
    }

    // Hands out new instances rather than the cached objects; an empty cache gives an empty list,
    // not null.
    private static ArrayList<WifiPump> loadMemoryCachedWifiPumpList() {
        synchronized (wifiPumpCache) {
            ArrayList<WifiPump> loadedList = new ArrayList<>();
            for (WifiPump pump : wifiPumpCache) {
                loadedList.add(new WifiPump(pump));
            }
            return loadedList;
        }
    }

    // Null means the file doesn't exist; the stored update time is then reset to 0, so
    // shouldUpdateWifiPumps reports a refresh as due.
    private static ArrayList<WifiPump> loadDiskCachedWifiPumpList(Context context) {
        synchronized (diskCacheLock) {
            try {
                // The stream opened here is closed by readFileToBytes.
                return parseWifiPumpsFromStream(context, new FileInputStream(getCacheFile(context, false)));
            } catch (FileNotFoundException e) {
                Timber.w(e, "loadDiskCachedWifiPumpList");
                CommonSharedPrefsHelper.setLastWifiPumplistUpdateTime(context,0);
                return null;
            }
        }
    }

    // Only the file name differs between the two kinds; both files live in the app's private files
    // directory.
    private static File getCacheFile(Context context, boolean isSms) {
        File file = null;
        if (isSms) {
            file = new File(context.getFilesDir(), SMS_PUMPLIST_DATA_FILE);
        } else {
            file = new File(context.getFilesDir(), WIFI_PUMPLIST_DATA_FILE);
        }
        return file;
    }

    // Parses the raw server-response shape that saveDiskCachedWifiPumpList writes and converts it
    // with PumpUtil.parsePumps. Read or parse failures are logged and yield an empty list, never
    // null.
    private static ArrayList<WifiPump> parseWifiPumpsFromStream(Context context, InputStream inputStream) {
        ArrayList<WifiPump> pumps = new ArrayList<>();
        if (inputStream == null) {
            return pumps;
        }

        byte[] bytes = readFileToBytes(inputStream);
        if (bytes == null) {
            Timber.e("parseWifiPumpsFromStream() - failed to load pump cache");
            return pumps;
        }
        try {
            // A JSON syntax or mapping error here is caught below and leaves the empty list in
            // place.
            GetWifiPumpListResponse wifiResult = new GsonBuilder().create().fromJson(new String(bytes, StandardCharsets.UTF_8), GetWifiPumpListResponse.class);
            if (wifiResult != null)
                pumps = (ArrayList<WifiPump>) PumpUtil.parsePumps(context, wifiResult.getWifiPumpList());
        } catch (Exception e) {
            Timber.e(e, "parseWifiPumpsFromStream()");
        }
        return pumps;
    }

    // Reads and parses the whole file just to learn whether it exists; a missing file makes a
    // refresh due at once. Example: a stamp from 30 minutes ago gives 1,800,000 < 7,200,000, so
    // the result is false; after 3 hours, 10,800,000 is not less, so the result is true. A stamp
    // of 0 always gives true.
    public static boolean shouldUpdateWifiPumps(Context context) {
        long lastWifiPumplistUpdateTime = CommonSharedPrefsHelper.getLastWifiPumplistUpdateTime(context);
        ArrayList<WifiPump> pumps = loadDiskCachedWifiPumpList(context);
        if (pumps == null) return true;
        if (System.currentTimeMillis() - lastWifiPumplistUpdateTime < UPDATE_FREQUENCY) {
            Timber.d("shouldUpdateWifiPumps: Skipping pump update: last update was %s ago", DateUtils.formatElapsedTime((System.currentTimeMillis() - lastWifiPumplistUpdateTime) / 1000));
            return false;
        }
        return true;
    }

    // Applies the same rule as shouldUpdateWifiPumps, but to the SMS file and its own stored
    // stamp.
    public static boolean shouldUpdateSMSPumps(Context context) {
        long lastSMSPumplistUpdateTime = CommonSharedPrefsHelper.getLastSMSPumplistUpdateTime(context);
        ArrayList<SMSPump> pumps = loadDiskCachedSMSPumpList(context);
        if(pumps == null) return true; 
        if (System.currentTimeMillis() - lastSMSPumplistUpdateTime < UPDATE_FREQUENCY) {
            Timber.d("shouldUpdateSMSPumps: Skipping pump update: last update was %s ago", DateUtils.formatElapsedTime((System.currentTimeMillis() - lastSMSPumplistUpdateTime) / 1000));
            return false;
        }
        return true;
    }

    // Returns null when the file is missing (the SMS stamp is then reset to 0) or when its JSON
    // can't be parsed, and an empty list when the bytes can't be read.
    public static ArrayList<SMSPump> loadDiskCachedSMSPumpList(Context context) {
        synchronized (diskCacheLock) {
            try {
                return parseSMSPumpsFromStream(context, new FileInputStream(getCacheFile(context, true)));
            } catch (FileNotFoundException e) {
                Timber.w(e, "loadDiskCachedWifiPumpList");
                CommonSharedPrefsHelper.setLastSMSPumplistUpdateTime(context,0);
                return null;
            }
        }
    }

    // Unlike the Wi-Fi parser, a parse exception returns null here, which shouldUpdateSMSPumps
    // treats the same as a missing file.
    private static ArrayList<SMSPump> parseSMSPumpsFromStream(Context context, InputStream inputStream) {
        ArrayList<SMSPump> pumps = new ArrayList<>();
        if (inputStream == null) {
            return pumps;
        }
        byte[] bytes = readFileToBytes(inputStream);
        if (bytes == null) {
            Timber.e("parseSMSPumpsFromStream() - failed to load pump cache");
            return pumps;
        }
        try {
            GetSmsPumpListResponse smsResult = new GsonBuilder().create().fromJson(new String(bytes, StandardCharsets.UTF_8), GetSmsPumpListResponse.class);
            pumps = (smsResult != null) ? (ArrayList<SMSPump>) PumpUtil.parseSmsPumps(context, smsResult.getSmsPumps()) : pumps;
        } catch (Exception e) {
            Timber.e(e, "parseSMSPumpsFromStream() - failed to load pumu cache");
            return null;
        }
        return pumps;
    }

    // Drains the stream in chunks sized from available(), or 1024 bytes when that reports 0. The
    // loop runs until read returns -1, so the result holds the whole file even if available() was
    // low. Any error returns null, and the stream is closed in every case.
    private static byte[] readFileToBytes(InputStream inputStream) {
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[inputStream.available() > 0 ? inputStream.available() : 1024];
            int byteCount;
            while ((byteCount = inputStream.read(bytes)) != -1) {
                dataBuffer.write(bytes, 0, byteCount);
            }

        } catch (Throwable e) {
            Timber.e(e, "readFileToBytes - failed to read bytes from a file");
            return null;
        } finally {
            CommonUtils.closeClosable(inputStream);
        }
        return dataBuffer.toByteArray();
    }

    // Stores the raw response rather than the parsed pumps, so the read path can feed it back
    // through the same response class and parser. A null response writes nothing and leaves both
    // caches untouched.
    private static void saveDiskCachedWifiPumpList(Context context, GetWifiPumpListResponse rawPumpList, List<WifiPump> parsedPumpList) {
        if (rawPumpList == null) return;
        synchronized (diskCacheLock) {
            BufferedOutputStream writeStream = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                // FileOutputStream truncates the existing file on open, so each save replaces the
                // previous contents.
                writeStream = new BufferedOutputStream(new FileOutputStream(getCacheFile(context, false)));
                Gson gson = new Gson();
                outputStreamWriter = new OutputStreamWriter(writeStream, FILE_ENCODING);
                gson.toJson(rawPumpList, outputStreamWriter);
                writeStream.flush();
                // The stamp moves only after the JSON was written without an exception, so a
                // failed write leaves the old stamp in place.
                CommonSharedPrefsHelper.setLastWifiPumplistUpdateTime(context,System.currentTimeMillis());
            } catch (Exception e) {
                Timber.e(e, "saveDiskCachedWifiPumpList");
            } finally {
                CommonUtils.closeClosable(outputStreamWriter);
                CommonUtils.closeClosable(writeStream);
            }
            // The memory cache is replaced while diskCacheLock is still held, and this step runs
            // even when the write above failed.
            if (parsedPumpList != null)
                updateMemoryCachedWifiPumpList(parsedPumpList);
        }
    }

    // Runs the disk write on a new thread, then posts the listener to the main looper so it runs
    // on the UI thread. The listener gets the parsed list, or null when rawPumpList was null and
    // nothing was saved.
    public static void saveWifiPumpsAsync(final Context context, final GetWifiPumpListResponse rawPumpList, final List<WifiPump> parsedPumpList, final WifiPumpsSaveListener resultListener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            saveDiskCachedWifiPumpList(context, rawPumpList, parsedPumpList);
            handler.post(() -> {
                if (resultListener != null) {
                    resultListener.onPumpsSaved(rawPumpList != null ? (ArrayList<WifiPump>) parsedPumpList : null);
                }
            });
        }).start();
    }

    // SMS counterpart of saveDiskCachedWifiPumpList; it writes the SMS file and the SMS stamp.
    private static void saveDiskCachedSMSPumpList(Context context, GetSmsPumpListResponse rawPumpList, List<? extends SMSPump> parsedPumpList) {
        if (rawPumpList == null) return;
        synchronized (diskCacheLock) {
            BufferedOutputStream writeStream = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                writeStream = new BufferedOutputStream(new FileOutputStream(getCacheFile(context, true)));
                Gson gson = new Gson();
                outputStreamWriter = new OutputStreamWriter(writeStream, FILE_ENCODING);
                gson.toJson(rawPumpList, outputStreamWriter);
                writeStream.flush();
                CommonSharedPrefsHelper.setLastSMSPumplistUpdateTime(context,System.currentTimeMillis());
            } catch (Exception e) {
                Timber.e(e, "saveDiskCachedSMSPumpList");
            } finally {
                CommonUtils.closeClosable(outputStreamWriter);
                CommonUtils.closeClosable(writeStream);
            }
            if (parsedPumpList != null)
                updateMemoryCachedSMSPumpList((List<SMSPump>) parsedPumpList);
        }
    }

    // SMS counterpart of saveWifiPumpsAsync, with the same thread and callback order.
    public static void saveSMSPumpsAsync(Context context, GetSmsPumpListResponse rawPumpList, List<? extends SMSPump> parsedPumpList, SMSPumpsSaveListener resultListener) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            saveDiskCachedSMSPumpList(context, rawPumpList, parsedPumpList);
            handler.post(() -> {
                if (resultListener != null) {
                    resultListener.onSMSPumpsSaved(rawPumpList != null ? (ArrayList<SMSPump>) parsedPumpList : null);
                }
            });
        }).start();
    }

    // Public way to replace the SMS memory cache; entries are rebuilt as new instances under the
    // list's own lock, and a null list empties it.
    public static void updateMemoryCachedSMSPumpList(List<SMSPump> loadingCache) {
        synchronized (smsPumpCache) {
            smsPumpCache.clear();
            if (loadingCache != null) {
                for (SMSPump pump : loadingCache) {
                    smsPumpCache.add(new SMSPump(pump));
                }
            }
        }
    }


    // Checks Wi-Fi and SMS independently, so either, both or neither may refresh; each request
    // gets its own PumpListService and RestLiewenthalClient for baseUrl. On success the response
    // is saved asynchronously; on failure only a log line is written, so the existing cache and
    // stamp stay as they were.
    private static void startUpdatePumpListRequestIfNeeded(Context context, String baseUrl, boolean isUnderTest) {
        if (shouldUpdateWifiPumps(context)) {
            Timber.d("startUpdatePumpListRequestIfNeeded: Wifi update needed");
            new GetWifiPumpListUseCase(new GetWifiPumpListUseCase.Listener() {
                @Override
                public void onWifiPumpsLoaded(GetWifiPumpListResponse rawWifiPumpList, List<? extends WifiPump> parsedPumps) {
                    Timber.d("Wifi onGetWifiPumplistRequestSuccess: %s", rawWifiPumpList);
                    saveWifiPumpsAsync(context, rawWifiPumpList, (List<WifiPump>) parsedPumps, new WifiPumpsSaveListener() {
                        @Override
                        public void onPumpsSaved(ArrayList<WifiPump> pumps) {
                            Timber.d("Wifi onGetWifiPumplistRequestSuccess: onPumpsSaved");
                        }
                    });
                }

                @Override
                public void onWifiPumpsLoadingFailed() {
                    Timber.e("Wifi onGetWifiPumplistRequestFailed");
                }
            }, new PumpListService(context,new RestLiewenthalClient(context,baseUrl, isUnderTest))).getPumpListFromServer();

        }
        // Runs whether or not the Wi-Fi branch above started a request.
        if (shouldUpdateSMSPumps(context)) {
            Timber.d("startUpdatePumpListRequestIfNeeded: SMS update needed");

            GetSmsPumpListUsecase usecase = new GetSmsPumpListUsecase(new GetSmsPumpListUsecase.Listener() {
                @Override
                public void onSmsPumpsLoaded(GetSmsPumpListResponse rawSMSPumpList, List<? extends SMSPump> parsedPumps) {
                    Timber.d("SMS onGetSMSPumplistRequestSuccess: %s", rawSMSPumpList);
                    saveSMSPumpsAsync(context, rawSMSPumpList, parsedPumps, new SMSPumpsSaveListener() {
                        @Override
                        public void onSMSPumpsSaved(ArrayList<SMSPump> pumps) {
                            Timber.d("onSMSPumpsSaved");
                        }
                    });
                }

                @Override
                public void onSmsPumpsLoadingFailed() {
                    Timber.e("SMS onGetSMSPumplistRequestFailed");
                }
            }, new PumpListService(context,new RestLiewenthalClient(context,baseUrl, isUnderTest)));
            usecase.getSmsPumpListFromServer();
        }
    }
}
