package br.com.bellalio.wifi.domain.net;

public final class R {

    private R(){

    }
}
