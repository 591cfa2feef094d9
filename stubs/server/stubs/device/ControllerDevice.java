// Stand-in for the heat-pump controller in soft-AP mode (the Wi-Fi setup step 3), written from the app's
// util/TCPClient.java, util/EncryptionUtil.java and wifi/s3/RegistrationWifiStep3Presenter. It listens on
// 127.0.0.1:5557 (TCPClient.SERVER_PORT) and answers the "set AP info" packet as the controller does:
//   packet   = 0x5A, length (2 bytes little endian), data, CRC32 of length+data (4 bytes little endian)
//   request  = 0x02, SSID size (1 byte), SSID + 0x00, [secret size (1 byte), secret]
//   secret   = AES/CBC/NoPadding(password padded with 0x00 to 16 bytes) followed by the 16-byte IV,
//              key = bytes 16..31 of SHA-256(controller HWID)
//   response = 0x03, status (0x00 success, 0x01 error: bad packet, checksum or secret)
// On success it keeps the SSID and the decrypted password (ssid(), password()) and, when given a CloudServer,
// joins that server as the app's next step expects (CloudServer.controllerOnline).
package stubs.device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.cloud.CloudServer;

public class ControllerDevice {

    public static final int PORT = 5557;
    private static final byte START = 0x5A, SET_AP_INFO = 0x02, SET_AP_INFO_RESPONSE = 0x03;

    private final String hwid;
    private final CloudServer cloud;
    private ServerSocket serverSocket;
    private volatile String ssid, password;
    private volatile int requests;

    /** @param cloud the server the controller connects to once configured, or null */
    public ControllerDevice(String hwid, CloudServer cloud) {
        this.hwid = hwid;
        this.cloud = cloud;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread thread = new Thread(this::acceptLoop, "controller-device");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** SSID of the home network the app sent, or null before a successful request. */
    public String ssid() {
        return ssid;
    }

    /** Decrypted password the app sent ("" for an open network), or null before a successful request. */
    public String password() {
        return password;
    }

    /** Number of set-AP-info requests received (successful or not). */
    public int requests() {
        return requests;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                // closed by stop(), or the app dropped the connection
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        if (in.readByte() != START) return;
        byte[] length = new byte[2];
        in.readFully(length);
        byte[] data = new byte[(length[0] & 0xFF) | (length[1] & 0xFF) << 8];
        in.readFully(data);
        byte[] checksum = new byte[4];
        in.readFully(checksum);
        requests++;
        boolean ok = crc(length, data) == littleEndian(checksum) && data.length > 0 && data[0] == SET_AP_INFO
                && readApInfo(data);
        if (ok && cloud != null) cloud.controllerOnline(hwid, ssid);
        byte[] answer = {SET_AP_INFO_RESPONSE, (byte) (ok ? 0x00 : 0x01)};
        byte[] answerLength = {(byte) answer.length, 0};
        long answerCrc = crc(answerLength, answer);
        // the answer goes out as one packet, as the controller sends it
        java.io.ByteArrayOutputStream packet = new java.io.ByteArrayOutputStream();
        packet.write(START);
        packet.write(answerLength);
        packet.write(answer);
        for (int i = 0; i < 4; i++) packet.write((int) (answerCrc >>> (8 * i)));
        OutputStream out = socket.getOutputStream();
        out.write(packet.toByteArray());
        out.flush();
    }

    private boolean readApInfo(byte[] data) {
        try {
            int ssidSize = data[1] & 0xFF;
            // the SSID ends with a 0x00 terminator
            String receivedSsid = new String(data, 2, ssidSize - 1, StandardCharsets.UTF_8);
            int at = 2 + ssidSize;
            String receivedPassword = "";
            if (at < data.length) {
                int secretSize = data[at] & 0xFF;
                byte[] secret = Arrays.copyOfRange(data, at + 1, at + 1 + secretSize);
                receivedPassword = decrypt(secret);
            }
            ssid = receivedSsid;
            password = receivedPassword;
            return true;
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    private String decrypt(byte[] secret) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(hwid.getBytes(StandardCharsets.UTF_8));
        byte[] crypt = Arrays.copyOfRange(secret, 0, secret.length - 16);
        byte[] iv = Arrays.copyOfRange(secret, secret.length - 16, secret.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(hash, 16, 32), "AES"),
                new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(crypt);
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) end--;
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    private static long crc(byte[] length, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(length);
        crc.update(data);
        return crc.getValue();
    }

    private static long littleEndian(byte[] b) {
        return (b[0] & 0xFFL) | (b[1] & 0xFFL) << 8 | (b[2] & 0xFFL) << 16 | (b[3] & 0xFFL) << 24;
    }
}
