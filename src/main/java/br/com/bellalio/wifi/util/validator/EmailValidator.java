package br.com.bellalio.wifi.util.validator;

import android.text.Editable;

/**
 * Classe utilizada para validar a digitação do e-mail
 */
public class EmailValidator implements d.a.b.a.c.a {

    /**
     * Obtemos uma instancia desse validador
     */
    public static EmailValidator getInstance() {
        // Holder is loaded on the first call, so the single instance is created lazily, and class
        // initialization makes that thread-safe.
        return Holder.INSTANCE;
    }

    /**
     * Construtor privado
     */
    private EmailValidator() {

        // NOOP
    }

    /**
     * Verificamos a validade do E-MAIL
     */
    @Override
    public boolean a(final String value) {

        if (value.contains("@")) {
            final String[] parts = value.split("@");
            if (parts.length == 2) {
                return parts[1].contains(".");
            }
        }
        return false;
    }

    /**
     * Obtemos o resultado da validação do E-MAIL
     */
    @Override
    public a_2 a(Editable editable, a_2 result) {

        /**
         * Validação
         */
        if ((editable == null || result == null)) {
            throw new IllegalArgumentException("Values cannot be null.");
        }

        final String value = editable.toString();

        if (!a(value)) {
            result.a(!value.contains("@"));
            result.a("Email inválido");
            result.b(false);
            return result;
        }

        /**
         * Valor válido
         */
        result.a(true);
        result.b(true);

        return result;
    }

    /*
     * Holder
     */
    private static class Holder {
        private final static EmailValidator INSTANCE = new EmailValidator();
    }
}
