package com.velvario.westar.game.ui.view.communal;

/**
 * Keeps the views shared by the screens (the dialogs over them) in step with the player's state.
 */
public final class CommunalManager {

    private static final CommunalManager instance = new CommunalManager();

    private CommunalManager() {
    }

    public static CommunalManager getInstance() {
        return instance;
    }

    /**
     * Shows the player's state anew on the shared views.
     */
    public void update() {
        DialogManager.getInstance().refresh();
    }
}
