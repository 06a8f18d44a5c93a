package nutrients;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the licence key stored in the settings table. The key is bound to the e-mail address: the
 * address gives the secret (setKey), and only a licence key made for that secret decrypts
 * (deCrypt). This class only reads licence keys; it makes none.
 */
public class KeyHelper {

    private static KeyHelper instance = null;

    protected KeyHelper() {
    }

    public static KeyHelper getInstance() {
        if (instance == null) {
            instance = new KeyHelper();
        }
        return instance;
    }

    /**
     * @param sEmailAddress the e-mail address of the licence holder
     * @return the secret derived from the address (Base64 of its SHA-256 digest)
     */
    public String setKey(String sEmailAddress) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(sEmailAddress.trim().toLowerCase().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (Exception ex) {
            System.out.println("KeyHelper.setKey " + ex.toString());
            return "";
        }
    }

    /**
     * @param sKey the secret from setKey
     * @param sLicenseKey the stored licence key: Base64 of a 12 byte nonce followed by the
     * AES-GCM cipher text
     * @return the plain text of the licence, or "" when the key is empty or does not decrypt
     */
    public String deCrypt(String sKey, String sLicenseKey) {
        if (sKey == null || sLicenseKey == null || sKey.length() == 0 || sLicenseKey.trim().length() == 0) {
            return "";
        }
        try {
            byte[] secret = Base64.getDecoder().decode(sKey);
            ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(sLicenseKey.trim()));
            byte[] nonce = new byte[12];
            buffer.get(nonce);
            byte[] cipherText = new byte[buffer.remaining()];
            buffer.get(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, 0, 16, "AES"), new GCMParameterSpec(128, nonce));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            System.out.println("KeyHelper.deCrypt " + ex.toString());
            return "";
        }
    }
}
