/*
 * All arguments are ignored; decrypt throws GeneralSecurityException on every call, so callers
 * must handle that checked exception.
 */
package app.util.crypto;

import java.security.GeneralSecurityException;

/**
 * Decryption of the word lists is not available in this build: decrypt always fails, and the
 * caller's failure path gives an empty list.
 */
public class CipherUtils {

    public static byte[] decrypt(String key, String iv, byte[] encrypted) throws GeneralSecurityException {
        throw new GeneralSecurityException("Descifrado no disponible");
    }
}
