package br.com.lannevio.util;

import android.text.TextWatcher;
import android.widget.EditText;

import br.com.lannevio.androidlib.FieldHelper;

public class Mask {

    /**
     * A watcher that writes a phone with its area code, (##) ####-#### or, with a ninth digit,
     * (##) #####-####. The caller adds it to the field.
     */
    public static TextWatcher insertMascaraTelefone(EditText editText) {
        return new FieldHelper.MascaraWatcher() {
            @Override
            protected String getMascara(String digitos) {
                return digitos.length() > 10 ? "(##) #####-####" : "(##) ####-####";
            }
        };
    }

    public static String unmask(String texto) {
        return FieldHelper.unmask(texto);
    }
}
