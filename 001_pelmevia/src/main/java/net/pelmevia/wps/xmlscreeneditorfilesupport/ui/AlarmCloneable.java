/*
 * Editor window for an alarm table file. It loads the file through a controller found in the data
 * object's node lookup, shows the controller's panel, and wires copy, cut, paste and delete of
 * table rows into both the table's own key bindings and the platform's global clipboard actions.
 * Rows travel through the system clipboard as an Object[][] in the AlarmRowSelection flavor, each
 * row laid out in COLUMNS order as variable, edge, text1, TextVariable and selected flag. While
 * the window is active it listens to the controller: any change marks the file modified and
 * schedules updateActions, which syncs the global actions and republishes the action map in the
 * lookup.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractAlarmController;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.TextVariable;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.AlarmTableDataObject;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel.AlarmMainPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel.AlarmRowSelection;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.actions.DeleteAction;
import org.openide.awt.Toolbar;
import org.openide.awt.ToolbarPool;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

/**
 * Also acts as its own clipboard owner, and as the listener the controller notifies while this
 * window is active.
 */
public class AlarmCloneable extends CloneableTopComponent implements ClipboardOwner, PropertyChangeListener {

    private final AlarmTableDataObject dataObject;
    private final Clipboard clipboard;
    private final Resource resource;
    /**
     * Dynamic part of the window's lookup; the action map is removed from it and added back
     * whenever the actions are re-synced.
     */
    private final InstanceContent content = new InstanceContent();
    public static final String COPY_ACTION_NAME = "copy"; // NOI18N
    public static final String CUT_ACTION_NAME = "cut"; // NOI18N
    public static final String PASTE_ACTION_NAME = "paste"; // NOI18N
    public static final String DELETE_ACTION_NAME = "delete"; // NOI18N
    /**
     * The same four action instances are shared by the window's action map and the table's action
     * map, so a key press in the table and a global menu action run the same code.
     */
    private final CopyAction copyAction = new CopyAction();
    private final CutAction cutAction = new CutAction();
    private final PasteAction pasteAction = new PasteAction();
    private final AlarmDeleteAction deleteAction = new AlarmDeleteAction();

