package br.com.lannevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.DatabaseHelper;
import br.com.lannevio.persistencia.dao.ConfiguracaoDAO;
import br.com.lannevio.persistencia.po.ConfiguracaoPO;
import br.com.lannevio.util.CustomizacaoCliente;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app's back end on 127.0.0.1: stores a configuration whose base URLs point at this
 * MockWebServer, as the configuration download would.
 */
public class ServidorLocal extends ExternalResource {

    public final MockWebServer servidor = new MockWebServer();

    @Override
    protected void before() throws Exception {
        servidor.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @Override
    protected void after() {
        try {
            servidor.shutdown();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url(String caminho) {
        return servidor.url(caminho).toString();
    }

    /**
     * Stores the configuration, with the given pairs of field and value over the defaults.
     */
    public void configura(String... campos) {
        ObjectNode registros = ProcessoConfiguracao.mapper.createObjectNode()
                .put("versao", 7)
                .put("msHash", "hash-teste")
                .put("urlBaseServicos", url("/servicos/"))
                .put("urlBaseLogin", url("/login/"))
                .put("urlBaseAgendamento", url("/agendamento"))
                .put("urlBaseDescredenciados", url("/descredenciados/"))
                .put("urlPaginaTermosUsoGeral", url("/termos"));
        for (int i = 0; i < campos.length; i += 2) {
            registros.put(campos[i], campos[i + 1]);
        }
        new ConfiguracaoDAO(RuntimeEnvironment.getApplication()).create(new ConfiguracaoPO(7, registros.toString()));
        CustomizacaoCliente.refreshConfiguracao(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores a family-group member, marked as the one logged in.
     */
    public static void logado(String json) throws Exception {
        ContentValues values = new ContentValues();
        values.put("chave", ProcessoConfiguracao.mapper.readTree(json).path("matricula").asText());
        values.put("logado", 1);
        values.put("json", json);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("grupo_familia", null, values);
    }

    /**
     * The form parameters that a POST sent, read as a query.
     */
    public static HttpUrl formulario(RecordedRequest pedido) {
        return HttpUrl.get("http://x/?" + pedido.getBody().readUtf8());
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void aguarda(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 1000 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condicao.getAsBoolean()) {
            throw new AssertionError("a condição não se cumpriu em 10 s");
        }
    }
}
