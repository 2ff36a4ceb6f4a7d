package br.com.lannevio.biometriafacial.finalizafotos

/**
 * A photo taken; isFinished once the biometry with it is sent.
 */
class FinalizaFotosModel(val bytes: ByteArray?) {
    var isFinished: Boolean = false
}
