package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * One FAQ entry; answers may hold a literal "\n" for line breaks.
 */
public class FaqQuestion implements Serializable {

    public String question;
    public String answer;
}
