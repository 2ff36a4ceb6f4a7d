package br.com.lannevio.persistencia.po;

import br.com.lannevio.configuracao.ProcessoConfiguracao;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

/**
 * A stored row: its key and the JSON of what it holds.
 */
public abstract class BasePO {

    private final String chave;
    private final String json;

    protected BasePO(String chave, String json) {
        this.chave = chave;
        this.json = json;
    }

    protected BasePO(String chave, Object to) {
        this(chave, toJson(to));
    }

    public String getChave() {
        return chave;
    }

    public String getJson() {
        return json;
    }

    private static String toJson(Object to) {
        try {
            return ProcessoConfiguracao.mapper.writeValueAsString(to);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The TO that a stored JSON holds, or null for a null JSON.
     */
    public static <T> T fromJson(String json, Class<T> tipo) {
        try {
            return json == null ? null : ProcessoConfiguracao.mapper.readValue(json, tipo);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
