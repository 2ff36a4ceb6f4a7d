/*
 * Writes screen and button events to logcat, under the tag Analytics, through LogHelper.
 */
package br.com.lannevio.util;

import android.content.Context;

/**
 * Records the screens and buttons the user opens.
 */
public class AnalyticsHelper {

    private static final String TAG = "Analytics";

    public enum CategoriaTracker {
        CONSULTAS
    }

    private final Context context;

    public AnalyticsHelper(Context context) {
        this.context = context;
    }

    /**
     * nomeTela is a string resource id, resolved to its text before logging.
     */
    public void trackScreen(int nomeTela) {
        LogHelper.log(TAG, "Tela: " + context.getString(nomeTela));
    }

    public void trackButton(String botao, CategoriaTracker categoria) {
        LogHelper.log(TAG, "Botão: " + botao + " (" + categoria + ")");
    }
}
