/*
 * Tests sPass the way a login page drives it: page() feeds param1 and param2 through an AppletStub
 * and calls init(), and each result is checked against an MD5 computed here. Encoded passwords are
 * URL-decoded, XORed byte by byte with a 32-character hex hash, and compared to the plain password
 * zero-padded to 32 bytes. The encUserPass test runs vPass first because its expected key is built
 * from md5(PARAM2 + "secret"), the hash vPass leaves in PHelper.
 */
package sonic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class sPassTest {

	static final String PARAM1 = "1234", PARAM2 = "5678";

	// the applet as the login page loads it: params from the page, then init()
	static sPass page() {
		sPass applet = new sPass();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) {
				return name.equals("param1") ? PARAM1 : name.equals("param2") ? PARAM2 : null;
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		return applet;
	}

	static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("ISO-8859-1"));
		// A positive BigInteger printed with %032x gives 32 lowercase hex digits, zero-padded when
		// the leading digest byte is below 0x10, so the result lines up with 32-byte masks.
		return String.format("%032x", new BigInteger(1, digest));
	}

	// undoes the XOR of an encoded password with the key's hash
	static byte[] unmask(String encoded, String keyHash) throws Exception {
		byte[] masked = URLDecoder.decode(encoded).getBytes("ISO-8859-1");
		byte[] key = keyHash.getBytes("ISO-8859-1");
		// An encoded password must decode to exactly 32 bytes, one per hex digit of the key.
		assertEquals(32, masked.length);
		for (int i = 0; i < masked.length; i++)
			masked[i] ^= key[i];
		return masked;
	}

	static byte[] padded(String pass) throws Exception {
		// Pads with zero bytes, so "newpw" becomes 5 bytes then 27 zeros.
		return Arrays.copyOf(pass.getBytes("ISO-8859-1"), 32);
	}

	@Test
	public void loginHashesWithParam1AndStoresParam2Hash() throws Exception {
		sPass applet = page();
		assertEquals(md5(PARAM1 + "secret"), applet.vPass("secret"));
		assertEquals(md5(PARAM2 + "secret"), PHelper.getHash());
		// An empty password yields null, not a hash of param1 alone.
		assertNull(applet.vPass(""));
	}

	@Test
	public void changePassMasksNewPasswordWithOldHash() throws Exception {
		sPass applet = page();
		String encoded = applet.changePass("oldpw", "42", "newpw", "newpw");
		assertArrayEquals(padded("newpw"), unmask(encoded, md5("42oldpw")));
		assertEquals("Error", applet.changePass("oldpw", "42", "newpw", "other"));
		// 33 characters is one more than the 32-byte block.
		assertEquals("Error", applet.changePass("oldpw", "42", "n".repeat(33), "n".repeat(33)));
	}

	@Test
	public void encUserPassIsKeyedByPageSeedHash() throws Exception {
		sPass applet = page();
		applet.vPass("secret");
		String encoded = applet.encUserPass("userpw", "7");
		assertArrayEquals(padded("userpw"), unmask(encoded, md5("7" + md5(PARAM2 + "secret"))));
	}

	@Test
	public void randNumHashIsMd5AcrossPaddingBoundary() throws Exception {
		sPass applet = page();
		// MD5 pads to 64-byte blocks with 0x80 and an 8-byte length; with the "12" prefix, 55
		// bytes fit one block, 56 spill into a second, and 64 fill one exactly.
		for (int length : new int[] {55, 56, 64}) {
			String key = "k".repeat(length - 2);
			assertEquals(md5("12" + key), applet.randNumHash("12", key));
		}
	}
}
