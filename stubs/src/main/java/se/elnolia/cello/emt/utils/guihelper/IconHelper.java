// Stand-in for the Element Manager's IconHelper: loads a tool icon from the classpath or a file.
package se.elnolia.cello.emt.utils.guihelper;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class IconHelper {

    /** The image of the icon name, or null for no name or an icon that cannot be found. */
    public Image getIconImage(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        URL url = IconHelper.class.getResource(name.startsWith("/") ? name : "/" + name);
        if (url == null && new File(name).isFile()) {
            return Toolkit.getDefaultToolkit().getImage(name);
        }
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }
}
