package com.velvario.westar.game.ui.view.account;

import com.velvario.westar.game.model.GameContext;

/**
 * The account the player signed in with.
 */
public final class AccountHolder {

    private static final AccountHolder instance = new AccountHolder();

    private AccountHolder() {
    }

    public static AccountHolder getInstance() {
        return instance;
    }

    /**
     * The channel's sign-in name of the account.
     */
    public String getAccount() {
        return GameContext.GameSdk.getSDKApi().getLoginName();
    }
}
