package br.com.lannevio.guia.descredenciados.presenter.resultados

import android.content.Context

import br.com.lannevio.androidlib.AndroidUtils

/**
 * The pixels of dp on the device's screen.
 */
fun dpValue(dp: Int, context: Context): Int = AndroidUtils.pxFromDp(context, dp.toFloat()).toInt()
