package br.com.lannevio.login.recuperarsenha;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A member whose password recovery was sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecuperarSenhaUsuarioTO {

    private String emailBeneficiario;

    public String getEmailBeneficiario() {
        return emailBeneficiario;
    }
}
