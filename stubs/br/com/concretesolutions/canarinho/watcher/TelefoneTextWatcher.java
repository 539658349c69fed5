/**
 * Stand-in for Canarinho's TelefoneTextWatcher (br.com.concretesolutions:canarinho, not served
 * here): masks a Brazilian phone number with area code, (##) ####-#### or (##) #####-####, and
 * reports it complete at 10 or 11 digits.
 */
package br.com.concretesolutions.canarinho.watcher;

import android.text.Editable;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

public final class TelefoneTextWatcher extends BaseCanarinhoTextWatcher {

    private static final char[] FIXO = "(##) ####-####".toCharArray();
    private static final char[] CELULAR = "(##) #####-####".toCharArray();

    private final Validador.ResultadoParcial resultadoParcial = new Validador.ResultadoParcial();

    private final Validador validador = new Validador() {
        @Override
        public boolean ehValido(String valor) {
            int n = somenteDigitos(valor).length();
            return (n == 10 || n == 11) && somenteDigitos(valor).charAt(0) != '0';
        }

        @Override
        public ResultadoParcial ehValido(Editable valor, ResultadoParcial resultado) {
            String digitos = somenteDigitos(valor.toString());
            if (digitos.startsWith("0")) {
                return resultado.parcialmenteValido(false).totalmenteValido(false).mensagem("DDD inválido");
            }
            return resultado.parcialmenteValido(true).totalmenteValido(ehValido(digitos)).mensagem(null);
        }
    };

    public TelefoneTextWatcher(EventoDeValidacao eventoDeValidacao) {
        setEventoDeValidacao(eventoDeValidacao);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isMudancaInterna()) {
            return;
        }
        String digitos = somenteDigitos(s.toString());
        if (digitos.length() > 11) {
            digitos = digitos.substring(0, 11);
        }
        atualizaTexto(validador, resultadoParcial, s, aplicaMascara(digitos, digitos.length() > 10 ? CELULAR : FIXO));
    }
}
