package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The developer's view of the running game: run mode, game server and the player's state.
 */
public final class DebugDialog extends PlainDialog {

    public DebugDialog() {
        super(WeStarActivity.instance.dialogView.rootView, "调试", GameConfig.getInstance().getRunMode() + " "
                + GameConfig.getInstance().getGameServerHost() + ":" + GameConfig.getInstance().getGameServerPort()
                + "\n" + GameDataManager.getInstance().getPlayerState());
    }
}
