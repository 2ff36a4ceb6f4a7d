/*
 * Starts the terms web view activity with a configured button text, then checks that this text
 * becomes the action bar title and that the web view loads the terms page from the local server.
 */
package br.com.lannevio.guia.detalhe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import br.com.lannevio.ServidorLocal;

import com.bradebex.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InconsistenciaWebViewActivityTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();

    @Test
    public void loadsTheTermsPageUnderTheConfiguredTitle() {
        local.configura("txtBotaoTermoUsoInconsistencia", "Termos gerais");
        InconsistenciaWebViewActivity tela = Robolectric.buildActivity(InconsistenciaWebViewActivity.class).setup().get();
        assertEquals("Termos gerais", tela.getSupportActionBar().getTitle());
        // local.url builds the absolute URL on the mock server, so the activity must load the path
        // "/termos".
        assertEquals(local.url("/termos"), shadowOf((WebView) tela.findViewById(R.id.simpleWebView)).getLastLoadedUrl());
    }
}
