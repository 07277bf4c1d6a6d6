package com.velvario.westar.game.model.data.person.avatar;

/**
 * The parts of a role's avatar.
 */
public enum AvatarType {
    Avatar_Type_Hair,
    Avatar_Type_UpDress,
    Avatar_Type_DownDress,
    Avatar_Type_Shoes,
    Avatar_Type_Ornament,
    Avatar_Type_Face,
    Avatar_Type_Complexion
}
