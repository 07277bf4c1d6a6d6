package com.velvario.westar.game.model.data;

/**
 * Which parts of an update set GameDataManager.applyUpdateSet applies.
 */
public enum UpdateSetMode {
    UpdateSetMode_BaseDatas,
    UpdateSetMode_UpgradeDatas,
    UpdateSetMode_ALLDatas
}
