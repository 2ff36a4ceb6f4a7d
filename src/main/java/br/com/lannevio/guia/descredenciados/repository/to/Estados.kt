package br.com.lannevio.guia.descredenciados.repository.to

/**
 * The states where the plan has unaccredited providers.
 */
data class Estados(val estados: List<Estado> = listOf()) {

    data class Estado(val id: String? = null, val nome: String? = null)
}
