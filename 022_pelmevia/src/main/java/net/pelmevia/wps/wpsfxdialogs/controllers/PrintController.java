package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.image.WritableImage;

/**
 * What a dialog prints: the lines its print action writes and, optionally, a picture of the
 * dialog. The print and CSV export read them after running the action and clear them after.
 */
public class PrintController {

    private final FXDialogController controller;
    /**
     * The lines and the image are touched only under this object's lock.
     */
    private final List<String> lines = new ArrayList<>();
    private BufferedImage image;

    public PrintController(FXDialogController controller) {
        this.controller = controller;
    }

    /**
     * Texts starting with ':' are translated, as on the screen.
     */
    public synchronized void addLine(String line) {
        // A null line is stored as null.
        lines.add(line != null && line.startsWith(":") ? controller.translate(line) : line);
    }

    public synchronized List<String> getLines() {
        // This is a copy, so a caller can iterate it while the action keeps adding lines.
        return new ArrayList<>(lines);
    }

    public synchronized BufferedImage getImage() {
        return image;
    }

    /**
     * Takes a picture of the node (the whole dialog when null). Must run on the JavaFX thread.
     */
    public synchronized void captureImage(Node node) {
        Node target = node != null ? node : controller.getPane();
        // With neither a node nor a pane, the previous image is kept.
        if (target != null) {
            // Null parameters and a null image make JavaFX use default snapshot settings and
            // allocate a new image.
            WritableImage snapshot = target.snapshot(null, null);
            image = SwingFXUtils.fromFXImage(snapshot, null);
        }
    }

    public synchronized void clear() {
        lines.clear();
        image = null;
    }
}
