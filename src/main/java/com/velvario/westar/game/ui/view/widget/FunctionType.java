package com.velvario.westar.game.ui.view.widget;

/**
 * The functions of the main screen's buttons: the word each shows and the name of its icon.
 */
public enum FunctionType {
    im("消息", "ui_main_fun_im"),
    mission("任务", "ui_main_fun_mission"),
    ranking("排行", "ui_main_fun_ranking"),
    events("事件", "ui_main_fun_events"),
    bonusgift("礼包", "ui_main_fun_bonusgift"),
    wheel("转盘", "ui_main_fun_wheel");

    final String label;

    final String icon;

    FunctionType(String label, String icon) {
        this.label = label;
        this.icon = icon;
    }
}
