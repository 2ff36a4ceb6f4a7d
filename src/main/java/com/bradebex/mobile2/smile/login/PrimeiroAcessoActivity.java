/*
 * Hosts the first-access screen: the container activity shows a new PrimeiroAcessoFragSmile and
 * takes its title from the primeiro_acesso string resource.
 */
package com.bradebex.mobile2.smile.login;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;

import com.bradebex.mobile.R;

public class PrimeiroAcessoActivity extends ContainerFragActivity {

    @Override
    public FragmentExtended getFragment() {
        return new PrimeiroAcessoFragSmile();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.primeiro_acesso);
    }
}
