package cyroza.pong.client;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import cyroza.pong.common.Message;

/**
 * A few lines of server for the tests, on this machine: one client connection at a time.
 */
final class Peer implements AutoCloseable {

    private final ServerSocket server;
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;

    Peer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
    }

    String port() {
        return String.valueOf(server.getLocalPort());
    }

    /**
     * Takes the next connection, writing the stream header first as the client expects.
     */
    void accept() throws IOException {
        socket = server.accept();
        socket.setSoTimeout(10000);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }

    void send(Message msg) throws IOException {
        out.writeObject(msg);
        out.reset();
    }

    /**
     * Reads messages until one of the type arrives.
     */
    <T extends Message> T read(Class<T> type) throws Exception {
        Object msg;
        do {
            msg = in.readObject();
        } while (!type.isInstance(msg));
        return type.cast(msg);
    }

    /**
     * Returns whether the client closes the connection once its messages are read.
     */
    boolean closedByClient() throws Exception {
        try {
            while (true) {
                in.readObject();
            }
        } catch (EOFException | SocketException e) {
            return true;
        }
    }

    /**
     * Drops the client's connection as a server that goes away does.
     */
    void drop() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    public void close() throws IOException {
        server.close();
        drop();
    }

}
