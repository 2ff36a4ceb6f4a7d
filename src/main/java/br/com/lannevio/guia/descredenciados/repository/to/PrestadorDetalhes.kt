/*
 * Wraps one provider's details; the provider defaults to null when the answer lacks it.
 */
package br.com.lannevio.guia.descredenciados.repository.to

data class PrestadorDetalhes(val detalhes: Detalhes = Detalhes()) {

    data class Detalhes(val prestador: Prestador? = null)
}
