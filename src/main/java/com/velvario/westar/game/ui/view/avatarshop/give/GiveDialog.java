/*
 * Offers gifts for the player's lover. A partner id of 0 means there is no lover, so the text says
 * so and the action button is hidden. Otherwise the action loads the lover on a background thread.
 * It then points the shop's model and partner info at the lover, and switches the shop to give
 * mode on the UI thread.
 */
package com.velvario.westar.game.ui.view.avatarshop.give;

import android.view.View;
import android.view.ViewGroup;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.dialog.PlainDialog;
import com.velvario.westar.game.ui.view.avatarshop.AvatarShopView;
import com.velvario.westar.im.core.client.contact.ImContact;

/**
 * Gifts for the player's lover: the action loads the lover's role and takes the shop into its
 * give mode, dressing the lover.
 */
public final class GiveDialog extends PlainDialog {

    private final AvatarShopView view;

    private final long partnerId;

    public GiveDialog(ViewGroup parent, AvatarShopView view) {
        super(parent, "赠送", "");
        this.view = view;
        partnerId = GameDataManager.getInstance().getPlayerState().getPerson().getPartnerId();
        message.setText(partnerId == 0 ? "你还没有恋人" : "为恋人挑选礼物");
        action.setText("挑选礼物");
        action.setVisibility(partnerId == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAction() {
        // Loading the person runs off the UI thread. If the person is not found, nothing happens
        // and the dialog stays open.
        new Thread(() -> {
            Person partner = GameDataManager.getInstance().getPersonById(partnerId);
            if (partner == null) {
                return;
            }
            WeStarActivity.instance.runOnUiThread(() -> {
                // Must be set before showGiveMode, since the give task sends its gifts to
                // selfModel's uid.
                view.selfModel = partner;
                view.partnerInfo = new ImContact(String.valueOf(partnerId));
                view.partnerInfo.name = partner.name;
                close(0);
                view.showGiveMode();
            });
        }, "Thread_LoadPartner").start();
    }
}
