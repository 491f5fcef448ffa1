package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.Properties;

import org.openide.filesystems.FileObject;

/**
 * Dialog data kept in .fxdata files: the values of the screen and of the internal variables as
 * numbered properties, loaded back into the screen and compared with it to know whether the data
 * changed.
 */
public class SaveController {

    private final FXDialogController controller;

    public SaveController(FXDialogController controller) {
        this.controller = controller;
    }

    public Properties getProperties() {
        // The properties are built from the current screen on each call.
        return controller.loadPropertiesFromScreen();
    }

    public boolean load(FileObject dataFile) {
        return controller.loadFromFile(dataFile);
    }

    /**
     * 2 when no data was loaded, 1 when the screen differs from the loaded data, 0 when equal.
     */
    public int isModified() {
        // The result comes straight from the dialog controller: 2, 1 or 0 as described above.
        return controller.isModified();
    }
}
