/*
 * Builds the communications group node of a resource tree from the entries registered under
 * Nodes/GroupCommunications in the device application folder. createNodes walks those entries in
 * their declared order and turns each one into a ResourceNodeProvider. It passes each provider the
 * same Resource key and collects the returned nodes as children of one fixed, read-only group
 * node. An entry that fails to load is logged and skipped, so the group still appears with the
 * other children.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Index;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Creates communications nodes.
 */
public class GroupCommunicationsNodeFactory implements ResourceNodeProvider {
  
  public static final String COMMUNICATIONSGROUP_FOLDER = "communications";
  
  @Override
  public Node createNodes(Resource key) {
    // The resource lookup must hold a ResourceDevice, and the folder must exist under its
    // application folder. Otherwise the lines below throw a NullPointerException.
    ResourceDevice device = key.getLookup().lookup(ResourceDevice.class);
    FileObject folder = device.getApplicationFolder().getFileObject("Nodes/GroupCommunications");
    // Sorts the entries by their position attributes; the true flag asks FileUtil to log warnings
    // about ordering problems.
    List<FileObject> orderedChildren = FileUtil.getOrder(
        Arrays.asList(folder.getChildren()), true);
    List<Node> listNodes = new ArrayList<>();
    for (FileObject f : orderedChildren) {
      try {
        DataObject dataObject = DataObject.find(f);
        InstanceCookie cookie = dataObject.getLookup().lookup(InstanceCookie.class);
        if (cookie != null) {
          // Each entry must create a ResourceNodeProvider, and it is handed the same key as this
          // factory.
          ResourceNodeProvider provider = (ResourceNodeProvider) cookie.instanceCreate();
          Node n = provider.createNodes(key);
          if (n != null) {
            listNodes.add(n);
          }
        }
      } catch (IOException | ClassNotFoundException ex) {
        // Only this entry is dropped; the loop goes on with the next one.
        Exceptions.printStackTrace(ex);
      }
    }
    Index.ArrayChildren children = new Index.ArrayChildren();
    // The children keep folder order. For example, entries A, B and C, where B returns null, give
    // children A and C.
    children.add(listNodes.toArray(new Node[listNodes.size()]));
    return new CommunicationsGroupNode(children);
  }
  
  /**
   * Fixed container that cannot be copied, cut, deleted or renamed and offers no properties or
   * actions.
   */
  private static final class CommunicationsGroupNode extends AbstractNode {

    private CommunicationsGroupNode(Index.ArrayChildren children) {
      super(children);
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
    public boolean canRename() {
      return false;
    }
    
    @Override
    public Node.PropertySet[] getPropertySets() {
      return new Node.PropertySet[0];
    }

    @Override
    public Image getIcon(int type) {
      return ImageUtilities.loadImage(
          "net/pelmevia/wps/wpsprojectapi/resources/icon_folder_group_closed_16.png");//NOI18N
    }
    
    @Override
    public Image getOpenedIcon(int type) {
      return ImageUtilities.loadImage(
          "net/pelmevia/wps/wpsprojectapi/resources/icon_folder_group_opened_16.png");//NOI18N
    }
    
    @Override
    public Action[] getActions(boolean context) {
      return new Action[0];
    }
    
    @Override
    public String getDisplayName() {
      // Looks up the localized label in the bundle that sits beside this factory class.
      return NbBundle.getMessage(
          GroupCommunicationsNodeFactory.class, 
          "GroupCommunicationsNodeFactory.GroupCommunications");
    }
  }

}
