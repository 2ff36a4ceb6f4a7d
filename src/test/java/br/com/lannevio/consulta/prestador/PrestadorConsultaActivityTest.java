/*
 * Opens the provider search activity with a filter parsed from JSON and checks three things: the
 * form it posts to the prestadorDisponivel route, how the returned providers are shown, and what
 * tapping a row does. Each test enqueues one answer. abre then waits until either a dialog has
 * appeared after the request or the progress view is gone, so assertions run only after the
 * background load has settled. parametros takes that single request and decodes its form body.
 */
package br.com.lannevio.consulta.prestador;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lannevio.ServidorLocal;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.consulta.AgendaConsultaActivity;
import br.com.lannevio.consulta.PesquisaConsultaFiltroTO;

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
public class PrestadorConsultaActivityTest {

    /**
     * FILTRO is left open: it ends with a comma, and each test appends its remaining fields plus
     * the closing brace. The date 2026-12-20T12:00 UTC is expected as DATA_DE "2026/12/20", and
     * idPlanoJson 77 as CONV_ID.
     */
    private static final String FILTRO = "{\"data\":\"2026-12-20T12:00:00.000+0000\",\"nome\":\"Ana\","
            + "\"pacienteTO\":{\"idPlanoJson\":\"77\",\"matricula\":\"123\",\"matriculaAntiga\":\"old\"},";

    @Rule
    public ServidorLocal local = new ServidorLocal();

    @Before
    public void configura() throws Exception {
        local.configura();
        // The logged-in record is where the ID_SISTEMA_INTERNO "9" expected in the request comes
        // from.
        ServidorLocal.logado("{\"matricula\":\"123\",\"loginTO\":{\"ID_SISTEMA_INTERNO\":\"9\"}}");
    }

