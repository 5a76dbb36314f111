/*
 * Rebuilds the private key from the embedded PKCS#8 Base64 text on every call, then turns the
 * given Base64 text into raw bytes and decrypts them in fixed chunks. The plain parts are joined
 * in input order.
 */
package com.obnonix.client.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * Decrypts the home reply's "private_key" with the app's RSA key (PKCS#8, base64): Base64 text of
 * RSA/ECB/PKCS1Padding blocks of 128 bytes.
 */
public class RsaCipher {

	static final String APP_KEY = "MIIEiPOEFCQTIdtergeK9k9BEODMIUZCWrRlkfXsYqKTVjHLPKEFYmBOm/R3Njm/3TVd74IfASKH"
			+ "jN0x8RiuP8GlE0tupAqG1qbJH59IeWVCelZV+KNh0CXXee5vkMDRF9Qcq3FBuioFC1+dq0WIwYsv"
			+ "i1IDfut2YpSceOSJWKMQ+B/0umIOptMTbmXN6lfeim//e5KUAhQzHUqjqgn/9aKST0d3ZxFTPEPP"
			+ "gYAR0JUyoDXmMOigcuZomNoDs0JkpvFTP8ayi7IQ6QV3EOVT6snnemNgBBNBUKLPjLtjZswYFjGm"
			+ "bf8SpVxUN2cRcgTZk44T1pQ9/BZMYthBKROdquHhRAdN0rjN8E7Vv6PcwZnZ8EG4vZ68RAAJUtmf"
			+ "4hAS2+ERe9u98hgBJw0OxGIKZLU1i7azyrsIsU+R6rZvA2wKjThoxklRlWwlt/fNj2X+1Nq/a3h1"
			+ "bI59tPY61fWNJaNpU1l+JiX2bmtUSQGJw32WDXYESBtwnQ4riWm7h9gjy3+q3hrXUvVFzZKcRVnp"
			+ "Zb1Am8m+DY5wp+Xwx4iANXgn2s+oyAnWfPObM2d1qZL8/Z1iFvCGuoyoABvOvHifpyNudG7a5EQD"
			+ "FKrEXmYUMBMcG55RmZPKsbdrWxSoKR7Ue424Rv3JZqiR9cAGpNNKuKyW5AOblPOSTKvjicKW+Dt3"
			+ "TEcn4V2w6XCr6xdKgM0dbSebzDUueem3vTm2HIlcNe9kBgIam25mCkmBYwvr72ejQmfELAN81p4S"
			+ "QQDWddRZkbq6Vz00v6sYMw//jL0BOJE/7k1BSHNc6EFUOXBpgBJuEOgsIFApxp8EVXqdcwMty6rs"
			+ "c3AcodGzytr3";

	/**
	 * Any failure, from bad Base64, a bad key or a chunk whose padding does not check, propagates
	 * as an exception, so no partial result is ever returned.
	 */
	public byte[] decrypt(String text) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(APP_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each 128-byte chunk is decrypted on its own. For example, 256 input bytes give two
		// doFinal calls, at offsets 0 and 128, and a shorter last chunk is passed as it is.
		for (int i = 0; i < data.length; i += 128) {
			// doFinal resets the cipher, so the same instance serves the next chunk.
			out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
		}
		return out.toByteArray();
	}
}
