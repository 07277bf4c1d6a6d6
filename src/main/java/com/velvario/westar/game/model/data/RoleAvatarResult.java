package com.velvario.westar.game.model.data;

/**
 * The outcome of saving the role's avatar: 0 when saved, otherwise the failure code.
 */
public class RoleAvatarResult {

    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
