package com.velvario.westar.game.model.data.option;

/**
 * The choices of the lovers panel and of its event dialog: launch a lovers request, look at the
 * one under way, take it back (CANCEL from the panel, RCANCEL as the dialog reports it), take
 * the feels update, refuse or accept the roomie's request.
 */
public enum OptionButton {
    OPTIONBUTTON_LOVERSLAUNCH,
    OPTIONBUTTON_LOVERSINFO,
    OPTIONBUTTON_LOVERSCANCEL,
    OPTIONBUTTON_LOVERSUPDATE,
    OPTIONBUTTON_LOVERSREJECT,
    OPTIONBUTTON_LOVERSRCANCEL,
    OPTIONBUTTON_LOVERSACCEPT
}
