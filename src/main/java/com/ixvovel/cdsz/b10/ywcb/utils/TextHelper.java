package com.ixvovel.cdsz.b10.ywcb.utils;

public class TextHelper {

	/** Set by filterEmoji: whether the last text it filtered held an emoji. */
	public static boolean hasEmoji = false;

	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/** Returns the text without its emoji (and other characters outside the basic plane or in the symbol blocks). */
	public static String filterEmoji(String source) {
		hasEmoji = false;
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (isEmojiCharacter(c)) {
				hasEmoji = true;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isEmojiCharacter(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF) || c == 0xFE0F || c == 0x200D;
	}
}
