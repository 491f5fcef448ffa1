/*
 * Registers files with the xrc extension under the MIME type text/x-xrc and represents each one as
 * a data object whose cookie set holds a RecipeOpenSupport. The lookup is the cookie set's lookup,
 * and createNodeDelegate passes it to RecipeDataNode, whose controller finds the open support
 * there.
 */
package net.pelmevia.wps.xmlrecipefilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.xmlrecipefilesupport.support.RecipeOpenSupport;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Recipe_LOADER",
        mimeType = "text/x-xrc",
        extension = {"xrc"})
@DataObject.Registration(
        mimeType = "text/x-xrc",
        iconBase = "net/pelmevia/wps/xmlrecipefilesupport/resources/icon_ram_16.png",
        displayName = "#LBL_Recipe_LOADER",
        position = 300)
public class RecipeDataObject extends MultiDataObject {
    
    public RecipeDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookie = getCookieSet();
        // Added in the constructor so the open support is already in the lookup when
        // createNodeDelegate builds the node.
        cookie.add(new RecipeOpenSupport(this));
    }
    
    @Override
    protected Node createNodeDelegate() {
        return new RecipeDataNode(this, getLookup());
    }
    
    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }
    
}
