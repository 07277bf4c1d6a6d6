package com.velvario.westar.game.model.data.person;

import com.velvario.westar.engine.common.value.IntCounter;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.avatar.AvatarSet;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.model.network.protocol.ProtocolId;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.game.model.network.request.ProtocolRequest;
import com.velvario.westar.im.base.sync.SyncObject;

/**
 * A role on the stage: the player's own, another player's or an NPC, with its look, experience,
 * charm and, for a team member, its hire.
 * <p>
 * A role travels as: l uid; b roleType; b sex; txt name; s hair; s upDress; s downDress; s shoes;
 * s ornament; s face; l ornament extra; i exp; i charm; l partnerId (0 = none); i feels; i power;
 * i maxPower.
 */
public class Person {

    /** The six avatar parts in wire order. */
    private static final AvatarType[] PARTS = {AvatarType.Avatar_Type_Hair, AvatarType.Avatar_Type_UpDress,
            AvatarType.Avatar_Type_DownDress, AvatarType.Avatar_Type_Shoes,
            AvatarType.Avatar_Type_Ornament, AvatarType.Avatar_Type_Face};

    public PersonType personType;

    /** The player id (0 for an NPC). */
    public long uid;

    public long npcId;

    public long employTime;

    public long expireTime;

    public byte position;

    public byte roleType;

    public PersonSex sex = PersonSex.PersonSex_All;

    public String name = "";

    /** Null until the role has any experience. */
    public IntCounter experience;

    public IntCounter charm = new IntCounter(0);

    private int level = 1;

    /** The player this role belongs to. */
    public long ownerId;

    /** What a new player with this role starts with: coins, diamonds, and the level limit. */
    public short coinG;

    public short diamond;

    public short levelLimit;

    /** The role's icon, an image name. */
    public String icon = "";

    /** The first task of a new player with this role. */
    public long taskId;

    short singAbility;

    short danceAbility;

    short showAbility;

    private final AvatarSet avatars = new AvatarSet();

    public Person(PersonType personType, StagePosition position) {
        this.personType = personType;
        this.position = (byte) position.getValue();
    }

    public AvatarSet getAvatars() {
        return avatars;
    }

    public void setSingAbility(short value) {
        singAbility = value;
    }

    public void setDanceAbility(short value) {
        danceAbility = value;
    }

    public void setShowAbility(short value) {
        showAbility = value;
    }

    /**
     * The avatar as the Unity scene builds it: the sex value, then the item id of each part in
     * AvatarType order, all separated by commas.
     */
    public String getAvatarData() {
        StringBuilder data = new StringBuilder().append(sex.value());
        for (AvatarType part : AvatarType.values()) {
            if (part.getTag().isEmpty()) {
                continue;
            }
            data.append(',').append(avatars.getAvatarId(part));
        }
        return data.toString();
    }

    public int getExpValue() {
        return experience == null ? 0 : experience.getValue();
    }

    public int getCharm() {
        return charm.getValue();
    }

    public void addCharm(int amount) {
        charm.add(amount);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Sets the level from the experience: level L needs 50 * L * (L - 1) experience, so level 2
     * starts at 100, level 3 at 300 and level 4 at 600.
     */
    public void updateLevel() {
        int exp = getExpValue();
        int next = 1;
        while (50L * (next + 1) * next <= exp) {
            next++;
        }
        level = next;
    }

    /**
     * Reads a role (see the class comment) from the reply and sets the level from it.
     */
    public void readFrom(ProtocolResponse response) {
        SBMessage reader = response.getReader();
        uid = reader.readLong();
        roleType = reader.readByte();
        sex = PersonSex.fromValue(reader.readByte());
        name = reader.readText();
        for (AvatarType part : PARTS) {
            avatars.setAvatar(part, reader.readShort());
        }
        avatars.setExtra(AvatarType.Avatar_Type_Ornament, reader.readLong());
        experience = new IntCounter(reader.readInt());
        charm = new IntCounter(reader.readInt());
        partnerId = reader.readLong();
        feels = reader.readInt();
        power = reader.readInt();
        maxPower = reader.readInt();
        updateLevel();
    }

    /**
     * Loads the role of the player from the server and blocks until the reply, an error or the
     * time-out; sync tells whether it loaded.
     */
    public void load(SyncObject sync, long playerId) {
        sync.running = true;
        Protocol protocol = new Protocol(ProtocolId.ProtocolId_GetRoleDatas);
        protocol.getBody().writeLong(playerId);
        ProtocolRequest request = new ProtocolRequest(ProtocolId.ProtocolId_GetRoleDatas);
        request.setHandler(new RoleDataHandler(this, sync));
        NetworkManager.getInstance().send(protocol, request);
        while (sync.running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "Person[" + personType + " uid=" + uid + " npc=" + npcId + " " + sex + " " + name
                + " level=" + level + " exp=" + getExpValue() + " charm=" + getCharm() + " "
                + avatars + "]";
    }

    /** The feeling between the player and this person's lover, a feels level. */
    public int feels;

    /** The player id of this person's lover, 0 for none. */
    long partnerId;

    public long getPartnerId() {
        return partnerId;
    }

    /** The person's power now and at most. */
    public int power;

    public int maxPower;

    /** The frame style of the person's head (0 = plain). */
    public int headStyle;

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    /** The person's game profile as an IM card shows it: level and charm. */
    public String getProfile() {
        return "Lv" + level + " 魅力" + getCharm();
    }

    /** The avatar the person's role is built on (its role type). */
    public int getAvatarId() {
        return roleType;
    }
}
