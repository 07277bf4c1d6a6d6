package com.velvario.westar.game.ui.view.concert;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage the concert may be played on: its NPC and its songs.
 */
public class StageEntry {

    public short stageId;

    public short npcId;

    public final List<Short> songIds = new ArrayList<Short>();
}
