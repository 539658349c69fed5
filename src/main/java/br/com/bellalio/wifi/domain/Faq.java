package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * FAQ list plus the server's ETag for it.
 */
public class Faq implements Serializable {

  /**
   * a versão atual retornada na resposta do servidor
   */
  public String etag;

  private List<FaqQuestion> faq;

  public Faq() {
  }

  public Faq(List<FaqQuestion> faq) {
    this.faq = faq;
  }

  /**
   * Null when built with the no-arg constructor and not filled.
   */
  public List<FaqQuestion> getItems() {
    return faq;
  }

}
