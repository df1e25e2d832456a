// Stand-in for the Element Manager's NodeServices resource: gives the tools the node and its MOM. The node is
// the folder named by the system property cello.node (default stubs/node), one Node for each folder.
package se.elnolia.cello.emt.nodeservices;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.neal.Node;
import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class NodeServices implements Launchable {

    public static final String NODE_FOLDER_PROPERTY = "cello.node";

    private static final Map<Path, Node> NODES = new ConcurrentHashMap<>();

    private Node node;

    /** The folder that describes the node. */
    public static Path nodeFolder() {
        return Path.of(System.getProperty(NODE_FOLDER_PROPERTY, "stubs/node")).toAbsolutePath().normalize();
    }

    @Override
    public void run(String host, Properties properties, LauncherInterface launcher, Launchable parent) {
        node = NODES.computeIfAbsent(nodeFolder(), folder -> {
            try {
                return new Node(folder);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read the node in " + folder, e);
            }
        });
    }

    @Override
    public boolean reconnect(String host, Properties properties) {
        return true;
    }

    @Override
    public void exit() {
    }

    public Node getNode() {
        return node;
    }

    public MimModel getMimModel() {
        return node.getMimModel();
    }
}
