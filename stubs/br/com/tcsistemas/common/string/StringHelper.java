// Stand-in for the TC Sistemas StringHelper: a small working replacement of the members this app calls.
package br.com.tcsistemas.common.string;

public final class StringHelper {

    private StringHelper() {
    }

    /** True when the text is not null and holds something besides whitespace. */
    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** Keeps only the digits 0-9; null gives "". */
    public static String removeNaoNumerico(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Joins the non-blank ones of a and b with the separator; "" when both are blank. */
    public static String mergeSeparator(String separator, String a, String b) {
        boolean hasA = isNotBlank(a);
        boolean hasB = isNotBlank(b);
        if (hasA && hasB) {
            return a + separator + b;
        }
        if (hasA) {
            return a;
        }
        if (hasB) {
            return b;
        }
        return "";
    }
}
