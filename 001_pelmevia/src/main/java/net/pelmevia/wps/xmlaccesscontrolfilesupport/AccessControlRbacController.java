/*
 * Edits role-based access-control data for one resource: roles with per-parameter visibility and
 * read-only flags, plus a table of users with credentials. load() fills the panel's two role
 * lists: fixed roles come from registered providers and custom roles from the stored model, and
 * each row gets a parameter tree built from the resource's parameter groups. store() writes the
 * table rows back into the model, and save() marshals that model to XML. Between those calls the
 * panel reports button actions as named property-change events, which this controller turns into
 * row additions, removals, clones and selector context swaps on the shared panel and parameter
 * selector.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControlRbacRoles;
import net.pelmevia.wps.xmlaccesscontrolapi.AccessControlRbacRolesProvider;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlRbacRolesModel;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlRbacRolesParameter;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlRbacRolesProperty;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModel;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlRbacRolesTableModel.RowModelSelectedParameters;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;

/**
 * Listens to its own panel: getComponent registers this instance, so every action the panel
 * reports arrives in propertyChange.
 */
public class AccessControlRbacController extends AbstractAccessControlRbacRoles implements PropertyChangeListener {

    /**
     * Starts true and is recomputed after every panel event; only a change in value notifies the
     * inherited change support.
     */
    private boolean valid;
    private final AbstractParametersData parametersData;
    private final AccessControlRbacParameterSelectorController parameterSelectorController;
    /**
     * Providers registered under the application's AccessControl folder. Each yields one row in
     * the fixed-role list, and their role names decide which stored properties are treated as
     * custom roles.
     */
    private final Collection<? extends AccessControlRbacRolesProvider> accessControlFixedRoles;
    /**
     * Created on the first getComponent call; read it through getComponent, since the field stays
     * null until then.
     */
    private AccessControlRbacPanel component;
    private AccessControlRbacUserCredentialController usersCredentialController;

