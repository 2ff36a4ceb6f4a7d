/*
 * Answer listing plans, each with an optional id and name; the list defaults to empty.
 */
package br.com.lannevio.guia.descredenciados.repository.to

data class Planos(val planos: List<Plano> = listOf()) {

    data class Plano(val id: String? = null, val nome: String? = null)
}
