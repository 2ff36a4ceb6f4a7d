/*
 * Fetches the filter lists and results of the descredenciados guide from a remote PHP API through
 * Retrofit. Each public method first checks that a FiltrosTO is present. It then copies the
 * choices made so far into a flat query map, lets RequestHelper add its default parameters, and
 * enqueues the matching Services call, passing the unwrapped payload to onSuccess or the error to
 * onFailure. The calls form a cascade: each step sends more filters than the one before, from
 * state through plan, provider type, specialty and name, up to a single provider id.
 */
package br.com.lannevio.guia.descredenciados.service

import android.util.Log

import br.com.lannevio.Application
import br.com.lannevio.guia.descredenciados.repository.to.Descredenciados
import br.com.lannevio.guia.descredenciados.repository.to.Especialidades
import br.com.lannevio.guia.descredenciados.repository.to.Estados
import br.com.lannevio.guia.descredenciados.repository.to.FiltrosTO
import br.com.lannevio.guia.descredenciados.repository.to.Planos
import br.com.lannevio.guia.descredenciados.repository.to.PrestadorDetalhes
import br.com.lannevio.guia.descredenciados.repository.to.TiposPrestador
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.RequestHelper
import br.com.lannevio.util.ServiceBase
import br.com.lannevio.util.extension.enqueue

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

class DescredenciadosService {

    /**
     * Built once per instance, when the instance is created, against the base URL that
     * CustomizacaoCliente gives for descredenciados. Every method below shares it.
     */
    private val service: Services = ServiceBase.instance(
        Application.getAppContext(),
        CustomizacaoCliente(Application.getAppContext()).urlBaseDescredenciados,
        Services::class.java
    )

    /**
     * Only the null check reads filtros. The request carries just the default parameters, so the
     * state list never depends on earlier choices.
     */
    fun estados(
        filtros: FiltrosTO?,
        onSuccess: (List<Estados.Estado>) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        // A null filtros fails synchronously: onFailure runs on the caller's thread before any
        // request is made, and its Unit result is returned. The methods below follow the same
        // rule.
        if (filtros == null) {
            Log.e("Service - Estados", "Filtros inválidos")
            return onFailure(Throwable("Filtros inválidos"))
        }

        val parameters = hashMapOf<String, String>()
        RequestHelper(Application.getAppContext()).addDefaultParameters(parameters)

        service.estados(parameters).enqueue(
            { onSuccess(it.estados) },
            { onFailure(it) }
        )
    }

    fun planos(
        filtros: FiltrosTO?,
        onSuccess: (List<Planos.Plano>) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        if (filtros == null) {
            Log.e("Service - Planos", "Filtros inválidos")
            return onFailure(Throwable("Filtros inválidos"))
        }

        // The plan sent here is the logged-in member's own plan from GrupoFamiliaDAO, not a plan
        // chosen in the filters.
        val logado = GrupoFamiliaDAO(Application.getAppContext()).findLogado()
        // With nobody logged in, the plano key is still sent, with an empty value.
        val plano: String = if (logado != null) logado.idPlano else ""

        val parameters = hashMapOf<String, String>()
        // orEmpty keeps the key present even when nothing was chosen. For example, with no state
        // selected the request carries id_estado with an empty value.
        parameters["id_estado"] = filtros.estado?.id.orEmpty()
        // This endpoint reads the member's plan under the key plano, while the later calls send
        // the chosen plan as id_plano.
        parameters["plano"] = plano
        // Called after the filter keys are set, so any key that RequestHelper writes under the
        // same name replaces the value put above.
        RequestHelper(Application.getAppContext()).addDefaultParameters(parameters)

        service.planos(parameters).enqueue(
            { onSuccess(it.planos) },
            { onFailure(it) }
        )
    }

    /**
     * Narrows by the chosen state and plan; a missing one is sent as an empty value rather than
     * left out.
     */
    fun tiposPrestador(
        filtros: FiltrosTO?,
        onSuccess: (List<TiposPrestador.TipoPrestador>) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        if (filtros == null) {
            Log.e("Service - TipoPrestador", "Filtros inválidos")
            return onFailure(Throwable("Filtros inválidos"))
        }

        val parameters = hashMapOf<String, String>()
        parameters["id_estado"] = filtros.estado?.id.orEmpty()
        parameters["id_plano"] = filtros.plano?.id.orEmpty()
        RequestHelper(Application.getAppContext()).addDefaultParameters(parameters)

        service.tiposPrestador(parameters).enqueue(
            { onSuccess(it.tiposPrestador) },
            { onFailure(it) }
        )
    }

