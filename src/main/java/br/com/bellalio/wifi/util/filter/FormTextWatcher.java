package br.com.bellalio.wifi.util.filter;

import android.text.Editable;
import android.text.InputFilter;

import java.util.Arrays;

/**
 * Classe para filtragem de campos de formulário
 */
public class FormTextWatcher extends d.a.b.a.d.a {

    private d.a.b.a.c.a validator;
    /**
     * Keeps the builder itself, not a copy.
     */
    private Builder config;
    private final InputFilter[] filters;

    private d.a.b.a.c.a.a_2 result = new d.a.b.a.c.a.a_2();

    @Override
    public void afterTextChanged(final Editable text) {

        if (a()) {
            return;
        }

        // Arrays.equals compares the filters by reference, so this replaces the Editable's filters
        // only on the first call and drops any other filters it had.
        if (!Arrays.equals(text.getFilters(), this.filters)) {
            text.setFilters(this.filters);
        }

        StringBuilder mask = new StringBuilder(text);
        a(validator, result, text, mask);
    }

    private FormTextWatcher(Builder builder) {
        this.config = builder;
        // The filter is fixed here, so builder changes after build() don't reach it. An unset
        // maxLength is 0, which rejects all input.
        this.filters = new InputFilter[] {new InputFilter.LengthFilter(this.config.maxLength)};
        // Stays null unless setValidator was called before build().
        this.validator = this.config.validator;
        a(this.config.config);
    }

    /**
     * Classe para configuração do edittext
     *
     */
    public static class Builder {

        private int maxLength;
        private d.a.b.a.d.e.a config;
        private d.a.b.a.c.a validator;

        public Builder setConfig(final d.a.b.a.d.e.a config) {
            this.config = config;
            return this;
        }

        public Builder setValidator(final d.a.b.a.c.a validator) {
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
