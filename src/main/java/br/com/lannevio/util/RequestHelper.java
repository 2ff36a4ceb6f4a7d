/*
 * Sends HTTP requests through HttpHelper, logging them and recording the last request, parameters
 * and response as Crashlytics custom keys. Each key value is prefixed "p " for POST or "g " for
 * GET. The map-based post and get first add fields to the caller's map through
 * addDefaultParameters. That method reads the client customization and, when login is used, the
 * logged-in family group from the local DAO. The string-body post sends params unchanged. The
 * per-instance logParams flag, true by default, decides whether parameters are logged or recorded.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.lannevio.login.LoginTO;
import br.com.lannevio.persistencia.dao.GrupoFamiliaDAO;
import br.com.lannevio.to.GrupoFamiliaTO;
import br.com.tcsistemas.common.net.HttpHelper;
import br.com.tcsistemas.common.string.StringHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class RequestHelper {
    /**
     * Minimum duration, in milliseconds, that fakeDelay pads a screen's work up to.
     */
    public static final long REQUEST_MIN = 1500;
    private final Context context;
    private final String KEY_LAST_RESPONSE = "last_return";
    private final String KEY_LAST_PARAMS = "last_params";
    private final String KEY_LAST_REQUEST = "last_request";
    private boolean logParams = true;


    public RequestHelper(Context context){
        this.context = context;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the result is null, reported as offline; a connection still being
        // set up counts as online.
        return (networkInfo!=null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Metodo usado com objetivo de causar um delay na tela para que seja possível visualizar o toast
     * caso exista e a tela. O delay maximo eh de REQUEST_MIN milissegundos.
     *
     * @param inicio
     */
    public static void fakeDelay(Date inicio){
        try {
            // Sleeps only what remains of REQUEST_MIN since inicio. Started 400 ms ago gives 1100
            // ms; anything older than 1500 ms clamps to 0, because sleep rejects negative times.
            // An interruption ends the wait early and is swallowed.
            Thread.sleep(Math.max(REQUEST_MIN - (new Date().getTime() - inicio.getTime()),0));
        } catch (InterruptedException e) {
            //nao precisa fazer nada
        }
    }

    public String post(String tag, String url, String params) throws IOException {
        logRequisicoes(url);
        LogHelper.log(tag, "Post: " + url);
        if(logParams){
            LogHelper.log(tag, params);
        }

        String resposta = HttpHelper.doPost(url, params, "UTF-8");

        // The Crashlytics keys are set only after doPost returns, so if it throws they still hold
        // the previous request's values.
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_REQUEST, "p " + url);
        // setLogParams(false) keeps parameters out of Crashlytics and out of LogHelper.
        if(logParams){
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_PARAMS, "p " + params);
        }
        LogHelper.log(tag, resposta);

        FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_RESPONSE, "p " + resposta);

        return resposta;
    }

    public String post(String tag, String url, Map<String, String> params) throws IOException {
        logRequisicoes(url);

        // Mutates the caller's map: the added fields stay in it after the call and replace entries
        // with the same names.
        addDefaultParameters(params);

        LogHelper.log(tag, "Post: " + url);
        if(logParams){
            // Parameters are logged twice, once through toString and once as one key:value pair
            // per line.
            LogHelper.largeLog(tag, params.toString());

            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            for(Map.Entry<String, String> entry : params.entrySet()){
                builder.append(entry.getKey());
                builder.append(":");
                builder.append(entry.getValue());
                builder.append("\n");
            }
            LogHelper.largeLog(tag, builder.toString());
        }

        String resposta = HttpHelper.doPost(url, params);

        FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_REQUEST, "p " + url);
        if(logParams){
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_PARAMS, "p " + params.toString());
        }
        LogHelper.largeLog(tag, resposta);

        FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_RESPONSE, "p " + resposta);

        return resposta;
    }

    public String get(String tag, String url, Map<String, String> params) throws IOException {
        logRequisicoes(url);

        addDefaultParameters(params);

        LogHelper.log(tag, "Get: " + url);
        if(logParams){
            LogHelper.log(tag, params.toString());
            LogHelper.log(tag, url + "?" + HttpHelper.getQueryString(params));
        }

        // Unlike both posts, the request and parameter keys are set before the call, so a failure
        // in requestHttpGet is reported with this URL. Only the response key waits for success.
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_REQUEST, "g " + url);
        if(logParams){
            FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_PARAMS, "g " + HttpHelper.getQueryString(params));
        }

        String response = HttpHelper.requestHttpGet(url, params);

        FirebaseCrashlytics.getInstance().setCustomKey(KEY_LAST_RESPONSE, "g " + response);

        LogHelper.log(tag, response);
        return response;
    }

    public void setLogParams(boolean logParams) {
        this.logParams = logParams;
    }

    public void addDefaultParameters(Map<String, String> params){
        // With a null context nothing is added.
        if(null != context){
            CustomizacaoCliente cliente = new CustomizacaoCliente(context);
            params.put("id_operadora", cliente.getIdOperadora());
            params.put("mshash", cliente.getMsHash());

            // Login fields are added only when the client uses login, a logged-in group exists and
            // it has a LoginTO. Otherwise only id_operadora and mshash are added.
            if (cliente.getUtilizaLoginAsBoolean()){
                GrupoFamiliaDAO grupoFamiliaDAO = new GrupoFamiliaDAO(context);
                GrupoFamiliaTO grupoFamiliaTO = grupoFamiliaDAO.findLogado();
                if(null != grupoFamiliaTO){
                    LoginTO loginTO = grupoFamiliaTO.getLoginTO();
                    if(null != loginTO){
                        params.put("x_matricula", loginTO.getMATRI());
                        params.put("x_login", loginTO.getLOGIN());
                        params.put("x_id_sistema_interno", loginTO.getID_SISTEMA_INTERNO());
                        if (loginTO.getMETA_LOGIN() != null){
                            params.put("meta_login", loginTO.getMETA_LOGIN());
                        }
                        // A blank localizador on the group falls back to the login name.
                        if(StringHelper.isNotBlank(grupoFamiliaTO.getLocalizador())){
                            params.put("localizador", grupoFamiliaTO.getLocalizador());
                        }else{
                            params.put("localizador", loginTO.getLOGIN());
                        }
                    }
                }
            }
        }
    }

    private void logRequisicoes(String url){
    }
}
