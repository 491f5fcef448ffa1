package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

/**
 * Interface for components that are loaded explicitly for a given address.
 */
public interface LoadablePanel {
    /**
     * Called with the device address whose data the panel should show.
     */
    void load(int address);
}
