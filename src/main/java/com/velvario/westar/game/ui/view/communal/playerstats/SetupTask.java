package com.velvario.westar.game.ui.view.communal.playerstats;

import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.sdk.api.user.BaseTPUser;
import com.velvario.westar.sdk.api.user.TPUser;

import java.util.TimerTask;

/**
 * Loads what the player card shows off the UI thread: today's employ rewards, the player who
 * hires the player (role and user record), the player's lover and the hirer's lover; then has the
 * card show them.
 */
final class SetupTask extends TimerTask {

    private final PlayerStatsView view;

    SetupTask(PlayerStatsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        GameDataManager manager = GameDataManager.getInstance();
        view.rewardInfo = PlayerStatsView.fetchRewardInfo();
        if (view.rewardInfo != null && view.rewardInfo.getEmployId() != 0L) {
            view.employPerson = manager.getPersonById(view.rewardInfo.getEmployId());
            if (view.employPerson != null) {
                view.friendUser = userOf(view.employPerson);
                if (view.employPerson.getPartnerId() != 0L) {
                    view.partnerPerson = manager.getPersonById(view.employPerson.getPartnerId());
                }
            }
        }
        if (view.selfPerson != null && view.selfPerson.getPartnerId() != 0L) {
            view.loverPerson = manager.getPersonById(view.selfPerson.getPartnerId());
        }
        PlayerStatsView.postUiRefresh(view);
    }

    /**
     * The player's user record from the channel's user system; a channel without one gives the
     * record the game has of the player: id, name and gender (0 girl, 1 boy).
     */
    private static TPUser userOf(Person person) {
        TPUser user = GameDataManager.getInstance().getTPUser(person.uid);
        if (user == null) {
            BaseTPUser own = new BaseTPUser();
            own.setUserId(String.valueOf(person.uid));
            own.setName(person.name);
            own.setGender((byte) (person.sex == PersonSex.PersonSex_Girl ? 0 : 1));
            user = own;
        }
        return user;
    }
}
