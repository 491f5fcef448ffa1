/*
 * Template provider built from one display name and one file. All other behaviour comes from the
 * AbstractTemplateImp defaults.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.util.List;

public class DefaultTemplateImp extends AbstractTemplateImp{
    
    private final String displayName;
    private final String fileName;

    public DefaultTemplateImp(String displayName, String fileName){
        this.displayName = displayName;
        this.fileName = fileName;
    }
    
    @Override
    public List<String> getTemplateDisplayName() {
        return List.of(displayName);
    }

    @Override
    public List<String[]> getTemplateFileSystemPath() {
        // Returns a single path entry: the file name prefixed with the Templates/WPSFiles/ folder.
        return List.<String[]>of(new String[]{"Templates/WPSFiles/" + fileName});
    }
}
