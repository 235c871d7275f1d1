/*
 * A plain stand-in for the real Pong game server, which is not part of this project. It plays the
 * server's side of the protocol that the client's code implies, so that the client can be run:
 *
 *     java -cp target/classes stubs/PongServer.java [port] [rounds]
 *
 * The port defaults to 194 and a game to 3 rounds. Every message received and sent is printed.
 */
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import cyroza.pong.common.ConnectMessage;
import cyroza.pong.common.DisconnectMessage;
import cyroza.pong.common.FailedConnectMessage;
import cyroza.pong.common.GameOverMessage;
import cyroza.pong.common.GameStartMessage;
import cyroza.pong.common.GameUpdateMessage;
import cyroza.pong.common.Message;
import cyroza.pong.common.MovementUpdateMessage;
import cyroza.pong.common.ReadyMessage;
import cyroza.pong.common.ReturnMessage;
import cyroza.pong.common.RoundStartMessage;
import cyroza.pong.common.SuccessConnectMessage;
import cyroza.pong.common.User;

public class PongServer {

    // the client's playing field
    static final int WIDTH = 640, HEIGHT = 350, PADDLE_WIDTH = 10, PADDLE_HEIGHT = 50, BALL = 10;

    static int rounds = 3;

    /** Every open connection, all guarded by the PongServer class. */
    static final List<Player> players = new ArrayList<Player>();

