/*
 * Builds the login page as a GridBag panel of labels, an editable server combo box, port and
 * username fields and two buttons, plus a File/Help menu bar, all backed by MultiStateAction
 * objects kept in the actions map. When Connect fires, actionPerformed checks the input, connects
 * through the ClientHandler given to registerSocket, sends a ConnectMessage and records any new
 * host in the properties and the combo box. The server's reply comes back through handleMessage:
 * success stores the user on the client and moves to the wait view, while a duplicate-username
 * failure shows a dialog.
 */
package cyroza.pong.client;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import cyroza.pong.common.ConnectMessage;
import cyroza.pong.common.FailedConnectMessage;
import cyroza.pong.common.Logger;
import cyroza.pong.common.Message;
import cyroza.pong.common.SuccessConnectMessage;
import cyroza.pong.common.User;

/**
 * Encapsulates the UI and state machine of the login dialog page.
 */
public class ConnectionImpl implements ClientMVC, ActionListener {

    // constants
    private static final String PLAY_OFFLINE_PROP   = "play.offline";
    private static final String CONNECT_PROP        = "connect";
    private static final String SERVER_PROP         = "server";
    /**
     * Placeholder first entry of the combo box; choosing it as the server is rejected as an
     * invalid name.
     */
    private static final String SELECT_ITEM         = "-- select one --";

    // GUI components
    private JPanel          panel;
    private JMenuBar        menuBar;

    // containers
    private Client          client;
    private ClientHandler   socket;
    private ClientProperties props;
    private ActionFactory   factory;

    // GUI components
    private JComboBox       serverComboBox;
    private JTextField      portField;
    private JTextField      loginField;
    private JButton         olButton;
    private JButton         okButton;

    // other state information
    private Insets          insets;
    private String          server;
    private int             port;
    private String          username;
    /**
     * Keyed by host name, so each name maps to one port; filled from the properties and extended
     * after a successful connect.
     */
    private Map<String, Host>           hostMap;
    private Map<String, MultiStateAction> actions;

    /**
     * Constructor.
     * @param client    client using the ConnectionImpl component
     */
    public ConnectionImpl(Client client) {
        // setup class level resources
        this.client = client;
        // Both come from the client, so the client must have built its properties and action
        // factory before this view, as Client.initComps does.
        props = client.getClientProperties();
        factory = client.getActionFactory();

        // setup GUI
        initActions();
        // initActions must run first: initPanel and initMenuBar look up their buttons and menu
        // items in the actions map.
        initPanel();
        initMenuBar();
    }

    // Public methods ////////////////////////////////////////////////////////////

    /**
     * Implementation of <code>ActionListener</code>.
     */
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();

