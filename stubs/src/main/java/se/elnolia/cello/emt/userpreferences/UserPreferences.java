// Stand-in for the Element Manager's user preference service: a resource that keeps the user's preferences in
// the file Ericsson/userpreferences.properties under the user's home.
package se.elnolia.cello.emt.userpreferences;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import se.elnolia.security.launcher.Launchable;
import se.elnolia.security.launcher.LauncherInterface;

public class UserPreferences implements Launchable, UserPreferencesI {

    private final Properties preferences = new Properties();
    private Path file;

    @Override
    public void run(String host, Properties properties, LauncherInterface launcher, Launchable parent) {
        file = Path.of(System.getProperty("user.home"), "Ericsson", "userpreferences.properties");
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                preferences.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public synchronized String getPreference(String key, String defaultValue) {
        return preferences.getProperty(key, defaultValue);
    }

    @Override
    public synchronized void setPreference(String key, String value) {
        preferences.setProperty(key, value);
        store();
    }

    @Override
    public synchronized void removePreference(String key) {
        preferences.remove(key);
        store();
    }

    private void store() {
        try {
            Files.createDirectories(file.getParent());
            try (Writer out = Files.newBufferedWriter(file)) {
                preferences.store(out, "User preferences");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean reconnect(String host, Properties properties) {
        return true;
    }

    @Override
    public void exit() {
    }
}
