package com.velvario.westar.game.model.data;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.im.base.sync.SyncObject;
import com.velvario.westar.stub.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the activity and a fresh game-server stand-in on the configured port, and signs the
 * stand-in's account (player 10001) in through the real client. Blocking GameDataManager calls
 * run off the main thread while the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameServerCase {

    static final long PLAYER = 10001;

    GameServer server;

    final GameDataManager manager = GameDataManager.getInstance();

    @Before
    public void startServerAndLoadPlayer() throws Exception {
        Launch.start();
        server = Launch.startGameServer();
        SyncObject sync = call(s -> manager.fetchFullPlayerData(s, PLAYER));
        assertTrue(sync.getMessage(), sync.isSuccess());
    }

    @After
    public void stopServer() {
        server.stop();
        NetworkManager.getInstance().close();
    }

    /** A call that fills the SyncObject it is given. */
    interface SyncCall<T> {
        void run(SyncObject<T> sync) throws Exception;
    }

    /** Runs the call off the main thread with a new SyncObject and returns it when done. */
    static <T> SyncObject<T> call(SyncCall<T> call) throws Exception {
        final SyncObject<T> sync = new SyncObject<T>();
        offUi(() -> {
            call.run(sync);
            return null;
        });
        return sync;
    }

    /** Runs a blocking call on a background thread, idling the main looper until it ends. */
    static <T> T offUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task, "test-call").start();
        long end = System.currentTimeMillis() + 30000;
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get(1, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
