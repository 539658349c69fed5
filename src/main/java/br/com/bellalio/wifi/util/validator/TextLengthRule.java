/*
 * Checks text length either against an exact value or, when none is set, against an inclusive
 * min/max range. It maps the outcome onto a Validador result. The rule keeps a reference to its
 * builder, so setters called after build() change later checks.
 */
package br.com.bellalio.wifi.util.validator;

import android.text.Editable;

import br.com.concretesolutions.canarinho.validator.Validador;

/**
 * Classe de validação pelo tamanho do texto
 */

public class TextLengthRule implements Validador {

    private Builder config;

    private boolean isWithinMax(final int textLength) {
        return (textLength <= this.config.maxLength);
    }

    private boolean isAboveMin(final int textLength) {
        return (textLength >= this.config.minLength);
    }

    private boolean isExactLengthSet() {
        // exactLength defaults to -1, meaning unset; any value of 0 or more switches to exact
        // matching.
        return this.config.exactLength >= 0;
    }

    private boolean matchesExactLength(final int textLength) {
        return (textLength == this.config.exactLength);
    }

    @Override
    public boolean ehValido(final String value) {

        final int textLength = value.length();

        if (isExactLengthSet()) {
            // An exact length overrides the range entirely: with exactLength 8 and max 20, a
            // 10-character text fails.
            return matchesExactLength(textLength);
        }

        // Both bounds are inclusive: min 2 and max 4 accept lengths 2 to 4.
        return isAboveMin(textLength) && isWithinMax(textLength);
    }

    private TextLengthRule(Builder builder) {
        this.config = builder;
    }

    @Override
    public Validador.ResultadoParcial ehValido(Editable editable, Validador.ResultadoParcial result) {

        /**
         * Validação
         */
        if ((result == null || editable == null)) {
            throw new IllegalArgumentException("Values cannot be null.");
        }

        final String value = editable.toString();

        if (!ehValido(value)) {
            // As in CharacterRule, only empty text stays partially valid, and the message is set
            // to the empty string.
            result.parcialmenteValido(value.isEmpty());
            result.mensagem("");
            result.totalmenteValido(false);
            return result;
        }

        /**
         * Valor válido
         */
        result.parcialmenteValido(true);
        result.totalmenteValido(true);
        return result;
    }

    public static class Builder {

        private int minLength = 0;
        private int maxLength = Integer.MAX_VALUE;
        private int exactLength = -1;

        public Builder setExactLength(int exactLength) {
            this.exactLength = exactLength;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMinLength(int minLength) {
            this.minLength = minLength;
            return this;
        }

        public TextLengthRule build() {
            return new TextLengthRule(this);
        }
    }
}