    private Activity abre(String filtro, String resposta) throws Exception {
        local.servidor.enqueue(new MockResponse().setBody(resposta));
        Intent intent = new Intent().putExtra("filtroPesquisaConsultaTO",
                ProcessoConfiguracao.mapper.readValue(FILTRO + filtro, PesquisaConsultaFiltroTO.class));
        Activity activity = Robolectric.buildActivity(PrestadorConsultaActivity.class, intent).setup().get();
        // && binds tighter than ||, so the wait ends either when a dialog follows the request
        // (refused search or row alert) or when the spinner is hidden after a list loads.
        aguarda(() -> local.servidor.getRequestCount() == 1 && ShadowDialog.getLatestDialog() != null
                || activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    private HttpUrl parametros() throws InterruptedException {
        RecordedRequest pedido = local.servidor.takeRequest();
        assertEquals("/agendamento?route=webservice/routing/prestadorDisponivel", pedido.getPath());
        return ServidorLocal.formulario(pedido);
    }

    @Test
    public void listsTheProvidersAndOpensTheScheduleOfOneWithoutAlert() throws Exception {
        Activity activity = abre("\"especialidadeConsultaTO\":{\"id\":\"5\",\"idProcedimento\":\"50\"},\"localConsultaTO\":{\"id\":\"3\"}}",
                "{\"status\":true,\"alertaList\":[{\"descricao\":\"Atenção\"}],\"registros\":[{\"nmPrestador\":\"Dr. Ana\",\"cidade\":\"Recife\","
                        + "\"estado\":\"PE\",\"bairro\":\"Boa Vista\",\"dtProximo\":\"2026-12-21T14:30:00\",\"qtHorario\":3},"
                        + "{\"nmPrestador\":\"Dr. Beto\",\"alerta\":\"Agenda fechada\",\"qtHorario\":1}]}");

        HttpUrl parametros = parametros();
        // Each pair checks one field, and the field name is the assertion message so a failure
        // names it. With no programme, PROMO is "N", and PRE_ID and PROG_ID are sent empty rather
        // than left out.
        for (String[] par : new String[][]{{"id_operadora", "102"}, {"ID_SISTEMA_INTERNO", "9"}, {"DATA_DE", "2026/12/20"},
                {"CONV_ID", "77"}, {"PAC_MATR", "123"}, {"PAC_MATR_ANTIGO", "old"}, {"PRE_NOME", "Ana"}, {"ESP_ID", "5"},
                {"PROC_ID", "50"}, {"UNI_ATE_ID", "3"}, {"PROMO", "N"}, {"PRE_ID", ""}, {"PROG_ID", ""}}) {
            assertEquals(par[0], par[1], parametros.queryParameter(par[0]));
        }
        // One card is expected, matching the single entry in alertaList.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.card_container)).getChildCount());
        ListView lista = activity.findViewById(android.R.id.list);
        // Rows are requested straight from the adapter rather than from layout. Row 0 joins
        // bairro, cidade and estado as "Boa Vista - Recife, PE", takes "14:30h" from dtProximo,
        // and uses the plural because qtHorario is 3.
        View linha = lista.getAdapter().getView(0, null, lista);
        assertEquals("Boa Vista - Recife, PE", ((TextView) linha.findViewById(R.id.textview_end)).getText().toString());
        assertEquals("14:30h", ((TextView) linha.findViewById(R.id.textview_hora)).getText().toString());
        assertEquals("+ 3 horários", ((TextView) linha.findViewById(R.id.textview_quantidade)).getText().toString());
        // Passing the first row back as convertView for item 1 checks that binding overwrites old
        // content: qtHorario 1 gives the singular, and the time is cleared because Dr. Beto has no
        // dtProximo.
        lista.getAdapter().getView(1, linha, lista);
        assertEquals("+ 1 horário", ((TextView) linha.findViewById(R.id.textview_quantidade)).getText().toString());
        assertEquals("", ((TextView) linha.findViewById(R.id.textview_hora)).getText().toString());

        // A row that has alerta text shows it in a dialog and starts no activity.
        lista.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Agenda fechada", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        lista.performItemClick(null, 0, 0);
        // The intent started by tapping row 0 is fed to the schedule activity, whose title must be
        // the provider name.
        Activity agenda = Robolectric.buildActivity(AgendaConsultaActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Dr. Ana", agenda.getTitle());
    }

    @Test
    public void programmeSearchSendsTheChosenOffer() throws Exception {
        // With usaPrograma the programme specialty and its selected offer replace the plain
        // specialty. PROMO becomes "S", and the offer ids fill PROC_ID, UNI_ATE_ID, PRE_ID,
        // DISP_ID, PROG_ID and EVENTO_ID.
        abre("\"usaPrograma\":true,\"especialidadeProgramaTO\":{\"id\":\"8\",\"promocaoSaudeTOSelecionado\":{\"idProcedimentoPromocao\":\"p\","
                + "\"idLocal\":\"l\",\"idPrestador\":\"pr\",\"idDisponibilidade\":\"d\",\"idPrograma\":\"g\",\"eventoId\":\"e\"}}}", "{\"status\":true}");

        HttpUrl parametros = parametros();
        for (String[] par : new String[][]{{"ESP_ID", "8"}, {"PROC_ID", "p"}, {"UNI_ATE_ID", "l"}, {"PROMO", "S"},
                {"PRE_ID", "pr"}, {"DISP_ID", "d"}, {"PROG_ID", "g"}, {"EVENTO_ID", "e"}}) {
            assertEquals(par[0], par[1], parametros.queryParameter(par[0]));
        }
    }

    @Test
    public void refusedSearchShowsTheCritiques() throws Exception {
        // With status false the critique descriptions appear in a dialog, and that dialog is also
        // what lets abre stop waiting.
        abre("\"especialidadeConsultaTO\":{\"id\":\"5\"}}", "{\"status\":false,\"criticaList\":[{\"descricao\":\"Sem agenda\"}]}");
        assertEquals("Sem agenda", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
