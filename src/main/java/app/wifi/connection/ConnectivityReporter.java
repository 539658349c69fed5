package app.wifi.connection;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Classe responsável por realizar o report manual de conectividade de uma network.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConnectivityReporter {

    /**
     * Holds the application context, so the singleton keeps no Activity alive.
     */
    private static ConnectivityReporter instance;

    private final Context context;
    private final ConnectivityManager connectivityManager;

    private ConnectivityReporter(Context context) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectivityReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityReporter(context);
        }
        return instance;
    }

    /**
     * Realiza o report da Network, dependendo da configuracao da Library, ele poderá fazer o
     * reportBadNetwork e reportNetworkConnectivity.
     *
     * @see ConnectivityManager#reportBadNetwork(Network)
     * @see ConnectivityManager#reportNetworkConnectivity(Network, boolean)
     */
    public synchronized void reportNetworkStatus() {
        // Both reports are skipped when reporting is disabled. Otherwise each one is gated by its
        // own flag.
        if (WifiHandlerUtils.Companion.isReportingEnabled() == false) {
            return;
        }

        if (WifiHandlerUtils.Companion.isBadNetworkReportEnabled()) {
            //Reportando a network de transporte celular.
            Network network = findNetworkByTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            // Reports the first cellular network that findNetworkByTransport returns.
            connectivityManager.reportBadNetwork(network);
        }

        // A network bound by NetworkBinder takes precedence over the first Wi-Fi network.
        if (WifiHandlerUtils.Companion.isConnectivityReportEnabled()) {
            //Tentando recuperar a Bound Network, ou pegando alguma válida do Transport Wifi.
            Network network = NetworkBinder.getBoundNetwork() != null ? NetworkBinder.getBoundNetwork() : findNetworkByTransport(
                    NetworkCapabilities.TRANSPORT_WIFI);
            // true tells the system that this network does have working connectivity.
            connectivityManager.reportNetworkConnectivity(network, true);
        }
    }

    /**
     * Returns the first network, in getAllNetworks() order, with the given transport, or null if
     * none matches.
     */
    @Nullable
    public Network findNetworkByTransport(int transport) {

        Network[] networks = connectivityManager.getAllNetworks();

        Network result = null;

        for (Network network : networks) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            if (capabilities != null && capabilities.hasTransport(transport)) {
                result = network;
                break;
            }
        }

        return result;
    }
}
