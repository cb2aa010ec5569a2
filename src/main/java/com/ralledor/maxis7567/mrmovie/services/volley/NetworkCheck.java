/*
 * Static helpers that answer whether the device can reach the internet, in two independent ways.
 * hasInternetConnection asks the system ConnectivityManager about the active network, and
 * isNetworkAvailable simply delegates to it. isOnline instead runs a real ping through a shell
 * process. No state is kept between calls, so they can be used in any order.
 */
package com.ralledor.maxis7567.mrmovie.services.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkCheck {

    public static boolean isNetworkAvailable(Context context) {
        return hasInternetConnection(context);
    }

    /**
     * Blocks the calling thread until the one-packet ping exits; exit code 0 gives true, any other
     * code gives false.
     */
    public static boolean isOnline() {

        Runtime runtime = Runtime.getRuntime();
        try {

            Process ipProcess = runtime.exec("ping -c 1 www.google.com");
            int exitValue = ipProcess.waitFor();
            // Closes the process's pipes, which otherwise stay open after each call.
            ipProcess.destroy();
            return (exitValue == 0);

        } catch (Exception e) {
            // Any failure to start or wait on the process ends up in the final return false.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        // With no active network, no capabilities come back, and the null check below then yields
        // false.
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        // INTERNET only means the network claims internet access, not that the connection was
        // validated to work.
        return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }


}
