package br.com.lannevio.to;

/**
 * The parts of the downloaded configuration that the download itself reads; CustomizacaoCliente
 * serves the rest from the stored JSON.
 */
public class ConfiguracaoTO {

    private int versao;
    /**
     * The oldest versionCode of the app that this configuration serves.
     */
    private int versaoMinimaAndroid;

    public int getVersao() {
        return versao;
    }

    public int getVersaoMinimaAndroid() {
        return versaoMinimaAndroid;
    }
}
