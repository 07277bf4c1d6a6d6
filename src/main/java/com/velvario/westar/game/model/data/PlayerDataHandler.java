package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;
import com.velvario.westar.game.model.data.person.avatar.EquipmentGroup;
import com.velvario.westar.game.model.data.person.avatar.EquipmentType;
import com.velvario.westar.game.model.data.play.GainLevel;
import com.velvario.westar.game.model.data.play.SongDifficult;
import com.velvario.westar.game.model.data.score.SongRecord;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * Builds the player's state from the server's player data and hands it to the manager: the only
 * place that sets it. A new player comes with roleType 0 and empty lists.
 * <p>
 * Reply: b code; str message; if code == 0: l uid; b roleType; b sex; txt name; s hair;
 * s upDress; s downDress; s shoes; s ornament; s face; l ornament extra; i exp; i charm; l partnerId; i feels; i coin;
 * i love; i diamond; i power; i maxPower; i gem; b tutorialFinished (1 = yes); s nItems;
 * nItems×(b group, b type, s itemId, i count); b nMembers; nMembers×(b personType (1 friend,
 * 2 NPC), l playerId or npcId, l employTime, l expireTime, b position); b nSongs; nSongs×(s songId,
 * b difficulty, i score, b grade); s recommendSongId.
 */
class PlayerDataHandler extends ReplyHandler<Object> {

    private final GameDataManager manager;

    PlayerDataHandler(GameDataManager manager, SyncObject sync) {
        super(sync);
        this.manager = manager;
    }

    @Override
    final void onReply(int code, ProtocolResponse response) {
        if (code != 0) {
            return;
        }
        Person person = new Person(PersonType.PersonType_Self, StagePosition.StagePosition_UnKnow);
        person.readFrom(response);
        SBMessage reader = response.getReader();
        PersonFactory state = new PersonFactory(person);
        state.playerId = person.uid;
        state.addCoin(reader.readInt());
        state.addLove(reader.readInt());
        state.addDiamond(reader.readInt());
        state.addPower(reader.readInt());
        state.maxPower = reader.readInt();
        state.gem = reader.readInt();
        state.tutorialFinished = reader.readByte() == 1;
        for (int n = reader.readShort(); n > 0; n--) {
            EquipmentGroup group = EquipmentGroup.fromValue(reader.readByte());
            EquipmentType type = EquipmentType.fromValue(reader.readByte());
            state.equipments.add(group, type, reader.readShort(), reader.readInt());
        }
        for (int n = reader.readByte(); n > 0; n--) {
            Person member = new Person(PersonType.fromValue(reader.readByte()),
                    StagePosition.StagePosition_UnKnow);
            if (member.personType == PersonType.PersonType_NPC) {
                member.npcId = reader.readLong();
            } else {
                member.uid = reader.readLong();
            }
            member.employTime = reader.readLong();
            member.expireTime = reader.readLong();
            member.position = reader.readByte();
            state.team.getMembers().add(member);
        }
        for (int n = reader.readByte(); n > 0; n--) {
            short songId = reader.readShort();
            SongDifficult difficulty = SongDifficult.fromValue(reader.readByte());
            int score = reader.readInt();
            state.getSongBook().getSongs().add(
                    new SongRecord(songId, difficulty, score, GainLevel.fromValue(reader.readByte())));
        }
        state.recommendSongId = reader.readShort();
        manager.setPlayerState(state);
    }
}
