/*
 * Presents one Modbus RTU request as a leaf in the node tree, beneath a slave node that sits under
 * a master node. Its icon and display name come from the model's enable flag, the connection state
 * found in the resource's lookup, and a status field that other code sets through setNodeStatus
 * before calling updateColorAndRefresh. Each context action packs names into a string array and
 * passes it to the master node's FireAction under a property key, rather than changing the request
 * itself. All of these actions except delete are disabled while the connection is open, and delete
 * is disabled then too through canDestroy.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.utils.ThemeUtils;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ConfirmDeleteController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class ModbusRtuRequestNode extends AbstractNode {

  /**
   * Of the four status icons, WARNING, EDIT and ONLINE go through the theme helper, while ERROR is
   * loaded as is.
   */
  public static final String REQUEST_WARNING_ICON_PATH =
      "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_yellow_16.png";
  public static final String REQUEST_EDIT_ICON_PATH =
      "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_grey_16.png";
  public static final String REQUEST_ONLINE_ICON_PATH =
      "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_green_16.png";
  public static final String REQUEST_ERROR_ICON_PATH =
      "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/request_red_16.png";
  private final net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuRequestNodeModel model;
  private final Resource resource;
  /**
   * Each action is created once per node and shared by every getActions call, so its enabled state
   * is worked out again through its isEnabled override.
   */
  private final EditRequestAction EDIT_REQUEST_ACTION = new EditRequestAction();
  private final DeleteRequestAction DELETE_REQUEST_ACTION = new DeleteRequestAction();
  private final EnableRequestAction ENABLE_REQUEST_ACTION = new EnableRequestAction();
  private final DisableRequestAction DISABLE_REQUEST_ACTION = new DisableRequestAction();
  private final CloneRequestAction CLONE_REQUEST_ACTION = new CloneRequestAction();
  /**
   * Starts as EDIT, and getIcon forces it back to EDIT whenever the connection is closed or the
   * request is disabled, so ONLINE, WARNING or ERROR can show only while the connection is open
   * and the request is enabled.
   */
  private ModbusService.NODE_STATUS status;
  private DialogDescriptor descriptor;

  public ModbusRtuRequestNode(net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuRequestNodeModel modbusRayNodeRequestModel, Resource resource) {
    // The node is a leaf with no children. The model goes into the fixed lookup so that action
    // code can fetch it with lookup(ModbusRtuRequestNodeModel.class).
    super(Children.LEAF, Lookups.fixed(modbusRayNodeRequestModel));
    this.resource = resource;
    this.setName(modbusRayNodeRequestModel.getDisplayName());
    this.status = ModbusService.NODE_STATUS.EDIT;
    this.model = modbusRayNodeRequestModel;

    // Setting customDelete to TRUE tells the NetBeans explorer to skip its own delete
    // confirmation, leaving the dialog in destroy as the one the user sees.
    setValue("customDelete", Boolean.TRUE);
  }

  @Override
  public Image getOpenedIcon(int type) {
    return getIcon(type);
  }

  @Override
  public Image getIcon(int type) {
    // The status is rewritten here, at paint time, so a stale ONLINE value cannot outlive a
    // disconnect. The lookup result is used without a null check, so the resource must carry an
    // AbstractConnection.
    if (!resource.getLookup().lookup(AbstractConnection.class).isConnected()) {
      setNodeStatus(ModbusService.NODE_STATUS.EDIT);
    }
    if (!model.isEnabled()) {
      setNodeStatus(ModbusService.NODE_STATUS.EDIT);
    }
    // Example: with the connection open, the request enabled and status ONLINE, this gives the
    // themed green icon. With the connection closed it gives the grey EDIT icon, whatever status
    // was set.
    Image image =
        switch (status) {
          case WARNING -> getDarkIcon(REQUEST_WARNING_ICON_PATH);
          case EDIT -> getDarkIcon(REQUEST_EDIT_ICON_PATH);
          case ONLINE -> getDarkIcon(REQUEST_ONLINE_ICON_PATH);
          case ERROR -> ImageUtilities.loadImage(REQUEST_ERROR_ICON_PATH);
        };
    return image;
  }

  @Override
  public String getHtmlDisplayName() {
    String requestName = model.getDisplayName();
    // Disabled requests are drawn in grey #AAAAAA, while enabled ones are only wrapped in html
    // tags.
    if (model.isEnabled()) {
      return "<html>" + requestName + "</html>";
    } else {
      return "<html><font color='#AAAAAA'>" + requestName + "</font></html>";
    }
  }

  @Override
  public Action[] getActions(boolean context) {
    // The third entry switches with the enable flag, so only the applicable one of disable or
    // enable is offered.
    if (model.isEnabled()) {
      return new Action[] {
        EDIT_REQUEST_ACTION, DELETE_REQUEST_ACTION, DISABLE_REQUEST_ACTION, CLONE_REQUEST_ACTION,
      };
    } else {
      return new Action[] {
        EDIT_REQUEST_ACTION, DELETE_REQUEST_ACTION, ENABLE_REQUEST_ACTION, CLONE_REQUEST_ACTION,
      };
    }
  }

  @Override
  public Action getPreferredAction() {
    // A double-click runs edit, which is itself disabled while the connection is open.
    return EDIT_REQUEST_ACTION;
  }

  /**
   * This only stores the status. The new icon appears on the next getIcon call, for example after
   * updateColorAndRefresh.
   */
  public void setNodeStatus(ModbusService.NODE_STATUS status) {
    this.status = status;
  }

  public void updateColorAndRefresh() {
    // The events are fired later on the Swing event thread, so this method can be called from any
    // thread. The old name is passed as null because the previous value is not kept.
    SwingUtilities.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            fireDisplayNameChange(null, getDisplayName());
            fireIconChange();
          }
        });
  }

  private Image getDarkIcon(String path) {
    Image img = ImageUtilities.loadImage(path);
    return ThemeUtils.getThemedImage(img);
  }

  private class EditRequestAction extends AbstractAction {

    public EditRequestAction() {
      super(Bundle.CTL_EditRequest());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The cast of the grandparent relies on the tree shape master, then slave, then request. The
      // payload is {slave display name, request display name}, taken from the models in the two
      // lookups.
      ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode().getParentNode();
      String[] nodeNames = {
        getParentNode().getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName(),
        getLookup().lookup(ModbusRtuRequestNodeModel.class).getDisplayName(),
      };
      node.FireAction("PropEditRequestAction", nodeNames);
    }

    @Override
    public boolean isEnabled() {
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }
  }

  private class DeleteRequestAction extends AbstractAction {

    public DeleteRequestAction() {
      super(Bundle.CTL_DeleteRequest());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        destroy();
      } catch (IOException ex) {
        Exceptions.printStackTrace(ex);
      }
    }

    @Override
    public boolean isEnabled() {
      // Follows the same connection rule as canDestroy.
      return canDestroy();
    }
  }

  private class DisableRequestAction extends AbstractAction {

    public DisableRequestAction() {
      super(Bundle.CTL_DisableRequest());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode().getParentNode();
      String[] nodeNames = {
        getParentNode().getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName(),
        getLookup().lookup(ModbusRtuRequestNodeModel.class).getDisplayName(),
      };
      node.FireAction("PropDisableRequestAction", nodeNames);
    }

    @Override
    public boolean isEnabled() {
      // Needs both a closed connection and an enabled request, which mirrors which entry
      // getActions offers.
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && model.isEnabled();
    }
  }

  private class EnableRequestAction extends AbstractAction {

    public EnableRequestAction() {
      super(Bundle.CTL_EnableRequest());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusRtuMasterNode node = (ModbusRtuMasterNode) getParentNode().getParentNode();
      String[] nodeNames = {
        getParentNode().getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName(),
        getLookup().lookup(ModbusRtuRequestNodeModel.class).getDisplayName(),
      };
      node.FireAction("PropEnableRequestAction", nodeNames);
    }

    @Override
    public boolean isEnabled() {
      // Needs a closed connection and a disabled request.
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && !model.isEnabled();
    }
  }

  private class CloneRequestAction extends AbstractAction {

    public CloneRequestAction() {
      super(Bundle.CTL_CLoneRequest());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusRtuMasterNode masterNode = (ModbusRtuMasterNode) getParentNode().getParentNode();
      ModbusRtuSlaveNode slaveNode = (ModbusRtuSlaveNode) getParentNode();
      String slaveName = slaveNode.getDisplayName();
      String masterName = masterNode.getDisplayName();
      String requestName = getDisplayName();
      // Clone sends three names, {master, slave, request}, unlike the two-name payloads of edit,
      // enable, disable and delete.
      masterNode.FireAction("PropCloneRequestAction", new String[] {masterName, slaveName, requestName});
    }

    @Override
    public boolean isEnabled() {
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }
  }

  @Override
  public boolean canDestroy() {
    // Deletion is allowed only while the connection is closed, and the delete action's isEnabled
    // reuses this check.
    return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
  }

  @Override
  public void destroy() throws IOException {
    // This does not remove the node itself. After confirmation it only asks the master node to
    // delete the request.
    ConfirmDeleteController confirm = new ConfirmDeleteController();
    confirm.setText(Bundle.CONFIRM_DELETE_TEXT());

    DialogDescriptor dd =
        new DialogDescriptor(confirm.getComponent(), Bundle.CONFIRM_DELETE_TITLE());
    Object result = DialogDisplayer.getDefault().notify(dd);

    // Any answer other than OK, including closing the dialog, returns without firing anything.
    if (result != DialogDescriptor.OK_OPTION) return;

    // These are node names rather than model display names. For the request they match, since the
    // constructor set the name from the model's display name.
    String slaveName = getParentNode().getName();
    String requestName = getName();

    ModbusRtuMasterNode parent = (ModbusRtuMasterNode) getParentNode().getParentNode();
    parent.FireAction("PropDeleteRequestAction", new String[] {slaveName, requestName});
  }
}
