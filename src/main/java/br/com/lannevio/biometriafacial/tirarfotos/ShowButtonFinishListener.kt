package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/**
 * Shows the finish button once the sending message has faded out.
 */
class ShowButtonFinishListener(private val showButton: ValueAnimator) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        showButton.start()
    }
}
