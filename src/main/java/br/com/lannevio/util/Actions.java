package br.com.lannevio.util;

import com.bradebex.mobile.BuildConfig;

/**
 * Actions of the app's local broadcasts.
 */
public class Actions {

    public static String getRefreshConfiguracao() {
        return BuildConfig.APPLICATION_ID + ".REFRESH_CONFIGURACAO";
    }
}
