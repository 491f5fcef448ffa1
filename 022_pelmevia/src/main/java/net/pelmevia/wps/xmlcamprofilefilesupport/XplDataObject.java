/*
 * Represents an .xpl file registered for the text/x-xpl MIME type and ties open support, save
 * support and a lazily created XplDataNode to it. It remembers the folder holding the file, which
 * the node uses to resolve the cam file names stored in the list. Changing the modified state
 * keeps the save cookie in step. Setting it also flags the owning resource's cam profile status as
 * being edited.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcamprofilefilesupport.support.XplOpenSupport;
import net.pelmevia.wps.xmlcamprofilefilesupport.support.XplSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Xpl_LOADER", mimeType = "text/x-xpl", extension = {"xpl"})
@DataObject.Registration(mimeType = "text/x-xpl", iconBase = "net/pelmevia/wps/xmlcamprofilefilesupport/resources/cam.png", displayName = "#LBL_Xpl_LOADER", position = 1190)
public class XplDataObject extends MultiDataObject {

  private XplOpenSupport openSupport;

  private XplSaveSupport saveSupport;

  private XplDataNode dataNode = null;

  // Parent folder of the primary file, captured once in the constructor; the node resolves
  // "<name>.xcp" against it.
  private FileObject rootDirFileObject;

  public XplDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
    super(pf, loader);
    CookieSet cookies = getCookieSet();
    openSupport = new XplOpenSupport(this);
    cookies.add(openSupport);

    saveSupport = new XplSaveSupport(this);
    // The save support enters the cookie set at construction, before any modification.
    cookies.add(saveSupport);

    rootDirFileObject = pf.getParent();
  }

  /**
   * Returns the data node, creating it on first use.
   *
   * @return Data node.
   */
  public XplDataNode getDataNode() {
    if (dataNode == null) {
      dataNode = new XplDataNode(this, getLookup());
    }
    return dataNode;
  }

  public FileObject getRootDirFileObject() {
    return rootDirFileObject;
  }

  @Override
  protected Node createNodeDelegate() {
    return getDataNode();
  }

  @Override
  public Lookup getLookup() {
    // The cookie set's lookup serves as the object lookup, so save cookie changes are seen by
    // callers at once.
    return getCookieSet().getLookup();
  }

  @Override
  protected int associateLookup() {
    return 1;
  }

  public XplOpenSupport getOpenSupport() {
    return openSupport;
  }

  public XplSaveSupport getSaveSupport() {
    return saveSupport;
  }

  @Override
  public void setModified(boolean modified) {
    // The superclass records the flag first, then the save cookie follows it.
    super.setModified(modified);
    if (modified) {
      ResourceProperties p = getResourceProperties();
      if (p != null) {
        p.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.EDIT);
      }
      addSaveCookie();
    } else {
      removeSaveCookie();
    }
  }

  private void addSaveCookie() {
    // Keeps repeated setModified(true) calls from adding the save support twice.
    if (getLookup().lookup(SaveCookie.class) == null) {
      getCookieSet().add(saveSupport);
    }
  }

  private void removeSaveCookie() {
    // Removes whatever SaveCookie the lookup currently returns.
    SaveCookie save = getLookup().lookup(SaveCookie.class);
    if (save != null) {
      getCookieSet().remove(save);
    }
  }

  private ResourceProperties getResourceProperties() {
    // Returns null when no resource owns the file or it has no properties; setModified then skips
    // the status update.
    Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
    return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
  }
}
