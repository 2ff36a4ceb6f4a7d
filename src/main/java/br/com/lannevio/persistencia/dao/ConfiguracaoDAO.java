package br.com.lannevio.persistencia.dao;

import android.content.Context;

import br.com.lannevio.persistencia.po.ConfiguracaoPO;

public class ConfiguracaoDAO extends BaseDAO {

    public ConfiguracaoDAO(Context context) {
        super(context, "configuracao");
    }

    public void remove(ConfiguracaoPO po) {
        getDatabase().delete(tabela, "chave = ?", new String[]{po.getChave()});
    }

    /**
     * The "registros" JSON of the newest stored configuration, or null before any is stored.
     */
    public String findJson() {
        return findJson(null, null, "CAST(chave AS INTEGER) DESC");
    }
}
