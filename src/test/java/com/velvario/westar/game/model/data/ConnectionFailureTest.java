package com.velvario.westar.game.model.data;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.GameContext;
import com.velvario.westar.game.model.data.person.PersonSex;
import com.velvario.westar.game.model.data.ranking.RankingResult;
import com.velvario.westar.game.model.network.request.NetworkManager;
import com.velvario.westar.im.base.sync.SyncObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A call whose game server is missing, drops the connection or stays silent ends its wait with
 * a failure instead of blocking.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFailureTest {

    /**
     * Kept so stop can close it; closing it makes a blocked accept in the server thread throw,
     * which ends that thread.
     */
    private ServerSocket listener;

    @Before
    public void start() throws IOException {
        Launch.start();
        // Closed before the test so the call under test does not reuse a connection opened by
        // earlier work.
        NetworkManager.getInstance().close();
    }

    @After
    public void stop() throws IOException {
        if (listener != null) {
            listener.close();
        }
        NetworkManager.getInstance().close();
    }

    /** Listens on the game server's port, reads one request frame, then closes. */
    private void listen() throws IOException {
        // Backlog of one and loopback only; the port comes from GameConfig so the client's call
        // reaches this socket.
        listener = new ServerSocket(GameConfig.getInstance().getGameServerPort(), 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                Socket client = listener.accept();
                DataInputStream in = new DataInputStream(client.getInputStream());
                // Reads the length prefix, then the whole frame, then closes without writing
                // anything, so the client sees its connection end with no reply.
                in.readFully(new byte[in.readInt()]);
                client.close();
            } catch (IOException e) {
                // the listener closed
            }
        }).start();
    }

    @Test
    public void noServerFailsTheCall() throws Exception {
        // Nothing listens in this test, so the call cannot reach a server and its message must be
        // the network error text.
        SyncObject sync = GameServerCase.call(s -> GameDataManager.getInstance().fetchFullPlayerData(s, 10001));
        assertFalse(sync.isSuccess());
        assertEquals(GameContext.StringRes.getNetworkErrorMessage(), sync.getMessage());
    }

    @Test
    public void closedConnectionEndsTheWaitWithFailure() throws Exception {
        listen();
        SyncObject sync = GameServerCase.call(s -> GameDataManager.getInstance().fetchSceneStage(s));
        assertFalse(sync.isSuccess());
    }

    /** A request that cannot go out (the game server setting is out of range) fails its call. */
    @Test
    public void aSendThatThrowsFailsTheCall() throws Exception {
        // Reflection reaches the private settings Properties of the GameConfig instance and
        // changes it in place.
        java.lang.reflect.Field field = GameConfig.class.getDeclaredField("settings");
        field.setAccessible(true);
        java.util.Properties settings = (java.util.Properties) field.get(GameConfig.getInstance());
        String server = settings.getProperty("game.server");
        // Port 70000 is above 65535, the highest TCP port, so no connection can be made and the
        // send throws.
        settings.setProperty("game.server", "127.0.0.1:70000");
        GameDataManager manager = GameDataManager.getInstance();
        try {
            // Each of the five calls must end with the network error message on its own.
            for (GameServerCase.SyncCall<Object> call : java.util.Arrays.<GameServerCase.SyncCall<Object>>asList(
                    s -> manager.getGameAward(s, (short) 1, (short) 2), s -> manager.exchangeGoldAndLove(s, (short) 1),
                    s -> GameDataManager.fetchLoveRanking(s, 1, new RankingResult()),
                    s -> GameDataManager.fetchCharmRanking(s, PersonSex.PersonSex_Girl, 0, new RankingResult()),
                    s -> GameDataManager.fetchLoveWeekSongRanking(s, new RankingResult()))) {
                assertEquals(GameContext.StringRes.getNetworkErrorMessage(), GameServerCase.call(call).getMessage());
            }
        } finally {
            // Restored in finally, even when an assertion fails, so later code reading GameConfig
            // sees the original address.
            settings.setProperty("game.server", server);
        }
    }

    /** The first call gets no reply and times out; the next call of the same id gets its own at once. */
    @Test
    public void aTimedOutCallLeavesTheNextCallItsOwnReply() throws Exception {
        // This server stays silent on the first frame it reads and answers every later frame.
        listener = new ServerSocket(GameConfig.getInstance().getGameServerPort(), 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            boolean first = true;
            while (!listener.isClosed()) {
                // Try-with-resources closes each client; when the client drops the connection the
                // outer loop accepts the next one.
                try (Socket client = listener.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    DataOutputStream out = new DataOutputStream(client.getOutputStream());
                    while (true) {
                        byte[] frame = new byte[in.readInt()];
                        in.readFully(frame);
                        // The reply frame is length 5 plus the text, the request's first two bytes
                        // echoed, byte 3, a short text length and the UTF-8 text; for "second"
                        // that is writeInt(11).
                        if (!first) {
                            byte[] text = "second".getBytes(StandardCharsets.UTF_8);
                            out.writeInt(5 + text.length);
                            out.write(frame, 0, 2);
                            out.writeByte(3);
                            out.writeShort(text.length);
                            out.write(text);
                            out.flush();
                        }
                        // Cleared after the first frame, so only that one gets no answer.
                        first = false;
                    }
                } catch (IOException e) {
                    // the client dropped the connection, or the listener closed
                }
            }
        }).start();
        long start = System.currentTimeMillis();
        SyncObject sync = GameServerCase.call(s -> GameDataManager.getInstance().fetchSceneStage(s));
        assertFalse(sync.isSuccess());
        // At least 10 s must pass, showing the first call ended by timing out rather than failing
        // at once.
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals(GameContext.StringRes.getNetworkErrorMessage(), sync.getMessage());
        start = System.currentTimeMillis();
        // The same request again must get the "second" reply within 5 s rather than anything left
        // over from the timed-out call.
        SyncObject second = GameServerCase.call(s -> GameDataManager.getInstance().fetchSceneStage(s));
        assertEquals("second", second.getMessage());
        assertTrue(System.currentTimeMillis() - start < 5000);
    }
}
