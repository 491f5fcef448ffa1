/*
 * Loads one locale-specific properties bundle from the script root folder into this map and
 * answers configuration lookups whose keys are prefixed by that folder's name and extension.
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

public class MapTranslation extends HashMap<String, String>{
    
    /**
     * Holds the folder's name with extension, used as the key prefix, e.g. root "report" and alias
     * "title" look up "report.title".
     */
    private final String scriptRoot;
    
    public static final String ALIAS_MONITOR              = "monitor";
    public static final String ALIAS_SAVE                 = "save";
    public static final String ALIAS_ORDER                = "order";
    public static final String ALIAS_NODE                 = "node";
    public static final String ALIAS_ASSISTANT            = "assist";
    public static final String ALIAS_CSV                  = "csv";
    public static final String ALIAS_ASSISTANT_EXPORT     = "assistantExport";
    public static final String ALIAS_TITLE                = "title";
    public static final String ALIAS_STATUS1_ENABLE       = "status1";
    public static final String ALIAS_STATUS1_WIDTH        = "status1_width";
    public static final String ALIAS_STATUS2_ENABLE       = "status2";
    
    public MapTranslation(FileObject scriptRoot){
        this.scriptRoot = scriptRoot.getNameExt();
        try {
            // Built from language and country, e.g. pt and BR give pt_BR; an empty country gives a
            // trailing underscore such as en_.
            String lang         = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
            String path         = scriptRoot.getPath() + "//Bundle_" + lang + ".properties";
            
            File translationFile= new File(path);
            File translationFileDefault= new File(scriptRoot.getPath() + "//Bundle_en_US.properties");
            
            InputStreamReader isr = null;
            
            
            // Only one bundle is read: the locale file if present, otherwise Bundle_en_US; entries
            // are never merged, and if neither exists the map stays empty.
            if(translationFile.exists()){
                try ( FileInputStream fis = new FileInputStream(translationFile)) {
                    
                    // Decoding as UTF-8 lets the bundle carry non-Latin-1 characters directly.
                    isr = new InputStreamReader(fis,"UTF8");
                    PropertyResourceBundle bundle=new PropertyResourceBundle(isr);
                    bundle.keySet().forEach(key -> {
                        put(key, bundle.getString(key) );
                    });
                }
            }
            else if(translationFileDefault.exists()) {
                try ( FileInputStream fis = new FileInputStream(translationFileDefault)) {
                    
                    isr = new InputStreamReader(fis,"UTF8");
                    PropertyResourceBundle bundle=new PropertyResourceBundle(isr);
                    bundle.keySet().forEach(key -> {
                        put(key, bundle.getString(key) );
                    });
                }
            }           
        } catch (IOException ex) {
            // A read error is only reported; entries already put remain and construction
            // completes.
            Exceptions.printStackTrace(ex);
        }
    }
   
    public String getCfg(String alias){
        return get(scriptRoot + "." + alias);
    }
    
    public String getCfg(String alias, String defaultValue){
        String val = getCfg(alias);
        // Null means the prefixed key was not in the loaded bundle.
        if(val == null){
            return defaultValue;
        }
        return val;
    }
    
    public Boolean getCfgBool(String alias){
        return getCfgBool(alias, false);
    }
    
    public Boolean getCfgBool(String alias, boolean defaultValue){
        String val = getCfg(alias);
        if(val==null){
            return defaultValue;
        }
        // Boolean.valueOf yields true only for "true" in any case; values such as "yes" or "1"
        // give false, not the default.
        return Boolean.valueOf(val);
    }
}
