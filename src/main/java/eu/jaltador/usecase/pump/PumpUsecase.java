/*
 * Finds pump models for SMS and Wi-Fi controllers in locally cached pump catalogues and refreshes
 * those catalogues from the server. SMS lists come from PumpHelper's shared in-memory cache; when
 * that cache is empty, the disk cache is read and a server fetch is started through
 * startUpdatePumpListRequestIfNeeded. Wi-Fi lists come from PumpHelper.loadLocalWifiPumps. The
 * async methods run their lookup on a new thread and post the result through a main-looper
 * Handler, so listeners run on the main thread. The synchronous lookups share the same cache
 * paths.
 */
package eu.jaltador.usecase.pump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import eu.jaltador.common.api.PumpListService;
import eu.jaltador.common.api.RestLiewenthalClient;
import eu.jaltador.common.api.response.GetSmsPumpListResponse;
import eu.jaltador.common.api.response.GetWifiPumpListResponse;
import eu.jaltador.common.entity.FirmwareCapabilities;
import eu.jaltador.common.entity.GeneralPump;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.entity.wifi.WifiPump;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.helper.PumpHelper;
import eu.jaltador.common.usecase.GetSmsPumpListUsecase;
import eu.jaltador.common.usecase.GetWifiPumpListUseCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class PumpUsecase {

    /**
     * The context and server settings are used for every catalogue read and for every
     * RestLiewenthalClient built for a refresh.
     */
    private final Context context;
    private final String baseUrl;
    private final boolean ignoreHttps;

    public PumpUsecase(Context context, String baseUrl, boolean ignoreHttps) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.ignoreHttps = ignoreHttps;
    }

    public void loadWifiPumpsAsync(WifiPumpsLoadListener listener) {
        // The Handler is bound to the main looper rather than the caller's looper, so the posted
        // callback runs on the UI thread no matter which thread called this method.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<WifiPump> pumpList = PumpHelper.loadLocalWifiPumps(context, baseUrl, ignoreHttps);
            handler.post(() -> {
                if (listener != null) {
                    listener.onPumpsLoaded(pumpList);
                }
            });
        }).start();
    }

    /**
     * Both catalogues are loaded up front whichever branch runs, so an empty SMS cache starts a
     * refresh even for Wi-Fi lookups. For SMS controllers, the first model whose SMS code equals
     * modelCode wins and manufacturerCode is not consulted. For Wi-Fi, the first model matching
     * both model id and manufacturer id wins; otherwise the first model of a manufacturer named
     * "Generic" (any case) is returned. Returns null when the needed list is null or empty, or
     * when nothing matches.
     */
    public GeneralPump loadPumpByManufacturerAndModel(boolean isSmsController, String manufacturerCode, String modelCode) {
        ArrayList<SMSPump> smsPumps = loadLocalSMSPumps(context);
        ArrayList<WifiPump> wifiPumps = PumpHelper.loadLocalWifiPumps(context, baseUrl, ignoreHttps);
        if (isSmsController) {
            if (smsPumps == null || smsPumps.isEmpty()) {
                return null;
            }
            for (SMSPump smsPump : smsPumps) {
                for (SMSPumpModel smsPumpModel : smsPump.getModels()) {
                    if (smsPumpModel.getSMSCode().equals(modelCode)) {
                        return smsPumpModel;
                    }
                }
            }
        } else {
            if (wifiPumps == null || wifiPumps.isEmpty()) {
                return null;
            }
            for (WifiPump wifiPump : wifiPumps) {
                for (WifiPumpModel wifiPumpModel : wifiPump.getModels()) {
                    if (wifiPumpModel.getModelId().equals(modelCode)) {
                        if (wifiPumpModel.getManufacturerId().equals(manufacturerCode)) {
                            return wifiPumpModel;
                        }
                    }
                }
            }
            for (WifiPump wifiPump : wifiPumps) {
                // Fallback when no exact Wi-Fi model matched.
                if (wifiPump.getManufacturer().equalsIgnoreCase("Generic")) {
                    return wifiPump.getModels().get(0);
                }
            }
        }
        return null;
    }

    /**
     * Resolves a pump through a chain of fallbacks. For Wi-Fi, a model of the backup manufacturer
     * whose id string equals pumpId wins, and the last isGenericGeneric model seen before that
     * point is kept as a fallback. Failing that, the first model of the Generic manufacturer is
     * used. For SMS, pumpId may match either a model id or an SMS code across all pumps, with the
     * same kind of generic fallback. Example: pumpId "12" and backup "3", with manufacturer 3's
     * models [generic, id 5, id 12], returns id 12; without id 12, the generic model is returned.
     */
    private GeneralPump loadPumpById(Context context, String pumpId, String backupManufacturerId, boolean isSMSPump) {

        GeneralPump generalPump = null;
        if (!isSMSPump) {
            Timber.d("loadPumpById() at first pumpId: %s manufacturerId: %s", pumpId, backupManufacturerId);
            ArrayList<WifiPump> pumps = PumpHelper.loadLocalWifiPumps(context, baseUrl, ignoreHttps);

            // With no backup manufacturer, pumpId itself is compared against manufacturer ids, and
            // that manufacturer's first model is returned.
            if (TextUtils.isEmpty(backupManufacturerId)) {
                Timber.d("manufacturerId is empty");
                if (pumps != null) {
                    for (WifiPump wifiPump : pumps) {
                        if (wifiPump.getManufacturerId().equalsIgnoreCase(pumpId)) {
                            return wifiPump.getModels().get(0);
                        }
                    }
                }
            }

            if (pumps != null) {
                for (WifiPump pump : pumps) {
                    if (pump.getManufacturerId().equalsIgnoreCase(backupManufacturerId)) {
                        for (WifiPumpModel model : pump.getModels()) {
                            // The generic model is only remembered here; an exact id match later
                            // in the same list still takes precedence.
                            if (model.isGenericGeneric()) {
                                generalPump = model;
                            }
                            // The comparison is between strings, so pumpId must equal
                            // String.valueOf of the model id exactly.
                            if (TextUtils.equals(pumpId, String.valueOf(model.getModelId()))) {
                                Timber.d("loadPumpById match found: %s, with id %s", model.getName(), model.getModelId());
                                return model;
                            }
                        }
                    }
                }
            }

            //No generic fallback found, use the first model of the "Generic" manufacturer
            if (generalPump == null && pumps != null) {
                for (WifiPump wifiPump : pumps) {
                    if (wifiPump.getManufacturer().equalsIgnoreCase("Generic")) {
                        return wifiPump.getModels().get(0);
                    }
                }
            }
        } else {
            ArrayList<SMSPump> smsPumps = loadLocalSMSPumps(context);
            if (smsPumps != null) {
                for (SMSPump smsPump : smsPumps) {
                    ArrayList<SMSPumpModel> models = smsPump.getModels();
                    // SMS pumps without a model list are skipped rather than ending the search.
                    if (models == null) {
                        continue;
                    }
                    for (SMSPumpModel model : models) {
                        if (model.isGenericGeneric()) {
                            generalPump = model;
                        }
                        // Either identifier form is accepted, so callers can pass a model id or an
                        // SMS code.
                        if (TextUtils.equals(pumpId, String.valueOf(model.getModelId())) ||
                            TextUtils.equals(pumpId, model.getSMSCode())) {
                            Timber.d("loadPumpById match found: %s, with id: %s", model.getName(), model.getModelId());
                            return model;
                        }
                    }
                }
            }
        }

        Timber.e("loadPumpById: Failed to find a pump for: %s (SMSPump %s), returning the fallback: %s", pumpId, isSMSPump, generalPump);
        // Null when there was neither a match nor any fallback model.
        return generalPump;
    }

    /**
     * Matches free text against every SMS model. An exact name match returns at once. Otherwise
     * two kinds of model become candidates: those whose whitespace-stripped name occurs inside the
     * whitespace-stripped search text, and those named currentVal (any case) whose manufacturer
     * name equals the search text. With two or more candidates, the longest name wins; with one,
     * it is returned. With none, the result is the last model named exactly currentVal, or else an
     * empty WifiPumpModel. Example: "Alpha Pro 200" with models "Pro" and "Pro 200" gives both as
     * candidates, and "Pro 200" wins.
     */
    public GeneralPump loadSMSPumpWithName(String searched, String currentVal) {
        ArrayList<SMSPump> pumps = loadLocalSMSPumps(context);
        // A null catalogue is treated as empty, so the loops below need no null check on the list.
        if (pumps == null) {
            pumps = new ArrayList<>();
        }
        ArrayList<GeneralPump> smsPumps = new ArrayList<>();
        for (SMSPump smsPump : pumps) {
            smsPumps.addAll(smsPump.getModels());
        }

        ArrayList<GeneralPump> possibleMatches = new ArrayList<>();
        for (GeneralPump generalPump : smsPumps) {

            if (TextUtils.equals(searched, generalPump.getName())) {
                return generalPump;
            }
            if (searched.replaceAll("\\s+", "").contains(generalPump.getName().replaceAll("\\s+", ""))) {
                possibleMatches.add(generalPump);
            }

            if (generalPump.getManufacturerName() != null && generalPump.getName().equalsIgnoreCase(currentVal)) {

                if (searched.equalsIgnoreCase(generalPump.getManufacturerName())) {
                    possibleMatches.add(generalPump);
                }
            }
        }

        // Because the length comparison is strict, a tie keeps the candidate found earlier.
        if (possibleMatches.size() > 1) {
            int longestLength = 0;
            GeneralPump longestMatch = null;
            for (GeneralPump match : possibleMatches) {
                if (match.getName().length() > longestLength) {
                    longestLength = match.getName().length();
                    longestMatch = match;
                }
            }
            return longestMatch;
        }

        // The default when nothing matches is a new, empty WifiPumpModel rather than null; a later
        // model named exactly currentVal replaces it.
        GeneralPump generic = new WifiPumpModel();
        for (SMSPump smsPump : pumps) {
            ArrayList<SMSPumpModel> models = smsPump.getModels();
            for (SMSPumpModel model : models) {
                if (TextUtils.equals(model.getName(), currentVal)) {
                    generic = model;
                }
            }
        }
        if (possibleMatches.size() != 0) {
            return possibleMatches.get(0);
        } else {
            Timber.d("loadSMSPumpWithName() no matching pumps found");
        }
        return generic;
    }

    /**
     * Uses the exact-name and manufacturer-plus-currentVal rules of loadSMSPumpWithName without
     * the substring or longest-name logic; returns the first qualifying model, or null.
     */
    public GeneralPump loadGenericPump(String name, String currentVal) {
        ArrayList<SMSPump> pumps = loadLocalSMSPumps(context);
        if (pumps == null) {
            pumps = new ArrayList<>();
        }
        ArrayList<GeneralPump> smsPumps = new ArrayList<>();
        for (SMSPump smsPump : pumps) {
            smsPumps.addAll(smsPump.getModels());
        }

        for (GeneralPump generalPump : smsPumps) {

            if (TextUtils.equals(name, generalPump.getName())) {
                return generalPump;
            }

            if (generalPump.getManufacturerName() != null && generalPump.getName().equalsIgnoreCase(currentVal)) {
                if (name.equalsIgnoreCase(generalPump.getManufacturerName())) {
                    return generalPump;
                }
            }
        }

        return null;
    }

    /**
     * Runs the private lookup on a new thread and delivers the result, which may be null, on the
     * main thread.
     */
    public void loadPumpById(String pumpId, String backupManufacturerId, boolean isSMSPump, PumpLoadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GeneralPump pump = loadPumpById(context, pumpId, backupManufacturerId, isSMSPump);
            handler.post(() -> {
                if (listener != null) {
                    listener.onPumpLoaded(pump);
                }
            });
        }).start();
    }

    /**
     * The memory cache is tried first. If it is empty, an SMS refresh is started, the disk cache
     * is read, and whatever was read is pushed into the memory cache, even when it is null or
     * empty. This call returns the disk contents as read; it does not wait for the refresh result.
     */
    private ArrayList<SMSPump> loadLocalSMSPumps(Context context) {
        ArrayList<SMSPump> cachedList = loadMemoryCachedSMSPumpList();

        //Not cached or need to be reloaded
        if (cachedList == null || cachedList.size() == 0) {
            //SMS update is always forced here
            startUpdatePumpListRequestIfNeeded(false, true);
            cachedList = PumpHelper.loadDiskCachedSMSPumpList(context);

            if (cachedList == null || cachedList.size() == 0) {
                PumpHelper.updateMemoryCachedSMSPumpList(cachedList);
            } else {
                PumpHelper.updateMemoryCachedSMSPumpList(cachedList);
            }
        }

        return cachedList;
    }

    /**
     * Reads PumpHelper.smsPumpCache while holding its monitor and builds a new list with a new
     * SMSPump per cached entry, so callers iterate a list that no other thread modifies. The
     * result is never null; an empty cache gives an empty list.
     */
    private static ArrayList<SMSPump> loadMemoryCachedSMSPumpList() {
        ArrayList<SMSPump> returningList;
        synchronized (PumpHelper.smsPumpCache) {
            returningList = new ArrayList<>();
            for (SMSPump smsPump : PumpHelper.smsPumpCache) {
                returningList.add(new SMSPump(smsPump));
            }
        }
        return returningList;
    }

    /**
     * Same thread and main-looper pattern as loadWifiPumpsAsync, using the SMS cache path, which
     * can itself start a refresh.
     */
    public void loadSMSPumpsAsync(SMSPumpsLoadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            ArrayList<SMSPump> pumps = loadLocalSMSPumps(context);

            handler.post(() -> {
                if (listener != null) {
                    listener.onSMSPumpsLoaded(pumps);
                }
            });
        }).start();
    }

    /**
     * Each catalogue is refreshed when forced, or when PumpHelper reports that an update is due. A
     * refresh builds its own RestLiewenthalClient and PumpListService, requests the list, and on
     * success hands the response to PumpHelper's async save. Failures are only logged, and nothing
     * is reported back to the caller.
     */
    public void startUpdatePumpListRequestIfNeeded(boolean forceWifi, boolean forceSms) {
        boolean shouldGetWifiUpdate = forceWifi || PumpHelper.shouldUpdateWifiPumps(context);
        if (shouldGetWifiUpdate) {
            Timber.d("startUpdatePumpListRequestIfNeeded: Wifi update needed");
            GetWifiPumpListUseCase getWifiPumpListUseCase = new GetWifiPumpListUseCase(new GetWifiPumpListUseCase.Listener() {
                @Override
                public void onWifiPumpsLoaded(GetWifiPumpListResponse response, List<? extends WifiPump> wifiPumps) {
                    Timber.d("Wifi onGetWifiPumplistRequestSuccess: %s", response);
                    // The wildcard list from the listener is cast to List<WifiPump> for
                    // saveWifiPumpsAsync.
                    PumpHelper.saveWifiPumpsAsync(context, response, (List<WifiPump>) wifiPumps, new PumpHelper.WifiPumpsSaveListener() {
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
            }, new PumpListService(context, new RestLiewenthalClient(context, baseUrl, ignoreHttps)));
            getWifiPumpListUseCase.getPumpListFromServer();
        }
        boolean shouldGetSMSUpdate = forceSms || PumpHelper.shouldUpdateSMSPumps(context);
        if (shouldGetSMSUpdate) {
            GetSmsPumpListUsecase getSmsPumpListUsecase = new GetSmsPumpListUsecase(new GetSmsPumpListUsecase.Listener() {
                @Override
                public void onSmsPumpsLoaded(GetSmsPumpListResponse response, List<? extends SMSPump> smsPumps) {
                    Timber.d("SMS onGetSMSPumplistRequestSuccess: %s", response);
                    PumpHelper.saveSMSPumpsAsync(context, response, smsPumps, new PumpHelper.SMSPumpsSaveListener() {
                        @Override
                        public void onSMSPumpsSaved(ArrayList<SMSPump> pumps) {
                            Timber.d("SMS onGetSMSPumplistRequestSuccess: onPumpsSaved");
                        }
                    });
                }

                @Override
                public void onSmsPumpsLoadingFailed() {
                    Timber.e("SMS onGetSMSPumplistRequestFailed");
                }
            }, new PumpListService(context, new RestLiewenthalClient(context, baseUrl, ignoreHttps)));
            getSmsPumpListUsecase.getSmsPumpListFromServer();
            Timber.d("startUpdatePumpListRequestIfNeeded: SMS update needed");
        }
    }

    /**
     * Collects firmware versions from the local SMS catalogue on a new thread; the listener always
     * gets a list, which is empty when there are no pumps.
     */
    public void loadSupportedControllerFirmwareVersionsAsync(FirmwareLoadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<SMSPump> smsPumps = loadLocalSMSPumps(context);

            ArrayList<String> supportedFirmwares = new ArrayList<>();
            if (smsPumps != null) {
                ArrayList<String> firmwareVersions = getSupportedFirmwareList(smsPumps);
                if (firmwareVersions != null) {
                    supportedFirmwares.addAll(firmwareVersions);
                }
            }
            handler.post(() -> {
                if (listener != null) {
                    listener.onSupportedLoaded(supportedFirmwares);
                }
            });
        }).start();
    }

    /**
     * Gathers every firmware version named by any capability of any model, removes duplicates with
     * a set, and sorts the result as strings. The sort is lexicographic, so "10.0" comes before
     * "9.1". Null model, capability and version lists are skipped, and null or empty input gives
     * an empty list.
     */
    public ArrayList<String> getSupportedFirmwareList(ArrayList<SMSPump> sMSPumpList) {
        ArrayList<String> firmwareList = new ArrayList<>();
        if (sMSPumpList == null || sMSPumpList.size() < 1) {
            return firmwareList;
        }

        Set<String> firmwareSet = new HashSet<>();
        for (SMSPump smsPump : sMSPumpList) {
            if (smsPump.getModels() == null) {
                continue;
            }
            for (SMSPumpModel smsPumpModel : smsPump.getModels()) {
                ArrayList<FirmwareCapabilities> firmwareCapabilities = smsPumpModel.getFirmwareCapabilities();
                if (firmwareCapabilities == null) {
                    continue;
                }
                for (FirmwareCapabilities capabilities : firmwareCapabilities) {
                    ArrayList<String> versions = capabilities.getFirmwareVersions();
                    if (versions == null) {
                        continue;
                    }
                    firmwareSet.addAll(versions);
                }
            }
        }

        firmwareList.addAll(firmwareSet);
        Collections.sort(firmwareList);

        return firmwareList;
    }


    public interface PumpLoadListener {
        void onPumpLoaded(GeneralPump pump);
    }

    public interface WifiPumpsLoadListener {
        void onPumpsLoaded(ArrayList<WifiPump> pumps);
    }

    public interface SMSPumpsLoadListener {
        void onSMSPumpsLoaded(ArrayList<SMSPump> pumps);
    }

    public interface FirmwareLoadListener {
        void onSupportedLoaded(ArrayList<String> firmwareVersions);
    }
}