        // if a command loads or updates some Host, set up the portField
        //   with the appropriate port
        if (cmd.equals(SERVER_PROP)) {
            // The combo box is editable, so the selection may be typed text; it is trimmed before
            // lookup, and an unknown name leaves the port field unchanged.
            Host h = hostMap.get(((String)serverComboBox.getSelectedItem()).trim());
            if (h != null) {
                // found host matching the name entered
                portField.setText(String.valueOf(h.getPort()));
            }

        // if the server button was pressed: read in the name of the server
        //   and the name of the user, and if all is well, try to connect
        //   to the server
        } else if (cmd.equals(CONNECT_PROP)) {

            // read in the name of the server from the text field
            server = ((String)serverComboBox.getSelectedItem()).trim();
            username = loginField.getText().trim();

            // validate input, popup errors if invalid
            StringBuffer error = new StringBuffer();
            if (server.equals("")) {
                error.append("Server name cannot be blank.");
            } else if (server.equals(SELECT_ITEM)) {
                error.append("Invalid server name.");
            }
            // The checks add up, each message on its own line, so one dialog can list several
            // problems; for example "_ab" is too short, starts with an underscore and fails the
            // pattern, giving three lines.
            if (username.length() < 5 || username.length() > 16) {
                if (error.length() > 0) {
                    error.append('\n');
                }
                error.append("Username must be 5-16 characters.");
            }
            if (username.startsWith("_")) {
                if (error.length() > 0) {
                    error.append('\n');
                }
                error.append("Username must start with an alphanumeric character.");
            }
            // \w covers letters, digits and the underscore, so "ab cd" passes the length check but
            // fails here because of the space.
            if (!username.matches("^\\w{5,16}$")) {
                if (error.length() > 0) {
                    error.append('\n');
                }
                error.append("Username can only contain alphanumeric characters and the underscore.");
            }

            // if some error popup, else connect
            if (error.length() > 0) {
                JOptionPane.showMessageDialog(getComponent(),
                    error.toString(),
                    "Log In Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // A port that is not a number empties the port field with no dialog, and no
                // connection is attempted.
                try {
                    // read in a port number
                    port = Integer.parseInt(portField.getText().trim());

                    // attempt to connect to a named server
                    if (socket.connect(server, port)) {
                        // The reply to this message arrives later through handleMessage, not as a
                        // result of this call.
                        ConnectMessage msg = new ConnectMessage();
                        msg.setSender(username);
                        socket.sendMessage(msg);

                        // Only new names are recorded, so a known name keeps its first stored port
                        // even when another port was used; the entry is saved as name:port.
                        if (hostMap.get(server) == null) {
                            // house keeping. add to list of servers attempted
                            Host h = new Host(server, port);
                            props.addHost(h.toString());
                            hostMap.put(server, h);
                            serverComboBox.addItem(server);
                        }
                    } else {
                        JOptionPane.showMessageDialog(getComponent(),
                            "Could not connect to " + server + " on port " + port + ".",
                            "Connection Error", JOptionPane.ERROR_MESSAGE);
                    }
                } catch (NumberFormatException e) {
                    // invalid port number
                    portField.setText("");
                }
            }
        } else if (cmd.equals(PLAY_OFFLINE_PROP)){
            client.gotoPongView();
        }
    }

