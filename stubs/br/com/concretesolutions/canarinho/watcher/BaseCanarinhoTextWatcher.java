/**
 * Stand-in for Canarinho's BaseCanarinhoTextWatcher (br.com.concretesolutions:canarinho, not
 * served here): base of the mask watchers. It rewrites the text through a mask, marks its own
 * changes so afterTextChanged can skip them, and reports the validation to an EventoDeValidacao.
 */
package br.com.concretesolutions.canarinho.watcher;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import br.com.concretesolutions.canarinho.validator.Validador;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

public abstract class BaseCanarinhoTextWatcher implements TextWatcher {

    private boolean mudancaInterna;
    private int tamanhoAnterior;
    private EventoDeValidacao eventoDeValidacao;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** True while the watcher itself is rewriting the text. */
    public boolean isMudancaInterna() {
        return mudancaInterna;
    }

    public EventoDeValidacao getEventoDeValidacao() {
        return eventoDeValidacao;
    }

    public void setEventoDeValidacao(EventoDeValidacao eventoDeValidacao) {
        this.eventoDeValidacao = eventoDeValidacao;
    }

    /** Replaces the text with builder, puts the cursor at its end, then validates. */
    protected void atualizaTexto(Validador validador, Validador.ResultadoParcial resultadoParcial,
                                 Editable s, StringBuilder builder) {
        tamanhoAnterior = builder.length();
        mudancaInterna = true;
        if (!builder.toString().equals(s.toString())) {
            s.replace(0, s.length(), builder, 0, builder.length());
        }
        Selection.setSelection(s, s.length());
        efetuaValidacao(validador, resultadoParcial, s);
        mudancaInterna = false;
    }

    /** Runs the validator (if any) and calls the event that matches its result. */
    protected void efetuaValidacao(Validador validador, Validador.ResultadoParcial resultadoParcial, Editable s) {
        if (validador == null) {
            resultadoParcial.parcialmenteValido(true).totalmenteValido(true);
        } else {
            validador.ehValido(s, resultadoParcial);
        }
        if (eventoDeValidacao == null) {
            return;
        }
        if (!resultadoParcial.isParcialmenteValido()) {
            eventoDeValidacao.invalido(s.toString(), resultadoParcial.getMensagem());
        } else if (!resultadoParcial.isValido()) {
            eventoDeValidacao.parcialmenteValido(s.toString());
        } else {
            eventoDeValidacao.totalmenteValido(s.toString());
        }
    }

    /** True when the last change removed characters. */
    protected boolean isApagouCaracter(Editable s) {
        return tamanhoAnterior > s.length();
    }

    /**
     * Applies a mask of '#' digit places to the digits of s. Mask symbols are written only before
     * a digit, so the text never ends on a symbol and deleting never gets stuck on one.
     */
    protected StringBuilder trataAdicaoRemocaoDeCaracter(Editable s, char[] mascara) {
        return aplicaMascara(somenteDigitos(s.toString()), mascara);
    }

    static String somenteDigitos(String valor) {
        return valor == null ? "" : valor.replaceAll("[^0-9]", "");
    }

    static StringBuilder aplicaMascara(String digitos, char[] mascara) {
        StringBuilder builder = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mascara.length && j < digitos.length(); i++) {
            if (mascara[i] == '#') {
                builder.append(digitos.charAt(j++));
            } else {
                builder.append(mascara[i]);
            }
        }
        return builder;
    }
}
