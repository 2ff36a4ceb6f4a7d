/*
 * Stores a contact item keyed by its contact's id, so a contact's items share that key.
 */
package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.ContatosItensTO;

public class ContatoItensPO extends BasePO {

    public ContatoItensPO(ContatosItensTO contatosItensTO) {
        super(contatosItensTO.getIdContato(), contatosItensTO);
    }
}
