/*
 * Checks that CryptoUtil and AdwallServer.cipher agree in both directions for one key, and that
 * CryptoUtil's mode for names emits no "/" and still decrypts. The server helper's flag picks
 * direction: false decrypts what the client sent, true encrypts for the client to decrypt.
 */
package com.jalvarix.wall.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AdwallServer;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

	@Test
	public void cipherRoundTripsWithWhatTheServerReads() throws Exception {
		// 三种长度 (Base64 的三种补位), 含中文
		for (String text : new String[] {"{\"devid\":\"积分\"}", "{\"count\":100}", "{\"isopenwall\":true} "}) {
			String sent = CryptoUtil.encrypt(text, "wallkey1", false);
			assertEquals(text, AdwallServer.cipher(sent, "wallkey1", false));
			assertEquals(text, CryptoUtil.decrypt(AdwallServer.cipher(text, "wallkey1", true), "wallkey1"));
			String name = CryptoUtil.encrypt(text, "abcdefgz", true);
			// The true flag asks for output without "/", which lets it serve as part of a path.
			assertFalse(name.contains("/"));
			assertEquals(text, CryptoUtil.decrypt(name, "abcdefgz"));
		}
	}
}
