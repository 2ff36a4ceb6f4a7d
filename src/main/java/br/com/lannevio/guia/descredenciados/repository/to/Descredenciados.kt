package br.com.lannevio.guia.descredenciados.repository.to

/**
 * The search result: each unaccredited provider with the one that replaces it, if any.
 */
data class Descredenciados(val sumario: Sumario = Sumario()) {

    data class Sumario(val descredenciados: List<DescredenciadoSubstituto> = listOf()) {

        data class DescredenciadoSubstituto(val bloqueado: Prestador? = null, val substituto: Prestador? = null)
    }
}
