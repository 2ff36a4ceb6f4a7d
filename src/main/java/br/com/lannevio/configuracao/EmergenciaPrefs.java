/*
 * Stores the emergency contact as one JSON string in the default shared preferences, under a
 * single key.
 */
package br.com.lannevio.configuracao;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * Keeps the emergency contact in the preferences.
 */
public class EmergenciaPrefs {

    private static final String PREF_EMERGENCIA = "pref_emergencia";

    /**
     * Serialises with the shared mapper of ProcessoConfiguracao. A serialisation failure throws
     * before anything is written, and apply saves asynchronously.
     */
    public static void setEmergenciaTO(Context context, EmergenciaTO emergenciaTO) throws JsonProcessingException {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_EMERGENCIA, ProcessoConfiguracao.mapper.writeValueAsString(emergenciaTO))
                .apply();
    }
}
