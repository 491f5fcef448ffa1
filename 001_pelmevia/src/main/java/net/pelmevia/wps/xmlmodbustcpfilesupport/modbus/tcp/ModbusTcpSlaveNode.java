/*
 * Shows one Modbus TCP slave as a NetBeans tree node whose children are request nodes, one per
 * request model held by the slave model. Every context action and the delete path forward a
 * property name plus the slave's display name to the parent ModbusTcpMasterNode through
 * FireAction, which does the actual work. Editing actions are disabled while the resource's
 * AbstractConnection reports connected. The icon follows a status field that callers set through
 * setNodeStatus, and refreshes are posted to the Swing event thread through updateColorAndRefresh
 * and updateRequestDestroyed.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ConfirmDeleteController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class ModbusTcpSlaveNode extends AbstractNode {

  public static final String DEVICE_WARNING_ICON_PATH
          = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_yellow_16.png";
  public static final String DEVICE_EDIT_ICON_PATH
          = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_grey_16.png";
  public static final String DEVICE_ONLINE_ICON_PATH
          = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_green_16.png";
  public static final String DEVICE_ERROR_ICON_PATH
          = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/node_net_red_16.png";

  /**
   * One instance of each action is built per node and reused, so getActions returns the same
   * objects on every call.
   */
  private final AddRequestAction ADD_REQUEST_ACTION;
  private final CloneSlaveAction CLONE_SLAVE_ACTION;
  private final EditSlaveAction EDIT_SLAVE_ACTION;
  private final DeleteSlaveAction DELETE_SLAVE_ACTION;
  private final EnableSlaveAction ENABLE_SLAVE_ACTION;
  private final DisableSlaveAction DISABLE_SLAVE_ACTION;

  private final Resource resource;
  /**
   * Written by setNodeStatus and also overwritten by getIcon, which forces EDIT when disconnected
   * or disabled.
   */
  private ModbusService.NODE_STATUS status;
  private final ModbusTcpSlaveNodeModel model;
  private DialogDescriptor descriptor;

  public ModbusTcpSlaveNode(ModbusTcpSlaveNodeModel model, Resource resource) {
    // The lookup holds exactly this model, so the actions' lookups of ModbusTcpSlaveNodeModel
    // return it.
    super(new SlaveNodeChildren(model, resource), Lookups.fixed(model));
    this.resource = resource;
    ADD_REQUEST_ACTION = new AddRequestAction();
    CLONE_SLAVE_ACTION = new CloneSlaveAction();
    EDIT_SLAVE_ACTION = new EditSlaveAction();
    DELETE_SLAVE_ACTION = new DeleteSlaveAction();
    ENABLE_SLAVE_ACTION = new EnableSlaveAction();
    DISABLE_SLAVE_ACTION = new DisableSlaveAction();
    this.model = model;
    // getName keeps this value and destroy later sends it to the parent, even if the model's
    // display name changes afterwards.
    setName(model.getDisplayName());
    status = ModbusService.NODE_STATUS.EDIT;
    // Tells the NetBeans explorer that this node handles its own delete confirmation, which
    // destroy shows.
    setValue("customDelete", Boolean.TRUE);
  }

  @Override
  public Image getOpenedIcon(int type) {
    return getIcon(type);
  }

  @Override
  public Image getIcon(int type) {
    // Resetting here means a status such as ONLINE set earlier is lost once the connection drops.
    // It stays EDIT until setNodeStatus is called again, even after reconnecting.
    if(!resource.getLookup().lookup(AbstractConnection.class).isConnected()) {
      setNodeStatus(ModbusService.NODE_STATUS.EDIT);
    }
    if(!model.isEnabled()) {
      setNodeStatus(ModbusService.NODE_STATUS.EDIT);
    }
    Image image;
    switch (status) {
      case WARNING:
        image = ImageUtilities.loadImage(DEVICE_WARNING_ICON_PATH);
        break;
      case EDIT:
        image = ImageUtilities.loadImage(DEVICE_EDIT_ICON_PATH);
        break;
      case ONLINE:
        image = ImageUtilities.loadImage(DEVICE_ONLINE_ICON_PATH);
        break;
      case ERROR:
        image = ImageUtilities.loadImage(DEVICE_ERROR_ICON_PATH);
        break;
      // Reached only if NODE_STATUS gains a constant that is not listed above.
      default:
        throw new IncompatibleClassChangeError();
    }
    return image;
  }

  @Override
  public String getHtmlDisplayName() {
    // Every "$" is removed before display, so "Slave$1" shows as "Slave1". The name is wrapped in
    // HTML, and disabled slaves are drawn in grey #AAAAAA.
    String slaveName = model.getDisplayName().replace("$","");
    if(model.isEnabled()) {
      return "<html>" + slaveName + "</html>";
    } else {
      return "<html><font color='#AAAAAA'>" + slaveName + "</font></html>";
    }
  }

  @Override
  public Action[] getActions(boolean context) {
    // Both menus are identical except the last entry, which offers the opposite of the current
    // enabled state.
    if(model.isEnabled()) {
      return new Action[]{ADD_REQUEST_ACTION, EDIT_SLAVE_ACTION, CLONE_SLAVE_ACTION,
        DELETE_SLAVE_ACTION, DISABLE_SLAVE_ACTION};
    } else {
      return new Action[]{ADD_REQUEST_ACTION, EDIT_SLAVE_ACTION, CLONE_SLAVE_ACTION,
        DELETE_SLAVE_ACTION, ENABLE_SLAVE_ACTION};
    }
  }

  @Override
  public Action getPreferredAction() {
    return EDIT_SLAVE_ACTION;
  }

  public void setNodeStatus(ModbusService.NODE_STATUS status) {
    this.status = status;
  }

  /**
   * Posted to the event thread because node events drive Swing views. The icon change makes the
   * explorer call getIcon again, which applies the current status.
   */
  public void updateColorAndRefresh() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        fireDisplayNameChange(null, getDisplayName());
        fireIconChange();
      }
    });
  }

  public void updateRequestDestroyed() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        fireNodeDestroyed();
      }
    });
  }

  /**
   * Keyed by the request models themselves, so each request model yields exactly one
   * ModbusTcpRequestNode.
   */
  private static class SlaveNodeChildren extends Children.Keys<ModbusTcpRequestNodeModel> {

    private final ModbusTcpSlaveNodeModel slaveNodeModel;
    private final Resource resource;

    public SlaveNodeChildren(ModbusTcpSlaveNodeModel slaveNodeModel, Resource resource) {
      this.slaveNodeModel = slaveNodeModel;
      this.resource = resource;
    }

    @Override
    protected void addNotify() {
      // Keys are computed once, when the children are first needed. Requests added to the model
      // later appear only if setKeys runs again.
      setKeys(getRequests());
    }

    @Override
    protected Node[] createNodes(ModbusTcpRequestNodeModel key) {
      return new Node[]{new ModbusTcpRequestNode(key, resource)};
    }

    /**
     * Copies the model's children into a new list, so the key list does not share the model's
     * collection.
     */
    private List<ModbusTcpRequestNodeModel> getRequests() {
      List<ModbusTcpRequestNodeModel> list = new ArrayList<>();
      slaveNodeModel.getChildren().stream().forEach((model) -> {
        list.add(model);
      });
      return list;
    }

  }

  private class EditSlaveAction extends AbstractAction {

    public EditSlaveAction() {
      super(Bundle.CTL_EditSlave());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Assumes this node sits directly under a ModbusTcpMasterNode, which performs the edit named
      // by the property string.
      ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
      node.FireAction("PropEditSlaveAction", 
      getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName());
    }

    @Override
    public boolean isEnabled() {
      // Editing is allowed only while offline. The same test is repeated by the other actions and
      // by canDestroy.
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

  }

  private class DeleteSlaveAction extends AbstractAction {

    public DeleteSlaveAction() {
      super(Bundle.CTL_DeleteSlave());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        // Deletion goes through destroy, so the confirmation dialog is shown first.
        destroy();
      } catch (IOException ex) {
        Exceptions.printStackTrace(ex);
      }
    }

    @Override
    public boolean isEnabled() {
      return canDestroy();
    }
  }

  private class CloneSlaveAction extends AbstractAction {

    public CloneSlaveAction() {
      super(Bundle.CTL_CloneSlave());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
      node.FireAction("PropCloneSlaveAction", 
      getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName());
    }

    @Override
    public boolean isEnabled() {
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

  }

  private class AddRequestAction extends AbstractAction {

    public AddRequestAction() {
      super(Bundle.CTL_AddRequest());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
      node.FireAction("PropAddRequestAction", 
      getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName());
    }

    @Override
    public boolean isEnabled() {
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }
  }

  private class DisableSlaveAction extends AbstractAction {

    public DisableSlaveAction() {
      super(Bundle.CTL_DisableSlave());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
      // Passes a one-element array, unlike the edit, clone and add actions, which pass the bare
      // name.
      String[] nodeNames = {    getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName()
      };
      node.FireAction("PropDisableSlaveAction", nodeNames);
    }

    @Override
    public boolean isEnabled() {
      // Enabled only offline and only while the slave is enabled, which mirrors EnableSlaveAction.
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && 
              model.isEnabled();
    }
  }

  private class EnableSlaveAction extends AbstractAction {

    public EnableSlaveAction() {
      super(Bundle.CTL_EnableSlave());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      ModbusTcpMasterNode node = (ModbusTcpMasterNode) getParentNode();
      String[] nodeNames = {    getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName()
      };
      node.FireAction("PropEnableSlaveAction", nodeNames);
    }

    @Override
    public boolean isEnabled() {
      return !resource.getLookup().lookup(AbstractConnection.class).isConnected() && 
              !model.isEnabled();
    }
  }

  @Override
  public boolean canDestroy() {
    return !resource.getLookup().lookup(AbstractConnection.class).isConnected();
  }

  @Override
  public void destroy() throws IOException {
    ConfirmDeleteController confirm = new ConfirmDeleteController();
    confirm.setText(Bundle.CONFIRM_DELETE_TEXT());
    DialogDescriptor dd = new DialogDescriptor(confirm.getComponent(),
    Bundle.CONFIRM_DELETE_TITLE());
    // notify blocks until the dialog closes. Cancel or closing the window gives a result other
    // than OK_OPTION and leaves the node untouched.
    Object result = DialogDisplayer.getDefault().notify(dd);
    if (result != DialogDescriptor.OK_OPTION)
      return;
    String slaveName = getName();
    ModbusTcpMasterNode parent = (ModbusTcpMasterNode) getParentNode();
    // The parent removes the slave by name. This node does not fire its own destroy event here,
    // and updateRequestDestroyed exists for that.
    parent.FireAction("PropDeleteSlaveAction", slaveName);
  }

}
