/*
 * Reads and writes the operator rows of the operadora table, returning a row with its key.
 */
package br.com.lannevio.persistencia.dao;

import android.content.Context;
import android.database.Cursor;

import br.com.lannevio.persistencia.po.OperadoraPO;

public class OperadoraDAO extends BaseDAO {

    public OperadoraDAO(Context context) {
        super(context, "operadora");
    }

    /**
     * The stored operator, or null when none is stored.
     */
    public OperadoraPO find() {
        // With limit "1" and no ordering, one row comes back in whatever order SQLite yields it.
        try (Cursor cursor = getDatabase().query(tabela, new String[]{"chave", "json"}, null, null, null, null, null, "1")) {
            return cursor.moveToFirst() ? new OperadoraPO(cursor.getString(0), cursor.getString(1)) : null;
        }
    }
}
