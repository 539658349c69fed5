/*
 * Lazily created singleton that accepts text with exactly one "@" and a "." after it. It reports
 * the outcome through the Validador result flags and message.
 */
package br.com.bellalio.wifi.util.validator;

import android.text.Editable;

import br.com.concretesolutions.canarinho.validator.Validador;

/**
 * Classe utilizada para validar a digitação do e-mail
 */
public class EmailValidator implements Validador {

    /**
     * Obtemos uma instancia desse validador
     */
    public static EmailValidator getInstance() {
        // The holder class is initialised on the first call, which creates the single instance.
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
    public boolean ehValido(final String value) {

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
    public Validador.ResultadoParcial ehValido(Editable editable, Validador.ResultadoParcial result) {

        /**
         * Validação
         */
        if ((editable == null || result == null)) {
            throw new IllegalArgumentException("Values cannot be null.");
        }

        final String value = editable.toString();

        if (!ehValido(value)) {
            // Text stays partially valid until an "@" is typed; after that, invalid text is
            // flagged. For example, "ana" is partial while "ana@x" is not.
            result.parcialmenteValido(!value.contains("@"));
            result.mensagem("Email inválido");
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

    /*
     * Holder
     */
    private static class Holder {
        private final static EmailValidator INSTANCE = new EmailValidator();
    }
}
