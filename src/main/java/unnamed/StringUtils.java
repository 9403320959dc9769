/*
 * Small string predicates plus an AES-GCM cipher. Its 256-bit key is made once and kept as Base64
 * in a separate private preference file. encrypt and decrypt both get the key through synchronized
 * getKey, so a concurrent first use still creates a single key. The encrypted form is Base64 of a
 * 12-byte random IV, then the cipher text, then the 16-byte GCM tag; decrypt splits these back
 * apart.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String checks and the credential cipher that every value kept in "SharePrefs" goes through.
 */
public class StringUtils {
	public static final String EMPTY = "";

	/** Preference file and key of the AES key, made on first use and kept for the install. */
	private static final String KEY_PREFS = "CipherPrefs";
	private static final String KEY_NAME = "aesKey";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	public static boolean isEmpty(Object value) {
		// Accepts any object through toString, so an empty StringBuilder counts as empty. Unlike
		// isNullOrEmpty, spaces count as content here.
		return value == null || value.toString().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence value) {
		return value != null && value.length() > 0;
	}

	/**
	 * Also true for a value of spaces only, which has nothing to show.
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * AES-GCM with a fresh IV; the result is Base64 of the IV followed by the cipher text.
	 */
	public static String encrypt(Context context, String value)
			throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV on every call matters because GCM must never reuse an IV with the same key.
		// It also means the same value encrypted twice gives two different strings.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, iv));
		// doFinal appends the 128-bit tag, so sealed is the value's UTF-8 length plus 16 bytes.
		byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + sealed.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(sealed, 0, out, iv.length, sealed.length);
		// Example: a 5-byte value gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * Throws when the value was not made by encrypt with this install's key (plain text, another
	 * install's value, or a changed one); null throws as well.
	 */
	public static String decrypt(Context context, String value)
			throws GeneralSecurityException {
		byte[] in;
		try {
			in = Base64.decode(value, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("not an encrypted value", e);
		}
		// Input no longer than the IV holds no cipher text, so it is refused before the cipher is
		// set up.
		if (in.length <= IV_LENGTH) {
			throw new GeneralSecurityException("not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, in, 0,
				IV_LENGTH));
		// GCM checks the tag here and throws AEADBadTagException on any mismatch, so altered input
		// never yields text.
		byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static synchronized SecretKeySpec getKey(Context context)
			throws GeneralSecurityException {
		SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
		String stored = prefs.getString(KEY_NAME, null);
		// The key is made only when none is stored. If this preference is lost, every value
		// encrypted earlier can no longer be decrypted.
		if (stored == null) {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(256);
			stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
			// commit writes synchronously, so the key is on disk before any value encrypted with
			// it is stored.
			prefs.edit().putString(KEY_NAME, stored).commit();
		}
		return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
	}
}
