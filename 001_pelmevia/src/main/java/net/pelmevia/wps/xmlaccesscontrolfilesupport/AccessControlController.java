/*
 * Drives the access-control editor: it fills the panel's table with one row per user, edits each
 * row's tree of parameter visibility and read-only flags, and writes the rows back into the model
 * and the access-control file. Fixed users come from AccessControlUserProvider instances
 * registered under the application folder's AccessControl path; every other user in the model
 * becomes an editable row. Each row's tree starts as a default built from the parameters data's
 * group hierarchy, and stored flags are laid over it by id. The expected order is load, then edits
 * driven by panel property events, then store before save. The same default-tree builder also
 * seeds the shared parameter selector panel.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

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
import net.pelmevia.wps.xmlaccesscontrolapi.AbstractAccessControl;
import net.pelmevia.wps.xmlaccesscontrolapi.AccessControlUserProvider;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlModel;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlParameter;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlProperty;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModel;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModel.Builder;
import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModelSelectedParameters;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;

public class AccessControlController extends AbstractAccessControl implements PropertyChangeListener {

    /**
     * Starts true and is recomputed after every panel event; listeners inherited from the base
     * class are notified only when it flips.
     */
    private boolean valid;
    private final AbstractParametersData parametersData;
    private final AccessControlParameterSelectorController parameterSelectorController;
    /**
     * Providers whose usernames pin rows to the fixed-row list; load and store both iterate them
     * in lookup order.
     */
    private final Collection<? extends AccessControlUserProvider> accessControlFixedUsers;
    private AccessControlPanel component;

    public AccessControlController(final FileObject resourceFolder) {
        super(resourceFolder);

        final Resource resource = Resource.fileOwnerQuery(resourceFolder);
        this.parametersData = resource.getLookup().lookup(AbstractParametersData.class);

        // The application folder must contain an AccessControl entry, because its path is read
        // directly to build the lookup.
        this.accessControlFixedUsers = Lookups.forPath(
                resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("AccessControl").getPath()
        ).lookupAll(AccessControlUserProvider.class);

        this.parameterSelectorController = new AccessControlParameterSelectorController();

        this.valid = true;
    }

    public boolean isValid() {
        return this.valid;
    }

    @Override
    public AccessControlPanel getComponent() {
        if (this.component == null) {
            this.component = new AccessControlPanel();
            this.component.addPropertyChangeListener(this);
            // The component field is already set at this point, so this nested getComponent call
            // returns the same panel instead of recursing again.
            this.getComponent().setParametersSelector(this.parameterSelectorController.getComponent());
        }

        return this.component;
    }

    /**
     * Both row lists are cleared first, so calling load again rebuilds the table rather than
     * appending duplicates.
     */
    public void load() {
        this.getComponent().getTableModel().accessControlFixedRows().clear();
        this.getComponent().getTableModel().accessControlRows().clear();
        // Each fixed user gets a row even without a stored property; its parameter tree comes only
        // from the provider's defaults, and only passwords and the transfer option are taken from
        // the model.
        this.accessControlFixedUsers.forEach((up) -> {
            final RowModelSelectedParameters rootSelectedParameters = this.createDefaultParameterSelector(up);

            // Matches on exact username; if several properties share it, the first one in model
            // order wins.
            final Optional<AccessControlProperty> optionalProperty = this.getModel().getAccessControlProperty().stream().filter(acp -> acp.getUsername().equals(up.getUsername())).findFirst();

            final Builder builder = new RowModel.Builder(rootSelectedParameters)
                    .username(up.getUsername())
                    .usernameEnabled(up.isUserNameEnabled())
                    .devicePasswordEnabled(up.isDevicePasswordEnabled())
                    .connectionPasswordEnabled(up.isConnectionPasswordEnabled())
                    .transferEnabled(up.isTransferEnabled());

            if (optionalProperty.isPresent()) {
                builder.connectionPassword(optionalProperty.get().getConnectionPassword())
                        .devicePassword(optionalProperty.get().getDevicePassword())
                        .transfer(optionalProperty.get().isTransferOption());
            }

            this.getComponent().getTableModel().accessControlFixedRows().add(builder.build());
        });

        // Properties whose username matches no fixed provider become ordinary rows, in model
        // order.
        this.getModel().getAccessControlProperty().stream()
                .filter(p -> this.accessControlFixedUsers.stream().noneMatch(acfu -> acfu.getUsername().equals(p.getUsername())))
                .forEach(p -> {
                    final RowModelSelectedParameters rootSelectedParameters = this.createDefaultParameterSelector(AccessControlUserProvider.DEFAULT_USER);
                    // Each stored property must hold at least one root AccessControlParameter; its
                    // children are overlaid onto the default tree, so the root's own flags come
                    // from the defaults. Example: a stored child with id G1 and visible false
                    // turns the default G1 node invisible, then its own children are matched the
                    // same way.
                    this.loadRecursive(p.getAccessControlParameter().get(0).getAccessControlParameter(), rootSelectedParameters);

                    this.getComponent().getTableModel().accessControlRows().add(new RowModel.Builder(rootSelectedParameters)
                            .username(p.getUsername())
                            .devicePassword(p.getDevicePassword())
                            .connectionPassword(p.getConnectionPassword())
                            .transfer(p.isTransferOption())
                            .build()
                    );
                });
    }

    /**
     * Walks the default tree and, for each node, copies visible and readOnly from the first stored
     * sibling with an equal id (null-safe), then descends into both. Tree nodes with no stored
     * match keep their defaults, and stored entries with no node are ignored.
     */
    private void loadRecursive(final List<AccessControlParameter> accessControlParameter, final RowModelSelectedParameters selectedParameters) {
        selectedParameters.selectedParameters().stream().forEach(sp -> {
            accessControlParameter.stream()
                    .filter(p -> Objects.equals(p.getId(), sp.getId()))
                    .findFirst()
                    .ifPresent(g -> {
                        sp.setVisible(g.isVisible());
                        sp.setReadOnly(g.isReadOnly());
                        this.loadRecursive(g.getAccessControlParameter(), sp);
                    });
        });
    }

    /**
     * Rebuilds the model's property list from the table: fixed rows first, then ordinary rows,
     * each with exactly one root parameter, which is the shape load reads back with get(0).
     */
    public void store() {
        assert this.valid;

        // Flushes the selector panel's pending edits into the row that is currently loaded, so
        // they are present before the rows are converted.
        this.parameterSelectorController.storeContext();

        // The list is cleared first, so rows removed in the table disappear from the model.
        this.getModel().getAccessControlProperty().clear();
        this.getModel().getAccessControlProperty().addAll(
                this.getComponent().getTableModel().accessControlFixedRows().stream().map(row -> {
                    final AccessControlProperty property = new AccessControlProperty();
                    property.setUsername(row.getUsername());
                    property.setConnectionPassword(row.getConnectionPassword());
                    property.setDevicePassword(row.getDevicePassword());
                    property.setTransferOption(row.isTransfer());
                    property.getAccessControlParameter().add(this.storeRecursive(row.getSelectedParameters()));
                    return property;
                }).collect(Collectors.toList())
        );

        this.getModel().getAccessControlProperty().addAll(
                this.getComponent().getTableModel().accessControlRows().stream().map(row -> {
                    final AccessControlProperty property = new AccessControlProperty();
                    property.setUsername(row.getUsername());
                    property.setConnectionPassword(row.getConnectionPassword());
                    property.setDevicePassword(row.getDevicePassword());
                    property.setTransferOption(row.isTransfer());
                    property.getAccessControlParameter().add(this.storeRecursive(row.getSelectedParameters()));
                    return property;
                }).collect(Collectors.toList())
        );
    }

    /**
     * Depth-first copy of a row's tree into XML parameters, keeping id, visible and readOnly at
     * every level; a leaf yields a parameter with an empty child list.
     */
    public AccessControlParameter storeRecursive(final RowModelSelectedParameters parameterView) {
        final AccessControlParameter parameterModel = new AccessControlParameter();
        parameterModel.setId(parameterView.getId());
        parameterModel.setVisible(parameterView.isVisible());
        parameterModel.setReadOnly(parameterView.isReadOnly());
        if (!parameterView.selectedParameters().isEmpty()) {
            parameterModel.getAccessControlParameter().addAll(
                    parameterView.selectedParameters().stream()
                            .map(sp -> this.storeRecursive(sp))
                            .collect(Collectors.toList())
            );
        }

        return parameterModel;
    }

    /**
     * Writes the current model as formatted XML to the access-control file, so store must run
     * first for edits to appear. Errors are reported through Exceptions.printStackTrace and not
     * rethrown, and try-with-resources closes the stream in every case.
     */
    void save() {
        assert accessControlFile != null;

        try (OutputStream output = accessControlFile.getOutputStream();) {
            final JAXBContext context = JAXBContext.newInstance(AccessControlModel.class);
            final Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(this.getModel(), output);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private boolean checkValidity() {
        return true;
    }

    /**
     * Builds a fresh tree each time it is called, so rows never share nodes. The root is the first
     * group nested under the top parameter group; it has no parent and its description is empty.
     * The provider is asked for the root's visible and read-only flags, with true passed for
     * visible and false for read-only.
     */
    public final RowModelSelectedParameters createDefaultParameterSelector(final AccessControlUserProvider userProperties) {
        final ParamGroup paramGroupRoot = this.parametersData.getParameters().getParamGroup().getParamGroup().get(0);

        final RowModelSelectedParameters defaultParameters = RowModelSelectedParameters.create(
                paramGroupRoot.getGroupId(),
                null,
                paramGroupRoot.getVariableText().getText(),
                "",
                userProperties.isParameterEnabled(paramGroupRoot.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                userProperties.isParameterEnabled(paramGroupRoot.getGroupId(), PARAMETER_COLUMN.READ_ONLY, false)
        );

        this.createDefaultParameterSelector(userProperties, paramGroupRoot.getParamGroup(), defaultParameters);

        return defaultParameters;
    }

    /**
     * For each group, adds a group node under the given parent, then one node per parameter in
     * that group, then recurses into the subgroups. Example: group A holding parameters p1 and p2
     * and subgroup B gives A the children p1, p2, B, in that order.
     */
    private void createDefaultParameterSelector(final AccessControlUserProvider userProperties, final List<ParamGroup> paramGroups, final RowModelSelectedParameters selectedParameters) {
        paramGroups.stream().forEach(pg -> {
            final RowModelSelectedParameters selectedGroup = RowModelSelectedParameters.create(pg.getGroupId(),
                    selectedParameters,
                    pg.getVariableText().getText(),
                    "",
                    userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                    userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.READ_ONLY, false)
            );

            selectedParameters.addRowModelSelectedParameters(selectedGroup);

            pg.getParamParameterGroup().stream().forEach(ppg -> {
                // Every parameter reference in a group must be a ParamParameter, or this cast
                // throws.
                final ParamParameter parameter = (ParamParameter) ppg.getParameterRef();
                // The provider is queried with the enclosing group's id, not the parameter's id.
                // The default for read-only enabled is the inverse of the parameter's own
                // read-only flag, while the default for read-only selected equals it.
                selectedGroup.addRowModelSelectedParameters(RowModelSelectedParameters.create(parameter.getParameterId(),
                        selectedGroup,
                        parameter.getVariableText().getText(),
                        "",
                        userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                        userProperties.isParameterEnabled(pg.getGroupId(), PARAMETER_COLUMN.READ_ONLY, !parameter.isReadOnly()),
                        userProperties.isParameterSelected(pg.getGroupId(), PARAMETER_COLUMN.VISIBLE, true),
                        userProperties.isParameterSelected(pg.getGroupId(), PARAMETER_COLUMN.READ_ONLY, parameter.isReadOnly())
                ));
            });

            this.createDefaultParameterSelector(userProperties, pg.getParamGroup(), selectedGroup);
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        switch (evt.getPropertyName()) {
            case "PropAddRow":
                // The selector's outline is built only once, from a default tree. After that a new
                // row only needs the outline shown again if it was hidden.
                if (this.parameterSelectorController.isParameterTreeNotLoaded()) {
                    this.parameterSelectorController.createParameterTree(this.createDefaultParameterSelector(AccessControlUserProvider.DEFAULT_USER));
                } else if (!this.parameterSelectorController.isParameterTreeVisible()) {
                    this.parameterSelectorController.setParameterTreeVisible(true);
                }

                // A separate default tree is built for the new row, so the row and the outline's
                // initial tree do not share nodes.
                RowModelSelectedParameters defaultParameters = this.createDefaultParameterSelector(AccessControlUserProvider.DEFAULT_USER);

                this.getComponent().getTableModel().addRow(new RowModel.Builder(defaultParameters).build());

                this.parameterSelectorController.loadContext(defaultParameters);

                break;
            // Removes the currently selected row after hiding the outline, so the outline no
            // longer shows that row's parameters.
            case "PropRemoveRow":
                this.parameterSelectorController.clearSelection();
                this.parameterSelectorController.setParameterTreeVisible(false);
                this.getComponent().getTableModel().removeRow(this.getComponent().getRowModel());

                break;
            case "PropSelectionChanged":

                if (this.parameterSelectorController.isParameterTreeNotLoaded()) {
                    this.parameterSelectorController.createParameterTree(this.createDefaultParameterSelector(AccessControlUserProvider.DEFAULT_USER));
                }

                // When no row is selected, the outline keeps its previous state. Otherwise, if the
                // outline was already visible, storeContext is called to save the edits for the
                // previous row before the newly selected row's parameters are loaded.
                if (this.getComponent().getRowModel() != null) {
                    if (!this.parameterSelectorController.isParameterTreeVisible()) {
                        this.parameterSelectorController.setParameterTreeVisible(true);
                    } else {
                        this.parameterSelectorController.storeContext();
                    }

                    this.parameterSelectorController.clearSelection();
                    this.parameterSelectorController.loadContext(this.getComponent().getRowModel().getSelectedParameters());
                }
                break;
            default:
                break;
        }

        // Runs after every event, including unknown ones; a change is fired only when validity
        // actually flips.
        final boolean oldValid = this.isValid();
        this.valid = this.checkValidity();
        if (oldValid != this.valid) {
            this.support.fireChange();
        }
    }

}
