/*
 * The waiting-room view shown between connecting and a game. It holds a status label and
 * Disconnect and Ready buttons, and the same actions appear in the File menu. Ready is a toggle:
 * each press flips the local flag, switches the action between its ready and not.ready states,
 * updates the label and sends a ReadyMessage with the new state. Disconnect closes the socket and
 * returns to the connection view. A GameStartMessage is passed to the client to open the game
 * view. registerSocket resets the toggle, and setUser must run before Ready is used.
 */
package cyroza.pong.client;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import cyroza.pong.common.GameStartMessage;
import cyroza.pong.common.Message;
import cyroza.pong.common.ReadyMessage;
import cyroza.pong.common.User;

public class WaitImpl implements ClientMVC, ActionListener {

  /* Constants */
  private static final String READY_PROP = "ready";
  private static final String DISCONNECT_PROP = "disconnect";
  private static final String READY = "Ready. Waiting for server . . .";
  private static final String NOT_READY = "Not ready . . .";

  /* Instance Variables */
  private JPanel panel;
  private JMenuBar menuBar;
  private Client client;
  private ClientHandler socket;
  private ActionFactory factory;
  private User user;
  private JLabel label;
  private JButton dcButton;
  private JButton rButton;
  private Insets insets;
  /**
   * Starts false. It must stay in step with the label and the action state, which registerSocket
   * resets together.
   */
  private boolean ready;
  private Map<String,MultiStateAction> actions;

  /* Constructors */
  public WaitImpl(Client c) {
    client = c;
    factory = client.getActionFactory();

    initActions();
    initPanel();
    initMenuBar();
  }

  /* Action Methods */
  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    if (cmd.equals(READY_PROP)) {
      // The flag flips first, so the message reports the new state. Pressing once from not ready
      // sends READY, shows the READY text and moves the action to not.ready.
      ready = !ready;
      ReadyMessage msg = new ReadyMessage();
      msg.setSender(user.getUsername());
      if (ready) {
        msg.setState(ReadyMessage.READY);
        label.setText(READY);
        actions.get(READY_PROP).setState("not.ready");
      } else {
        msg.setState(ReadyMessage.NOT_READY);
        label.setText(NOT_READY);
        actions.get(READY_PROP).setState(READY_PROP);
      }
      // The message is sent only after the label and the action have already changed.
      socket.sendMessage(msg);
    } else if (cmd.equals(DISCONNECT_PROP)) {
      // The socket is closed before the view changes.
      socket.disconnect();
      client.gotoConnectionView();
    }
  }

  /* Private Methods */
  private void addButton(Component comp, int x, int y) {
    // A button takes one cell, centred and stretched across its column.
    addComp(comp, x, y, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL);
  }

  private void addComp(Component comp, int x, int y, int anchor, int fill) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.insets = insets;
    gbc.anchor = anchor;
    gbc.fill = fill;
    panel.add(comp, gbc);
  }

  /**
   * The same as the shorter overload, but spanning width columns and height rows.
   */
  private void addComp(Component comp, int x, int y, int width, int height,
      int anchor, int fill) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.insets = insets;
    gbc.anchor = anchor;
    gbc.fill = fill;
    panel.add(comp, gbc);
  }

  private void addItem(Component comp, int x, int y, int width, int height) {
    // Items are left-aligned and stretched across the columns they span.
    addComp(comp, x, y, width, height, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL);
  }

  /* MessageHandler Methods */
  public boolean canHandle(Message msg) {
    // This view handles only the start of a game; all other messages are refused.
    return (msg instanceof GameStartMessage);
  }

  /* View Methods */
  public JComponent getComponent() {
    return panel;
  }

  public JMenuBar getMenuBar() {
    return menuBar;
  }

  public void handleMessage(Message msg) {
    if (msg instanceof GameStartMessage) {
      // This view reads nothing from the message; it forwards the whole message to gotoPongView.
      client.gotoPongView(msg);
    }
  }

  /* Initializers */
  private void initActions() {
    actions = new HashMap<String,MultiStateAction>();

    // Ready Action
    MultiStateAction msa = new MultiStateAction();
    msa.addState(READY_PROP, "Ready", "Signal that you are ready to play",
        READY_PROP);
    // The second state of the same action; actionPerformed switches between the "ready" and
    // "not.ready" keys.
    msa.addState("not.ready", "Not Ready",
        "Signal that you are not ready to play", READY_PROP);
    msa.addActionListener(this);
    actions.put(READY_PROP, msa);

    // Disconnect Action
    msa = new MultiStateAction();
    msa.addState(DISCONNECT_PROP, "Disconnect", "Disconnect from server",
        DISCONNECT_PROP);
    msa.addActionListener(this);
    actions.put(DISCONNECT_PROP, msa);

    // Exit Action
    actions.put(ActionFactory.EXIT_PROP, factory.createExitAction());

    // Help and About
    actions.put(ActionFactory.HELP_PROP, factory.createHelpAction());
    actions.put(ActionFactory.ABOUT_PROP, factory.createAboutAction());
  }

  private void initPanel() {
    panel = new JPanel(new GridBagLayout());
    insets = new Insets(10, 10, 10, 10);
    label = new JLabel(NOT_READY);
    label.setFont(new Font("arial", Font.BOLD, 16));
    // The label spans both columns of row 0, above Disconnect and Ready in row 1.
    addItem(label, 0, 0, 2, 1);
    dcButton = new JButton(actions.get(DISCONNECT_PROP));
    addButton(dcButton, 0, 1);
    rButton = new JButton(actions.get(READY_PROP));
    addButton(rButton, 1, 1);
  }

  private void initMenuBar() {
    menuBar = new JMenuBar();
    JMenu menu = new JMenu("File");
    menu.add(actions.get(READY_PROP));
    menu.add(actions.get(DISCONNECT_PROP));
    menu.add(actions.get(ActionFactory.EXIT_PROP));
    menuBar.add(menu);
    menu = new JMenu("Help");
    menu.add(actions.get(ActionFactory.HELP_PROP));
    menu.add(actions.get(ActionFactory.ABOUT_PROP));
    menuBar.add(menu);
  }

  /* ClientMVC Methods */
  public void registerSocket(ClientHandler ch) {
    socket = ch;
    // The flag, the label and the action state are reset together, so a new connection starts as
    // not ready.
    ready = false;
    label.setText(NOT_READY);
    actions.get(READY_PROP).setState(READY_PROP);
  }

  public void setUser(User u) {
    user = u;
  }

}
