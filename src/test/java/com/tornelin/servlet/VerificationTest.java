/*
 * Checks Verification's format rules at their edges. setVerif_QQ passes 5 and 11 digits but fails
 * 4 or 12 digits, a leading zero or a letter. Passwords of 6 and 16 letters and digits pass; 5,
 * 17, a space or an empty string fail. Phones need 11 digits starting with 1, and mail needs both
 * an @ and a dotted domain.
 */
package com.tornelin.servlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerificationTest {

	private final Verification v = new Verification();

	@Test
	public void acceptsAndRejects() {
		assertTrue(v.setVerif_QQ("12345") && v.setVerif_QQ("12345678901"));
		assertFalse(v.setVerif_QQ("1234") || v.setVerif_QQ("01234567") || v.setVerif_QQ("123456789012") || v.setVerif_QQ("12a45"));
		assertTrue(v.setVerif_Pwd("abc123") && v.setVerif_Pwd("ABCdef1234567890"));
		assertFalse(v.setVerif_Pwd("abc12") || v.setVerif_Pwd("abcdef12345678901") || v.setVerif_Pwd("abc 123") || v.setVerif_Pwd(""));
		assertTrue(v.setVerif_Tel("13812345678"));
		assertFalse(v.setVerif_Tel("23812345678") || v.setVerif_Tel("1381234567"));
		assertTrue(v.setVerif_Mail("a.b@example.com"));
		assertFalse(v.setVerif_Mail("a@b") || v.setVerif_Mail("ab.example.com"));
	}
}
