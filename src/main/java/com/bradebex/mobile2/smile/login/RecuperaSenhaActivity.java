/*
 * Shows a new RecuperaSenhaSmile inside the container activity, titled with the recuperar_senha
 * string; the dashboard's "Recuperar senha" button opens it.
 */
package com.bradebex.mobile2.smile.login;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;

import com.bradebex.mobile.R;

public class RecuperaSenhaActivity extends ContainerFragActivity {

    @Override
    public FragmentExtended getFragment() {
        return new RecuperaSenhaSmile();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.recuperar_senha);
    }
}
