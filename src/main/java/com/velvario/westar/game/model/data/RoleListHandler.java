package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Puts the role of each asked player into the manager's player map; data is how many came.
 * <p>
 * Reply: b code; str message; if code == 0: s n; n×role (l uid; b roleType; b sex; txt name;
 * s hair; s upDress; s downDress; s shoes; s ornament; s face; l ornament extra; i exp; i charm).
 */
final class RoleListHandler extends ReplyHandler<Integer> {

    private final GameDataManager manager;

    RoleListHandler(GameDataManager manager, SyncObject<Integer> sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        int count = response.getReader().readShort();
        for (int i = 0; i < count; i++) {
            Person person = new Person(PersonType.PersonType_Friend, StagePosition.StagePosition_UnKnow);
            person.readFrom(response);
            manager.getPlayerMap().put(person.uid, person);
        }
        sync.data = count;
    }
}
