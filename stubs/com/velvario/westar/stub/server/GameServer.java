package com.velvario.westar.stub.server;

import com.velvario.westar.game.model.network.protocol.ProtocolId;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server. A plain TCP server on 127.0.0.1 that reads the frames the game's
 * NetworkManager writes (int byte count, short protocol id, body) and answers each request with
 * a frame of the same id, computed from the request and the small in-memory world of GameWorld,
 * followed by the pushes the request set off in the world (the lovers room's, the IM letters).
 * Start it in-process with GameServer.start(port), or alone with `GameServer <port>`.
 */
public final class GameServer {

    private final ServerSocket serverSocket;

    private final GameWorld world = new GameWorld();

    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    /** How many requests of each protocol id came in (the tests read it). */
    public final Map<ProtocolId, Integer> received = new ConcurrentHashMap<ProtocolId, Integer>();

    private Thread acceptor;

    private GameServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Listens on 127.0.0.1:port and answers in a background thread until stop(). */
    public static GameServer start(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final GameServer server = new GameServer(socket);
        server.acceptor = new Thread(server::accept, "GameServer-accept");
        server.acceptor.setDaemon(true);
        server.acceptor.start();
        return server;
    }

    /**
     * Closes the listening socket and every connection. The socket is let go once its accept
     * returns, so it waits for that: the port is free when stop returns.
     */
    public void stop() {
        try {
            serverSocket.close();
            acceptor.join(5000);
        } catch (IOException | InterruptedException e) {
            System.err.println("GameServer: " + e);
        }
        for (Socket client : clients) {
            closeQuietly(client);
        }
    }

    /** Runs the stand-in alone: GameServer port. */
    public static void main(String[] args) throws IOException, InterruptedException {
        start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                clients.add(client);
                Thread reader = new Thread(() -> serve(client), "GameServer-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
            while (true) {
                int length = in.readInt();
                int value = in.readUnsignedShort();
                byte[] body = new byte[length - 2];
                in.readFully(body);
                ProtocolId id = ProtocolId.fromValue(value);
                if (id == null) {
                    System.err.println("GameServer: unknown protocol id " + value);
                    continue;
                }
                received.merge(id, 1, Integer::sum);
                Reply reply = new Reply();
                synchronized (world) {
                    world.answer(id, new DataInputStream(new ByteArrayInputStream(body)), reply);
                    frame(out, value, reply);
                    // what the request set off follows its reply: the world's pushes
                    for (Object[] push : world.pushes) {
                        frame(out, ((ProtocolId) push[0]).getValue(), (Reply) push[1]);
                    }
                    world.pushes.clear();
                }
                out.flush();
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            if (!client.isClosed()) {
                System.err.println("GameServer: " + e);
            }
        } finally {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    private static void frame(DataOutputStream out, int id, Reply body) throws IOException {
        byte[] bytes = body.toByteArray();
        out.writeInt(bytes.length + 2);
        out.writeShort(id);
        out.write(bytes);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            System.err.println("GameServer: " + e);
        }
    }
}
