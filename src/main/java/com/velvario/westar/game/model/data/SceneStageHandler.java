package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.shop.SceneInfo;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills the manager's stages, and the state of each stage, with the stages the player owns (and
 * only those).
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×(s sceneId, b state (2 = cleared)).
 */
final class SceneStageHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    SceneStageHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        // the reply lists every stage the player owns: none of another player's stays
        manager.sceneMap.clear();
        manager.stageStates.clear();
        for (int n = reader.readShort(); n > 0; n--) {
            SceneInfo scene = new SceneInfo(reader.readShort(), reader.readByte());
            manager.sceneMap.put(scene.sceneId, scene);
            manager.stageStates.put(scene.sceneId, scene.state);
        }
    }
}
