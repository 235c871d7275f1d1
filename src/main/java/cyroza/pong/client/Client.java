package cyroza.pong.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import cyroza.pong.common.LogFormatable;
import cyroza.pong.common.Logger;
import cyroza.pong.common.LoggerImpl;
import cyroza.pong.common.Message;
import cyroza.pong.common.User;

/**
 * The main window. It owns the three views, the single connection handler, the properties and the
 * logger, and swaps the visible view on request.
 */
public class Client extends JFrame {

    private static final long serialVersionUID = 7391878364982486305L;

    // Containers, caches, and wrappers
    private Container contentPane;
    private ClientMVC[] views;
    private ClientHandler socket;
    private ClientProperties props;   // model of props file
    private Logger logger;
    private ActionFactory factory;

    // State information
    private User user; // the user associated with this client

    /**
     * Constructor.
     * @param args command line arguments.
     */
    public Client(String[] args) {
        super("Pong");

        // initialize state variables
        initComps();

        // initialize GUI
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                exit();
            }
        });

        pack();
        // setSize after pack overrides the packed size, and the frame then stays at 640x480
        // because it is not resizable.
        setSize(640, 480);
        setResizable(false);
        setVisible(true);
        
        // start off with the connection view
        gotoConnectionView();
    }

    /**
     * Creates an ActionFactory instance.
     * @return <code>ActionFactory</code> for creating menu actions
     */
    protected ActionFactory createActionFactory() {
        return new ActionFactory(this);
    }

    /**
     * Creates a ClientHandler instance.
     * @return <code>ClientHandler</code> for connection to a server
     */
    protected ClientHandler createClientHandler() {
        return new ClientHandler(this);
    }

    /**
     * Creates a ClientProperties instance.
     * @return <code>ClientProperties</code> object for supporting properties
     */
    protected ClientProperties createClientProperties() {
        return new ClientProperties();
    }

    /**
     * Creates the view for the ConnectionImpl page.
     * @return <code>ClientMVC</code> interface to connection page
     */
    protected ClientMVC createConnectionView() {
        return new ConnectionImpl(this);
    }

    /**
     * Creates a <code>Logger</code> instance.
     * @return <code>Logger</code> object for supporting logging
     */
    protected Logger createLogger() {
        int debugLvl = Logger.DEFAULT; // default level when none is configured
        try {
            debugLvl = Integer.parseInt(props.getProperty(ClientProperties.DEBUG_PROP));
        } catch (Exception e) {
            // missing or invalid setting: fall back to the default level
            debugLvl = Logger.DEFAULT;
        }
        return new LoggerImpl("pong-client", debugLvl);
    }

    /**
     * Creates the view for the Pong playing page.
     * @return <code>ClientMVC</code> interface to Pong playing page
     */
    protected ClientMVC createPongView() {
        return new PongImpl(this);
    }
    
    /**
     * Creates the view for the WaitImpl page.
     * @return <code>ClientMVC</code> interface to WaitImpl page
     */
    protected ClientMVC createWaitView() {
        return new WaitImpl(this);
    }

    /**
     * Call this method to exit the client program.
     */
    public void exit() {
        // Disconnect first so the server gets a goodbye while the socket is open, then save the
        // properties so hosts added this session persist; System.exit must come last.
        socket.disconnect();
        props.writeOut();
        System.exit(0);
    }

    /**
     * Returns the <code>ActionFactory</code> used to instantiate the
     * menu items.
     * @return <code>ActionFactory</code> object for creating menu items
     */
    public ActionFactory getActionFactory() {
        return factory;
    }

    /**
     * Returns the client's properties object.
     * @return ClientProperties object
     */
    public ClientProperties getClientProperties() {
        return props;
    }

    /**
     * Returns the level of the client's logger.
     */
    public int getLevel() {
        return logger.getLevel();
    }

    /**
     * Returns the client's user.
     * @return <code>User</code> associated with the client
     */
    public User getUser() {
        return user;
    }

    /**
     * Switches the client to the <code>ConnectionImpl</code> view.
     */
    public void gotoConnectionView() {
        gotoConnectionView(null);
    }

    /**
     * Switches the client to the <code>ConnectionImpl</code> view.
     * The input message is passed to <code>ConnectionImpl</code> after
     * the switch has completed.
     * @param msg   message to initialize view
     */
    public void gotoConnectionView(Message msg) {
        // Index 0 must match the position of the connection view in initComps.
        setView(0, msg);
    }

    /**
     * Switches the client to the <code>Pong</code> view.
     */
    public void gotoPongView() {
        gotoPongView(null);
    }

    /**
     * Switches the client to the <code>Pong</code> view.
     * The input message is passed to <code>Pong</code> after
     * the switch has completed.
     * @param msg   message to initialize view
     */
    public void gotoPongView(Message msg) {
        // Index 2 must match the position of the pong view in initComps.
        setView(2, msg);
    }

    /**
     * Switches the client to the <code>WaitImpl</code> view.
     */
    public void gotoWaitView() {
        gotoWaitView(null);
    }

    /**
     * Switches the client to the <code>WaitImpl</code> view.
     * The input message is passed to <code>WaitImpl</code> after
     * the switch has completed.
     * @param msg   message to initialize view
     */
    public void gotoWaitView(Message msg) {
        // Index 1 must match the position of the wait view in initComps.
        setView(1, msg);
    }

    /**
     * Initializes state variables and interface components.
     */
    private void initComps() {
        contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Order matters. createLogger reads the debug level from props, and the views read the
        // properties and action factory from this client in their constructors, so both must
        // already be set.
        props = createClientProperties();
        logger = createLogger();
        factory = createActionFactory();
        // view indices: 0 = connection, 1 = wait, 2 = pong
        views = new ClientMVC[3];
        views[0] = createConnectionView();
        views[1] = createWaitView();
        views[2] = createPongView();
        // The handler is created after the views, and the constructor's first gotoConnectionView
        // then registers view 0 with it.
        socket = new ClientHandler(this);
    }

    // logging, delegated to the logger

    public synchronized void log(int lvl, LogFormatable lf) {
        logger.log(lvl, lf);
    }

    public synchronized void log(int lvl, LogFormatable lf, int s) {
        logger.log(lvl, lf, s);
    }

    public synchronized void log(int lvl, Object o) {
        logger.log(lvl, o);
    }

    public synchronized void log(int lvl, String s) {
        logger.log(lvl, s);
    }

    public synchronized void log(int lvl, Exception e) {
        logger.log(lvl, e);
    }

    /**
     * Entry point of the client program.
     */
    public static void main(String[] args) {
        new Client(args);
    }

    /**
     * Does nothing.
     */
    public void setLevel(int lvl) { }

    /**
     * Switches the client to a new view.
     * The input message is passed to the new view after
     * the switch has completed.
     * @param view  view to swtich to
     * @param msg   message to initialize new view
     */
    private void setView(int view, Message msg) {

        // view must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException here.
        log(Logger.VERBOSE, "Switching to " + views[view].getClass().getSimpleName());

        // update the socket handler
        socket.registerHandler(views[view]);

        // get the component and menu instances
        JComponent comp = views[view].getComponent();
        JMenuBar menu = views[view].getMenuBar();
        
        // update the content pane
        contentPane.removeAll();
        contentPane.add(comp, BorderLayout.CENTER);
        comp.revalidate();
        
        // update the menu bar
        setJMenuBar(menu);
        menu.revalidate();
        // The frame is already visible, so changing the content pane and menu bar needs an
        // explicit re-layout and repaint to show.
        this.invalidate();
        this.repaint();
        
        // initialize the new view with a message
        if (msg != null) {
            // The message is delivered only after the new component and menu are installed.
            views[view].handleMessage(msg);
        }

        log(Logger.VERBOSE, views[view].getClass().getSimpleName() + " setup");
    }

    /**
     * Sets the client's user.
     * @param u <code>User</code> object associated with the client.
     */
    public void setUser(User u) {
        // Every view receives the same user, and u must not be null because its username is logged
        // below.
        user = u;
        for (ClientMVC view: views) {
            view.setUser(user);
        }
        log(Logger.VERBOSE, "User set to " + user.getUsername());
    }

}
