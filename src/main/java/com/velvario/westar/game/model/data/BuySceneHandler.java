package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.shop.SceneInfo;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Adds the bought stage to the player's stages and takes its price (negative items).
 * <p>
 * Reply: b code; str message; if code == 0: s sceneId; b state; s n; n×(b group, b type, s id,
 * i value) base items; s m; m×(b group, b type, s id, i value) upgrade items.
 */
final class BuySceneHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    BuySceneHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        SceneInfo scene = new SceneInfo(reader.readShort(), reader.readByte());
        manager.sceneMap.put(scene.sceneId, scene);
        manager.stageStates.put(scene.sceneId, scene.state);
        applyRewards(manager, reader);
    }
}
