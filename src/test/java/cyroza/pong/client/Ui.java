package cyroza.pong.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives a client's window as a user does, for the tests.
 */
final class Ui {

    static final File PROPS = new File(System.getProperty("user.home"), "pong-client.properties");

    /**
     * Writes the properties file with the given lines; with none, removes it as before a first start.
     */
    static void writeProps(String... lines) throws Exception {
        PROPS.getParentFile().mkdirs();
        PROPS.delete();
        if (lines.length > 0) {
            Files.write(PROPS.toPath(), Arrays.asList(lines));
        }
    }

    /**
     * Starts a client as main does, over the given properties.
     */
    static Client start(String... props) throws Exception {
        writeProps(props);
        return new Client(new String[0]);
    }

    static <T extends Component> List<T> all(Container parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c: parent.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Returns the shown view's button of that text, or null.
     */
    static JButton button(Client client, String text) {
        for (JButton b: all(client.getContentPane(), JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Fills in the Connection view (server, port, username) and presses Connect.
     */
    static void login(Client client, String server, String port, String username) {
        all(client.getContentPane(), JComboBox.class).get(0).setSelectedItem(server);
        List<JTextField> fields = new ArrayList<JTextField>();
        for (JTextField f: all(client.getContentPane(), JTextField.class)) {
            if (f.getClass() == JTextField.class) {
                fields.add(f);
            }
        }
        fields.get(0).setText(port);
        fields.get(1).setText(username);
        click(button(client, "Connect"));
    }

    /**
     * Waits for the shown dialog of that title, closes it and returns its message.
     */
    static String closeDialog(String title) throws Exception {
        waitFor(() -> dialog(title) != null);
        JDialog d = dialog(title);
        // as a user would, let its modal loop start first: closed sooner, the loop may never end
        Thread.sleep(300);
        String message = String.valueOf(all(d.getContentPane(), JOptionPane.class).get(0).getMessage());
        SwingUtilities.invokeAndWait(d::dispose);
        return message;
    }

    static JDialog dialog(String title) {
        for (Window w: Window.getWindows()) {
            if ((w instanceof JDialog) && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

}
