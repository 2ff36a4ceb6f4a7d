/*
 * Sends a POST and a GET through the request helper to the local server and checks the fields it
 * adds. The operator id and hash are added in both cases, and the logged-in member's login fields
 * only when utilizaLogin is "S".
 */
package br.com.lannevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.lannevio.ServidorLocal;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Rule
    public ServidorLocal local = new ServidorLocal();

    @Test
    public void postAddsTheOperatorAndTheLoggedInMember() throws Exception {
        local.configura("utilizaLogin", "S");
        ServidorLocal.logado("{\"matricula\":\"123\",\"loginTO\":{\"MATRI\":\"123\",\"LOGIN\":\"ana\",\"ID_SISTEMA_INTERNO\":\"9\",\"META_LOGIN\":\"m\"}}");
        local.servidor.enqueue(new MockResponse().setBody("ok"));
        HashMap<String, String> params = new HashMap<>();
        // The caller passes id_operadora "1", but the request carries "102", so the helper's
        // operator id replaces the caller's value.
        params.put("id_operadora", "1");

        // post returns the response body as a string.
        assertEquals("ok", new RequestHelper(RuntimeEnvironment.getApplication()).post("t", local.url("/p"), params));

        HttpUrl corpo = ServidorLocal.formulario(local.servidor.takeRequest());
        assertEquals("102", corpo.queryParameter("id_operadora"));
        assertEquals("hash-teste", corpo.queryParameter("mshash"));
        // The x_ fields and meta_login come from the logged-in loginTO, and localizador repeats
        // LOGIN.
        assertEquals("123", corpo.queryParameter("x_matricula"));
        assertEquals("ana", corpo.queryParameter("x_login"));
        assertEquals("9", corpo.queryParameter("x_id_sistema_interno"));
        assertEquals("m", corpo.queryParameter("meta_login"));
        assertEquals("ana", corpo.queryParameter("localizador"));
    }

    @Test
    public void getWithoutLoginSendsOnlyTheOperator() throws Exception {
        local.configura("utilizaLogin", "N");
        ServidorLocal.logado("{\"matricula\":\"123\",\"loginTO\":{\"MATRI\":\"123\"}}");
        local.servidor.enqueue(new MockResponse().setBody("ok"));

        // For GET the added fields travel in the URL query, not in a form body.
        new RequestHelper(RuntimeEnvironment.getApplication()).get("t", local.url("/g"), new HashMap<>());

        RecordedRequest pedido = local.servidor.takeRequest();
        assertEquals("102", pedido.getRequestUrl().queryParameter("id_operadora"));
        assertEquals("hash-teste", pedido.getRequestUrl().queryParameter("mshash"));
        // With utilizaLogin "N" no member field is sent, even though a member is logged in.
        assertNull(pedido.getRequestUrl().queryParameter("x_matricula"));
    }
}
