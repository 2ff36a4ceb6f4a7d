package br.com.lannevio.common;

/**
 * Operators that some features treat apart, by the code the server knows them by.
 */
public enum OperadoraTP {

    UNIMED_NERS("48");

    private final String codigo;

    OperadoraTP(String codigo) {
        this.codigo = codigo;
    }

    /**
     * The operator of the code, or null when no operator has it.
     */
    public static OperadoraTP parseByCodigo(String codigo) {
        for (OperadoraTP operadoraTP : values()) {
            if (operadoraTP.codigo.equals(codigo)) {
                return operadoraTP;
            }
        }
        return null;
    }
}
