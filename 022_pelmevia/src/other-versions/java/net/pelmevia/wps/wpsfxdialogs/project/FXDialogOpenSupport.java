/*
 * Opens a script's dialog window, optionally bound to one user data file. The title comes from the
 * script config, and the data file name is added in parentheses when one is given. The window is
 * greyed out when the resource is not the main resource.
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

public class FXDialogOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    private final MapTranslation mapTranslation;
    private final Resource resource;
    private final FileObject fxScriptFile;
    private final FileObject fxDataFile;
    private final FileObject fxAppDataFolder;
    private final FXDialogNode fxDialogNode;

    /**
     * DataFolder.findFolder throws IllegalArgumentException when given a plain file, so
     * fxScriptFile must be a folder.
     */
    public FXDialogOpenSupport(FXDialogNode node, FileObject fxScriptFile, FileObject fxAppDataFolder, FileObject fxDataFile, MapTranslation mapTranslation, Resource resource) {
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
        FXDialogTopComponent tc = new FXDialogTopComponent(fxScriptFile, fxDataFile, fxAppDataFolder, this.mapTranslation, resource);
        // With title "Pump" and a data file "run1.xyz", the name becomes "Pump (run1)", since
        // getName drops the extension. Without a title entry, the script folder's name is used.
        String TOPCOMPONENT_TITLE = this.mapTranslation.getCfg(MapTranslation.ALIAS_TITLE, fxScriptFile.getName()) + (this.fxDataFile != null ? " (" + this.fxDataFile.getName() + ")" : "");
        tc.setName(TOPCOMPONENT_TITLE);
        tc.setToolTipText(TOPCOMPONENT_TITLE);
        // Assumes the resource lookup provides a MainResourceProvider. A missing one would fail on
        // the next line.
        MainResourceProvider mainResourceProvider = resource.getLookup().lookup(MainResourceProvider.class);
        if (mainResourceProvider.isMainResource(resource.getResourceFolder())) {
            tc.setIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png"));
            tc.setHtmlDisplayName("<html>" + TOPCOMPONENT_TITLE + "</html>");
        } else {
            tc.setIcon(ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png")));
            // A resource that is not main gets a disabled icon and grey title text so it is
            // clearly secondary.
            tc.setHtmlDisplayName("<html><font color='#AAAAAA'>" + TOPCOMPONENT_TITLE + "</font></html>");
        }
        return tc;
    }
}
