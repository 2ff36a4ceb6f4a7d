/*
 * Stores a contact under its id, with its items inside the JSON.
 */
package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.ContatoTO;

public class ContatoPO extends BasePO {

    public ContatoPO(ContatoTO contatoTO) {
        super(contatoTO.getId(), contatoTO);
    }
}
