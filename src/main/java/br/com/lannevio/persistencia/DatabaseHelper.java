/*
 * Creates six tables the first time the database file is opened. getInstance keeps a single
 * helper, built on the application context, which every DAO reuses.
 */
package br.com.lannevio.persistencia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. Each table keeps its rows as a key and the JSON of the TO it holds.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NOME = "lannevio.db";
    private static final int VERSAO = 1;
    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, NOME, null, VERSAO);
        this.context = context;
    }

    /**
     * One helper per application, so every DAO shares its connection.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A call with the same application context returns the existing helper; a different one
        // rebuilds it.
        if (instance == null || instance.context != applicationContext) {
            instance = new DatabaseHelper(applicationContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE configuracao (chave TEXT PRIMARY KEY, json TEXT)");
        // contato and contato_itens have no primary key, so a create with CONFLICT_REPLACE never
        // replaces anything and each call adds a row.
        db.execSQL("CREATE TABLE contato (chave TEXT, json TEXT)");
        db.execSQL("CREATE TABLE contato_itens (chave TEXT, json TEXT)");
        db.execSQL("CREATE TABLE usuario (chave TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE grupo_familia (chave TEXT PRIMARY KEY, logado INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE operadora (chave TEXT PRIMARY KEY, json TEXT)");
    }

    /**
     * Runs only when VERSAO rises above the file's version; with this empty body, the tables would
     * stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
