package br.com.lannevio.util;

/**
 *
 * Todos os valores vazios podem ficar assim. Somente deve ser alterado uma
 * vez que nao for o momento para disponibilizar o cliente
 *
 */
public class ConstantesCliente {

    /**
     * These values are fixed at build time, so changing the operator id needs a rebuild.
     */
    public static final String ID_OPERADORA = "102";
    public static final String CHAVE_CONFIGURADOR = "";
    public static final boolean OTA = false;

}
