package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.data.person.PersonFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: awards, daily awards, exchanges and the task story, their reward items applied to the
 * player through parseAwardItems and applyUpdateSet (the player starts with 5000 coins, 300 love,
 * 50 diamonds, 80 power, 1000 experience, 340 charm).
 */
public class AwardTest extends GameServerCase {

    @Test
    public void awardsAreAppliedOnce() throws Exception {
        PersonFactory state = manager.getPlayerState();
        assertTrue(call(s -> manager.requestAward(s, 1)).isSuccess());
        assertEquals(5200, state.getCoin());
        assertEquals(55, state.getDiamond());
        assertFalse(call(s -> manager.requestAward(s, 1)).isSuccess());
        assertEquals(5200, state.getCoin());
    }

    @Test
    public void exchangesTradeCoinsForLove() throws Exception {
        PersonFactory state = manager.getPlayerState();
        assertTrue(call(s -> manager.fetchDailyExchange(s, 1)).isSuccess());
        assertEquals(4500, state.getCoin());
        assertEquals(350, state.getLover());
    }

    @Test
    public void taskStoryGoesOnInOrder() throws Exception {
        PersonFactory state = manager.getPlayerState();
        TaskStoryResult[] result = new TaskStoryResult[1];
        assertFalse(call(s -> result[0] = manager.commitTaskStory(s, 502)).isSuccess());
        assertTrue(call(s -> result[0] = manager.commitTaskStory(s, 501)).isSuccess());
        assertEquals(502, result[0].nextTaskId);
        assertEquals(1120, state.getPerson().getExpValue());
        assertEquals(5300, state.getCoin());
        call(s -> result[0] = manager.commitTaskStory(s, 502));
        assertEquals(0, result[0].nextTaskId);
        assertEquals(350, state.getPerson().getCharm());
        // with the story ended no task is open: task 0 is not one
        assertEquals("不是当前任务", call(s -> manager.commitTaskStory(s, 0)).getMessage());
    }
}
