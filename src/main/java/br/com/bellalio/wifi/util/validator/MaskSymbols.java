/*
 * Singleton validator for dd/MM/yyyy dates that parses strictly and reports the outcome through
 * the Validador result flags and message.
 */
package br.com.bellalio.wifi.util.validator;

import android.text.Editable;

import br.com.concretesolutions.canarinho.validator.Validador;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
  * Classe validadora de datas no formato dd/MM/yyyy
 */
public class MaskSymbols implements Validador {

  private SimpleDateFormat dateFormat;

  public static MaskSymbols getInstance() {
    return Holder.INSTANCE;
  }

  private MaskSymbols() {
    // A fixed locale keeps parsing and formatting independent of the device's locale.
    this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    // Non-lenient parsing rejects impossible dates such as 31/02/2020 instead of rolling them into
    // March.
    this.dateFormat.setLenient(false);
  }

  @Override
  public boolean ehValido(final String value) {

    try {
      // Formatting the parsed date back and comparing it rejects unpadded or trailing input:
      // "1/2/2020" reformats as "01/02/2020" and fails.
      return this.dateFormat.format(this.dateFormat.parse(value)).equals(value);
    } catch (ParseException exc) {
      return false;
    }
  }

  @Override
  public Validador.ResultadoParcial ehValido(Editable editable, Validador.ResultadoParcial result) {

    if (result == null || editable == null) {
      throw new IllegalArgumentException("Values cannot be null.");
    }

    final String value = editable.toString();

    if (!ehValido(value)) {
      // Parcialmente válido enquanto a data ainda não foi digitada por completo
      result.parcialmenteValido(value.length() < 10);
      result.mensagem("Data inválida");
      result.totalmenteValido(false);
      return result;
    }

    result.parcialmenteValido(true);
    result.totalmenteValido(true);

    return result;
  }

  private static class Holder {
    private final static MaskSymbols INSTANCE = new MaskSymbols();
  }

}
