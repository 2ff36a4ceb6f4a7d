// Stand-in for the TC Sistemas CPFCNPJHelper: a small working replacement of the members this app calls.
package br.com.tcsistemas.common.cpfcnpj;

public final class CPFCNPJHelper {

    private CPFCNPJHelper() {
    }

    /** Checks a CPF's two check digits; non-digits are ignored first. */
    public static boolean validaCPF(String cpf) {
        if (cpf == null) {
            return false;
        }
        String digits = cpf.replaceAll("[^0-9]", "");
        if (digits.length() != 11) {
            return false;
        }
        boolean allEqual = true;
        for (int i = 1; i < 11; i++) {
            if (digits.charAt(i) != digits.charAt(0)) {
                allEqual = false;
                break;
            }
        }
        if (allEqual) {
            return false;
        }
        return checkDigit(digits, 9) == digits.charAt(9) - '0'
                && checkDigit(digits, 10) == digits.charAt(10) - '0';
    }

    /** Check digit over the first {@code length} digits, weights length+1 down to 2. */
    private static int checkDigit(String digits, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (digits.charAt(i) - '0') * (length + 1 - i);
        }
        int rest = (sum * 10) % 11;
        return rest == 10 ? 0 : rest;
    }
}
