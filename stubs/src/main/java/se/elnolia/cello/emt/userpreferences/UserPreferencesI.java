// Stand-in for the Element Manager's UserPreferencesI: a user's saved preferences.
package se.elnolia.cello.emt.userpreferences;

public interface UserPreferencesI {

    String getPreference(String key, String defaultValue);

    void setPreference(String key, String value);

    void removePreference(String key);
}
