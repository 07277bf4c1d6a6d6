package com.velvario.westar.game.ui.view.avatarshop;

import com.velvario.westar.engine.model.util.text.ValueParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A suit and the ids of its parts, from its config row's "parts" column (ids separated by ';').
 */
final class SuitPart {

    /** The suit's id. */
    final short suitId;

    final List<Short> parts = new ArrayList<Short>();

    SuitPart(short suitId, String partIds) {
        this.suitId = suitId;
        if (partIds != null) {
            for (String id : partIds.split(";")) {
                if (!id.isEmpty()) {
                    parts.add(ValueParser.parseShort(id, 0));
                }
            }
        }
    }

    boolean contains(short id) {
        return parts.contains(id);
    }
}
