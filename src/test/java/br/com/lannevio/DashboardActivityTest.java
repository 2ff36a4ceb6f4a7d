/*
 * Checks the launcher screen's buttons. startLauncher resolves the single activity that the
 * manifest registers for MAIN and LAUNCHER, then starts it under Robolectric; Start reuses it to
 * boot the app. The test walks the root of that activity's layout and expects one button per
 * label-and-target pair, in order. Each click must start its target.
 */
package br.com.lannevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Starts the activity that the manifest names the launcher.
     */
    @SuppressWarnings("unchecked")
    static Activity startLauncher() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so launchers from other installed packages
        // cannot push the count above one.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, launchers.size());
        // This unchecked cast is why the method suppresses warnings; Class.forName throws
        // ClassNotFoundException if the manifest names a class that is not on the classpath.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // setup drives the activity through create, start and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        Activity dashboard = startLauncher();
        // The buttons must sit directly in the first child of the content frame, which is the root
        // of the activity's layout.
        ViewGroup botoes = (ViewGroup) ((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0);
        // A flat list of pairs: even indexes hold a button label and odd ones hold the class that
        // button must start. Ten entries mean five buttons.
        List<String> telas = Arrays.asList(
                "Sobre", "br.com.lannevio.configuracao.SobreActivity",
                "Biometria facial", "br.com.lannevio.biometriafacial.tirarfotos.CameraViewActivity",
                "Termos de uso", "br.com.lannevio.guia.detalhe.InconsistenciaWebViewActivity",
                "Primeiro acesso", "com.bradebex.mobile2.smile.login.PrimeiroAcessoActivity",
                "Recuperar senha", "com.bradebex.mobile2.smile.login.RecuperaSenhaActivity");
        assertEquals(telas.size() / 2, botoes.getChildCount());
        for (int i = 0; i < botoes.getChildCount(); i++) {
            Button botao = (Button) botoes.getChildAt(i);
            assertEquals(telas.get(2 * i), botao.getText().toString());
            botao.performClick();
            // getNextStartedActivity consumes the recorded intent, so each click is checked
            // against its own start and not against an earlier one.
            assertEquals(telas.get(2 * i + 1), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
