/*
 * NFD splits an accented letter into its base letter and combining marks. Example: "ệ" becomes e
 * plus two marks, and removing them leaves "e".
 */
package unnamed;

import java.text.Normalizer;

/**
 * Accent-free text for searching: "Điện thoại" becomes "Dien thoai".
 */
public class StringNormalizer {

	/**
	 * Drops the combining marks after canonical decomposition; đ and Đ, which do not decompose,
	 * become d and D. Null gives "".
	 */
	public static String stripAccents(String text) {
		if (text == null) {
			return "";
		}
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
	}
}
