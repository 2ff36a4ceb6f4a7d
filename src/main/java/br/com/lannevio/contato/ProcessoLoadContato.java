package br.com.lannevio.contato;

import br.com.lannevio.to.ContatoTO;

import java.util.List;

/**
 * Loads the operator's contacts.
 */
public class ProcessoLoadContato {

    /**
     * The answer of busca_todos_contatos.
     */
    public static class ContatoWrapper {
        public List<ContatoTO> lista;
    }
}
