/*
 * The game screen. It builds a header with names, scores and a Leave button above a drawing
 * component, and it reacts to server messages. A GameStartMessage disables Leave and records which
 * side the user plays. It then places the labels on that side of the header and starts sending the
 * mouse's y position on every move or drag. Each GameUpdateMessage is drawn, and a
 * RoundStartMessage also refreshes the scores. A GameOverMessage stops mouse reporting, re-enables
 * Leave and prints the result. setUser and registerSocket must run before Leave or mouse events,
 * because both read user and socket.
 */
package cyroza.pong.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import cyroza.pong.common.GameOverMessage;
import cyroza.pong.common.GameStartMessage;
import cyroza.pong.common.GameUpdateMessage;
import cyroza.pong.common.Message;
import cyroza.pong.common.MovementUpdateMessage;
import cyroza.pong.common.ReturnMessage;
import cyroza.pong.common.RoundStartMessage;
import cyroza.pong.common.User;

public class PongImpl implements ClientMVC, ActionListener,
    MouseMotionListener {

  /* Constants */
  private static final String LEAVE_PROP = "leave";

  /* Instance Variables */
  private JPanel panel;
  private JMenuBar menuBar;
  private Client client;
  private ClientHandler socket;
  private ActionFactory factory;
  private User user;
  private User opponent;
  private String player;
  /**
   * Set at each game start when the server's player string equals PLAYER_ONE. It decides whether
   * score1 or score2 is the user's score, and which header columns each label takes.
   */
  private boolean playerOne;
  private JPanel header;
  private Insets insets;
  private JLabel userName;
  private JLabel userScore;
  private JButton rButton;
  private JLabel opponentName;
  private JLabel opponentScore;
  private AbstractPongComponent pongComp;
  /**
   * Keyed by property name. The header button and the File menu item are both built from the same
   * Leave action, so one setEnabled call affects both.
   */
  private Map<String,MultiStateAction> actions;

  /* Constructors */
  public PongImpl(Client c) {
    client = c;
    factory = client.getActionFactory();

    // initActions must run first, because initPanel and initMenuBar look the actions up in the
    // map.
    initActions();
    initPanel();
    initMenuBar();
  }

  /* Action Methods */
  public void actionPerformed(ActionEvent ae) {
    String cmd = ae.getActionCommand();
    if (cmd.equals(LEAVE_PROP)) {
      ReturnMessage msg = new ReturnMessage();
      msg.setSender(user.getUsername());
      socket.sendMessage(msg);
      // The ReturnMessage goes out before the view switches, and it uses the username set by
      // setUser.
      client.gotoWaitView();
    }
  }

  /* Private Methods */
  private void addComp(Component comp, int x, int y, int anchor, int fill) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    // Every header cell shares the one Insets made in initPanel, which gives 10 pixels of padding
    // on each side.
    gbc.insets = insets;
    gbc.anchor = anchor;
    gbc.fill = fill;
    // Adding a component that is already in the header moves it rather than duplicating it, so
    // each game start can re-place the labels.
    header.add(comp, gbc);
  }

  /* MessageHandler Methods */
  public boolean canHandle(Message msg) {
    // RoundStartMessage is handled inside the GameUpdateMessage branch, so it needs no separate
    // check here.
    return (msg instanceof GameUpdateMessage) ||
        (msg instanceof GameOverMessage) ||
        (msg instanceof GameStartMessage);
  }

  /* View Methods */
  public JComponent getComponent() {
    return panel;
  }

  public JMenuBar getMenuBar() {
    return menuBar;
  }

  public void handleMessage(Message msg) {
    if (msg instanceof GameUpdateMessage) {
      GameUpdateMessage uMsg = (GameUpdateMessage) msg;
      // Every update, round starts included, is drawn first; only round starts then change the
      // score labels.
      pongComp.update(uMsg);
      if (uMsg instanceof RoundStartMessage) {
        RoundStartMessage sMsg = (RoundStartMessage) uMsg;
        // Scores arrive by side. For player two with score1 = 3 and score2 = 5, the user label
        // shows 5 and the opponent label shows 3.
        userScore.setText(String.valueOf((playerOne) ?
            sMsg.getScore1() : sMsg.getScore2()));
        opponentScore.setText(String.valueOf((playerOne) ?
            sMsg.getScore2() : sMsg.getScore1()));
      }
    } else if (msg instanceof GameStartMessage) {
      // Leave stays disabled for the whole game; only a GameOverMessage enables it again.
      actions.get(LEAVE_PROP).setEnabled(false);
      GameStartMessage sMsg = (GameStartMessage) msg;
      opponent = sMsg.getOpponent();
      player = sMsg.getPlayer();

      opponentName.setText(opponent.getUsername());
      userScore.setText("0");
      opponentScore.setText("0");

      // Any other player value, null included, is treated as player two.
      playerOne = GameStartMessage.PLAYER_ONE.equals(player);
      // Player one's name and score take columns 0 and 1 and the opponent's take 3 and 4, with
      // Leave fixed in column 2; player two's layout is mirrored.
      addComp(opponentName, (playerOne) ? 3 : 0, 0,
          GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
      addComp(opponentScore, (playerOne) ? 4 : 1, 0,
          GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL);
      addComp(userName, (playerOne) ? 0 : 3, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
      addComp(userScore, (playerOne) ? 1 : 4, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
      // The labels are moved after the header is already shown, so the layout must be recomputed
      // and redrawn.
      header.revalidate();
      header.repaint();
      // Mouse reporting starts only here and stops at game over; each event sends one message.
      pongComp.addMouseMotionListener(this);
    } else if (msg instanceof GameOverMessage) {
      actions.get(LEAVE_PROP).setEnabled(true);
      pongComp.removeMouseMotionListener(this);
      GameOverMessage oMsg = (GameOverMessage) msg;
      // A winner of exactly "tie" prints "Tie Game"; any other name prints as "<name> Won".
      pongComp.printMessage((oMsg.getWinner().equals("tie")) ?
          "Tie Game" : oMsg.getWinner() + " Won");
      pongComp.repaint();
    }
  }

  private void handleMouseEvent(MouseEvent me) {
    MovementUpdateMessage msg = new MovementUpdateMessage();
    msg.setSender(user.getUsername());
    // Only the vertical position is sent, in the drawing component's coordinates, because the
    // listener is registered on that component.
    msg.setY(me.getY());
    socket.sendMessage(msg);
  }

  /* Initializers */
  private void initActions() {
    actions = new HashMap<String,MultiStateAction>();

    // Leave Action
    MultiStateAction msa = new MultiStateAction();
    msa.addState(LEAVE_PROP, "Leave", "Leave the game when it is done",
        LEAVE_PROP);
    msa.addActionListener(this);
    actions.put(LEAVE_PROP, msa);

    // Exit Action
    actions.put(ActionFactory.EXIT_PROP, factory.createExitAction());

    // Help and About
    actions.put(ActionFactory.HELP_PROP, factory.createHelpAction());
    actions.put(ActionFactory.ABOUT_PROP, factory.createAboutAction());
  }

  private void initPanel() {
    panel = new JPanel(new BorderLayout());
    insets = new Insets(10, 10, 10, 10);
    Font labelFont = new Font("arial", Font.BOLD, 16);

    // Header
    header = new JPanel(new GridBagLayout());
    userName = new JLabel("unnamed");
    userName.setFont(labelFont);
    userScore = new JLabel("0");
    userScore.setFont(labelFont);
    rButton = new JButton(actions.get(LEAVE_PROP));
    // Only the Leave button is placed now; names and scores are added at game start, once the side
    // is known.
    addComp(rButton, 2, 0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL);
    opponentName = new JLabel("unnamed");
    opponentName.setFont(labelFont);
    opponentScore = new JLabel("0");
    opponentScore.setFont(labelFont);

    // Pong Component
    pongComp = new PongComponentImpl(640, 350);

    // Panel
    panel.add(header, BorderLayout.NORTH);
    panel.add(pongComp, BorderLayout.CENTER);
    panel.add(Box.createVerticalStrut(30), BorderLayout.SOUTH);
  }

  private void initMenuBar() {
    menuBar = new JMenuBar();
    JMenu menu = new JMenu("File");
    menu.add(actions.get(LEAVE_PROP));
    menu.add(actions.get(ActionFactory.EXIT_PROP));
    menuBar.add(menu);
    menu = new JMenu("Help");
    menu.add(actions.get(ActionFactory.HELP_PROP));
    menu.add(actions.get(ActionFactory.ABOUT_PROP));
    menuBar.add(menu);
  }

  /* MouseMotionListener Methods */
  public void mouseDragged(MouseEvent me) {
    handleMouseEvent(me);
  }

  public void mouseMoved(MouseEvent me) {
    handleMouseEvent(me);
  }

  /* ClientMVC Methods */
  public void registerSocket(ClientHandler ch) {
    socket = ch;
    // Clears the opponent and side left over from an earlier game for the new connection.
    opponent = null;
    player = null;
    panel.remove(userName);
    panel.remove(userScore);
    panel.remove(opponentName);
    panel.remove(opponentScore);
  }

  public void setUser(User u) {
    user = u;
    // The name label is filled here, but its header column is chosen only at game start.
    userName.setText(user.getUsername());
  }

}
