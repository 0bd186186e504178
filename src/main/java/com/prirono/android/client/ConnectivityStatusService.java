/*
 * Reports the device's network state to the client layer. getNetworkStatus copies the active
 * network's details from ConnectivityManager into a new NetworkStatus. addListener registers a
 * receiver for connectivity broadcasts that hands the client a fresh snapshot on each one.
 */
package com.prirono.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import prirono.platform.android.dalvik.NetworkStatus;
import prirono.platform.android.dalvik.NetworkStatusClient;
import prirono.platform.android.dalvik.NetworkStatusService;

/**
 * The network status of the device as the ConnectivityManager tells it; clients hear of each
 * connectivity change.
 */
final class ConnectivityStatusService implements NetworkStatusService {
    private final Context context;

    ConnectivityStatusService(Context context) {
        // Keeps the application context, so the service holds no activity and the receivers
        // registered later belong to the application.
        this.context = context.getApplicationContext();
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetworkStatus status = new NetworkStatus();
        // No manager or no active network counts as disconnected: type "none", an empty subtype,
        // and both states DISCONNECTED.
        if (info == null) {
            status.type = "none";
            status.subtype = "";
            status.state = NetworkInfo.State.DISCONNECTED.name();
            status.detailedstate = NetworkInfo.DetailedState.DISCONNECTED.name();
        } else {
            status.type = info.getTypeName();
            status.subtype = info.getSubtypeName();
            // States are stored as enum names, for example "CONNECTED".
            status.state = info.getState().name();
            status.detailedstate = info.getDetailedState().name();
        }
        return status;
    }

    @Override
    public void addListener(final NetworkStatusClient client) {
        // Each call registers its own receiver. The broadcast's extras are not read; the status is
        // queried again.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                client.newStatus(getNetworkStatus());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
