package cyroza.pong.client;

import javax.swing.JComponent;

import cyroza.pong.common.GameUpdateMessage;

/**
 * A component that draws the game from the updates it receives.
 */
public abstract class AbstractPongComponent extends JComponent {

    /**
     * Prints a message in the component, typically announcing a new round.
     */
    public abstract void printMessage(String message);

    /**
     * Notifies the component that the game has been updated.
     */
    public abstract void update(GameUpdateMessage msg);

}
