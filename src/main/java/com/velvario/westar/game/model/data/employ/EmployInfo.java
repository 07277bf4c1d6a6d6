package com.velvario.westar.game.model.data.employ;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.EmployState;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.im.base.sync.SyncObject;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The hire shown on a player's profile page: the friend the player (userId) has hired from the
 * team (employerId names that other side of the hire), its state as the game server reports it,
 * and until when the hire lasts.
 */
public class EmployInfo {

    public long userId;

    public EmployState state = EmployState.EmployState_UnEmploy;

    public long employerId;

    private long expireTime;

    /**
     * Takes the first hired friend of the player's team and asks the server for its hire state;
     * with no hired friend, or when the server does not answer, the player counts as not hiring.
     * Blocks until the answer.
     */
    public void refresh(SyncObject sync, long userId) {
        this.userId = userId;
        state = EmployState.EmployState_UnEmploy;
        employerId = 0;
        expireTime = 0;
        for (Person member : GameDataManager.getInstance().getPlayerState().team.getMembers()) {
            if (member.personType == PersonType.PersonType_Friend) {
                LinkedList<Long> ids = new LinkedList<Long>();
                ids.add(member.uid);
                HashMap<Long, Byte> states = GameDataManager.getInstance().fetchEmployStates(sync, ids);
                Byte value = states.get(member.uid);
                if (value != null) {
                    state = EmployState.fromValue(value);
                    employerId = member.uid;
                    expireTime = member.expireTime;
                }
                return;
            }
        }
        sync.setSuccess(true);
    }

    /**
     * The milliseconds the hire still lasts; 0 once it has run out or when it has no end time.
     */
    public long getRemainingTime() {
        return Math.max(0L, expireTime - System.currentTimeMillis());
    }
}
