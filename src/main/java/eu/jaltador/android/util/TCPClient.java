package eu.jaltador.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import eu.jaltador.common.util.CommonUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import timber.log.Timber;

/**
 * Client for one request/response exchange with a device at the gateway address. Each frame is
 * START_FIELD, a two-byte length, the payload, then a CRC32 of the length bytes plus payload, sent
 * least significant byte first.
 */
public class TCPClient
{
    /**
     * ID to indicate the start of the packet
     */
    public static final byte START_FIELD = (byte) 0x5A;

    /**
     * Request and response commands
     */
    public static final byte COMMAND_SET_AP_INFO = (byte) 0x02;

    /**
     * Response command
     */
    public static final byte RESPONSE_COMMAND_SET_AP_INFO = (byte) 0x03;

    /**
     * Return there when message has been successfully sent to the AC controller
     */
    public final static byte RESPONSE_SET_AP_SUCCESS = (byte) 0x00;

    /**
     * Returned when an error has occured while sending AP info
     */
    public final static byte RESPONSE_SET_AP_ERROR = (byte) 0x01;

    /**
     * The port to which this client connects
     */
    public static final int SERVER_PORT = 5557;

    /**
     * The timeout period for the socket
     */
    private static final int SOCKET_TIMEOUT = 240000;

    /**
     * These are for interacting with the view
     */
    private final OnMessageReceived mMessageListener;
    private Socket socket;
    private byte[] encryptedData;
    private byte[] ssidBA;
    private String gatewayIp;

    private Context context;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;
    /**
     * Number of connect attempts in openSocket when each one times out. With SOCKET_TIMEOUT at
     * 240000 ms (4 minutes), the worst case on the pre-M path is about 16 minutes before the final
     * IOException.
     */
    private final int retryCount = 4;

    // Missing permission exception
    private class MissingPermissionException extends Exception {}

    /**
     * Constructor of the class. OnMessagedReceived listens for the messages received from server
     */
    public TCPClient(OnMessageReceived listener, Context context)
    {
        mMessageListener = listener;
        this.context = context;
    }

    /**
     * This initiates our connection
     */
    public void connect(String gatewayIp, byte[] encryptedData, byte[] ssidBA)
    {
        // The values are stored in fields because on API 23+ socketCreated runs later from the
        // network callback and reads them there. Failures are reported through the listener and
        // are not thrown.
        Timber.d("Connect()");
        this.gatewayIp = gatewayIp;
        this.encryptedData = encryptedData;
        this.ssidBA = ssidBA;

        try
        {
            // Open socket
            openSocket(gatewayIp, SERVER_PORT);

        }
        catch (IOException e)
        {
            Timber.e(e, "sendInfo");
            if (mMessageListener != null)
            {
                mMessageListener.onFailure();
            }
        }
        catch (TCPClient.MissingPermissionException e)
        {
            if (mMessageListener != null)
            {
                mMessageListener.onMissionAdvancedPermission();
            }
        }
    }

    /**
     * Called from onAvailable on API 23+ and directly from openSocket otherwise. It catches its
     * own I/O errors, so callers do not report them again.
     */
    private void socketCreated(Socket socket)
    {
        try
        {
            this.socket = socket;

            /* Set AP details */
            byte[] simpleAPData = constructSimpleAPData(encryptedData, ssidBA);
            // send set AP info request
            byte[] content = constructMsg(simpleAPData);
            byte[] response = sendRequestToSocket(this.socket, content);
            Timber.d("Response: %s", Util.bytesAsString(response));
            if (response != null)
            {
                // which command was responded?
                byte command = response.length > 0 ? response[0] : 0;
                // Any command other than RESPONSE_COMMAND_SET_AP_INFO is ignored without a
                // callback.
                switch (command)
                {
                    case RESPONSE_COMMAND_SET_AP_INFO:
                        handleAPResponse(response);
                        break;
                }
            }
        }
        catch (EOFException e)
        {
            Timber.e(e, "connect()");
            if (mMessageListener != null)
            {
                mMessageListener.onFailure();
            }
        }
        catch (IOException e)
        {
            Timber.e(e, "sendInfo");
            if (mMessageListener != null)
            {
                mMessageListener.onFailure();
            }
        }
    }

