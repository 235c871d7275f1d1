package cyroza.pong.client;

import java.util.ArrayList;
import java.util.List;

import cyroza.pong.common.Properties;

/**
 * Stores the client's properties such as logging level, particular hosts to
 * connect to, etc.
 */
public class ClientProperties extends Properties {

    // stored properties
    public static final String DEBUG_PROP      = "debug.prop";
    public static final String USERNAME_PROP   = "username";
    /**
     * Hosts are stored under numbered keys host.0, host.1 and so on, and must stay contiguous.
     */
    public static final String HOST_PROP       = "host.";

    // Constructor ///////////////////////////////////////////////////////////////

    /**
     * Creates the properties kept in pong-client.properties.
     */
    public ClientProperties() {
        super("pong-client.properties");
    }

    // /////////////////////////////////////////////////////////////////////////

    /**
     * Sets some important default properties.
     */
    public void createDefaultProperties() {
        // The default host is added through addHost, so it takes the next free index.
        setProperty(DEBUG_PROP, "2");
        addHost("localhost:194");
    }

    /**
     * Adds a host to the host properties.
     */
    public void addHost(String host) {
        // The next index is the current count. For example, with host.0 and host.1 set, the new
        // entry goes to host.2. A value without a colon gets ":194", so "localhost" is stored as
        // "localhost:194".
        setProperty(HOST_PROP + getHosts().size(),
            (host.lastIndexOf(':') == -1) ?
                host + ":194" : host);
    }

    /**
     * Returns a list of strings indicating the hosts that the user has
     * connected to in the past. Each host String is of the form
     * <code>host:port</code>.
     * @return <code>List</code> of host names in the Properties.
     */
    public List<String> getHosts() {
        List<String> hosts = new ArrayList<String>();
        int x = 0;
        String h;
        // Reading stops at the first missing index, so a gap hides every later entry.
        do {
            h = getProperty(HOST_PROP + x++);
            if (h != null) {
                hosts.add(h);
            }
        } while (h != null);
        return hosts;
    }

    /**
     * Reads the properties in.
     */
    public void readIn() {
        super.readIn();
    }

    /**
     * Writes the properties to the file.
     */
    public void writeOut() {
        super.writeOut();
    }

}
