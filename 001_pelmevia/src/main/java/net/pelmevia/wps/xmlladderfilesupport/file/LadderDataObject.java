/*
 * Represents a ladder diagram file, registered for the .xdd and .XDD extensions under its MIME
 * type. On construction it adds print support always, and open support only when no password
 * sibling file exists. Whenever the modified flag becomes true it marks the owning resource's
 * ladder status as EDIT and exposes a save cookie, and it removes that cookie when the flag
 * clears. Its lookup is the cookie set's lookup, so cookies added or removed here are what callers
 * find.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderOpenSupport;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderPrintSupport;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * A class that creates a dataObject of LadderDiagram files.
 * 
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Ladder_LOADER",
        mimeType = "text/dasaf+xml-ladder",
        extension = {"xdd", "XDD"})
@DataObject.Registration(
        mimeType = "text/dasaf+xml-ladder",
        iconBase = "net/pelmevia/wps/xmlladderfilesupport/resources/icon_ladder_16.png",
        displayName = "#LBL_Ladder_LOADER",
        position = 300)
public final class LadderDataObject extends LadderMultiDataObject {  

    // A single save support instance, added again each time the object becomes modified.
    private final LadderSaveSupport ladderSaveCookie = new LadderSaveSupport(this);

    public LadderDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);        
        CookieSet cookies = getCookieSet();        
        // An encrypted program gets no open support here, so it cannot be opened through this
        // cookie.
        if (!isEncrypted()) {
            cookies.add(new LadderOpenSupport(getPrimaryEntry()));
        }
        cookies.add(new LadderPrintSupport(this));
    }

    /**
     * Returns the '.pfb' file of this Program or null.
     *
     * @return The FileObject or null if it is not found.
     */
    public FileObject getPasswordFile() {
       // ".pfb".substring(1) yields "pfb", so for "Main Ladder.xdd" this finds "Main Ladder.pfb"
       // in the same folder, or returns null.
       return FileUtil.findBrother(getPrimaryFile(), ".pfb".substring(1));
    }

    /**
     * If this ladder program is encrypted.
     *      
     * @return true if is encrypted, false otherwise.
     */
    boolean isEncrypted() {
        return  getPasswordFile() != null;
    }
    
    @Override
    public boolean isUserFunctionBlock() {
        return false;
    }

    @Override
    public boolean isProgramScan() {
        // Only a primary file named exactly "Main Ladder" counts as the scan program; every other
        // ladder file is treated as a task.
        return getPrimaryFile().getName().equals("Main Ladder");
    }

    @Override
    public boolean isProgramTask() {
        return !isProgramScan();
    }

    @Override
    protected Node createNodeDelegate() {
        return new LadderDataNode(this, getLookup());
    }

    private ResourceProperties getResourceProperties() {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        // Null when the file belongs to no resource or the resource's lookup holds no properties.
        return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);

        if (modified) {
            ResourceProperties p = getResourceProperties();
            if (p != null) {
                p.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            }

            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // Guard so the save cookie is never added twice to the cookie set.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(ladderSaveCookie);
        }
    }

    private void removeSaveCookie() {
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }
    
    @Override
    public Lookup getLookup() {
        // Returning the cookie set's lookup is what lets addSaveCookie and removeSaveCookie see
        // their own changes.
        return this.getCookieSet().getLookup();
    }
}
