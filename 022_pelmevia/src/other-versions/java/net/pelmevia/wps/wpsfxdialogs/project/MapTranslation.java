/*
 * Loads one script's configuration and labels from a UTF-8 properties bundle inside the script
 * folder. It picks the default locale's language_country file, or Bundle_en_US when that is
 * missing. All lookups prefix the alias with the script folder's name plus extension, so one
 * bundle can hold entries for several scripts.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class MapTranslation extends HashMap<String, String> {

    /**
     * Key prefix taken from the script folder's name with extension.
     */
    private final String scriptRoot;

    public static final String ALIAS_MONITOR = "monitor";
    public static final String ALIAS_SAVE = "save";
    public static final String ALIAS_ORDER = "order";
    public static final String ALIAS_NODE = "node";
    public static final String ALIAS_CSV = "csv";
    public static final String ALIAS_TITLE = "title";
    public static final String ALIAS_STATUS1_ENABLE = "status1";
    public static final String ALIAS_STATUS1_WIDTH = "status1_width";
    public static final String ALIAS_STATUS2_ENABLE = "status2";

    public MapTranslation(FileObject scriptFile) {
        this.scriptRoot = scriptFile.getNameExt();
        try {
            // Language "pt" with country "BR" gives "pt_BR". An empty country gives "pt_", which
            // usually matches no file and falls back to en_US.
            String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
            String path = scriptFile.getPath() + "//Bundle_" + lang + ".properties";
            File translationFile = new File(path);
            File translationFileDefault = new File(scriptFile.getPath() + "//Bundle_en_US.properties");
            // Only one file is read and the two are never merged. With neither present, the map
            // stays empty and every getter returns its default.
            if (translationFile.exists()) {
                try (FileInputStream fis = new FileInputStream(translationFile)) {
                    // Reading through a reader with an explicit UTF-8 charset keeps non-ASCII
                    // labels intact.
                    InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                    PropertyResourceBundle bundle = new PropertyResourceBundle(isr);
                    bundle.keySet().forEach((key) -> {
                        this.put(key, bundle.getString(key));
                    });
                }
            } else if (translationFileDefault.exists()) {
                try (FileInputStream fis = new FileInputStream(translationFileDefault)) {
                    InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                    PropertyResourceBundle bundle = new PropertyResourceBundle(isr);
                    bundle.keySet().forEach((key) -> {
                        this.put(key, bundle.getString(key));
                    });
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * For a script folder "app.fx", alias "title" reads key "app.fx.title".
     */
    public String getCfg(String alias) {
        return this.get(scriptRoot + "." + alias);
    };

    public String getCfg(String alias, String defaultValue) {
        String val = this.getCfg(alias);
        if (val == null) {
            return defaultValue;
        }
        return val;
    };

    public Boolean getCfgBool(String alias) {
        return this.getCfgBool(alias, false);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" read as false. Only
     * a missing key yields defaultValue.
     */
    public Boolean getCfgBool(String alias, boolean defaultValue) {
        String val = this.getCfg(alias);
        if (val == null) {
            return defaultValue;
        }
        return Boolean.valueOf(val);
    }
}
