package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.UsuarioTO;

/**
 * The one user of the app, always under the same key.
 */
public class UsuarioPO extends BasePO {

    public static final String CHAVE = "usuario";

    public UsuarioPO(UsuarioTO usuarioTO) {
        super(CHAVE, usuarioTO);
    }
}
