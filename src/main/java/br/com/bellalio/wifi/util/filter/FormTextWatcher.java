/*
 * Follows the same flow as the e-mail watcher, but the validator is chosen by the caller. On each
 * change it installs the watcher's length filter if the Editable lacks it. It then passes the
 * validator, a reused partial result and the text to the base class's atualizaTexto. The builder
 * carries the validator, the maximum length and the validation event into the private constructor.
 */
package br.com.bellalio.wifi.util.filter;

import android.text.Editable;
import android.text.InputFilter;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.BaseCanarinhoTextWatcher;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

import java.util.Arrays;

/**
 * Classe para filtragem de campos de formulário
 */
public class FormTextWatcher extends BaseCanarinhoTextWatcher {

    private Validador validator;
    /**
     * Keeps the builder itself, but the constructor reads maxLength, validator and config from it
     * only once. Builder changes made after build() therefore reach neither the filter nor the
     * validator.
     */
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

    private FormTextWatcher(Builder builder) {
        this.config = builder;
        // With no setMaxLength call the limit is 0, and the field accepts no input.
        this.filters = new InputFilter[] {new InputFilter.LengthFilter(this.config.maxLength)};
        this.validator = this.config.validator;
        setEventoDeValidacao(this.config.config);
    }

    /**
     * Classe para configuração do edittext
     *
     */
    public static class Builder {

        private int maxLength;
        private EventoDeValidacao config;
        private Validador validator;

        public Builder setConfig(final EventoDeValidacao config) {
            this.config = config;
            return this;
        }

        public Builder setValidator(final Validador validator) {
            this.validator = validator;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public FormTextWatcher build() {
            return new FormTextWatcher(this);
        }
    }
}
