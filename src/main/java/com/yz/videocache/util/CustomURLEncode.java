package com.yz.videocache.util;

import com.yz.base.util.KLog;

import java.io.CharArrayWriter;
import java.util.BitSet;

public class CustomURLEncode {

    private static final BitSet dontNeedEncoding;

    private static final int caseDiff = ('a' - 'A');

    /*
     * Create a bitmap with all the 'safe' characters
     */
    static {
        dontNeedEncoding = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            dontNeedEncoding.set(i);
        }
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
        dontNeedEncoding.set(':');
        dontNeedEncoding.set('/');
        dontNeedEncoding.set('?');
        dontNeedEncoding.set(';');
        dontNeedEncoding.set('&');
        dontNeedEncoding.set('=');
    }

    public static String urlEncode(String s) {
        try {
            StringBuilder out = new StringBuilder(s.length());
            CharArrayWriter charArrayWriter = new CharArrayWriter();
            boolean needToChange = false;

            for (int i = 0; i < s.length(); ) {
                int c = s.charAt(i);
                if (dontNeedEncoding.get(c)) {
                    out.append((char) c);
                    i++;
                } else {
                    // convert to external encoding before hex conversion
                    do {
                        charArrayWriter.write(c);
                        /*
                         * If this character represents the start of a Unicode
                         * surrogate pair, then pass in two characters. It's not
                         * clear what should be done if a bytes reserved in the
                         * surrogate pairs range occurs outside of a legal
                         * surrogate pair. For now, just treat it as if it were
                         * any other character.
                         */
                        if (c >= 0xD800 && c <= 0xDBFF) {
                            if ((i + 1) < s.length()) {
                                int d = (int) s.charAt(i + 1);
                                if (d >= 0xDC00 && d <= 0xDFFF) {
                                    charArrayWriter.write(d);
                                    i++;
                                }
                            }
                        }
                        i++;
                    } while (i < s.length() && !dontNeedEncoding.get((c = (int) s.charAt(i))));

                    charArrayWriter.flush();
                    String str = new String(charArrayWriter.toCharArray());
                    byte[] ba = str.getBytes(Constant.CUR_CHARSET);
                    for (byte aBa : ba) {
                        out.append('%');
                        char ch = Character.forDigit((aBa >> 4) & 0xF, 16);
                        // converting to use uppercase letter as part of
                        // the hex value if ch is a letter.
                        if (Character.isLetter(ch)) {
                            ch -= caseDiff;
                        }
                        out.append(ch);
                        ch = Character.forDigit(aBa & 0xF, 16);
                        if (Character.isLetter(ch)) {
                            ch -= caseDiff;
                        }
                        out.append(ch);
                    }
                    charArrayWriter.reset();
                    needToChange = true;
                }
            }

            return (needToChange ? out.toString() : s);
        } catch (Exception e) {
            KLog.eLog(e);
            return s;
        }
    }

}
