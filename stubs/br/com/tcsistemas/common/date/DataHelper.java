// Stand-in for the TC Sistemas DataHelper: a small working replacement of the members this app calls.
package br.com.tcsistemas.common.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DataHelper {

    private static final String PADRAO_DATA = "dd/MM/yyyy";

    /** Date formats with the pattern each one stands for. */
    public enum FormatoData {
        YYYYtcMMtcDD("yyyy-MM-dd");

        private final String pattern;

        FormatoData(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private DataHelper() {
    }

    /** Parses dd/MM/yyyy strictly. */
    public static Date parse(String text) throws ParseException {
        return parse(text, PADRAO_DATA);
    }

    /** Parses the text strictly with the pattern; the whole text must match. */
    public static Date parse(String text, String pattern) throws ParseException {
        if (text == null || text.isEmpty()) {
            throw new ParseException("Empty date", 0);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = sdf.parse(text, pos);
        if (date == null) {
            throw new ParseException("Unparseable date: \"" + text + "\"", pos.getErrorIndex());
        }
        if (pos.getIndex() != text.length()) {
            throw new ParseException("Unparseable date: \"" + text + "\"", pos.getIndex());
        }
        return date;
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date, FormatoData formato) {
        return format(date, formato.getPattern());
    }
}
