/*
 * Local binder that hands the bound caller the same GameService instance that created it, so the
 * caller can reach its view manager directly.
 */
package com.velvario.westar.game.ui.service;

import android.os.Binder;

/**
 * Hands the bound activity its GameService.
 */
public class GameServiceBinder extends Binder {

    private final GameService service;

    public GameServiceBinder(GameService service) {
        this.service = service;
    }

    public GameService getService() {
        return service;
    }
}
