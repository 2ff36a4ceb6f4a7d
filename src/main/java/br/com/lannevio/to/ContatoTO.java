package br.com.lannevio.to;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the operator, with its phones, e-mails and addresses.
 */
public class ContatoTO {

    private String id;
    private String nome;
    private List<ContatosItensTO> itens = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public List<ContatosItensTO> getItens() {
        return itens;
    }
}
