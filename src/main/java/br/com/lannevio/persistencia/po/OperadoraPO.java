/*
 * Wraps a row read back by OperadoraDAO. getOperadoraTO parses the JSON on each call and gives
 * null for a null JSON.
 */
package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.OperadoraTO;

public class OperadoraPO extends BasePO {

    public OperadoraPO(String chave, String json) {
        super(chave, json);
    }

    public OperadoraTO getOperadoraTO() {
        return fromJson(getJson(), OperadoraTO.class);
    }
}
