// Stand-in for the Element Manager launcher, the host program that starts every tool of this project.
// It is not the real launcher: it reads a tool configuration, creates the tool and calls it, and keeps the
// running tools, their notifications and observers, no more.
package se.elnolia.security.launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import se.elnolia.security.launcher.download.DownloadListener;
import se.elnolia.security.launcher.emnotification.EmEventInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationListenerInterface;
import se.elnolia.security.launcher.emnotification.EmNotificationServiceInterface;

public class Launcher implements VersionedLauncherInterface, LauncherInterface.RevE,
        EmNotificationServiceInterface {

    /** The key of a tool configuration that names the Launchable class to create. */
    public static final String LAUNCHABLE_KEY = "LAUNCHABLE";

    private final String defaultPort;
    private final Map<Launchable, String> applications = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Launchable, String> resources = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<EmNotificationListenerInterface> listeners = new CopyOnWriteArrayList<>();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private boolean exitWithLastApplication;

    public Launcher(String defaultPort) {
        this.defaultPort = defaultPort;
    }

    /**
     * Arguments: {@code <config> <host[:httpPort]> [KEY=VALUE]...}, for example
     * {@code /cello/emas/nexcfg.xml localhost:8080}; each KEY=VALUE is a property over the configuration's.
     */
    public static void main(String[] args) throws LauncherException {
        if (args.length < 2) {
            System.err.println("usage: Launcher <config> <host[:httpPort]> [KEY=VALUE]...");
            System.exit(2);
        }
        String[] hostAndPort = args[1].split(":", 2);
        Launcher launcher = new Launcher(hostAndPort.length > 1 ? hostAndPort[1] : "80");
        launcher.exitWithLastApplication = true;
        Properties props = new Properties();
        for (int i = 2; i < args.length; i++) {
            String[] keyValue = args[i].split("=", 2);
            props.setProperty(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        launcher.runApplication(args[0], args[1], props, null);
    }

    @Override
    public Launchable runResource(String configFile, String host, Properties properties, Launchable parent)
            throws LauncherException {
        return start(configFile, host, properties, parent, resources);
    }

    @Override
    public Launchable runApplication(String configFile, String host, Properties properties, Launchable parent)
            throws LauncherException {
        return start(configFile, host, properties, parent, applications);
    }

    /** A resource is started before this returns, an application on a thread of its own. */
    private Launchable start(String configFile, String host, Properties callerProps, Launchable parent,
            Map<Launchable, String> running) throws LauncherException {
        Properties props = readConfiguration(configFile);
        String[] hostAndPort = host.split(":", 2);
        props.setProperty("address", hostAndPort[0]);
        props.setProperty("httpPort", hostAndPort.length > 1 ? hostAndPort[1] : defaultPort);
        if (callerProps != null) {
            props.putAll(callerProps);
        }
        Launchable launchable = find(configFile);
        if (launchable instanceof ReusableLaunchable) {
            ((ReusableLaunchable) launchable).reuse(hostAndPort[0], props, this, parent);
            return launchable;
        }
        if (launchable != null && running == resources) {
            return launchable;
        }
        try {
            launchable = (Launchable) Class.forName(props.getProperty(LAUNCHABLE_KEY))
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new LauncherException("Cannot create the tool of " + configFile, e);
        }
        running.put(launchable, configFile);
        Launchable started = launchable;
        Runnable run = () -> {
            started.run(hostAndPort[0], props, this, parent);
            for (Observer observer : observers) {
                observer.update(null, configFile);
            }
        };
        if (running == applications) {
            new Thread(run, "tool " + configFile).start();
        } else {
            run.run();
        }
        return launchable;
    }

    private Launchable find(String configFile) {
        for (Map<Launchable, String> running : List.of(applications, resources)) {
            synchronized (running) {
                for (Map.Entry<Launchable, String> entry : running.entrySet()) {
                    if (entry.getValue().equals(configFile)) {
                        return entry.getKey();
                    }
                }
            }
        }
        return null;
    }

    private static Properties readConfiguration(String configFile) throws LauncherException {
        Properties props = new Properties();
        try (InputStream in = Launcher.class.getResourceAsStream(configFile)) {
            if (in == null) {
                throw new IOException("no such configuration");
            }
            props.loadFromXML(in);
        } catch (IOException e) {
            throw new LauncherException("Cannot read the configuration " + configFile, e);
        }
        return props;
    }

    @Override
    public Collection<Launchable> getRunningApplications() {
        synchronized (applications) {
            return new ArrayList<>(applications.keySet());
        }
    }

    @Override
    public Collection<Launchable> getRunningResources() {
        synchronized (resources) {
            return new ArrayList<>(resources.keySet());
        }
    }

    @Override
    public Collection<ApplicationFileInterface> getConfigurationFiles(Launchable launchable) {
        String configFile = applications.containsKey(launchable) ? applications.get(launchable)
                : resources.get(launchable);
        List<ApplicationFileInterface> files = new ArrayList<>();
        if (configFile != null) {
            files.add(new ApplicationFile(configFile));
        }
        return files;
    }

    @Override
    public String getFile(URL url, DownloadListener listener) throws LauncherException {
        try (InputStream in = url.openStream()) {
            File file = File.createTempFile("launcher", new File(url.getPath()).getName());
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            listener.finished(url.toString());
            return file.getPath();
        } catch (IOException e) {
            listener.downloadFailed(url.toString());
            throw new LauncherException("Cannot download " + url, e);
        }
    }

    /** A tool has exited; the launcher started by main ends when the last application has exited. */
    @Override
    public void onExit(Launchable launchable) {
        resources.remove(launchable);
        if (applications.remove(launchable) != null && applications.isEmpty() && exitWithLastApplication) {
            System.exit(0);
        }
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void sendNotification(EmEventInterface event) {
        for (EmNotificationListenerInterface listener : listeners) {
            listener.notificationFromEM(event);
        }
    }

    @Override
    public void addEmNotificationListener(EmNotificationListenerInterface listener) {
        listeners.add(listener);
    }

    @Override
    public void removeEmNotificationListener(EmNotificationListenerInterface listener) {
        listeners.remove(listener);
    }

    private static final class ApplicationFile implements ApplicationFileInterface {

        private final String name;

        ApplicationFile(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ApplicationFile && ((ApplicationFile) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
