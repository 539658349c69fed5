package br.com.bellalio.wifi.util.filter;

import android.text.Editable;
import android.text.InputFilter;

import br.com.bellalio.wifi.util.validator.EmailValidator;

import java.util.Arrays;

/**
 * Classe para filtragem própria de texto para edittext de e-mail
 */

public class EmailTextWatcher extends d.a.b.a.d.a {

    private final InputFilter[] filters;
    private d.a.b.a.c.a.a_2 result = new d.a.b.a.c.a.a_2();
    private d.a.b.a.c.a validator = EmailValidator.getInstance();

    @Override
    public void afterTextChanged(final Editable text) {

        if (a()) {
            return;
        }

        // Arrays.equals compares the filters by reference. Since this array is built once, the
        // Editable's filters are replaced only on the first call, and any other filters it had are
        // dropped.
        if (!Arrays.equals(text.getFilters(), this.filters)) {
            text.setFilters(this.filters);
        }

        StringBuilder mask = new StringBuilder(text);
        a(validator, result, text, mask);
    }

    private EmailTextWatcher(EmailValidatorBuilder builder) {
        // maxLength stays 0 when setMaxLength is never called, and a LengthFilter of 0 rejects
        // every typed character.
        this.filters = new InputFilter[] {new InputFilter.LengthFilter(builder.maxLength)};
        a(builder.config);
    }

    public static class EmailValidatorBuilder {

        private int maxLength;
        private d.a.b.a.d.e.a config;

        public EmailValidatorBuilder setConfig(final d.a.b.a.d.e.a config) {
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
