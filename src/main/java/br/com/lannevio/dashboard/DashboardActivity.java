/*
 * Home screen built in code: a vertical column of buttons, each starting another screen, plus a
 * background configuration download on first creation. The download runs a ProcessoConfiguracao
 * task through AsynctaskHelper. The nested subclass overrides only the end of that task, closing
 * the progress dialog when one exists.
 */
package br.com.lannevio.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.lannevio.biometriafacial.tirarfotos.CameraViewActivity;
import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.configuracao.SobreActivity;
import br.com.lannevio.guia.detalhe.InconsistenciaWebViewActivity;
import br.com.lannevio.util.AsynctaskHelper;

import com.bradebex.mobile.R;
import com.bradebex.mobile2.smile.login.PrimeiroAcessoActivity;
import com.bradebex.mobile2.smile.login.RecuperaSenhaActivity;

/**
 * The app's home: downloads the configuration and opens the screens.
 */
public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Buttons appear top to bottom in the order they are added here.
        addBotao(layout, R.string.sobre, v -> startActivity(new Intent(this, SobreActivity.class)));
        addBotao(layout, R.string.biometria_facial, v -> CameraViewActivity.Companion.open(this));
        addBotao(layout, R.string.termos_de_uso, v -> InconsistenciaWebViewActivity.open(this));
        addBotao(layout, R.string.primeiro_acesso, v -> startActivity(new Intent(this, PrimeiroAcessoActivity.class)));
        addBotao(layout, R.string.recuperar_senha, v -> startActivity(new Intent(this, RecuperaSenhaActivity.class)));
        setContentView(layout);

        // Runs only on first creation, so rotation or a restored process does not start the
        // download again.
        if (savedInstanceState == null) {
            AsynctaskHelper.executeAsyncTask(new Configuracao(this, getSupportFragmentManager()));
        }
    }

    /**
     * Each button takes its text from a string resource and runs the given action on click.
     */
    private void addBotao(LinearLayout layout, int texto, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(texto);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * The configuration download of the start; its dialog goes away when it ends.
     */
    static class Configuracao extends ProcessoConfiguracao {

        Configuracao(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        /**
         * Does not call the base onPostExecute, so dismissing the dialog is the only end handling,
         * and the result code is ignored.
         */
        @Override
        protected void onPostExecute(Integer resultado) {
            // progress can be null, so it is checked first. dismissAllowingStateLoss avoids a
            // crash when the activity has already saved its state.
            if (progress != null) {
                progress.dismissAllowingStateLoss();
            }
        }
    }
}
