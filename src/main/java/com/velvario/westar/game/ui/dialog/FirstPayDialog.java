package com.velvario.westar.game.ui.dialog;

import android.view.View;

import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.ui.activity.WeStarActivity;

/**
 * The first-pay offer: the pay button pays the offer's price through the channel SDK. What the
 * player gets is credited by the game server once the channel reports the payment.
 */
public final class FirstPayDialog extends PlainDialog {

    static final String PRODUCT = "首充钻石x60";

    static final String AMOUNT = "6.0";

    /**
     * @param withPrompt whether the offer's prompt shows above the price
     */
    public FirstPayDialog(boolean withPrompt) {
        super(WeStarActivity.instance.dialogView.rootView, "首充",
                (withPrompt ? GameContext.StringRes.getPayPrompt() + "\n" : "") + PRODUCT + "  ￥" + AMOUNT);
        action.setText("支付");
        action.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAction() {
        Person self = GameDataManager.getInstance().getPlayerState().getPerson();
        GameContext.GameSdk.getSDKPayment().sdkPayment(WeStarActivity.instance, PRODUCT, self.name,
                String.valueOf(self.uid), GameConfig.getInstance().getPayNotifyUrl(), AMOUNT);
        close(0);
    }
}
