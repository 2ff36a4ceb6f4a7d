package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

import com.bradebex.mobile.R

/**
 * Listens to the fade of the step overlay: its start shows the overlay, which the step before left
 * hidden, and starts its size animation; the end of a showing fade hands the photo to the upload.
 */
class AnimateStepGetPictureEndListener(
        private val activity: CameraViewActivity,
        private val bytes: ByteArray?,
        private val progress: Int,
        private val progressSum: Int,
        private val isStart: Boolean,
        private val valAnim: ValueAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        activity.findViewById<View>(R.id.llIntrucoesBiometria).visibility = View.VISIBLE
        valAnim.start()
    }

    override fun onAnimationEnd(animation: Animator) {
        if (isStart) {
            AnimateStepGetPictureListener(activity, bytes, progress, progressSum).onStepShown()
        }
    }
}
