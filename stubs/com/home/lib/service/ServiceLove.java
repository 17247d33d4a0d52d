package com.home.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the maker's ad-settings service, which no registry serves. The real one fetches ad
 * ids from the maker's server; this one only runs and fetches nothing.
 */
public class ServiceLove extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
