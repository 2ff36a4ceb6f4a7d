/*
 * Stores the application context in a static field at process start and refreshes the client
 * configuration.
 */
package br.com.lannevio;

import android.content.Context;

import br.com.lannevio.util.CustomizacaoCliente;

public class Application extends android.app.Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        CustomizacaoCliente.refreshConfiguracao(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
