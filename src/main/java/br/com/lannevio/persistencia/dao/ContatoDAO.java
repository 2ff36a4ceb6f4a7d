/*
 * Writes and clears the rows of the contato table through BaseDAO.
 */
package br.com.lannevio.persistencia.dao;

import android.content.Context;

public class ContatoDAO extends BaseDAO {

    public ContatoDAO(Context context) {
        super(context, "contato");
    }
}
