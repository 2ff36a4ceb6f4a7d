package br.com.lannevio.biometriafacial.tirarfotos

import android.content.DialogInterface

import br.com.lannevio.selecionaarquivo.UploadHelper

/**
 * Closes the upload error and leaves the registration the way the screen set in UploadHelper.
 */
object ErrorDialogCloseListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        UploadHelper.uploadDialogMethods?.dothis()
    }
}
