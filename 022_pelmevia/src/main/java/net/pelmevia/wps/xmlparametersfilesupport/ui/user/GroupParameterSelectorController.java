package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserGroupParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;

import org.openide.util.ChangeSupport;

/**
 * Changes state informations between this panel and the parameters XML
 * data.
 * <h4>Events listeners</h4>
 * <ul>
 * <li>{@link javax.swing.event.ChangeEvent}: Fired when valid state is changed.</li>
 * </ul>
 *
 */
public class GroupParameterSelectorController implements PropertyChangeListener {

    // Event handler
    private final ChangeSupport support;

    // Main component
    private GroupParameterSelectorPanel component;

    // State informations
    private GroupParameterSelectorModel root;
    /**
     * Null when no user parameter file is given; loading then leaves every group and parameter
     * visible, and store() must not be called.
     */
    private UserParameters userParameters;
    /**
     * Starts false, so the first check that finds a difference fires a change; it means the tree
     * no longer matches the hidden lists in userParameters.
     */
    private boolean isValid = false;

    public GroupParameterSelectorController() {
        support = new ChangeSupport(this);
    }

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Loads main component.
     *
     * @return Group parameter selector panel.
     */
    public GroupParameterSelectorPanel getComponent() {
        // Lazy load
        if (component == null) {
            component = new GroupParameterSelectorPanel();

            // This class listen to this component changes.
            component.addPropertyChangeListener(this);
        }

        return component;
    }

    /**
     * Loads state information from XML files.
     *
     * @param resource Resource with {@link AbstractParametersData} object.
     * @param userParameters User parameter file.
     */
    public void load(Resource resource, UserParameters userParameters) {
        // Assumes the resource lookup holds an AbstractParametersData; without one this line fails
        // on null.
        AbstractParametersData apData = resource.getLookup().lookup(AbstractParametersData.class);

        load(apData.getParameters().getParamGroup(), userParameters);
    }

    /**
     * Loads state informations from XML objects.
     *
     * @param paramGroup Parameter groups.
     * @param userParameters User parameters.
     */
    public void load(ParamGroup paramGroup, UserParameters userParameters) {
        // Resetting root here matters: loadGroups creates a fresh root only while the parent is
        // null, so a second load must not add to the old tree.
        List<ParamGroup> paramGroups = paramGroup.getParamGroup();
        root = null;
        this.userParameters = userParameters;

        // Load parameter group lists.
        if (paramGroups.isEmpty()) {
            // A group with no subgroups is itself shown as the only top-level entry; otherwise the
            // outer group is skipped and its subgroups become the top level.
            loadGroups(root, paramGroup);

        } else {
            // Every top-level call passes null as parent, so loadGroups appends each one to the
            // single root made by the first call, because root is non-null by then.
            paramGroups.stream().forEach(pg -> loadGroups(root, pg));
        }

        getComponent().setRoot(root);
    }

    /**
     * Loads state informations from parameter group
     *
     * @param parent Parent group.
     * @param paramGroups Parameter groups.
     */
    private void loadGroups(GroupParameterSelectorModel parent, ParamGroup paramGroups) {
        boolean groupSelected = true;

        // If there is a user parameter file, read if the group is unchecked.
        if (userParameters != null) {
            // Matching is by group id only, with a linear scan for each group. Duplicate ids in
            // the hidden list have the same effect as one.
            for (UserGroup ug : userParameters.getUserHiddenGroup()) {
                if (ug.getGroupId().equals(paramGroups.getGroupId())) {
                    groupSelected = false;
                    break;
                }
            }
        }

        GroupParameterSelectorModel child = new GroupParameterSelectorModel(paramGroups.getVariableText().getText(),
                paramGroups.getGroupId());

        // Init visibility with this value
        child.setVisible(groupSelected);

        if (parent == null) {
            // The synthetic root has empty name and id. The panel hides it, and storeGroups never
            // records it because it only walks the children.
            root = new GroupParameterSelectorModel("", "");
            root.children().add(child);

        } else {
            parent.children().add(child);
        }

        // For each parameter group, read references and store in visual tree.
        for (ParamParameterGroupRef paramParameterGroup : paramGroups.getParamParameterGroup()) {
            boolean parameterSelected = true;

            // If there is a user parameter file, read if the group parameer is unchecked.
            if (userParameters != null) {
                for (UserGroupParameter ugp : userParameters.getUserHiddenGroupParameter()) {
                    if (ugp.getGroupParameterId().equals(paramParameterGroup.getParameterGroupId())) {
                        parameterSelected = false;
                        break;
                    }
                }
            }

            // Assumes every group reference points at a ParamParameter; any other type throws
            // ClassCastException.
            ParamParameter paramParameter = (ParamParameter) paramParameterGroup.getParameterRef();

            GroupParameterSelectorModel parameterModel = new GroupParameterSelectorModel(paramParameter.getParameterName() + ": " + paramParameter.getVariableText().getText(),
                    paramParameterGroup.getParameterGroupId());

            // Init visibility with this value
            parameterModel.setVisible(groupSelected && parameterSelected);

            child.children().add(parameterModel);

            // This class listen to visual tree changes in state.
            parameterModel.addChangeListener(child);
        }

        // Parses every child
        paramGroups.getParamGroup().stream().forEach(pg -> loadGroups(child, pg));
    }

