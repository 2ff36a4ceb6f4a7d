/*
 * Handles the result of uploading one captured face photo, reading the activity, image bytes and
 * progress values from the step listener each time they are used. On error it calls
 * animateStepGetPicture again with the same values until a counter reaches 3, then shows an error
 * dialog instead. On success it resets that counter, stores the photo, advances the step text and
 * either re-enables capture or, after the last step, posts InitDataRunnable 750 ms later. A
 * negative result re-enables capture and shows the step text without storing anything.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import br.com.lannevio.biometriafacial.finalizafotos.FinalizaFotosModel
import br.com.lannevio.selecionaarquivo.UploadHelper

import com.bradebex.mobile.R

class PictureUploadCallback(
        private val stepListener: AnimateStepGetPictureListener
) : UploadHelper.UploadHelperCallback {

    /**
     * Custom getters, so every read returns the listener's current value rather than a copy taken
     * at construction.
     */
    internal val activity get() = stepListener.activity
    private val bytes get() = stepListener.bytes
    private val progress get() = stepListener.progress
    private val progressSum get() = stepListener.progressSum

    override fun onErrorData() {
        // Starting from 0, the first three errors raise the counter to 1, 2 and 3 and retry; the
        // fourth sees 3 and shows the dialog. The counter is not raised there, so later errors
        // also show the dialog.
        when (activity.countSendingImage) {
            3 -> {
                // Stop resending after the third failed attempt
                val builder = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> AlertDialog.Builder(stepListener.activity, android.R.style.Theme_Material_Dialog_Alert)
                    else -> AlertDialog.Builder(stepListener.activity)
                }

                // Any exception from building or showing the dialog is discarded, and no retry
                // follows.
                try {
                    builder.setTitle(R.string.error_sending)
                    builder.setMessage(R.string.error_sending_message2)
                    builder.setPositiveButton(R.string.resend_picture_close, ErrorDialogCloseListener)
                    builder.show()
                } catch (ignored: Exception) {
                }
            }
            else -> {
                ++activity.countSendingImage
                activity.animateStepGetPicture(bytes, progress, progressSum)
            }
        }
    }

    override fun initData(success: Boolean) {
        if (success) {
            activity.apply {
                // Gives the next photo a fresh retry count.
                countSendingImage = 0

                mFinishPicturesModel.add(FinalizaFotosModel(bytes))

                //Check if last picture do not display instructions
                if (mPassoFoto <= mPassosFotos.size) {
                    // mPassoFoto is 1-based: with three step texts, values 1 to 3 show
                    // mPassosFotos[0] to [2], and the upload seen at 4 sets mIsLastPicture.
                    findViewById<TextView>(R.id.txtPassoBiometria).text = getString(R.string.biometria_passo_foto, mPassoFoto)
                    findViewById<TextView>(R.id.txtInfoPassoBiometria).text = mPassosFotos[mPassoFoto - 1]

                    ++mPassoFoto
                } else {
                    mIsLastPicture = true
                }

                animateProgress(progress, progressSum)

                when {
                    !mIsLastPicture -> {
                        // Width is read before the instructions are hidden and passed to
                        // hideAnimatedView.
                        val width = findViewById<CardView>(R.id.cardCamera).measuredWidth

                        activity.animateShowInfoPass()

                        findViewById<ProgressBar>(R.id.progressInfo).visibility = View.GONE
                        findViewById<TextView>(R.id.txtInfoFotoBiometria2).visibility = View.GONE

                        findViewById<ImageButton>(R.id.btnTakePicture).isEnabled = true
                        findViewById<ImageButton>(R.id.btnTakePicture).alpha = 1f

                        hideAnimatedView(findViewById(R.id.llIntrucoesBiometria), width)
                    }
                    else -> {
                        Handler().postDelayed(InitDataRunnable(this@PictureUploadCallback), 750)
                    }
                }
            }
        }
    }

    /**
     * Unlike success, the retry counter and stored photos stay unchanged.
     */
    override fun onErrorDataNegative() {
        activity.apply {
            val width = findViewById<CardView>(R.id.cardCamera).measuredWidth

            findViewById<ProgressBar>(R.id.progressInfo).visibility = View.GONE
            findViewById<TextView>(R.id.txtInfoFotoBiometria2).visibility = View.GONE

            findViewById<ImageButton>(R.id.btnTakePicture).isEnabled = true
            findViewById<ImageButton>(R.id.btnTakePicture).alpha = 1f

            hideAnimatedView(findViewById(R.id.llIntrucoesBiometria), width)

            findViewById<TextView>(R.id.txtInfoPassoBiometria).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtInfoPassoBiometria).alpha = 1f
        }
    }

}
