package net.pelmevia.wps.wpsprojectapi;

import java.io.File;

/**
 * Permite criar tipo de pasta personalizado do Resource a partir de um Template.
 */
public interface FolderTemplateProvider{
    
    /**
     * Name of the folder type offered when creating a folder.
     */
    public String getTemplateFolderTypeName();
    
    /**
     * Builds the folder for the given file from the template.
     */
    public void createFolder(File file);
}
