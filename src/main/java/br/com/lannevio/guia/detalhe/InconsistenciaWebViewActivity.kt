/*
 * Shows, in a WebView, the page whose URL CustomizacaoCliente gives as urlPaginaTermosUsoGeral.
 * open starts the screen with no extras. onCreate then titles the action bar, configures the
 * WebView and loads the URL, and the up arrow simply closes the screen.
 */
package br.com.lannevio.guia.detalhe

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import br.com.lannevio.util.CustomizacaoCliente

import com.bradebex.mobile.R

class InconsistenciaWebViewActivity : AppCompatActivity() {

    private var mCustomizacaoCliente: CustomizacaoCliente? = null

    companion object {
        @JvmStatic
        fun open(context: Context) {
            val i = Intent(context, InconsistenciaWebViewActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web_view)
        mCustomizacaoCliente = CustomizacaoCliente(this)
        val actionBar = supportActionBar

        // The title falls back to the termos_de_uso string when the customization gives no text.
        actionBar?.let { ab ->
            ab.title =
                mCustomizacaoCliente?.txtBotaoTermoUsoInconsistencia
                ?: getString(R.string.termos_de_uso)

            ab.setDisplayHomeAsUpEnabled(true)
        }

        // JavaScript and multiple-window support are turned on, and zoom controls off, before the
        // load below, so the first page load already uses them.
        findViewById<WebView>(R.id.simpleWebView)?.let {
            it.settings?.let { s ->
                s.builtInZoomControls = false
                s.loadWithOverviewMode = true
                s.javaScriptEnabled = true
                s.setSupportMultipleWindows(true);
            }
        }
        findViewById<WebView>(R.id.simpleWebView)?.loadUrl(mCustomizacaoCliente?.urlPaginaTermosUsoGeral)
    }

    /**
     * Closes this screen instead of going to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return false
    }
}
