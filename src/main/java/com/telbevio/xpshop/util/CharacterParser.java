/*
 * Turns Chinese text into lowercase pinyin initials for the city list's letter index, one
 * character at a time, through a single shared instance. Each character is checked first against a
 * short table of exceptions. If it is not ASCII, its GB2312 code is then compared with the codes
 * where each letter's block starts. Anything that matches neither comes back unchanged.
 */
package com.telbevio.xpshop.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于城市列表的字母检索
 */
public class CharacterParser {

    /**
     * GB2312 一级汉字按拼音排序，这里是每个首字母第一个字的编码（没有 i、u、v 开头的字）
     */
    private static final int[] LETTER_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
            0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
            0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1 };
    /**
     * Parallel to LETTER_CODES: both arrays hold 23 entries in the same order, and LETTER_CODES
     * must stay ascending for the downward scan to work.
     */
    private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
    /** 一级汉字的最后一个字 */
    private static final int LAST_CODE = 0xD7F9;

    /**
     * 不在一级汉字里的城市用字（二级汉字按部首排序，不能按编码查），以及城市名里的多音字（重庆）
     */
    private static final String EXTRA_CHARS = "亳儋圳泸漯濮莞衢兖嵊暨溧涿浏耒汨醴珲邳邛崃岑滕偃荥禺重";
    /**
     * Parallel to EXTRA_CHARS, with 27 letters for its 27 characters; the letter at index i
     * belongs to the character at the same index.
     */
    private static final String EXTRA_LETTERS = "bdzllpgqysjlzllmlhpqlctyxyc";

    private static CharacterParser characterParser = new CharacterParser();

    private CharacterParser() {

    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把字符串中的汉字转为小写拼音首字母，其他字符不变，如 "深圳" 为 "sz"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(getFirstLetter(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char getFirstLetter(char ch) {
        // The exception table is checked before any code lookup, so these characters always get
        // their fixed letter.
        int index = EXTRA_CHARS.indexOf(ch);
        if (index >= 0) {
            return EXTRA_LETTERS.charAt(index);
        }
        if (ch < 0x80) {
            return ch;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        // A character that GB2312 cannot encode becomes a single replacement byte, so a one-byte
        // result is returned unchanged.
        if (bytes.length < 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < LETTER_CODES[0] || code > LAST_CODE) {
            return ch;
        }
        // Scanning downward finds the last block start that is not above the code. For example,
        // any code from LETTER_CODES[8] up to just below LETTER_CODES[9] gives LETTERS[8], which
        // is 'j'.
        for (int i = LETTER_CODES.length - 1; i >= 0; i--) {
            if (code >= LETTER_CODES[i]) {
                return LETTERS[i];
            }
        }
        return ch;
    }
}
