/*
 * Checks that EncDecUtil.enc changes its input and that dec restores it with the same key, that
 * dec with another key returns an empty string rather than throwing, and that HmacHanlder gives
 * equal output for equal keys and different output for different keys.
 */
package com.oblarel.NewCloudApp.utils.EncDec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The key exchange and signature that the request and response envelopes rest on. */
public class EncDecUtilTest {
    @Test
    public void cipherTextCarriesTheKeyAndTheSignatureDependsOnIt() throws Exception {
        String sealed = EncDecUtil.enc("YOUR_ENC_KEY", "aZ09xy");
        assertNotEquals("aZ09xy", sealed);
        assertEquals("aZ09xy", EncDecUtil.dec("YOUR_ENC_KEY", sealed));
        assertEquals("", EncDecUtil.dec("YOUR_PRIVATE_KEY", sealed));
        String json = "{\"rspCode\":\"0001\"}";
        assertEquals(new HmacHanlder("aZ09xy").encrypt(json), new HmacHanlder("aZ09xy").encrypt(json));
        assertNotEquals(new HmacHanlder("aZ09xy").encrypt(json), new HmacHanlder("bZ09xy").encrypt(json));
    }
}
