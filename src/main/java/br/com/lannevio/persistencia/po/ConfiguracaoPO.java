package br.com.lannevio.persistencia.po;

/**
 * A downloaded configuration: its version and its "registros" JSON.
 */
public class ConfiguracaoPO extends BasePO {

    public ConfiguracaoPO(int versao, String json) {
        super(String.valueOf(versao), json);
    }
}