    /** Logged-in players who are ready and not playing, the first ready first. */
    static final List<Player> ready = new ArrayList<Player>();

    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 194;
        rounds = (args.length > 1) ? Integer.parseInt(args[1]) : rounds;
        ServerSocket server = new ServerSocket(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            synchronized (PongServer.class) {
                DisconnectMessage goodbye = new DisconnectMessage();
                goodbye.setSender("Server");
                for (Player p : players) {
                    p.send(goodbye);
                }
            }
        }));
        System.out.println("Pong stand-in server on port " + port + ", " + rounds + " rounds a game");
        while (true) {
            Player p = new Player(server.accept());
            synchronized (PongServer.class) {
                players.add(p);
            }
            p.start();
        }
    }

    static String line(Message msg) {
        return msg.toString().replaceAll("\\s+", " ");
    }

    /**
     * One client connection: reads its messages and writes the server's.
     */
    static class Player extends Thread {
        final Socket socket;
        ObjectOutputStream out;
        String name;                    // set on login
        volatile int y = HEIGHT / 2;    // last mouse position
        Game game;                      // set from the game's start until the player returns

        Player(Socket s) {
            socket = s;
        }

        public void run() {
            try {
                synchronized (this) {
                    out = new ObjectOutputStream(socket.getOutputStream());
                    out.flush();
                }
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                Message msg;
                do {
                    msg = (Message) in.readObject();
                    System.out.println("<- " + name + ": " + line(msg));
                    synchronized (PongServer.class) {
                        handle(msg);
                    }
                } while (!(msg instanceof DisconnectMessage));
            } catch (Exception e) {
                System.out.println(name + ": " + e);
            }
            synchronized (PongServer.class) {
                players.remove(this);
                ready.remove(this);
                if (game != null) {
                    game.finish((game.one == this) ? game.two.name : game.one.name);
                }
            }
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }

        void handle(Message msg) {
            if (msg instanceof ConnectMessage) {
                String un = msg.getSender();
                FailedConnectMessage failed = new FailedConnectMessage();
                if (!un.matches("\\w{5,16}") || un.startsWith("_")) {
                    failed.setError(FailedConnectMessage.BAD_USERNAME_PROP);
                } else if (players.stream().anyMatch(p -> un.equals(p.name))) {
                    failed.setError(FailedConnectMessage.DUP_USERNAME_PROP);
                } else {
                    name = un;
                    SuccessConnectMessage success = new SuccessConnectMessage();
                    success.setUser(user(un));
                    send(success);
                    return;
                }
                send(failed);
            } else if (msg instanceof ReadyMessage) {
                ready.remove(this);
                if (ReadyMessage.READY.equals(((ReadyMessage) msg).getState()) && name != null
                        && game == null) {
                    ready.add(this);
                }
                if (ready.size() >= 2) {
                    new Game(ready.remove(0), ready.remove(0)).start();
                }
            } else if (msg instanceof MovementUpdateMessage) {
                y = ((MovementUpdateMessage) msg).getY();
            } else if (msg instanceof ReturnMessage) {
                game = null;
                ready.remove(this);
            }
        }

        synchronized void send(Message msg) {
            try {
                out.writeObject(msg);
                out.reset();    // a resent object would otherwise arrive as its old copy
                System.out.println("-> " + name + ": " + line(msg));
            } catch (Exception e) {
                System.out.println("-> " + name + " failed: " + e);
            }
        }
    }

    static User user(String name) {
        User u = new User();
        u.setUsername(name);
        return u;
    }

    /**
     * A game of two players: rounds of a ball bouncing between their paddles.
     */
    static class Game extends Thread {
        final Player one, two;
        private boolean over;

        Game(Player a, Player b) {
            one = a;
            two = b;
            one.game = this;
            two.game = this;
        }

        public void run() {
            one.send(start(two, GameStartMessage.PLAYER_ONE));
            two.send(start(one, GameStartMessage.PLAYER_TWO));
            int score1 = 0, score2 = 0;
            for (int round = 1; !isOver(); round++) {
                double x = (WIDTH - BALL) / 2.0, y = (HEIGHT - BALL) / 2.0;
                double dx = (round % 2 == 1) ? 6 : -6, dy = 2;
                RoundStartMessage roundStart = new RoundStartMessage();
                // after the last round, one with no text shows the final scores
                roundStart.setMessage((round <= rounds) ? "Round " + round : "");
                roundStart.setScore1(score1);
                roundStart.setScore2(score2);
                pause(1000);    // the client's view paints before the first round
                sendUpdate(roundStart, x, y);
                if (round > rounds) {
                    break;
                }
                pause(1000);
                while (!isOver()) {
                    x += dx;
                    y += dy;
                    if ((y < 0) || (y > HEIGHT - BALL)) {
                        dy = -dy;
                        y = Math.max(0, Math.min(HEIGHT - BALL, y));
                    }
                    Rectangle p1 = paddle(10, one), p2 = paddle(WIDTH - 20, two);
                    Rectangle ball = new Rectangle((int) x, (int) y, BALL, BALL);
                    if ((dx < 0) && (x < p1.x + PADDLE_WIDTH)) {
                        if (!ball.intersects(p1)) {
                            score2++;
                            break;
                        }
                        dx = -dx;
                        dy = (ball.getCenterY() - p1.getCenterY()) / 5;
                        x = p1.x + PADDLE_WIDTH;
                    } else if ((dx > 0) && (x + BALL > p2.x)) {
                        if (!ball.intersects(p2)) {
                            score1++;
                            break;
                        }
                        dx = -dx;
                        dy = (ball.getCenterY() - p2.getCenterY()) / 5;
                        x = p2.x - BALL;
                    }
                    sendUpdate(new GameUpdateMessage(), x, y);
                    pause(30);
                }
            }
            finish((score1 > score2) ? one.name : (score2 > score1) ? two.name : "tie");
        }

        synchronized boolean isOver() {
            return over;
        }

        synchronized void finish(String winner) {
            if (!over) {
                over = true;
                GameOverMessage msg = new GameOverMessage();
                msg.setWinner(winner);
                one.send(msg);
                two.send(msg);
            }
        }

        GameStartMessage start(Player opponent, String player) {
            GameStartMessage msg = new GameStartMessage();
            msg.setSender("Server");
            msg.setOpponent(user(opponent.name));
            msg.setPlayer(player);
            return msg;
        }

        /** Sends the update to both players, unless the game is over. */
        synchronized void sendUpdate(GameUpdateMessage msg, double x, double y) {
            if (over) {
                return;
            }
            msg.setSender("Server");
            msg.setPlayer1(paddle(10, one));
            msg.setPlayer2(paddle(WIDTH - 20, two));
            msg.setBall(new Ellipse2D.Double(x, y, BALL, BALL));
            one.send(msg);
            two.send(msg);
        }

        /** The paddle whose centre follows the player's mouse, kept in the field. */
        static Rectangle paddle(int x, Player p) {
            int top = Math.max(0, Math.min(HEIGHT - PADDLE_HEIGHT, p.y - PADDLE_HEIGHT / 2));
            return new Rectangle(x, top, PADDLE_WIDTH, PADDLE_HEIGHT);
        }

        static void pause(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // go on
            }
        }
    }
}
