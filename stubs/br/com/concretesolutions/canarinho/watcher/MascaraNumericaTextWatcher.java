/**
 * Stand-in for Canarinho's MascaraNumericaTextWatcher (br.com.concretesolutions:canarinho, not
 * served here): a numeric mask ('#' marks a digit place) with an optional validator.
 */
package br.com.concretesolutions.canarinho.watcher;

import android.text.Editable;
import android.text.InputFilter;

import java.util.Arrays;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

public final class MascaraNumericaTextWatcher extends BaseCanarinhoTextWatcher {

    private final Validador.ResultadoParcial resultadoParcial = new Validador.ResultadoParcial();
    private final Validador validador;
    private final char[] mascara;
    private final InputFilter[] filtros;

    private MascaraNumericaTextWatcher(Builder builder) {
        this.mascara = builder.mascara.toCharArray();
        this.validador = builder.validador;
        this.filtros = new InputFilter[]{new InputFilter.LengthFilter(mascara.length)};
        setEventoDeValidacao(builder.eventoDeValidacao);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isMudancaInterna()) {
            return;
        }
        if (!Arrays.equals(s.getFilters(), filtros)) {
            s.setFilters(filtros);
        }
        atualizaTexto(validador, resultadoParcial, s, trataAdicaoRemocaoDeCaracter(s, mascara));
    }

    public static final class Builder {

        private Validador validador;
        private EventoDeValidacao eventoDeValidacao;
        private String mascara;

        public Builder paraMascara(String mascara) {
            this.mascara = mascara;
            return this;
        }

        public Builder comValidador(Validador validador) {
            this.validador = validador;
            return this;
        }

        public Builder comCallbackDeValidacao(EventoDeValidacao eventoDeValidacao) {
            this.eventoDeValidacao = eventoDeValidacao;
            return this;
        }

        public MascaraNumericaTextWatcher build() {
            if (mascara == null || !mascara.contains("#")) {
                throw new IllegalArgumentException("A mask needs at least one '#'");
            }
            return new MascaraNumericaTextWatcher(this);
        }
    }
}
