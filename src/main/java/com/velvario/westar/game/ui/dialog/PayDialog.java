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
 * A top-up, recorded with the screen it was opened from: the pay button pays the tag's product through the channel SDK. What the player gets
 * is credited by the game server once the channel reports the payment.
 */
public final class PayDialog extends PlainDialog {

    private final DialogTag tag;

    /** The screen that hears when the dialog closes, if any. */
    private DanceEventListener listener;

    public PayDialog(DialogTag tag, DialogSource from) {
        super(WeStarActivity.instance.dialogView.rootView, "充值", tag.product + "  ￥" + tag.price);
        this.tag = tag;
        GameContext.getInstance().statsHolder.getTracker().logEvent(from.name());
        action.setText("支付");
        action.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAction() {
        Person self = GameDataManager.getInstance().getPlayerState().getPerson();
        GameContext.GameSdk.getSDKPayment().sdkPayment(WeStarActivity.instance, tag.product, self.name,
                String.valueOf(self.uid), GameConfig.getInstance().getPayNotifyUrl(), tag.price);
        close(0);
    }

    /** A pay dialog whose screen shows the player's state anew once it closes. */
    public PayDialog(DialogTag tag, DialogSource from, DanceEventListener listener) {
        this(tag, from);
        this.listener = listener;
    }

    @Override
    protected void onHide(int code) {
        if (listener != null) {
            listener.onRefreshSelf();
        }
    }
}
