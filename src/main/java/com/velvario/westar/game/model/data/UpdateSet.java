package com.velvario.westar.game.model.data;

import java.util.List;

/**
 * What a server reply gives the player: the base items, and the upgrade items that a level-up
 * brought with them. GameDataManager.applyUpdateSet adds them to the player.
 */
public class UpdateSet {

    private final SetItemList baseItems;

    private final Upgrade upgrade;

    public UpdateSet(List<SetItem> baseItems, List<SetItem> upgradeItems) {
        this.baseItems = new SetItemList(baseItems);
        this.upgrade = new Upgrade(new SetItemList(upgradeItems));
    }

    public SetItemList getBaseItems() {
        return baseItems;
    }

    public Upgrade getUpgrade() {
        return upgrade;
    }

    @Override
    public String toString() {
        return "UpdateSet base=" + baseItems + " upgrade=" + upgrade.getItems();
    }

    /**
     * The level-up part of an update set.
     */
    public static final class Upgrade {

        private final SetItemList items;

        Upgrade(SetItemList items) {
            this.items = items;
        }

        public SetItemList getItems() {
            return items;
        }
    }
}
