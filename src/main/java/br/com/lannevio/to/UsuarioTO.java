package br.com.lannevio.to;

import java.util.Date;

public class UsuarioTO {

    /**
     * When the user's login was last validated with the server.
     */
    private Date dtUltimaValidacao;

    public Date getDtUltimaValidacao() {
        return dtUltimaValidacao;
    }

    public void setDtUltimaValidacao(Date dtUltimaValidacao) {
        this.dtUltimaValidacao = dtUltimaValidacao;
    }
}
