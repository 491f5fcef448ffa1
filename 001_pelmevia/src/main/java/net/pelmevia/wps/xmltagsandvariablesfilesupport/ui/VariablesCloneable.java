/*
 * Hosts the variables editor for one tags data object inside a NetBeans window: it takes the
 * GlobalVariables controller from the data object's lookup, puts that controller's tab panel in
 * the centre and a vertical toolbar of actions beside it. The add, edit, rename and search actions
 * call back into this class through the provider interfaces, open a dialog with DialogDisplayer
 * and write the result back through the controller; the other actions work on the controller
 * directly. Property-change events from the controller, its tab panel and each tab drive which
 * actions are enabled, the popup menu, edit requests, reselection after changes and the undo
 * manager. Listeners are attached in componentOpened, once the window system UI is ready, and
 * detached in componentClosed. A lookup listener on the global selection context keeps
 * localController pointed at the current LocalVariables instance.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SearchTopComponent;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableName;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.AddVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.AddVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.EditVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.EditVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.ExportIHMVariableAction;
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
import net.pelmevia.wps.xmltagsandvariablesapi.controller.GlobalVariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalVariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.RenameVariableController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.RenameVariablePanel;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.TagsDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.UndoRedo;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Declared PERSISTENCE_NEVER here and again in getPersistenceType, so the window system does not
 * persist this window between sessions.
 */
