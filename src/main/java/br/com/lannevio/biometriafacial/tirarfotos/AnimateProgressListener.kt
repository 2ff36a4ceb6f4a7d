package br.com.lannevio.biometriafacial.tirarfotos

import android.animation.AnimatorListenerAdapter

/**
 * Listens to the progress ring's animation; the ring's update listener draws it, so nothing is left
 * to do at its start or end.
 */
class AnimateProgressListener : AnimatorListenerAdapter()
