/*
 * A dialog that collects the search conditions for a roomie: a radio group for sex and two number
 * fields for the lowest and highest level, inserted into the dialog's body. The Start action
 * writes them into the room's shared MatchCondition, closes the dialog, and then starts matching
 * through the room.
 */
package com.velvario.westar.game.ui.view.dance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvario.westar.engine.model.util.text.ValueParser;
import com.velvario.westar.game.model.data.lovers.LoversManager;
import com.velvario.westar.game.model.data.room.MatchCondition;
import com.velvario.westar.game.ui.dialog.PlainDialog;

/**
 * The conditional search: the roomie's sex and levels; the search starts with them.
 */
public final class ConditionSearchView extends PlainDialog {

    private final LoversRoomView room;

    private final RadioGroup sex;

    private final EditText minLevel;

    private final EditText maxLevel;

    public ConditionSearchView(ViewGroup parent, LoversRoomView room) {
        super(parent, "条件匹配", "舞伴的性别和等级（不填为不限）");
        this.room = room;
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        sex = new RadioGroup(context);
        sex.setOrientation(RadioGroup.HORIZONTAL);
        String[] names = {"不限", "男", "女"};
        for (int i = 0; i < names.length; i++) {
            RadioButton choice = new RadioButton(context);
            choice.setId(View.generateViewId());
            choice.setText(names[i]);
            // The tag holds the button's index (0 for any, 1 and 2 for the two sexes), and
            // onAction sends it as the gender.
            choice.setTag(i);
            sex.addView(choice);
        }
        // The first choice is checked up front, so onAction finds a checked button even if the
        // player never taps one.
        sex.check(sex.getChildAt(0).getId());
        form.addView(sex);
        minLevel = level("最低等级");
        maxLevel = level("最高等级");
        form.addView(minLevel);
        form.addView(maxLevel);
        ((ViewGroup) message.getParent()).addView(form, 2);
        action.setText("开始匹配");
        action.setVisibility(View.VISIBLE);
    }

    private EditText level(String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        return field;
    }

    @Override
    protected void onAction() {
        MatchCondition condition = LoversManager.getInstance().getRoomState().getMatchInfo();
        condition.reset();
        // The tag, boxed by setTag, is unboxed and narrowed to a byte; picking the second choice
        // sends 1.
        condition.setGender((byte) (int) (Integer) sex.findViewById(sex.getCheckedRadioButtonId()).getTag());
        // Each field is read as a whole number with 0 passed as the default, which the message
        // presents as no limit when left blank. For example, a blank minimum and a maximum of 30
        // give levels 0 and 30.
        condition.setLevels(ValueParser.parseInt(minLevel.getText().toString(), 0),
                ValueParser.parseInt(maxLevel.getText().toString(), 0));
        close(0);
        room.startMatching();
    }
}
