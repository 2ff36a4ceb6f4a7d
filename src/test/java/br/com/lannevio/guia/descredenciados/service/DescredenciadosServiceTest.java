/*
 * Calls the providers service against the local server and renders each round trip as one string:
 * the path, the sorted query parameters, and whatever reached the callback. guarda is passed as
 * both the success and the failure callback, so a parsed answer and an exception land in the same
 * field.
 */
package br.com.lannevio.guia.descredenciados.service;

import static br.com.lannevio.ServidorLocal.*;
import static org.junit.Assert.*;

import br.com.lannevio.ServidorLocal;
import br.com.lannevio.guia.descredenciados.repository.to.*;

import java.util.*;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescredenciadosServiceTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();

    private final FiltrosTO filtros = new FiltrosTO(new Estados.Estado("1", null), new Planos.Plano("2", null),
            new TiposPrestador.TipoPrestador("3", null), new Especialidades.Especialidade("4", null), "5", "6");
    /**
     * volatile because the callback may write this from a thread other than the test thread
     * polling it in aguarda.
     */
    private volatile Object resposta;
    private final Function1<Object, Unit> guarda = r -> {
        resposta = r;
        return Unit.INSTANCE;
    };

    private String pedido() throws Exception {
        aguarda(() -> resposta != null);
        HttpUrl url = local.servidor.takeRequest().getRequestUrl();
        // Putting the query parameters in a TreeSet sorts them, so the expected string does not
        // depend on their order. resposta is appended through its toString.
        String pedido = url.encodedPath() + new TreeSet<>(Arrays.asList(url.query().split("&"))) + resposta;
        // Clearing the field makes the next pedido call wait for a new answer instead of reusing
        // this one.
        resposta = null;
        return pedido;
    }

    @Test
    public void callsGetTheirPathWithTheFiltersAndReadTheAnswer() throws Exception {
        local.configura("msHash", "h");
        logado("{\"matricula\":\"9\",\"idPlano\":\"7\"}");
        for (int i = 0; i < 2; i++) {
            // One answer is queued for each of the two calls. The same body reads as an empty list
            // for planos and as one empty entry for descredenciados.
            local.servidor.enqueue(new MockResponse().setBody("{\"sumario\":{\"descredenciados\":[{}]}}"));
        }
        DescredenciadosService s = new DescredenciadosService();
        s.planos(filtros, guarda, guarda);
        // plano=7 comes from the logged-in record's idPlano, not from the filter. descredenciados
        // sends the filter's values 1 to 5, and the filter's "6" appears in neither request.
        assertEquals("/descredenciados/busca_plano.php[id_estado=1, id_operadora=102, mshash=h, plano=7][]", pedido());
        s.descredenciados(filtros, guarda, guarda);
        assertEquals("/descredenciados/listar_descredenciados.php[id_especialidade=4, id_estado=1, id_operadora=102, id_plano=2, "
                + "id_tipo_prestador=3, mshash=h, nome_prestador=5]"
                + "Sumario(descredenciados=[DescredenciadoSubstituto(bloqueado=null, substituto=null)])", pedido());
    }

    @Test
    public void nullFilterFailsAtOnceWithoutRequest() {
        local.configura();
        // The failure callback is reached before this call returns, since the Throwable is checked
        // without waiting, and no request is made.
        new DescredenciadosService().descredenciados(null, guarda, guarda);
        assertTrue(resposta instanceof Throwable);
        assertEquals(0, local.servidor.getRequestCount());
    }

    @Test
    public void httpErrorFails() throws Exception {
        local.configura();
        local.servidor.enqueue(new MockResponse().setResponseCode(500));
        new DescredenciadosService().estados(filtros, guarda, guarda);
        // With no msHash set, the hash sent is hash-teste. An HTTP 500 reaches the failure
        // callback as retrofit's HttpException.
        assertEquals("/descredenciados/busca_estado.php[id_operadora=102, mshash=hash-teste]"
                + "retrofit2.HttpException: HTTP 500 Server Error", pedido());
    }
}