    public AlarmCloneable(AlarmTableDataObject dataObject) {
        this.dataObject = dataObject;
        // The owning project's resource supplies the GlobalVariables placed in the lookup below.
        resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        clipboard = getToolkit().getSystemClipboard();
        AbstractAlarmController controller = getController();
        // Loads the file's content into the controller before its component is fetched and laid
        // out below.
        controller.load();
        setName(dataObject.getName());
        AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
        ActionMap tableActionMap = panel.getTable().getActionMap();
        InputMap tableInputMap = panel.getTable().getInputMap();
        // The platform's Copy, Cut and Paste callback actions look for their performers under
        // these DefaultEditorKit keys in the active component's action map.
        ActionMap actionMap = super.getActionMap();
        actionMap.put(DefaultEditorKit.copyAction, copyAction);
        actionMap.put(DefaultEditorKit.cutAction, cutAction);
        actionMap.put(DefaultEditorKit.pasteAction, pasteAction);
        // JTable's own "copy", "cut" and "paste" entries are replaced, so keyboard shortcuts
        // inside the table run the row actions of this class instead of the table's transfer
        // handler.
        tableActionMap.put(COPY_ACTION_NAME, copyAction);
        tableActionMap.put(CUT_ACTION_NAME, cutAction);
        tableActionMap.put(PASTE_ACTION_NAME, pasteAction);
        // The Delete key with no modifiers is bound to the row delete action.
        tableInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE_ACTION_NAME);
        tableActionMap.put(DELETE_ACTION_NAME, deleteAction);
        // The global Delete action finds its performer under its own action map key, so the same
        // row delete action is registered there as well.
        DeleteAction delete = SystemAction.get(DeleteAction.class);
        actionMap.put(delete.getActionMapKey(), deleteAction);
        content.add(actionMap);
        // The lookup merges the dynamic content, a fixed set (this window, its printable, the
        // project's global variables, empty local variables and the enable icon) and the node
        // delegate's lookup, which also holds the controller.
        associateLookup(new ProxyLookup(
                new AbstractLookup(content),
                Lookups.fixed(
                this,
                new AlarmPrintable(),
                resource.getLookup().lookup(GlobalVariables.class),
                LocalVariables.EMPTY,
                new MainResourceComponentEnableIcon(dataObject)),
                dataObject.getNodeDelegate().getLookup()));
        setLayout(new BorderLayout());
        add(panel);
    }

    // Syncs the global clipboard actions with the local ones and republishes the action map.
    private void updateActions() {
        ActionMap map = super.getActionMap();
        content.remove(map);
        org.openide.actions.CopyAction callbackCopy = SystemAction.get(org.openide.actions.CopyAction.class);
        callbackCopy.setEnabled(copyAction.isEnabled());
        map.put(DefaultEditorKit.copyAction, copyAction);
        org.openide.actions.CutAction callbackCut = SystemAction.get(org.openide.actions.CutAction.class);
        callbackCut.setEnabled(cutAction.isEnabled());
        map.put(DefaultEditorKit.cutAction, cutAction);
        org.openide.actions.PasteAction callbackPaste = SystemAction.get(org.openide.actions.PasteAction.class);
        callbackPaste.setEnabled(pasteAction.isEnabled());
        map.put(DefaultEditorKit.pasteAction, pasteAction);
        DeleteAction delete = SystemAction.get(DeleteAction.class);
        map.put(delete.getActionMapKey(), deleteAction);
        content.add(map);
        for (Toolbar t : ToolbarPool.getDefault().getToolbars()) {
            t.addNotify();
        }
    }

    /**
     * Each use goes through the node delegate's lookup and nothing is cached in a field.
     */
    private AbstractAlarmController getController() {
        return dataObject.getNodeDelegate().getLookup().lookup(AbstractAlarmController.class);
    }

    /**
     * Returns this same instance, so a clone shares the window and its state.
     */
    @Override
    protected CloneableTopComponent createClonedObject() {
        return this;
    }

    @Override
    public boolean canClose() {
        boolean valid = true;
        if (this.dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                valid = false;
            } else if (saveDialog.getValue().equals(DialogDescriptor.YES_OPTION)) {
                getController().store();
                getController().save();
            } else {
                dataObject.setModified(false);
            }
        }
        return valid;
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        getController().addPropertyChangeListener(this);
    }

    @Override
    protected void componentDeactivated() {
        super.componentDeactivated();
        getController().removePropertyChangeListener(this);
    }

    @Override
    public int getPersistenceType() {
        // The window is always persisted, under an ID taken from the file path, and is written out
        // as a ResolvableHelper holding that path.
        return PERSISTENCE_ALWAYS;
    }

    @Override
    protected String preferredID() {
        return dataObject.getPrimaryFile().getPath();
    }

    public Object writeReplace() {
        return new ResolvableHelper(dataObject.getPrimaryFile().getPath());
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events whose source is the controller mark the file modified, but every event
        // re-syncs the actions.
        if (evt.getSource() == getController()) {
            dataObject.setModified(true);
        }
        // The re-sync is queued on the event dispatch thread, so it runs after the current event
        // has been handled.
        SwingUtilities.invokeLater(this::updateActions);
    }

    private final class CopyAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            copyAction();
        }

        @Override
        public boolean isEnabled() {
            AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
            return panel.getTable().getSelectedRow() > -1;
        }
    }

    private final class CutAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            cutAction();
        }

        @Override
        public boolean isEnabled() {
            AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
            return panel.getTable().getSelectedRow() > -1;
        }
    }

    private final class PasteAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            pasteAction();
        }

        @Override
        public boolean isEnabled() {
            Transferable clipboardContent = clipboard.getContents(this);
            return (clipboardContent != null) && clipboardContent.isDataFlavorSupported(AlarmRowSelection.ALARM_ROW_FLAVOR);
        }
    }

    private final class AlarmDeleteAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            deleteAction();
        }

        @Override
        public boolean isEnabled() {
            AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
            return panel.getTable().getSelectedRow() > -1;
        }
    }

    /**
     * Each clipboard row is appended to the end of the table model in its original order; for
     * example, two copied rows become the last two rows. The modified flag is set even if reading
     * the clipboard fails.
     */
    public void pasteAction() {
        Transferable clipboardContent = clipboard.getContents(this);
        if ((clipboardContent != null) && clipboardContent.isDataFlavorSupported(AlarmRowSelection.ALARM_ROW_FLAVOR)) {
            try {
                Object[][] rowValues = (Object[][]) clipboardContent.getTransferData(AlarmRowSelection.ALARM_ROW_FLAVOR);
                AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
                for (Object[] rows : rowValues) {
                    String variable = (String) rows[AlarmMainPanel.COLUMNS.VARIABLE.ordinal()];
                    AlarmMainPanel.EDGE edge = (AlarmMainPanel.EDGE) rows[AlarmMainPanel.COLUMNS.EDGE.ordinal()];
                    String text1 = (String) rows[AlarmMainPanel.COLUMNS.TEXT1.ordinal()];
                    // The TextVariable is rebuilt field by field, so the pasted row does not share
                    // an object with the clipboard data or with the row it came from.
                    TextVariable text2 = (TextVariable) rows[AlarmMainPanel.COLUMNS.TEXT2.ordinal()];
                    TextVariable textVariable = new TextVariable();
                    textVariable.setTextVariableOption(text2.isTextVariableOption());
                    textVariable.setVariable(text2.getVariable());
                    textVariable.setLength(text2.getLength());
                    textVariable.setNdec(text2.getNdec());
                    textVariable.setPosition(text2.getPosition());
                    textVariable.setText(text2.getText());
                    textVariable.setLeadingZeros(text2.isLeadingZeros());
                    Boolean selected = (Boolean) rows[AlarmMainPanel.COLUMNS.SELECTED.ordinal()];
                    panel.getTableModel().addRow(new Object[]{variable, edge, text1, textVariable, selected});
                }
            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            dataObject.setModified(true);
        }
    }

    /**
     * Copies the selected rows in table order. The loop runs backwards but writes each row to its
     * own index, so for selected rows [1, 4], rowValues[0] holds row 1 and rowValues[1] holds row
     * 4. An empty selection puts an empty array on the clipboard.
     */
    public void copyAction() {
        AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
        int[] selectedRows = panel.getTable().getSelectedRows();
        Object[][] rowValues = new Object[selectedRows.length][AlarmMainPanel.COLUMNS.values().length];
        for (int index = selectedRows.length - 1; index >= 0; index--) {
            String variable = (String) panel.getTableModel().getValueAt(selectedRows[index], AlarmMainPanel.COLUMNS.VARIABLE.ordinal());
            AlarmMainPanel.EDGE edge = (AlarmMainPanel.EDGE) panel.getTableModel().getValueAt(selectedRows[index], AlarmMainPanel.COLUMNS.EDGE.ordinal());
            String text1 = (String) panel.getTableModel().getValueAt(selectedRows[index], AlarmMainPanel.COLUMNS.TEXT1.ordinal());
            TextVariable text2 = (TextVariable) panel.getTableModel().getValueAt(selectedRows[index], AlarmMainPanel.COLUMNS.TEXT2.ordinal());
            TextVariable textVariable = new TextVariable();
            textVariable.setTextVariableOption(text2.isTextVariableOption());
            textVariable.setVariable(text2.getVariable());
            textVariable.setLength(text2.getLength());
            textVariable.setNdec(text2.getNdec());
            textVariable.setPosition(text2.getPosition());
            textVariable.setText(text2.getText());
            textVariable.setLeadingZeros(text2.isLeadingZeros());
            Boolean selected = (Boolean) panel.getTableModel().getValueAt(selectedRows[index], AlarmMainPanel.COLUMNS.SELECTED.ordinal());
            rowValues[index] = new Object[]{variable, edge, text1, textVariable, selected};
        }
        AlarmRowSelection rowSelection = new AlarmRowSelection(rowValues);
        clipboard.setContents(rowSelection, this);
        // Syncs the actions right away so Paste becomes enabled now that the clipboard holds alarm
        // rows.
        updateActions();
        dataObject.setModified(true);
    }

    /**
     * Copy runs before delete, while the selection it reads is still intact.
     */
    public void cutAction() {
        copyAction();
        deleteAction();
        dataObject.setModified(true);
    }

    public void deleteAction() {
        AlarmMainPanel panel = (AlarmMainPanel) getController().getComponent();
        int[] selectedRows = panel.getTable().getSelectedRows();
        // Rows are removed from the highest index down so earlier removals do not shift the ones
        // still pending; for selection [1, 4], row 4 goes first, whereas removing row 1 first
        // would make index 4 point at the former row 5.
        for (int index = selectedRows.length - 1; index >= 0; index--) {
            panel.getTableModel().removeRow(selectedRows[index]);
        }
        this.dataObject.setModified(true);
    }

    /**
     * Prints the controller's component on a single page.
     */
    private final class AlarmPrintable implements Printable {

        @Override
        public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
            // Only page index 0 exists; any later index ends the print job.
            if (page > 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2d = (Graphics2D) g;
            // Moves the origin to the printable area's corner so the component is not clipped by
            // the page margins.
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            getController().getComponent().printAll(g);
            return PAGE_EXISTS;
        }
    }
}
