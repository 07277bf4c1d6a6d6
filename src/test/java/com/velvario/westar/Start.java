package com.velvario.westar;

import android.view.View;

import com.velvario.westar.game.ui.activity.WeStarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): opens WeStarActivity, prints what the screen shows and saves it
 * as target/westar.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        WeStarActivity activity = Launch.start().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("---- screen ----\n" + Launch.describe(root) + "----------------");
        Launch.savePng(root, "target/westar.png");
        System.out.println("saved target/westar.png");
    }
}