    /**
     * Adds the chosen provider type to the state and plan filters.
     */
    fun especialidades(
        filtros: FiltrosTO?,
        onSuccess: (List<Especialidades.Especialidade>) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        if (filtros == null) {
            Log.e("Service - Especial", "Filtros inválidos")
            return onFailure(Throwable("Filtros inválidos"))
        }

        val parameters = hashMapOf<String, String>()
        parameters["id_estado"] = filtros.estado?.id.orEmpty()
        parameters["id_plano"] = filtros.plano?.id.orEmpty()
        parameters["id_tipo_prestador"] = filtros.tipoPrestador?.id.orEmpty()
        RequestHelper(Application.getAppContext()).addDefaultParameters(parameters)

        service.especialidades(parameters).enqueue(
            { onSuccess(it.especialidades) },
            { onFailure(it) }
        )
    }

    /**
     * Sends all four selections plus the typed provider name, and hands back the response's
     * sumario rather than a list.
     */
    fun descredenciados(
        filtros: FiltrosTO?,
        onSuccess: (Descredenciados.Sumario) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        if (filtros == null) {
            Log.e("Service - descred", "Filtros inválidos")
            return onFailure(Throwable("Filtros inválidos"))
        }

        val parameters = hashMapOf<String, String>()
        parameters["id_estado"] = filtros.estado?.id.orEmpty()
        parameters["id_plano"] = filtros.plano?.id.orEmpty()
        parameters["id_tipo_prestador"] = filtros.tipoPrestador?.id.orEmpty()
        parameters["id_especialidade"] = filtros.especialidade?.id.orEmpty()
        parameters["nome_prestador"] = filtros.nomePrestador.orEmpty()
        RequestHelper(Application.getAppContext()).addDefaultParameters(parameters)

        service.descredenciados(parameters).enqueue(
            { onSuccess(it.sumario) },
            { onFailure(it) }
        )
    }

    /**
     * Repeats the full search filters and adds idPrestador, so the details request carries the
     * same context the list was fetched with.
     */
    fun detalhes(
        filtros: FiltrosTO?,
        onSuccess: (PrestadorDetalhes.Detalhes) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        if (filtros == null) {
            Log.e("Service - descred", "Filtros inválidos")
            return onFailure(Throwable("Filtros inválidos"))
        }

        val parameters = hashMapOf<String, String>()
        parameters["id_estado"] = filtros.estado?.id.orEmpty()
        parameters["id_plano"] = filtros.plano?.id.orEmpty()
        parameters["id_tipo_prestador"] = filtros.tipoPrestador?.id.orEmpty()
        parameters["id_especialidade"] = filtros.especialidade?.id.orEmpty()
        parameters["nome_prestador"] = filtros.nomePrestador.orEmpty()
        parameters["id_prestador"] = filtros.idPrestador.orEmpty()
        RequestHelper(Application.getAppContext()).addDefaultParameters(parameters)

        service.detalhes(parameters).enqueue(
            { onSuccess(it.detalhes) },
            { onFailure(it) }
        )
    }

    /**
     * Each method is a GET on a PHP script relative to the base URL. Every map entry becomes a
     * query parameter, and the response body is converted into the named wrapper type.
     */
    private interface Services {

        @GET("busca_estado.php")
        fun estados(@QueryMap parameters: Map<String, String>):
            Call<Estados>

        @GET("busca_plano.php")
        fun planos(@QueryMap parameters: Map<String, String>):
            Call<Planos>

        @GET("busca_tipo_prestador.php")
        fun tiposPrestador(@QueryMap parameters: Map<String, String>):
            Call<TiposPrestador>

        @GET("busca_especialidade_prestador.php")
        fun especialidades(@QueryMap parameters: Map<String, String>):
            Call<Especialidades>

        @GET("listar_descredenciados.php")
        fun descredenciados(@QueryMap parameters: Map<String, String>):
            Call<Descredenciados>

        @GET("detalhe_descredenciados.php")
        fun detalhes(@QueryMap parameters: Map<String, String>):
            Call<PrestadorDetalhes>

    }

}
