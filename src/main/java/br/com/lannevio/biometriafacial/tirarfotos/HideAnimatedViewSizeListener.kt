/*
 * Updates the view's layout params on every frame; assigning them back makes the view lay out
 * again at the new size.
 */
package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.ValueAnimator
import android.view.View

/**
 * Sizes the view as a square of the animated side.
 */
class HideAnimatedViewSizeListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val layoutParams = view.layoutParams
        // The animator must produce Int values, as ofInt does; a float animator makes this cast
        // throw.
        layoutParams.width = valueAnimator.animatedValue as Int
        layoutParams.height = valueAnimator.animatedValue as Int
        view.layoutParams = layoutParams
    }
}
