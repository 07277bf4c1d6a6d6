package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.game.model.data.person.avatar.EquipmentGroup;
import com.velvario.westar.game.model.data.person.avatar.EquipmentType;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Adds the NPCs the player got to the player's items.
 * <p>
 * Reply: b code; str message; if code == 0: i count.
 */
final class GetNpcHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final short npcId;

    GetNpcHandler(GameDataManager manager, SyncObject sync, short npcId) {
        super(sync);
        this.manager = manager;
        this.npcId = npcId;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code == 0) {
            manager.getPlayerState().equipments.add(EquipmentGroup.EquipmentGroup_NPC,
                    EquipmentType.EquipmentType_Default, npcId, response.getReader().readInt());
        }
    }
}
