/*
 * Builds its own CharacterRule from the builder's length bounds and character flags instead of
 * taking a validator. On each text change it keeps a single LengthFilter on the Editable and hands
 * the rule, a reused result and the text to the base class's atualizaTexto. The same maxLength
 * bounds both how much can be typed, through the filter, and what length is accepted, through the
 * rule.
 */
package br.com.bellalio.wifi.util.filter;

import android.text.Editable;
import android.text.InputFilter;

import br.com.bellalio.wifi.util.validator.CharacterRule;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.BaseCanarinhoTextWatcher;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

import java.util.Arrays;

/**
 * Classe de formulário de texto com validadores
 */

public class ValidatedTextWatcher extends BaseCanarinhoTextWatcher {

    private Validador validator;
    private Builder config;
    private final InputFilter[] filters;

    private Validador.ResultadoParcial result = new Validador.ResultadoParcial();

    @Override
    public void afterTextChanged(final Editable text) {

        if (isMudancaInterna()) {
            return;
        }

        if (!Arrays.equals(text.getFilters(), this.filters)) {
            text.setFilters(this.filters);
        }

        StringBuilder mask = new StringBuilder(text);
        atualizaTexto(validator, result, text, mask);
    }

    private ValidatedTextWatcher(Builder builder) {
        this.config = builder;
        // The builder defaults maxLength to Integer.MAX_VALUE, so without setMaxLength the filter
        // imposes no practical limit, unlike the other watchers in this package.
        this.filters = new InputFilter[] {new InputFilter.LengthFilter(this.config.maxLength)};

        final CharacterRule.Builder validatorBuilder = new CharacterRule.Builder();

        validatorBuilder.setMinLength(config.minLength);
        validatorBuilder.setMaxLength(config.maxLength);
        validatorBuilder.setDigitsOnly(config.digitsOnly);
        validatorBuilder.setAlphanumericOnly(config.alphanumericOnly);
        validatorBuilder.setUppercaseOnly(config.uppercaseOnly);

        // The rule gets its own CharacterRule.Builder, so it shares no state with this watcher's
        // builder.
        this.validator = validatorBuilder.build();

        setEventoDeValidacao(this.config.config);
    }

    /**
     * Classe builder
     *
     */
    public static class Builder {

        /**
         * minLength only reaches the rule, not the filter. Shorter text can still be typed but is
         * reported invalid; for example, with minLength 3 the text "ab" fails.
         */
        private int maxLength = Integer.MAX_VALUE;
        private int minLength = 0;
        private boolean digitsOnly;
        private boolean alphanumericOnly;
        private boolean uppercaseOnly;
        private EventoDeValidacao config;

        public Builder setConfig(final EventoDeValidacao config) {
            this.config = config;
            return this;
        }

        public Builder setMinLength(int minLength) {
            this.minLength = minLength;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public ValidatedTextWatcher build() {
            return new ValidatedTextWatcher(this);
        }
    }
}
