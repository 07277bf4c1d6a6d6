package com.velvario.westar.game.model;

import com.velvario.westar.game.ui.activity.WeStarActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, read once from assets/config.properties: the platform and the addresses
 * of the servers.
 */
public final class GameConfig {

    private static GameConfig instance;

    private final Properties settings = new Properties();

    private GameConfig() {
        try (InputStream in = WeStarActivity.instance.getAssets().open("config.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("config.properties is missing from the assets", e);
        }
    }

    public static synchronized GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    public PlatformType getPlatformType() {
        return PlatformType.valueOf(settings.getProperty("platform"));
    }

    /** The game server's host, from game.server (host:port). */
    public String getGameServerHost() {
        String server = settings.getProperty("game.server");
        return server.substring(0, server.lastIndexOf(':'));
    }

    /** The game server's port, from game.server (host:port). */
    public int getGameServerPort() {
        String server = settings.getProperty("game.server");
        return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
    }

    /** The address files are downloaded from, from download.url. */
    public String getDownloadUrl() {
        return settings.getProperty("download.url");
    }

    /** The address pictures (head photos) are uploaded to, from picture.url. */
    public String getPictureServerUrl() {
        return settings.getProperty("picture.url");
    }

    /**
     * The run mode of setting run.mode; Release when it is absent.
     */
    public RunMode getRunMode() {
        return RunMode.valueOf(settings.getProperty("run.mode", RunMode.Release.name()));
    }

    /**
     * The address the channel tells of a payment, setting pay.notify.url.
     */
    public String getPayNotifyUrl() {
        return settings.getProperty("pay.notify.url");
    }

    /**
     * The address of the player's studio web page, setting studio.url.
     */
    public String getStudioUrl() {
        return settings.getProperty("studio.url");
    }
}
