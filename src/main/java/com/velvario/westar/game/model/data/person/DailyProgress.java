/*
 * Keeps the set of daily unlock ids the player has taken. Both methods lock the object, so checks
 * and unlocks from different threads work on one set.
 */
package com.velvario.westar.game.model.data.person;

import java.util.HashSet;
import java.util.Set;

/**
 * The daily unlocks the player has taken.
 */
public final class DailyProgress {

    private final Set<Short> unlocked = new HashSet<Short>();

    public synchronized boolean isUnlocked(short unlockId) {
        return unlocked.contains(unlockId);
    }

    /**
     * Unlocking an id that is already taken changes nothing.
     */
    public synchronized void unlock(short unlockId) {
        unlocked.add(unlockId);
    }
}
