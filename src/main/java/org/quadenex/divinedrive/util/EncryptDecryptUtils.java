/*
 * Encrypts and decrypts whole byte arrays with AES in CBC mode with PKCS5 padding. Callers take
 * the Base64 key string from the singleton's getSecretKey and pass it to the static encode or
 * decode. Both directions share one fixed IV, so decode reverses encode given the same key.
 */
package org.quadenex.divinedrive.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of downloaded audio files. The key is generated once and kept in the
 * default SharedPreferences, so files encrypted in one run can be decrypted in the next.
 */
public class EncryptDecryptUtils {

    private static final String PREF_SECRET_KEY = "secret_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Sixteen bytes to match the AES block size, and the same array serves every call.
     */
    private static final byte[] IV = new byte[16];

    private static EncryptDecryptUtils instance;
    private final SharedPreferences prefs;

    private EncryptDecryptUtils(Context context) {
        // Keeps the application context, so the singleton holds no reference to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. Later calls ignore
     * their context argument.
     */
    public static synchronized EncryptDecryptUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptDecryptUtils(context);
        }
        return instance;
    }

    public synchronized String getSecretKey() {
        String key = prefs.getString(PREF_SECRET_KEY, null);
        if (key == null) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                // A 128-bit key is 16 bytes, which Base64 NO_WRAP turns into a 24-character string
                // ending in two padding signs.
                keyGenerator.init(128);
                key = Base64.encodeToString(keyGenerator.generateKey().getEncoded(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            // commit writes synchronously, so the key is stored before it is returned for use.
            prefs.edit().putString(PREF_SECRET_KEY, key).commit();
        }
        return key;
    }

    public static byte[] encode(String key, byte[] data) throws Exception {
        return crypt(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decode(String key, byte[] data) throws Exception {
        return crypt(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] crypt(int mode, String key, byte[] data) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, new IvParameterSpec(IV));
        // doFinal processes the whole array in memory. With PKCS5 padding, a 100-byte input
        // encrypts to 112 bytes and a 16-byte input to 32. Decrypting with a different key
        // normally fails with a padding exception.
        return cipher.doFinal(data);
    }
}
