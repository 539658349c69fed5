/**
 * Stand-in for Canarinho's Formatador (br.com.concretesolutions:canarinho, not served here): takes
 * a value's mask off again.
 */
package br.com.concretesolutions.canarinho.formatador;

public interface Formatador {

    /** Brazilian phone numbers, masked as (##) ####-#### or (##) #####-####. */
    Formatador TELEFONE = value -> value == null ? "" : value.replaceAll("[^0-9]", "");

    /** The value without its mask symbols. */
    String desformata(String value);
}
