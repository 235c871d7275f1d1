/*
 * Runs the client's window in this JVM against a Peer on a loopback port. Ui drives the window as
 * a user would, and the tests check the messages the peer reads and the views that appear. Each
 * test starts its own client over a freshly written properties file, and loggedIn and gameStarted
 * bring it to the waiting and game views. Ui.click only queues work on the Swing event thread, so
 * later effects are awaited with Ui.waitFor. The exit test runs ExitChild in a second JVM because
 * it expects that process itself to end with status 0.
 */
package cyroza.pong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import cyroza.pong.common.ConnectMessage;
import cyroza.pong.common.DisconnectMessage;
import cyroza.pong.common.FailedConnectMessage;
import cyroza.pong.common.GameOverMessage;
import cyroza.pong.common.GameStartMessage;
import cyroza.pong.common.GameUpdateMessage;
import cyroza.pong.common.MovementUpdateMessage;
import cyroza.pong.common.ReadyMessage;
import cyroza.pong.common.ReturnMessage;
import cyroza.pong.common.RoundStartMessage;
import cyroza.pong.common.SuccessConnectMessage;
import cyroza.pong.common.User;

/**
 * The client's jobs, each run through its window against a test peer, and the rules they rest on.
 */
public class ClientTest {

    /**
     * Set only by tests that start a client in this JVM, so tearDown disposes of it only then; the
     * exit test leaves it null.
     */
    private Client client;
    /**
     * JUnit builds a new instance for each test method, so every test gets its own peer and port.
     */
    private final Peer peer;

    public ClientTest() throws Exception {
        peer = new Peer();
    }

    /**
     * Closes the listening socket first, then any connection the peer accepted.
     */
    @After
    public void tearDown() throws Exception {
        peer.close();
        if (client != null) {
            client.dispose();
        }
    }

    private static User user(String name) {
        User u = new User();
        u.setUsername(name);
        return u;
    }

    /**
     * Starts a client and logs it in on the peer as the user.
     */
    private void loggedIn(String username) throws Exception {
        // Only debug.prop is written, with no host lines, so the saved list starts empty and the
        // peer's server can become its only host.
        client = Ui.start("debug.prop=2");
        Ui.login(client, "localhost", peer.port(), username);
        // Ui.login only queues the click, so the connection may not exist yet; accept waits for
        // it, up to the peer's ten-second timeout.
        peer.accept();
        // Peer.read skips any other message, so this waits for the ConnectMessage and checks it
        // carries the typed username.
        assertEquals(username, peer.read(ConnectMessage.class).getSender());
        SuccessConnectMessage success = new SuccessConnectMessage();
        success.setUser(user(username));
        peer.send(success);
        // The Ready button appears with the waiting view, which shows that the success message was
        // handled.
        Ui.waitFor(() -> Ui.button(client, "Ready") != null);
    }

    /**
     * Has the server start a game, and waits for its view to paint.
     */
    private AbstractPongComponent gameStarted(String opponent, String player) throws Exception {
        GameStartMessage start = new GameStartMessage();
        start.setOpponent(user(opponent));
        start.setPlayer(player);
        peer.send(start);
        // Leave shows before the view takes the message, which disables it
        Ui.waitFor(() -> (Ui.button(client, "Leave") != null)
            && !Ui.button(client, "Leave").isEnabled());
        // get(0) takes the first pong component found in the game view.
        AbstractPongComponent pong =
            Ui.all(client.getContentPane(), AbstractPongComponent.class).get(0);
        Ui.waitFor(pong::isShowing);
        // paintImmediately inside invokeAndWait returns only after a paint has run on the event
        // thread, so the caller goes on with the view painted at least once.
        SwingUtilities.invokeAndWait(() -> pong.paintImmediately(pong.getBounds()));
        return pong;
    }

    /**
     * Texts of every label in the content pane in component order, so one assertion can compare a
     * whole view.
     */
    private List<String> labels() {
        List<String> texts = new ArrayList<String>();
        for (JLabel l: Ui.all(client.getContentPane(), JLabel.class)) {
            texts.add(l.getText());
        }
        return texts;
    }

