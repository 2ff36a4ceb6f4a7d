/*
 * Builds a dialog from values kept in its arguments Bundle, so title and message outlive
 * recreation. One factory stores string resource ids and the other stores literal strings with an
 * optional icon, and onCreateDialog prefers the ids when they are present. The positive listener
 * is held in a field rather than in the arguments, so a dialog the system recreates has none.
 */
package br.com.lannevio.androidlib.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with an OK button.
 */
public class AlertDialogFragment extends DialogFragment {

    private DialogInterface.OnClickListener onClickPositiveListener;

    public static AlertDialogFragment newInstance(int titulo, int mensagem) {
        Bundle args = new Bundle();
        args.putInt("tituloId", titulo);
        args.putInt("mensagemId", mensagem);
        return newInstance(args);
    }

    public static AlertDialogFragment newInstance(String titulo, Integer icone, String mensagem) {
        Bundle args = new Bundle();
        args.putString("titulo", titulo);
        args.putString("mensagem", mensagem);
        // The icon key is written only when an icon is given, and onCreateDialog checks for that
        // key to decide whether to set one.
        if (icone != null) {
            args.putInt("icone", icone);
        }
        return newInstance(args);
    }

    /**
     * Both public factories end here, so each instance they build has its arguments set before it
     * is shown.
     */
    private static AlertDialogFragment newInstance(Bundle args) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickPositiveListener(DialogInterface.OnClickListener onClickPositiveListener) {
        this.onClickPositiveListener = onClickPositiveListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Title and message each fall back to the literal string when no resource id was stored. A
        // null listener makes OK just close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.containsKey("tituloId") ? getString(args.getInt("tituloId")) : args.getString("titulo"))
                .setMessage(args.containsKey("mensagemId") ? getString(args.getInt("mensagemId")) : args.getString("mensagem"))
                .setPositiveButton(android.R.string.ok, onClickPositiveListener);
        if (args.containsKey("icone")) {
            builder.setIcon(args.getInt("icone"));
        }
        return builder.create();
    }
}
