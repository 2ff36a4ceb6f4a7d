/*
 * Keeps the stored configuration as one static JSON tree that every instance shares.
 * refreshConfiguracao replaces the tree from the newest row that ConfiguracaoDAO finds, and each
 * getter reads one field from it. Until the first refresh, or after a missing or unreadable JSON,
 * the tree is a MissingNode, so the text getters give null and the flags give false.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import br.com.lannevio.configuracao.ProcessoConfiguracao;
import br.com.lannevio.persistencia.dao.ConfiguracaoDAO;
import br.com.lannevio.to.ConfiguracaoTO;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;

/**
 * The client's customisation: the values of the configuration that ProcessoConfiguracao stored.
 * Before any is stored, every value is empty.
 */
public class CustomizacaoCliente {

    /**
     * path on a MissingNode returns another MissingNode, so lookups never meet a null before any
     * refresh.
     */
    private static JsonNode registros = MissingNode.getInstance();

    /**
     * The context is not used; an instance only reads the static tree.
     */
    public CustomizacaoCliente(Context context) {
    }

    /**
     * Reads the stored configuration again, after a new one was stored.
     */
    public static synchronized void refreshConfiguracao(Context context) {
        // The newest row comes first because chave is cast to an integer: "10" sorts before "9",
        // though as text "9" would come first.
        String json = new ConfiguracaoDAO(context).findJson();
        try {
            // The tree is parsed before it is assigned. The method is synchronized, so two
            // refreshes run one after the other.
            registros = json == null ? MissingNode.getInstance() : ProcessoConfiguracao.mapper.readTree(json);
        } catch (IOException e) {
            LogHelper.log(e);
            registros = MissingNode.getInstance();
        }
    }

    /**
     * True when this app is older than the oldest version the configuration serves.
     */
    public static boolean needUpgrade(Context context, ConfiguracaoTO configuracaoTO) {
        try {
            // For example, a versionCode of 41 with a versaoMinimaAndroid of 42 gives true. A
            // minimum left at 0 never asks for an upgrade.
            int versaoAtual = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return versaoAtual < configuracaoTO.getVersaoMinimaAndroid();
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.log(e);
            // If the package can't be found, no upgrade is asked for.
            return false;
        }
    }

    private static String texto(String campo) {
        JsonNode valor = registros.path(campo);
        // Only scalar, non-null nodes give text; objects, arrays, JSON null and missing fields
        // give null. {"msHash": 5} gives "5".
        return valor.isValueNode() && !valor.isNull() ? valor.asText() : null;
    }

    /**
     * Comes from ConstantesCliente, not from the downloaded configuration.
     */
    public String getIdOperadora() {
        return ConstantesCliente.ID_OPERADORA;
    }

    public String getMsHash() {
        return texto("msHash");
    }

    public boolean getUtilizaLoginAsBoolean() {
        // "S" or "s" gives true; any other value, including a missing one, gives false.
        return "S".equalsIgnoreCase(texto("utilizaLogin"));
    }

    public String getUrlBaseServicos() {
        return texto("urlBaseServicos");
    }

    public String getUrlFuncEspecifica2() {
        return texto("urlFuncEspecifica2");
    }

    public String getUrlBaseAgendamento() {
        return texto("urlBaseAgendamento");
    }

    public String getUrlBaseLogin() {
        return texto("urlBaseLogin");
    }

    public String getUrlBaseDescredenciados() {
        return texto("urlBaseDescredenciados");
    }

    public String getUrlPaginaTermosUsoGeral() {
        return texto("urlPaginaTermosUsoGeral");
    }

    public String getTxtBotaoTermoUsoInconsistencia() {
        return texto("txtBotaoTermoUsoInconsistencia");
    }

    public String getHtmlSobre() {
        String html = texto("htmlSobre");
        // Gives "" instead of null, so callers can use the result directly.
        return html == null ? "" : html;
    }

    public boolean isMostrarLogoLanneVio() {
        // A JSON true gives true; a missing field gives the default, false.
        return registros.path("mostrarLogoLanneVio").asBoolean(false);
    }

    public String getAgendamentoConfirmacaoDados() {
        return texto("agendamentoConfirmacaoDados");
    }

    public String getTxtTituloConfirmarDadosAgendamento() {
        return texto("txtTituloConfirmarDadosAgendamento");
    }

    public String getTxNenhumPrestador() {
        return texto("txNenhumPrestador");
    }

    /**
     * The theme's font colour, or null when the configuration gives none.
     */
    public Integer getFontColorTheme() {
        String cor = texto("fontColorTheme");
        // Color.parseColor turns "#FF0000" into 0xFFFF0000 and throws IllegalArgumentException for
        // text it cannot parse.
        return cor == null ? null : Color.parseColor(cor);
    }
}
