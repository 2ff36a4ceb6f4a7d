package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;

import br.com.lannevio.persistencia.po.BasePO;
import br.com.lannevio.persistencia.po.GrupoFamiliaPO;
import br.com.lannevio.to.GrupoFamiliaTO;

/**
 * The members of the family group; the one that logged in is marked.
 */
public class GrupoFamiliaDAO extends BaseDAO {

    public GrupoFamiliaDAO(Context context) {
        super(context, "grupo_familia");
    }

    /**
     * The logged-in member, or null when nobody is logged in.
     */
    public GrupoFamiliaTO findLogado() {
        return BasePO.fromJson(findJson("logado = 1", null, null), GrupoFamiliaTO.class);
    }

    /**
     * Rewrites the member's data and keeps its login mark.
     */
    public void update(GrupoFamiliaPO po) {
        ContentValues values = new ContentValues();
        values.put("json", po.getJson());
        getDatabase().update(tabela, values, "chave = ?", new String[]{po.getChave()});
    }
}
