package br.com.lannevio.guia.descredenciados.repository.to

import java.util.Date

/**
 * A provider: dataBloqueio is when it left the network, dataInicio when a replacement joined it.
 */
data class Prestador(
        val nome: String? = null,
        val descricaoEspecialidade: String? = null,
        val endereco: String? = null,
        val numero: String? = null,
        val bairro: String? = null,
        val cep: String? = null,
        val telefonePrimario: String? = null,
        val telefoneSecundario: String? = null,
        val dataBloqueio: Date? = null,
        val dataInicio: Date? = null
)
