package br.com.lannevio.biometriafacial.tirarfotos

import br.com.lannevio.selecionaarquivo.UploadHelper

/**
 * Once the step overlay is shown, uploads the photo; PictureUploadCallback takes the answer with
 * the progress the step moves the ring through.
 */
class AnimateStepGetPictureListener(
        val activity: CameraViewActivity,
        val bytes: ByteArray?,
        val progress: Int,
        val progressSum: Int
) {

    fun onStepShown() {
        UploadHelper(activity, activity.sendArquivoConfig!!, PictureUploadCallback(this)).upload(bytes)
    }
}
