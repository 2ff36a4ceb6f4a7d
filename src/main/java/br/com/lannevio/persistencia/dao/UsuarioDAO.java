/*
 * Keeps the single user row under UsuarioPO.CHAVE and reads it back as a UsuarioTO.
 */
package br.com.lannevio.persistencia.dao;

import android.content.Context;

import br.com.lannevio.persistencia.po.BasePO;
import br.com.lannevio.persistencia.po.UsuarioPO;
import br.com.lannevio.to.UsuarioTO;

public class UsuarioDAO extends BaseDAO {

    public UsuarioDAO(Context context) {
        super(context, "usuario");
    }

    /**
     * The stored user, or null when nobody is stored.
     */
    public UsuarioTO findUsuario() {
        return BasePO.fromJson(findJson("chave = ?", new String[]{UsuarioPO.CHAVE}, null), UsuarioTO.class);
    }

    /**
     * The CONFLICT_REPLACE in create, on the primary key, overwrites the earlier row instead of
     * adding one.
     */
    public void update(UsuarioPO po) {
        create(po);
    }
}
