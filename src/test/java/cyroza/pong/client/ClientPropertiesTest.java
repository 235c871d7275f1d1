/*
 * Checks ClientProperties against a properties file written by Ui. getHosts reads host.N keys only
 * up to the first missing number. addHost fills that gap and gives 194 as the port when none is
 * given. Values that are empty or contain an equals sign survive loading.
 */
package cyroza.pong.client;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ClientPropertiesTest {

    @Test
    public void hostsAreNumberedFromTheFirstGapAndGetDefaultPort() throws Exception {
        Ui.writeProps("host.0=alpha:1", "host.2=gamma:3");
        ClientProperties props = new ClientProperties();
        assertEquals(Arrays.asList("alpha:1"), props.getHosts());

        // beta takes host.1, which is the gap, so the list now runs on through host.2 and gamma:3
        // appears.
        props.addHost("beta");
        assertEquals(Arrays.asList("alpha:1", "beta:194", "gamma:3"), props.getHosts());
        props.writeOut();
        assertEquals(Arrays.asList("host.0=alpha:1", "host.1=beta:194", "host.2=gamma:3"),
            Files.readAllLines(Ui.PROPS.toPath()));
    }

    @Test
    public void blankLinesEmptyValuesAndEqualsSignsLoseNoKeys() throws Exception {
        Ui.writeProps("debug.prop=3", "", "username=", "note=a=b", "host.0=alpha:1");
        ClientProperties props = new ClientProperties();
        assertEquals("", props.getProperty("username"));
        assertEquals("a=b", props.getProperty("note"));
        assertEquals(Arrays.asList("alpha:1"), props.getHosts());
    }

}
