package br.com.lannevio.login;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import br.com.lannevio.androidlib.widget.DialogCarregando;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.to.AlertaTO;
import br.com.lannevio.to.UsuarioTO;
import br.com.lannevio.util.RetornoListaComCriticaGenericWS;

/**
 * The base of the login tasks: shows the loading dialog, which the subclass removes when it ends,
 * and keeps the server's answer in retorno.
 */
public abstract class ProcessoLogin extends AsyncTask<UsuarioTO, String, Boolean> {

    protected final Activity activity;
    protected final FragmentManager fm;
    protected final FuncionalidadeTP funcionalidadeRedirectTP;
    protected RetornoListaComCriticaGenericWS<?, AlertaTO> retorno;

    public ProcessoLogin(Activity activity, FragmentManager fm, FuncionalidadeTP funcionalidadeRedirectTP) {
        this.activity = activity;
        this.fm = fm;
        this.funcionalidadeRedirectTP = funcionalidadeRedirectTP;
    }

    @Override
    protected void onPreExecute() {
        fm.beginTransaction().add(new DialogCarregando(), "DialogCarregando").commitAllowingStateLoss();
    }
}
