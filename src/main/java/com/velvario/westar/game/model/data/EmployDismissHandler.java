package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.EmployAction;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.TeamData;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Puts the hired follower into the player's team with its hire times and position, or takes the
 * dismissed one out; what the hire cost goes to the player.
 * <p>
 * Reply: b code; str message; if code == 0: b action (1 employ, 2 dismiss); l employTime;
 * l expireTime; b position; s n; n×(b group, b type, s id, i value) base items; s m; m×(b group,
 * b type, s id, i value) upgrade items.
 */
final class EmployDismissHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final Person follower;

    EmployDismissHandler(GameDataManager manager, SyncObject sync, Person follower) {
        super(sync);
        this.manager = manager;
        this.follower = follower;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        int action = reader.readByte();
        follower.employTime = reader.readLong();
        follower.expireTime = reader.readLong();
        follower.position = reader.readByte();
        TeamData team = manager.getPlayerState().team;
        team.getMembers().removeIf(member -> member.personType == follower.personType
                && member.uid == follower.uid && member.npcId == follower.npcId);
        if (action == EmployAction.EmployAction_Employ.getValue()) {
            team.getMembers().add(follower);
        }
        applyRewards(manager, reader);
    }
}
