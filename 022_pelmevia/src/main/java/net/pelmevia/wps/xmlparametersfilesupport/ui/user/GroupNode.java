/*
 * Shows a tree of parameter groups with one node per group model. Each node keeps its controller
 * and model in a fixed lookup, and child nodes are built recursively from subgroups that are both
 * user-visible and monitoring-visible. Nodes and their children listen weakly to their model, so a
 * model property change refreshes the node's icon and cookies and rebuilds its child list. The
 * context menu can hide a group under its parent and can restore hidden groups through a selection
 * dialog. It can also fire a property change that carries the group's editable rows, for reading
 * or writing while monitoring runs.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode.UserParameterController;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

/**
 * Classe do tratamento nos nós para os grupos de parâmetros da monitoração.
 */
public class GroupNode extends AbstractNode implements PropertyChangeListener {
    
    /**
     * This badge is drawn over the base icon when a group has hidden content. The next two paths
     * are the base icons for the root and for subgroups.
     */
    public static final String BADGE_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/badge_remove.png";
    public static final String ROOT_ICON_PATH = "net/pelmevia/wps/xmlparametersfilesupport/resources/icon_folder_parameter_root_16.png";
    public static final String GROUP_ICON_PATH = "net/pelmevia/wps/xmlparametersfilesupport/resources/icon_parameter_group_16.png";
    
    /**
     * Construtor
     * 
     * @param controller Controller para a monitoração
     * @param model Model para o grupo
     */
    public GroupNode(UserParameterController controller, GroupNodeModel model) {
        // A group with no subgroups at construction gets Children.LEAF; any other group gets a
        // GroupNodeChildren over the same model. The controller and model go into the lookup,
        // where getController and getNodeGroup find them.
        super(model.getChildren().isEmpty() ? Children.LEAF : (Children) new GroupNodeChildren(controller, model),
        Lookups.fixed(controller, model));
        // The weak listener lets the model keep notifying this node without holding the node in
        // memory once it is discarded.
        model.addPropertyChangeListener(WeakListeners.propertyChange(this, model));
        if(!model.getParamGroupHelp().isEmpty()){
            // Limita a largura do tooltip para textos longos
            int width = model.getParamGroupHelp().length() > 90 ? 500 : model.getParamGroupHelp().length() * 5;
            // The help text is wrapped in an HTML paragraph of that width so the tooltip breaks
            // into lines.
            String help = "<html><p width=\"" + width + "\">" + model.getParamGroupHelp() + "</p></html>";
            setShortDescription(help);
        }
    }

    /**
     * Gets the icon for this node when it represent an open folder.
     * @param type Type of icon.
     * @return Icon.
     */
    @Override
    public Image getOpenedIcon(int type) {
        // Open and closed states share the same icon.
        return getIcon(type);
    }

