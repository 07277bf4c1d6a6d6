package com.velvario.westar.game.model.data.person;

/**
 * Hiring a friend or an NPC into the team, or letting one go.
 */
public enum EmployAction {
    EmployAction_Employ(1),
    EmployAction_Dismiss(2);

    private final int value;

    EmployAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
