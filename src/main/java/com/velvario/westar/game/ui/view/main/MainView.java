package com.velvario.westar.game.ui.view.main;

import android.view.ViewGroup;

import com.velvario.westar.engine.ui.view.BaseView;
import com.velvario.westar.game.model.data.ClickIdType;
import com.velvario.westar.game.ui.view.avatarshop.ShopMode;
import com.velvario.westar.game.ui.view.communal.DialogManager;
import com.velvario.westar.game.ui.view.dance.EntryMode;
import com.velvario.westar.game.ui.view.dance.LoversRoomView;
import com.velvario.westar.game.ui.view.dance.RoomPushRouter;
import com.velvario.westar.game.ui.view.stadium.SongSelectBuilder;
import com.velvario.westar.uc.R;

/**
 * The main screen's scene: the main layout, run by its controller.
 */
public class MainView extends BaseView {

    /** The main screen's scene once it was built. */
    public static MainView instance;

    private final MainController controller;

    public MainView(ViewGroup parent, MainController controller) {
        super(parent);
        this.controller = controller;
        instance = this;
        setContentLayout(R.layout.uiview_main);
        // the touches the main screen's buttons leave go to the Unity scene under it (its buildings)
        setClickable(false);
        // the lovers room's pushes are taken while the main screen runs
        RoomPushRouter.listen();
    }

    /**
     * The player's enabled state changed: the screen shows the player's state anew.
     */
    public void onEnabledChanged(boolean enabled) {
        refreshViews();
    }

    @Override
    protected void refreshViews() {
        controller.panel.refreshMainUI();
    }

    /**
     * The Unity player reports a tap on a building of the main scene ("onClickBuilding", with the
     * building's ClickIdType value): its screen opens over the main screen.
     */
    @Override
    protected void onEvent(String event, String... args) {
        super.onEvent(event, args);
        if (!"onClickBuilding".equals(event)) {
            return;
        }
        int building = Integer.parseInt(args[0]);
        if (building == ClickIdType.Building_Id_build106.value()) {
            DialogManager.getInstance().showShop(null, ShopMode.ShopMode_MyShop);
        } else if (building == ClickIdType.Building_Id_build108.value()) {
            new LoversRoomView(getParentGroup(), EntryMode.Normal).show(false);
        } else if (building == ClickIdType.Building_Id_build107.value()) {
            SongSelectBuilder.open();
        }
    }

    /**
     * However the scene is closed, the panel's timers and IM listener stop with it.
     */
    @Override
    protected void onHide(int code) {
        controller.prepareLeave();
    }
}
