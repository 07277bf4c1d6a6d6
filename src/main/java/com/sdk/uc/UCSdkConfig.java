package com.sdk.uc;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's ids with UC, and the address of the sid check (setting uc.sidinfo.url in
 * assets/config.properties).
 */
public final class UCSdkConfig {

	public static int cpId = 20731;

	public static int gameId = 541206;

	public static int serverId = 0;

	public static boolean debugMode = true;

	private UCSdkConfig() {
	}

	public static String getSidInfoUrl(Context context) {
		Properties settings = new Properties();
		try (InputStream in = context.getAssets().open("config.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("config.properties is missing from the assets", e);
		}
		return settings.getProperty("uc.sidinfo.url");
	}
}
