package br.com.lannevio.selecionaarquivo

/**
 * A file uploaded to the bucket, by the key it was sent under.
 */
data class ArquivoTO(val nomeEnviado: String)
