/*
 * Builds award items as raw reply bytes, parses them with GameDataManager.parseAwardItems into the
 * base and upgrade halves of an UpdateSet, and applies that set twice with different modes. The
 * singleton manager is first given a new player state with 500 coins, so every total after each
 * apply can be checked against exact numbers. The asserts show that one mode changes only its own
 * half of the set.
 */
package com.velvario.westar.game.model.data;

import com.velvario.westar.engine.model.network.protocol.SBMessage;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonFactory;
import com.velvario.westar.game.model.data.person.PersonType;
import com.velvario.westar.game.model.data.person.StagePosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

/**
 * Reward items as a reply carries them, read by parseAwardItems and applied by applyUpdateSet.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateSetTest {

    /** s n; n×(b group, b type, s id, i value) */
    private static SBMessage items(int[]... items) throws IOException {
        // Writes a big-endian short count, then for each item a group byte, a type byte, a short
        // id and an int value; DataOutputStream keeps only the low 8 or 16 bits of values passed
        // to writeByte and writeShort.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(items.length);
        for (int[] item : items) {
            out.writeByte(item[0]);
            out.writeByte(item[1]);
            out.writeShort(item[2]);
            out.writeInt(item[3]);
        }
        return new SBMessage(bytes.toByteArray());
    }

    @Test
    public void appliesOnlyThePartsTheModeNames() throws IOException {
        GameDataManager manager = GameDataManager.getInstance();
        PersonFactory state = new PersonFactory(new Person(PersonType.PersonType_Self,
                StagePosition.StagePosition_UnKnow));
        state.addCoin(500);
        manager.setPlayerState(state);
        // base: -200 coin, +350 exp, two single clothes 1101; upgrade: +10 diamonds, -50 exp
        UpdateSet set = new UpdateSet(
                manager.parseAwardItems(items(new int[] {0, 2, 0, -200}, new int[] {0, 0, 0, 350},
                        new int[] {1, 0, 1101, 1}, new int[] {1, 0, 1101, 1})),
                manager.parseAwardItems(items(new int[] {0, 4, 0, 10}, new int[] {0, 0, 0, -50})));

        // Base mode: 500 - 200 leaves 300 coins, the diamonds stay at 0, 350 experience reaches
        // level 3, and the two 1101 entries merge into one item with count 2.
        manager.applyUpdateSet(set, UpdateSetMode.UpdateSetMode_BaseDatas);
        assertEquals(300, state.getCoin());
        assertEquals(0, state.getDiamond());
        assertEquals(3, state.getPerson().getLevel()); // 350 exp: level 3 starts at 300
        assertEquals(1, state.equipments.getItems().size());
        assertEquals(2, state.equipments.getItems().get(0).count);

        // Upgrade mode adds only the 10 diamonds; the coins stay at 300.
        manager.applyUpdateSet(set, UpdateSetMode.UpdateSetMode_UpgradeDatas);
        assertEquals(300, state.getCoin());
        assertEquals(10, state.getDiamond());
        assertEquals(350, state.getPerson().getExpValue()); // negative experience is ignored
    }
}
