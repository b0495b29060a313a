/*
 * Checks HttpRequest.getSign: the same pairs given in different insertion orders sign alike as 32
 * characters, and changing one value changes the signature.
 */
package com.solsalin.shanwo_shangjia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.LinkedHashMap;

import org.junit.Test;

public class HttpRequestTest {

    @Test
    public void signIgnoresParameterOrderButNotValues() {
        // LinkedHashMap keeps insertion order, so a and b really do hand over their keys in
        // different orders.
        LinkedHashMap<String, String> a = new LinkedHashMap<>();
        a.put("appid", "app");
        a.put("timestamp", "1700000000");
        a.put("nonce_str", "abc");
        LinkedHashMap<String, String> b = new LinkedHashMap<>();
        b.put("nonce_str", "abc");
        b.put("appid", "app");
        b.put("timestamp", "1700000000");
        String sign = HttpRequest.getSign(a);

        assertEquals(sign, HttpRequest.getSign(b));
        assertEquals(32, sign.length());
        b.put("timestamp", "1700000001");
        assertNotEquals(sign, HttpRequest.getSign(b));
    }
}
