/*
 * Shows a ladder program's local variables as tabbed tables above a caller-supplied component in a
 * vertical split, with two vertical toolbars and keyboard shortcuts that all drive one set of
 * shared Action objects. The panel is itself the provider behind the add, edit, rename and search
 * actions, while remove, move, filter, import and export actions act on the LocalVariables
 * controller directly. Add, edit and search run through modal NetBeans dialogs whose OK button
 * follows the dialog controller's validity; rename uses a non-modal dialog. After an accepted add
 * or edit the affected controller is reloaded and the changed variable reselected by tag. The
 * panel listens to the controller and to each tab panel present at construction, and
 * propertyChange keeps action enablement in step with the selection, reloads after variable
 * changes and opens the context menu.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SearchTopComponent;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.AddVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.AddVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.EditVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.EditVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.ExportVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.FilterVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.ImportVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.MoveDownVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.MoveUpVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.RemoveVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.RenameVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.RenameVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.SearchVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.SearchVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalVariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.RenameVariableController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.LocalGlobalVariableAddPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.view.RenameVariablePanel;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTabPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Implements the four provider callbacks so that the actions built in the field initializers and
 * constructor can call back into this panel, and listens for property changes so enablement
 * follows the table selection.
 */
public class LadderVariablePanel extends JPanel implements EditVariableProvider, AddVariableProvider,
        RenameVariableProvider, SearchVariableProvider, PropertyChangeListener {

    /**
     * These three are created in field initializers with this panel as their provider, so they
     * already exist when initComponents builds the buttons that use them.
     */
    private final Action ADD_ACTION = new AddVariableAction(this);
    private final Action EDIT_ACTION = new EditVariableAction(this);
    private final Action RENAME_ACTION = new RenameVariableAction(this);
    /**
     * Assigned in the constructor because they need the controller argument; the constructor
     * assigns them before calling initComponents, which hands them to the toolbar buttons.
     */
    private final Action REMOVE_ACTION;
    private final Action MOVE_UP_ACTION;
    private final Action MOVE_DOWN_ACTION;
    private final Action FILTER_ACTION;
    private final Action IMPORT_ACTION;
    private final Action EXPORT_ACTION;
    private final Action SEARCH_ACTION;

    /**
     * Local variables model; it supplies the tabbed table panel, the variable lists per group and
     * the load, add, replace and remove operations used by every edit path.
     */
    private final LocalVariables controller;
    /**
     * Compared by identity with GlobalVariables.EMPTY in editVariable to choose between the
     * local-only edit dialog and the combined local/global dialog.
     */
    private final GlobalVariables globalController;

    /**
     * Hold the dialog controller of the most recent add or edit; the validity lambdas read these
     * fields rather than a local copy, so they see whichever controller was assigned last.
     */
    private LocalVariablesEditController localEditController;
    private LocalGlobalVariableAddPanelController localGlobalController;

    /**
     * Shared by the add, edit and rename dialogs; the validity listeners and the rename close
     * handler read this field, so it must still refer to the open dialog when they run.
     */
    private DialogDescriptor descriptor;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JPanel jPanel1;
    private JSplitPane jSplitPane1;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;

    /**
     * Order matters here: the actions are built, then the components, then key bindings and
     * tooltips, then the fields are assigned and the model loaded, and only then is the initial
     * enablement computed.
     */
    public LadderVariablePanel(LocalVariables controller, GlobalVariables globalController,
            Component bottomComponent) {
        // These use the constructor parameter, not the field, which stays unassigned until further
        // down.
        REMOVE_ACTION = new RemoveVariableAction(controller);
        MOVE_UP_ACTION = new MoveUpVariableAction(controller);
        MOVE_DOWN_ACTION = new MoveDownVariableAction(controller);
        FILTER_ACTION = new FilterVariableAction(controller);
        IMPORT_ACTION = new ImportVariableAction(controller);
        EXPORT_ACTION = new ExportVariableAction(controller);
        SEARCH_ACTION = new SearchVariableAction(this);

        initComponents();
        // Mapping F8 to "none" blocks the split pane's look-and-feel F8 binding, which starts a
        // divider resize, while focus is anywhere inside the split pane.
        InputMap jSplitPane1InputMap = jSplitPane1.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        if (jSplitPane1InputMap != null) {
            jSplitPane1InputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "none");
        }

        // The panel's WHEN_FOCUSED map is filled and then also installed as its ancestor map, so
        // these keystrokes work while focus is in a child such as a variables table; this replaces
        // whatever ancestor map the panel had before.
        InputMap inputMap = getInputMap();
        inputMap.put(AddVariableAction.ADD_ACTION_KEYSTROKE, AddVariableAction.ADD_ACTION_NAME);
        inputMap.put(EditVariableAction.EDIT_ACTION_KEYSTROKE, EditVariableAction.EDIT_ACTION_NAME);
        inputMap.put(RenameVariableAction.RENAME_ACTION_KEYSTROKE, RenameVariableAction.RENAME_ACTION_NAME);
        inputMap.put(RemoveVariableAction.DELETE_ACTION_KEYSTROKE, RemoveVariableAction.DELETE_ACTION_NAME);
        inputMap.put(MoveUpVariableAction.MOVE_UP_ACTION_KEYSTROKE, MoveUpVariableAction.MOVE_UP_ACTION_NAME);
        inputMap.put(MoveDownVariableAction.MOVE_DOWN_ACTION_KEYSTROKE, MoveDownVariableAction.MOVE_DOWN_ACTION_NAME);
        setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);

        // Keys here match the names put in the input map above; only these six actions get
        // shortcuts, while filter, import, export and search are reached only through buttons or
        // the popup menu.
        ActionMap actionMap = getActionMap();
        actionMap.put(AddVariableAction.ADD_ACTION_NAME, ADD_ACTION);
        actionMap.put(EditVariableAction.EDIT_ACTION_NAME, EDIT_ACTION);
        actionMap.put(RenameVariableAction.RENAME_ACTION_NAME, RENAME_ACTION);
        actionMap.put(RemoveVariableAction.DELETE_ACTION_NAME, REMOVE_ACTION);
        actionMap.put(MoveUpVariableAction.MOVE_UP_ACTION_NAME, MOVE_UP_ACTION);
        actionMap.put(MoveDownVariableAction.MOVE_DOWN_ACTION_NAME, MOVE_DOWN_ACTION);

        // Tooltips are set after initComponents because setAction there configures the button from
        // the action, including its tooltip; setting them afterwards makes the bundle texts win.
        jButton1.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.addToolTip"));
        jButton2.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.editToolTip"));
        jButton3.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.removeToolTip"));
        jButton4.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.jButton4.toolTipText"));
        jButton5.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.jButton6.toolTipText"));
        jButton6.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.renameToolTip"));
        jButton8.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.btnExportVariables.toolTipText"));
        jButton9.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.btnImportVariables.toolTipText"));
        jButton7.setToolTipText(NbBundle.getMessage(LadderVariablePanel.class, "VariablesTopComponent.btnFilterVariables.toolTipText"));

        // The tab panel fills the centre of jPanel1 between the two toolbars, and the caller's
        // component becomes the lower half of the split.
        jPanel1.add(controller.getVariablesTabPanel(), BorderLayout.CENTER);
        jSplitPane1.setRightComponent(bottomComponent);

        // Until here both fields are unassigned; every use of controller above refers to the
        // constructor parameter of the same name.
        this.controller = controller;
        this.globalController = globalController;

        // Loading happens before the row-count check below, which reads the selected tab's rows.
        this.controller.load();
        this.controller.addPropertyChangeListener(this);
        // Registers on each tab index that yields a panel; indexes whose Optional is empty are
        // skipped, and tabs added after construction are not registered here.
        for (int i = 0; i < this.controller.getVariablesTabPanel().getTabCount(); i++) {
            this.controller.getVariablesTabPanel().getTabPanel(i).ifPresent(tabPane -> tabPane.addPropertyChangeListener(this));
        }

        // Add is always on; filter, import and export need at least one row in the selected tab.
        // If no tab is selected they keep the state the actions were created with, and edit,
        // remove, rename and move stay unchanged until the first selection event.
        ADD_ACTION.setEnabled(true);
        controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPanel -> {
            boolean enable = tabPanel.getRowCount() >= 1;
            FILTER_ACTION.setEnabled(enable);
            IMPORT_ACTION.setEnabled(enable);
            EXPORT_ACTION.setEnabled(enable);
        });
    }

    /**
     * Builds the split pane: the top holds jPanel1 with the edit toolbar on the leading side and
     * the rename/export/import/filter toolbar on the trailing side; the bottom is set by the
     * constructor.
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jToolBar1 = new JToolBar();
        jButton1 = new JButton(ADD_ACTION);
        jButton2 = new JButton(EDIT_ACTION);
        jButton3 = new JButton(REMOVE_ACTION);
        jButton4 = new JButton(MOVE_UP_ACTION);
        jButton5 = new JButton(MOVE_DOWN_ACTION);
        jToolBar2 = new JToolBar();
        jButton6 = new JButton(RENAME_ACTION);
        // jButton8 and jButton9 are created with the filter action but are rebound by setAction
        // below to the export and import actions.
        jButton8 = new JButton(FILTER_ACTION);
        jButton9 = new JButton(FILTER_ACTION);
        jButton7 = new JButton(FILTER_ACTION);

        setLayout(new BorderLayout());

        jSplitPane1.setDividerSize(10);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setOneTouchExpandable(true);

        jPanel1.setMinimumSize(new Dimension(200, 14));
        jPanel1.setPreferredSize(new Dimension(400, 160));
        jPanel1.setLayout(new BorderLayout());

        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);
        jToolBar1.setMinimumSize(new Dimension(14, 158));

        // setAction configures the button from the action; the icon set next replaces any icon
        // from the action, so each button shows the icon constant named for its action.
        jButton1.setAction(ADD_ACTION);
        jButton1.setIcon(AddVariableAction.ADD_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton1, null);
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMaximumSize(new Dimension(22, 22));
        // A minimum height of 2 lets the vertical toolbar squeeze buttons far below their
        // preferred 22 pixels when the top half of the split is made small.
        jButton1.setMinimumSize(new Dimension(22, 2));
        jButton1.setPreferredSize(new Dimension(22, 22));
        jToolBar1.add(jButton1);

        jButton2.setAction(EDIT_ACTION);
        jButton2.setIcon(EditVariableAction.EDIT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton2, null);
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setMaximumSize(new Dimension(22, 22));
        jButton2.setMinimumSize(new Dimension(22, 2));
        jButton2.setPreferredSize(new Dimension(22, 22));
        jToolBar1.add(jButton2);

        jButton3.setAction(REMOVE_ACTION);
        jButton3.setIcon(RemoveVariableAction.DELETE_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton3, null);
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setMaximumSize(new Dimension(22, 22));
        jButton3.setMinimumSize(new Dimension(22, 2));
        jButton3.setPreferredSize(new Dimension(22, 22));
        jToolBar1.add(jButton3);

        jButton4.setAction(MOVE_UP_ACTION);
        jButton4.setIcon(MoveUpVariableAction.MOVE_UP_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton4, null);
        jButton4.setFocusable(false);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMaximumSize(new Dimension(22, 22));
        jButton4.setMinimumSize(new Dimension(22, 2));
        jButton4.setPreferredSize(new Dimension(22, 22));
        jToolBar1.add(jButton4);

        jButton5.setAction(MOVE_DOWN_ACTION);
        jButton5.setIcon(MoveDownVariableAction.MOVE_DOWN_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton5, null);
        jButton5.setFocusable(false);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setMaximumSize(new Dimension(22, 22));
        jButton5.setMinimumSize(new Dimension(22, 2));
        jButton5.setPreferredSize(new Dimension(22, 22));
        jToolBar1.add(jButton5);

        // LINE_START and LINE_END follow component orientation, so the toolbars swap sides in
        // right-to-left layouts.
        jPanel1.add(jToolBar1, BorderLayout.LINE_START);

        jToolBar2.setFloatable(false);
        jToolBar2.setOrientation(SwingConstants.VERTICAL);
        jToolBar2.setRollover(true);

        jButton6.setAction(RENAME_ACTION);
        jButton6.setIcon(RenameVariableAction.RENAME_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton6, null);
        jButton6.setFocusable(false);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setMaximumSize(new Dimension(22, 22));
        jButton6.setMinimumSize(new Dimension(22, 2));
        jButton6.setPreferredSize(new Dimension(22, 22));
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton6);

        jButton8.setAction(EXPORT_ACTION);
        jButton8.setIcon(ExportVariableAction.EXPORT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton8, null);
        jButton8.setFocusable(false);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setMaximumSize(new Dimension(22, 22));
        jButton8.setMinimumSize(new Dimension(22, 2));
        jButton8.setPreferredSize(new Dimension(22, 22));
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton8);

        jButton9.setAction(IMPORT_ACTION);
        jButton9.setIcon(ImportVariableAction.IMPORT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton9, null);
        jButton9.setFocusable(false);
        jButton9.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton9.setMaximumSize(new Dimension(22, 22));
        jButton9.setMinimumSize(new Dimension(22, 2));
        jButton9.setPreferredSize(new Dimension(22, 22));
        jButton9.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton9);

        jButton7.setAction(FILTER_ACTION);
        jButton7.setIcon(FilterVariableAction.FILTER_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton7, null);
        jButton7.setFocusable(false);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMaximumSize(new Dimension(22, 22));
        jButton7.setMinimumSize(new Dimension(22, 2));
        jButton7.setPreferredSize(new Dimension(22, 22));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton7);

        jPanel1.add(jToolBar2, BorderLayout.LINE_END);

        // Only the top half is set here; the constructor supplies the bottom component after
        // initComponents returns.
        jSplitPane1.setTopComponent(jPanel1);

        add(jSplitPane1, BorderLayout.CENTER);

    }

    /**
     * Runs only when the tab panel reports a selected group, which the dialog starts with. On OK
     * the dialog's values are stored into a fresh VARIABLE, added as a one-element list, the model
     * reloaded, and the variable's own group tab selected with the new row highlighted by tag, so
     * a group changed in the dialog is followed.
     */
    @Override
    public void addVariable() {
        controller.getVariablesTabPanel().getSelectedGroup().ifPresent(group -> {
            localEditController = (new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD,
                    controller)).enumGroups(controller.getEditableEnumGroups())
                            .group(group)
                            .build();

            descriptor = new DialogDescriptor(localEditController.getComponent(),
                    NbBundle.getMessage(VariablesController.class, "LocalVariablesEditController.title"));
            // Keeps the OK button enabled only while the dialog input is valid; the line after
            // sets the starting state, since the listener fires only on later changes.
            localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
            descriptor.setValid(localEditController.isValid());
            // The two-argument DialogDescriptor is modal, so notify blocks until the dialog closes
            // and returns the chosen option.
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            if (result == DialogDescriptor.OK_OPTION) {
                VARIABLE variable = new VARIABLE();
                localEditController.store(variable);
                controller.addVariableAll(Collections.singletonList(variable));
                controller.load();
                // EnumGroup.valueOf throws IllegalArgumentException if the stored group string is
                // not an exact constant name.
                controller.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(variable.getGroup())).ifPresent(
                        tabPanel -> tabPanel.setVariableSelected(variable.getTag()));
            }
        });
    }

    /**
     * Picks one of three edit paths for the selected table node: a "NONE"-valued row merged back
     * into its owning variable, a local-only dialog when no global variables are available, or a
     * combined dialog that can also move a variable between the local and global lists. Nodes that
     * are not VARIABLE objects skip all three, yet the canvas is still reloaded.
     */
    @Override
    public void editVariable() {
        VariablesTableTabPanel selectedComponent = controller.getVariablesTabPanel();
        selectedComponent.getSelectedTabPanel().ifPresent(tabPane -> {
            Object node = tabPane.getSelectedNode();
            if (node instanceof VARIABLE variable) {
                // Rows whose value is "NONE" stand for one member or element of a larger variable;
                // the edit is written back into the variable that getSearch().byName returns for
                // the row's tag, here called parent, which must be non-null because getGroup is
                // called on it at once.
                if ("NONE".equals(variable.getValue())) {
                    VARIABLE parent = controller.getSearch().byName(variable.getTag());
                    String comment = variable.getVariableText().getText();
                    localEditController = new LocalVariablesEditController.Builder(
                            LocalGlobalVariableAddPanelController.ACTION.EDIT, controller)
                            .group(parent.getGroup())
                            .name(variable.getTag())
                            .datatype(variable.getDatatype())
                            .comment(comment)
                            .initialValue(
                                    variable
                                            .getInitialvalue())
                            .size(variable.getSize())
                            .build();

                    // Size and datatype come from the owning variable's layout, so only the
                    // initial value and comment of this entry may change.
                    localEditController.getComponent().setVariableSizeEditable(false);
                    localEditController.getComponent().setDatatypeEnabled(false);
                    descriptor = new DialogDescriptor(localEditController.getComponent(),
                            NbBundle.getMessage(VariablesController.class, "GlobalVariablesEditController.title"));
                    localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
                    descriptor.setValid(localEditController.isValid());
                    Object value = DialogDisplayer.getDefault().notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        VARIABLE newVariable = localEditController.create();

                        // A field-by-field copy, so parent stays untouched as the key for
                        // replaceVariable while the copy's initial value and comment are rebuilt
                        // below.
                        VARIABLE newParent = new VARIABLE();
                        newParent.setAddress(parent.getAddress());
                        newParent.setAt(parent.getAt());
                        newParent.setBit(parent.getBit());
                        newParent.setDatatype(parent.getDatatype());
                        newParent.setGroup(parent.getGroup());
                        newParent.setInitialvalue(parent.getInitialvalue());
                        newParent.getVariableText().setText(parent.getVariableText().getText());
                        newParent.setSize(parent.getSize());
                        newParent.setTag(parent.getTag());
                        newParent.setValue(parent.getValue());
                        newParent.setVarInstance(parent.isVarInstance());
                        newParent.setVarStruct(parent.isVarStruct());

                        // Struct instances are rebuilt member by member in IEC argument order, one
                        // semicolon-separated slot per member. Example: members PT and Q, parent
                        // tag T, stored values "T#1s;", edited row T.Q with value 1; split gives
                        // ["T#1s"], slot 0 keeps T#1s, slot 1 takes 1, giving "T#1s;1".
                        if (newParent.isSetVarInstance() && newParent.isVarInstance()) {
                            IecStruct iecStruct = controller.getIecStruct(newParent.getDatatype());

                            List<String> iecArgList = VariableUtils.getIECArgList(iecStruct);
                            // String.split drops trailing empty strings, so these arrays can be
                            // shorter than the member list; the length checks below cover the
                            // missing slots.
                            String[] initialValues = newParent.getInitialvalue().split(";");
                            String initialValue = "";
                            String[] comments = newParent.getVariableText().getText().split(";");
                            String comment2 = newVariable.getVariableText().getText();
                            String newComment = "";

                            for (int i = 0; i < iecArgList.size(); ++i) {
                                String arg = iecArgList.get(i);
                                String datatype = iecStruct.getMemberDataType(arg);
                                int index;
                                // Only a '$' after the first character is turned into an index,
                                // and only the first one: "ARR$3" becomes "ARR[3]", matching how
                                // element tags are written.
                                if ((index = arg.indexOf('$')) > 0) {
                                    arg = arg.substring(0, index) + '[' + arg.substring(index + 1) + ']';
                                }

                                arg = newParent.getTag() + '.' + arg;
                                if (arg.equals(newVariable.getTag())) {
                                    initialValue = initialValue + newVariable.getInitialvalue();
                                } else if (initialValues.length - 1 >= i && !initialValues[i].isEmpty()) {
                                    initialValue = initialValue + initialValues[i];
                                } else if (datatype.equals(Iec61131Constants.DATATYPES.STRING.toString())) {
                                    initialValue = initialValue + "''";
                                } else {
                                    initialValue = initialValue + "0";
                                }

                                // The edited member takes the dialog's comment; a missing slot
                                // contributes nothing and an existing slot is copied, even when
                                // empty, so slot positions are kept.
                                if (arg.equals(newVariable.getTag())) {
                                    newComment = newComment + comment2;
                                } else if (comments.length - 1 < i) {
                                    newComment = "" + newComment;
                                } else {
                                    newComment = newComment + comments[i];
                                }

                                // Separators go between entries only, so both rebuilt strings
                                // always have exactly one slot per member.
                                if (i < iecArgList.size() - 1) {
                                    initialValue = initialValue + ";";
                                    newComment = newComment + ";";
                                }
                            }

                            newParent.setInitialvalue(initialValue);
                            newParent.getVariableText().setText(newComment);
                        } else {
                            String[] initialValues = newParent.getInitialvalue().split(";");
                            String initialValue = "";
                            String[] comments = newParent.getVariableText().getText().split(";");
                            String comment2 = newVariable.getVariableText().getText();
                            String newComment = "";
                            int arraySize = Integer.parseInt(newParent.getSize());

                            for (int i = 0; i < arraySize; ++i) {
                                // Recomputed for each i from the edited tag; example: size 3,
                                // stored "1;;3", and an index of 1 for the edited element with
                                // value 7 give slots 1, 7, 3, that is "1;7;3". Missing values
                                // become 0 whatever the element type.
                                int index = VariableUtils.getVariableArrayIndex(newVariable.getTag());
                                if (i == index) {
                                    initialValue = initialValue + newVariable.getInitialvalue();
                                } else if (initialValues.length - 1 >= i && !initialValues[i].isEmpty()) {
                                    initialValue = initialValue + initialValues[i];
                                } else {
                                    initialValue = initialValue + "0";
                                }

                                if (i == index) {
                                    newComment = newComment + comment2;
                                } else if (comments.length - 1 >= i && !comments[i].isEmpty()) {
                                    newComment = newComment + comments[i];
                                } else {
                                    newComment = "" + newComment;
                                }

                                if (i < arraySize - 1) {
                                    initialValue = initialValue + ";";
                                    newComment = newComment + ";";
                                }
                            }

                            newParent.setInitialvalue(initialValue);
                            newParent.getVariableText().setText(newComment);
                        }

                        // The rebuilt copy replaces the stored variable, and after reloading the
                        // edited element is reselected by tag in whichever tab is now selected,
                        // without switching groups.
                        controller.replaceVariable(parent, newParent);
                        controller.load();

                        controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(
                                newVariableTabPane -> newVariableTabPane.setVariableSelected(newVariable.getTag()));
                    }
                } else if (GlobalVariables.EMPTY == globalController) {
                    String comment = variable.getVariableText().getText();
                    localEditController = new LocalVariablesEditController.Builder(
                            LocalGlobalVariableAddPanelController.ACTION.EDIT, controller)
                            .enumGroups(controller.getEditableEnumGroups())
                            .group(variable.getGroup())
                            .name(variable.getTag())
                            .size(variable.getSize())
                            .datatype(variable.getDatatype())
                            .initialValue(variable.getInitialvalue())
                            .comment(comment)
                            .build();

                    descriptor = new DialogDescriptor(localEditController.getComponent(),
                            NbBundle.getMessage(VariablesController.class, "GlobalVariablesEditController.title"));
                    localEditController.addPropertyChangeListener(evt -> descriptor.setValid(localEditController.isValid()));
                    descriptor.setValid(localEditController.isValid());
                    Object value = DialogDisplayer.getDefault().notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        VARIABLE newVariable = localEditController.create();
                        controller.replaceVariable(variable, newVariable);
                        controller.load();

                        controller.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(newVariable.getGroup())).ifPresent(
                                newVariableTabPane -> newVariableTabPane.setVariableSelected(newVariable.getTag()));
                    }
                } else {
                    String comment = variable.getVariableText().getText();
                    localGlobalController = new LocalGlobalVariableAddPanelController.Builder(
                            LocalGlobalVariableAddPanelController.ACTION.EDIT,
                            EnumGroup.valueOf(variable.getGroup()),
                            controller, globalController)
                            .enumGroups(controller.getEditableEnumGroups(), globalController.getEditableEnumGroups())
                            .name(variable.getTag())
                            .size(variable.getSize())
                            .datatype(variable.getDatatype())
                            .address(variable.getAddress())
                            .at(variable.getAt())
                            .bit(variable.getBit())
                            .initialValue(variable.getInitialvalue())
                            .comment(comment)
                            .build();

                    descriptor = new DialogDescriptor(localGlobalController.getComponent(),
                            NbBundle.getMessage(VariablesController.class, "LocalGlobalVariableAddPanelController.title"));
                    localGlobalController.addPropertyChangeListener(evt -> descriptor.setValid(localGlobalController.isValid()));
                    descriptor.setValid(localGlobalController.isValid());
                    Object result = DialogDisplayer.getDefault().notify(descriptor);
                    if (result == DialogDescriptor.OK_OPTION) {
                        VARIABLE newVariable = new VARIABLE(variable);
                        localGlobalController.store(newVariable);

                        if (EnumGroup.valueOf(variable.getGroup()).isLocal()) {
                            if (localGlobalController.getComponent()
                                    .getSelected() == LocalGlobalVariableAddPanel.SELECTED_PANEL.LOCAL) {
                                controller.replaceVariable(variable, newVariable);
                                controller.load();

                                controller.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(newVariable.getGroup())).ifPresent(
                                        newVariableTabPane -> newVariableTabPane.setVariableSelected(newVariable.getTag()));
                            } else {
                                // Moving to the global list: the local controller's no-argument
                                // removeVariable runs, then the copy is added to the global list
                                // and selected there.
                                controller.removeVariable();
                                globalController.addVariableAll(Collections.singletonList(newVariable));
                                globalController.load();
                                globalController.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(newVariable.getGroup()))
                                        .ifPresent(newVariableTabPane -> newVariableTabPane.setVariableSelected(newVariable.getTag()));
                            }
                        } else if (localGlobalController.getComponent()
                                .getSelected() == LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
                            globalController.replaceVariable(variable, newVariable);
                            globalController.load();
                            globalController.getVariablesTabPanel()
                                    .setSelectedGroup(EnumGroup.valueOf(newVariable.getGroup())).ifPresent(
                                            newVariableTabPane -> newVariableTabPane.setVariableSelected(newVariable.getTag()));
                        } else {
                            // Moving to the local list: the global controller's no-argument
                            // removeVariable runs, then the copy is added to the local list and
                            // selected there.
                            globalController.removeVariable();
                            controller.addVariableAll(Collections.singletonList(newVariable));
                            controller.load();
                            controller.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(newVariable.getGroup())).ifPresent(
                                    newVariableTabPane -> newVariableTabPane.setVariableSelected(newVariable.getTag()));
                        }
                    }
                }
            }

            // Runs whenever a tab is selected, even if the node was not a variable or the dialog
            // was cancelled.
            controller.reloadCanvas();
        });
    }

    /**
     * Opens a non-modal rename dialog; all work happens in its button listener, which acts only
     * when the dialog's value is OK.
     */
    @Override
    public void renameVariable() {
        controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPane -> {
            Object node = tabPane.getSelectedNode();
            if (node instanceof VARIABLE selectedVariable) {
                RenameVariableController renameController = new RenameVariableController();
                renameController.load(controller, selectedVariable.getTag());

                // The listener reads the descriptor field, which by the time any button is pressed
                // holds this dialog's descriptor, assigned right here.
                descriptor = new DialogDescriptor(renameController.getComponent(), "Rename", false, e -> {
                    if (descriptor.getValue() == DialogDescriptor.OK_OPTION) {
                        // The selected variable object is renamed in place, then the whole list is
                        // cleared and re-added through the quiet methods and reloaded, so the
                        // tables show the new tag.
                        selectedVariable.setTag(renameController.getComponent().getNewName());
                        // The ArrayList copy is taken before quietlyClearVariableAll, so the list
                        // re-added does not depend on what clearing does to the list getVARIABLE
                        // returned.
                        List<VARIABLE> variables = new ArrayList<>(controller.getVARIABLE());

                        controller.quietlyClearVariableAll();
                        controller.quietlyAddVariableAll(variables);
                        controller.load();
                        // With the ALL option, doRename is asked to replace the old name with the
                        // new one beyond the variable list itself; otherwise only the declaration
                        // is renamed.
                        if (renameController.getComponent().getSelected() == RenameVariablePanel.SELECTED_OPTION.ALL) {
                            controller.doRename(renameController.getComponent().getOldName(),
                                    renameController.getComponent().getNewName());
                        }

                    }
                });
                renameController.addPropertyChangeListener(evt -> descriptor.setValid(renameController.isValid()));
                descriptor.setValid(renameController.isValid());
                DialogDisplayer.getDefault().notify(descriptor);
            }
        });
    }

    /**
     * Handles three events from the controller and tab panels; any other property name is ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
        // Enablement rules: add, filter, import and export stay on; edit needs a selected
        // variable; remove, rename and moves also need a row whose value is not "NONE". Example:
        // three rows, last selected gives index 2, so move up is on and move down is off.
        case "PropSelectionChanged":
            controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(
                tabPanel -> {
                    Object node = tabPanel.getSelectedNode();
                    EnumGroup group = tabPanel.getEnumGroup();
                    if (node instanceof VARIABLE variable) {
                        ADD_ACTION.setEnabled(true);
                        FILTER_ACTION.setEnabled(true);
                        IMPORT_ACTION.setEnabled(true);
                        EXPORT_ACTION.setEnabled(true);

                        // Always true here, so enablement depends only on the selection, the
                        // "NONE" marker and the row position.
                        boolean isWritable = true;
                        EDIT_ACTION.setEnabled(isWritable);
                        boolean isFake = "NONE".equals(variable.getValue());
                        REMOVE_ACTION.setEnabled(isWritable && !isFake);
                        RENAME_ACTION.setEnabled(isWritable && !isFake);
                        List<VARIABLE> list = controller.getVariablesList(group);
                        // indexOf uses VARIABLE.equals on the group's list; a node not found
                        // yields -1, which disables move up.
                        int rowIndex = list.indexOf(node);
                        MOVE_UP_ACTION.setEnabled(isWritable && !isFake && rowIndex > 0);
                        MOVE_DOWN_ACTION.setEnabled(isWritable && !isFake && rowIndex < list.size() - 1);
                    } else {
                        ADD_ACTION.setEnabled(true);
                        FILTER_ACTION.setEnabled(true);
                        IMPORT_ACTION.setEnabled(true);
                        EXPORT_ACTION.setEnabled(true);
                        EDIT_ACTION.setEnabled(false);
                        REMOVE_ACTION.setEnabled(false);
                        RENAME_ACTION.setEnabled(false);
                        MOVE_DOWN_ACTION.setEnabled(false);
                        MOVE_UP_ACTION.setEnabled(false);
                    }
                });
            break;

        // The new value is cast unchecked to a list of VARIABLE; after reloading, the last entry's
        // group tab is selected and that entry highlighted by tag. An empty list only reloads.
        case "PropVariableChanged": {
            List<VARIABLE> variables = (List<VARIABLE>) evt.getNewValue();
            controller.load();
            if (!variables.isEmpty()) {
                VARIABLE newSelectedVariable = variables.get(variables.size() - 1);
                controller.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(variables.get(variables.size() - 1).getGroup()))
                        .ifPresent(tabPanel -> tabPanel.setVariableSelected(newSelectedVariable.getTag()));
            }
            break;
        }

        // A fresh popup is built for each request; it offers add, edit, remove, rename and search,
        // but not the move, filter, import or export actions, and its items follow the same
        // enablement as the buttons.
        case "PropShowPopup": {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item1 = new JMenuItem(ADD_ACTION);
            item1.setIcon(AddVariableAction.ADD_ICON);
            JMenuItem item2 = new JMenuItem(EDIT_ACTION);
            item2.setIcon(EditVariableAction.EDIT_ICON);
            JMenuItem item3 = new JMenuItem(REMOVE_ACTION);
            item3.setIcon(RemoveVariableAction.DELETE_ICON);
            JMenuItem item4 = new JMenuItem(RENAME_ACTION);
            item4.setIcon(RenameVariableAction.RENAME_ICON);
            JMenuItem item5 = new JMenuItem(SEARCH_ACTION);
            item5.setIcon(SearchVariableAction.SEARCH_ICON);
            menu.add(item1);
            menu.add(item2);
            menu.add(item3);
            menu.addSeparator();
            menu.add(item4);
            menu.add(item5);
            JPanel panel = controller.getVariablesTabPanel();
            // getMousePosition returns null when the pointer is not over the panel, so the menu
            // then opens at the panel's top-left corner.
            Point position = panel.getMousePosition();
            if (position == null) {
                position = new Point(0, 0);
            }
            menu.show(panel, position.x, position.y);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Does nothing unless a main resource is selected. The search dialog is preset with the
     * selected variable's tag, or an empty string when no variable row is selected; on OK the
     * configuration is stored and the search window run and shown.
     */
    @Override
    public void searchVariable() {
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource != null) {
            String selectedVariableName = controller.getVariablesTabPanel().getSelectedTabPanel().map(tab -> tab.getSelectedNode())
                    .filter(node -> node instanceof VARIABLE).map(node -> ((VARIABLE) node).getTag()).orElse("");
            SearchConfigController configController = new SearchConfigController(false);
            configController.load(resource);
            configController.getComponent().setVariable(selectedVariableName);

            DialogDescriptor desc = new DialogDescriptor(configController.getComponent(), NbBundle.getMessage(
                    LadderVariablePanel.class, "SearchVariableAction.panel.name"));
            Object result = DialogDisplayer.getDefault().notify(desc);
            if (result == DialogDescriptor.OK_OPTION) {
                configController.store();
                // Deferred with invokeLater so finding, running and showing the search window
                // happens after the current event, once the dialog has been handled; the window is
                // looked up by its "SearchTopComponent" id and cast.
                SwingUtilities.invokeLater(() -> {
                    SearchTopComponent topComponent = (SearchTopComponent) WindowManager.getDefault()
                            .findTopComponent("SearchTopComponent");
                    topComponent.search(configController);
                    topComponent.open();
                    topComponent.requestVisible();
                    topComponent.requestAttention(true);
                });
            }
        }

    }

}
