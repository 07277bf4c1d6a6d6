package com.velvario.westar.game.model.data.room;

/**
 * The lovers-room matching the player takes part in.
 */
public final class RoomManager {

    private static final RoomManager instance = new RoomManager();

    private final Matching matching = new Matching();

    private RoomManager() {
    }

    public static RoomManager getInstance() {
        return instance;
    }

    public Matching getMatching() {
        return matching;
    }

    /**
     * The player's matching and the condition it matches by.
     */
    public static final class Matching {

        private final MatchCondition condition = new MatchCondition();

        public MatchCondition getCondition() {
            return condition;
        }
    }
}