    public AccessControlRbacController(FileObject resourceFolder) {
        super(resourceFolder);
        final Resource resource = Resource.fileOwnerQuery(resourceFolder);
        parametersData = resource.getLookup().lookup(AbstractParametersData.class);
        // Each step is dereferenced directly, so construction requires a ResourceDevice in the
        // resource lookup and an AccessControl child in its application folder.
        accessControlFixedRoles = Lookups.forPath(resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("AccessControl").getPath()).lookupAll(AccessControlRbacRolesProvider.class);
        parameterSelectorController = new AccessControlRbacParameterSelectorController();
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public AccessControlRbacPanel getComponent() {
        // The panel is created once and reused; the listener and the selector component are
        // attached only on that first creation.
        if (component == null) {
            component = new AccessControlRbacPanel();
            component.addPropertyChangeListener(this);
            // The nested getComponent call returns the panel just assigned, so it does not run the
            // creation branch again.
            getComponent().setParametersSelector(parameterSelectorController.getComponent());
        }
        return component;
    }

    /**
     * Builds a fresh credential controller and dialog on each call. The editing flag chooses
     * between a blank form for a new user and a form filled from the selected user row.
     */
    private void OpenCrecentialsPanel(boolean editting) {
        usersCredentialController = new AccessControlRbacUserCredentialController(getComponent());

        // Passing true makes the dialog modal; the empty options array means the descriptor adds
        // no buttons of its own.
        DialogDescriptor descriptor = new DialogDescriptor(usersCredentialController.getComponent(),
                "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.Bundle.CTL_MotorCharacteristicsAction()",
                true, new Object[]{}, null, 0, null, null);

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // Closing the dialog window calls the credential controller's exit hook.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                usersCredentialController.exit();
            }
        });

        if (editting) {
            usersCredentialController.edit();
        } else {
            usersCredentialController.load();
        }

        // Because the dialog is modal, this call blocks until it closes; the credential
        // controller's save and update events change the users table while it is open.
        dialog.setVisible(true);
    }

    public void load() {
        rolesTable();
    }

    /**
     * Rebuilds both role lists from scratch. Fixed rows take their parameter tree and enabled
     * flags from their provider; a stored property with the same role name overrides only the wps,
     * firmware and transfer options.
     */
    private void rolesTable() {
        getComponent().getRolesTableModel().accessControlFixedRows().clear();
        getComponent().getRolesTableModel().accessControlRows().clear();

        accessControlFixedRoles.forEach((up) -> {
            RowModelSelectedParameters rootSelectedParameters = createDefaultParameterSelector(up);

            // Role names are matched with equals, and only the first stored property with that
            // name is used.
            Optional<AccessControlRbacRolesProperty> optionalProperty = getModel().getAccessControlRbacRolesProperty().stream().filter(
                    acp -> acp.getRoleName().equals(up.getRoleName())
            ).findFirst();

            RowModel.Builder builder = new RowModel.Builder(rootSelectedParameters)
                    .roleName(up.getRoleName())
                    .wpsOption(up.getWpsOption())
                    .firmwareOption(up.getFirmwareOption())
                    .transferOption(up.getTransferOption())
                    .roleNameEnabled(up.isRoleNameEnabled())
                    .wpsOptionEnabled(up.isWpsOptionEnabled())
                    .firmwareOptionEnabled(up.isFirmwareOptionEnabled())
                    .transferOptionEnabled(up.isTransferOptionEnabled());

            // With no stored property, the row keeps the provider's own option values. For
            // example, a provider role absent from the file shows its defaults.
            if (optionalProperty.isPresent()) {
                builder
                        .wpsOption(optionalProperty.get().getWpsOption())
                        .firmwareOption(optionalProperty.get().getFirmwareOption())
                        .transferOption(optionalProperty.get().getTransferOption());
            }

            getComponent().getRolesTableModel().accessControlFixedRows().add(builder.build());

        });

        // Stored properties whose role name matches no fixed provider become custom rows, in the
        // order they appear in the model.
        getModel().getAccessControlRbacRolesProperty().stream()
                .filter(
                        p -> accessControlFixedRoles
                        .stream()
                        .noneMatch(
                                acfu -> acfu.getRoleName().equals(p.getRoleName())
                        )
                ).forEach(
                        p -> {
                            RowModelSelectedParameters rootSelectedParameters = createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER);
                            // Each stored property must hold at least one parameter, because its
                            // first entry is treated as the root and only its children are merged
                            // into the default tree.
                            loadRecursive(p.getAccessControlRbacRolesParameter().get(0).getAccessControlRbacRolesParameter(), rootSelectedParameters);

                            getComponent().getRolesTableModel().accessControlRows()
                                    .add(
                                            new RowModel.Builder(rootSelectedParameters)
                                                    .roleName(p.getRoleName())
                                                    .wpsOption(p.getWpsOption())
                                                    .firmwareOption(p.getFirmwareOption())
                                                    .transferOption(p.getTransferOption())
                                                    .build()
                                    );
                        }
                );
    }

    /**
     * Walks the default tree and copies readOnly and visible from the stored parameter with the
     * same id at the same depth. Tree nodes with no stored match keep their defaults, and stored
     * entries with no tree node are ignored.
     */
    private void loadRecursive(List<AccessControlRbacRolesParameter> accessControlRbacRolesParameter, RowModelSelectedParameters selectedParameters) {
        selectedParameters.selectedParameters().stream().forEach(
                sp -> {
                    accessControlRbacRolesParameter.stream().filter(
                            p -> Objects.equals(p.getId(), sp.getId())
                    ).findFirst().ifPresent(
                            (g) -> {
                                sp.setReadOnly(g.isReadOnly());
                                sp.setVisible(g.isVisible());
                                loadRecursive(g.getAccessControlRbacRolesParameter(), sp);
                            }
                    );
                }
        );
    }

    /**
     * Replaces every stored property with the current table contents. Fixed rows are written
     * first, then custom rows, so a reload recognises fixed roles again by name.
     */
    public void store() {
        assert isValid();

        // Runs before any row is read, so whatever the selector stores is already in the rows when
        // they are converted.
        parameterSelectorController.storeContext();

        getModel().getAccessControlRbacRolesProperty().clear();

        getModel().getAccessControlRbacRolesProperty().addAll(
                getComponent().getRolesTableModel().accessControlFixedRows()
                        .stream()
                        .map(row -> {
                            AccessControlRbacRolesProperty property = new AccessControlRbacRolesProperty();
                            property.setRoleName(row.getRoleName());
                            property.setWpsOption(row.getWpsOption());
                            property.setFirmwareOption(row.getFirmwareOption());
                            property.setTransferOption(row.isTransferOption());

                            // Exactly one root parameter is added per property, which matches the
                            // single root entry that rolesTable reads back on load.
                            property.getAccessControlRbacRolesParameter().add(storeRecursive(row.getSelectedParameters()));

                            return property;
                        }).collect(Collectors.toList())
        );

        getModel().getAccessControlRbacRolesProperty().addAll(
                getComponent().getRolesTableModel().accessControlRows()
                        .stream()
                        .map(row -> {
                            AccessControlRbacRolesProperty property = new AccessControlRbacRolesProperty();
                            property.setRoleName(row.getRoleName());
                            property.setWpsOption(row.getWpsOption());
                            property.setFirmwareOption(row.getFirmwareOption());
                            property.setTransferOption(row.isTransferOption());

                            property.getAccessControlRbacRolesParameter().add(storeRecursive(row.getSelectedParameters()));

                            return property;
                        }).collect(Collectors.toList())
        );

    }

    /**
     * Mirrors a view tree into model parameters depth first, copying id, readOnly and visible at
     * each node; a leaf gets an empty child list.
     */
    public AccessControlRbacRolesParameter storeRecursive(RowModelSelectedParameters parameterView) {
        AccessControlRbacRolesParameter parameterModel = new AccessControlRbacRolesParameter();
        parameterModel.setId(parameterView.getId());
        parameterModel.setReadOnly(parameterView.isReadOnly());
        parameterModel.setVisible(parameterView.isVisible());
        if (!parameterView.selectedParameters().isEmpty()) {
            parameterModel.getAccessControlRbacRolesParameter()
                    .addAll(
                            parameterView
                                    .selectedParameters()
                                    .stream()
                                    .map(sp -> storeRecursive(sp))
                                    .collect(Collectors.toList())
                    );
        }
        return parameterModel;
    }

    /**
     * Writes whatever getModel() holds at this moment, so table edits reach the file only if
     * store() ran first.
     */
    void save() {
        assert accessControlFile != null;
        // try-with-resources closes the output stream even when marshalling fails.
        try (OutputStream output = accessControlFile.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(AccessControlRbacRolesModel.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(getModel(), output);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Returns true unconditionally, so valid stays true and propertyChange's change notification
     * is not triggered from here.
     */
    private boolean checkValidity() {
        return true;
    }

    /**
     * Builds a fresh, unshared parameter tree for one role. The tree's root is the first group
     * under the top-level parameter group, with no parent, and its flags come from the provider
     * with defaults of visible true and read-only false.
     */
    public final RowModelSelectedParameters createDefaultParameterSelector(AccessControlRbacRolesProvider userProperties) {
        // Requires at least one nested group under the top-level group; get(0) throws on an empty
        // list.
        final ParamGroup paramGroupRoot = parametersData.getParameters().getParamGroup().getParamGroup().get(0);
        final RowModelSelectedParameters defaultParameters = RowModelSelectedParameters.create(paramGroupRoot.getGroupId(),
                null,
                paramGroupRoot.getVariableText().getText(),
                "",
                userProperties.isParameterEnabled(paramGroupRoot.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                userProperties.isParameterEnabled(paramGroupRoot.getGroupId(), PARAMETER_COLUMN.READ_ONLY, false));
        createDefaultParameterSelector(userProperties, paramGroupRoot.getParamGroup(), defaultParameters);
        return defaultParameters;
    }

    /**
     * Adds one node per group beneath the given parent, then that group's parameters as its
     * children, then recurses into its subgroups. Siblings therefore appear in source order, and a
     * group's parameters come before its subgroups.
     */
    private void createDefaultParameterSelector(AccessControlRbacRolesProvider userProperties, List<ParamGroup> paramGroups, RowModelSelectedParameters selectedParameters) {
        paramGroups.stream().forEach(pg -> {
            final RowModelSelectedParameters selectedGroup = RowModelSelectedParameters.create(pg.getGroupId(),
                    selectedParameters,
                    pg.getVariableText().getText(),
                    "",
                    userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                    userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.READ_ONLY, false));
            selectedParameters.addRowModelSelectedParameters(selectedGroup);

            pg.getParamParameterGroup().stream().forEach(ppg -> {
                // Every parameter reference is cast to ParamParameter, so any other reference type
                // throws ClassCastException here.
                final ParamParameter parameter = (ParamParameter) ppg.getParameterRef();
                // Parameter flags are looked up by the owning group's id, not the parameter id, so
                // all parameters of a group share the provider's answers. Only the defaults depend
                // on the parameter: with isVisible() true, the read-only enabled default is false
                // and the read-only selected default is true.
                selectedGroup.addRowModelSelectedParameters(RowModelSelectedParameters.create(parameter.getParameterId(),
                        selectedGroup,
                        parameter.getVariableText().getText(),
                        "",
                        userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                        userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.READ_ONLY, !parameter.isVisible()),
                        userProperties.isParameterSelected(pg.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                        userProperties.isParameterSelected(pg.getGroupId(), PARAMETER_COLUMN.READ_ONLY, parameter.isVisible())
                )
                );
            });
            // Recursion ends at groups whose subgroup list is empty.
            createDefaultParameterSelector(userProperties, pg.getParamGroup(), selectedGroup);
        }
        );
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Dispatches on the event name; names with no case fall through to the validity check
        // below. A null name would throw in the switch.
        switch (evt.getPropertyName()) {
            case "PropRolesAddRow": {
                // The tree is built on first use, shown if hidden, or, when already visible, has
                // its current context stored before the new row's tree replaces it.
                if (parameterSelectorController.isParameterTreeNotLoaded()) {
                    parameterSelectorController.createParameterTree(createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER));
                } else if (!parameterSelectorController.isParameterTreeVisible()) {
                    parameterSelectorController.setParameterTreeVisible(true);
                } else {
                    parameterSelectorController.storeContext();
                }

                final RowModelSelectedParameters defaultParameters = createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER);

                // The selected row is recorded before the add and again after the new row is
                // selected, so the table model tracks the current row at both points.
                getComponent().getRolesTableModel().setSelectedRow(getComponent().getRowModel());

                getComponent().getRolesTableModel().addRow(new RowModel.Builder(defaultParameters).build());

                parameterSelectorController.loadContext(defaultParameters);

                // Selects the last index, which is the row count minus one; with four rows that is
                // index 3.
                getComponent().setJTableRolesSelectRow(getComponent().getJTableRolesQtdRow() - 1);
                getComponent().getRolesTableModel().setSelectedRow(getComponent().getRowModel());

                // A new row opens in editing mode in both the selector and the table.
                parameterSelectorController.getComponent().setEdditingRoles(true);
                getComponent().getRolesTableModel().setEdditingRoles(true);

                break;
            }
            case "PropRolesRemoveRow": {

                // Clears and hides the selector before removal, so it holds no tree for the row
                // being removed.
                parameterSelectorController.clearSelection();
                parameterSelectorController.setParameterTreeVisible(false);

                getComponent().getRolesTableModel().removeRow(getComponent().getRowModel());

                break;
            }
            case "PropRolesCloneRow": {
                // A fresh default tree is passed with the source row, so the clone receives its
                // own tree object and not the source row's.
                final RowModelSelectedParameters defaultParameters = createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER);

                getComponent().getRolesTableModel().setSelectedRow(getComponent().getRowModel());
                getComponent().getRolesTableModel().cloneRow(getComponent().getRowModel(), new RowModel.Builder(defaultParameters).build());

                getComponent().setJTableRolesSelectRow(getComponent().getJTableRolesQtdRow() - 1);
                getComponent().getRolesTableModel().setSelectedRow(getComponent().getRowModel());

                // Stores the selector's current context before loading the newly selected clone's
                // parameters.
                parameterSelectorController.storeContext();
                parameterSelectorController.loadContext(getComponent().getRowModel().getSelectedParameters());

                parameterSelectorController.getComponent().setEdditingRoles(true);
                getComponent().getRolesTableModel().setEdditingRoles(true);

                break;
            }
            case "PropRolesSelectionChanged": {
                // Selection can arrive before any add, so the tree is built on demand here too.
                if (parameterSelectorController.isParameterTreeNotLoaded()) {
                    parameterSelectorController.createParameterTree(createDefaultParameterSelector(AccessControlRbacRolesProvider.DEFAULT_USER));
                }
                // A null row model means nothing is selected; the selector is then left untouched.
                if (getComponent().getRowModel() != null) {
                    if (!parameterSelectorController.isParameterTreeVisible()) {
                        parameterSelectorController.setParameterTreeVisible(true);
                    } else {
                        // The previous row's context is stored before clearSelection and
                        // loadContext replace it.
                        parameterSelectorController.storeContext();
                    }
                    parameterSelectorController.clearSelection();
                    parameterSelectorController.loadContext(getComponent().getRowModel().getSelectedParameters());
                }
                break;
            }

            case "PropRolesSelectionEdit": {
                // The editing mode of both views follows the panel's rules-save button state.
                parameterSelectorController.getComponent().setEdditingRoles(getComponent().isBtRolesRulesSave());
                getComponent().getRolesTableModel().setEdditingRoles(getComponent().isBtRolesRulesSave());

                if (getComponent().getRowModel() != null) {
                    if (!parameterSelectorController.isParameterTreeVisible()) {
                        parameterSelectorController.setParameterTreeVisible(true);
                    } else {
                        parameterSelectorController.storeContext();
                    }
                    parameterSelectorController.clearSelection();
                    parameterSelectorController.loadContext(getComponent().getRowModel().getSelectedParameters());
                }

                getComponent().getRolesTableModel().setSelectedRow(getComponent().getRowModel());
                getComponent().getRolesTableModel().updateTable();

                break;
            }

            case "PropRolesSelectionCancel": {
                parameterSelectorController.getComponent().setEdditingRoles(getComponent().isBtRolesRulesSave());
                getComponent().getRolesTableModel().setEdditingRoles(getComponent().isBtRolesRulesSave());

                parameterSelectorController.clearSelection();
                parameterSelectorController.setParameterTreeVisible(false);

                // Cancel removes the current row and then selects row 0. loadContext dereferences
                // that row's model, so the table must still hold at least one row.
                getComponent().getRolesTableModel().removeRow(getComponent().getRowModel());

                getComponent().setJTableRolesSelectRow(0);

                getComponent().getRolesTableModel().setSelectedRow(getComponent().getRowModel());
                parameterSelectorController.loadContext(getComponent().getRowModel().getSelectedParameters());

                break;
            }

            case "PropRolesSelectionSave": {
                parameterSelectorController.getComponent().setEdditingRoles(getComponent().isBtRolesRulesSave());
                // The table's editing mode is the inverse of the edit button's enabled state,
                // while the selector follows the save button.
                getComponent().getRolesTableModel().setEdditingRoles(!getComponent().isBtRolesEditEnabled());

                // Saving a role stores the selector context into the current row; the XML is
                // written only by save().
                parameterSelectorController.storeContext();
                break;
            }
            case "PropUsersAddRow": {
                OpenCrecentialsPanel(false);

                break;
            }
            case "PropUsersEditRow": {
                OpenCrecentialsPanel(true);

                break;
            }
            case "PropUsersRemoveRow": {

                // Removes the currently selected user row directly, without opening a dialog.
                getComponent().getUsersTableModel().removeRow(getComponent().getUsersRowModel());

                break;
            }
        }
        // Runs after every event, including unrecognised ones, so listeners of the change support
        // hear about any change in validity.
        final boolean oldValid = isValid();
        valid = checkValidity();
        if (oldValid != valid) {
            support.fireChange();
        }
    }

    /**
     * Backs one credential dialog: it fills the form from the outer panel and writes the result
     * back to that panel's users table when the form fires its events.
     */
    private class AccessControlRbacUserCredentialController implements PropertyChangeListener {

        AccessControlRbacPanel component;
        private AccessControlRbacUserCredentialPanel panel;

        AccessControlRbacUserCredentialController(AccessControlRbacPanel component) {
            this.component = component;
        }

        public AccessControlRbacUserCredentialPanel getComponent() {
            // The form is created once per controller and registers this controller so its save,
            // update and cancel events arrive below.
            if (panel == null) {
                panel = new AccessControlRbacUserCredentialPanel();
                panel.addPropertyChangeListener(this);
            }
            return panel;
        }

        /**
         * Prepares a blank form for a new user: role choices come from the outer panel, the
         * username is empty and both identity fields can be edited.
         */
        public void load() {
            getComponent().setRoles(component.getRoles());
            getComponent().setUsername("");
            getComponent().setUsernameEnabled(true);
            getComponent().setFullNameEnabled(true);

            getComponent().setEditting(false);
        }

        /**
         * Fills the form from the selected user row, which must be non-null. Username and full
         * name are locked while editing.
         */
        public void edit() {
            component.getRowModel();

            getComponent().setRoles(component.getRoles());

            getComponent().setSelectedRole(component.getUsersRowModel().getRole());

            getComponent().setUsername(component.getUsersRowModel().getUsername());
            getComponent().setUsernameEnabled(false);

            getComponent().setFullName(component.getUsersRowModel().getFullName());
            getComponent().setFullNameEnabled(false);
            getComponent().setHmiPassword(component.getUsersRowModel().getIhmPassword());
            // Each confirmation field gets the same value as its password, so an untouched form
            // holds matching pairs.
            getComponent().setHmiPasswordConfirm(component.getUsersRowModel().getIhmPassword());
            getComponent().setWpsPassword(component.getUsersRowModel().getWpsPassword());
            getComponent().setWpsPasswordConfirm(component.getUsersRowModel().getWpsPassword());

            getComponent().setEditting(true);

            getComponent().setEditting(true);
            getComponent().setEditting(true);
            getComponent().setEditting(true);
        }

        public void exit() {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            switch (evt.getPropertyName()) {
                // Appends a new user row built from the form's current field values.
                case "PropCredentialsSave": {
                    AccessControlRbacUsersTableModel.RowModel rowModel = new AccessControlRbacUsersTableModel.RowModel(
                            getComponent().getUsername(),
                            getComponent().getRole(),
                            getComponent().getFullName(),
                            getComponent().getHmiPassword(),
                            getComponent().getWpsPassword()
                    );

                    component.getUsersTableModel().addRow(rowModel);
                    break;
                }
                case "PropCredentialsUpdate": {

                    // An update removes the selected user row and adds a rebuilt one instead of
                    // changing it in place, then refreshes the table.
                    component.getUsersTableModel().removeRow(component.getUsersRowModel());

                    AccessControlRbacUsersTableModel.RowModel rowModel = new AccessControlRbacUsersTableModel.RowModel(
                            getComponent().getUsername(),
                            getComponent().getRole(),
                            getComponent().getFullName(),
                            getComponent().getHmiPassword(),
                            getComponent().getWpsPassword()
                    );

                    component.getUsersTableModel().addRow(rowModel);
                    component.getUsersTableModel().updateTable();
                    break;
                }
                // Cancelling changes no table data.
                case "PropCredentialsCancel": {
                    break;
                }
            }
        }

    }

}
