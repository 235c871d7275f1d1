package cyroza.pong.client;

import java.awt.event.WindowEvent;

/**
 * Run by ClientTest in a child JVM, since the client ends its process on exit: logs in on the port
 * given, closes the refusal's dialog, then closes the window.
 */
public class ExitChild {

    public static void main(String[] args) throws Exception {
        Client client = new Client(args);
        Ui.login(client, "localhost", args[0], "alice_1");
        Ui.closeDialog("Log In Error");
        client.dispatchEvent(new WindowEvent(client, WindowEvent.WINDOW_CLOSING));
    }

}
