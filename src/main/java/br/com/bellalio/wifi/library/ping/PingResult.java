package br.com.bellalio.wifi.library.ping;

import app.wifi.connection.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *  Resultado de um ping para testar a taxa de perda de pacotes
 */
public class PingResult {
    String output; // saida do resultado do ping
    String lossPercent; // % de perda de pacotes

    /**
     * Executa um ping para o host configurado com a opção específica de contar os pings feitos.
     * -w: prazo em segundos
     * -c: numero de transmissoes a serem enviadas
     */
    public static PingResult ping(PingConfig config) {
        PingResult result = null;
        Runtime runtime = Runtime.getRuntime();
        try {
            // -w gets pingCount as a deadline in seconds, so the default 5 pings must finish
            // within 5 seconds.
            Process mIpAddrProcess = runtime.exec(
                    String.format("/system/bin/ping -w %s -c %s  %s", config.pingCount, config.pingCount, config.host)
            );

            BufferedReader reader = new BufferedReader(new InputStreamReader(mIpAddrProcess.getInputStream()));
            StringBuffer output = new StringBuffer();
            String line;
            // Reads until the process closes its output; if several lines contain "packet loss",
            // the last one wins.
            while ((line = reader.readLine()) != null) {
                if(line.contains("packet loss")){
                    result = new PingResult();
                    result.output = line;
                    // Example: "5 packets transmitted, 5 received, 0% packet loss, time 4005ms"
                    // gives values[2] " 0% packet loss" and lossPercent "0".
                    String[] values = line.split(",");
                    String lossPercent = values[0];
                    for (String value : values) {
                        if (value.contains("packet loss")) {
                            lossPercent = value;
                        }
                    }
                    String[] lossPercentValue = lossPercent.trim().split("%");
                    result.lossPercent = lossPercentValue[0].trim();
                }
                output.append(line);
            }
            reader.close();
            mIpAddrProcess.destroy();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logWarn("PING ERROR", e.getMessage());
        }

        return result;
    }
}
