package br.com.lannevio.biometriafacial.tirarfotos

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The biometry answer: envioEnfileirado is true once the photos are queued for analysis.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BiometriaEnviaTO(val envioEnfileirado: Boolean = false)
