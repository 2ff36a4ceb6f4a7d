package br.com.lannevio.guia.descredenciados.repository.to

/**
 * The choices made so far in the unaccredited-provider search.
 */
data class FiltrosTO(
        var estado: Estados.Estado? = null,
        var plano: Planos.Plano? = null,
        var tipoPrestador: TiposPrestador.TipoPrestador? = null,
        var especialidade: Especialidades.Especialidade? = null,
        var nomePrestador: String? = null,
        var idPrestador: String? = null
)
