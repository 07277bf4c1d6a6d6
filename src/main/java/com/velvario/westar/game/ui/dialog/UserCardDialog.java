package com.velvario.westar.game.ui.dialog;

import com.velvario.westar.game.ui.activity.WeStarActivity;
import com.velvario.westar.im.core.client.contact.ImContact;
import com.velvario.westar.im.core.service.model.Gender;

/**
 * An IM user card on a plain view: name, gender, level, age, zodiac and sign.
 */
public final class UserCardDialog extends PlainDialog {

    public UserCardDialog(ImContact contact) {
        super(WeStarActivity.instance.dialogView.rootView, contact.name,
                (contact.gender == Gender.Female ? "女" : contact.gender == Gender.Male ? "男" : "保密")
                        + "  LV" + contact.level + "  " + contact.age + "岁  " + contact.zodiac
                        + (contact.sign == null ? "" : "\n" + contact.sign));
    }
}