    /**
     * With no properties file, the first start writes debug.prop=2 and host.0=localhost:194 by
     * itself.
     */
    @Test
    public void startShowsConnectionViewAndWritesDefaultProperties() throws Exception {
        client = Ui.start();
        assertEquals("Pong", client.getTitle());
        assertEquals(new Dimension(640, 480), client.getSize());
        assertEquals(Arrays.asList("Server", "Port", "Username"), labels());
        assertFalse(Ui.button(client, "Play Offline").isEnabled());
        assertTrue(Ui.button(client, "Connect").isEnabled());
        assertEquals(Arrays.asList("debug.prop=2", "host.0=localhost:194"),
            Files.readAllLines(Ui.PROPS.toPath()));
    }

    @Test
    public void pickingSavedServerShowsItsPort() throws Exception {
        // Picking a saved server by its host name alone fills the port field from host.1's 4242.
        client = Ui.start("debug.prop=2", "host.0=localhost:194", "host.1=example:4242");
        JComboBox<?> servers = Ui.all(client.getContentPane(), JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> servers.setSelectedItem("example"));
        assertEquals("4242", Ui.all(client.getContentPane(), JTextField.class).get(1).getText());
    }

    @Test
    public void loginSwitchesToWaitViewAndSavesNewServer() throws Exception {
        loggedIn("alice_1");
        assertEquals(Arrays.asList("localhost:" + peer.port()),
            client.getClientProperties().getHosts());
    }

    @Test
    public void loginRulesNameEachBrokenRule() throws Exception {
        // One dialog lists every broken rule, one per line. A blank server and a four-character
        // username that starts with an underscore and holds a hyphen break all four rules.
        client = Ui.start();
        Ui.login(client, " ", "194", "_a-b");
        assertEquals("Server name cannot be blank.\n"
            + "Username must be 5-16 characters.\n"
            + "Username must start with an alphanumeric character.\n"
            + "Username can only contain alphanumeric characters and the underscore.",
            Ui.closeDialog("Log In Error"));
        // The combo box's placeholder entry is refused as a server name, with no username rule in
        // the message.
        Ui.login(client, "-- select one --", "194", "alice_1");
        assertEquals("Invalid server name.", Ui.closeDialog("Log In Error"));
    }

    @Test
    public void badPortIsClearedAndUnreachableServerIsReported() throws Exception {
        client = Ui.start();
        Ui.login(client, "localhost", "port", "alice_1");
        JTextField port = Ui.all(client.getContentPane(), JTextField.class).get(1);
        // A port that is not a number ends with the port field emptied, which is what the test
        // waits for.
        Ui.waitFor(() -> port.getText().isEmpty());

        // Binding port 0 and closing at once gives a port that most likely has no listener, so the
        // connection should be refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Ui.login(client, "localhost", String.valueOf(closed.getLocalPort()), "alice_1");
        assertEquals("Could not connect to localhost on port " + closed.getLocalPort() + ".",
            Ui.closeDialog("Connection Error"));
    }

    @Test
    public void duplicateUsernameIsShownAndRetriedOnSameConnection() throws Exception {
        client = Ui.start();
        Ui.login(client, "localhost", peer.port(), "alice_1");
        peer.accept();
        peer.read(ConnectMessage.class);
        FailedConnectMessage failed = new FailedConnectMessage();
        failed.setError(FailedConnectMessage.DUP_USERNAME_PROP);
        peer.send(failed);
        assertTrue(Ui.closeDialog("Log In Error").startsWith("Another user is already logged in"));

        // The peer neither accepts again nor opens new streams, so this second ConnectMessage
        // proves the client retried on the socket it already had.
        Ui.login(client, "localhost", peer.port(), "alice_2");
        assertEquals("alice_2", peer.read(ConnectMessage.class).getSender());
    }

