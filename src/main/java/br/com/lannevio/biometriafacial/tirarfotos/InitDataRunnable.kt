package br.com.lannevio.biometriafacial.tirarfotos

/**
 * After the last photo is uploaded, moves on to sending them.
 */
class InitDataRunnable(private val callback: PictureUploadCallback) : Runnable {

    override fun run() {
        callback.activity.animateSendPictures()
    }
}
