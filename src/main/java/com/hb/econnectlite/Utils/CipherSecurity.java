/*
 * Encrypts and decrypts short strings with an RSA key pair kept in the Android key store under a
 * caller-chosen alias. The constructor opens the store. createNewKeys must have made the pair for
 * an alias before encryptString or decryptString can use it. Ciphertext travels as Base64 text.
 * Every failure is caught inside the class: key creation then does nothing, and the two string
 * methods return null.
 */
package com.hb.econnectlite.Utils;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class CipherSecurity {
    private static final String CIPHER_PROVIDER = "AndroidOpenSSL";
    /**
     * Each call encrypts the whole input as one RSA block in ECB mode with PKCS#1 v1.5 padding, so
     * the UTF-8 plaintext must fit within the key's modulus size minus the 11 padding bytes.
     */
    private static final String CIPHER_TYPE = "RSA/ECB/PKCS1Padding";
    private KeyStore keyStore;


    public CipherSecurity() {
        try {
            // Loading with null opens the platform key store, which needs no file or password; if
            // this fails keyStore stays null and every later call ends in its catch block.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {

        }
    }


    public void createNewKeys(Context context, String alias) {
        try {
            // An existing alias is left as it is, so repeated calls keep the same pair and earlier
            // ciphertext stays readable.
            if (!keyStore.containsAlias(alias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The self-signed certificate wrapping the pair is valid from now until five years
                // ahead.
                end.add(Calendar.YEAR, 5);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(alias)
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority")).setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                generator.initialize(spec);
                generator.generateKeyPair();
            }
        } catch (Exception e) {
        }
    }


    public String encryptString(String alias, String initialText) {
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
            Cipher cipher = Cipher.getInstance(CIPHER_TYPE, CIPHER_PROVIDER);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(initialText.getBytes("UTF-8"));
            cipherOutputStream.close();
            byte[] vals = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, which the matching decode in decryptString
            // accepts.
            return Base64.encodeToString(vals, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }


    public String decryptString(String alias, String cipherText) {
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            RSAPrivateKey privateKey = (RSAPrivateKey) privateKeyEntry.getPrivateKey();
            Cipher cipher = Cipher.getInstance(CIPHER_TYPE, CIPHER_PROVIDER);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(cipherText, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Decrypted bytes are collected one at a time until the stream signals its end with
            // -1, then copied into a plain array for UTF-8 decoding.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }

            return new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }


}
