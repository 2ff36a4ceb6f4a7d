/*
 * Lists provider types, each with an optional id and name, empty by default.
 */
package br.com.lannevio.guia.descredenciados.repository.to

data class TiposPrestador(val tiposPrestador: List<TipoPrestador> = listOf()) {

    data class TipoPrestador(val id: String? = null, val nome: String? = null)
}
