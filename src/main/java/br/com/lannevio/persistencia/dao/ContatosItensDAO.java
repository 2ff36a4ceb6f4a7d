/*
 * Writes and clears the rows of the contato_itens table through BaseDAO.
 */
package br.com.lannevio.persistencia.dao;

import android.content.Context;

public class ContatosItensDAO extends BaseDAO {

    public ContatosItensDAO(Context context) {
        super(context, "contato_itens");
    }
}
