package com.velvario.westar.game.model.network.request;

import com.velvario.westar.engine.log.Logger;
import com.velvario.westar.engine.model.network.protocol.Protocol;
import com.velvario.westar.engine.model.network.protocol.ProtocolResponse;
import com.velvario.westar.game.model.GameConfig;
import com.velvario.westar.game.model.network.protocol.ProtocolId;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The connection to the game server (address from GameConfig). A frame, both ways, is an int
 * byte count, a short protocol id and the body. A reply goes to the oldest request waiting for
 * its protocol id; a frame nobody waits for is a push and goes to the push listeners. A request
 * with no reply within the time-out, or one whose connection fails, is handed back to its
 * handler; a time-out also drops the connection, so that a late reply cannot reach the next
 * request of the same id, and the next send connects again. Listener calls come on the reader
 * thread or the time-out thread.
 */
public final class NetworkManager {

    private static final long TIMEOUT_MILLIS = 10000;

    private static NetworkManager instance;

    private final Map<ProtocolId, ArrayDeque<Pending>> waiting = new EnumMap<ProtocolId, ArrayDeque<Pending>>(ProtocolId.class);

    private final CopyOnWriteArrayList<RequestListener> pushListeners = new CopyOnWriteArrayList<RequestListener>();

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "NetworkManager-timeout");
        thread.setDaemon(true);
        return thread;
    });

    private Socket socket;

    private DataOutputStream out;

    /**
     * A sent request and its time-out.
     */
    private static final class Pending {
        final ProtocolRequest request;
        ScheduledFuture<?> timeout;

        Pending(ProtocolRequest request) {
            this.request = request;
        }
    }

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Sends the protocol, connecting first if there is no connection, and returns; the reply, an
     * error or the time-out goes to the request's handler later.
     */
    public void send(Protocol protocol, ProtocolRequest request) {
        Pending pending = new Pending(request);
        Socket used;
        synchronized (this) {
            try {
                if (socket == null) {
                    connect();
                }
            } catch (IOException e) {
                Logger.error("game server unreachable: " + e);
            }
            used = socket;
            if (used != null) {
                ArrayDeque<Pending> queue = waiting.get(request.getProtocolId());
                if (queue == null) {
                    queue = new ArrayDeque<Pending>();
                    waiting.put(request.getProtocolId(), queue);
                }
                queue.add(pending);
                pending.timeout = timer.schedule(() -> timeOut(pending), TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                try {
                    byte[] body = protocol.getBody().toByteArray();
                    out.writeInt(body.length + 2);
                    out.writeShort(protocol.getId().getValue());
                    out.write(body);
                    out.flush();
                    return;
                } catch (IOException e) {
                    Logger.error("sending " + protocol.getId() + " failed: " + e);
                }
            }
        }
        if (used == null) {
            error(request);
        } else {
            connectionLost(used);
        }
    }

    /**
     * Hears the pushes, and a lost connection as onRequestError with no request; a listener added
     * twice hears them once.
     */
    public void addPushListener(RequestListener listener) {
        pushListeners.addIfAbsent(listener);
    }

    public void removePushListener(RequestListener listener) {
        pushListeners.remove(listener);
    }

    /** Drops the connection; the requests still waiting get onRequestError. */
    public void close() {
        Socket current;
        synchronized (this) {
            current = socket;
        }
        if (current != null) {
            connectionLost(current);
        }
    }

    private void connect() throws IOException {
        GameConfig config = GameConfig.getInstance();
        Socket created = new Socket();
        try {
            created.connect(new InetSocketAddress(config.getGameServerHost(), config.getGameServerPort()), (int) TIMEOUT_MILLIS);
            created.setTcpNoDelay(true);
            out = new DataOutputStream(new BufferedOutputStream(created.getOutputStream()));
        } catch (IOException e) {
            created.close();
            throw e;
        }
        socket = created;
        final DataInputStream in = new DataInputStream(new BufferedInputStream(created.getInputStream()));
        Thread reader = new Thread(() -> read(created, in), "NetworkManager-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket connection, DataInputStream in) {
        try {
            while (true) {
                int length = in.readInt();
                int value = in.readUnsignedShort();
                byte[] body = new byte[length - 2];
                in.readFully(body);
                ProtocolId id = ProtocolId.fromValue(value);
                if (id == null) {
                    Logger.error("frame with unknown protocol id " + value + " dropped");
                } else {
                    dispatch(id, body);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.info("game server connection ended: " + e);
        }
        connectionLost(connection);
    }

    private void dispatch(ProtocolId id, byte[] body) {
        Pending pending;
        synchronized (this) {
            ArrayDeque<Pending> queue = waiting.get(id);
            pending = queue == null ? null : queue.poll();
        }
        if (pending == null) {
            for (RequestListener listener : pushListeners) {
                try {
                    listener.onResponseReceived(null, new ProtocolResponse(id, body));
                } catch (RuntimeException e) {
                    Logger.error("push " + id + " could not be read: " + e);
                }
            }
            return;
        }
        pending.timeout.cancel(false);
        RequestListener handler = pending.request.getHandler();
        if (handler == null) {
            return;
        }
        try {
            handler.onResponseReceived(pending.request, new ProtocolResponse(id, body));
        } catch (RuntimeException e) {
            Logger.error("reply to " + id + " could not be read: " + e);
            handler.onRequestError(pending.request);
        }
    }

    private void timeOut(Pending pending) {
        Socket connection;
        synchronized (this) {
            ArrayDeque<Pending> queue = waiting.get(pending.request.getProtocolId());
            if (queue == null || !queue.remove(pending)) {
                return;
            }
            connection = socket;
        }
        Logger.error(pending.request.getProtocolId() + " timed out");
        RequestListener handler = pending.request.getHandler();
        if (handler != null) {
            handler.onRequestTimeout(pending.request);
        }
        connectionLost(connection);
    }

    /** Closes this connection, if it is still the current one, and fails what waits on it. */
    private void connectionLost(Socket connection) {
        List<Pending> failed = new ArrayList<Pending>();
        synchronized (this) {
            if (socket != connection) {
                return;
            }
            socket = null;
            out = null;
            for (ArrayDeque<Pending> queue : waiting.values()) {
                failed.addAll(queue);
                queue.clear();
            }
        }
        try {
            connection.close();
        } catch (IOException e) {
            Logger.error("closing the game server connection: " + e);
        }
        for (Pending pending : failed) {
            pending.timeout.cancel(false);
            error(pending.request);
        }
        for (RequestListener listener : pushListeners) {
            listener.onRequestError(null);
        }
    }

    private static void error(ProtocolRequest request) {
        if (request.getHandler() != null) {
            request.getHandler().onRequestError(request);
        }
    }
}
