/*
 * Presents an .xpl cam profile list file as a leaf node and loads it into a PROFILELIST through
 * JAXB on first request. After loading, checkProfileList fills the list out to LIST_COUNT entries.
 * The first FIXED_COUNT entries are fixed type and name an .xcp file in the same folder; that
 * file's point count is read through its node. The remaining entries are calculable. Any
 * correction, or a fallback to an empty list, marks the data object modified so the result can be
 * saved. The node refuses rename, copy, cut and delete and shows no actions. Both openProfileList
 * and output links open the table editor.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport;

import java.awt.Image;
import java.beans.BeanInfo;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcamprofileapi.CamProfileListProvider;
import net.pelmevia.wps.xmlcamprofileapi.CamProfileProvider;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILEFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILETYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.view.ProfileListTable;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

public class XplDataNode extends DataNode implements CamProfileListProvider, OutputLinkProvider {

  /**
   * Assigned only after the delegating constructor returns, so it is null during superclass
   * construction.
   */
  private XplDataObject dataObject;

  private final InstanceContent content;

  /**
   * Cached list; null makes the next getProfileList read the file.
   */
  private PROFILELIST profile = null;
  /**
   * Separate statics from those in XcpDataNode, built by this class's own createJAXB.
   */
  public static JAXBContext jaxbContext;

  public static Marshaller marshal;

  public static Unmarshaller unmarshal;

  public XplDataNode(XplDataObject obj, Lookup lookup) {
    this(obj, lookup, new InstanceContent());
    this.dataObject = obj;
  }

  private XplDataNode(DataObject obj, Lookup lookup, InstanceContent content) {
    super(obj, Children.LEAF, new ProxyLookup(lookup, new AbstractLookup(content)));
    this.content = content;
    this.content.set(Arrays.asList(this), null);
  }

  @Override
  public PROFILELIST getProfileList() {
    boolean parseFailed = false;
    if (profile == null) {
      InputStream input = null;
      FileObject fo = dataObject.getPrimaryFile();
      if (!fo.isLocked()) {
        try {
          createJAXB();
          input = fo.getInputStream();
          profile = (PROFILELIST) unmarshal.unmarshal(input);
          input.close();
          // A parsed file that needed completion or correction is marked modified.
          if (checkProfileList(profile)) {
            dataObject.setModified(true);
          }
        } catch (IOException ex) {
          Exceptions.printStackTrace(ex);
        } catch (JAXBException e) {
          // An empty file, as created for a new list, takes the defaults below.
          if (fo.getSize() > 0) {
            Exceptions.printStackTrace(e);
            parseFailed = true;
          }
        } finally {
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
    // If the file is locked, unreadable or unparsable, an empty list is filled with LIST_COUNT
    // default entries; it is marked modified unless the file failed to parse.
    if (profile == null) {
      profile = new PROFILELIST();
      // Marked modified whenever the fallback is not caused by a parse error.
      if (!parseFailed) {
        dataObject.setModified(true);
      }
      // Fills the empty list with default entries through the IndexOutOfBounds path of
      // checkProfileList.
      if (checkProfileList(profile) && !parseFailed) {
        dataObject.setModified(true);
      }
    }
    return profile;
  }

  // Completes missing entries and defaults and updates the point counts of fixed profiles;
  // returns true if anything was changed.
  public boolean checkProfileList(PROFILELIST p) {
    boolean boModified = false;
    List<PROFILEFILE> pl = p.getPROFILEFILE();
    // Table numbers are 1-based and list positions 0-based, so table i is at index i - 1. Entries
    // past LIST_COUNT are left untouched.
    for (int i = 1; i <= ProfileListTable.LIST_COUNT; i++) {
      try {
        // Reading past the end throws and the catch below appends a default entry. A short list
        // therefore grows one entry per missing index: with 3 entries and LIST_COUNT 5, entries 4
        // and 5 are appended.
        PROFILEFILE pf = pl.get(i - 1);
        if (pf.getCamTable() == null) {
          pf.setCamTable(i);
          boModified = true;
        }
        if (pf.getCamPoits() == null) {
          pf.setCamPoits(0);
          boModified = true;
        }
        // Indices up to FIXED_COUNT are forced to Fixed and later ones to Calculable, overwriting
        // any other type read from the file.
        if (i <= ProfileListTable.FIXED_COUNT) {
          if (pf.getCamType() == null) {
            pf.setCamType(PROFILETYPE.Fixed);
            boModified = true;
          }
          if (pf.getCamType() != PROFILETYPE.Fixed) {
            pf.setCamType(PROFILETYPE.Fixed);
            boModified = true;
          }
          String camFile = pf.getCamFile();
          if (camFile == null) {
            pf.setCamFile(String.format("---", i));
            boModified = true;
          } else {
            // A name other than the "---" placeholder refers to a cam file whose point count is
            // copied in; the placeholder forces a count of 0.
            if (!(camFile.contentEquals("---"))) {
              FileObject rootDirFileObject = dataObject.getRootDirFileObject();
              // camFile is a name without extension, relative to the folder holding this .xpl and
              // resolved as <camFile>.xcp there.
              FileObject fileObject = rootDirFileObject.getFileObject(camFile + ".xcp");
              // If no such .xcp file exists, the stored point count is left as it is.
              if (fileObject != null) {
                try {
                  DataObject camDataObject = DataObject.find(fileObject);
                  // When the provider is an XcpDataNode, getProfile may parse that file during
                  // this call; an unreadable file yields its one-point default, so the count
                  // becomes 1.
                  CamProfileProvider camProfileProvider = camDataObject.getNodeDelegate().getLookup().lookup(CamProfileProvider.class);
                  if (camProfileProvider != null) {
                    int sizePoints = camProfileProvider.getProfile().getPOINT().size();
                    if (pf.getCamPoits() != sizePoints) {
                      pf.setCamPoits(sizePoints);
                      boModified = true;
                    }
                  }
                } catch (DataObjectNotFoundException ex) {
                  Exceptions.printStackTrace(ex);
                }
              }
            } else {
              if (pf.getCamPoits() != 0) {
                pf.setCamPoits(0);
                boModified = true;
              }
            }
          }

        } else {
          if (pf.getCamType() == null) {
            pf.setCamType(PROFILETYPE.Calculable);
            boModified = true;
          }
          if (pf.getCamType() != PROFILETYPE.Calculable) {
            pf.setCamType(PROFILETYPE.Calculable);
            boModified = true;
          }

          // Calculable entries keep any existing file name and get an empty one only when none is
          // set.
          if (pf.getCamFile() == null) {
            pf.setCamFile("");
            boModified = true;
          }

        }
      } catch (IndexOutOfBoundsException e) {
        // add new
        PROFILEFILE pf = new PROFILEFILE();
        // New entries up to table 10 get Fixed with the placeholder name, later ones Calculable
        // with an empty name; each gets table number i and a point count of 0.
        if (i <= 10) {
          pf.setCamType(PROFILETYPE.Fixed);
          pf.setCamFile(String.format("---", i));
        } else {
          pf.setCamType(PROFILETYPE.Calculable);
          pf.setCamFile("");
        }
        pf.setCamTable(i);
        pf.setCamPoits(0);
        pl.add(pf);
        boModified = true;
      }
    }

    return boModified;
  }

  /**
   * Shows the profile table in an editor window.
   */
  @Override
  public void openProfileList() {
    dataObject.getOpenSupport().open();
  }

  /**
   * Sets the profile list held by this node.
   *
   * @param profile Profile
   */
  public void setProfileList(PROFILELIST profile) {
    this.profile = profile;
  }

  /**
   * Same one-time setup as in XcpDataNode, stored in this class's own statics.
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
    // For example "list.xpl" is shown as "list".
    if (name.endsWith(".xpl")) {
      name = name.substring(0, name.indexOf(".xpl"));
    }
    super.setDisplayName(name);
  }

  @Override
  public String getHtmlDisplayName() {
    return "<html>" + getDisplayName() + "</html>";
  }

  /**
   * The list file stays in place: rename, copy, cut and delete are all refused.
   */
  @Override
  public boolean canRename() {
    return false;
  }

  @Override
  public boolean canCopy() {
    return false;
  }

  @Override
  public boolean canCut() {
    return false;
  }

  @Override
  public boolean canDestroy() {
    return false;
  }

  @Override
  public Action[] getActions(boolean context) {
    List<Action> actions = new ArrayList<>();
    // An empty array gives the node no context actions.
    return actions.toArray(Action[]::new);
  }

  @Override
  public void link(Map<Log.Key, String> data) {
    // Every output link opens the list editor; the log entry data is not used.
    dataObject.getOpenSupport().open();
  }

  @Override
  public Image getIcon(int type) {
    Image image;
    // Only mono 16x16 gets a greyed icon; every other type uses the color image.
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
