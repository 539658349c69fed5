/*
 * Keeps an e-mail field limited by a single LengthFilter and validates it with the shared
 * EmailValidator singleton. On each text change it hands that validator, a reused result object,
 * the text and a copy of it to the base watcher's atualizaTexto. The builder supplies the length
 * limit and the validation event, and build() is the only way to create the watcher.
 */
package br.com.bellalio.wifi.util.filter;

import android.text.Editable;
import android.text.InputFilter;

import br.com.bellalio.wifi.util.validator.EmailValidator;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.BaseCanarinhoTextWatcher;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

import java.util.Arrays;

/**
 * Classe para filtragem própria de texto para edittext de e-mail
 */

public class EmailTextWatcher extends BaseCanarinhoTextWatcher {

    /**
     * Built once per watcher, so the same LengthFilter instance is compared and installed on every
     * change.
     */
    private final InputFilter[] filters;
    private Validador.ResultadoParcial result = new Validador.ResultadoParcial();
    private Validador validator = EmailValidator.getInstance();

    @Override
    public void afterTextChanged(final Editable text) {

        if (isMudancaInterna()) {
            return;
        }

        // Replaces any filters already on the Editable with this single one. If setMaxLength is
        // never called, maxLength stays 0, and a LengthFilter of 0 admits no characters.
        if (!Arrays.equals(text.getFilters(), this.filters)) {
            text.setFilters(this.filters);
        }

        StringBuilder mask = new StringBuilder(text);
        atualizaTexto(validator, result, text, mask);
    }

    private EmailTextWatcher(EmailValidatorBuilder builder) {
        this.filters = new InputFilter[] {new InputFilter.LengthFilter(builder.maxLength)};
        setEventoDeValidacao(builder.config);
    }

    public static class EmailValidatorBuilder {

        private int maxLength;
        private EventoDeValidacao config;

        public EmailValidatorBuilder setConfig(final EventoDeValidacao config) {
            this.config = config;
            return this;
        }

        public EmailValidatorBuilder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public EmailTextWatcher build() {
            return new EmailTextWatcher(this);
        }
    }
}
