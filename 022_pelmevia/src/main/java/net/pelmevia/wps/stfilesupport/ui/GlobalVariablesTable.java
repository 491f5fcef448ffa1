/*
 * Shows a global-variables document of MIME type text/x-stv as one tab of a NetBeans multiview: a
 * tabbed variable table with a vertical toolbar of add, edit, delete, rename, export, import and
 * filter actions. The constructor takes the StvDataObject and its GlobalVariables controller from
 * the lookup and builds the actions before the toolbar, because each button is made from an
 * action. Opening the tab registers this panel as a property-change listener on the data object,
 * the controller, the tab panel and each tab present; closing removes them. Those events drive
 * toolbar enablement, the popup menu, editing and undo recording. Edits run through dialogs, and
 * on OK the result is written back through addVariableAll or replaceVariable; array elements and
 * struct members are merged into their parent's semicolon-separated initial values and comments.
 */
package net.pelmevia.wps.stfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stfilesupport.file.StvDataObject;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SearchTopComponent;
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

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.UndoRedo;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Registers this panel as the visual tab for text/x-stv files; the display name comes from the
 * LBL_VisualView bundle key, PERSISTENCE_NEVER keeps the tab out of saved window state, and
 * position orders it among the file's other multiview tabs.
 */
@MultiViewElement.Registration(
        displayName = "#LBL_VisualView",
        iconBase = "net/pelmevia/wps/stfilesupport/resources/icon_globe_16.png",
        mimeType = "text/x-stv",
        persistenceType = TopComponent.PERSISTENCE_NEVER,
        preferredID = "GlobalVariablesTable",
        position = 2000)
