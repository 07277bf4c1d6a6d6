package com.velvario.westar.game.ui.view.opening;

/**
 * The steps of character creation in their order; a step's index is its page in the screen's
 * flipper.
 */
enum OpeningStep {
    InitRole(0),
    NickName(1),
    Gender(2),
    Constellation(3);

    private final int index;

    OpeningStep(int index) {
        this.index = index;
    }

    int getIndex() {
        return index;
    }

    /**
     * The step with this index; an unknown index gives the first step.
     */
    static OpeningStep fromIndex(int index) {
        for (OpeningStep step : values()) {
            if (step.index == index) {
                return step;
            }
        }
        return InitRole;
    }
}
