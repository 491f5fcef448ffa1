/*
 * Represents an .xcp file registered for the text/x-xcp MIME type and wires open and save support
 * into its cookie set. Its node delegate is one XcpDataNode, created lazily by getDataNode, which
 * builds on this object's cookie-set lookup. Changing the modified state adds or removes the save
 * cookie. Setting it also marks the cam profile entry of the owning project resource as being
 * edited.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcamprofilefilesupport.support.XcpOpenSupport;
import net.pelmevia.wps.xmlcamprofilefilesupport.support.XcpSaveSupport;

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

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Xcp_LOADER", mimeType = "text/x-xcp", extension = {"xcp"})
@DataObject.Registration(mimeType = "text/x-xcp", iconBase = "net/pelmevia/wps/xmlcamprofilefilesupport/resources/cam.png", displayName = "#LBL_Xcp_LOADER", position = 1200)
public class XcpDataObject extends MultiDataObject {

  private final XcpOpenSupport openSupport;

  private final XcpSaveSupport saveSupport;

  private XcpDataNode dataNode = null;

  // Set to false in the constructor and never changed here.
  private final boolean readOnly;

  public XcpDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
    super(pf, loader);
    readOnly = false;
    CookieSet cookies = getCookieSet();
    openSupport = new XcpOpenSupport(this);
    cookies.add(openSupport);

    // The save support enters the cookie set at construction, so it is present until
    // setModified(false) removes it.
    saveSupport = new XcpSaveSupport(this);
    cookies.add(saveSupport);
  }

  /**
   * Returns the data node, creating it on first use.
   *
   * @return Data node.
   */
  public XcpDataNode getDataNode() {
    if (dataNode == null) {
      dataNode = new XcpDataNode(this, getLookup());
    }
    return dataNode;
  }

  @Override
  protected Node createNodeDelegate() {
    return getDataNode();
  }

  @Override
  public Lookup getLookup() {
    // The cookie set's lookup serves as the object lookup, so adding or removing cookies changes
    // what callers find.
    return getCookieSet().getLookup();
  }

  @Override
  protected int associateLookup() {
    return 1;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public XcpOpenSupport getOpenSupport() {
    return openSupport;
  }

  public XcpSaveSupport getSaveSupport() {
    return saveSupport;
  }

  @Override
  public void setModified(boolean modified) {
    // The superclass records the flag first, then the save cookie is brought in line with it.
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
    // Returns null when no resource owns the file or the resource has no properties; setModified
    // then skips the status update.
    Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
    return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
  }

}
