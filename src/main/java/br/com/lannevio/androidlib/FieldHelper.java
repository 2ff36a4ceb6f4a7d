package br.com.lannevio.androidlib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Masks and checks of form fields.
 */
public class FieldHelper {

    /**
     * Formats the field's digits as it is typed: each '#' of the mask takes a digit, any other
     * character of the mask is written between them.
     */
    public static void insertMask(final String mask, EditText editText) {
        editText.addTextChangedListener(new MascaraWatcher() {
            @Override
            protected String getMascara(String digitos) {
                return mask;
            }
        });
    }

    /**
     * The text without the characters that the masks write.
     */
    public static String unmask(String texto) {
        return texto.replaceAll("[.\\-/()\\s]", "");
    }

    public static boolean isBlank(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Rewrites the text with the digits laid out in the mask that getMascara gives for them.
     */
    public abstract static class MascaraWatcher implements TextWatcher {

        private boolean atualizando;

        protected abstract String getMascara(String digitos);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (atualizando) {
                return;
            }
            String digitos = s.toString().replaceAll("[^0-9]", "");
            StringBuilder formatado = new StringBuilder();
            int i = 0;
            for (char c : getMascara(digitos).toCharArray()) {
                if (i >= digitos.length()) {
                    break;
                }
                formatado.append(c == '#' ? digitos.charAt(i++) : c);
            }
            atualizando = true;
            s.replace(0, s.length(), formatado);
            atualizando = false;
        }
    }
}