    @Test
    public void readyTogglesAndTellsServer() throws Exception {
        loggedIn("alice_1");
        JButton ready = Ui.button(client, "Ready");
        // Each click sends a ReadyMessage with the new state and flips the button text and the
        // status label, which is the first label.
        Ui.click(ready);
        assertEquals(ReadyMessage.READY, peer.read(ReadyMessage.class).getState());
        Ui.waitFor(() -> "Not Ready".equals(ready.getText()));
        assertEquals("Ready. Waiting for server . . .", labels().get(0));

        Ui.click(ready);
        assertEquals(ReadyMessage.NOT_READY, peer.read(ReadyMessage.class).getState());
        Ui.waitFor(() -> "Ready".equals(ready.getText()));
        assertEquals("Not ready . . .", labels().get(0));
    }

    /**
     * Waits for the Connection view, presses Connect and checks that a new socket logs in.
     */
    private void reconnects() throws Exception {
        Ui.waitFor(() -> Ui.button(client, "Connect") != null);
        Ui.click(Ui.button(client, "Connect"));
        // A fresh accept must succeed, so the client opened a new socket instead of reusing the
        // closed one.
        peer.accept();
        assertEquals("alice_1", peer.read(ConnectMessage.class).getSender());
    }

    @Test
    public void disconnectSaysGoodbyeAndNextConnectOpensNewSocket() throws Exception {
        loggedIn("alice_1");
        Ui.click(Ui.button(client, "Disconnect"));
        assertEquals("alice_1", peer.read(DisconnectMessage.class).getSender());
        // closedByClient reads until end of stream or a socket error; a read timeout throws
        // instead and fails the test.
        assertTrue(peer.closedByClient());
        reconnects();
    }

