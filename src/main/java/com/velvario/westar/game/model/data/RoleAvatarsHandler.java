package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.avatar.AvatarSet;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Puts the avatar the server saved on the player's role and reports the outcome in the result.
 * <p>
 * Reply: b code; str message; if code == 0: s hair; s upDress; s downDress; s shoes; s ornament;
 * s face; l ornament extra (the saved avatar).
 */
final class RoleAvatarsHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    private final RoleAvatarResult result;

    RoleAvatarsHandler(GameDataManager manager, RoleAvatarResult result, SyncObject sync) {
        super(sync);
        this.manager = manager;
        this.result = result;
    }

    @Override
    void onCode(int code) {
        result.setCode(code);
    }

    @Override
    void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        SBMessage reader = response.getReader();
        AvatarSet avatars = manager.getPlayerState().getPerson().getAvatars();
        avatars.setAvatar(AvatarType.Avatar_Type_Hair, reader.readShort());
        avatars.setAvatar(AvatarType.Avatar_Type_UpDress, reader.readShort());
        avatars.setAvatar(AvatarType.Avatar_Type_DownDress, reader.readShort());
        avatars.setAvatar(AvatarType.Avatar_Type_Shoes, reader.readShort());
        avatars.setAvatar(AvatarType.Avatar_Type_Ornament, reader.readShort());
        avatars.setAvatar(AvatarType.Avatar_Type_Face, reader.readShort());
        avatars.setExtra(AvatarType.Avatar_Type_Ornament, reader.readLong());
    }
}
