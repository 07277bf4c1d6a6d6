package com.velvario.westar.game.model.data.person.avatar;

/**
 * The parts of a role's avatar, then the shop's other item lists. The id is the config tables'
 * "type" column; the tag is the part's name in the Unity resources of its items ("u3d_res"), empty
 * for a list that is no part.
 */
public enum AvatarType {
    Avatar_Type_Hair(1, "hairdo"),
    Avatar_Type_UpDress(2, "body_upper"),
    Avatar_Type_DownDress(3, "body_lower"),
    Avatar_Type_Shoes(4, "shoes"),
    Avatar_Type_Ornament(5, "accessories"),
    Avatar_Type_Face(6, "face"),
    Avatar_Type_Complexion(7, "complexion"),
    Avatar_Type_Unknow(0, ""),
    Avatar_Type_Suit(8, ""),
    /** the shop's special sale */
    Avatar_Type_SpSell(9, ""),
    /** the shop's discounts */
    Avatar_Type_Sale(10, "");

    private final int id;

    private final String tag;

    AvatarType(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The type with this id, Avatar_Type_Unknow for an unknown id.
     */
    public static AvatarType fromId(int id) {
        for (AvatarType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return Avatar_Type_Unknow;
    }
}
