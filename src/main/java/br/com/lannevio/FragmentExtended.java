package br.com.lannevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.util.RequestHelper;

import com.bradebex.mobile.R;

import java.io.File;

/**
 * The base of the app's fragments, with the helpers they share.
 */
public class FragmentExtended extends Fragment {

    protected CustomizacaoCliente customizacaoCliente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizacaoCliente = new CustomizacaoCliente(getActivity());
    }

    public static boolean isOnline(Context context) {
        return RequestHelper.isOnline(context);
    }

    /**
     * Offline, tells the user so in a dialog and returns false.
     */
    public static boolean isOnlineWithPopup(Activity activity, FragmentManager fragmentManager) {
        if (isOnline(activity)) {
            return true;
        }
        fragmentManager.beginTransaction()
                .add(AlertDialogFragment.newInstance(R.string.informacao, R.string.offline), "AlertDialogFragment")
                .commitAllowingStateLoss();
        return false;
    }

    /**
     * Shows the message on the main thread, from whatever thread calls it.
     */
    public static void toastResource(final Context context, final int mensagem) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the PDF in the viewer the user has.
     */
    public static void abrirPdf(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriFromFile(activity, file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * The content URI under which the app's FileProvider shares the file.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
