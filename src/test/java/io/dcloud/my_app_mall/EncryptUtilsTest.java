/*
 * Tests that DES encryption of mixed Chinese and ASCII text round-trips with the same 8-character
 * key and throws with a different key, and that BASE64 pads 1-byte and 2-byte inputs with "==" and
 * "=".
 */
package io.dcloud.my_app_mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EncryptUtilsTest {
    @Test
    public void desRoundTripNeedsTheSameKey() throws Exception {
        String secret = EncryptUtils.encryptDES("订单 order-42", "k3y-8chr");
        assertEquals("订单 order-42", EncryptUtils.decryptDES(secret, "k3y-8chr"));
        assertThrows(Exception.class, () -> EncryptUtils.decryptDES(secret, "other-ky"));
    }

    @Test
    public void base64PadsAndDecodes() {
        assertEquals("QQ==", new String(BASE64.encode("A".getBytes())));
        assertEquals("QUI=", new String(BASE64.encode("AB".getBytes())));
        assertEquals("QUJD", new String(BASE64.encode("ABC".getBytes())));
        assertArrayEquals("AB".getBytes(), BASE64.decode("QUI=".toCharArray()));
        assertArrayEquals("ABC".getBytes(), BASE64.decode("QUJD".toCharArray()));
        // Three characters are not a multiple of four, so decoding throws an Error rather than an
        // Exception.
        assertThrows(Error.class, () -> BASE64.decode("QUJ".toCharArray()));
    }
}
