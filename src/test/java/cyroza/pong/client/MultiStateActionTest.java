/*
 * Checks MultiStateAction, whose named states each set its name, short description and action
 * command. setState with false also disables it, and an unknown state name leaves the current
 * state in place. Listeners receive the command of the state in force.
 */
package cyroza.pong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;

import org.junit.Test;

public class MultiStateActionTest {

    @Test
    public void statesSwitchNameAndCommandAndListenersGetTheCommand() {
        MultiStateAction action = new MultiStateAction();
        action.addState("ready", "Ready", "Signal ready", "ready");
        action.addState("not.ready", "Not Ready", "Signal not ready", "toggle");
        // The first state added is in force until setState picks another.
        assertEquals("Ready", action.getValue(Action.NAME));

        action.setState("not.ready", false);
        action.setState("unknown");
        assertEquals("Not Ready", action.getValue(Action.NAME));
        assertEquals("Signal not ready", action.getValue(Action.SHORT_DESCRIPTION));
        assertFalse(action.isEnabled());

        List<String> commands = new ArrayList<String>();
        action.addActionListener(e -> commands.add(e.getActionCommand()));
        action.setEnabled(true);
        new JButton(action).doClick();
        assertEquals(Arrays.asList("toggle"), commands);
    }

}
