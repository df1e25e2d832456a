// Starts the stand-in CELLO node and a tool on it: serves the node's folder (system property cello.node,
// default stubs/node) over HTTP on this machine, then hands on to the launcher stand-in with the tool
// configuration and localhost:<port>.
package se.elnolia.cello.node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import se.elnolia.cello.emt.nodeservices.NodeServices;
import se.elnolia.security.launcher.Launcher;
import se.elnolia.security.launcher.LauncherException;

public final class NodeStandIn {

    private NodeStandIn() {
    }

    /**
     * Arguments: {@code <tool configuration> [KEY=VALUE]...}, handed on to the launcher. The HTTP port is the
     * system property cello.node.httpPort, by default a free one.
     */
    public static void main(String[] args) throws IOException, LauncherException {
        int port = serve(NodeServices.nodeFolder(), Integer.getInteger("cello.node.httpPort", 0));
        String[] launcherArgs = new String[args.length + 1];
        launcherArgs[0] = args[0];
        launcherArgs[1] = "localhost:" + port;
        System.arraycopy(args, 1, launcherArgs, 2, args.length - 1);
        Launcher.main(launcherArgs);
    }

    /**
     * Serves the folder's files over HTTP on the loopback address; a jar that the folder holds as a directory of
     * the same name without ".jar" is served zipped. Returns the port.
     */
    public static int serve(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            Path jarFolder = Path.of(file.toString().replaceFirst("\\.jar$", ""));
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            } else if (file.startsWith(folder) && file.toString().endsWith(".jar") && Files.isDirectory(jarFolder)) {
                exchange.sendResponseHeaders(200, 0);
                try (JarOutputStream jar = new JarOutputStream(exchange.getResponseBody());
                        Stream<Path> files = Files.walk(jarFolder)) {
                    for (Path entry : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                        jar.putNextEntry(new JarEntry(jarFolder.relativize(entry).toString().replace('\\', '/')));
                        Files.copy(entry, jar);
                    }
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }
}