    @Test
    public void lostServerLeavesConnectionClosedForNextConnect() throws Exception {
        loggedIn("alice_1");
        peer.drop();
        // the listener meets the end of the stream and disconnects by itself
        Ui.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
            .noneMatch(t -> t.getName().equals("SocketListenerThread")));
        // Disconnect pressed after the listener has already quit must not stop the next Connect
        // from opening a new socket.
        Ui.click(Ui.button(client, "Disconnect"));
        reconnects();
    }

    @Test
    public void gameShowsPlayersScoresAndWinnerAndSendsMouseMoves() throws Exception {
        loggedIn("bob_12");
        // As player two, bob_12 is listed second, after alice_1 and her score.
        AbstractPongComponent pong = gameStarted("alice_1", GameStartMessage.PLAYER_TWO);
        Ui.waitFor(() -> labels().equals(Arrays.asList("alice_1", "0", "bob_12", "0")));

        RoundStartMessage round = new RoundStartMessage();
        round.setMessage("Round 2");
        round.setScore1(1);
        round.setScore2(0);
        GameUpdateMessage update = new GameUpdateMessage();
        // A RoundStartMessage is also a GameUpdateMessage, so both get the same paddles and ball.
        // The round's score of 1 to 0 is what the labels must then show.
        for (GameUpdateMessage msg: new GameUpdateMessage[] {round, update}) {
            msg.setPlayer1(new Rectangle(10, 150, 10, 50));
            msg.setPlayer2(new Rectangle(620, 150, 10, 50));
            msg.setBall(new Ellipse2D.Double(315, 170, 10, 10));
            peer.send(msg);
        }
        Ui.waitFor(() -> labels().equals(Arrays.asList("alice_1", "1", "bob_12", "0")));

        // A MOUSE_MOVED at x 5, y 123 on the pong component must reach the peer as a movement with
        // y 123.
        pong.dispatchEvent(new MouseEvent(pong, MouseEvent.MOUSE_MOVED, 0, 0, 5, 123, 0, false));
        assertEquals(123, peer.read(MovementUpdateMessage.class).getY());

        GameOverMessage over = new GameOverMessage();
        over.setWinner("alice_1");
        peer.send(over);
        // The method reference captures the Leave button found now, so waitFor keeps polling that
        // same button.
        Ui.waitFor(Ui.button(client, "Leave")::isEnabled);
    }

    @Test
    public void leavingFinishedGameReturnsToWaitViewForNextGame() throws Exception {
        loggedIn("alice_1");
        gameStarted("bob_12", GameStartMessage.PLAYER_ONE);
        GameOverMessage over = new GameOverMessage();
        // The winner may be "tie" rather than a username, and Leave is still enabled afterwards.
        over.setWinner("tie");
        peer.send(over);
        JButton leave = Ui.button(client, "Leave");
        Ui.waitFor(leave::isEnabled);
        Ui.click(leave);
        assertEquals("alice_1", peer.read(ReturnMessage.class).getSender());
        Ui.waitFor(() -> Ui.button(client, "Ready") != null);

        // This passes only if a second start shows a disabled Leave button again, so the waiting
        // view can host another game.
        gameStarted("bob_12", GameStartMessage.PLAYER_ONE);
    }

    @Test
    public void serverGoodbyeIsAnsweredAndShowsConnectionView() throws Exception {
        loggedIn("alice_1");
        peer.send(new DisconnectMessage());
        // The server's goodbye is answered with the client's own, sent as alice_1, before the
        // client closes its side.
        assertEquals("alice_1", peer.read(DisconnectMessage.class).getSender());
        assertTrue(peer.closedByClient());
        Ui.waitFor(() -> Ui.button(client, "Connect") != null);
    }

    @Test
    public void exitAfterRefusedLoginSaysGoodbyeSavesServersAndEnds() throws Exception {
        Ui.writeProps("debug.prop=2");
        // The child gets this JVM's home, temp dir and class path, so it uses the same file that
        // Ui.PROPS names and loads the same classes.
        Process child = new ProcessBuilder(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Duser.home=" + System.getProperty("user.home"),
            "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
            "-cp", System.getProperty("java.class.path"),
            ExitChild.class.getName(), peer.port()).inheritIO().start();
        try {
            peer.accept();
            peer.read(ConnectMessage.class);
            FailedConnectMessage failed = new FailedConnectMessage();
            failed.setError(FailedConnectMessage.DUP_USERNAME_PROP);
            peer.send(failed);
            // The child closes its window after the refusal dialog, and the peer expects a goodbye
            // before the process ends.
            peer.read(DisconnectMessage.class);
            // waitFor returns false if the child has not ended within 20 seconds.
            assertTrue(child.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, child.exitValue());
            // The server typed into the child's login is saved as host.0, which is free because
            // only debug.prop was written.
            assertTrue(Files.readAllLines(Ui.PROPS.toPath())
                .contains("host.0=localhost:" + peer.port()));
        } finally {
            // Runs after a normal exit too, so a child that hangs never outlives the test.
            child.destroyForcibly();
        }
    }

    @Test
    public void aboutShowsDialog() throws Exception {
        client = Ui.start();
        // The second item of the second menu is expected to open the About dialog, and its title
        // confirms it.
        Ui.click(client.getJMenuBar().getMenu(1).getItem(1));
        assertTrue(Ui.closeDialog("About Pong").contains("Pong game"));
    }

    @Test
    public void logIsWrittenAtConfiguredLevel() throws Exception {
        client = Ui.start("debug.prop=1");
        Ui.login(client, "localhost", peer.port(), "alice_1");
        peer.accept();
        peer.read(ConnectMessage.class);

        // Logs sit in pong-logs under the temp dir; after sorting by path, the last file is the
        // one read.
        File[] logs = new File(System.getProperty("java.io.tmpdir"), "pong-logs")
            .listFiles((dir, name) -> name.matches("pong-client-\\d+\\.log"));
        Arrays.sort(logs);
        String log = new String(Files.readAllBytes(logs[logs.length - 1].toPath()));
        assertTrue(log.contains("Attempting connection to localhost on port " + peer.port()));
        // At level 1 the log holds the connection attempt but no "Sent ->" lines, even though a
        // ConnectMessage was sent.
        assertFalse(log.contains("Sent ->"));
    }

}
