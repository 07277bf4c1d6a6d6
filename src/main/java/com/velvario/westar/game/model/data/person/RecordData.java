package com.velvario.westar.game.model.data.person;

/**
 * The player's records, created on first use by GameDataManager.getRecordData.
 */
public class RecordData {
}
