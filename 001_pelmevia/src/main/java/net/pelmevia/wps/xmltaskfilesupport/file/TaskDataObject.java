/*
 * Registers .xtk files under MIME type text/x-xtk and represents each as a data object whose
 * cookie set carries a TaskOpenSupport. Because getLookup returns the cookie set's lookup, that
 * open support is what callers and the TaskDataNode delegate find.
 */
package net.pelmevia.wps.xmltaskfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmltaskfilesupport.file.support.TaskOpenSupport;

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
        displayName = "#LBL_Task_LOADER",
        mimeType = "text/x-xtk",
        extension = {"xtk"})
@DataObject.Registration(
        mimeType = "text/x-xtk",
        iconBase = "net/pelmevia/wps/xmltaskfilesupport/resources/icon_cyclic_16.png",
        displayName = "#LBL_Task_LOADER",
        position = 300)
public class TaskDataObject extends MultiDataObject {

	public TaskDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
		super(pf, loader);
		CookieSet cookie = getCookieSet();
		cookie.add(new TaskOpenSupport(this));
	}

	@SuppressWarnings("unchecked")
	final <T> T getFromResource(Class<T> clazz){
		return Resource.fileOwnerQuery(getPrimaryFile()).getLookup().lookup(clazz);
	}

	@Override
	protected Node createNodeDelegate() {
        return new TaskDataNode(this, getLookup());
	}

	@Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

}
