/*
 * Tests the AES helper with a 16-character key on text that includes non-ASCII characters. The
 * string form must return Base64 text that hides the plain text and decrypts back. The byte form
 * of the same UTF-8 bytes must give exactly the Base64-decoded string result, so the string
 * methods work over the byte methods and encryption with one key is deterministic.
 */
package com.talrero.core.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AESTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void encryptsAndDecryptsStringsAndBytes() {
        String text = "비밀 secret";
        String encrypted = AES.encrypt(KEY, text);
        // The ciphertext may use only Base64 characters, with trailing padding.
        assertTrue(encrypted.matches("[A-Za-z0-9+/]+=*"));
        assertFalse(encrypted.contains("secret"));
        assertEquals(text, AES.decrypt(KEY, encrypted));

        byte[] clear = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = AES.encrypt(KEY, clear);
        assertArrayEquals(bytes, Base64.decode(encrypted));
        assertFalse(Arrays.equals(clear, bytes));
        assertArrayEquals(clear, AES.decrypt(KEY, bytes));
    }
}
