/*
 * Copies the profile fields that UserInfoView holds into that view's widgets, and reads level,
 * charm, sex and partner from the player's Person in GameDataManager. It changes views, so it must
 * run on the UI thread. The name also goes to the parent page, which sets it as the title.
 */
package com.velvario.westar.im.ui.view.userinfo;

import android.text.TextUtils;

import com.velvario.westar.engine.model.common.image.ImageManager;
import com.velvario.westar.engine.model.common.image.ImageShape;
import com.velvario.westar.engine.model.common.image.ImageSource;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.GameDataManager;
import com.velvario.westar.game.model.data.person.Person;
import com.velvario.westar.game.model.data.person.PersonSex;

/**
 * Shows the profile the page holds (name, age, signature, zodiac signs, head) and the player's
 * level, charm, sex and lover (none while the lover's role is not loaded), on the UI thread; the
 * title bar takes the name.
 */
final class UiUpdateTask implements Runnable {

    private final UserInfoView view;

    UiUpdateTask(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.useridEdit.setText(view.userName);
        view.ageEdit.setText(String.valueOf(view.age));
        view.signatureEdit.setText(view.sign);
        // The zodiac values are 1-based and anything at or below 0 shows the unknown text; zodiac
        // 3 shows zodiacNames.get(2). The Chinese zodiac below follows the same rule.
        view.constellText.setText(view.zodiac > 0 ? view.zodiacNames.get(view.zodiac - 1)
                : GameContext.StringRes.getUnknownText());
        view.chzodText.setText(view.chineseZodiac > 0 ? view.chineseZodiacNames.get(view.chineseZodiac - 1)
                : GameContext.StringRes.getUnknownText());
        Person person = GameDataManager.getInstance().getPlayerState().getPerson();
        view.levelText.setText("Lv" + person.getLevel());
        view.charmText.setText(String.valueOf(person.getCharm()));
        // Only PersonSex_Girl gets the second sex name; every other value shows the first.
        view.sexText.setText(person.sex == PersonSex.PersonSex_Girl ? GameContext.StringRes.getSexName2()
                : GameContext.StringRes.getSexName1());
        // The partner id is looked up in the loaded player map, so a partner whose entry is
        // missing leaves the lover text empty.
        Person lover = GameDataManager.getInstance().getPlayerMap().get(person.getPartnerId());
        view.loversText.setText(lover == null ? "" : lover.name);
        view.parent.setUserName(view.userName);
        // With an empty or null head URL nothing is loaded, and the head view keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(view.headUrl)) {
            ImageManager.getInstance().load(view.headUrl, view.friendPersonHead.getHeadView(),
                    ImageManager.createOptions(ImageSource.THRIDPARTY_IMAGE_SMALL, ImageShape.Round));
        }
    }
}
