package com.velvario.westar.game.model.data;

/**
 * The ids the tutorial guide waits for a click on.
 */
public enum ClickIdType {
    /** No particular view: the guide is between steps and any view may take the click. */
    ClickId_None(0),
    /** The buildings of the main scene, whose clicks the Unity player reports: the avatar shop, */
    Building_Id_build106(106),
    /** the stadium, */
    Building_Id_build107(107),
    /** the lovers room. */
    Building_Id_build108(108),
    /** The base of the avatar shop's tutorial keys: the base plus an item id is that item's buy step. */
    TutorialExtraTag_shopBase(20000);

    private final int value;

    ClickIdType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