    /**
     * Stores state information in user parameters file.
     */
    public void store() {

        // Check if there is a tree
        if (root != null) {
            // Does nothing when there is no tree, so existing hidden lists survive. Throws if no
            // user parameter file was loaded.
            store(userParameters);
        }
    }

    /**
     * Stores state information in user parameters file.
     *
     * @param userParameters Objects to store states informations.
     */
    public void store(UserParameters userParameters) {

        // Clear lists
        userParameters.getUserHiddenGroup().clear();
        // Both lists are rebuilt from the tree, so ids absent from the current tree are dropped.
        userParameters.getUserHiddenGroupParameter().clear();

        // Parses every child
        storeGroups(root, userParameters);
    }

    /**
     * Store parameters group state information in user parameter file.
     *
     * @param m Group parameter selector state information.
     * @param userParameters User parameters.
     */
    private void storeGroups(GroupParameterSelectorModel m, UserParameters userParameters) {
        m.children().stream()
                .map((c) -> {
                    if (!c.isVisible()) {
                        // Store item selection.

                        if (c.isLeaf()) {
                            // Store parameter
                            UserGroupParameter userGroupParameter = new UserGroupParameter();
                            // A group with no parameters and no subgroups is a leaf, so when
                            // hidden it is stored as a hidden parameter, not a hidden group.
                            userGroupParameter.setGroupParameterId(c.id());

                            userParameters.getUserHiddenGroupParameter().add(userGroupParameter);

                        } else {
                            // Store group
                            UserGroup userGroup = new UserGroup();
                            userGroup.setGroupId(c.id());

                            userParameters.getUserHiddenGroup().add(userGroup);
                        }
                    }
                    return c;
                }).forEach(c -> storeGroups(c, userParameters));
    }

    /**
     * Check if the actual tree selections is different than user selections.
     *
     * @return {@code true} if user selections doesn't matches tree visual
     * selections, or {@code false} otherwise.
     */
    private boolean checkValidity() {
        // The current tree state is written into a scratch object, so the loaded userParameters is
        // not changed by the comparison.
        UserParameters actualUserParameters = new UserParameters();
        this.store(actualUserParameters);
        // Without a user parameter file nothing was hidden when loaded.
        UserParameters loaded = userParameters != null ? userParameters : new UserParameters();

        boolean idStateChanged = false;

        Iterator<UserGroup> it = actualUserParameters.getUserHiddenGroup().iterator();

        // Search changes between hidden groups.
        while (it.hasNext() && !idStateChanged) {
            UserGroup aug = it.next();

            // Checks that every currently hidden id was hidden before. Ids unhidden since loading
            // are checked below.
            idStateChanged = true;
            for (UserGroup ug : loaded.getUserHiddenGroup()) {
                if (aug.getGroupId().equals(ug.getGroupId())) {
                    idStateChanged = false;
                    break;
                }
            }
        }

        // Search changes between hidden group parameters.
        if (!idStateChanged) {
            Iterator<UserGroupParameter> it1 = actualUserParameters.getUserHiddenGroupParameter().iterator();

            while (it1.hasNext() && !idStateChanged) {
                UserGroupParameter augp = it1.next();

                idStateChanged = true;
                for (UserGroupParameter ugp : loaded.getUserHiddenGroupParameter()) {
                    if (augp.getGroupParameterId().equals(ugp.getGroupParameterId())) {
                        idStateChanged = false;
                        break;
                    }
                }
            }
        }

        // Search ids that were hidden before and are no longer hidden.
        if (!idStateChanged) {
            idStateChanged = loaded.getUserHiddenGroup().stream()
                    .anyMatch(ug -> actualUserParameters.getUserHiddenGroup().stream()
                            .noneMatch(aug -> aug.getGroupId().equals(ug.getGroupId())))
                    || loaded.getUserHiddenGroupParameter().stream()
                    .anyMatch(ugp -> actualUserParameters.getUserHiddenGroupParameter().stream()
                            .noneMatch(augp -> augp.getGroupParameterId().equals(ugp.getGroupParameterId())));
        }

        return idStateChanged;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Listen when selection changes in panel.
        if (evt.getPropertyName().equals(GroupParameterSelectorPanel.PROP_SELECTION_CHANGED)) {
            boolean valid = isValid;

            // Listeners hear only transitions, so repeated clicks that keep the same result fire
            // nothing.
            isValid = checkValidity();

            // If valid changes notify
            if (valid != isValid) {
                support.fireChange();
            }
        }
    }

}
