package com.velvario.westar.game.model.data.person;

import com.velvario.westar.im.base.sync.SyncObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The friends and NPCs the player has hired, each until its expire time.
 */
public class TeamData {

    private final ArrayList<Person> members = new ArrayList<Person>();

    public List<Person> getMembers() {
        return members;
    }

    /**
     * Lets go of every member whose hire has expired (an expire time of 0 never expires), then
     * reports success.
     */
    public void validate(SyncObject sync) {
        long now = System.currentTimeMillis();
        for (Iterator<Person> it = members.iterator(); it.hasNext();) {
            Person member = it.next();
            if (member.expireTime > 0 && member.expireTime <= now) {
                it.remove();
            }
        }
        sync.setSuccess(true);
    }

    @Override
    public String toString() {
        return "TeamData" + members;
    }

    /**
     * The member of this type hired at this position, or null when the position is free.
     */
    public Person getPerson(PersonType type, StagePosition position) {
        for (Person member : members) {
            if (member.personType == type && member.position == position.getValue()) {
                return member;
            }
        }
        return null;
    }

    /**
     * The member the player hired (SelfEmployUsed) at this position, or null when the position is
     * free; every member of the team is one the player hired.
     */
    public Person find(EmployState state, StagePosition position) {
        if (state != EmployState.EmployState_SelfEmployUsed) {
            return null;
        }
        for (Person member : members) {
            if (member.position == position.getValue()) {
                return member;
            }
        }
        return null;
    }
}
