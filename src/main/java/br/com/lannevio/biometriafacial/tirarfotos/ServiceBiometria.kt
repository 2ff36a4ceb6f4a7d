/*
 * Retrofit interface for the biometry endpoint, built through ServiceBase with the base URL taken
 * from the client customisation. postBiometria sends its fields as multipart form parts and
 * returns a call whose body wraps BiometriaEnviaTO results together with CriticaTO critiques.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.content.Context

import br.com.lannevio.to.CriticaTO
import br.com.lannevio.util.CustomizacaoCliente
import br.com.lannevio.util.RetornoListaComCriticaGenericWS
import br.com.lannevio.util.ServiceBase

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Sends the member's facial biometry: the names of the uploaded photos and who they are of.
 */
interface ServiceBiometria {

    @Multipart
    @POST("envia_biometria.php")
    fun postBiometria(@Part("matricula") matricula: RequestBody,
                      @Part("x_matricula") xMatricula: RequestBody,
                      @Part("arquivos[]") arquivos: List<String>,
                      @Part("id_operadora") idOperadora: RequestBody,
                      @Part("mshash") msHash: RequestBody,
                      @Part("x_login") login: RequestBody,
                      @Part("x_id_sistema_interno") idSistemaInterno: RequestBody,
                      @Part("meta_login") metaLogin: RequestBody): Call<RetornoListaComCriticaGenericWS<BiometriaEnviaTO, CriticaTO>>

    companion object {
        // Reads the base URL from a new CustomizacaoCliente on every call.
        fun getInstance(context: Context): ServiceBiometria =
                ServiceBase.instance(context, CustomizacaoCliente(context).urlBaseServicos, ServiceBiometria::class.java)
    }
}
