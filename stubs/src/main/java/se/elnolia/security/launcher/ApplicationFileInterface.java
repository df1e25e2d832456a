// Stand-in for the Element Manager launcher's ApplicationFileInterface: one configuration file of a running tool.
package se.elnolia.security.launcher;

public interface ApplicationFileInterface {
}
