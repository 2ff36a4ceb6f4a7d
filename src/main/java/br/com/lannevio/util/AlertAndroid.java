/*
 * Shows the app's modal alerts, each titled with R.string.informacao: a one-message dialog with an
 * OK button, its list and resource variants, and a retry dialog.
 */
package br.com.lannevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import br.com.lannevio.to.CriticaTO;

import com.bradebex.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class AlertAndroid {

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    public static void showCriticaDialog(Context context, String mensagem) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.informacao)
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the critiques of a refused request, one a line.
     */
    public static void showCriticaDialog(Context context, List<CriticaTO> criticaList) {
        List<String> descricoes = new ArrayList<>();
        for (CriticaTO criticaTO : criticaList) {
            descricoes.add(criticaTO.getDescricao());
        }
        // The texts are joined with newlines, so critiques "A" and "B" show as two lines; an empty
        // list gives an empty message.
        showCriticaDialog(context, TextUtils.join("\n", descricoes));
    }

    /**
     * Shows the string resource in the same OK-only dialog; it offers no choice to confirm.
     */
    public static void showConfirmDialogPadrao(Activity activity, int mensagem) {
        showCriticaDialog(activity, activity.getString(mensagem));
    }

    /**
     * The dialog cannot be cancelled, so back or an outside tap won't close it; the user must
     * choose one of the two buttons.
     */
    public static void showRetryDialog(Activity activity, DialogInterface.OnClickListener tentarNovamente, DialogInterface.OnClickListener voltar) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.informacao)
                .setMessage(R.string.falha_acesso_servidor)
                .setCancelable(false)
                .setPositiveButton(R.string.tentar_novamente, tentarNovamente)
                .setNegativeButton(R.string.voltar, voltar)
                .show();
    }
}
