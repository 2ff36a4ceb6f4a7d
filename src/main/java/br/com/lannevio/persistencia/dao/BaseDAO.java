package br.com.lannevio.persistencia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.po.BasePO;

/**
 * The queries every table shares: rows of a key and a JSON text.
 */
abstract class BaseDAO {

    private final DatabaseHelper helper;
    protected final String tabela;

    BaseDAO(Context context, String tabela) {
        this.helper = DatabaseHelper.getInstance(context);
        this.tabela = tabela;
    }

    protected SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void removeAll() {
        getDatabase().delete(tabela, null, null);
    }

    public void create(BasePO po) {
        ContentValues values = new ContentValues();
        values.put("chave", po.getChave());
        values.put("json", po.getJson());
        getDatabase().insertWithOnConflict(tabela, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The JSON of the first row that the condition selects, or null when there is none.
     */
    protected String findJson(String selection, String[] args, String orderBy) {
        try (Cursor cursor = getDatabase().query(tabela, new String[]{"json"}, selection, args, null, null, orderBy, "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
