/*
 * Replaces the activity's print service with a PrintManager backed by a proxy that records the
 * arguments of every call. The test then asks the helper to print a web view and inspects the
 * recorded job: its name, the adapter wrapped inside it, and its page size.
 */
package br.com.lannevio.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.print.*;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PDFHelperTest {

    @Test
    public void handsThePagePrintAdapterToPrintManagerUnderAppNameAndTitleInLandscape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object[]> trabalhos = new ArrayList<>();
        // Every proxied method stores its arguments and returns null; add always returns true, so
        // both branches give null.
        IPrintManager sistema = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, metodo, args) -> trabalhos.add(args) ? null : null);
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                .setSystemService(Context.PRINT_SERVICE, new PrintManager(activity, sistema, 0, 0));
        // This adapter serves only as an object to find again by identity.
        PrintDocumentAdapter adaptador = new PrintFileDocumentAdapter(activity, new File("a"), new PrintDocumentInfo.Builder("a").build());

        // The anonymous WebView returns the known adapter, so it can be traced into the wrapper
        // that PrintManager hands to the service.
        assertTrue(new PDFHelper().shareHtmlToPDF(activity, new WebView(activity) {
            @Override
            public PrintDocumentAdapter createPrintDocumentAdapter(String nome) {
                return adaptador;
            }
        }, null, "Boleto", true));
        // The job name is the app name, a space, then the title passed in.
        assertEquals("Smile Saúde Boleto", trabalhos.get(0)[0]);
        // PrintManager wraps the adapter, so its mDocumentAdapter field is read by reflection to
        // confirm it holds the same instance.
        assertSame(adaptador, ReflectionHelpers.getField(trabalhos.get(0)[1], "mDocumentAdapter"));
        // The final true argument leads to A4 in landscape.
        assertEquals(PrintAttributes.MediaSize.ISO_A4.asLandscape(), ((PrintAttributes) trabalhos.get(0)[2]).getMediaSize());
    }
}
