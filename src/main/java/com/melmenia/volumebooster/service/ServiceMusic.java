/*
 * Runs as a started service that turns action strings from startService into MusicController
 * calls. After a song change, or on "close", it broadcasts an event so the fragments can refresh.
 * The service and the controller share MyApp, whose isPlay flag decides whether "play" pauses or
 * starts playback.
 */
package com.melmenia.volumebooster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melmenia.volumebooster.MyApp;
import com.melmenia.volumebooster.until.MusicController;

public class ServiceMusic extends Service {

    private MyApp myApp;
    private MusicController musicController;

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = (MyApp) getApplication();
        // The controller reports song changes through this callback, and each report becomes an
        // "action_update" broadcast.
        musicController = new MusicController(this, myApp, new MusicController.ChangeSongCallBack() {
            @Override
            public void changeCallBack() {
                sendBroadcast(new Intent("action_update"));
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so clients reach the service only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can deliver a null intent, and an intent without an action
        // carries no command, so both are ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case "start":
                    musicController.loadMedia();
                    break;
                case "play":
                    if (myApp.isPlay) {
                        musicController.pauseMedia();
                    } else {
                        musicController.startMedia();
                    }
                    break;
                case "next":
                    musicController.next();
                    sendBroadcast(new Intent("action_update"));
                    break;
                case "pre":
                    musicController.pre();
                    sendBroadcast(new Intent("action_update"));
                    break;
                case "seek_to":
                    musicController.setCurrent(intent.getIntExtra("seek_to",0));
                    break;
                case "close":
                    // "close" is broadcast before the media stops and stopSelf runs, so listeners
                    // refresh as part of the shutdown.
                    sendBroadcast(new Intent("close"));
                    musicController.stopMedia();
                    stopSelf();
                    break;
            }
        }
        // Returns the default start mode that the base Service class gives for this start.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is created in onCreate and released here, so its life matches the
        // service's life.
        musicController.destroy();
    }
}
