/*
 * Checks the card display helper in two ways: the shrink percentage it computes for a portrait
 * screen at several sizes, and how a stored reduction factor resizes an image view and a web view.
 */
package br.com.lannevio.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarteirinhaHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reducesByWidthThenByHeightElseNot() {
        // 320x400 dp gives 12, 320x600 dp gives 6, and 500x600 dp gives 0. The narrow screen is
        // shrunk more when it is also short, and the wider one is not shrunk.
        RuntimeEnvironment.setQualifiers("w320dp-h400dp");
        assertEquals(12f, CarteirinhaHelper.verificaPercentualReducaoDisplayCarteirinha(app, CarteirinhaHelper.PORTRAIT), 0);
        RuntimeEnvironment.setQualifiers("w320dp-h600dp");
        assertEquals(6f, CarteirinhaHelper.verificaPercentualReducaoDisplayCarteirinha(app, CarteirinhaHelper.PORTRAIT), 0);
        RuntimeEnvironment.setQualifiers("w500dp-h600dp");
        assertEquals(0f, CarteirinhaHelper.verificaPercentualReducaoDisplayCarteirinha(app, CarteirinhaHelper.PORTRAIT), 0);
    }

    @Test
    public void storedFactorShrinksTheCard() {
        RuntimeEnvironment.setQualifiers("xhdpi");
        // A factor of 20 is stored under pref_fator_reducao; apply updates the in-memory
        // preferences at once. At xhdpi (2 px per dp) the helper must produce a 720 px image width
        // and a 424 px web view height.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("pref_fator_reducao", 20).apply();
        WebView webView = new WebView(app);
        ImageView imageView = new ImageView(app);
        // Layout params are set up front so the helper has params to change; the 1x1 size is
        // expected to be overwritten.
        imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(1, 1));
        CarteirinhaHelper.ajustaDisplayCarteirinha(app, webView, imageView);
        assertEquals(720, imageView.getLayoutParams().width);
        assertEquals(424, webView.getLayoutParams().height);
    }
}