    private void addButton(Component comp, int x, int y) {
        addComp(comp, x, y, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Each call makes fresh constraints that share the 10-pixel insets, so insets must be set
     * before the first add, as initPanel does.
     */
    private void addComp(Component comp, int x, int y, int anchor, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x; gbc.gridy = y;
        gbc.insets = insets;
        gbc.anchor = anchor;
        gbc.fill = fill;
        panel.add(comp, gbc);
    }

    private void addItem(Component comp, int x, int y) {
        addComp(comp, x, y, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
    }

    private void addLabel(Component comp, int x, int y) {
        addComp(comp, x, y, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    /**
     * Accepts every message; handleMessage ignores types it does not know.
     */
    public boolean canHandle(Message msg) {
        return true;
    }

    public JComponent getComponent() {
        return panel;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public void handleMessage(Message msg) {
        client.log(Logger.DEFAULT, getClass().getSimpleName() + ".handleMessage(" + msg.getClass().getSimpleName() + ")");
        // setUser hands the user to every view before the switch, so the wait view already has it.
        if (msg instanceof SuccessConnectMessage) {
            SuccessConnectMessage sMsg = (SuccessConnectMessage) msg;
            client.setUser(sMsg.getUser());
            client.gotoWaitView();
        } else if (msg instanceof FailedConnectMessage) {
            FailedConnectMessage fMsg = (FailedConnectMessage) msg;
            // Only the duplicate-username error gets a dialog; other failures are only logged by
            // the line above.
            if (fMsg.getError().equals(FailedConnectMessage.DUP_USERNAME_PROP)) {
                JOptionPane.showMessageDialog(getComponent(),
                    "Another user is already logged in with the username supplied. Please use a different name.",
                    "Log In Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // Private classes and methods ///////////////////////////////////////////////

    private void initActions() {
        actions = new HashMap<String, MultiStateAction>();
        MultiStateAction msa;
        msa = new MultiStateAction();
            msa.addState(PLAY_OFFLINE_PROP, "Play Offline", "Play a single player game offline", PLAY_OFFLINE_PROP);
            msa.addActionListener(this);
            // Starts disabled; the button and the File menu item share this action, so enabling it
            // affects both.
            msa.setEnabled(false);
        actions.put(PLAY_OFFLINE_PROP, msa);
        msa = new MultiStateAction();
            msa.addState(CONNECT_PROP, "Connect", "Connect to server", CONNECT_PROP);
            msa.addActionListener(this);
        actions.put(CONNECT_PROP, msa);
        // The factory caches these actions, so the same Exit, Help and About objects appear in
        // every view that asks for them.
        actions.put(ActionFactory.EXIT_PROP, factory.createExitAction());
        actions.put(ActionFactory.HELP_PROP, factory.createHelpAction());
        actions.put(ActionFactory.ABOUT_PROP, factory.createAboutAction());
    }

    private void initPanel() {
        panel = new JPanel(new GridBagLayout());
        insets = new Insets(10, 10, 10, 10);

        // add server name label and combo box
        addLabel(new JLabel("Server"), 0, 0);
        addLabel(new JLabel("Port"), 0, 1);
        addLabel(new JLabel("Username"), 0, 2);

        // add play offline button
        olButton = new JButton(actions.get(PLAY_OFFLINE_PROP));
        addButton(olButton, 0, 3);

        // add server name list
        serverComboBox = new JComboBox();
        // Added first so it is selected at start, with the port field still empty.
        serverComboBox.addItem(SELECT_ITEM);

        // populate servers from the properties file
        List<String> hosts = props.getHosts();
        hostMap = new HashMap<String, Host>();
        for (String hn: hosts) {
            // Each name is added to the combo box, even a repeated one, while hostMap keeps only
            // the last port for it.
            Host h = new Host(hn);
            hostMap.put(h.getName(), h);
            serverComboBox.addItem(h.getName());
        }
        serverComboBox.setEditable(true);
        serverComboBox.setToolTipText("Select a server or enter a new one");
        // This command lets actionPerformed tell combo box events apart from the button actions.
        serverComboBox.setActionCommand(SERVER_PROP);
        serverComboBox.addActionListener(this);
        addItem(serverComboBox, 1, 0);

        // add server port number
        portField = new JTextField(10);
        addItem(portField, 1, 1);

        // add username text field
        loginField = new JTextField(10);
        addItem(loginField, 1, 2);

        // add connect button
        okButton = new JButton(actions.get(CONNECT_PROP));
        addButton(okButton, 1, 3);
    }

    private void initMenuBar() {
        menuBar = new JMenuBar();
        JMenu menu;
        menu = new JMenu("File");
            menu.add(actions.get(PLAY_OFFLINE_PROP));
            menu.add(actions.get(CONNECT_PROP));
            menu.add(actions.get(ActionFactory.EXIT_PROP));
        menuBar.add(menu);
        menu = new JMenu("Help");
            menu.add(actions.get(ActionFactory.HELP_PROP));
            menu.add(actions.get(ActionFactory.ABOUT_PROP));
        menuBar.add(menu);
    }

    public void registerSocket(ClientHandler handler) {
        socket = handler;
        // Makes Connect the frame's default button so Enter triggers it while this view is shown;
        // on detach this is called with null, which clears socket.
        client.getRootPane().setDefaultButton(okButton);
    }

    /**
     * This view does not use the user.
     */
    public void setUser(User user) {
        // nothing
    }

    // Utility classes ///////////////////////////////////////////////////////////

    // basic class for storing host and port
    private class Host {
        private String name;
        private int port;
        public Host(String hostName, int portNumber) {
            name = hostName; port = portNumber;
        }
        /**
         * For example "localhost:194" gives name "localhost" and port 194; a missing or
         * non-numeric port throws.
         */
        public Host(String spec) {
            String tmp[] = spec.split(":");
            name = tmp[0];
            port = Integer.parseInt(tmp[1]);
        }
        public String getName() { return name; }
        public int getPort() { return port; }
        /**
         * Gives the name:port form that the properties store and the string constructor reads
         * back.
         */
        public String toString() { return getName() + ":" + getPort(); }
    }

}