    private void handleAPResponse(byte[] response)
    {
        Timber.d("handleStatusRequestResponse()");
        // The response needs at least a command byte and a status byte. A status other than
        // success or error produces no callback.
        if (response != null && response.length > 1 && socket != null)
        {
            // check if error occured
            byte status = response[1];
            switch (status)
            {
                case RESPONSE_SET_AP_SUCCESS:
                    // inform user about the successful send
                    if (mMessageListener != null)
                    {
                        mMessageListener.onCUConnectedToServer();
                    }
                    break;
                case RESPONSE_SET_AP_ERROR:
                    // inform user about an error
                    if (mMessageListener != null)
                    {
                        mMessageListener.onFailure();
                    }
                    break;
            }
        }
        else
        {
            if (mMessageListener != null)
            {
                mMessageListener.onFailure();
            }
        }
    }

    /**
     * Send some byte[]'s to a socket
     */
    private byte[] sendRequestToSocket(Socket socket, byte[] content) throws IOException
    {
        // open output stream
        final OutputStream out = socket.getOutputStream();
        // open input stream
        final DataInputStream inp = new DataInputStream(socket.getInputStream());
        // write content
        out.write(content);
        // Flush before the blocking reads below, or the request may sit in a buffer while we wait
        // for the reply.
        out.flush();

        // get bytes to a string representation (for readabilty)
        StringBuilder sb1 = new StringBuilder();
        for (byte b : content)
        {
            sb1.append(String.format("%02X", b));
            sb1.append(" ");
        }
        Timber.d("message sent: %s", sb1.toString());

        // check start field
        byte startByte = inp.readByte();
        if (startByte != START_FIELD)
        {
            String startByteInHex = String.format("%02X", startByte);
            Timber.d("startByteInHex: %s", startByteInHex);
            throw new IOException("server sent packet had wrong start field " + startByteInHex);
        }
        byte[] lengthBytes = new byte[2];
        lengthBytes[0] = inp.readByte();
        lengthBytes[1] = inp.readByte();
        // The length is little-endian, and the mask keeps it unsigned in 0..65535. For example,
        // bytes 10 01 give 0x0110 = 272, and FF FF gives 65535 instead of -1.
        int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        byte[] dataBytes = new byte[length];
        for (int i = 0; i < length; i++)
        {
            // readByte throws EOFException if the stream ends before length bytes have arrived.
            dataBytes[i] = inp.readByte();
        }
        byte[] envelopeChecksumBytes = new byte[4];
        // This single read must return exactly 4. At end of stream it returns -1, which is also
        // rejected.
        int res = inp.read(envelopeChecksumBytes, 0, 4);
        if (res != 4)
        {
            throw new IOException("checksum size was " + res + " bytes, but should have been 4");
        }
        // The checksum arrives least significant byte first. Reversing it suits ByteBuffer's
        // default big-endian order, so wire bytes 78 56 34 12 read as 0x12345678.
        Util.reverse(envelopeChecksumBytes);
        String envelopeChecksum = CommonUtils.byteArrayToHexString(envelopeChecksumBytes);
        // The mask gives the unsigned value 0..2^32-1, the same range CRC32.getValue returns, so
        // the comparison below works for values with the top bit set.
        long envelopeChecksumValue = ByteBuffer.wrap(envelopeChecksumBytes).getInt() & 0xFFFFFFFFL;
        // The checksum covers the two length bytes and the payload, not the start byte.
        // constructMsg computes it the same way.
        byte[] checksumed = mergeByteArrays(lengthBytes, dataBytes);
        // calculate checksum
        Checksum checksum = new CRC32();
        checksum.update(checksumed, 0, checksumed.length);
        String realChecksum = Long.toHexString(checksum.getValue());
        if (checksum.getValue() != envelopeChecksumValue)
        {
            throw new IOException("checksum is " + realChecksum + " but should have been " + envelopeChecksum);
        }
        // get bytes to a string representation (for readabilty)
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < dataBytes.length; i++)
        {
            byte b = dataBytes[i];
            sb2.append(String.format("%02X", b));
            sb2.append(" ");
        }
        Timber.d("message received: %s", sb2.toString());
        return dataBytes;
    }

    /**
     * Concatenates the arrays in argument order. The result length is the sum of all the lengths.
     */
    private byte[] mergeByteArrays(byte[] fixedPart, byte[]... elements)
    {
        int totalLength = fixedPart.length;
        for (byte[] element : elements)
        {
            totalLength += element.length;
        }
        byte[] totalBytes = new byte[totalLength];
        System.arraycopy(fixedPart, 0, totalBytes, 0, fixedPart.length);
        int index = fixedPart.length;
        for (byte[] element : elements)
        {
            System.arraycopy(element, 0, totalBytes, index, element.length);
            index += element.length;
        }
        return totalBytes;
    }

    private byte[] mergeByteArrays(byte fixedPart, byte[]... elements)
    {
        byte[] fixedByteArrary = {fixedPart};
        return mergeByteArrays(fixedByteArrary, elements);
    }

    private String getNetworkSsid()
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();

        // Only a completed association yields a name; otherwise the result is an empty string. The
        // value is used only for logging.
        if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED)
        {
            // strip the surrounding quotes
            return info.getSSID().substring(1, info.getSSID().length()-1);
        }

        return "";
    }

    private void unregisterCallback()
    {
        if (callback != null && connectivityManager != null)
        {
            connectivityManager.unregisterNetworkCallback(callback);
        }
    }

    // Opens socket and throws exception
    private void openSocket(final String ipAddress, final int port) throws IOException, MissingPermissionException
    {
        Timber.d("openSocket");

        // Only SocketTimeoutException causes another attempt. Other IOExceptions and
        // MissingPermissionException leave the loop at once.
        for (int i = 0; i < retryCount; i++)
        {
            try
            {
                // create socket to the address
                final InetAddress serverAddr = InetAddress.getByName(ipAddress);
                final SocketAddress socketAddress = new InetSocketAddress(serverAddr, port);
                // final and define socket which will be bind to specified network
                final Socket socket = new Socket();
                // On API 23+ the connect happens later inside onAvailable, so this loop returns
                // right after requestNetwork and timeouts from that connect never reach the catch
                // below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    Timber.d("canWrite: %s", Settings.System.canWrite(this.context));

                    // Without WRITE_SETTINGS the listener gets onMissionAdvancedPermission through
                    // connect() instead of onFailure.
                    if (!Settings.System.canWrite(this.context))
                    {
                        throw new MissingPermissionException();
                    }

                    // Request a network with specified WiFi information
                    connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Before we make a new callback, remove the previous to avoid memory leaks
                    unregisterCallback();
                    NetworkRequest request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .build();

                    // When the network is available, set iot device AP information
                    callback = new ConnectivityManager.NetworkCallback()
                    {
                        @Override
                        public void onAvailable(Network network)
                        {
                            Timber.d("network available, ssid:%s", getNetworkSsid());
                            try
                            {
                                // Binding sends this socket's traffic over the requested Wi-Fi
                                // network even when another network is the default.
                                network.bindSocket(socket);
                                // connect the socket to the server address
                                socket.connect(socketAddress, SOCKET_TIMEOUT);
                                // This will return once socketCreated has finished
                                socketCreated(socket);
                            }
                            catch (IOException e)
                            {
                                // This should never really happen
                                Timber.d("Unable to bind socket to network");
                                Timber.d(e);
                                // A failure after the connect succeeded would come from
                                // socketCreated, which already reported it, so failure is only
                                // reported here when the socket never connected.
                                if (mMessageListener != null && !socket.isConnected())
                                {
                                    mMessageListener.onFailure();
                                }
                            }
                        }
                    };
                    connectivityManager.requestNetwork(request, callback);
                }
                else
                {
                    socket.connect(socketAddress, SOCKET_TIMEOUT);
                    socketCreated(socket);
                }
                // if no exception has been thrown then stop retrying
                return;
            }
            catch (SocketTimeoutException e)
            {
                Timber.d("Timed out waiting for the socket retry");
                e.printStackTrace();
            }
        }

        throw new IOException();
    }

    /**
     * Close the socket connection
     */
    public void closeConnection()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
                socket = null;
                // Unregistering the callback also releases the Wi-Fi network request made in
                // openSocket.
                unregisterCallback();
            }
            catch (IOException e)
            {
                Timber.e(e, "closeConnection()");
            }
        }
    }

    /**
     * Construct a message specified by communication protocol
     */
    private byte[] constructMsg(byte[] content)
    {
        // The length counts only the payload. The receiver reads this field as an unsigned 16-bit
        // value, so a payload must stay within 65535 bytes.
        byte[] lengthBytes = Util.intTo2Bytes(content.length);
        // make new array containing content+length
        byte[] contentWithLength = new byte[lengthBytes.length + content.length];
        // copy lengthByte
        System.arraycopy(lengthBytes, 0, contentWithLength, 0, lengthBytes.length);
        // copy content
        System.arraycopy(content, 0, contentWithLength, lengthBytes.length, content.length);

        // checksum
        Checksum checksum = new CRC32();
        // update the current checksum with the specified array of bytes
        checksum.update(contentWithLength, 0, contentWithLength.length);
        // "%08X" zero-pads to 8 hex digits, so there are always 4 bytes. They are reversed to send
        // least significant first. CRC 0xABCD gives 00 00 AB CD, which goes out as CD AB 00 00.
        byte[] checksumBytes = Util.hexStringToByteArray(String.format("%08X", checksum.getValue()));
        Util.reverse(checksumBytes);

        // add contentWithChecksumBytes to start
        byte[] completeBytes = mergeByteArrays(START_FIELD, contentWithLength, checksumBytes);

        // Debug output
        StringBuilder sb = new StringBuilder();
        for (byte b : completeBytes)
        {
            sb.append(String.format("%02X", b));
            sb.append(" ");
        }
        Timber.d("sending: %s", sb.toString());

        return completeBytes;
    }

    /* Construct AP details bytes and set data bytes */
    private byte[] constructSimpleAPData(byte[] setInfoData, byte[] ssid)
    {
        // add termination mark for SSID string - required by the common data model
        byte[] ssidWithTermBA = mergeByteArrays(ssid, new byte[]{0x00});
        // convert to bytes
        byte[] ssidSizeByte = Util.intToByte(ssidWithTermBA.length);
        byte[] setInfoDataSizeBytes = Util.intToByte(setInfoData.length);
        // add command byte
        byte COMMAND_ID = COMMAND_SET_AP_INFO;
        byte[] dataBytes;
        // With no setInfoData, both its size field and its data are left out rather than sending a
        // zero size.
        if (setInfoData.length == 0)
        {
            dataBytes = mergeByteArrays(COMMAND_ID, ssidSizeByte, ssidWithTermBA);
        }
        else
        {
            dataBytes = mergeByteArrays(COMMAND_ID, ssidSizeByte, ssidWithTermBA, setInfoDataSizeBytes, setInfoData);
        }
        // get bytes to a string representation (for readabilty)
        StringBuilder sb2 = new StringBuilder();
        for (byte b : dataBytes)
        {
            sb2.append(String.format("%02X", b));
            sb2.append(" ");
        }
        Timber.d("constructed message: %s", sb2.toString());
        return dataBytes;
    }

    /**
     * Callback class which should be used to inform user about the events during
     * the TCP client connection
     */
    public interface OnMessageReceived
    {
        void onConnectStarted(TCPClient client);

        /**
         * Called when AP info has been successfully returned by the AC controller
         */
        void onCUConnectedToServer();

        /**
         * Called when something got wrong during the AP info set process
         */
        void onFailure();

        /**
         * Called when missing permission
         */
        void onMissionAdvancedPermission();
    }
}
