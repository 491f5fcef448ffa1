package net.pelmevia.wps.xmlcanopenfilesupport.ui;

/**
 * CAN bus editor for the devices whose messages carry two 32-bit words (DWord layout).
 */
public class CanbusPanel_V2 extends CanbusPanel {

    public CanbusPanel_V2() {
        // Passing true is all this class adds to CanbusPanel, so that flag is what selects the
        // two-word (DWord) message layout.
        super(true);
    }
}
