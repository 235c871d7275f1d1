package cyroza.pong.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Implements the state machine for multiple actions all tied to the
 * same widget.
 */
public class MultiStateAction extends AbstractAction {

    private static final long serialVersionUID = -7405029440030744853L;

    /**
     * Instance of <code>ActionListener</code>s to alert when Enter is pressed.
     */
    private List<ActionListener> listeners;

    /**
     * Map containing menu item states for different MVC views.
     */
    private Map<String, Map<String, String>> states;

    /**
     * A single Action whose name, tool tip and command key switch between named states. Events are
     * passed on to registered listeners.
     */
    public MultiStateAction() {
        super();
        // Listeners are kept in registration order and may be added more than once.
        listeners = new Vector<ActionListener>();
        states = new HashMap<String, Map<String, String>>();
    }

    /**
     * When the single "Enter" button is pressed, the registered
     * <code>ActionListener</code>s are notified.
     */
    public void actionPerformed(ActionEvent ae) {
        // Each listener receives the same event, in registration order. A listener added twice is
        // called twice.
        for (int x = 0; x < listeners.size(); x++) {
            listeners.get(x).actionPerformed(ae);
        }
    }

    /**
     * Register an <code>ActionListener</code> with the <code>Action</code> so
     * that when the button (or tied Enter key) is pressed, notification is handed
     * to the controller for processing.
     * @param listener Instance of <code>ActionListener</code> to register.
     */
    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Adds a state to the multi-state action.
     * <p>
     * The first state added is the default state, even if it's not
     * explicitly set as the default state via setter.
     * </p>
     * @param key   <code>Action</code> state key
     * @param state <code>Map</code> containing values of Swing <code>Action</code>
     *              getters, with <code>String</code> keys indicating property.value's:
     *              <ul>
     *                  <li><b>Name</b> &ndash; value used for Action name; a
     *                      <code>String</code> value used as a textual description
     *                      of the Action</li>
     *                  <li><b>ShortDescription</b> &ndash; value used for tool tip
     *                      <code>String</code> for <code>AbstractButton</code>s;
     *                      used as brief description for other <code>Action</code>
     *                      uses</li>
     *                  <li><b>ActionCommandKey</b> &ndash; value used for system
     *                      command key events; useful when the same
     *                      <code>ActionListener</code> provides functions for
     *                      different components</li>
     *              </ul>
     */
    public void addState(String key, Map<String, String> state) {
        states.put(key, state);
        // The first state added becomes active at once, so the action has a name before it is put
        // on a button. Later states change nothing until setState is called.
        if (states.size() == 1) {
            setState(key);
        }
    }

    /**
     * Adds a <code>String</code> representation of state to the multi-state
     * action.
     * @param key       <code>Action</code> state key
     * @param name      value used for Action name; a <code>String</code>
     *                  value used as a textual description of the Action.
     * @param toolTip   value used for tool tip <code>String</code> for
     *                  <code>AbstractButton</code>s; used as brief description
     *                  for other <code>Action</code> uses
     * @param cmd       value used for system command key events;
     *                  useful when the same <code>ActionListener</code>
     *                  provides functions for different components
     */
    public void addState(String key, String name, String toolTip, String cmd) {
        Map<String, String> state = new HashMap<String, String>();
        // setState reads these literal keys. They equal the string values of Action.NAME,
        // SHORT_DESCRIPTION and ACTION_COMMAND_KEY.
        state.put("Name", name);
        state.put("ShortDescription", toolTip);
        state.put("ActionCommandKey", cmd);
        addState(key, state);
    }

    /**
     * Unregister an <code>ActionListener</code> with the <code>Action</code> so
     * that when the button (or tied Enter key) is pressed, notification is no longer
     * handed to the controller for processing.
     * @param listener  Instance of <code>ActionListener</code> to unregister.
     */
    public void removeActionListener(ActionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Initiates switch to a state.
     * @param key <code>Action</code> key setting
     * @see #addState(String, Map)
     */
    public void setState(String key) {
        Map<String, String> state = states.get(key);
        // An unknown key is ignored, and the current values stay.
        if (state != null) {
            this.putValue(Action.NAME, state.get("Name"));
            this.putValue(Action.SHORT_DESCRIPTION, state.get("ShortDescription"));
            // Buttons and menu items built from this action put this command in their events, and
            // the listeners compare against it.
            this.putValue(Action.ACTION_COMMAND_KEY, state.get("ActionCommandKey"));
        }
    }

    /**
     * Initiates switch to a state.
     * @param key       <code>Action</code> key setting
     * @param enabled   sets whether the <code>Action</code> is
     *                  "state.enabled" by default. See <code>Action</code> for
     *                  the purpose of this value.
     * @see #addState(String, Map)
     */
    public void setState(String key, boolean enabled) {
        setState(key);
        // Enabled state is applied after the state's values.
        setEnabled(enabled);
    }

}
