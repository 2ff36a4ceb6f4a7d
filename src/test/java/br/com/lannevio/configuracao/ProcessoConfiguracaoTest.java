/*
 * Tests the configuration download. ServidorHttps answers as config.example, and ServidorLocal
 * answers as the urlBaseServicos the downloaded configuration points to, so the contacts fetch
 * after a download lands there. Processo runs the task without a progress dialog and keeps its
 * result code, and executa waits for that code on the main looper. Each test queues answers, runs
 * the process or the dashboard, and checks the code, the stored rows and the requests made.
 */
package br.com.lannevio.configuracao;

import static br.com.lannevio.ServidorLocal.aguarda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.lannevio.ServidorHttps;
import br.com.lannevio.ServidorLocal;
import br.com.lannevio.dashboard.DashboardActivity;
import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.dao.UsuarioDAO;
import br.com.lannevio.persistencia.po.UsuarioPO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.Actions;
import br.com.lannevio.util.AsynctaskHelper;
import br.com.lannevio.util.CustomizacaoCliente;

import android.net.ConnectivityManager;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessoConfiguracaoTest {

    @Rule
    public ServidorHttps https = new ServidorHttps();
    @Rule
    public ServidorLocal local = new ServidorLocal();

    private final Application app = RuntimeEnvironment.getApplication();

    private String configuracao(String extra) {
        // Wraps the fields as resultado.registros with versao 5. extra is pasted inside registros,
        // so it must begin with a comma, as in ",\"versaoMinimaAndroid\":403".
        return "{\"resultado\":{\"registros\":{\"versao\":5,\"htmlSobre\":\"Olá\",\"urlBaseServicos\":\""
                + local.url("/servicos/") + "\"" + extra + "}}}";
    }

    private static class Processo extends ProcessoConfiguracao {
        Integer resultado;

        Processo() {
            super(RuntimeEnvironment.getApplication(), null);
        }

        @Override
        public boolean getShowProgress() {
            return false;
        }

        @Override
        protected void onPostExecute(Integer resultado) {
            // Stores the code without calling the superclass handler, so the only effect is this
            // field, which executa polls.
            this.resultado = resultado;
        }
    }

    private int executa() throws InterruptedException {
        Processo processo = new Processo();
        AsynctaskHelper.executeAsyncTask(processo);
        // onPostExecute is posted to the main looper, which aguarda idles between its checks.
        aguarda(() -> processo.resultado != null);
        return processo.resultado;
    }

    private long linhas(String tabela) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getReadableDatabase(), tabela);
    }

    @Test
    public void dashboardDownloadsAndStoresTheConfiguration() throws Exception {
        UsuarioTO usuarioTO = new UsuarioTO();
        // Gives the user a recent last-validation date so the test can see the download reset it
        // to 0 below.
        usuarioTO.setDtUltimaValidacao(new Date());
        new UsuarioDAO(app).update(new UsuarioPO(usuarioTO));
        AtomicBoolean avisado = new AtomicBoolean();
        // Flags whether the refresh-configuration broadcast was sent during the download.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisado.set(true);
            }
        }, new IntentFilter(Actions.getRefreshConfiguracao()));
        https.servidor.enqueue(new MockResponse().setBody(configuracao("")));
        local.servidor.enqueue(new MockResponse().setBody("{\"lista\":[{\"id\":\"1\",\"nome\":\"Central\",\"itens\":[{\"idContato\":\"1\",\"valor\":\"0800\"}]}]}"));

        AppCompatActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard starts the download itself; the loading dialog disappearing marks the end
        // of the download.
        aguarda(() -> dashboard.getSupportFragmentManager().findFragmentByTag("DialogCarregando") == null);

        RecordedRequest pedido = https.servidor.takeRequest();
        assertEquals("config.example", pedido.getHeader("Host"));
        assertEquals("/plataforma_beneficiario/rede_credenciada/servicos/versao4/guia-config.php", pedido.getRequestUrl().encodedPath());
        assertEquals("402", pedido.getRequestUrl().queryParameter("appVersion"));
        // versao is 0 because no configuration was stored before this download.
        assertEquals("0", pedido.getRequestUrl().queryParameter("versao"));
        assertEquals("android", pedido.getRequestUrl().queryParameter("plataforma"));
        assertEquals("102", pedido.getRequestUrl().queryParameter("id_operadora"));
        // key is sent even when its value is empty.
        assertEquals("", pedido.getRequestUrl().queryParameter("key"));
        assertEquals("6.0", pedido.getRequestUrl().queryParameter("reduz_carteirinha"));
        // The versao from registros, 5, is kept in preferences.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_versao_configuracao", 0));
        assertEquals("Olá", new CustomizacaoCliente(app).getHtmlSobre());
        assertEquals(0, new UsuarioDAO(app).findUsuario().getDtUltimaValidacao().getTime());
        assertTrue(avisado.get());
        // After a successful download the contacts list is fetched from urlBaseServicos, and its
        // one contact and one item become one row in each table.
        assertEquals("/servicos/busca_todos_contatos.php", local.servidor.takeRequest().getRequestUrl().encodedPath());
        assertEquals(1, linhas("contato"));
        assertEquals(1, linhas("contato_itens"));
    }

    @Test
    public void answerWithoutRegistrosIsInexistenteAndStoresNothing() throws Exception {
        https.servidor.enqueue(new MockResponse().setBody("{\"resultado\":{}}"));
        // An answer without registros gives INEXISTENTE and writes nothing to the configuracao
        // table.
        assertEquals(ProcessoConfiguracao.INEXISTENTE, executa());
        assertEquals(0, linhas("configuracao"));
    }

    @Test
    public void failedDownloadIsErro() throws Exception {
        https.servidor.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ProcessoConfiguracao.ERRO, executa());
    }

    @Test
    public void olderAppIsDesatualizadoWithTheConfigurationStoredAndNoContacts() throws Exception {
        // A minimum of 403 is above the 402 the app sends, so the result is DESATUALIZADO. The
        // configuration is still stored, but no contacts are fetched.
        https.servidor.enqueue(new MockResponse().setBody(configuracao(",\"versaoMinimaAndroid\":403")));
        assertEquals(ProcessoConfiguracao.DESATUALIZADO, executa());
        assertEquals(1, linhas("configuracao"));
        assertEquals(0, local.servidor.getRequestCount());
    }

    @Test
    public void contactsAreFetchedOnlyOnce() throws Exception {
        https.servidor.enqueue(new MockResponse().setBody(configuracao("")));
        https.servidor.enqueue(new MockResponse().setBody(configuracao("")));
        // Only one contacts answer is queued, and it fails. The second run must not ask again, and
        // both runs still return SUCESSO.
        local.servidor.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ProcessoConfiguracao.SUCESSO, executa());
        assertEquals(ProcessoConfiguracao.SUCESSO, executa());
        assertEquals(2, https.servidor.getRequestCount());
        assertEquals(1, local.servidor.getRequestCount());
    }

    @Test
    public void offlineIsSucessoWithoutRequest() throws Exception {
        // With no active network, the process returns SUCESSO without making any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(ProcessoConfiguracao.SUCESSO, executa());
        assertEquals(0, https.servidor.getRequestCount());
    }
}
