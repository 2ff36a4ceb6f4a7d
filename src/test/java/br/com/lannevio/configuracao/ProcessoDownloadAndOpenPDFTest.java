/*
 * Tests ProcessoDownloadAndOpenPDF against ServidorLocal. baixa gives a plain activity a layout,
 * starts the download of a.pdf with one parameter, and waits until either a toast appears or an
 * activity is started. It then returns the toast text, or null when the file was opened.
 */
package br.com.lannevio.configuracao;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;

import br.com.lannevio.ServidorLocal;
import br.com.lannevio.util.AsynctaskHelper;

import com.bradebex.mobile.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProcessoDownloadAndOpenPDFTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String baixa() throws Exception {
        activity.setContentView(R.layout.ly_list_prestador_consulta);
        AsynctaskHelper.executeAsyncTask(new ProcessoDownloadAndOpenPDF(activity, local.url("/pdf"), Map.of("id", "7"), "a.pdf"));
        // peekNextStartedActivity leaves the intent in place, so the test can still take it later
        // with getNextStartedActivity.
        aguarda(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensTheDownloadedFile() throws Exception {
        local.servidor.enqueue(new MockResponse().setBody("%PDF-1.4"));
        assertNull(baixa());
        // The map's single entry travels as the query string ?id=7.
        assertEquals("/pdf?id=7", local.servidor.takeRequest().getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The file is handed to a viewer as a content URI under the app's fileprovider authority
        // and external_files path.
        assertEquals(Intent.ACTION_VIEW + " application/pdf content://br.com.lannevio.smilesaude.fileprovider/external_files/a.pdf",
                intent.getAction() + " " + intent.getType() + " " + intent.getData());
        // The body is written unchanged to a.pdf in the external files directory.
        assertEquals("%PDF-1.4", Files.readString(new File(activity.getExternalFilesDir(null), "a.pdf").toPath()));
    }

    @Test
    public void offlineToastsOffline() throws Exception {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the task only toasts R.string.offline.
        assertEquals(activity.getString(R.string.offline), baixa());
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        local.servidor.enqueue(new MockResponse().setResponseCode(404));
        // An HTTP 404 from the server gives the fetch-failure toast instead of opening a viewer.
        assertEquals(activity.getString(R.string.na_foi_possivel_buscar_dados_pela_internet), baixa());
    }
}
