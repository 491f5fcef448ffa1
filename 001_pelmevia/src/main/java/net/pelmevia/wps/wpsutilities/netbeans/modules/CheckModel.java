package net.pelmevia.wps.wpsutilities.netbeans.modules;

import java.io.File;

/**
 * The check state of one file or folder of a CheckController.
 */
public class CheckModel {

    private File file;

    private boolean visible;

    /**
     * Models are created only through selectedCheckModel. The file stays null until setFile.
     */
    private CheckModel(boolean visible) {
        this.visible = visible;
    }

    /**
     * A model that starts checked.
     *
     * @return new model
     */
    public static CheckModel selectedCheckModel() {
        return new CheckModel(true);
    }

    public File getFile() {
        return file;
    }

    /**
     * Takes a path text; it is wrapped in a new File each time.
     */
    public void setFile(String path) {
        this.file = new File(path);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
