/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, exchanging ciphertext as
 * single-line Base64. The constructor derives a fixed key and IV from the session's app id. Both
 * methods reuse the one Cipher and re-initialise it for their direction on every call. encrypt and
 * decrypt do not throw; each returns null when anything fails.
 */
package bririlor.com.bririlor.security;

import android.util.Base64;

import bririlor.com.bririlor.utils.SessionManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto
{
    private Cipher mCipher;
    /**
     * Read only in the constructor, so the key follows the app id held when this object was made;
     * after the app id changes, a new Crypto is needed.
     */
    private SessionManager mSession = SessionManager.getInstance();
    private SecretKeySpec mSecretKeySpec;
    private IvParameterSpec mIvParameterSpec;


    public Crypto()
    {

        // The app id must have at least 16 characters; otherwise substring throws, and that
        // exception is not caught here.
        try
        {

            // key and IV are both the first 16 bytes of the app id
            byte[] key = mSession.getAppId().substring(0,16).getBytes();
            mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            mSecretKeySpec = new SecretKeySpec(key, "AES");
            mIvParameterSpec = new IvParameterSpec(key);



        } catch (NoSuchAlgorithmException e)
        {

        } catch (NoSuchPaddingException e)
        {

        }
    }

    public String decrypt(String encText)
    {

        try
        {
            // Re-initialising resets the shared cipher to the fixed IV, so each message decrypts
            // independently of earlier calls.
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
            // NO_WRAP matches encrypt's output. Bad Base64 or a padding mismatch falls into the
            // catch below and yields null.
            byte[] encryptedData = Base64.decode(encText,Base64.NO_WRAP);
            byte[] decryptedText = mCipher.doFinal(encryptedData);
            String result = new String(decryptedText, "UTF-8");
            return result;
        } catch (Exception e)
        {

        }

        return null;
    }
    public String encrypt(String text)
    {
        String encrypted = null;

        try
        {
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, mIvParameterSpec);

            //Encrypt the given text
            byte[] encodedText = text.getBytes();
            // doFinal pads to whole 16-byte blocks, so 5 bytes of text become 16 bytes and 16
            // bytes become 32. Base64 then turns 16 bytes into 24 characters and 32 bytes into 44.
            encrypted = Base64.encodeToString(mCipher.doFinal(encodedText),Base64.NO_WRAP);

        } catch (InvalidKeyException e)
        {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return encrypted;
    }
}
