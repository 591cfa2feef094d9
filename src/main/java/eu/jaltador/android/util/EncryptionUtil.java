package eu.jaltador.android.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Builds an AES/CBC payload from a secret and a message: the key comes from a SHA-256 digest of
 * the secret, each call gets a fresh random 16-byte IV, and the message is padded with zero bytes
 * to whole 16-byte blocks.
 */
public class EncryptionUtil {
    /*
     * Used encoding
     */
    private static final String ENCODING = "UTF-8";
    /*
     * Hash algorithm used to derive the encryption key
     */
    private static final String HASH_ALGORITHM = "SHA-256";
    /*
     * Used transformation for encryption
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";
    /*
     * Specification for cipher - AES
     */
    private static final String CIPHER_SPEC = "AES";
    /*
     * Bytes used for padding the block
     */
    private static final byte PADDING = 0;
    /*
     * Fixed IV for testing
     */
    private static final byte[] TEST_IV = Util.hexStringToByteArray("4EBF566F34F9051F5FB725DCB6F08CDA");

    /**
     * Method to start the encryption
     *
     * @param paddingKey the secret the encryption key is derived from
     * @param message    the message to be encrypted
     * @return Byte array containing the encrypted message with the iv appended at the end, or null on failure
     */
    public static byte[] startEncryption(final String paddingKey, String message) {
        final byte[] hash = getHash(paddingKey);
        byte[] encryptionKey = new byte[]{};
        if (hash != null) {
            // SHA-256 gives 32 bytes, so this keeps bytes 16 to 31 and the key is 16 bytes long
            // (AES-128).
            encryptionKey = new byte[hash.length - 16];
            System.arraycopy(hash, 16, encryptionKey, 0, encryptionKey.length);
        }
        final byte[] iv = getIV();
        // The block size must stay 16, because the cipher uses NoPadding and doFinal throws
        // IllegalBlockSizeException for input that is not a whole number of AES blocks.
        final byte[] paddedMessage = padText(message, 16);
        StringBuilder ivLog = new StringBuilder();
        for (byte b : iv) {
            ivLog.append(String.format("%02X", b));
        }
        Timber.d("iv %s", ivLog.toString());
        try {
            final byte[] crypt = encrypt(paddedMessage, encryptionKey, iv);
            StringBuilder cryptLog = new StringBuilder();
            for (byte b : crypt) {
                cryptLog.append(String.format("%02X", b));
            }
            Timber.d("encrypted value: %s length: %s", cryptLog.toString(), crypt.length);
            // Length is the padded length plus 16. For example, a 20-byte message pads to 32, so
            // the result is 32 + 16 = 48 bytes with the IV in the last 16.
            final byte[] result = new byte[crypt.length + iv.length];
            /*
             * Encrypted data first, followed by the IV
             */
            System.arraycopy(crypt, 0, result, 0, crypt.length);
            System.arraycopy(iv, 0, result, crypt.length, iv.length);
            Timber.d("Final array size: %s", result.length);
            return result;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | InvalidAlgorithmParameterException | UnsupportedEncodingException | IllegalBlockSizeException e) {
            Timber.e(e, "startEncryption()");
        }
        return null;
    }


    /**
     * Returns the hash of a {@link String}
     *
     * @param unHashedString The {@link String} to transform
     * @return hash bytes, or null if the algorithm is unavailable
     */
    @Nullable
    private static byte[] getHash(String unHashedString) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(HASH_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e, "getHash()");
        }
        if (digest != null) {
            digest.reset();
            // getBytes() without an argument uses the platform default charset, while padText
            // encodes with UTF-8.
            return digest.digest(unHashedString.getBytes());
        }
        return null;
    }

    /**
     * Method to pad the text to match the AES block size of 16
     *
     * @param text      the text to be padded
     * @param blockSize the size of AES key block
     * @return the padded text or the original one if no padding was required
     */
    public static byte[] padText(String text, int blockSize) {
        // Padding is counted in UTF-8 bytes, not characters. For example, "ü" counts as 2 bytes.
        final byte[] textBytes = text.getBytes(Charset.forName(ENCODING));
        // Input that is already a whole number of blocks, including empty input, is returned
        // unchanged. For example, with 20 bytes and a block size of 16, 16 - 4 = 12 zero bytes are
        // added, giving 32.
        if (textBytes.length % blockSize != 0) {
            final int numberOfBytes = blockSize - (textBytes.length % blockSize);
            final byte[] paddingBytes = new byte[numberOfBytes];
            for (int x = 0; x < numberOfBytes; x++) {
                paddingBytes[x] = PADDING;
            }
            final byte[] paddedText = new byte[textBytes.length + paddingBytes.length];
            System.arraycopy(textBytes, 0, paddedText, 0, textBytes.length);
            System.arraycopy(paddingBytes, 0, paddedText, textBytes.length, paddingBytes.length);
            return paddedText;
        }
        return textBytes;
    }

    /**
     * Static method used to generate the random IV used in the encryption.
     *
     * @return a byte array containing 16 bytes of IV data
     */
    public static byte[] getIV() {
        // SecureRandom makes each IV unpredictable. The IV is not secret, so it travels with the
        // ciphertext.
        final Random random = new SecureRandom();
        final byte[] iv = new byte[16];

        random.nextBytes(iv);
        return iv;
    }

    /**
     * Method that encrypts the data using AES/CBC without padding.
     *
     * @param data the data to be encrypted
     * @param key  the key to use in the encryption process
     * @param iv   the random IV used in the encryption process
     * @return the encrypted data
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        // AES accepts only 16, 24 or 32 byte keys.
        final SecretKeySpec secretKey = new SecretKeySpec(key, CIPHER_SPEC);
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);

        final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

        return cipher.doFinal(data);
    }


}
