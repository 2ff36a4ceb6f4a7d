package br.com.lannevio.biometriafacial.tirarfotos

import android.content.DialogInterface

/**
 * Stays in the registration: closes the dialog only.
 */
object ContinueCadastroClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
