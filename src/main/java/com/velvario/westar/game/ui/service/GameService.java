package com.velvario.westar.game.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The game's bound service: it keeps the views the activity registers.
 */
public class GameService extends Service {

    public final ViewManager viewManager = new ViewManager();

    @Override
    public IBinder onBind(Intent intent) {
        return new GameServiceBinder(this);
    }
}
