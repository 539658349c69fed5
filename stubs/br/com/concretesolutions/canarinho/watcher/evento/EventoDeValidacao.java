/**
 * Stand-in for Canarinho's EventoDeValidacao (br.com.concretesolutions:canarinho, not served
 * here): the callbacks a mask watcher calls after each change of the text.
 */
package br.com.concretesolutions.canarinho.watcher.evento;

public interface EventoDeValidacao {

    /** The value can no longer become valid; mensagem tells why. */
    void invalido(String valorAtual, String mensagem);

    /** The value may still become valid as more is typed. */
    void parcialmenteValido(String valorAtual);

    /** The value is complete and valid. */
    void totalmenteValido(String valorAtual);
}
