/*
 * Applies each animated value to the view's alpha; the animator must produce Float values, or the
 * cast throws.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.ValueAnimator
import android.view.View

class HideAnimatedViewAlphaListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        view.alpha = valueAnimator.animatedValue as Float
    }
}
