package com.velvario.westar.game.model.data.person;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.game.model.network.request.RequestListener;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Fills a Person from its GetRoleDatas reply for Person.load.
 * <p>
 * Reply: b code (0 = found); if code == 0: role (Person: l uid; b roleType; b sex; txt name;
 * s hair; s upDress; s downDress; s shoes; s ornament; s face; l ornament extra; i exp; i charm; l partnerId; i feels).
 * No message string: LoversRoomView reads the same reply.
 */
final class RoleDataHandler implements RequestListener {

    private final Person person;

    private final SyncObject sync;

    RoleDataHandler(Person person, SyncObject sync) {
        this.person = person;
        this.sync = sync;
    }

    @Override
    public void onResponseReceived(ProtocolRequest request, ProtocolResponse response) {
        try {
            byte code = response.getReader().readByte();
            sync.setCode(code);
            if (code == 0) {
                person.readFrom(response);
            }
            sync.setSuccess(code == 0);
        } finally {
            sync.running = false;
        }
    }

    @Override
    public void onRequestError(ProtocolRequest request) {
        sync.setCode(-1);
        sync.setSuccess(false);
        sync.running = false;
    }

    @Override
    public void onRequestTimeout(ProtocolRequest request) {
        sync.setCode(-2);
        sync.setSuccess(false);
        sync.running = false;
    }
}