@TopComponent.Description(preferredID = "CloneableTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
public class VariablesCloneable extends CloneableTopComponent
        implements LookupListener, PropertyChangeListener, OutputLinkProvider, EditVariableProvider,
        AddVariableProvider, RenameVariableProvider, SearchVariableProvider {

    /**
     * Source of the GlobalVariables controller, the node lookup merged into this window's lookup,
     * and the preferred ID; null only for instances built with the no-argument constructor.
     */
    private final TagsDataObject dataObject;

    /**
     * Controller that owns the variable lists and the tab panel shown in the centre; every edit
     * made here is written back through it.
     */
    private final GlobalVariables globalController;
    /**
     * Created in componentOpened from the global action context and set back to null in
     * componentClosed; resultChanged reads it, so it is only meaningful while the window is open.
     */
    private Lookup.Result<LocalVariables> localResult;
    public static final String PROP_TAB_CHANGED = "PropChangedTopComponentTab";

    /**
     * Latest LocalVariables instance seen by resultChanged, or LocalVariables.EMPTY when the
     * lookup offers the empty sentinel or no window is activated.
     */
    private LocalVariables localController;
    /**
     * Descriptor of the most recently built dialog; the validity listeners registered in
     * addVariable, editVariable and renameVariable read this field when they fire, and the rename
     * callback reads its value to tell OK from cancel.
     */
    private DialogDescriptor descriptor;
    private LocalVariablesEditController localEditController;
    private GlobalVariablesEditController globalEditController;
    /**
     * Collects the undoable edits reported by the controller after PropVariableChanged and is
     * cleared after a rename; exposed through getUndoRedo.
     */
    private final UndoRedo.Manager undoRedoManager;

    /**
     * Localised text resolved once, from the VariablesController bundle, when the class is
     * initialised.
     */
    public static String SEARCH_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionSearchVariable");

    /**
     * Actions are created once in the constructor and shared by the toolbar buttons, the key
     * bindings and the popup menu, so enabling or disabling one here changes every place it
     * appears. They stay null in instances built with the no-argument constructor.
     */
    private final Action ADD_ACTION;
    private final Action EDIT_ACTION;
    private final Action DELETE_ACTION;
    private final Action RENAME_ACTION;
    private final Action MOVE_UP_ACTION;
    private final Action MOVE_DOWN_ACTION;
    private final Action FILTER_ACTION;
    private final Action IMPORT_ACTION;
    private final Action EXPORT_ACTION;
    private final Action EXPORT_IHM_ACTION;
    private final Action SEARCH_ACTION;

    /**
     * Toolbar widgets built by initComponents; each button wraps one of the actions above, so its
     * enabled state follows that action.
     */
    private JButton btnExportVariables;
    private JButton btnExportIHMVariables;
    private JButton btnFilterVariables;
    private JButton btnImportVariables;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar jToolBar1;

    /**
     * Rename dialog state is kept in fields because that dialog is non-modal: its OK callback runs
     * after renameVariable has returned and still needs the controller and the variable being
     * renamed.
     */
    private RenameVariableController renameController;
    private VARIABLE selectedVariable;

    /**
     * Leaves every final field null and builds no UI; componentOpened and componentClosed skip
     * their work when globalController is null.
     */
    public VariablesCloneable() {
        dataObject = null;
        globalController = null;
        undoRedoManager = null;
        ADD_ACTION = null;
        EDIT_ACTION = null;
        DELETE_ACTION = null;
        RENAME_ACTION = null;
        MOVE_UP_ACTION = null;
        MOVE_DOWN_ACTION = null;
        FILTER_ACTION = null;
        IMPORT_ACTION = null;
        EXPORT_ACTION = null;
        EXPORT_IHM_ACTION = null;
        SEARCH_ACTION = null;
    }

    /**
     * Wires the window in a fixed order: resolve the controller, build the actions, build the
     * toolbar from them, lay out, load the controller, then install key bindings, lookup and
     * initial enabled states.
     */
    public VariablesCloneable(TagsDataObject dataObject) {
        this.dataObject = dataObject;
        this.globalController = (dataObject == null) ? null
                : dataObject.getLookup().lookup(GlobalVariables.class);

        // Actions given this call back into addVariable, editVariable, renameVariable or
        // searchVariable through the provider interfaces; the others receive the controller and
        // operate on it themselves.
        ADD_ACTION = new AddVariableAction(this);
        EDIT_ACTION = new EditVariableAction(this);
        DELETE_ACTION = new RemoveVariableAction(this.globalController);
        RENAME_ACTION = new RenameVariableAction(this);
        MOVE_UP_ACTION = new MoveUpVariableAction(this.globalController);
        MOVE_DOWN_ACTION = new MoveDownVariableAction(this.globalController);
        FILTER_ACTION = new FilterVariableAction(this.globalController);
        IMPORT_ACTION = new ImportVariableAction(this.globalController);
        EXPORT_ACTION = new ExportVariableAction(this.globalController);
        EXPORT_IHM_ACTION = new ExportIHMVariableAction(this.globalController);
        SEARCH_ACTION = new SearchVariableAction(this);

        // Must run after all actions exist, because each toolbar button is constructed from its
        // Action.
        initComponents();
        // Toolbar at the line-start edge (left in a left-to-right layout) and the controller's tab
        // panel filling the rest.
        setLayout(new BorderLayout());
        add(jToolBar1, BorderLayout.BEFORE_LINE_BEGINS);
        add(this.globalController.getVariablesTabPanel(), BorderLayout.CENTER);

        // Loads the controller before the tooltip reads its resource name and before the row-count
        // check at the end of the constructor inspects the selected tab.
        this.globalController.load();
        // set the internal infos
        setName(Bundle.CTL_VariablesTopComponent());
        // Tooltip is the localised hint followed by the resource name in parentheses, e.g. a hint
        // "Variables" and resource "Main" give "Variables (Main) ".
        setToolTipText(NbBundle.getMessage(VariablesCloneable.class,
                "HINT_VariablesTopComponent").concat(" (")
                .concat(this.globalController.getResource().getName()).concat(") "));

        // Created after the UI is built; returned by getUndoRedo and fed by the
        // PropVariableChanged branch of propertyChange.
        undoRedoManager = new UndoRedo.Manager();

        ////////////BINDS

        //////key binds
        InputMap inputMap = getInputMap();
        // Each keystroke maps to an action name, and the action map below maps the same names to
        // the action objects, so a key press reaches the matching action. Import and export get
        // action-map entries but no keystroke here.
        inputMap.put(EditVariableAction.EDIT_ACTION_KEYSTROKE, EditVariableAction.EDIT_ACTION_NAME);
        inputMap.put(AddVariableAction.ADD_ACTION_KEYSTROKE, AddVariableAction.ADD_ACTION_NAME);
        inputMap.put(RenameVariableAction.RENAME_ACTION_KEYSTROKE, RenameVariableAction.RENAME_ACTION_NAME);
        inputMap.put(RemoveVariableAction.DELETE_ACTION_KEYSTROKE, RemoveVariableAction.DELETE_ACTION_NAME);
        inputMap.put(MoveUpVariableAction.MOVE_UP_ACTION_KEYSTROKE, MoveUpVariableAction.MOVE_UP_ACTION_NAME);
        inputMap.put(MoveDownVariableAction.MOVE_DOWN_ACTION_KEYSTROKE, MoveDownVariableAction.MOVE_DOWN_ACTION_NAME);
        // The map from getInputMap() is installed for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT too, so
        // the shortcuts fire while focus sits in a child such as the variables table.
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);

        // Keys must equal the names used in the input map above; a name with no entry here makes
        // its keystroke do nothing.
        ActionMap actionMap = getActionMap();
        actionMap.put(EditVariableAction.EDIT_ACTION_NAME, EDIT_ACTION);
        actionMap.put(AddVariableAction.ADD_ACTION_NAME, ADD_ACTION);
        actionMap.put(RenameVariableAction.RENAME_ACTION_NAME, RENAME_ACTION);
        actionMap.put(RemoveVariableAction.DELETE_ACTION_NAME, DELETE_ACTION);
        actionMap.put(ImportVariableAction.IMPORT_ACTION_NAME, IMPORT_ACTION);
        actionMap.put(ExportVariableAction.EXPORT_ACTION_NAME, EXPORT_ACTION);
        actionMap.put(ExportIHMVariableAction.EXPORT_IHM_ACTION_NAME, EXPORT_IHM_ACTION);
        actionMap.put(MoveUpVariableAction.MOVE_UP_ACTION_NAME, MOVE_UP_ACTION);
        actionMap.put(MoveDownVariableAction.MOVE_DOWN_ACTION_NAME, MOVE_DOWN_ACTION);

        ////lookup
        associateLookup(new ProxyLookup(Lookups.fixed(this, dataObject, new MainResourceComponentEnableName(dataObject)),
                dataObject.getNodeDelegate().getLookup()));

        // Permissions
        ADD_ACTION.setEnabled(true);
        // Filter, import and export start enabled only when the selected tab has at least one row,
        // e.g. a tab with 0 rows disables all three. When no tab is selected the Optional is empty
        // and they keep the state their actions were created with.
        globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent((tabPane)
                -> {
            boolean enable = tabPane.getRowCount() >= 1;
            FILTER_ACTION.setEnabled(enable);
            IMPORT_ACTION.setEnabled(enable);
            EXPORT_ACTION.setEnabled(enable);
        });
    }

    /**
     * Builds the vertical, non-floatable toolbar. Each button is created from its Action, then
     * given the action class's icon, localised text with mnemonic, a tooltip and a fixed 22x22
     * size. Buttons are not focusable, so clicking one leaves keyboard focus where it was. Order
     * from top: add, edit, delete, move up, move down, separator, rename, separator, export,
     * import, separator, export IHM, separator, filter.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jToolBar1 = new javax.swing.JToolBar();
        jButton1 = new javax.swing.JButton(ADD_ACTION);
        jButton2 = new javax.swing.JButton(EDIT_ACTION);
        jButton3 = new javax.swing.JButton(DELETE_ACTION);
        jButton4 = new javax.swing.JButton(MOVE_UP_ACTION);
        jButton6 = new javax.swing.JButton(MOVE_DOWN_ACTION);
        jSeparator2 = new javax.swing.JToolBar.Separator();
        jButton5 = new javax.swing.JButton(RENAME_ACTION);
        jSeparator1 = new javax.swing.JToolBar.Separator();
        btnExportVariables = new javax.swing.JButton(EXPORT_ACTION);
        btnExportIHMVariables = new javax.swing.JButton(EXPORT_IHM_ACTION);
        btnImportVariables = new javax.swing.JButton(IMPORT_ACTION);
        jSeparator3 = new javax.swing.JToolBar.Separator();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        btnFilterVariables = new javax.swing.JButton(FILTER_ACTION);

        // The preferred and minimum size of 24x100 keep the bar narrow; the very large maximum
        // lets BorderLayout stretch it along the window's full height.
        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);
        jToolBar1.setMaximumSize(new java.awt.Dimension(65535, 65535));
        jToolBar1.setMinimumSize(new java.awt.Dimension(24, 100));
        jToolBar1.setPreferredSize(new java.awt.Dimension(24, 100));

        // Icon and text are set after construction and replace whatever the Action supplied when
        // the button was built.
        jButton1.setIcon(AddVariableAction.ADD_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton1, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton1.text")); // NOI18N
        jButton1.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.addToolTip")); // NOI18N
        // Not focusable, so a keyboard shortcut still reaches the table after a toolbar click.
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton1.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton1.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton1.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton1);

        jButton2.setIcon(EditVariableAction.EDIT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton2, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton2.text")); // NOI18N
        jButton2.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.editToolTip")); // NOI18N
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton2.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton2.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton2.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton2);

        jButton3.setIcon(RemoveVariableAction.DELETE_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton3, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton3.text")); // NOI18N
        jButton3.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.removeToolTip")); // NOI18N
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton3.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton3.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton3.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton3.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton3);

        jButton4.setIcon(MoveUpVariableAction.MOVE_UP_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton4, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton4.text")); // NOI18N
        jButton4.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton4.toolTipText")); // NOI18N
        jButton4.setFocusable(false);
        jButton4.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton4.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton4.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton4.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton4.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton4);

        jButton6.setIcon(MoveDownVariableAction.MOVE_DOWN_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton6, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton6.text")); // NOI18N
        jButton6.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton6.toolTipText")); // NOI18N
        jButton6.setFocusable(false);
        jButton6.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton6.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton6.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton6.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton6.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton6);
        // Separators split the toolbar into groups: ordering/structure, rename, import/export,
        // export IHM, filter.
        jToolBar1.add(jSeparator2);

        jButton5.setIcon(RenameVariableAction.RENAME_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(jButton5, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.jButton5.text")); // NOI18N
        jButton5.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.renameToolTip")); // NOI18N
        jButton5.setFocusable(false);
        jButton5.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton5.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton5.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton5.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton5.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton5);
        jToolBar1.add(jSeparator1);

        btnExportVariables.setIcon(ExportVariableAction.EXPORT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(btnExportVariables, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnExportVariables.text")); // NOI18N
        btnExportVariables.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnExportVariables.toolTipText")); // NOI18N
        btnExportVariables.setFocusable(false);
        btnExportVariables.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnExportVariables.setMaximumSize(new java.awt.Dimension(22, 22));
        btnExportVariables.setMinimumSize(new java.awt.Dimension(22, 22));
        btnExportVariables.setPreferredSize(new java.awt.Dimension(22, 22));
        btnExportVariables.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnExportVariables);

        btnImportVariables.setIcon(ImportVariableAction.IMPORT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(btnImportVariables, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnImportVariables.text")); // NOI18N
        btnImportVariables.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnImportVariables.toolTipText")); // NOI18N
        btnImportVariables.setFocusable(false);
        btnImportVariables.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnImportVariables.setMaximumSize(new java.awt.Dimension(22, 22));
        btnImportVariables.setMinimumSize(new java.awt.Dimension(22, 22));
        btnImportVariables.setPreferredSize(new java.awt.Dimension(22, 22));
        btnImportVariables.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnImportVariables);
        // Export IHM is added after import even though its button is created before it; the order
        // of add calls alone sets the toolbar order.
        jToolBar1.add(jSeparator3);

        btnExportIHMVariables.setIcon(ExportIHMVariableAction.EXPORT_IHM_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(btnExportIHMVariables, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnExportIHMVariables.text")); // NOI18N
        btnExportIHMVariables.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnIHMExportVariables.toolTipText")); // NOI18N
        btnExportIHMVariables.setFocusable(false);
        btnExportIHMVariables.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnExportIHMVariables.setMaximumSize(new java.awt.Dimension(22, 22));
        btnExportIHMVariables.setMinimumSize(new java.awt.Dimension(22, 22));
        btnExportIHMVariables.setPreferredSize(new java.awt.Dimension(22, 22));
        btnExportIHMVariables.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnExportIHMVariables);
        jToolBar1.add(jSeparator4);

        btnFilterVariables.setIcon(FilterVariableAction.FILTER_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(btnFilterVariables, org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnFilterVariables.text")); // NOI18N
        btnFilterVariables.setToolTipText(org.openide.util.NbBundle.getMessage(VariablesCloneable.class, "VariablesTopComponent.btnFilterVariables.toolTipText")); // NOI18N
        btnFilterVariables.setFocusable(false);
        btnFilterVariables.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnFilterVariables.setMaximumSize(new java.awt.Dimension(22, 22));
        btnFilterVariables.setMinimumSize(new java.awt.Dimension(22, 22));
        btnFilterVariables.setPreferredSize(new java.awt.Dimension(22, 22));
        btnFilterVariables.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(btnFilterVariables);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Returns this window instead of a new instance, so a clone request hands back the same
     * component rather than opening a second view.
     */
    @Override
    protected CloneableTopComponent createClonedObject() {
        return this;
    }

    /**
     * Matches the annotation on the class; the window system does not store this window's state.
     */
    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }

    /**
     * Nothing is registered for the no-argument instance. Registration is deferred until the
     * window system UI is ready, so the tab panel and its tabs exist when the listeners are
     * attached.
     */
    @Override
    public void componentOpened() {
        if (globalController != null) {
            WindowManager.getDefault().invokeWhenUIReady(() -> {
                // Registers on three sources: the controller, the tab panel, and each tab present
                // at this moment; propertyChange handles events from all of them.
                globalController.addPropertyChangeListener(this);
                globalController.getVariablesTabPanel().addPropertyChangeListener(this);
                for (int i = 0; i < globalController.getVariablesTabPanel().getTabCount(); i++) {
                    globalController.getVariablesTabPanel().getTabPanel(i).ifPresent(tab
                            -> tab.addPropertyChangeListener(this));
                }
                // Tracks LocalVariables in the global selection context; changes arrive in
                // resultChanged.
                localResult = Utilities.actionsGlobalContext().lookupResult(LocalVariables.class
                );
                localResult.addLookupListener(this);
                // Activates this window once the listeners are in place.
                requestActive();
            });
        }
    }

    /**
     * Mirror of componentOpened: removes the listeners from the controller, the tab panel and each
     * current tab, then drops the lookup result.
     */
    @Override
    public void componentClosed() {
        if (globalController != null) {
            globalController.removePropertyChangeListener(this);
            globalController.getVariablesTabPanel().removePropertyChangeListener(this);
            for (int i = 0; i < globalController.getVariablesTabPanel().getTabCount(); i++) {
                globalController.getVariablesTabPanel().getTabPanel(i).ifPresent(tab
                        -> tab.removePropertyChangeListener(this));
            }
            localResult.removeLookupListener(this);
            localResult = null;
        }
    }

    /**
     * Does nothing unless a group is selected. Builds an ADD controller limited to the
     * controller's editable groups and preset to the selected group, shows it in a dialog whose OK
     * button follows the controller's validity, and on OK stores the form into a new VARIABLE and
     * adds it as a one-element list.
     */
    @Override
    public void addVariable() {
        globalController.getVariablesTabPanel().getSelectedGroup().ifPresent((group) -> {
            globalEditController = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, this.globalController, false)
                    .enumGroups(this.globalController.getEditableEnumGroups())
                    .group(group)
                    .build();
            descriptor = new DialogDescriptor(this.globalEditController.getComponent(),
                    NbBundle.getMessage(VariablesController.class,
                            "GlobalVariablesEditController.title"));
            // Re-evaluates validity on each change in the form, so OK turns on or off as the input
            // becomes valid or invalid.
            this.globalEditController.addPropertyChangeListener((evt) -> {
                descriptor.setValid(this.globalEditController.isValid());
            });
            // Sets the starting validity before showing the dialog, since the listener only reacts
            // to later changes.
            descriptor.setValid(this.globalEditController.isValid());

            // A descriptor built this way is modal, so notify blocks until the dialog closes and
            // returns the chosen option.
            Object value = DialogDisplayer.getDefault().notify(descriptor);

            // Compared by identity with OK_OPTION; cancel or closing the dialog returns another
            // value and nothing is stored.
            if (value == DialogDescriptor.OK_OPTION) {
                VARIABLE variable = new VARIABLE();
                this.globalEditController.store(variable);
                //TODO aguardando adicionar a operação no undoredo
                this.globalController.addVariableAll(Collections.singletonList(variable));
            }
        });
    }

    /**
     * Edits the selected row of the selected tab; non-VARIABLE selections are ignored. Rows whose
     * value is "NONE" are edited as one slot of an owning variable found by tag, and that owner is
     * rebuilt; any other row is edited directly with the full global form.
     */
    @Override
    public void editVariable() {
        globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent((tabPane)
                -> {
            Object node = tabPane.getSelectedNode();
            if (node instanceof VARIABLE variable) {
                // "NONE" rows are the ones propertyChange treats as not deletable, renamable or
                // movable; here their edit is written into the semicolon-separated initial values
                // and comments of the variable returned by search().byName for the row's tag.
                if ("NONE".equals(variable.getValue())) {
                    VARIABLE parent = this.globalController.getSearch().byName(variable.getTag());
                    String comment = variable.getVariableText().getText();
                    // Form preset from the selected row, but with the owner's group.
                    this.localEditController = new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, this.globalController)
                            .group(parent.getGroup())
                            .name(variable.getTag())
                            .datatype(variable.getDatatype())
                            .comment(comment)
                            .initialValue(variable.getInitialvalue())
                            .size(variable.getSize())
                            .build();
                    // Datatype and size are locked; only the initial value and comment from the
                    // dialog are merged into the owner below.
                    this.localEditController.getComponent().setVariableSizeEditable(false);
                    this.localEditController.getComponent().setDatatypeEnabled(false);
                    this.descriptor = new DialogDescriptor(this.localEditController.getComponent(),
                            NbBundle.getMessage(VariablesController.class,
                                    "GlobalVariablesEditController.title"));
                    this.localEditController.addPropertyChangeListener((evt) -> {
                        this.descriptor.setValid(this.localEditController.isValid());
                    });
                    this.descriptor.setValid(this.localEditController.isValid());

                    Object value = DialogDisplayer.getDefault().notify(this.descriptor);

                    if (value == DialogDescriptor.OK_OPTION) {
                        // VARIABLE built from the dialog; its tag selects which slot of the owner
                        // is replaced, and its initial value and comment fill that slot.
                        VARIABLE newVariable = this.localEditController.create();

                        // copy of the parent variable's values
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

                        // A structure instance (flag set and true) is rebuilt per structure
                        // member; otherwise the owner is treated as an array of getSize() slots.
                        if (newParent.isSetVarInstance() && newParent.isVarInstance()) {
                            IecStruct iecStruct = this.globalController.getIecStruct(newParent.getDatatype());
                            // Member names in order; each position i in this list is slot i in the
                            // semicolon-separated initial values and comments.
                            List<String> iecArgList = VariableUtils.getIECArgList(iecStruct);
                            // String.split drops trailing empty strings, e.g. "1;;" splits to just
                            // ["1"], so the loops check the array length before indexing.
                            String initialValues[] = newParent.getInitialvalue().split(";");
                            String initialValue = "";

                            String comments[] = newParent.getVariableText().getText().split(";");
                            String newVariableComment = newVariable.getVariableText().getText();
                            String newComment = "";

                            for (int i = 0; i < iecArgList.size(); i++) {
                                String arg = iecArgList.get(i);
                                String datatype = iecStruct.getMemberDataType(arg);

                                int index;
                                // A '$' after the first character becomes an index in brackets,
                                // e.g. "arr$3" becomes "arr[3]"; a '$' at position 0 is left
                                // alone.
                                if ((index = arg.indexOf('$')) > 0) {
                                    arg = arg.substring(0, index) + "[" + arg.substring(index + 1) + "]";
                                }
                                // Full member path, e.g. owner tag "M1" and member "speed" give
                                // "M1.speed", which is compared with the edited row's tag.
                                arg = newParent.getTag() + "." + arg;

                                //adicionando initial value
                                if (arg.equals(newVariable.getTag())) {
                                    initialValue += newVariable.getInitialvalue();
                                } else if ((initialValues.length - 1) >= i && !initialValues[i].isEmpty()) {
                                    initialValue += initialValues[i];
                                } else if (datatype.equals(Iec61131Constants.DATATYPES.STRING.toString())) {
                                    initialValue += "''";
                                } else {
                                    initialValue += "0";
                                }

                                //adicionando comment
                                if (arg.equals(newVariable.getTag())) {
                                    newComment += newVariableComment;
                                } else if ((comments.length - 1) < i) {
                                    newComment += "";
                                } else {
                                    newComment += comments[i];
                                }
                                // A separator follows every slot but the last, so n members give
                                // n-1 semicolons and slots stay aligned with member order.
                                if (i < iecArgList.size() - 1) {
                                    initialValue += ";";
                                    newComment += ";";
                                }
                            }
                            // Both rebuilt lists replace the copy's values; the original owner
                            // keeps its old ones.
                            newParent.setInitialvalue(initialValue);
                            newParent.getVariableText().setText(newComment);
                        } else {
                            // Array case: same slot merge, with the edited slot chosen by the
                            // array index taken from the edited row's tag.
                            String initialValues[] = newParent.getInitialvalue().split(";");
                            String initialValue = "";

                            String comments[] = newParent.getVariableText().getText().split(";");
                            String newVariableComment = newVariable.getVariableText().getText();
                            String newComment = "";

                            // Slot count comes from the owner's size string, e.g. "3" gives slots
                            // 0 to 2.
                            int arraySize = Integer.parseInt(newParent.getSize());
                            for (int i = 0; i < arraySize; i++) {
                                // Computed from the edited tag alone, so it is the same on every
                                // pass.
                                int index = VariableUtils.getVariableArrayIndex(newVariable.getTag());

                                //initial value
                                if (i == index) {
                                    initialValue += newVariable.getInitialvalue();
                                } else if ((initialValues.length - 1) >= i && !initialValues[i].isEmpty()) {
                                    initialValue += initialValues[i];
                                } else {
                                    initialValue += "0";
                                }

                                //comment
                                if (i == index) {
                                    newComment += newVariableComment;
                                } else if ((comments.length - 1) >= i && !comments[i].isEmpty()) {
                                    newComment += comments[i];
                                } else {
                                    // Leaves newComment unchanged, so the slot stays empty.
                                    newComment = "" + newComment;
                                }
                                // Same separator rule as the structure case: size 3 gives two
                                // semicolons.
                                if (i < arraySize - 1) {
                                    initialValue += ";";
                                    newComment += ";";
                                }
                            }

                            newParent.setInitialvalue(initialValue);
                            newParent.getVariableText().setText(newComment);
                        }
                        //TODO aguardando adicionar a operaçõa no undoredo
                        this.globalController.replaceVariable(parent, newParent);
                    }

                } else {
                    // Ordinary row: the form is preset with every field of the selected variable
                    // and restricted to the editable groups.
                    String comment = variable.getVariableText().getText();
                    this.globalEditController = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, this.globalController, false)
                            .enumGroups(this.globalController.getEditableEnumGroups())
                            .group(variable.getGroup())
                            .name(variable.getTag())
                            .at(variable.getAt())
                            .address(variable.getAddress())
                            .bit(variable.getBit())
                            .datatype(variable.getDatatype())
                            .comment(comment)
                            .initialValue(variable.getInitialvalue())
                            .size(variable.getSize())
                            .build();
                    // Same validity wiring as addVariable: the listener updates the current
                    // descriptor, and the initial call sets the starting state.
                    this.descriptor = new DialogDescriptor(this.globalEditController.getComponent(),
                            NbBundle.getMessage(VariablesController.class,
                                    "GlobalVariablesEditController.title"));
                    this.globalEditController.addPropertyChangeListener((evt) -> {
                        this.descriptor.setValid(this.globalEditController.isValid());
                    });
                    this.descriptor.setValid(this.globalEditController.isValid());

                    Object result = DialogDisplayer.getDefault().notify(descriptor);

                    if (result == DialogDescriptor.OK_OPTION) {
                        // New VARIABLE built from the original and then overwritten by the form,
                        // so replaceVariable receives both the old entry and its replacement.
                        VARIABLE newVariable = new VARIABLE(variable);
                        this.globalEditController.store(newVariable);
                        //TODO aguardando adicionar a operaçõa no undoredo
                        this.globalController.replaceVariable(variable, newVariable);
                    }
                }
            }
        });
    }

    /**
     * Opens a non-modal rename dialog for the selected row. Its OK work runs in the callback after
     * this method has returned: rename the variable in place, rebuild and reload the controller's
     * list, optionally rename across every RenameGlobalVariableProvider found for the resource,
     * and clear undo history.
     */
    @Override
    public void renameVariable() {
        globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent((tabPane)
                -> {
            Object node = tabPane.getSelectedNode();
            if (node instanceof VARIABLE variable) {
                // Held in a field because the callback runs after this method returns.
                selectedVariable = variable;

                this.renameController = new RenameVariableController();
                // Loads the dialog with the current tag as the old name.
                this.renameController.load(globalController, this.selectedVariable.getTag());

                // The false argument makes the dialog non-modal; the listener runs when one of its
                // buttons is pressed.
                this.descriptor = new DialogDescriptor(this.renameController.getComponent(),
                        NbBundle.getMessage(VariablesCloneable.class,
                                "VariablesTopComponent.renameTitle"), false,
                        (ActionEvent e
                        ) -> {
                            // Reads the field descriptor, which at that moment holds this rename
                            // dialog's descriptor unless another dialog was opened in between.
                            if (this.descriptor.getValue() == DialogDescriptor.OK_OPTION) {
                                // Changes the tag on the VARIABLE object itself, not on a copy.
                                this.selectedVariable.setTag(this.renameController.getComponent().getNewName());

                                // Takes a copy before the quiet clear so the entries survive it,
                                // then adds them back quietly and reloads to refresh the tabs with
                                // the new name.
                                List<VARIABLE> variables = new ArrayList<>(globalController.getVARIABLE());
                                globalController.quietlyClearVariableAll();
                                globalController.quietlyAddVariableAll(variables);

                                this.globalController.load();

                                // With ALL selected, each provider found under the resource node
                                // gets old and new names; with any other choice only this list
                                // changes.
                                if (this.renameController.getComponent().getSelected()
                                        == RenameVariablePanel.SELECTED_OPTION.ALL) {
                                    Collection<? extends RenameGlobalVariableProvider> providers = Resource.lookupResourceAll(
                                            globalController.getResource().getNodeDelegate(),
                                            RenameGlobalVariableProvider.class);

                                    for (RenameGlobalVariableProvider provider : providers) {
                                        provider.doRename(this.renameController.getComponent().getOldName(),
                                                this.renameController.getComponent().getNewName());
                                    }
                                }

                                // After a rename every recorded edit is discarded, so nothing done
                                // before it can be undone.
                                undoRedoManager.discardAllEdits();
                            }

                        }
                );
                this.renameController.addPropertyChangeListener((evt) -> {
                    this.descriptor.setValid(this.renameController.isValid());
                });
                // Starting validity, before the dialog appears; later changes come through the
                // listener above.
                this.descriptor.setValid(this.renameController.isValid());

                // Returns at once for a non-modal dialog; the result is handled in the callback.
                DialogDisplayer.getDefault().notify(this.descriptor);
            }
        });
    }

    /**
     * Takes only the first LocalVariables instance. The empty sentinel, or no activated window,
     * resets localController to EMPTY; any other instance replaces it. An empty result leaves
     * localController as it was.
     */
    @Override
    public void resultChanged(LookupEvent ev) {
        Collection<? extends LocalVariables> localInstances = localResult.allInstances();
        Iterator<? extends LocalVariables> localIterator = localInstances.iterator();
        TopComponent newTopComponent = TopComponent.getRegistry().getActivated();

        if (localIterator.hasNext()) {
            LocalVariables newLocalController = localIterator.next();

            if ((newLocalController == LocalVariables.EMPTY) || newTopComponent == null) {
                localController = LocalVariables.EMPTY;
            } else {
                if (newLocalController != localController) {
                    localController = newLocalController;
                }
            }
        }
    }

    /**
     * Dispatches on the property name; names not listed here are ignored. Tab and selection
     * changes recompute which actions are enabled, a popup request shows the context menu, an edit
     * request opens the editor, and a variable change reloads, reselects and records undo.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "PropChangedTab",
                    "PropSelectionChanged" -> {

                this.globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent((tabPanel) -> {
                    Object node = tabPanel.getSelectedNode();
                    EnumGroup group = tabPanel.getEnumGroup();

                    // System and parameter groups are read-only here: only filter stays enabled.
                    // Export IHM and search are not changed by this switch.
                    if (group == EnumGroup.GLOBAL_SYSTEM || group == EnumGroup.GLOBAL_PARAMETER) {
                        this.ADD_ACTION.setEnabled(false);
                        this.FILTER_ACTION.setEnabled(true);
                        this.EDIT_ACTION.setEnabled(false);
                        this.DELETE_ACTION.setEnabled(false);
                        this.RENAME_ACTION.setEnabled(false);
                        this.IMPORT_ACTION.setEnabled(false);
                        this.EXPORT_ACTION.setEnabled(false);
                        this.MOVE_DOWN_ACTION.setEnabled(false);
                        this.MOVE_UP_ACTION.setEnabled(false);
                    } else {
                        // With a VARIABLE row selected, edit needs the row to be in the writable
                        // list; delete, rename and moves also need it not to be a "NONE" slot row.
                        if (node instanceof VARIABLE variable) {
                            this.ADD_ACTION.setEnabled(true);
                            this.FILTER_ACTION.setEnabled(true);

                            boolean isWritable = this.globalController.getWritableVARIABLE().contains(variable);
                            this.EDIT_ACTION.setEnabled(isWritable);

                            boolean isFake = "NONE".equals(variable.getValue());
                            this.DELETE_ACTION.setEnabled(isWritable && !isFake);
                            this.RENAME_ACTION.setEnabled(isWritable && !isFake);

                            this.IMPORT_ACTION.setEnabled(true);
                            this.EXPORT_ACTION.setEnabled(true);

                            // Move limits come from the row's position in its group's list, e.g.
                            // in a list of 3, row 0 can only move down and row 2 only up.
                            List<VARIABLE> list = this.globalController.getVariablesList(group);
                            int rowIndex = list.indexOf(node);
                            this.MOVE_UP_ACTION.setEnabled(isWritable && !isFake && rowIndex > 0);
                            this.MOVE_DOWN_ACTION.setEnabled(isWritable && !isFake && rowIndex < list.size() - 1);
                        } else {
                            this.ADD_ACTION.setEnabled(true);
                            this.FILTER_ACTION.setEnabled(true);
                            this.EDIT_ACTION.setEnabled(false);
                            this.DELETE_ACTION.setEnabled(false);
                            this.RENAME_ACTION.setEnabled(false);
                            this.IMPORT_ACTION.setEnabled(true);
                            this.EXPORT_ACTION.setEnabled(true);
                            this.MOVE_DOWN_ACTION.setEnabled(false);
                            this.MOVE_UP_ACTION.setEnabled(false);
                        }
                    }
                });

            }
            // Builds a new menu each time from the shared actions, so each item shows its action's
            // current enabled state.
            case "PropShowPopup" -> {
                JPopupMenu menu = new JPopupMenu();
                JMenuItem item1 = new JMenuItem(this.ADD_ACTION);
                item1.setIcon(AddVariableAction.ADD_ICON);

                JMenuItem item2 = new JMenuItem(this.EDIT_ACTION);
                item2.setIcon(EditVariableAction.EDIT_ICON);

                JMenuItem item3 = new JMenuItem(this.DELETE_ACTION);
                item3.setIcon(RemoveVariableAction.DELETE_ICON);

                JMenuItem item4 = new JMenuItem(this.RENAME_ACTION);
                item4.setIcon(RenameVariableAction.RENAME_ICON);

                JMenuItem item5 = new JMenuItem(this.SEARCH_ACTION);
                item5.setIcon(SearchVariableAction.SEARCH_ICON);

                menu.add(item1);
                menu.add(item2);
                menu.add(item3);
                menu.addSeparator();
                menu.add(item4);
                menu.add(item5);

                // getMousePosition returns null when the pointer is outside the panel, so the menu
                // then opens at the panel's top-left corner.
                JPanel panel = this.globalController.getVariablesTabPanel();
                Point position = panel.getMousePosition();
                if (position == null) {
                    position = new Point(0, 0);
                }
                menu.show(panel, position.x, position.y);
            }

            // Edit requests from the panel are honoured only outside the system and parameter
            // groups, matching the disabled edit action there.
            case "PropEditVariable" -> {
                this.globalController.getVariablesTabPanel().getSelectedGroup().ifPresent((group) -> {
                    if (group != EnumGroup.GLOBAL_SYSTEM
                            && group != EnumGroup.GLOBAL_PARAMETER) {
                        editVariable();
                    }
                });

            }

            // The new value is cast unchecked to a list of VARIABLE. The last element in it is
            // reselected after the reload: its group string is turned into an EnumGroup by valueOf
            // (which throws for a name that is not a constant), that tab is selected, and the row
            // is picked by tag.
            case "PropVariableChanged" -> {
                List<VARIABLE> variables = (List<VARIABLE>) evt.getNewValue();
                if (!variables.isEmpty()) {
                    VARIABLE newSelectedVariable = variables.get(variables.size() - 1);
                    this.globalController.load();

                    globalController.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(
                            variables.get(variables.size() - 1).getGroup()))
                            .ifPresent((tabPanel) -> {
                                tabPanel.setVariableSelected(newSelectedVariable.getTag());
                            });
                }

                // Recorded whether or not the list was empty; a null edit from the controller
                // means nothing is added to the history.
                UndoableEdit undoRedo = this.globalController.getUndoRedo();
                if (undoRedo != null) {
                    undoRedoManager.undoableEditHappened(new UndoableEditEvent(this, undoRedo));
                }
            }
        }
    }

    /**
     * Jumps from a log entry to a variable: GROUP is required and selects the tab through
     * EnumGroup.valueOf, then the TAG value, when given, selects the row.
     */
    @Override
    public void link(Map<Log.Key, String> data) {
        if (!data.containsKey(Log.Key.GROUP)) {
            throw new IllegalArgumentException("GROUP key mandatory");
        }

        EnumGroup group = EnumGroup.valueOf(data.get(Log.Key.GROUP));
        this.globalController.getVariablesTabPanel().setSelectedGroup(group)
                .ifPresent((tabPanel) -> {
                    tabPanel.setVariableSelected(data.get(Log.Key.TAG));
                });
    }

    /**
     * The manager built in the constructor; null for the no-argument instance.
     */
    public UndoRedo getUndoRedo() {
        return this.undoRedoManager;
    }

    /**
     * Primary file path, so each data object gets its own ID; "" for the no-argument instance.
     */
    @Override
    protected String preferredID() {
        return (dataObject != null) ? dataObject.getPrimaryFile().getPath() : "";
    }

    /**
     * Needs a selected main resource from Resource.getSelectedMainResource(true); without one
     * nothing happens. The search form is prefilled with the selected row's tag, or "" when no
     * VARIABLE is selected.
     */
    @Override
    public void searchVariable() {
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource != null) {
            String selectedVariableName = this.globalController.getVariablesTabPanel().getSelectedTabPanel()
                    .map((tab) -> tab.getSelectedNode())
                    .filter((node) -> (node instanceof VARIABLE))
                    .map((node) -> ((VARIABLE) node).getTag())
                    .orElse("");

            // Controller is loaded with the resource before the name is set on its form.
            SearchConfigController controller = new SearchConfigController(false);
            controller.load(resource);
            controller.getComponent().setVariable(selectedVariableName);

            DialogDescriptor dialogDescriptor = new DialogDescriptor(controller.getComponent(),
                    NbBundle.getMessage(VariablesCloneable.class,
                            "SearchVariableAction.panel.name"));
            Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);

            // Only OK stores the form and starts a search; any other result drops it.
            if (result == DialogDescriptor.OK_OPTION) {
                controller.store();

                // Deferred with invokeLater so the search window is found, run, opened and brought
                // forward in a later event-dispatch task, after the current event finishes.
                SwingUtilities.invokeLater(() -> {
                    SearchTopComponent topComponent = (SearchTopComponent) WindowManager.getDefault().
                            findTopComponent("SearchTopComponent");

                    topComponent.search(controller);
                    topComponent.open();
                    topComponent.requestVisible();
                    topComponent.requestAttention(true);
                });
            }
        }
    }
}
