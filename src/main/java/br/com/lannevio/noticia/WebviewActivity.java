/*
 * Reads both extras from the launching intent in onCreate. The layout is set first because
 * findViewById needs the inflated activity_simple_web_view.
 */
package br.com.lannevio.noticia;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradebex.mobile.R;

/**
 * Shows the page of "param_url_to_open" under the title "param_title".
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        String titulo = getIntent().getStringExtra("param_title");
        // Without the extra, the activity keeps its default title.
        if (titulo != null) {
            setTitle(titulo);
        }
        ((WebView) findViewById(R.id.simpleWebView)).loadUrl(getIntent().getStringExtra("param_url_to_open"));
    }
}