public class GlobalVariablesTable extends JPanel implements MultiViewElement,
        LookupListener,
        PropertyChangeListener,
        OutputLinkProvider,
        EditVariableProvider,
        AddVariableProvider,
        RenameVariableProvider,
        SearchVariableProvider {

    /**
     * Null when the lookup holds no StvDataObject. globalController is then null too, and no table
     * panel is added to the layout.
     */
    private StvDataObject dataObject;
    /**
     * Supplies the tabbed table panel, the variable lists, the writable subset and undo edits; the
     * delete, filter, import and export actions also hold this instance.
     */
    private GlobalVariables globalController;
    /**
     * Rebuilt on every add or ordinary edit. The validity listener attached in those methods reads
     * this field, so it must not be swapped while a dialog is open.
     */
    private GlobalVariablesEditController globalEditController;
    /**
     * Written only by resultChanged from the global action context; it becomes
     * LocalVariables.EMPTY when that empty instance arrives or when no TopComponent is active.
     */
    private LocalVariables localController;
    /**
     * Dialog controller for editing one array element or struct member whose value is "NONE";
     * rebuilt on each such edit.
     */
    private LocalVariablesEditController localEditController;
    /**
     * Created in componentOpened once the window system is ready, and detached and nulled in
     * componentClosed, so it stays null if the tab closes before that deferred task runs.
     */
    private Lookup.Result<LocalVariables> localResult;
    public static final String PROP_TAB_CHANGED = "PropChangedTopComponentTab";
    /**
     * Shared by the add, edit and rename dialogs. handleRenameConfirmation reads the value of
     * whatever descriptor this field holds when the rename dialog's button listener fires, so that
     * dialog depends on it still being current.
     */
    private DialogDescriptor descriptor;
    /**
     * Collects edits reported through PropVariableChanged, is emptied after a confirmed rename,
     * and is what getUndoRedo hands to the multiview host.
     */
    private UndoRedo.Manager undoRedoManager;
    /**
     * Resolved once, when the class loads, from the VariablesController bundle rather than this
     * class's own bundle.
     */
    public static final String SEARCH_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionSearchVariable");

    /**
     * Created in initializeActions before initComponents, because toolbar buttons and popup items
     * are built from these same instances; calling setEnabled on an action therefore updates every
     * button and menu item made from it.
     */
    private Action ADD_ACTION;
    private Action EDIT_ACTION;
    private Action DELETE_ACTION;
    private Action RENAME_ACTION;
    private Action FILTER_ACTION;
    private Action IMPORT_ACTION;
    private Action EXPORT_ACTION;
    private Action EXPORT_IHM_ACTION;
    private Action SEARCH_ACTION;
    /**
     * Set by setMultiViewCallback and used to reach the hosting TopComponent when its title has to
     * show the modified state.
     */
    private transient MultiViewElementCallback callback;

    /**
     * Toolbar buttons, each wrapping one of the actions above; their icon, text and tooltip are
     * set explicitly in initComponents after construction.
     */
    private JButton btnExportIHMVariables;

    private JButton btnExportVariables;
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
    private JToolBar jToolBar1;
    /**
     * Held as a field because the rename dialog is non-modal: the new name and the chosen scope
     * are read from it later, in handleRenameConfirmation.
     */
    private RenameVariableController renameController;
    /**
     * Variable being renamed. Its tag is overwritten in place when the rename is confirmed.
     */
    private VARIABLE selectedVariable;

    /**
     * Builds a panel with no data object: only the toolbar is laid out, and actions that take the
     * controller receive null.
     */
    public GlobalVariablesTable() {
        this(null);
    }

    /**
     * Order matters: actions must exist before initComponents wraps them in buttons, and
     * setupLayout needs the toolbar that initComponents creates. The key and action bindings run
     * last, once every action is set.
     */
    public GlobalVariablesTable(Lookup lkp) {
        // Both lookups are guarded, so a null lookup or a data object without a GlobalVariables
        // entry yields a panel with no table.
        dataObject = lkp != null ? lkp.lookup(StvDataObject.class) : null;
        globalController = dataObject != null ? dataObject.getLookup().lookup(GlobalVariables.class) : null;

        initializeActions();
        initComponents();
        setupLayout();

        // Only a found controller is loaded; its resource name is added to the tooltip, giving the
        // hint text followed by " (name) ".
        if (globalController != null) {
            globalController.load();
            setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "HINT_VariablesTopComponent")
                    .concat(" (")
                    .concat(globalController.getResource().getName())
                    .concat(") "));
        }

        // At this point no listener has been registered on the controller, so the load above
        // produces no undo entries.
        undoRedoManager = new UndoRedo.Manager();
        setupKeyBindings();
        setupActionBindings();
    }

    /**
     * Add, edit, rename and search get this panel as their provider and call back into
     * addVariable, editVariable, renameVariable and searchVariable. The other actions take
     * globalController directly, and so receive null when no controller was found.
     */
    private void initializeActions() {
        ADD_ACTION = new AddVariableAction(GlobalVariablesTable.this);
        EDIT_ACTION = new EditVariableAction(GlobalVariablesTable.this);
        DELETE_ACTION = new RemoveVariableAction(globalController);
        RENAME_ACTION = new RenameVariableAction(GlobalVariablesTable.this);
        FILTER_ACTION = new FilterVariableAction(globalController);
        IMPORT_ACTION = new ImportVariableAction(globalController);
        EXPORT_ACTION = new ExportVariableAction(globalController);
        EXPORT_IHM_ACTION = new ExportIHMVariableAction(globalController);
        SEARCH_ACTION = new SearchVariableAction(GlobalVariablesTable.this);
    }

    /**
     * The toolbar goes on the leading edge and the controller's tab panel fills the centre; the
     * tab name uses the same label key as the registration's displayName.
     */
    private void setupLayout() {
        setLayout(new BorderLayout());
        add(jToolBar1, BorderLayout.BEFORE_LINE_BEGINS);
        if (globalController != null) {
            add(globalController.getVariablesTabPanel(), BorderLayout.CENTER);
        }
        setName(Bundle.LBL_VisualView());
    }

    /**
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keystrokes work while focus is anywhere
     * inside the table. Only edit, add, rename and delete get keystrokes; each name is resolved
     * through the action map filled in setupActionBindings.
     */
    private void setupKeyBindings() {
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(EditVariableAction.EDIT_ACTION_KEYSTROKE, EditVariableAction.EDIT_ACTION_NAME);
        inputMap.put(AddVariableAction.ADD_ACTION_KEYSTROKE, AddVariableAction.ADD_ACTION_NAME);
        inputMap.put(RenameVariableAction.RENAME_ACTION_KEYSTROKE, RenameVariableAction.RENAME_ACTION_NAME);
        inputMap.put(RemoveVariableAction.DELETE_ACTION_KEYSTROKE, RemoveVariableAction.DELETE_ACTION_NAME);
    }

    /**
     * Import and the two exports are placed in the action map under their names but have no
     * keystroke. Filter and search are not placed in it.
     */
    private void setupActionBindings() {
        ActionMap actionMap = getActionMap();
        actionMap.put(EditVariableAction.EDIT_ACTION_NAME, EDIT_ACTION);
        actionMap.put(AddVariableAction.ADD_ACTION_NAME, ADD_ACTION);
        actionMap.put(RenameVariableAction.RENAME_ACTION_NAME, RENAME_ACTION);
        actionMap.put(RemoveVariableAction.DELETE_ACTION_NAME, DELETE_ACTION);
        actionMap.put(ImportVariableAction.IMPORT_ACTION_NAME, IMPORT_ACTION);
        actionMap.put(ExportVariableAction.EXPORT_ACTION_NAME, EXPORT_ACTION);
        actionMap.put(ExportIHMVariableAction.EXPORT_IHM_ACTION_NAME, EXPORT_IHM_ACTION);

        // Inicialmente habilitar ações básicas
        ADD_ACTION.setEnabled(true);
        // Filter, import and export start enabled only if the selected tab has at least one row; a
        // tab with 0 rows disables all three, and with no tab selected they keep their default
        // state.
        if (globalController != null) {
            globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent(t -> {
                boolean enable = t.getRowCount() >= 1;
                FILTER_ACTION.setEnabled(enable);
                IMPORT_ACTION.setEnabled(enable);
                EXPORT_ACTION.setEnabled(enable);
            });
        }

    }

    /**
     * Every button gets the same 22x22 setup. setFocusable(false) leaves keyboard focus in the
     * table when a button is clicked, so the ancestor key bindings stay active.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jToolBar1 = new JToolBar();
        jButton1 = new JButton(ADD_ACTION);
        jButton2 = new JButton(EDIT_ACTION);
        jButton3 = new JButton(DELETE_ACTION);
        jSeparator2 = new JToolBar.Separator();
        jButton5 = new JButton(RENAME_ACTION);
        jSeparator1 = new JToolBar.Separator();
        btnExportVariables = new JButton(EXPORT_ACTION);
        btnExportIHMVariables = new JButton(EXPORT_IHM_ACTION);
        btnImportVariables = new JButton(IMPORT_ACTION);
        jSeparator3 = new JToolBar.Separator();
        btnFilterVariables = new JButton(FILTER_ACTION);

        // A fixed, vertical toolbar; rollover only highlights the button under the pointer.
        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(JToolBar.VERTICAL);
        jToolBar1.setRollover(true);
        jToolBar1.setMaximumSize(new Dimension(65535, 65535));
        jToolBar1.setMinimumSize(new Dimension(24, 100));
        jToolBar1.setPreferredSize(new Dimension(24, 100));

        jButton1.setIcon(AddVariableAction.ADD_ICON);

        // Mnemonics.setLocalizedText sets both the label and its mnemonic from the bundle string.
        org.openide.awt.Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.jButton1.text"));
        jButton1.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.addToolTip"));
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMaximumSize(new Dimension(22, 22));
        jButton1.setMinimumSize(new Dimension(22, 22));
        jButton1.setPreferredSize(new Dimension(22, 22));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton1);

        jButton2.setIcon(EditVariableAction.EDIT_ICON);

        org.openide.awt.Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.jButton2.text"));
        jButton2.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.editToolTip"));
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setMaximumSize(new Dimension(22, 22));
        jButton2.setMinimumSize(new Dimension(22, 22));
        jButton2.setPreferredSize(new Dimension(22, 22));
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton2);

        jButton3.setIcon(RemoveVariableAction.DELETE_ICON);

        org.openide.awt.Mnemonics.setLocalizedText(jButton3, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.jButton3.text"));
        jButton3.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.removeToolTip"));
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setMaximumSize(new Dimension(22, 22));
        jButton3.setMinimumSize(new Dimension(22, 22));
        jButton3.setPreferredSize(new Dimension(22, 22));
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton3);

        jButton5.setIcon(RenameVariableAction.RENAME_ICON);

        org.openide.awt.Mnemonics.setLocalizedText(jButton5, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.jButton5.text"));
        jButton5.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.renameToolTip"));
        jButton5.setFocusable(false);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setMaximumSize(new Dimension(22, 22));
        jButton5.setMinimumSize(new Dimension(22, 22));
        jButton5.setPreferredSize(new Dimension(22, 22));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton5);
        jToolBar1.add(jSeparator1);
        btnExportVariables.setIcon(ExportVariableAction.EXPORT_ICON);

        org.openide.awt.Mnemonics.setLocalizedText(btnExportVariables, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.btnExportVariables.text"));
        btnExportVariables.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.btnExportVariables.toolTipText"));
        btnExportVariables.setFocusable(false);
        btnExportVariables.setHorizontalTextPosition(SwingConstants.CENTER);
        btnExportVariables.setMaximumSize(new Dimension(22, 22));
        btnExportVariables.setMinimumSize(new Dimension(22, 22));
        btnExportVariables.setPreferredSize(new Dimension(22, 22));
        btnExportVariables.setVerticalTextPosition(SwingConstants.BOTTOM);

        jToolBar1.add(btnExportVariables);
        btnExportIHMVariables.setIcon(ExportIHMVariableAction.EXPORT_IHM_ICON);

        // The IHM export button shows no text, and its tooltip is the action-name constant rather
        // than a bundle entry as for the other buttons.
        btnExportIHMVariables.setText("");
        btnExportIHMVariables.setToolTipText(ExportIHMVariableAction.EXPORT_IHM_ACTION_NAME);
        btnExportIHMVariables.setFocusable(false);
        btnExportIHMVariables.setHorizontalTextPosition(SwingConstants.CENTER);
        btnExportIHMVariables.setMaximumSize(new Dimension(22, 22));
        btnExportIHMVariables.setMinimumSize(new Dimension(22, 22));
        btnExportIHMVariables.setPreferredSize(new Dimension(22, 22));
        btnExportIHMVariables.setVerticalTextPosition(SwingConstants.BOTTOM);

        jToolBar1.add(btnExportIHMVariables);
        btnImportVariables.setIcon(ImportVariableAction.IMPORT_ICON);

        org.openide.awt.Mnemonics.setLocalizedText(btnImportVariables, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.btnImportVariables.text"));
        btnImportVariables.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.btnImportVariables.toolTipText"));
        btnImportVariables.setFocusable(false);
        btnImportVariables.setHorizontalTextPosition(SwingConstants.CENTER);
        btnImportVariables.setMaximumSize(new Dimension(22, 22));
        btnImportVariables.setMinimumSize(new Dimension(22, 22));
        btnImportVariables.setPreferredSize(new Dimension(22, 22));
        btnImportVariables.setVerticalTextPosition(SwingConstants.BOTTOM);

        jToolBar1.add(btnImportVariables);
        jToolBar1.add(jSeparator3);
        btnFilterVariables.setIcon(FilterVariableAction.FILTER_ICON);

        org.openide.awt.Mnemonics.setLocalizedText(btnFilterVariables, NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.btnFilterVariables.text"));
        btnFilterVariables.setToolTipText(NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.btnFilterVariables.toolTipText"));
        btnFilterVariables.setFocusable(false);
        btnFilterVariables.setHorizontalTextPosition(SwingConstants.CENTER);
        btnFilterVariables.setMaximumSize(new Dimension(22, 22));
        btnFilterVariables.setMinimumSize(new Dimension(22, 22));
        btnFilterVariables.setPreferredSize(new Dimension(22, 22));
        btnFilterVariables.setVerticalTextPosition(SwingConstants.BOTTOM);

        jToolBar1.add(btnFilterVariables);
    }

    /**
     * The data-object listener is added at once, so title refreshes begin immediately; the initial
     * variable write is queued on the event thread, and the controller and tab listeners wait
     * until the window system reports the UI ready.
     */
    @Override
    public void componentOpened() {
        if (dataObject != null) {
            dataObject.addPropertyChangeListener(this);
        }
        if (globalController != null) {
            SwingUtilities.invokeLater(() -> {
                // globalController is only non-null when dataObject was found, so dataObject is
                // set here. The primary file name picks the list to write: "System" writes the
                // initial-value list, "Parameters" the parameter list, and any other file writes
                // nothing.
                switch (dataObject.getPrimaryFile().getName()) {
                    case "System" -> {
                        StEditorUtils.writeAllVariables(globalController, globalController.getInitialvalueVARIABLE());
                    }
                    case "Parameters" -> {
                        StEditorUtils.writeAllVariables(globalController, globalController.getParameterVARIABLE());
                    }
                    default -> {
                    }
                }

            });
            WindowManager.getDefault().invokeWhenUIReady(() -> {
                globalController.addPropertyChangeListener(this);
                globalController.getVariablesTabPanel().addPropertyChangeListener(this);
                // Listeners go only on the tabs present at this moment; a tab created later
                // receives none from this loop.
                for (int i = 0; i < globalController.getVariablesTabPanel().getTabCount(); i++) {
                    globalController.getVariablesTabPanel().getTabPanel(i)
                            .ifPresent(t -> t.addPropertyChangeListener(this));
                }
                // Tracks LocalVariables in the global action context, so resultChanged fires
                // whenever the activated node's context changes.
                localResult = Utilities.actionsGlobalContext().lookupResult(LocalVariables.class);
                localResult.addLookupListener(this);
            });

        }
    }

    /**
     * Removes everything componentOpened added. The localResult null check covers a tab that
     * closes before the deferred registration has run.
     */
    @Override
    public void componentClosed() {
        if (dataObject != null) {
            dataObject.removePropertyChangeListener(this);
        }
        if (globalController != null) {
            globalController.removePropertyChangeListener(this);
            globalController.getVariablesTabPanel().removePropertyChangeListener(this);
            for (int i = 0; i < globalController.getVariablesTabPanel().getTabCount(); i++) {
                globalController.getVariablesTabPanel().getTabPanel(i)
                        .ifPresent(t -> t.removePropertyChangeListener(this));
            }
            if (localResult != null) {
                localResult.removeLookupListener(this);
                localResult = null;
            }
        }
    }

    /**
     * Reloads and then loads the controller every time the tab becomes visible, so the table
     * reflects changes made while another tab was showing.
     */
    @Override
    public void componentShowing() {
        if (globalController != null) {
            globalController.reloadVariables();
            globalController.load();
        }
    }

    @Override
    public void componentHidden() {
    }

    @Override
    public void componentActivated() {
    }

    @Override
    public void componentDeactivated() {
    }

    /**
     * Does nothing unless a group is selected. The dialog is preset to that group and limited to
     * the editable groups; on OK the input is stored into a fresh VARIABLE and added as a
     * one-element list. globalController is dereferenced without a null check.
     */
    @Override
    public void addVariable() {
        globalController.getVariablesTabPanel().getSelectedGroup().ifPresent((EnumGroup group) -> {
            globalEditController = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, globalController, false)
                    .enumGroups(globalController.getEditableEnumGroups())
                    .group(group)
                    .build();
            descriptor = new DialogDescriptor(
                    globalEditController.getComponent(),
                    NbBundle.getMessage(VariablesController.class, "GlobalVariablesEditController.title"));
            // Re-evaluates validity on each change the controller reports, so the dialog's OK
            // button follows the input as it is typed.
            globalEditController.addPropertyChangeListener((PropertyChangeEvent evt) -> descriptor.setValid(globalEditController.isValid()));
            // Sets the initial validity before the dialog opens, since no change event has fired
            // yet.
            descriptor.setValid(globalEditController.isValid());

            // DialogDescriptor(component, title) is modal, so notify blocks until the dialog
            // closes and returns the chosen option.
            Object value = DialogDisplayer.getDefault().notify(descriptor);
            if (value == DialogDescriptor.OK_OPTION) {
                VARIABLE newVariable = new VARIABLE();
                globalEditController.store(newVariable);
                globalController.addVariableAll(Collections.singletonList(newVariable));
            }
        });
    }

    /**
     * Acts only when the selected node is a VARIABLE. A value of "NONE" marks an array element or
     * struct member, which is edited through a local-variable dialog and merged into its parent;
     * any other variable is edited directly.
     */
    @Override
    public void editVariable() {
        globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPane -> {
            Object node = tabPane.getSelectedNode();
            if (node instanceof VARIABLE) {
                VARIABLE variable = (VARIABLE) node;
                // Same "NONE" marker that updateToolbarForVariable uses to keep delete and rename
                // disabled.
                if ("NONE".equals(variable.getValue())) {
                    // The parent is looked up by the member's own tag; its group seeds the dialog.
                    VARIABLE parent = globalController.getSearch().byName(variable.getTag());
                    String comment = variable.getVariableText().getText();
                    localEditController = new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, globalController)
                            .group(parent.getGroup())
                            .name(variable.getTag())
                            .datatype(variable.getDatatype())
                            .comment(comment)
                            .initialValue(variable.getInitialvalue())
                            .size(variable.getSize())
                            .build();
                    // Size and datatype belong to the parent declaration, so the member dialog
                    // locks both.
                    localEditController.getComponent().setVariableSizeEditable(false);
                    localEditController.getComponent().setDatatypeEnabled(false);
                    descriptor = new DialogDescriptor(
                            localEditController.getComponent(),
                            NbBundle.getMessage(VariablesController.class, "GlobalVariablesEditController.title"));
                    localEditController.addPropertyChangeListener((PropertyChangeEvent evt) -> descriptor.setValid(localEditController.isValid()));
                    descriptor.setValid(localEditController.isValid());
                    Object value = DialogDisplayer.getDefault().notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        // create() builds the edited member from the dialog; only its initial
                        // value, comment and tag are used below.
                        VARIABLE newVariable = localEditController.create();
                        // The parent is copied field by field instead of being changed in place,
                        // so replaceVariable gets the original and the new object as distinct
                        // instances.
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
                        // The struct path runs only when the instance flag is both set and true;
                        // otherwise the parent is treated as an array.
                        if (newParent.isSetVarInstance() && newParent.isVarInstance()) {
                            IecStruct iecStruct = globalController.getIecStruct(newParent.getDatatype());

                            updateVariableInstanceValues(newParent, newVariable, iecStruct);
                        } else {
                            updateVariableArrayValues(newParent, newVariable);
                        }
                        // The rebuilt parent replaces the stored one; the member itself is never
                        // stored separately.
                        globalController.replaceVariable(parent, newParent);
                    }
                } else {
                    String comment = variable.getVariableText().getText();
                    // A null or blank initial value is shown as "0"; for example "  " is blank and
                    // becomes "0", while "5" is kept.
                    globalEditController = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.EDIT, globalController, false)
                            .enumGroups(globalController.getEditableEnumGroups())
                            .group(variable.getGroup())
                            .name(variable.getTag())
                            .at(variable.getAt())
                            .address(variable.getAddress())
                            .bit(variable.getBit())
                            .datatype(variable.getDatatype())
                            .comment(comment)
                            .initialValue((variable.getInitialvalue() != null) && !variable.getInitialvalue().isBlank() ? variable.getInitialvalue() : "0")
                            .size(variable.getSize())
                            .build();
                    descriptor = new DialogDescriptor(
                            globalEditController.getComponent(),
                            NbBundle.getMessage(VariablesController.class, "GlobalVariablesEditController.title"));
                    globalEditController.addPropertyChangeListener((PropertyChangeEvent evt) -> descriptor.setValid(globalEditController.isValid()));
                    descriptor.setValid(globalEditController.isValid());
                    Object result = DialogDisplayer.getDefault().notify(descriptor);
                    if (result == DialogDescriptor.OK_OPTION) {
                        // Copy-constructs from the selected variable before store, so the original
                        // stays unchanged and replaceVariable can find it.
                        VARIABLE newVariable = new VARIABLE(variable);
                        globalEditController.store(newVariable);
                        globalController.replaceVariable(variable, newVariable);
                    }
                }
            }
        });
    }

    /**
     * Unlike add and edit, this dialog is non-modal and its result is handled by a button
     * listener, which is why the variable and controller are kept in fields.
     */
    @Override
    public void renameVariable() {
        globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPane -> {
            Object node = tabPane.getSelectedNode();
            if (node instanceof VARIABLE) {
                VARIABLE variable = (VARIABLE) node;
                selectedVariable = variable;
                renameController = new RenameVariableController();
                renameController.load(globalController, selectedVariable.getTag());
                // The lambda reads selectedVariable's tag only when a button fires. That is still
                // the old name, because handleRenameConfirmation changes the tag only after
                // receiving it as oldName.
                descriptor = new DialogDescriptor(
                        renameController.getComponent(),
                        NbBundle.getMessage(GlobalVariablesTable.class, "VariablesTopComponent.renameTitle"),
                        false,
                        (ActionEvent e) -> handleRenameConfirmation(selectedVariable.getTag()));
                renameController.addPropertyChangeListener((PropertyChangeEvent evt) -> descriptor.setValid(renameController.isValid()));
                descriptor.setValid(renameController.isValid());
                DialogDisplayer.getDefault().notify(descriptor);
            }
        });
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Only the first instance is used; an empty result leaves localController unchanged.
        Collection<? extends LocalVariables> localInstances = localResult.allInstances();
        Iterator<? extends LocalVariables> localIterator = localInstances.iterator();
        TopComponent newTopComponent = TopComponent.getRegistry().getActivated();
        if (localIterator.hasNext()) {
            LocalVariables newLocalController = localIterator.next();
            // An empty controller, or no activated TopComponent, resets to EMPTY even when a real
            // controller is present.
            if (newLocalController == LocalVariables.EMPTY || newTopComponent == null) {
                localController = LocalVariables.EMPTY;
            } else {
                if (newLocalController != localController) {
                    localController = newLocalController;
                }
            }
        }
    }

    /**
     * Handles events from the data object, the controller, the tab panel and each tab, all
     * dispatched by property name; unknown names are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt
    ) {
        switch (evt.getPropertyName()) {
            case "modified" -> {
                updateDisplayNameManually();
            }
            // Tab switches and selection changes recompute enablement: the system and parameter
            // groups allow only filter, a selected VARIABLE is checked for writability, and
            // anything else gets the basic set.
            case "PropChangedTab", "PropSelectionChanged" -> {
                globalController.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPanel -> {
                    Object node = tabPanel.getSelectedNode();
                    EnumGroup group = tabPanel.getEnumGroup();
                    if (group == EnumGroup.GLOBAL_SYSTEM || group == EnumGroup.GLOBAL_PARAMETER) {
                        disableAllActionsExceptFilter();
                    } else if (node instanceof VARIABLE) {
                        updateToolbarForVariable((VARIABLE) node, group);
                    } else {
                        enableBasicActions();
                    }
                });
            }
            case "PropShowPopup" -> {
                showPopupMenu();
            }
            // Edit requests from the table are dropped for the system and parameter groups,
            // matching the disabled edit action there.
            case "PropEditVariable" -> {
                globalController.getVariablesTabPanel().getSelectedGroup().ifPresent(group -> {
                    if (group != EnumGroup.GLOBAL_SYSTEM && group != EnumGroup.GLOBAL_PARAMETER) {
                        editVariable();
                    }
                });
            }
            // The new value is cast to a List of VARIABLE without a check, so it must be a
            // non-null list of VARIABLE. After a reload, the tab for the last variable's group is
            // selected and that variable is highlighted.
            case "PropVariableChanged" -> {
                List<VARIABLE> variables = (List<VARIABLE>) evt.getNewValue();
                if (!variables.isEmpty()) {
                    // The last element is chosen; for a list of 3 that is index 2. Its group
                    // string must name an EnumGroup constant, or valueOf throws.
                    VARIABLE newSelectedVariable = variables.get(variables.size() - 1);
                    globalController.load();
                    globalController.getVariablesTabPanel().setSelectedGroup(EnumGroup.valueOf(newSelectedVariable.getGroup())).ifPresent(t -> t.setVariableSelected(newSelectedVariable.getTag()));
                } else {
                    globalController.load();

                }
                // Any edit the controller hands back is recorded in this panel's manager, so the
                // host's undo and redo apply to it; a null edit records nothing.
                UndoableEdit undoRedo = globalController.getUndoRedo();
                if (undoRedo != null) {
                    undoRedoManager.undoableEditHappened(new UndoableEditEvent(this, undoRedo));
                }
            }
            default -> {
                //do nothing
            }
        }
    }

    /**
     * Opens the tab for a logged group and selects the logged tag. A map without GROUP is rejected
     * with an exception; a missing TAG is passed on as null.
     */
    @Override
    public void link(Map<Log.Key, String> data) {
        if (!data.containsKey(Log.Key.GROUP)) {
            throw new IllegalArgumentException("GROUP key mandatory");
        }
        EnumGroup group = EnumGroup.valueOf(data.get(Log.Key.GROUP));

        globalController.getVariablesTabPanel().setSelectedGroup(group).ifPresent(t -> t.setVariableSelected(data.get(Log.Key.TAG)));
    }

    @Override
    public void searchVariable() {
        // With no selected main resource the search dialog is not shown at all.
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource != null) {
            // Prefills the search with the selected variable's tag, or "" when nothing or a
            // non-variable node is selected.
            String selectedVariableName = globalController.getVariablesTabPanel().getSelectedTabPanel()
                    .map(tab -> tab.getSelectedNode())
                    .filter(node -> node instanceof VARIABLE)
                    .map(node -> ((VARIABLE) node).getTag())
                    .orElse("");
            // The local name descriptor shadows the field, so the search dialog does not disturb a
            // pending rename dialog.
            SearchConfigController controller = new SearchConfigController(false);
            controller.load(resource);
            controller.getComponent().setVariable(selectedVariableName);
            DialogDescriptor descriptor = new DialogDescriptor(
                    controller.getComponent(),
                    NbBundle.getMessage(GlobalVariablesTable.class, "SearchVariableAction.panel.name"));
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            if (result == DialogDescriptor.OK_OPTION) {
                controller.store();
                // The search window is found by its ID "SearchTopComponent" and cast. Running,
                // opening and focusing it is queued after this dialog has fully closed.
                SwingUtilities.invokeLater(() -> {
                    SearchTopComponent topComponent = (SearchTopComponent) WindowManager.getDefault().findTopComponent(
                            "SearchTopComponent");
                    topComponent.search(controller);
                    topComponent.open();
                    topComponent.requestVisible();
                    topComponent.requestAttention(true);
                });
            }
        }
    }

    @Override
    public JComponent getVisualRepresentation() {
        return this;
    }

    /**
     * Returns a new empty panel on each call, so this element adds nothing to the multiview
     * toolbar.
     */
    @Override
    public JComponent getToolbarRepresentation() {
        return new JPanel();
    }

    /**
     * Picks the tab icon from the primary file name ("IOs", "System", "Parameters", or the globe
     * icon for others) and shows the data object name in bold HTML while it is modified; a
     * modified object named X gets "<html><b>X</b></html>".
     */
    @Override
    public void setMultiViewCallback(MultiViewElementCallback callback) {
        this.callback = callback; // Armazena o callback

        if (callback != null && dataObject != null) {
            TopComponent tc = callback.getTopComponent();
            if (tc != null) {
                String name;
                switch (dataObject.getPrimaryFile().getName()) {
                    case "IOs" ->
                        name = "net/pelmevia/wps/stfilesupport/resources/icon_force_16.png";
                    case "System" ->
                        name = "net/pelmevia/wps/stfilesupport/resources/icon_cog_mixed_16.png";
                    case "Parameters" ->
                        name = "net/pelmevia/wps/stfilesupport/resources/icon_table_16.png";
                    default ->
                        name = "net/pelmevia/wps/stfilesupport/resources/icon_globe_16.png";
                }
                tc.setIcon(ImageUtilities.loadImage(name));
                tc.setDisplayName(dataObject.getName());
                tc.setHtmlDisplayName(
                        dataObject.isModified() ? "<html><b>" + dataObject.getName() + "</b></html>"
                        : dataObject.getName()
                );
            }
        }
    }

    /**
     * Queued on the event thread and re-checks the callback and its TopComponent there, since
     * either may be unset by the time it runs.
     */
    private void updateDisplayNameManually() {
        SwingUtilities.invokeLater(() -> {
            if (dataObject != null && callback != null && callback.getTopComponent() != null) {
                String name = dataObject.getName();

                callback.getTopComponent()
                        .setHtmlDisplayName(dataObject.isModified() ? "<html><b>" + name + "</b></html>" : name);
                callback.getTopComponent().setDisplayName(dataObject.getName());
            }
        });
    }

    /**
     * Always allows closing; this element asks nothing before the tab closes.
     */
    @Override
    public CloseOperationState canCloseElement() {
        return CloseOperationState.STATE_OK;
    }

    /**
     * Exposes the data object's lookup, so its GlobalVariables controller is visible in the global
     * context while this tab is active.
     */
    @Override
    public Lookup getLookup() {
        return dataObject != null ? dataObject.getLookup() : Lookup.EMPTY;
    }

    @Override
    public UndoRedo getUndoRedo() {
        return undoRedoManager;
    }

    /**
     * Contributes no actions of its own to the tab's context menu.
     */
    @Override
    public Action[] getActions() {
        return new Action[0];
    }

    /**
     * Writes one edited struct member back into its parent: existing member values and comments
     * are parsed from the parent, the edited member's entry is replaced, and both strings are
     * rebuilt in full member order.
     */
    private void updateVariableInstanceValues(VARIABLE parent, VARIABLE edited, IecStruct iecStruct) {
        // Raw member arguments are kept for datatype lookup in serializeNamedStructInit; the
        // normalized forms serve as map keys and output names.
        List<String> iecArgsRaw = VariableUtils.getIECArgList(iecStruct);

        // Keys canônicas usadas para Map e também na serialização explícita
        List<String> memberKeys = new ArrayList<>(iecArgsRaw.size());
        for (String raw : iecArgsRaw) {
            memberKeys.add(VariableUtils.normalizeIecArg(raw));
        }

        Map<String, String> initMap = VariableUtils.parseStructField(parent.getInitialvalue(), memberKeys);
        Map<String, String> commentMap = VariableUtils.parseStructField(parent.getVariableText().getText(), memberKeys);

        // Reduces the member's full tag to its own name relative to the parent, then normalizes it
        // like the other keys.
        String memberKey = extractMemberKey(parent.getTag(), edited.getTag());
        memberKey = VariableUtils.normalizeIecArg(memberKey);

        // Writes and lookups both upper-case with Locale.ROOT, so keys match whatever their case
        // and the user's locale has no effect on the case rules.
        String memberKeyUpper = memberKey.toUpperCase(Locale.ROOT);
        initMap.put(memberKeyUpper, edited.getInitialvalue());
        commentMap.put(memberKeyUpper, edited.getVariableText().getText());

        // Regra: quando a tag tem "." -> STRUCT sempre serializa nomeado:
        //        "A:=1;B:=2" / "X:=''" e com comentário também
        parent.setInitialvalue(serializeNamedStructInit(iecStruct, iecArgsRaw, initMap));
        // Comments are rebuilt in the same named form, with an empty text for members that have
        // none.
        parent.getVariableText().setText(serializeNamedPairs(memberKeys, commentMap));
    }

    // -------------------- helpers --------------------
    private static String extractMemberKey(String parentTag, String fullTag) {
        // Strips the parent prefix: parent "S" with full tag "S.B" gives "B", while "T.B" does not
        // start with "S." and is returned unchanged; if either tag is null, the full tag is
        // returned as is.
        if (parentTag == null || fullTag == null) {
            return fullTag;
        }
        String prefix = parentTag + ".";
        return fullTag.startsWith(prefix) ? fullTag.substring(prefix.length()) : fullTag;
    }

    /**
     * Joins each key with its value as key:=value, separated by ';', in list order. Keys [A, B]
     * with only A mapped to c1 give "A:=c1;B:="; an empty key list gives "".
     */
    private static String serializeNamedPairs(List<String> memberKeys, Map<String, String> valuesByUpperKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < memberKeys.size(); i++) {
            String key = memberKeys.get(i);
            String v = valuesByUpperKey.get(key.toUpperCase(Locale.ROOT));
            if (v == null) {
                v = "";
            }
            if (i > 0) {
                sb.append(';');
            }
            sb.append(key).append(":=").append(v);
        }
        return sb.toString();
    }

    /**
     * Like serializeNamedPairs, but it fills missing or empty values with a default by datatype.
     * Members A of a numeric type and B of type STRING, with no values, give "A:=0;B:=''".
     */
    private static String serializeNamedStructInit(IecStruct iecStruct, List<String> iecArgsRaw, Map<String, String> valuesByUpperKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iecArgsRaw.size(); i++) {
            String raw = iecArgsRaw.get(i);
            String key = VariableUtils.normalizeIecArg(raw);
            // The datatype is looked up by the raw argument, not by the normalized key used in the
            // output.
            String datatype = iecStruct.getMemberDataType(raw);

            String v = valuesByUpperKey.get(key.toUpperCase(Locale.ROOT));

            // Valor padrão conforme o tipo (string vs numérico)
            if (v == null || v.isEmpty()) {
                // STRING members default to the empty IEC string literal ''; every other datatype
                // defaults to "0".
                v = datatype.equals(Iec61131Constants.DATATYPES.STRING.toString()) ? "''" : "0";
            }

            if (i > 0) {
                sb.append(';');
            }
            sb.append(key).append(":=").append(v);
        }
        return sb.toString();
    }

    /**
     * Rebuilds an array parent's semicolon lists with one element replaced. Size "3", initial
     * "5;;7", comments "a", edited index 1 with value "9" and comment "x" gives "5;9;7" and
     * "a;x;".
     */
    private void updateVariableArrayValues(VARIABLE parent, VARIABLE edited) {
        // String.split drops trailing empty strings, so "5;6;;" yields only two entries; the loop
        // below pads the missing ones with "0" or "".
        String[] initialValues = parent.getInitialvalue().split(";");
        String[] comments = parent.getVariableText().getText().split(";");
        // The size must parse as an integer, otherwise NumberFormatException is thrown; a size of
        // 0 leaves both strings empty.
        int arraySize = Integer.parseInt(parent.getSize());
        // If the index falls outside 0 to size minus one, no element is replaced and the lists are
        // only normalized.
        int editedIndex = VariableUtils.getVariableArrayIndex(edited.getTag());
        String newInitValue = edited.getInitialvalue();
        String newVarComment = edited.getVariableText().getText();
        StringBuilder newInitialValue = new StringBuilder();
        StringBuilder newComment = new StringBuilder();
        for (int i = 0; i < arraySize; i++) {
            if (i == editedIndex) {
                newInitialValue.append(newInitValue);
                newComment.append(newVarComment);
            } else {
                // Missing or empty initial values become "0", and missing comments become "", so
                // the output always has exactly arraySize entries.
                newInitialValue.append((initialValues.length - 1) >= i && !initialValues[i].isEmpty() ? initialValues[i] : "0");
                newComment.append((comments.length - 1) >= i && !comments[i].isEmpty() ? comments[i] : "");
            }
            // Separators go between entries only, so size 3 yields exactly two ';' in each string.
            if (i < (arraySize - 1)) {
                newInitialValue.append(";");
                newComment.append(";");
            }
        }
        parent.setInitialvalue(newInitialValue.toString());
        parent.getVariableText().setText(newComment.toString());
    }

    /**
     * Runs for any button of the rename dialog and acts only on OK. The selected variable's tag is
     * changed in place, the controller's list is re-added quietly and loaded, and then the rename
     * is applied.
     */
    private void handleRenameConfirmation(String oldName) {
        if (descriptor.getValue() == DialogDescriptor.OK_OPTION) {
            String newName = renameController.getComponent().getNewName();
            selectedVariable.setTag(newName);
            // The copy is taken before the quiet clear, so the re-add does not depend on the list
            // the controller returns.
            List<VARIABLE> variables = new ArrayList<>(globalController.getVARIABLE());
            globalController.quietlyClearVariableAll();
            globalController.quietlyAddVariableAll(variables);
            globalController.load();
            // renameVariable receives both names after the reload, once the stored variable
            // already carries the new tag.
            globalController.renameVariable(oldName, newName);

            // With the ALL option, each RenameGlobalVariableProvider found under the resource's
            // node also renames the variable, using the old and new names as read from the rename
            // panel.
            if (renameController.getComponent().getSelected() == RenameVariablePanel.SELECTED_OPTION.ALL) {
                Collection<? extends RenameGlobalVariableProvider> providers = Resource.lookupResourceAll(
                        globalController.getResource().getNodeDelegate(),
                        RenameGlobalVariableProvider.class);
                for (RenameGlobalVariableProvider provider : providers) {
                    provider.doRename(
                            renameController.getComponent().getOldName(),
                            renameController.getComponent().getNewName());
                }
            }
            // Discards all recorded edits, so undo cannot step back across the rename.
            undoRedoManager.discardAllEdits();
        }
    }

    /**
     * A tag with '.' is a struct member and is writable when the part before the first '.' is a
     * writable variable's tag; "MOTOR.SPEED", for example, checks "MOTOR". Other tags, including
     * array elements, must be contained in the writable list itself.
     */
    private void updateToolbarForVariable(VARIABLE variable, EnumGroup group) {
        boolean isStructParam = variable.getTag().contains(".");
        boolean isWritable;

        if (isStructParam) {
            String[] tagParts = variable.getTag().split("\\.");
            isWritable = globalController.getWritableVARIABLE().stream()
                    .anyMatch(v -> v.getTag().equals(tagParts[0]));
        } else {
            isWritable = globalController.getWritableVARIABLE().contains(variable);
        }

        // Placeholder members marked "NONE" may be edited but not deleted or renamed, because they
        // exist only inside their parent.
        boolean isFake = "NONE".equals(variable.getValue());

        List<VARIABLE> list = globalController.getVariablesList(group);
        list.indexOf(variable);

        // Add, filter, import and export stay on whenever a variable is selected in an editable
        // group.
        ADD_ACTION.setEnabled(true);
        FILTER_ACTION.setEnabled(true);
        EDIT_ACTION.setEnabled(isWritable);
        DELETE_ACTION.setEnabled(isWritable && !isFake);
        RENAME_ACTION.setEnabled(isWritable && !isFake);

        IMPORT_ACTION.setEnabled(true);
        EXPORT_ACTION.setEnabled(true);
    }

    /**
     * Used when the selected node is not a variable: adding, filtering, importing and exporting
     * are possible, but nothing can be edited, deleted or renamed.
     */
    private void enableBasicActions() {
        ADD_ACTION.setEnabled(true);
        FILTER_ACTION.setEnabled(true);
        EDIT_ACTION.setEnabled(false);
        DELETE_ACTION.setEnabled(false);
        RENAME_ACTION.setEnabled(false);
        IMPORT_ACTION.setEnabled(true);
        EXPORT_ACTION.setEnabled(true);
    }

    /**
     * Used for the system and parameter groups, where only filtering is allowed.
     */
    private void disableAllActionsExceptFilter() {
        ADD_ACTION.setEnabled(false);
        FILTER_ACTION.setEnabled(true);
        EDIT_ACTION.setEnabled(false);
        DELETE_ACTION.setEnabled(false);
        RENAME_ACTION.setEnabled(false);
        IMPORT_ACTION.setEnabled(false);
        EXPORT_ACTION.setEnabled(false);
    }

    /**
     * Items wrap the same action instances as the toolbar, so their enabled state matches it.
     * Search appears only here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item1 = new JMenuItem(ADD_ACTION);
        item1.setIcon(AddVariableAction.ADD_ICON);
        JMenuItem item2 = new JMenuItem(EDIT_ACTION);
        item2.setIcon(EditVariableAction.EDIT_ICON);
        JMenuItem item3 = new JMenuItem(DELETE_ACTION);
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
        JPanel panel = globalController.getVariablesTabPanel();
        // getMousePosition is null when the pointer is not over the panel, so the menu then opens
        // at the panel's top-left corner.
        Point position = panel.getMousePosition();
        if (position == null) {
            position = new Point(0, 0);
        }
        menu.show(panel, position.x, position.y);
    }
}
