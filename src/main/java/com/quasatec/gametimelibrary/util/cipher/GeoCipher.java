/*
 * Encrypts and decrypts strings with AES, carrying both keys and ciphertext as Base64 text.
 * generateKey makes a new random key string. encrypt turns UTF-8 text into Base64 ciphertext, and
 * decrypt reverses it, each with either a given Base64 key or the one from
 * Library.getEncryptionKey. Each call builds its own Cipher, so calls share no cipher state.
 */
package com.quasatec.gametimelibrary.util.cipher;

import com.quasatec.gametimelibrary.Library;
import com.xtremelabs.utilities.Logger;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class GeoCipher {

  private static String algorithm = "AES";
  private static String encoding = "UTF-8";
  private static int keySize = 256;

  /**
   * Asks the platform for a fresh 256-bit AES key and returns its 32 raw bytes as Base64, in the
   * form the key parameters below expect.
   */
  public static String generateKey() throws NoSuchAlgorithmException {
    KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
    kgen.init(keySize);
    SecretKey skey = kgen.generateKey();
    byte[] raw = skey.getEncoded();
    return Base64.encode(raw);
  }

  public String encrypt(String to_encrypt) throws FailedToEncryptException {
    return encrypt(to_encrypt, Library.getEncryptionKey());
  }

  /**
   * The key string must Base64-decode to a length AES accepts. Any failure, including a null input
   * or a bad key, is logged and rethrown with only the original message, not as the cause.
   */
  public String encrypt(String to_encrypt, String strkey) throws FailedToEncryptException {
    try {
      SecretKeySpec key = new SecretKeySpec(Base64.decode(strkey), algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(Cipher.ENCRYPT_MODE, key);
      return Base64.encode(cipher.doFinal(to_encrypt.getBytes(encoding)));
    }
    catch (Exception e) {
      Logger.e("Failed to encrypt", e);
      throw new FailedToEncryptException(e.getMessage());
    }
  }

  public String decrypt(String base64_to_decrypt, String base64strkey)
      throws FailedToDecryptException {
    try {
      SecretKeySpec key = new SecretKeySpec(Base64.decode(base64strkey), algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(Cipher.DECRYPT_MODE, key);
      // Reverses encrypt step by step: Base64-decode, decrypt, then read the bytes as UTF-8.
      byte[] decrypted = cipher.doFinal(Base64.decode(base64_to_decrypt));
      return new String(decrypted, encoding);
    }
    catch (Exception e) {
      Logger.e("Failed to decrypt", e);
      throw new FailedToDecryptException(e.getMessage());
    }
  }

  public String decrypt(String to_decrypt) throws FailedToDecryptException {
    return decrypt(to_decrypt, Library.getEncryptionKey());
  }

}
