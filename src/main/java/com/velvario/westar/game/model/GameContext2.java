package com.velvario.westar.game.model;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.velvario.westar.engine.log.Logger;

import java.io.IOException;
import java.util.HashMap;

/**
 * The game's running state shared by the screens: the scene being played and the ids of the
 * default roles (rows of the config table) that a new player starts from.
 */
public final class GameContext2 {

    /** The id of the default girl role in the config table. */
    public static int girlId = 1;

    /** The id of the default boy role in the config table. */
    public static int boyId = 2;

    private static final GameContext2 instance = new GameContext2();

    public final SceneManager sceneManager = new SceneManager();

    private GameContext2() {
    }

    public static GameContext2 getInstance() {
        return instance;
    }

    /**
     * Knows the scene the player is in.
     */
    public static final class SceneManager {

        private final Scene currentScene = new Scene();

        public Scene getCurrentScene() {
            return currentScene;
        }
    }

    /**
     * A scene of the game; it plays the scene's sound effects, files of the resource directory
     * under "sound", each loaded once.
     */
    public static final class Scene {

        private SoundPool sounds;

        private final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();

        public synchronized void playSound(String name) {
            if (sounds == null) {
                sounds = new SoundPool.Builder().setMaxStreams(4).build();
                sounds.setOnLoadCompleteListener((pool, soundId, status) -> {
                    if (status == 0) {
                        pool.play(soundId, 1f, 1f, 1, 0, 1f);
                    }
                });
            }
            Integer soundId = soundIds.get(name);
            if (soundId == null) {
                soundIds.put(name, sounds.load(GamePaths.getResPath() + "/sound/" + name, 1));
            } else {
                sounds.play(soundId, 1f, 1f, 1, 0, 1f);
            }
        }
    }

    /** The game's sounds. */
    public final Audio audio = new Audio();

    /**
     * The game's sounds: the effects play on the current scene.
     */
    public final class Audio {

        private final Effects effects = new Effects();

        public Effects effects() {
            return effects;
        }

        private final Music music = new Music();

        public Music music() {
            return music;
        }
    }

    /**
     * Plays sound effects (files of the resource directory under "sound") on the current scene.
     */
    public final class Effects {

        public void play(String name) {
            sceneManager.getCurrentScene().playSound(name);
        }
    }

    /** Where the game's statistics events go. */
    public final StatsHolder statsHolder = new StatsHolder();

    /**
     * Holds the tracker of the game's statistics events.
     */
    public static final class StatsHolder {

        private final Tracker tracker = new Tracker();

        public Tracker getTracker() {
            return tracker;
        }
    }

    /**
     * Records statistics events: each goes to the log with how often it happened in this run.
     */
    public static final class Tracker {

        private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

        public synchronized void logEvent(String event) {
            Integer count = counts.get(event);
            counts.put(event, count == null ? 1 : count + 1);
            Logger.info("stat " + event + " #" + counts.get(event));
        }
    }

    /**
     * Plays one piece of background music at a time, looped: a file of the resource directory
     * under "sound". A piece that cannot be played is logged and leaves the music off.
     */
    public static final class Music {

        private MediaPlayer player;

        public synchronized void play(String name) {
            stop();
            player = new MediaPlayer();
            try {
                player.setDataSource(GamePaths.getResPath() + "/sound/" + name);
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException | RuntimeException e) {
                Logger.error("cannot play " + name + ": " + e);
                stop();
            }
        }

        public synchronized void stop() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