    /**
     * Gets the icon for this node.
     * @param type Type of icon.
     * @return Icon.
     */
    @Override
    public Image getIcon(int type) {
        // A node without a parent is the root. It gets the badge when its model reports any hidden
        // groups.
        if(getParentNode() == null){
            Image image = ImageUtilities.loadImage(ROOT_ICON_PATH);
            if(!getNodeGroup().getHidden().isEmpty())
                image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage(BADGE_ICON_PATH), 8, 6);
            return image;
        }
        else {
            Image image = ImageUtilities.loadImage(GROUP_ICON_PATH);
            boolean find = false;
            // A subgroup gets the badge as soon as one of its table rows is not user-visible; the
            // loop stops at the first such row.
            for (RowModel rowModel : getNodeGroup().getTable()) {
                if(!rowModel.isUserVisible()){
                    find = true;
                    break;
                }
                
            }
            if(find)
                return ImageUtilities.mergeImages(image, ImageUtilities.loadImage(BADGE_ICON_PATH), 8, 6);
            else
                return image;
        }
    }
    
    /**
     * Gets display name with different colors for disable/enable groups.
     * @return Display name.
     */
    public String getHtmlDisplayName() {
        GroupNodeModel nodeGroup = getNodeGroup();
        
        // Accessory-disabled groups are shown in light grey. Other groups show their plain display
        // name inside the HTML wrapper.
        return "<html>" + 
                (
                 nodeGroup.isAcessoryDisable() ? "<font color='#C0C0C0'>" +  nodeGroup.getDisplayName() + "</font>" : nodeGroup.getDisplayName() )
                + "</html>";
    }
    
    /**
     * Gets the list of actions for this node.
     * @param context Context.
     * @return Action list.
     */
    @Override
    public Action[] getActions(boolean context) {
        // The null entry is the menu separator between the hide/unhide pair and the write/read
        // pair. The actions are built anew on each call, so they are made from the current parent
        // and model.
        return new Action[]{
            new HideNodeAction(getNodeGroupParent(), getNodeGroup()),
            new UnhideNodeAction(getNodeGroup()),
            null,
            new WriteNodeAction(getNodeGroup()),
            new ReadNodeAction(getNodeGroup())
        };
    }
    
    /**
     * Gets the group model in this instance.
     * @return GroupNodeModel.
     */
    private GroupNodeModel getNodeGroup(){
        return getLookup().lookup(GroupNodeModel.class);
    }
    
    /**
     * Gets the controller.
     * @return UserParameterController.
     */
    private UserParameterController getController(){
        return getLookup().lookup(UserParameterController.class);
    }
    
    /**
     * Gets the group model parent.
     * @return GroupNodeModel.
     */
    private GroupNodeModel getNodeGroupParent(){
        // Returns null for the root, and that null is what disables HideNodeAction there.
        GroupNodeModel nodeGroupModel = null;
        Node parentNode = getParentNode();
        if(parentNode != null)
            nodeGroupModel = parentNode.getLookup().lookup(GroupNodeModel.class);
        return nodeGroupModel;
    }
    
    /**
     * Do the actions when the property has changed. 
     * @param evt Event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any model property change refreshes cookies and the icon, so the badges follow changes
        // to hidden groups and row visibility.
        fireCookieChange();
        fireIconChange();
    }
    
    /**
     * Children of a group node, listing its visible subgroups.
     */
    private static class GroupNodeChildren extends Children.Keys<GroupNodeModel> implements PropertyChangeListener {
        
        private final GroupNodeModel nodeGroupModel;
        private final UserParameterController controller;
        
        /**
         * Construtor
         * @param controller Monitoração.
         * @param nodeGroupModel Model do grupo.
         */
        public GroupNodeChildren(UserParameterController controller, GroupNodeModel nodeGroupModel) {
            this.controller = controller;
            this.nodeGroupModel = nodeGroupModel;
            // Registered weakly, like the node's own listener. Every model property change resets
            // the keys.
            nodeGroupModel.addPropertyChangeListener(WeakListeners.propertyChange(this, nodeGroupModel));
        }
        
        /**
         * Define as chaves com os grupos visíveis.
         */
        @Override
        protected void addNotify() {
            // Keys are computed when the children are first needed and reset on each model change.
            // createNodes turns each key into one GroupNode.
            setKeys(visibleChildren());
        }
        
        /**
         * Cria os grupos
         * @param key Grupo
         * @return Novo grupo.
         */
        @Override
        protected Node[] createNodes(GroupNodeModel key) {
            // Each visible subgroup becomes a full GroupNode with the same controller, so the tree
            // recurses down the model hierarchy.
            return new Node[]{
                new GroupNode(controller, key)
            };
        }
        
        /**
         * Atualiza os filhos quando o grupo é alterado.
         * 
         * @param evt Evento
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            setKeys(visibleChildren());
        }
        
        /**
         * Filtra os grupos visíveis.
         * @return Os grupos.
         */
        public List<GroupNodeModel> visibleChildren(){
            List<GroupNodeModel> list = new ArrayList<>();
            // A subgroup is listed only when both its user and its monitoring visibility flags are
            // true; clearing either flag drops it from the tree.
            nodeGroupModel.getChildren().stream().filter((model) -> (model.isUserVisible() && model.isMonitoringVisible())).forEach((model) -> {
                list.add(model);  
            });
            return list;
        }
    }
    
    /**
     * Classe para a ação de ocultar o grupo.
     */
    private static final class HideNodeAction extends AbstractAction {

        private final GroupNodeModel parent;
        private final GroupNodeModel model;

        public HideNodeAction(GroupNodeModel parent, GroupNodeModel model) {
            super(Bundle.HIDE_GROUP());
            this.parent = parent;
            this.model = model;
        }
        
        @Override
        public boolean isEnabled() {
            // Disabled on the root, which has no parent model.
            return parent != null;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // The flag is cleared before the parent is updated, so the parent's update already
            // sees this group as hidden.
            model.setUserVisible(false);
            parent.updateNode();
        }
    }
    
    /**
     * Action that lets the user pick groups from the model's hidden list and make them visible
     * again. It is enabled only while that list is non-empty.
     */
    private static final class UnhideNodeAction extends AbstractAction {

        private final GroupNodeModel model;
        private DialogDescriptor descriptor;
        private SelectGroupController controller;

        public UnhideNodeAction(GroupNodeModel model) {
            super(Bundle.UNHIDE_GROUP());
            this.model = model;
        }
        
        @Override
        public boolean isEnabled() {
            return !model.getHidden().isEmpty();
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            controller = new SelectGroupController();
            List<GroupNodeModel> hiddenGroups = model.getHidden();
            controller.load(hiddenGroups);
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.SELECT_GROUPS());
            // The dialog's validity follows controller.isValid() on each change the selection
            // controller reports.
            controller.addChangeListener((e1) -> descriptor.setValid(controller.isValid()));
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            // Only OK applies the choice. Cancelling or closing the dialog leaves every group
            // hidden.
            if(result == DialogDescriptor.OK_OPTION){
                List<GroupNodeModel> list = controller.store();
                list.stream().forEach((groupModel) -> {
                    groupModel.setUserVisible(true);
                });
                // Called once, after all chosen groups are made visible.
                model.updateNode();
            }
        }
    }
    
    /**
     * Classe para a ação de escrita no grupo.
     */
    private final class WriteNodeAction extends AbstractAction {

        private final GroupNodeModel model;

        public WriteNodeAction(GroupNodeModel model) {
            super(Bundle.WRITE_GROUP());
            this.model = model;
        }
        
        @Override
        public boolean isEnabled() {
            // Enabled only while monitoring runs and the group has at least one row that is
            // neither read-only nor accessory-disabled. The rows are recomputed on every check.
            return !getGroupRows().isEmpty() && getController().isMonitoringRunning();
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Fires a property change on the enclosing node, with null as the old value and the
            // filtered rows as the new value. The class is non-static so it can reach
            // GroupNode.this and getController.
            GroupNode.this.firePropertyChange("PropReadGroup", null, getGroupRows());
        }
        
        private List<RowModel> getGroupRows(){
            List<RowModel> writeRows = new ArrayList<>();
            model.getTable().stream().filter((rowModel) -> (!rowModel.isReadOnly() && !rowModel.isAcessoryDisable())).forEach((rowModel) -> writeRows.add(rowModel));
            return writeRows;
        }
    }
    
    /**
     * Classe para a ação de leitura no grupo.
     */
    private final class ReadNodeAction extends AbstractAction {

        private final GroupNodeModel model;

        public ReadNodeAction(GroupNodeModel model) {
            super(Bundle.READ_GROUP());
            this.model = model;
        }
        
        @Override
        public boolean isEnabled() {
            // Uses the same row filter and monitoring check as WriteNodeAction, so the two actions
            // are always enabled or disabled together.
            return !getGroupRows().isEmpty() && getController().isMonitoringRunning();
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Fires on the enclosing node with the filtered rows as the new value, under a
            // property name different from the one WriteNodeAction uses.
            GroupNode.this.firePropertyChange("PropWriteGroup", null, getGroupRows());
        }
        
        private List<RowModel> getGroupRows(){
            List<RowModel> readRows = new ArrayList<>();
            model.getTable().stream().filter((rowModel) -> (!rowModel.isReadOnly() && !rowModel.isAcessoryDisable())).forEach((rowModel) -> readRows.add(rowModel));
            return readRows;
        }
    }
}
