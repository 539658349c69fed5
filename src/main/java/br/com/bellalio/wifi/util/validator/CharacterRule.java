/*
 * Validates a whole string against length bounds and optional digit, alphanumeric and uppercase
 * restrictions. It maps the outcome onto the partial and total flags of a Validador result. The
 * builder's setters configure the rule and build() creates it, and validation reads the builder's
 * fields on every call.
 */
package br.com.bellalio.wifi.util.validator;

import android.text.Editable;

import br.com.concretesolutions.canarinho.validator.Validador;

/**
 * Classe utilizada para validar a caracteres permitidos
 */
public class CharacterRule implements Validador {

    /**
     * Holds the builder, not a copy. Setters called after build() change what ehValido checks.
     */
    private Builder config;

    private boolean containsOnlyDigits(final String value) {
        // The pattern must match the whole string, so the empty string passes.
        return value.matches("[0-9]*");
    }

    private boolean containsInvalidChars(final String value) {
        // The allowed set is ASCII letters, digits and the space; accented letters such as "ç"
        // count as invalid.
        return (!value.matches("[A-Za-z0-9 ]*"));
    }

    private boolean isUppercaseOnly(final String value) {
        // Accepts only A-Z, so digits and spaces fail; with digitsOnly also set, only the empty
        // string can pass both.
        return value.matches("[A-Z]*");
    }

    @Override
    public boolean ehValido(final String value) {

        final int textLength = value.length();

        // All checks must pass, and a disabled flag makes its check true. Example with min 2, max
        // 5 and digitsOnly: "123" passes, "1" fails the length and "12a" fails the digits.
        return (textLength >= this.config.minLength)
                && (textLength <= this.config.maxLength)
                && (!this.config.digitsOnly || containsOnlyDigits(value))
                && (!this.config.alphanumericOnly || !containsInvalidChars(value))
                && (!this.config.uppercaseOnly || isUppercaseOnly(value));
    }

    private CharacterRule(Builder builder) {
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
            // Invalid text counts as partially valid only when it is empty, so a blank field is
            // not flagged while non-empty wrong text is.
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

    /**
     * Classe para configuração da classe validadora
     *
     */
    public static class Builder {

        private int minLength = 0;
        private int maxLength = Integer.MAX_VALUE;

        private boolean uppercaseOnly = false;
        private boolean digitsOnly = false;
        private boolean alphanumericOnly = false;

        public Builder() {
            //NOOP
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setMinLength(int minLength) {
            this.minLength = minLength;
            return this;
        }

        public Builder setUppercaseOnly(boolean uppercaseOnly) {
            this.uppercaseOnly = uppercaseOnly;
            return this;
        }

        public Builder setDigitsOnly(boolean digitsOnly) {
            this.digitsOnly = digitsOnly;
            return this;
        }

        public Builder setAlphanumericOnly(boolean alphanumericOnly) {
            this.alphanumericOnly = alphanumericOnly;
            return this;
        }

        public CharacterRule build() {
            return new CharacterRule(this);
        }
    }
}
