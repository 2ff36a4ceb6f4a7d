/*
 * Tests the about screen over a configuration stored through ServidorLocal. The first test checks
 * the text built from htmlSobre, the version line, and the token dialog that appears after
 * repeated taps. The second test stores an operator row and checks that the client logo opens its
 * site and that the vendor logo opens WebviewActivity. It then replays that intent to check the
 * page shown.
 */
package br.com.lannevio.configuracao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.lannevio.ServidorLocal;
import br.com.lannevio.noticia.WebviewActivity;
import br.com.lannevio.persistencia.DatabaseHelper;

import com.bradebex.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SobreActivityTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();

    @Test
    public void showsTheAboutTextTheVersionAndTheTokenEveryFifthTap() {
        local.configura("htmlSobre", "<b>Plano</b> Smile");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_versao_configuracao", 7).putString("pref_reg_id", "abc").apply();
        Activity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();

        assertEquals("Sobre", sobre.getTitle());
        // The HTML is rendered, so the bold tag disappears and only "Plano Smile" remains.
        assertEquals("Plano Smile", ((TextView) sobre.findViewById(R.id.textview_about)).getText().toString());
        TextView versao = sobre.findViewById(R.id.textview_version);
        // The configuration number is the 7 written to pref_versao_configuracao above.
        assertEquals("Versão 3.74.0 (402) - Configuração 7", versao.getText().toString());
        // Without mostrarLogoLanneVio in the configuration, the vendor logo stays hidden.
        assertEquals(View.GONE, sobre.findViewById(R.id.layout_logo).getVisibility());
        for (int i = 0; i < 4; i++) {
            versao.performClick();
        }
        // Four taps show no dialog; the fifth shows the token stored under pref_reg_id.
        assertNull(ShadowDialog.getLatestDialog());
        versao.performClick();
        Dialog token = ShadowDialog.getLatestDialog();
        assertEquals("Token: abc", ((TextView) token.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void logosOpenTheOperatorSiteAndTheVendorPage() {
        local.configura("mostrarLogoLanneVio", "true");
        ContentValues operadora = new ContentValues();
        // Key 102 is the id_operadora that the app also sends with the configuration download.
        operadora.put("chave", "102");
        operadora.put("json", "{\"site_url\":\"http://operadora.example\"}");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("operadora", null, operadora);
        Activity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();

        sobre.findViewById(R.id.logo_cliente).performClick();
        // The operator's site_url is passed in the param_url_to_open extra.
        assertEquals("http://operadora.example", shadowOf(sobre).getNextStartedActivity().getStringExtra("param_url_to_open"));
        sobre.findViewById(R.id.layout_logo).performClick();
        Intent intent = shadowOf(sobre).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed into a real WebviewActivity to check its title and the
        // URL its WebView loaded.
        Activity pagina = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("Mobile Saúde", pagina.getTitle());
        assertEquals("http://www.vendor.example", shadowOf((WebView) pagina.findViewById(R.id.simpleWebView)).getLastLoadedUrl());
    }
}
