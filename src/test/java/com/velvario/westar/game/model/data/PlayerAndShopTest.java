/*
 * Drives GameDataManager calls against the game server through the inherited call helper, which
 * hands each lambda a SyncObject and returns it so the test can read its success flag, message and
 * data. Each test checks the reply and then the player state the manager keeps: coins, diamonds,
 * owned clothes counted by clothes(), worn avatars and the scene map. The expected numbers rest on
 * the starting balances: 5000 coins, which the refused purchase leaves untouched, and a diamond
 * balance that one purchase of scene 7 brings down to 20.
 */
package com.velvario.westar.game.model.data;

import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.person.TradeInfo;
import com.velvario.westar.game.model.data.person.TradeState;
import com.velvario.westar.game.model.data.person.avatar.AvatarSet;
import com.velvario.westar.game.model.data.person.avatar.AvatarType;
import com.velvario.westar.game.model.data.person.avatar.Equipment;
import com.velvario.westar.im.base.sync.SyncObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 2: the player loads after sign-in; buying and saving through the game server.
 */
public class PlayerAndShopTest extends GameServerCase {

    /**
     * Walks the current player's equipment list and returns the count of the first entry whose
     * itemId matches, or 0 when no entry has that id.
     */
    private int clothes(int itemId) {
        for (Equipment item : manager.getPlayerState().equipments.getItems()) {
            if (item.itemId == itemId) {
                return item.count;
            }
        }
        return 0;
    }

    @Test
    public void anExistingPlayerSigningInAfterANewOneIsTheOneTheServerUpdates() throws Exception {
        // Loading 20001 and then PLAYER checks that the second fetch replaces the manager's player
        // state, so the scene purchase that follows is charged to PLAYER.
        call(s -> manager.fetchFullPlayerData(s, 20001));
        call(s -> manager.fetchFullPlayerData(s, PLAYER));
        assertTrue(call(s -> manager.buyScene(s, (short) 7)).isSuccess());
        // A fresh fetch reads the balance back from the server, so seeing 20 here shows the scene
        // purchase was stored for PLAYER and not for 20001.
        call(s -> manager.fetchFullPlayerData(s, PLAYER));
        assertEquals(20, manager.getPlayerState().getDiamond());
    }

    @Test
    public void unknownPlayerFailsAndSetsNoState() throws Exception {
        // Clearing the state first gives the null assert its meaning: the failed fetch of id -1
        // must not install any player state.
        manager.setPlayerState(null);
        SyncObject sync = call(s -> manager.fetchFullPlayerData(s, -1));
        assertFalse(sync.isSuccess());
        assertNull(manager.getPlayerState());
    }

    @Test
    public void batchBuyTakesThePriceAndAddsTheClothes() throws Exception {
        // The ids go in a mutable ArrayList<Short>; the pair takes the balance from 5000 to 4200,
        // so together they cost 800 coins.
        SyncObject sync = call(s -> manager.batchBuyAvatars(s, new ArrayList<Short>(Arrays.asList((short) 1105, (short) 1205))));
        assertTrue(sync.isSuccess());
        assertEquals(4200, manager.getPlayerState().getCoin());
        assertEquals(1, clothes(1105));
        assertEquals(1, clothes(1205));
    }

    @Test
    public void batchBuyBeyondTheCoinsFailsAndChangesNothing() throws Exception {
        SyncObject sync = call(s -> manager.batchBuyAvatars(s, new ArrayList<Short>(Arrays.asList((short) 1405))));
        assertFalse(sync.isSuccess());
        // The message is the server's refusal text, and the unchanged 5000 coins and the missing
        // 1405 show the failed purchase applied nothing.
        assertEquals("金币不足", sync.getMessage());
        assertEquals(5000, manager.getPlayerState().getCoin());
        assertEquals(0, clothes(1405));
    }

    @Test
    public void emptyCartFailsLocallyWithTheEmptyCartText() throws Exception {
        // With the server stopped, the expected reply can only come from a local check, and its
        // message is taken from the string resources.
        server.stop();
        SyncObject sync = call(s -> manager.batchBuyAvatars(s, new ArrayList<Short>()));
        assertFalse(sync.isSuccess());
        assertEquals(GameContext.StringRes.getEmptyCartMessage(), sync.getMessage());
    }

    @Test
    public void commitRoleAvatarsWearsOwnedClothesOnly() throws Exception {
        call(s -> manager.batchBuyAvatars(s, new ArrayList<Short>(Arrays.asList((short) 1105))));
        // The set is first filled with every part currently worn, so the commit carries the whole
        // current look with only the hair swapped for the owned 1105.
        AvatarSet look = new AvatarSet();
        for (AvatarType part : AvatarType.values()) {
            look.setAvatar(part, manager.getPlayerState().getPerson().getAvatars().getAvatarId(part));
        }
        look.setAvatar(AvatarType.Avatar_Type_Hair, 1105);
        SyncObject sync = call(s -> manager.commitRoleAvatars(s, look));
        assertTrue(sync.isSuccess());
        assertEquals(1105, manager.getPlayerState().getPerson().getAvatars().getAvatarId(AvatarType.Avatar_Type_Hair));

        // 1305 was never bought, so the whole commit is refused and the face stays on 1601, even
        // though the hair in the same set is owned.
        look.setAvatar(AvatarType.Avatar_Type_Face, 1305);
        assertFalse(call(s -> manager.commitRoleAvatars(s, look)).isSuccess());
        assertEquals(1601, manager.getPlayerState().getPerson().getAvatars().getAvatarId(AvatarType.Avatar_Type_Face));
    }

    @Test
    public void nullAvatarSetFailsWithTheAvatarErrorText() throws Exception {
        // A null set is refused and the reply carries the avatar error text from the string
        // resources.
        SyncObject sync = call(s -> manager.commitRoleAvatars(s, null));
        assertFalse(sync.isSuccess());
        assertEquals(GameContext.StringRes.getAvatarErrorMessage(), sync.getMessage());
    }

    @Test
    public void buySceneAddsTheStageAndTakesItsPrice() throws Exception {
        assertTrue(call(s -> manager.buyScene(s, (short) 7)).isSuccess());
        assertEquals(20, manager.getPlayerState().getDiamond());
        // A bought scene appears in the scene map with state 1; buying the same scene a second
        // time is refused.
        assertEquals(1, manager.getSceneMap().get((short) 7).state);
        assertFalse(call(s -> manager.buyScene(s, (short) 7)).isSuccess());
    }

    @Test
    public void payTradeCreditsAPaidOrderOnceAndLeavesAnUnpaidOneWaiting() throws Exception {
        // A one-slot array per result lets the lambdas, which may only capture effectively final
        // locals, store the returned TradeInfo.
        TradeInfo[] trade = new TradeInfo[2];
        call(s -> trade[0] = manager.requestPayTrade(s, "order-1001"));
        // The same paid order is queried twice and both replies read Finished, yet the diamonds
        // are credited only once, which the total of 110 shows.
        call(s -> trade[1] = manager.requestPayTrade(s, "order-1001"));
        assertEquals(TradeState.TradeState_Finished, trade[0].state);
        assertEquals(TradeState.TradeState_Finished, trade[1].state);
        assertEquals(110, manager.getPlayerState().getDiamond());
        // order-2002 has not been paid, so its trade stays in the Waiting state.
        call(s -> trade[0] = manager.requestPayTrade(s, "order-2002"));
        assertEquals(TradeState.TradeState_Waiting, trade[0].state);
    }
}
