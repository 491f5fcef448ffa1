/*
 * Data object for user function block files, registered by extension for "pfb" with the text/x-pfb
 * MIME type. It adds open and print support to its cookie set and creates a
 * UserFunctionBlockDataNode as its node. Marking it modified flags the owning resource's LADDER
 * key as EDIT and adds the save support; clearing the flag removes the current SaveCookie.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderOpenSupport;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderPrintSupport;
import net.pelmevia.wps.xmlladderfilesupport.file.support.UserFuncionBlockSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_UserFunctionBlockPassword_LOADER",
        mimeType = "text/x-pfb",
        extension = {"pfb"})
public class UserFunctionBlockDataObject extends LadderMultiDataObject {
    
    // One instance, added again each time the file becomes modified.
    private final UserFuncionBlockSaveSupport userfbSaveCookie = 
            new UserFuncionBlockSaveSupport(this);

    public UserFunctionBlockDataObject(FileObject pf, MultiFileLoader loader) 
            throws DataObjectExistsException, IOException {
        super(pf, loader);
        
        CookieSet cookies = getCookieSet();
        cookies.add(new LadderOpenSupport(getPrimaryEntry()));
        cookies.add(new LadderPrintSupport(this));
    }

    @Override
    public boolean isUserFunctionBlock() {
        return true;
    }
    
    @Override
    public boolean isProgramScan() {
        return false;
    }
    
    @Override
    public boolean isProgramTask() {
        return false;
    }
    
    @Override
    protected Node createNodeDelegate() {
        // Each call builds a node with its own controller and ladder cache.
        return new UserFunctionBlockDataNode(this, getLookup());
    }
    
    private ResourceProperties getResourceProperties() {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        // Null when the file belongs to no resource, so setModified then skips the status update.
        return resource == null ? null : 
                resource.getLookup().lookup(ResourceProperties.class);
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
        // Checked first so the save support is never added twice.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(userfbSaveCookie);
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
        // Returns the cookie set's lookup, so the save cookie checks above see cookies added or
        // removed there directly.
        return getCookieSet().getLookup();
    }
}
