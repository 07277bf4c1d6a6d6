package com.velvario.westar.game.ui.view.opening;

/**
 * The parts a random nickname is drawn from: one first, one middle and one last part.
 */
final class NameGenerator {

    final String[] firstParts = {"小", "阿", "萌", "酷", "甜", "乐"};

    final String[] middleParts = {"星", "月", "舞", "糖", "风", "音"};

    final String[] lastParts = {"儿", "宝", "子", "酱", "仔", "妹"};
}
