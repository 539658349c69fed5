/*
 * Routes this process's traffic over a network chosen through ConnectivityManager, with two ways
 * to do it. The shared instance's requestWifiNetwork blocks until a Wi-Fi network is available and
 * binds the process to it. That binding lasts until releaseNetwork runs or the network is lost.
 * The static requestNetworkOrFallback binds only while one Runnable runs, or runs it unbound after
 * three seconds if no network arrives. Both paths use bindProcessToNetwork on Marshmallow and
 * later and setProcessDefaultNetwork below it. The instance fields lastNetwork, networkCallback
 * and networkRequested are shared by the request callback and releaseNetwork.
 */
package br.com.bellalio.wifi.library.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;


import app.wifi.connection.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkSwitcherUtil {

    private static final String LT = "RequestNetwork";
	/**
	 * Created lazily by getInstance, so the Context passed on the first call is the one kept and
	 * later Contexts are ignored.
	 */
	private static NetworkSwitcherUtil instance;
    private final ConnectivityManager connectivityManager;
    /**
     * Network the process is currently bound to, so a repeated onAvailable for the same network
     * skips rebinding; cleared by resetState.
     */
    private Network lastNetwork;
    /**
     * Stays null until the first onAvailable, so unregisterNetworkCallback has nothing to
     * unregister before then.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private Context context;
    /**
     * Set only after a network was received; while true, requestWifiNetwork returns false at once
     * until resetState clears it.
     */
    private boolean networkRequested = false;

    private NetworkSwitcherUtil(Context context) {
        // The application context is kept because the static instance outlives any single
        // component.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager)
        		this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkSwitcherUtil getInstance(Context context) {
        if(instance == null) {
            instance = new NetworkSwitcherUtil(context);
        }
        return instance;
    }

    /**
     * Returns true when the process got bound to Wi-Fi, or below Lollipop where nothing is done;
     * returns false when already requested, when requestNetwork throws, or when the wait is
     * interrupted.
     */
    public boolean requestWifiNetwork() {
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
    		return true;
    	} else if (networkRequested) { // apenas requisita uma vez
    		return false;
    	}
    	
    	NetworkRequest networkRequest = new NetworkRequest.Builder()
        		.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        		.build();
    		
        // Count of one, released by the first onAvailable so the caller below can stop waiting.
        CountDownLatch latch = new CountDownLatch(1);
        LogUtil.logInfo(LT, "Requesting Wifi Network");
        
        try {
			connectivityManager.requestNetwork(networkRequest,
					new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					// A different network (or the first one) is bound and remembered; the same
					// network reported again only refreshes networkCallback and counts down, which
					// has no effect once the latch is at zero.
					if(lastNetwork == null || !network.equals(lastNetwork)) {
						if(isMarshmallowOrLater()) {
							bindProcessToNetwork(network);
						} else {
							setDefaultNetwork(network);
						}
						lastNetwork = network;
					}
					// Kept here so releaseNetwork can unregister this callback later.
					networkCallback = this;
					latch.countDown();
				}

				@Override
				public void onLost(Network network) {
					super.onLost(network);
					// Loss undoes the binding, unregisters and resets state, so the next
					// requestWifiNetwork asks again.
					releaseNetwork();
				}
        	});
		} catch (SecurityException | IllegalArgumentException e) {
			e.printStackTrace();
			// Releases the latch and reports failure, since no network is bound when
			// requestNetwork throws.
			latch.countDown();
			return false;
		}
        
        try {
        	LogUtil.logInfo(LT, "Awaiting Wifi Network");
			// Waits with no time limit, blocking the calling thread until onAvailable runs.
			latch.await();
			LogUtil.logInfo(LT, "Received Wifi Network");
			networkRequested = true;
			return true;
		} catch (InterruptedException e) {
			return false;
		}
    }
    
    /**
     * Clears the process binding, unregisters the callback and resets fields; with nothing
     * requested it only clears the binding and the fields.
     */
    public void releaseNetwork() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(isMarshmallowOrLater()) {
                unbindProcessFromNetwork();
            } else {
            	clearDefaultNetwork();
            }
            unregisterNetworkCallback();
            resetState();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setDefaultNetwork(Network network) {
        ConnectivityManager.setProcessDefaultNetwork(network);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void bindProcessToNetwork(final Network network) {
        connectivityManager.bindProcessToNetwork(network);
        // Tells the system this network has working connectivity.
        connectivityManager.reportNetworkConnectivity(network, true);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void clearDefaultNetwork() {
    	// Passing null restores the system default network for the process.
    	ConnectivityManager.setProcessDefaultNetwork(null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void unbindProcessFromNetwork() {
    	connectivityManager.bindProcessToNetwork(null);
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void unregisterNetworkCallback() {
        if(networkCallback  != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    private void resetState() {
        networkRequested = false;
        lastNetwork = null;
        networkCallback = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestNetworkOrFallback(Context context, int transportMode, final Runnable runnable) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(transportMode)
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Lets only the first of onAvailable and the timeout act; compareAndSet is used because
        // they run on different threads.
        final AtomicBoolean done = new AtomicBoolean(false);
        // One-element array so the timeout runnable, built first, can reach the callback created
        // after it.
        final ConnectivityManager.NetworkCallback[] callbackHolder = new ConnectivityManager.NetworkCallback[1];
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                // Unregistering stops a late network from triggering onAvailable after the
                // fallback ran.
                connectivityManager.unregisterNetworkCallback(callbackHolder[0]);
                LogUtil.logWarn(LT, "Network request failed. " +
                		"Requesting from default network");
                runnable.run();
            }
        };

        callbackHolder[0] = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (!done.compareAndSet(false, true)) {
                    return;
                }

                // Atualiza a rede em até 3 segundos, senão cair no caso de Timeout
                handler.removeCallbacks(timeoutRunnable);

                if(isMarshmallowOrLater()) {
                    connectivityManager.bindProcessToNetwork(network);
                    connectivityManager.reportNetworkConnectivity(network, true);
                } else {
                	ConnectivityManager.setProcessDefaultNetwork(network);
                }

                // Runs on the callback's thread while the process is bound; the binding is cleared
                // only after the runnable returns.
                runnable.run();

                if(isMarshmallowOrLater()) {
                    connectivityManager.bindProcessToNetwork(null);
                } else {
                	ConnectivityManager.setProcessDefaultNetwork(null);
                }
                // The callback is used once and then removed.
                connectivityManager.unregisterNetworkCallback(this);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // Cancels the timeout and clears the binding but does not run the runnable.
                handler.removeCallbacks(timeoutRunnable);
                if(isMarshmallowOrLater()) {
                    connectivityManager.bindProcessToNetwork(null);
                } else {
                	ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        };
        connectivityManager.requestNetwork(request, callbackHolder[0]);

        // 3 seconds converts to 3000 milliseconds before timeoutRunnable fires.
        handler.postDelayed(timeoutRunnable, TimeUnit.SECONDS.toMillis(3));
    }
}
