/*
 * Opens the FX dialog window for a script, or for one data file of that script when one is given.
 * It reuses an open FXDialogTopComponent for the same file or creates a new one, then sets the
 * title, tooltip and icon. Windows of a resource other than the main resource get a grayed icon
 * and title.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import net.pelmevia.wps.wpsfxdialogs.FXDialogTopComponent;
import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.OpenSupport;
import org.openide.util.ImageUtilities;
import org.openide.windows.CloneableTopComponent;

/**
 * Abre o diálogo FX de um script ou de um arquivo de dados.
 */
public class FXDialogOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    private final MapTranslation mapTranslation;
    private final Resource resource;
    private final FileObject fxScriptFile;
    private final FileObject fxDataFile;
    private final FileObject fxAppDataFolder;
    /**
     * Node passed to a newly created window.
     */
    private final FXDialogNode fxDialogNode;
    
    public FXDialogOpenSupport(FXDialogNode node, FileObject fxScriptFile, FileObject fxAppDataFolder,
            FileObject fxDataFile, MapTranslation mapTranslation, Resource resource) {
        
        // findFolder expects a folder, so the script entry must be a directory; its primary entry
        // backs this open support.
        super(DataFolder.findFolder(fxScriptFile).getPrimaryEntry());
        
        this.fxDialogNode = node;
        this.fxScriptFile = fxScriptFile;
        this.fxAppDataFolder = fxAppDataFolder;
        this.fxDataFile = fxDataFile;
        this.mapTranslation = mapTranslation;
        this.resource = resource;
    }
    

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        
        FXDialogTopComponent tc;

        // When a data file is set, it identifies the window, so each data file gets its own window
        // separate from the script's.
        if(fxDataFile != null){
            tc = FXDialogTopComponent.findInstance(resource, fxDataFile);
        } else {
            tc = FXDialogTopComponent.findInstance(resource, fxScriptFile);            
        }

        if(tc == null){
            tc = new FXDialogTopComponent(fxDialogNode, fxScriptFile, 
                    fxAppDataFolder, fxDataFile, mapTranslation, resource);
        }
        
        // The title setting, or the script name, plus the data file name in parentheses: script
        // "scan" with data file "run1" gives "scan (run1)".
        String TOPCOMPONENT_TITLE = mapTranslation.getCfg("title", fxScriptFile.getName()) +
                (fxDataFile != null 
                        ? " (" + fxDataFile.getName() + ")" 
                        : "");

        // Adiciona o nome na TopComponent
        tc.setName(TOPCOMPONENT_TITLE);
        tc.setToolTipText(TOPCOMPONENT_TITLE);
        
        // Verifica o resource principal e configura o modo de exibição
        if (resource.getLookup().lookup(MainResourceProvider.class)
                .isMainResource(resource.getResourceFolder())) {

            tc.setIcon(ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png"));
            tc.setHtmlDisplayName("<html>" + TOPCOMPONENT_TITLE + "</html>");

        } else {

            tc.setIcon(ImageUtilities.createDisabledImage(ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png")));
            tc.setHtmlDisplayName(
                    "<html><font color='#AAAAAA'>" + TOPCOMPONENT_TITLE + "</font></html>");
        }

        return tc;
    }
}
