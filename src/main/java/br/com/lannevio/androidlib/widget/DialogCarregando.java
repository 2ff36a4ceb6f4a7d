/*
 * Indeterminate progress dialog whose title and message travel in the fragment arguments set by
 * instantiate.
 */
package br.com.lannevio.androidlib.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The loading dialog shown while a request runs.
 */
public class DialogCarregando extends DialogFragment {

    public static DialogCarregando instantiate(String titulo, String mensagem) {
        Bundle args = new Bundle();
        args.putString("titulo", titulo);
        args.putString("mensagem", mensagem);
        DialogCarregando dialog = new DialogCarregando();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // Guarded because the fragment can be created without instantiate and so have no
        // arguments. In that case the dialog shows with no title or message.
        if (getArguments() != null) {
            dialog.setTitle(getArguments().getString("titulo"));
            dialog.setMessage(getArguments().getString("mensagem"));
        }
        return dialog;
    }
}
