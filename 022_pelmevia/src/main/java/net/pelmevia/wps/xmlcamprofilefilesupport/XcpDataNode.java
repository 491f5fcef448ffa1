/*
 * Presents an .xcp cam profile file as a leaf node and loads its XML content into a PROFILE object
 * through JAXB. The node puts itself into its own lookup, so code that looks up CamProfileProvider
 * on the node reaches getProfile. The first getProfile call parses the primary file with the
 * shared static unmarshaller and caches the result. Later calls return the cached object until
 * setProfile replaces it. When nothing can be read, a one-point default is built and the data
 * object is marked modified so it can be saved.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport;

import java.awt.Image;
import java.beans.BeanInfo;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmlcamprofileapi.CamProfileProvider;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.INTERPOLATION;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.TYPE;

import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.actions.RenameAction;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

public class XcpDataNode extends DataNode implements CamProfileProvider {

  /**
   * Assigned by the public constructor only after the delegating constructor returns, so it is
   * still null while the DataNode superclass is being built.
   */
  XcpDataObject dataObject;

  /**
   * Backs the AbstractLookup half of the node's lookup and holds only this node.
   */
  private final InstanceContent content;

  /**
   * Cached parse result; null means not yet loaded, so the next getProfile reads the file.
   */
  private PROFILE profile = null;
  /**
   * Static and shared by every XcpDataNode; built once by createJAXB and null until the first
   * load.
   */
  public static JAXBContext jaxbContext;

  public static Marshaller marshal;

  public static Unmarshaller unmarshal;

  public XcpDataNode(XcpDataObject obj, Lookup lookup) {
    this(obj, lookup, new InstanceContent());
    this.dataObject = obj;
  }

  private XcpDataNode(DataObject obj, Lookup lookup, InstanceContent content) {
    // The node's lookup merges the data object's lookup with its own content, so callers see both
    // the cookies and this node.
    super(obj, Children.LEAF, new ProxyLookup(lookup, new AbstractLookup(content)));
    this.content = content;
    // Registers this node as the only instance in its content, which makes it findable as
    // CamProfileProvider.
    this.content.set(Arrays.asList(this), null);
  }

  @Override
  public PROFILE getProfile() {
    boolean parseFailed = false;
    if (profile == null) {
      InputStream input = null;
      FileObject fo = dataObject.getPrimaryFile();
      // A locked file is not read: profile stays null and the default below is used without a
      // parse error, so it is still marked modified.
      if (!fo.isLocked()) {
        try {
          createJAXB();
          input = fo.getInputStream();
          profile = (PROFILE) unmarshal.unmarshal(input);
          input.close();
        } catch (IOException ex) {
          Exceptions.printStackTrace(ex);
        } catch (JAXBException e) {
          Exceptions.printStackTrace(e);
          // Only a parse error keeps the modified flag unset below, so the unparsable file is not
          // offered for save with the default content.
          parseFailed = true;
        } finally {
          // Closes the stream if reading or parsing threw before the close above.
          try {
            if (input != null) {
              input.close();
            }
          } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
          }
        }
      }
    }
    // The default is a single linear point at master 1, slave 1. Unless the file failed to parse,
    // the object is marked modified so the default can be saved.
    if (profile == null) {
      profile = new PROFILE();
      POINT pt = new POINT();
      pt.setMASTER(1d);
      pt.setSLAVE(1d);
      pt.setTYPE(TYPE.Linear);
      pt.setINTERPOLATION(new INTERPOLATION());
      profile.getPOINT().add(pt);
      if (!parseFailed) {
        dataObject.setModified(true);
      }
    }
    return profile;
  }

  /**
   * Sets the profile held by this node.
   *
   * @param profile Profile
   */
  public void setProfile(PROFILE profile) {
    this.profile = profile;
  }

  /**
   * Builds the JAXB context for the generated xmlclasses package, plus its marshaller and
   * unmarshaller, once; the jaxbContext null check guards repeats. A JAXBException is printed and
   * not rethrown.
   */
  public static void createJAXB() {
    if (jaxbContext == null) {
      try {
        jaxbContext = JAXBContext.newInstance("net.pelmevia.wps.xmlcamprofileapi.xmlclasses");
        marshal = jaxbContext.createMarshaller();
        unmarshal = jaxbContext.createUnmarshaller();
      } catch (JAXBException ex) {
        Exceptions.printStackTrace(ex);
      }

    }
  }

  @Override
  public void setDisplayName(String name) {
    // Cuts at the first ".xcp", so "cam.xcp" becomes "cam" and "a.xcp.xcp" becomes "a".
    if (name.endsWith(".xcp")) {
      name = name.substring(0, name.indexOf(".xcp"));
    }
    super.setDisplayName(name);
  }

  @Override
  public String getHtmlDisplayName() {
    // Wraps the display name, already stripped of its extension, in html tags.
    return "<html>" + getDisplayName() + "</html>";
  }

  @Override
  public boolean canRename() {
    return true;
  }

  @Override
  public boolean canCopy() {
    return true;
  }

  @Override
  public boolean canCut() {
    return true;
  }

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public Action[] getActions(boolean context) {
    // Null entries act as menu separators; the list starts with one.
    List<Action> actions = new ArrayList<>();
    actions.add(null);

    actions.add(SystemAction.get(OpenAction.class));
    actions.add(null);
    actions.add(SystemAction.get(CopyAction.class));
    actions.add(SystemAction.get(CutAction.class));
    actions.add(SystemAction.get(PasteAction.class));

    actions.add(null);
    actions.add(SystemAction.get(DeleteAction.class));
    actions.add(SystemAction.get(RenameAction.class));
    return actions.toArray(Action[]::new);
  }

  @Override
  public Action getPreferredAction() {
    // Double-click runs the same OpenAction offered in the menu.
    return SystemAction.get(OpenAction.class);
  }

  @Override
  public Image getIcon(int type) {
    Image image;
    // Color 16x16 and every type not listed use the icon as it is; only mono 16x16 gets a greyed
    // copy.
    switch (type) {
      case BeanInfo.ICON_COLOR_16x16:
      default:
        image = ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/resources/cam.png");
        break;
      case BeanInfo.ICON_MONO_16x16:
        image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/resources/cam.png"));
        break;
    }
    return image;
  }

}
