/*
 * Reads the current Wi-Fi state from WifiManager: the connected SSID, whether that network is
 * configured with authentication, and the DHCP gateway address as a dotted string. Each method
 * fetches WifiManager from the application context and returns early when it, or the data it
 * supplies, is missing. isCurrentWifiPasswordProtected builds on getCurrentSSID, matching it
 * against the configured networks after both SSIDs pass through Util.removeQuotation.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class NetworkUtil {

    /**
     * Index n holds the centre frequency in MHz of 2.4 GHz channel n, so channel 1 maps to 2412
     * and channel 14 to 2484; index 0 holds 0 so channel numbers can be used directly as indexes.
     */
    private static final ArrayList<Integer> channelsFrequency = new ArrayList<>(Arrays.asList(
            0,
            2412,
            2417,
            2422,
            2427,
            2432,
            2437,
            2442,
            2447,
            2452,
            2457,
            2462,
            2467,
            2472,
            2484)
    );

    /**
     * Channel 11 corresponds to 2462 in channelsFrequency.
     */
    private static int DEFAULT_NETWORK_CHANNEL = 11;

    public static boolean isCurrentWifiPasswordProtected(Context context) {
        // Starts as true and stays true when the manager, the configured list or the SSID is
        // missing, or when no configured network matches, so every unknown case reports a
        // protected network.
        boolean result = true;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return result;
        }
        List<WifiConfiguration> wifiConfig = wifiManager.getConfiguredNetworks();
        if (wifiConfig != null) {
            //there are some wifi networks in the list
            String currentSSID = getCurrentSSID(context);
            if (TextUtils.isEmpty(currentSSID)) {
                Timber.d("isCurrentWifiPasswordProtected - no ssid found!");
            } else {
                boolean found = false;
                for (WifiConfiguration config : wifiConfig) {
                    // The first configured network with a matching SSID decides the result; later
                    // duplicates are not looked at.
                    if (TextUtils.equals(Util.removeQuotation(config.SSID), currentSSID)) {
                        result = Util.networkRequiresAuth(config.allowedKeyManagement, true);
                        Timber.d("isCurrentWifiPasswordProtected - found the network %s with auth: %s", config.SSID, result);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Timber.d("isCurrentWifiPasswordProtected - no network with this ssid %s found", currentSSID);
                }
            }
        } else {
            Timber.d("isCurrentWifiPasswordProtected - no networks found!");
        }
        return result;
    }

    public static String getCurrentSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo connection = wifiManager.getConnectionInfo();
        if (connection == null) {
            return null;
        }
        return Util.removeQuotation(connection.getSSID());
    }

    public static String getCurrentGatewayIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return null;
        }
        InetAddress address = intToInetAddress(dhcpInfo.gateway);
        if (address == null) {
            return null;
        }
        String gateway = address.getHostAddress();
        Timber.d("getCurrentGatewayIP: %s", gateway);
        return gateway;
    }

    public static InetAddress intToInetAddress(int hostAddress) {
        // DhcpInfo packs the address with the first octet in the lowest byte, so bytes are taken
        // low to high; 0x0101A8C0 gives C0, A8, 01, 01, which is 192.168.1.1.
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};


        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            Timber.e(e, "intToInetAddress");
        }
        return null;
    }
}
