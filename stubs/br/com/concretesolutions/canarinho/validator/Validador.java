/**
 * Stand-in for Canarinho's Validador (br.com.concretesolutions:canarinho, not served here): the
 * validation contract of the masks, with the partial result that the text watchers fill in.
 */
package br.com.concretesolutions.canarinho.validator;

import android.text.Editable;

public interface Validador {

    /** True when the whole value is valid. */
    boolean ehValido(String valor);

    /** Validates the typed value and writes the outcome into resultadoParcial, which it returns. */
    ResultadoParcial ehValido(Editable valor, ResultadoParcial resultadoParcial);

    /** State of a validation: still partially valid while typing, totally valid when done. */
    class ResultadoParcial {

        private boolean valido;
        private boolean parcialmenteValido = true;
        private String mensagem;

        public boolean isValido() {
            return valido;
        }

        public boolean isParcialmenteValido() {
            return parcialmenteValido;
        }

        public String getMensagem() {
            return mensagem;
        }

        public ResultadoParcial totalmenteValido(boolean valido) {
            this.valido = valido;
            return this;
        }

        public ResultadoParcial parcialmenteValido(boolean parcialmenteValido) {
            this.parcialmenteValido = parcialmenteValido;
            return this;
        }

        public ResultadoParcial mensagem(String mensagem) {
            this.mensagem = mensagem;
            return this;
        }
    }
}
