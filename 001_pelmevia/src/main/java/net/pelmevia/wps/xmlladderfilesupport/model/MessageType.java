/*
 * Defines the two kinds of log message, alarm and fault, each carrying a 16-pixel icon loaded from
 * this module's resources, and exposes them as a read-only list.
 */
package net.pelmevia.wps.xmlladderfilesupport.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

public class MessageType {

    public static enum LOG_TYPE {
        /**
         * The icons are loaded once, when the enum class is initialised.
         */
        ALARM(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/log_alarm_16.png"))),
        FAULT(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/log_fail_16.png")));

        private final ImageIcon icon;

        public ImageIcon getIcon() {
            return icon;
        }

        private LOG_TYPE(ImageIcon image) {
            this.icon = image;
        }

        @Override
        public String toString() {
            // Returns the constant name, for example "ALARM", so list renderers show the bare
            // name.
            return name();
        }
    }

    public static List<LOG_TYPE> getMessageTypes() {
        // Each call wraps a fresh values() copy. The list is in declaration order, ALARM then
        // FAULT, and callers cannot add or remove entries.
        return Collections.unmodifiableList(Arrays.asList(MessageType.LOG_TYPE.values()));
    }

}
