/*
 * One item of a contact, with its descricao and valor, linked to its contact through idContato.
 */
package br.com.lannevio.to;

public class ContatosItensTO {

    private String idContato;
    private String descricao;
    private String valor;

    public String getIdContato() {
        return idContato;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValor() {
        return valor;
    }
}
