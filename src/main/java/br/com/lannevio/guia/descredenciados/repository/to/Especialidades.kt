/*
 * Answer listing specialties, each with an optional id and name; the list defaults to empty.
 */
package br.com.lannevio.guia.descredenciados.repository.to

data class Especialidades(val especialidades: List<Especialidade> = listOf()) {

    data class Especialidade(val id: String? = null, val nome: String? = null)
}
