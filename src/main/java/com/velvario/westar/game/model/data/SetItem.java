package com.velvario.westar.game.model.data;

/**
 * One entry of a reward or update set: what it is (group, type, id) and how much (value).
 */
public class SetItem {

    private SetGroup group;

    private SetType type;

    private short id;

    private int value;

    public SetGroup getGroup() {
        return group;
    }

    public void setGroup(SetGroup group) {
        this.group = group;
    }

    public SetType getType() {
        return type;
    }

    public void setType(SetType type) {
        this.type = type;
    }

    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return group + "/" + type + "#" + id + "=" + value;
    }
}
