/*
 * Registers .xst files under the text/x-xst MIME type and represents each as a data object whose
 * node is a StructDataNode. The object's lookup is its cookie set, so the open support added in
 * the constructor is what the node and callers find as an OpenCookie. Device info and resource
 * properties are fetched from the project Resource that owns the file.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.support.StructOpenSupport;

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
        displayName = "#LBL_Struct_LOADER",
        mimeType = "text/x-xst",
        extension = {"xst"})
@DataObject.Registration(
        mimeType = "text/x-xst",
        iconBase = "net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/icon_struct_16.png",
        displayName = "#LBL_Struct_LOADER",
        position = 300)
public class StructDataObject extends MultiDataObject {
  
    // Asking for the node delegate here builds the node and its controller, which reads the file;
    // only an editable structure gets the open support, so a fixed one cannot be opened in the
    // editor.
    public StructDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        // Apenas liberado para modificação no caso de EDIT SCREEN
        if (getNodeDelegate().getLookup().lookup(AbstractStructController.class).getSTRUCT().isEdit()) {
            cookies.add(new StructOpenSupport(this));
        }
    }
        
    @Override
    protected Node createNodeDelegate() {
        return new StructDataNode(this, getLookup());
    }

    <T> T getFromResource(Class<T> clazz) {
        // Looks the given type up in the lookup of the Resource that owns the primary file.
        return Resource.fileOwnerQuery(getPrimaryFile()).getLookup().lookup(clazz);
    }
    
    @Override
    public Lookup getLookup() {
        // Exposing the cookie set as the lookup is what makes StructOpenSupport visible to the
        // node built in createNodeDelegate.
        return getCookieSet().getLookup();
    }

}
