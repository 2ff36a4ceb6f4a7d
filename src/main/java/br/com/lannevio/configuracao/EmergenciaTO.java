/*
 * Read-only holder of a description and a phone number; nothing shown here sets the fields.
 */
package br.com.lannevio.configuracao;

/**
 * The operator's emergency contact.
 */
public class EmergenciaTO {

    private String descricao;
    private String telefone;

    public String getDescricao() {
        return descricao;
    }

    public String getTelefone() {
        return telefone;
    }
}
