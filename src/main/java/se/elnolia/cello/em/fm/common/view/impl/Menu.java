package se.elnolia.cello.em.fm.common.view.impl;

import java.awt.event.KeyEvent;

/**
 * Enum that defines the menu. Each entry has a text and a menu mnemonic.
 */

public enum Menu {
    /**
     * ALARM_LIST and ALARM_LOG share the text "Alarm" and mnemonic A. Declaration order sets the
     * order of menus on the menu bar.
     */
    NETWORK_ELEMENT("Network Element", KeyEvent.VK_N), FILE("File", KeyEvent.VK_F), VIEW("View", KeyEvent.VK_V), ALARM_LIST("Alarm", KeyEvent.VK_A), ALARM_TYPE(
            "Alarm Type", KeyEvent.VK_T), OPEN_IN("Open In", KeyEvent.VK_O), ALARM_LOG("Alarm", KeyEvent.VK_A), EVENT_LOG("Event", KeyEvent.VK_E), HELP("Help",
            KeyEvent.VK_H);

    public final String TEXT;
    public final int MNEMONIC;

    private Menu(String text, int mnemonic) {
        this.TEXT = text;
        this.MNEMONIC = mnemonic;
    }
}
