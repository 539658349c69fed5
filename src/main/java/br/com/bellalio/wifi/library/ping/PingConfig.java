package br.com.bellalio.wifi.library.ping;

/**
 * Armazena configurações para pings automáticos de teste para checar se a perda de pacotes
 * está acima do aceitavel e desconectar o wifi nesses casos.
 */
public class PingConfig {
    // host para envio de ping
    String host = "google.com";

    // quantidade de pings nescessários para calcular a taxa de perda de pacotes
    int pingCount = 5;

    // tempo em minutos para que seja feito o ping, o mesmo é reagendado de tempos em tempos
    public int intervalMinutes = 2;

    // Taxa de perda de pacotes aceitável acima disto somos desconectados da rede
    int lossThreshold = 80;
}
