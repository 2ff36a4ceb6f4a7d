/*
 * Drives the first-access activity by filling birth date, CPF and two password fields, then
 * clicking send. A valid form is posted to login/criarAcesso and the activity finishes with
 * RESULT_OK. Invalid fields each raise a toast in a fixed order, a missing network shows an alert
 * dialog, and a refused answer lists its critiques and leaves the activity open. The password must
 * never appear in the log.
 */
package com.bradebex.mobile2.smile.login;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.lannevio.ServidorLocal;

import com.bradebex.mobile.R;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrimeiroAcessoFragSmileTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();
    private FragmentActivity activity;

    @Before
    public void abre() {
        local.configura();
        activity = Robolectric.buildActivity(PrimeiroAcessoActivity.class).setup().get();
    }

    /**
     * All four fields are set on every call, so a test can change one value between attempts and
     * reach the next check.
     */
    private void preenche(String nascimento, String cpf, String senha, String confirmacao) {
        ((EditText) activity.findViewById(R.id.edittext_nascimento)).setText(nascimento);
        ((EditText) activity.findViewById(R.id.edittext_documento)).setText(cpf);
        ((EditText) activity.findViewById(R.id.edittext_senha)).setText(senha);
        ((EditText) activity.findViewById(R.id.edittext_senha_confirma)).setText(confirmacao);
    }

    /**
     * Idling lets the toast post before it is read. The result is only the latest toast, so a
     * stale text comes back if no new toast was shown.
     */
    private String toastAoEnviar() {
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createsTheAccessAndFinishes() throws Exception {
        // The button starts disabled and is enabled once every field is filled.
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        preenche("01021990", "52998224725", "s3nha", "s3nha");
        // The CPF is masked while typed into the field, but the request carries only its digits.
        assertEquals("529.982.247-25", ((TextView) activity.findViewById(R.id.edittext_documento)).getText().toString());
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        local.servidor.enqueue(new MockResponse().setBody("{\"status\":true,\"data\":[{}]}"));

        activity.findViewById(R.id.button).performClick();
        // The request runs in the background, so the test polls until the activity finishes.
        aguarda(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        okhttp3.mockwebserver.RecordedRequest pedido = local.servidor.takeRequest();
        assertEquals("/login/criarAcesso", pedido.getPath());
        HttpUrl corpo = ServidorLocal.formulario(pedido);
        assertEquals("52998224725", corpo.queryParameter("documento"));
        // The same number is sent both as documento and as matricula.
        assertEquals("52998224725", corpo.queryParameter("matricula"));
        // The typed "01021990" is read as day, month, year and is sent as the ISO date 1990-02-01.
        assertEquals("1990-02-01", corpo.queryParameter("nascimento"));
        assertEquals("s3nha", corpo.queryParameter("senha"));
        assertEquals("hash-teste", corpo.queryParameter("mshash"));
        assertEquals("102", corpo.queryParameter("id_operadora"));
        // Every captured log line is checked for the password text.
        for (ShadowLog.LogItem linha : ShadowLog.getLogs()) {
            assertFalse(linha.msg, linha.msg.contains("s3nha"));
        }
    }

    @Test
    public void refusesInOrderWithoutSending() {
        // The checks run in order. First the CPF, where 52998224724 differs from the accepted
        // number only in its last digit. Then the password match, then the date's validity (31
        // February does not exist), then its range (year 2999 gets a different message), and
        // finally connectivity. Each preenche fixes the previous failure so the next check is
        // reached.
        preenche("01021990", "52998224724", "s3nha", "outra");
        assertEquals("CPF inválido.", toastAoEnviar());
        preenche("01021990", "52998224725", "s3nha", "outra");
        assertEquals("As senhas não conferem.", toastAoEnviar());
        preenche("31021990", "52998224725", "s3nha", "s3nha");
        assertEquals("Data de nascimento inválida.", toastAoEnviar());
        preenche("01012999", "52998224725", "s3nha", "s3nha");
        assertEquals("Data inválida.", toastAoEnviar());
        // Removing the active network makes the next send show the offline alert dialog instead of
        // a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        preenche("01021990", "52998224725", "s3nha", "s3nha");
        toastAoEnviar();
        DialogFragment offline = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertEquals("Sem conexão com a internet.", ((TextView) offline.getDialog().findViewById(android.R.id.message)).getText().toString());
        // None of the refused attempts reached the server.
        assertEquals(0, local.servidor.getRequestCount());
    }

    @Test
    public void refusedAnswerListsTheCritiques() throws Exception {
        preenche("01021990", "52998224725", "s3nha", "s3nha");
        local.servidor.enqueue(new MockResponse().setBody("{\"status\":false,\"criticaList\":[{\"descricao\":\"Já cadastrado\"}]}"));

        activity.findViewById(R.id.button).performClick();
        // The wait ends only once the dialog has its message view, because the critique text is
        // read from it.
        aguarda(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);

        assertEquals("Já cadastrado", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
