package com.velvario.westar.game.ui.dialog;

import android.view.View;

import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.DanceEventListener;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.game.ui.view.popup.DialogSource;
import com.velvario.westar.game.ui.view.popup.DialogTag;

/**
 * Buying a product through the channel SDK; what the player gets is credited by the game server
 * once the channel reports the payment. Closed, the screen it was opened from shows the player's
 * state anew, when it listens.
 */
public final class PayDialog extends PlainDialog {

    private final DialogTag tag;

    private final DanceEventListener listener;

    public PayDialog(DialogTag tag, DialogSource source, DanceEventListener listener) {
        super(WeStarActivity.instance.dialogView.rootView, "购买", tag.product + "  ￥" + tag.amount);
        this.tag = tag;
        this.listener = listener;
        action.setText("支付");
        action.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAction() {
        Person self = GameDataManager.getInstance().getPlayerState().getPerson();
        GameContext.GameSdk.getSDKPayment().sdkPayment(WeStarActivity.instance, tag.product, self.name,
                String.valueOf(self.uid), GameConfig.getInstance().getPayNotifyUrl(), tag.amount);
        close(0);
    }

    @Override
    protected void onHide(int code) {
        if (listener != null) {
            listener.onRefreshSelf();
        }
    }
}
