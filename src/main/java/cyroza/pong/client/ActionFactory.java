package cyroza.pong.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Creates menu actions shared by the different views.
 */
public class ActionFactory implements ActionListener {

    /**
     * key used for Exit menu item.
     */
    public static final String EXIT_PROP = "exit";

    /**
     * key used for Help menu item.
     */
    public static final String HELP_PROP = "help";

    /**
     * key used for About Pong menu item.
     */
    public static final String ABOUT_PROP = "about";

    /**
     * Each action is created once and then shared, so every view that asks for it gets the same
     * instance and its enabled state applies in all of them.
     */
    private MultiStateAction exitAction;

    private MultiStateAction helpAction;

    private MultiStateAction aboutAction;

    private Client client;

    /**
     * Constructor creates an ActionFactory instance.
     */
    public ActionFactory(Client client) {
        this.client = client;
    }

    /**
     * Implmentation of <code>ActionListener</code>.
     */
    public void actionPerformed(ActionEvent ae) {
        // The commands compared here are the ActionCommandKey values set by the create methods
        // below, so each key must match the cmd argument given to addState.
        String cmd = ae.getActionCommand();
        if (cmd.equals(EXIT_PROP)) {
            client.exit();

        } else if (cmd.equals(HELP_PROP)) {
            // TODO popup some help here...
        } else if (cmd.equals(ABOUT_PROP)) {
            JOptionPane.showMessageDialog(client,
                "Pong: the client of a two-player networked Pong game.",
                "About Pong", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Creates the menu item for About.
     * @return MultiStateAction for the "About" menu item
     */
    public MultiStateAction createAboutAction() {
        if (aboutAction == null) {
            aboutAction = new MultiStateAction();
            aboutAction.addState(ABOUT_PROP, "About Pong", "About Pong", ABOUT_PROP);
            aboutAction.addActionListener(this);
        }
        return aboutAction;
    }

    /**
     * Creates the menu item for Exit.
     * @return MultiStateAction for the "Exit" menu item
     */
    public MultiStateAction createExitAction() {
        if (exitAction == null) {
            exitAction = new MultiStateAction();
            exitAction.addState(EXIT_PROP, "Exit", "Exit Pong", EXIT_PROP);
            exitAction.addActionListener(this);
        }
        return exitAction;
    }

    /**
     * Creates the menu item for Help.
     * @return MultiStateAction for the "Help" menu item
     */
    public MultiStateAction createHelpAction() {
        if (helpAction == null) {
            helpAction = new MultiStateAction();
            helpAction.addState(HELP_PROP, "Help", "Help for Pong", HELP_PROP);
            helpAction.addActionListener(this);
            // Help starts disabled, and because the action is shared, every view's Help item is
            // disabled too.
            helpAction.setEnabled(false);
        }
        return helpAction;
    }

}
