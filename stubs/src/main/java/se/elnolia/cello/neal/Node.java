// Stand-in for NEAL's Node: one CELLO node described by the files of a folder (mom.txt, mos.txt, alarms.txt).
// A watcher reads the MO and alarm files again when they change; while a file named "offline" is in the folder,
// the connection to the node is lost.
package se.elnolia.cello.neal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import se.elnolia.cello.mimparser.MimModel;
import se.elnolia.cello.neal.cm.CmService;
import se.elnolia.cello.neal.fm.FmService;

public class Node {

    private static final Logger LOG = Logger.getLogger(Node.class.getName());
    private static final long WATCH_MILLIS = 500;

    private final Path folder;
    private final MimModel mimModel;
    private final CmService cmService;
    private final FmService fmService;
    private final List<NodeConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public Node(Path folder) throws IOException {
        this.folder = folder;
        mimModel = MimModel.read(folder.resolve("mom.txt"));
        cmService = new CmService(mimModel, folder.resolve("mos.txt"));
        String systemDn = cmService.getMo("ManagedElement=1").getAttribute("logicalName", null).getStringValue();
        fmService = new FmService(this, folder.resolve("alarms.txt"), cmService, systemDn);
        Thread watcher = new Thread(this::watch, "node watcher " + folder);
        watcher.setDaemon(true);
        watcher.start();
    }

    public MimModel getMimModel() {
        return mimModel;
    }

    public CmService getCmService() {
        return cmService;
    }

    public FmService getFmService() {
        return fmService;
    }

    public void addConnectionListener(NodeConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionListener(NodeConnectionListener listener) {
        listeners.remove(listener);
    }

    private void watch() {
        long moTime = modified("mos.txt");
        long alarmTime = modified("alarms.txt");
        boolean offline = false;
        while (true) {
            try {
                Thread.sleep(WATCH_MILLIS);
                if (modified("mos.txt") != moTime) {
                    moTime = modified("mos.txt");
                    cmService.read(folder.resolve("mos.txt"));
                }
                if (modified("alarms.txt") != alarmTime) {
                    alarmTime = modified("alarms.txt");
                    fmService.reload();
                }
                if (Files.exists(folder.resolve("offline")) != offline) {
                    offline = !offline;
                    NodeConnectionEvent event = new NodeConnectionEvent(
                            offline ? NodeConnectionEvent.DISCONNECTED : NodeConnectionEvent.CONNECTED);
                    for (NodeConnectionListener listener : listeners) {
                        if (offline) {
                            listener.connectionLost(event);
                        } else {
                            listener.connectionRestored(event);
                        }
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException | RuntimeException e) {
                LOG.warning("Cannot read the node's files again: " + e);
            }
        }
    }

    private long modified(String file) {
        try {
            return Files.getLastModifiedTime(folder.resolve(file)).toMillis();
        } catch (IOException e) {
            return -1;
        }
    }
}
