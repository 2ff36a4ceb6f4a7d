/*
 * The factory copies the given list into an ArrayList so it can be stored in the arguments as
 * Serializable. onCreateDialog reads that list back and joins the descriptions with newlines.
 */
package br.com.lannevio.consulta;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import br.com.lannevio.to.AlertaTO;

import com.bradebex.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the critiques of a refused request, one a line.
 */
public class CriticaFrag extends DialogFragment {

    public static Fragment getInstance(List<AlertaTO> criticas) {
        Bundle args = new Bundle();
        // The copy is needed because putSerializable takes a Serializable, which an arbitrary List
        // need not be; the AlertaTO items must be serialisable too when the Bundle is saved.
        args.putSerializable("criticas", new ArrayList<>(criticas));
        CriticaFrag frag = new CriticaFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> descricoes = new ArrayList<>();
        for (AlertaTO alertaTO : (List<AlertaTO>) requireArguments().getSerializable("criticas")) {
            // A null description is joined as the text "null".
            descricoes.add(alertaTO.getDescricao());
        }
        // The OK button has no listener, so it only closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.informacao)
                .setMessage(TextUtils.join("\n", descricoes))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
