package br.com.lannevio.util;

import com.bradebex.mobile.BuildConfig;

public class ConfigurationHelper {

    /**
     * The key the configuration server knows this build by.
     */
    public static String getConfigurationKey() {
        return isOta() ? BuildConfig.CONFIGURATION_KEY_OTA : BuildConfig.CONFIGURATION_KEY_PROD;
    }

    public static boolean isOta() {
        return BuildConfig.OTA || ConstantesCliente.OTA;
    }
}
