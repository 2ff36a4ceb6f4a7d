/*
 * Drives the password recovery activity by typing a CPF and birth date and clicking send. Server
 * outcomes appear in a dialog fragment tagged AlertDialogFragment. Success names the e-mail from
 * the answer, an empty data list falls back to "cadastrado", and a server error gets a generic
 * message. Blank or impossible input is refused before any request, and pressing OK on the success
 * dialog finishes the activity.
 */
package com.bradebex.mobile2.smile.login;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.lannevio.ServidorLocal;

import com.bradebex.mobile.R;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecuperaSenhaSmileTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();
    private FragmentActivity activity;

    @Before
    public void abre() {
        local.configura();
        activity = Robolectric.buildActivity(RecuperaSenhaActivity.class).setup().get();
    }

    /**
     * The fragment is added after the background call returns, so the helper polls for it, then
     * idles so its dialog exists before it is returned.
     */
    private AlertDialog envia(String cpf, String nascimento) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edittext_cpf)).setText(cpf);
        ((EditText) activity.findViewById(R.id.edittext_data)).setText(nascimento);
        activity.findViewById(R.id.button).performClick();
        aguarda(() -> activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        return (AlertDialog) dialog.getDialog();
    }

    private static String mensagem(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void sendsTheRecoveryAndFinishesOnOk() throws Exception {
        // The first data entry's emailBeneficiario is the address expected in the message.
        local.servidor.enqueue(new MockResponse().setBody("{\"status\":true,\"data\":[{\"emailBeneficiario\":\"ana@mail.example\"}]}"));

        AlertDialog dialog = envia("52998224725", "01021990");

        assertEquals("As instruções para recuperar a senha foram enviadas para o e-mail ana@mail.example.", mensagem(dialog));
        RecordedRequest pedido = local.servidor.takeRequest();
        assertEquals("/login/recuperarSenha", pedido.getPath());
        HttpUrl corpo = ServidorLocal.formulario(pedido);
        assertEquals("52998224725", corpo.queryParameter("documento"));
        // The typed day-month-year date is sent as ISO, like in first access.
        assertEquals("1990-02-01", corpo.queryParameter("nascimento"));
        // Pressing the positive button, then idling, must leave the activity finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankFieldOrBadDateSendNothing() {
        // Validation messages are shown without any background work, so the latest dialog is read
        // at once with no wait. A blank form is refused first, then 31 February as a date.
        activity.findViewById(R.id.button).performClick();
        assertEquals("Preencha todos os campos.", mensagem(ShadowDialog.getLatestDialog()));
        ((EditText) activity.findViewById(R.id.edittext_cpf)).setText("52998224725");
        ((EditText) activity.findViewById(R.id.edittext_data)).setText("31021990");
        activity.findViewById(R.id.button).performClick();
        assertEquals("Data inválida.", mensagem(ShadowDialog.getLatestDialog()));
        assertEquals(0, local.servidor.getRequestCount());
    }

    @Test
    public void emptyListSaysCadastrado() throws Exception {
        local.servidor.enqueue(new MockResponse().setBody("{\"status\":true,\"data\":[]}"));
        // With an empty data list there is no address to show, so the message says "cadastrado".
        assertEquals("As instruções para recuperar a senha foram enviadas para o e-mail cadastrado.", mensagem(envia("52998224725", "01021990")));
    }

    @Test
    public void serverFailureSaysSo() throws Exception {
        local.servidor.enqueue(new MockResponse().setResponseCode(500));
        // An HTTP 500 gives the generic message asking the user to try again.
        assertEquals("Não foi possível acessar o servidor. Tente novamente.", mensagem(envia("52998224725", "01021990")));
    }
}
