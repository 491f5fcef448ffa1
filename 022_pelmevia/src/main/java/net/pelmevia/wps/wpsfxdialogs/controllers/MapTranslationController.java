package net.pelmevia.wps.wpsfxdialogs.controllers;

import net.pelmevia.wps.wpsfxdialogs.project.MapTranslation;

import org.openide.filesystems.FileObject;

/**
 * Texts of a dialog in the user's language, read from the Bundle_&lt;lang&gt;.properties of its
 * script folder.
 */
public class MapTranslationController {

    private final MapTranslation mapTranslation;

    public MapTranslationController(FileObject scriptFolder) {
        // Builds the translations from the folder; the other constructor lets a ready
        // MapTranslation be supplied.
        this(new MapTranslation(scriptFolder));
    }

    public MapTranslationController(MapTranslation mapTranslation) {
        this.mapTranslation = mapTranslation;
    }

    /**
     * The text of a key, looked up as written and then with the script folder's prefix; null when
     * neither exists.
     */
    public String getVariable(String key) {
        String text = mapTranslation.get(key);
        // getCfg is only asked when get returns null, so a text under the plain key always wins.
        return text != null ? text : mapTranslation.getCfg(key);
    }

    public MapTranslation getMapTranslation() {
        return mapTranslation;
    }
}
