/*
 * Works out how far a fixed 450×265 dp card must shrink to fit the screen, and applies a stored
 * shrink to two views. verificaPercentualReducaoDisplayCarteirinha compares the screen size in dp
 * with the card's width and a minimum screen height, and returns the shrink percentage rounded up.
 * ajustaDisplayCarteirinha reads a percentage from the default shared preferences under
 * "pref_fator_reducao". When that value is positive, it scales the card size by it and gives a
 * WebView and an ImageView the same size in pixels.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.lannevio.androidlib.AndroidUtils;

public class CarteirinhaHelper {

    private static final String TAG = "CONVERTER";

    public static int CARTEIRINHA_LARGURA = 450;
    public static int CARTEIRINHA_ALTURA = 265;
    /**
     * Computed once at class initialization as 265 + 16 + 32 + 26 = 339 dp; assigning
     * CARTEIRINHA_ALTURA later does not change it.
     */
    public static int ALTURA_MINIMA_TELA = CARTEIRINHA_ALTURA + 16 + 32 + 26;

    public static int PORTRAIT = 0;
    public static int LANDSCAPE = 1;

    public static float verificaPercentualReducaoDisplayCarteirinha(Context context, int orientation){
        float percentualReducao;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give the screen size in dp, the unit the card dimensions use.
        float dualLarguraDpMatrica = metrics.widthPixels / metrics.density;
        float dualAlturaDpMatrica = metrics.heightPixels / metrics.density;

        LogHelper.log(TAG, "Densidade "+dualLarguraDpMatrica+" / " +dualAlturaDpMatrica);

        float alturaConsiderada;
        float larguraConsiderada;

        // For PORTRAIT the screen height counts as the available width; any value other than
        // PORTRAIT or LANDSCAPE gets the same assignment as LANDSCAPE.
        if(orientation == PORTRAIT){
            //Se eh pra usar a orientacao portrait, devo considerar o contrario
            larguraConsiderada = dualAlturaDpMatrica;
            alturaConsiderada = dualLarguraDpMatrica;
        }else if (orientation == LANDSCAPE){
            larguraConsiderada = dualLarguraDpMatrica;
            alturaConsiderada = dualAlturaDpMatrica;
        }else{
            //Se nao sabe a orientacao, devo considerar as duas solucoes
            larguraConsiderada = dualLarguraDpMatrica;
            alturaConsiderada = dualAlturaDpMatrica;
        }

        LogHelper.log(TAG, "Dimensoes consideradas "+larguraConsiderada+" / " +alturaConsiderada);
        LogHelper.log(TAG, "Dimensoes necessárias "+CARTEIRINHA_LARGURA+" / " +CARTEIRINHA_ALTURA);

        // Width is tested first, so when both sides are too small only the width ratio decides.
        // Example: 360 dp available gives 100 - (360/450)*100 = 20.
        if(larguraConsiderada<CARTEIRINHA_LARGURA){
            percentualReducao = 100 - ((larguraConsiderada/CARTEIRINHA_LARGURA)*100);
            LogHelper.log(TAG, "Percentual de Reducao (pela largura)"+ percentualReducao);
        }else if (alturaConsiderada<ALTURA_MINIMA_TELA){
            percentualReducao = 100 - ((alturaConsiderada/ALTURA_MINIMA_TELA)*100);
            LogHelper.log(TAG, "Percentual de Reducao (pela altura"+ percentualReducao);
        }else{
            percentualReducao = 0;
            LogHelper.log(TAG, "Não precisa redimensionar a carteirinha!");
        }

        //Arredonda para o inteiro superior
        percentualReducao  = (float)Math.ceil(percentualReducao);

        // After the ceiling 11.5 becomes 12, so the shrink never falls short of the computed need;
        // 0 stays 0.
        return percentualReducao;
    }

    public static void ajustaDisplayCarteirinha(Context context, WebView webView, ImageView imageView){

        float percentual = PreferenceManager.getDefaultSharedPreferences(context).getFloat("pref_fator_reducao", -1);
        // A missing key yields -1, so a missing, zero or negative value leaves both views as they
        // are.
        if(percentual>0){
            Log.i(TAG,"Altura antes: "+imageView.getLayoutParams().height);
            Log.i(TAG,"Largura antes: "+imageView.getLayoutParams().width);
            // Example with 20: width 450 - 90 = 360 dp and height 265 - 53 = 212 dp.
            float novaLarguraDp = CARTEIRINHA_LARGURA - ((CarteirinhaHelper.CARTEIRINHA_LARGURA * percentual)/100);
            float novaAlturaDp = CARTEIRINHA_ALTURA - ((CarteirinhaHelper.CARTEIRINHA_ALTURA * percentual)/100);
            Log.i(TAG,"Altura DP: "+novaLarguraDp);
            Log.i(TAG,"Largura DP: "+novaAlturaDp);

            float novaLarguraPx = AndroidUtils.pxFromDp(context, novaLarguraDp);
            float novaAlturaPx = AndroidUtils.pxFromDp(context, novaAlturaDp);

            // The int casts truncate the pixel sizes, and one LayoutParams instance is given to
            // both views, so they end up the same size.
            FrameLayout.LayoutParams novoLayoutParams = new FrameLayout.LayoutParams((int) novaLarguraPx, (int)novaAlturaPx);
            webView.setLayoutParams(novoLayoutParams);
            imageView.setLayoutParams(novoLayoutParams);

            Log.i(TAG,"Altura depois: "+imageView.getLayoutParams().height);
            Log.i(TAG,"Largura depois: "+imageView.getLayoutParams().width);
        }

    }
}
