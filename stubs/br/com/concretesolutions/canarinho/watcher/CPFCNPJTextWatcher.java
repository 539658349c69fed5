/**
 * Stand-in for Canarinho's CPFCNPJTextWatcher (br.com.concretesolutions:canarinho, not served
 * here): masks a Brazilian CPF (###.###.###-##) or CNPJ (##.###.###/####-##) and checks its
 * verification digits.
 */
package br.com.concretesolutions.canarinho.watcher;

import android.text.Editable;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

public final class CPFCNPJTextWatcher extends BaseCanarinhoTextWatcher {

    private static final char[] CPF = "###.###.###-##".toCharArray();
    private static final char[] CNPJ = "##.###.###/####-##".toCharArray();

    private final Validador.ResultadoParcial resultadoParcial = new Validador.ResultadoParcial();

    private final Validador validador = new Validador() {
        @Override
        public boolean ehValido(String valor) {
            String digitos = somenteDigitos(valor);
            return digitos.length() == 11 ? cpfValido(digitos) : digitos.length() == 14 && cnpjValido(digitos);
        }

        @Override
        public ResultadoParcial ehValido(Editable valor, ResultadoParcial resultado) {
            String digitos = somenteDigitos(valor.toString());
            if (digitos.length() == 11 || digitos.length() == 14) {
                boolean valido = ehValido(digitos);
                return resultado.parcialmenteValido(valido).totalmenteValido(valido)
                        .mensagem(valido ? null : (digitos.length() == 11 ? "CPF inválido" : "CNPJ inválido"));
            }
            return resultado.parcialmenteValido(true).totalmenteValido(false).mensagem(null);
        }
    };

    public CPFCNPJTextWatcher(EventoDeValidacao eventoDeValidacao) {
        setEventoDeValidacao(eventoDeValidacao);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isMudancaInterna()) {
            return;
        }
        String digitos = somenteDigitos(s.toString());
        if (digitos.length() > 14) {
            digitos = digitos.substring(0, 14);
        }
        StringBuilder builder = aplicaMascara(digitos, digitos.length() > 11 ? CNPJ : CPF);
        atualizaTexto(validador, resultadoParcial, s, builder);
    }

    private static boolean cpfValido(String cpf) {
        if (cpf.chars().distinct().count() == 1) {
            return false;
        }
        return digito(cpf, 9, 10) == cpf.charAt(9) - '0' && digito(cpf, 10, 11) == cpf.charAt(10) - '0';
    }

    /** Mod-11 digit of the first n digits, weights from peso down to 2. */
    private static int digito(String valor, int n, int peso) {
        int soma = 0;
        for (int i = 0; i < n; i++) {
            soma += (valor.charAt(i) - '0') * (peso - i);
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    private static boolean cnpjValido(String cnpj) {
        if (cnpj.chars().distinct().count() == 1) {
            return false;
        }
        return digitoCnpj(cnpj, 12) == cnpj.charAt(12) - '0' && digitoCnpj(cnpj, 13) == cnpj.charAt(13) - '0';
    }

    /** Mod-11 digit of the first n digits, weights cycling 2..9 from the right. */
    private static int digitoCnpj(String valor, int n) {
        int soma = 0;
        int peso = 2;
        for (int i = n - 1; i >= 0; i--) {
            soma += (valor.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
