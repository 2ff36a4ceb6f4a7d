/*
 * Exercises the patient contact confirmation dialog under Robolectric. A logged-in patient is
 * stored and also passed as the fragment argument, and the dialog is shown in a bare activity.
 * Each test types a phone and an e-mail and clicks the button. A valid pair must be posted as a
 * form to the atualizaPaciente route and must update the stored logged-in record, while invalid
 * input only raises a toast and sends nothing. The ServidorLocal rule supplies both the
 * configuration and the mock HTTP server.
 */
package br.com.lannevio.consulta.paciente;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.lannevio.ServidorLocal;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;

import com.bradebex.mobile.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmacaoPacienteFragTest {

    /**
     * The same JSON is both the logged-in record and, once parsed by the shared mapper, the
     * fragment argument, so the expected PAC_MAT "123" and ID_SISTEMA_INTERNO "9" come from here.
     * The stored phone 8133334444 is what the field shows formatted as "(81) 3333-4444".
     */
    private static final String PACIENTE = "{\"nome\":\"Ana\",\"matricula\":\"123\",\"matriculaAntiga\":\"old\",\"telefone\":\"8133334444\","
            + "\"email\":\"ana@mail.example\",\"loginTO\":{\"ID_SISTEMA_INTERNO\":\"9\"}}";

    @Rule
    public ServidorLocal local = new ServidorLocal();
    private ConfirmacaoPacienteFrag frag;

    @Before
    public void mostra() throws Exception {
        // The theme color has to be configured before the dialog is shown, because the header test
        // expects its background color to be red.
        local.configura("fontColorTheme", "#FF0000");
        ServidorLocal.logado(PACIENTE);
        Bundle args = new Bundle();
        args.putParcelable("GrupoFamiliaTOParam", ProcessoConfiguracao.mapper.readValue(PACIENTE, GrupoFamiliaTO.class));
        frag = new ConfirmacaoPacienteFrag();
        frag.setArguments(args);
        // show commits the dialog asynchronously, so the main looper is idled right after; until
        // then getView would still be null.
        frag.show(Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager(), ConfirmacaoPacienteFrag.TAG_FRAG);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirma(String telefone, String email) {
        ((EditText) frag.getView().findViewById(R.id.edittext_telefone)).setText(telefone);
        ((EditText) frag.getView().findViewById(R.id.edittext_mail)).setText(email);
        frag.getView().findViewById(R.id.button).performClick();
    }

    @Test
    public void storesAndSendsTheConfirmedContacts() throws Exception {
        TextView header = frag.getView().findViewById(R.id.textview_header);
        assertEquals(Color.RED, ((GradientDrawable) header.getBackground()).getColor().getDefaultColor());
        assertEquals("(81) 3333-4444", ((TextView) frag.getView().findViewById(R.id.edittext_telefone)).getText().toString());
        local.servidor.enqueue(new MockResponse());

        List<Runnable> tarefas = new ArrayList<>();
        // Capturing the executor stops the AsyncTask from running on its own, so the test decides
        // when the background request runs: after the looper has drained the dismissal.
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        confirma("81999998888", "nova@mail.example");
        // the dialog is removed before the task runs
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the captured task on the test thread; index 0 relies on the click having queued
        // exactly one task.
        tarefas.get(0).run();
        aguarda(() -> local.servidor.getRequestCount() == 1);

        RecordedRequest pedido = local.servidor.takeRequest();
        assertEquals("/agendamento?route=webservice/routing/atualizaPaciente", pedido.getPath());
        HttpUrl corpo = ServidorLocal.formulario(pedido);
        assertEquals("81999998888", corpo.queryParameter("PAC_TEL"));
        assertEquals("nova@mail.example", corpo.queryParameter("PAC_EMAIL"));
        assertEquals("123", corpo.queryParameter("PAC_MAT"));
        assertEquals("9", corpo.queryParameter("ID_SISTEMA_INTERNO"));
        // Reads back the logged-in record from the database to prove the dialog saved the same new
        // values it sent.
        GrupoFamiliaTO salvo = new GrupoFamiliaDAO(RuntimeEnvironment.getApplication()).findLogado();
        assertEquals("81999998888", salvo.getTelefone());
        assertEquals("nova@mail.example", salvo.getEmail());
    }

    @Test
    public void shortPhoneOrBadEmailSendNothing() {
        // "813333444" has nine digits, one short of the ten in the stored phone, so the phone
        // check fails; "ana@" then fails the e-mail check. Neither attempt reaches the server, so
        // the request count stays 0.
        confirma("813333444", "ana@mail.example");
        assertEquals("Número de telefone inválido. Verifique se colocou o DDD corretamente.", ShadowToast.getTextOfLatestToast());
        confirma("8133334444", "ana@");
        assertEquals("E-mail inválido.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, local.servidor.getRequestCount());
    }
}
