package com.velvario.westar.game.ui.view.avatarshop;

import android.view.View;

import com.velvario.westar.game.model.core.player.MoneyType;
import com.velvario.westar.game.ui.view.prompt.PromptDialog;

/**
 * OK on the recharge prompt: the pay dialog of the currency that is short.
 */
final class RechargeOkListener extends PromptListener {

    private final MoneyType moneyType;

    RechargeOkListener(AvatarShopView view, PromptDialog prompt, MoneyType moneyType) {
        super(view, prompt);
        this.moneyType = moneyType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        AvatarShopView.openPayDialog(moneyType);
    }
}
