package br.com.lannevio.util;

import android.util.Log;

/**
 * Writes the app's messages to logcat.
 */
public class LogHelper {

    private static final String TAG = "LogHelper";
    /**
     * Logcat cuts an entry at about 4000 characters.
     */
    private static final int TAMANHO_MAXIMO = 4000;

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /**
     * Splits a long message into several entries so that none is cut.
     */
    public static void largeLog(String tag, String msg) {
        String texto = String.valueOf(msg);
        for (int inicio = 0; inicio < texto.length(); inicio += TAMANHO_MAXIMO) {
            Log.d(tag, texto.substring(inicio, Math.min(texto.length(), inicio + TAMANHO_MAXIMO)));
        }
    }
}
