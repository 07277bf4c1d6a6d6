package com.velvario.westar.game.ui.view.ranking;

import android.widget.RadioGroup;

import com.velvario.westar.game.model.data.person.PersonSex;

/**
 * The sex options of the charm ranking (boys first, then girls): the chosen sex loads.
 */
final class SexGroupChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final TopMainView view;

    SexGroupChangeListener(TopMainView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        view.selectedSex = group.indexOfChild(group.findViewById(checkedId)) == 0
                ? PersonSex.PersonSex_Boy : PersonSex.PersonSex_Girl;
        view.refreshRanking();
    }
}
