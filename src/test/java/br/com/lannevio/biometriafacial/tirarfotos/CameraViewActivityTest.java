/*
 * Tests the camera biometry screen against two servers. ServidorHttps plays Cognito and the S3
 * bucket, and ServidorLocal plays the back end that receives the biometry form. prepara clears
 * cached Cognito credentials and stores a configuration and a logged-in member. It also installs a
 * dispatcher that answers the identity calls and records every other HTTPS request as an upload in
 * fotos. The tests tap through the screen and move the paused main looper with anda and espera.
 * They then check the uploads, the form sent and the panels or dialogs shown.
 */
package br.com.lannevio.biometriafacial.tirarfotos;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lannevio.ServidorHttps;
import br.com.lannevio.ServidorLocal;
import br.com.lannevio.dashboard.DashboardActivity;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.bradebex.mobile.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraViewActivityTest {

    /**
     * A back-end answer with status true and one data entry flagged envioEnfileirado; tests that
     * expect a successful send queue it on the local server.
     */
    private static final String ENFILEIRADO = "{\"status\":true,\"data\":[{\"envioEnfileirado\":true}]}";

    @Rule
    public ServidorHttps https = new ServidorHttps();
    @Rule
    public ServidorLocal local = new ServidorLocal();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list because the dispatcher adds entries from MockWebServer threads while
     * the test reads and iterates it.
     */
    private final List<String> fotos = new CopyOnWriteArrayList<>();
    /**
     * volatile because the dispatcher reads it on a server thread after the test thread has set
     * it.
     */
    private volatile int respostaS3 = 200;
    private CameraViewActivity tela;

    @Before
    public void prepara() throws Exception {
        // Drops any cached identity and credentials, so the SDK has to ask the dispatcher below
        // for them again.
        new CognitoCachingCredentialsProvider(app, "YOUR_IDENTITY_POOL_ID", Regions.US_EAST_1).clear();
        local.configura();
        // Member 123 with LOGIN ana; the upload test expects "ana" as one part value in the
        // biometry form.
        ServidorLocal.logado("{\"matricula\":\"123\",\"loginTO\":{\"MATRI\":\"123\",\"LOGIN\":\"ana\",\"ID_SISTEMA_INTERNO\":\"9\"}}");
        https.servidor.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest pedido) {
                // String.valueOf turns a missing header into the text "null", so a request without
                // X-Amz-Target falls through to the upload branch instead of throwing.
                String alvo = String.valueOf(pedido.getHeader("X-Amz-Target"));
                if (alvo.endsWith(".GetId")) {
                    return new MockResponse().setBody("{\"IdentityId\":\"us-east-1:a\"}");
                }
                if (alvo.endsWith(".GetCredentialsForIdentity")) {
                    // Expiration is in epoch seconds, one hour ahead of now, so the credentials
                    // count as still valid while the test runs.
                    return new MockResponse().setBody("{\"IdentityId\":\"us-east-1:a\",\"Credentials\":{\"AccessKeyId\":\"k\",\"SecretKey\":\"s\","
                            + "\"SessionToken\":\"t\",\"Expiration\":" + (System.currentTimeMillis() / 1000 + 3600) + "}}");
                }
                // aws-chunked: the JPEG (FF D8 FF) follows the chunk header
                boolean jpeg = pedido.getBody().readByteString().hex().contains("0d0affd8ff");
                // Each entry looks like "PUT ms-temporario.s3.amazonaws.com/<key>.jpg true"; the
                // tests match this shape and cut the key out of it.
                fotos.add(pedido.getMethod() + " " + pedido.getHeader("Host") + pedido.getPath() + " " + jpeg);
                // A test can set respostaS3 to make every upload fail. The ETag header is part of
                // a normal S3 PUT answer.
                return new MockResponse().setResponseCode(respostaS3).setHeader("ETag", "\"e\"");
            }
        });
    }

    private static void anda(long ms) {
        // idleFor advances the clock of the paused main looper and runs the posted and delayed
        // work that falls due up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs network and animations until the condition holds. */
    private static void espera(BooleanSupplier condicao) throws InterruptedException {
        // Each check first advances the clock by 10 ms, so delayed UI work keeps moving. Between
        // checks, aguarda sleeps so network replies can arrive.
        aguarda(() -> {
            anda(10);
            return condicao.getAsBoolean();
        });
    }

    /** Opens the screen, sends the app to the background and brings it back. */
    private void abre(boolean camera) {
        if (camera) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // The pause, stop, restart and resume cycle means every assertion runs after the screen
        // has been sent to the background and brought back.
        tela = Robolectric.buildActivity(CameraViewActivity.class).setup().pause().stop().restart().resume().get();
    }

    private View vista(int id) {
        return tela.findViewById(id);
    }

    private int visivel(int id) {
        return vista(id).getVisibility();
    }

    private static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }

    private String aberta() {
        // Consumes the next started intent. If nothing new was started it returns null, and
        // reading its component fails.
        return shadowOf(tela).getNextStartedActivity().getComponent().getClassName();
    }

    private void toca() {
        vista(R.id.btnTakePicture).performClick();
        // Advances 300 ms so the delayed work posted by the tap runs before the test inspects the
        // screen.
        anda(300);
    }

    private void tiraFotos() throws InterruptedException {
        abre(true);
        toca();
        // The first tap only closes the instructions panel; the three taps in the loop are the
        // photos.
        assertEquals(View.GONE, visivel(R.id.llIntrucoesBiometria));
        String[] instrucoes = {"Olhe para a câmera", "Vire o rosto para a direita", "Vire o rosto para a esquerda"};
        ProgressBar anel = tela.findViewById(R.id.progress);
        for (int passo = 1; passo <= 3; passo++) {
            assertEquals("Passo " + passo, texto(vista(R.id.txtPassoBiometria)));
            assertEquals(instrucoes[passo - 1], texto(vista(R.id.txtInfoPassoBiometria)));
            toca();
            int feitas = passo;
            // feitas copies passo because the lambda needs an effectively final value. The ring
            // must reach 34, then 68, then min(100, 102) = 100.
            espera(() -> anel.getProgress() == Math.min(100, 34 * feitas));
        }
    }

    @Test
    public void takesThreePhotosUploadsThemAndSendsTheBiometry() throws Exception {
        // Queued before the photos so the biometry POST that follows the three uploads gets this
        // answer.
        local.servidor.enqueue(new MockResponse().setBody(ENFILEIRADO));
        tiraFotos();
        espera(() -> visivel(R.id.llEnviaImagens) == View.VISIBLE);
        // takeRequest returns the first request the local server received, which must be the
        // biometry send.
        RecordedRequest envio = local.servidor.takeRequest();
        assertEquals("/servicos/envia_biometria.php", envio.getPath());
        String corpo = envio.getBody().readUtf8();
        // In multipart bodies a blank line ends a part's headers, so "\r\n\r\nana\r\n" means one
        // part's value is exactly the login.
        assertTrue(corpo, corpo.contains("\r\n\r\nana\r\n"));
        assertEquals(3, fotos.size());
        for (String foto : fotos) {
            assertTrue(foto, foto.matches("PUT ms-temporario\\.s3\\.amazonaws\\.com/br\\.com\\.lannevio\\.smilesaude/[-0-9a-f]{36}\\.jpg true"));
            // The text between the first '/' and the last space is the object key, e.g.
            // "br.com.lannevio.smilesaude/<uuid>.jpg". The form must carry each key as a part
            // value.
            assertTrue(corpo, corpo.contains("\r\n\r\n" + foto.substring(foto.indexOf('/') + 1, foto.lastIndexOf(' ')) + "\r\n"));
        }
        RecyclerView miniaturas = tela.findViewById(R.id.rcvPictures);
        // All three thumbnails are laid out as children, so each one's finished mark can be
        // checked.
        assertEquals(3, miniaturas.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, miniaturas.getChildAt(i).findViewById(R.id.imgFinalizado).getVisibility());
        }
        vista(R.id.btnConcluir).performClick();
        assertEquals(DashboardActivity.class.getName(), aberta());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void refusedCameraShowsAccessDeniedPanelAndGrantButton() {
        abre(false);
        assertEquals(View.INVISIBLE, visivel(R.id.constraintTakePicture));
        assertEquals(View.VISIBLE, visivel(R.id.llAcessoNegado));
        assertEquals("Acesso à câmera negado.", texto(vista(R.id.txtInfoFotoBiometria)));

        vista(R.id.btnConcederAcesso).performClick();
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, pedido.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, visivel(R.id.constraintTakePicture));
    }

    @Test
    public void failedUploadIsResentThreeTimesThenShowsErrorSending() throws Exception {
        // Every S3 PUT now answers 403.
        respostaS3 = 403;
        abre(true);
        toca();
        // Only two taps: one closes the instructions and one takes a single photo, whose failing
        // upload starts the resends.
        toca();
        espera(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog erro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Erro no envio", texto(erro.findViewById(androidx.appcompat.R.id.alertTitle)));
        // Four uploads: the first attempt at that one photo plus three resends.
        assertEquals(4, fotos.size());
        assertEquals(View.VISIBLE, visivel(R.id.llIntrucoesBiometria));

        erro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // anda(0) runs the work the click posted on the looper without moving the clock, before
        // the started activity is read.
        anda(0);
        assertEquals(DashboardActivity.class.getName(), aberta());
    }

    @Test
    public void sendAnsweredWithNoDataOffersToSendAgain() throws Exception {
        // The first send gets no data and the second gets the queued success; the retry offered by
        // the dialog consumes the second.
        local.servidor.enqueue(new MockResponse().setBody("{\"status\":true,\"data\":null}"));
        local.servidor.enqueue(new MockResponse().setBody(ENFILEIRADO));
        tiraFotos();
        espera(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog tentar = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.falha_acesso_servidor), texto(tentar.findViewById(android.R.id.message)));
        assertEquals(View.GONE, visivel(R.id.llEnviaImagens));

        tentar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> visivel(R.id.llEnviaImagens) == View.VISIBLE);
        // Two requests, the failed send and its resend; the uploads went to the HTTPS server and
        // are not counted here.
        assertEquals(2, local.servidor.getRequestCount());
    }
}
