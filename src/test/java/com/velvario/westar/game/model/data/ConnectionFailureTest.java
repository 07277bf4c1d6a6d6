package com.velvario.westar.game.model.data;

import com.velvario.westar.Launch;
import com.velvario.westar.game.model.GameConfig;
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

    private ServerSocket listener;

    @Before
    public void start() throws IOException {
        Launch.start();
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
        listener = new ServerSocket(GameConfig.getInstance().getGameServerPort(), 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                Socket client = listener.accept();
                DataInputStream in = new DataInputStream(client.getInputStream());
                in.readFully(new byte[in.readInt()]);
                client.close();
            } catch (IOException e) {
                // the listener closed
            }
        }).start();
    }

    @Test
    public void noServerFailsTheCall() throws Exception {
        SyncObject sync = GameServerCase.call(s -> GameDataManager.getInstance().fetchFullPlayerData(s, 10001));
        assertFalse(sync.isSuccess());
    }

    @Test
    public void closedConnectionEndsTheWaitWithFailure() throws Exception {
        listen();
        SyncObject sync = GameServerCase.call(s -> GameDataManager.getInstance().fetchSceneStage(s));
        assertFalse(sync.isSuccess());
    }

    /** The first call times out; its reply, sent late, does not reach the second call. */
    @Test
    public void silentServerTimesOutAndItsLateReplyIsDropped() throws Exception {
        listener = new ServerSocket(GameConfig.getInstance().getGameServerPort(), 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = listener.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                byte[] first = new byte[in.readInt()];
                in.readFully(first);
                in.readFully(new byte[in.readInt()]);
                for (String message : new String[] {"late", "second"}) {
                    byte[] text = message.getBytes(StandardCharsets.UTF_8);
                    out.writeInt(5 + text.length);
                    out.write(first, 0, 2);
                    out.writeByte(3);
                    out.writeShort(text.length);
                    out.write(text);
                }
                out.flush();
                in.read();
            } catch (IOException e) {
                // the listener closed
            }
        }).start();
        long start = System.currentTimeMillis();
        SyncObject sync = GameServerCase.call(s -> GameDataManager.getInstance().fetchSceneStage(s));
        assertFalse(sync.isSuccess());
        assertTrue(System.currentTimeMillis() - start >= 10000);
        SyncObject second = GameServerCase.call(s -> GameDataManager.getInstance().fetchSceneStage(s));
        assertEquals("second", second.getMessage());
    }
}
