package cyroza.pong.client;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import cyroza.pong.common.MessageHandler;
import cyroza.pong.common.User;

/**
 * A view of the client that handles messages from the server.
 */
public interface ClientMVC extends MessageHandler {

    /**
     * Returns the view's component.
     * @return <code>JComponent</code> of the view
     */
    JComponent getComponent();

    /**
     * Returns the JMenuBar for the view.
     * @return <code>JMenuBar</code> for manipulating state
     */
    JMenuBar getMenuBar();

    /**
     * Registers a socket to a handler.
     * @param socket    <code>ClientHandler</code> to receive messages.
     */
    void registerSocket(ClientHandler socket);

    /**
     * Sets a user.
     * @param user <code>User</code> object to associate with the view.
     */
    void setUser(User user);

}
