/*
 * Shows one ladder diagram file as an editor window. The constructor reads the ladder from the
 * data object's node lookup and builds a canvas with a toolbar, a scroll pane and a hidden find
 * bar, all inside a variable panel. It publishes the resource, the variables and the explorer
 * selection through one merged lookup. The palette is created on first activation and added to the
 * dynamic part of that lookup, using the path worked out in the constructor. Open, close and
 * activate hand work to the canvas but do nothing when no ladder was loaded, and closing
 * invalidates the data object.
 */
package net.pelmevia.wps.xmlladderfilesupport.view;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderToolbar;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderVariablePanel;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.find.LadderFindBar;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmlladderfilesupport.palette.PaletteSupport;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.netbeans.api.javahelp.Help;
import org.netbeans.spi.palette.PaletteController;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.UndoRedo;
import org.openide.cookies.SaveCookie;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;

/**
 * PERSISTENCE_NEVER keeps the window system from storing this window between sessions, so it is
 * always rebuilt from a data object.
 */
@TopComponent.Description(
        preferredID = "LadderCloneableTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public class LadderCloneableTopComponent extends CloneableTopComponent implements ExplorerManager.Provider {

    private final LadderMultiDataObject dataObject;
    /**
     * The ladder model from the node's LadderProvider; the lifecycle methods below skip all canvas
     * work while it is null.
     */
    private LADDER ldd = null;
    private LadderCanvas ladderCanvas;
    private JScrollPane ladderScrollPane;
    private LadderToolbar ladderToolbar;
    private LadderFindBar ladderFindBar;
    private JPanel ladderPanel;
    /**
     * Shared with the canvas, which records its edits here, and returned by getUndoRedo so the
     * IDE's undo and redo act on those edits.
     */
    private UndoRedo.Manager undoManager = new UndoRedo.Manager();
    /**
     * Fixed at construction; its folder name picks the palette folder used for palettePath.
     */
    private final EqmtInfo.ActivePoe activePoe;
    private final ExplorerManager manager;
    private Resource resource;
    /**
     * Dynamic part of the window lookup; the palette controller is added here on first activation.
     */
    private InstanceContent ic;
    private String palettePath;
    /**
     * Null until the first componentActivated, which uses the null check to create the palette
     * only once.
     */
    private PaletteController paletteController;

    public LadderCloneableTopComponent(LadderMultiDataObject ladderDataObject) {
        this.dataObject = ladderDataObject;
        this.manager = new ExplorerManager();
        this.ic = new InstanceContent();

        // User function blocks get USERFB and everything else gets PROGRAM, which selects a
        // different palette folder under the device's function block root.
        if (ladderDataObject.isUserFunctionBlock()) {
            activePoe = EqmtInfo.ActivePoe.USERFB;
        } else {
            activePoe = EqmtInfo.ActivePoe.PROGRAM;
        }
        LadderProvider ladderProvider = ladderDataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class);
        ldd = ladderProvider.getLadder();
        resource = Resource.fileOwnerQuery(ladderDataObject.getPrimaryFile());

        this.setName(dataObject.getName());
        // The tooltip is the file's path relative to the resource's "ladderdiagram" folder,
        // followed by the resource name in parentheses.
        this.setToolTipText(FileUtil.getRelativePath(resource.getResourceFolder().getFileObject("ladderdiagram"), dataObject.getPrimaryFile()) + " (" + resource.getName() + ")");

        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);

        LocalVariables variablesProvider = ladderDataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
        ladderCanvas = new LadderCanvas(ldd, ladderDataObject, this, variablesProvider, undoManager);

        ladderToolbar = new LadderToolbar(ladderCanvas);
        ladderScrollPane = new JScrollPane(ladderCanvas,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ladderScrollPane.getViewport().setBackground(RungCanvas.BACK_COLOR);
        // Built-in wheel scrolling is turned off so the listener below controls the step: each
        // notch moves the vertical bar by 30, so two notches up subtract 60. This matches the unit
        // increment of 30 set further down.
        ladderScrollPane.setWheelScrollingEnabled(false);
        JScrollBar verticalScrollBar = ladderScrollPane.getVerticalScrollBar();
        ladderScrollPane.addMouseWheelListener(e -> {
            verticalScrollBar.setValue(verticalScrollBar.getValue() + e.getWheelRotation() * 30);
        });
        ladderFindBar = new LadderFindBar(ladderCanvas);
        ladderPanel = new JPanel(new BorderLayout());
        ladderPanel.add(ladderToolbar, BorderLayout.NORTH);
        ladderPanel.add(ladderScrollPane, BorderLayout.CENTER);
        ladderPanel.add(ladderFindBar, BorderLayout.SOUTH);

        ladderFindBar.setVisible(false);
        // The canvas listens to resizes of the scroll pane and of this window, and to both scroll
        // bars, so it sees every change of the visible area.
        ladderScrollPane.addComponentListener(ladderCanvas);
        ladderScrollPane.getHorizontalScrollBar().addAdjustmentListener(ladderCanvas);
        ladderScrollPane.getVerticalScrollBar().addAdjustmentListener(ladderCanvas);
        this.addComponentListener(ladderCanvas);
        ladderScrollPane.getHorizontalScrollBar().setUnitIncrement(30);
        ladderScrollPane.getVerticalScrollBar().setUnitIncrement(30);

        this.setLayout(new BorderLayout());
        GlobalVariablesProvider globalVariablesProvider = resource.getLookup().lookup(GlobalVariablesProvider.class);
        // User function blocks see GlobalVariables.EMPTY instead of the resource's default
        // globals; the cast goes through Object to reach GlobalVariables.
        GlobalVariables globalVariables = dataObject.isUserFunctionBlock() ? GlobalVariables.EMPTY : (GlobalVariables) (Object) globalVariablesProvider.getDefaultGlobalsController();

        LadderVariablePanel rootPanel = new LadderVariablePanel(variablesProvider, globalVariables, ladderPanel);
        this.add(rootPanel, BorderLayout.CENTER);

        // The standard copy, cut, paste and delete keys are bound to explorer actions that work on
        // the selected nodes; the same map is passed to the explorer lookup below.
        ActionMap map = this.getActionMap();
        map.put("copy-to-clipboard", ExplorerUtils.actionCopy(manager));
        map.put("cut-to-clipboard", ExplorerUtils.actionCut(manager));
        map.put("paste-from-clipboard", ExplorerUtils.actionPaste(manager));
        map.put("delete", ExplorerUtils.actionDelete(manager, false));

        // Create initial lookup
        associateLookup(new ProxyLookup(
                // fixed components
                Lookups.fixed(resource, this, variablesProvider, globalVariables, new MainResourceComponentEnableIcon(dataObject)),
                // dynamic content, e.g. the palette controller
                new AbstractLookup(ic),
                // third source is the explorer lookup
                ExplorerUtils.createLookup(manager, map)
        ));

        // The palette root is the POE's folder, named by activePoe, inside the device's function
        // block root.
        this.palettePath = device.functionBlocksRoot().getFileObject(this.activePoe.getFolder()).getPath();

        ladderDataObject.getNodeDelegate().setDisplayName(ladderDataObject.getPrimaryFile().getName());
        // The root node wraps the canvas. Selecting it at once gives the explorer actions and the
        // lookup a node to act on; a veto of that selection is only logged.
        LadderNode ladderNode = new LadderNode(ladderCanvas, ladderDataObject.getNodeDelegate().getLookup());
        manager.setRootContext(ladderNode);
        try {
            manager.setSelectedNodes(new Node[]{ladderNode});
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected CloneableTopComponent createClonedObject() {
        return null;
    }

    public Resource getProjectOwner() {
        return resource;
    }

    public void enableLadderFindBar() {
        ladderFindBar.setVisible(true);
    }

    public void disableLadderFindBar() {
        ladderFindBar.setVisible(false);
    }

    /**
     * Reports the find bar's own enabled state, which is separate from the visibility set by the
     * two methods above.
     */
    public boolean isEnabledLadderFindBar() {
        return ladderFindBar.isEnabledLadderFindBar();
    }
    
    public boolean isUserFunctionBlock() {
        return dataObject.isUserFunctionBlock();
    }

    public EqmtInfo.ActivePoe getActivePoe() {
        return activePoe;
    }

    public LadderCanvas getLadderCanvas() {
        return ladderCanvas;
    }

    public JScrollPane getLadderScrollPane() {
        return ladderScrollPane;
    }

    public void activateActions() {
        ExplorerUtils.activateActions(manager, true);
    }

    public UndoRedo getUndoRedo() {
        return undoManager;
    }

    @Override
    protected void componentOpened() {

        super.componentOpened();
        // super runs first, even when no ladder was loaded.
        if (ldd == null) {
            return;
        }
        ladderCanvas.componentOpened();
        ladderCanvas.requestFocus();
    }

    @Override
    protected void componentClosed() {
        super.componentClosed();
        if (ldd == null) {
            return;
        }
        ladderCanvas.componentClosed();

        // The data object is marked invalid once the window closes, so it is not reused for a
        // later open; a veto is only logged.
        try {
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected void componentActivated() {
        if (ldd == null) {
            return;
        }
        // The palette is built lazily from palettePath and placed in the dynamic lookup content,
        // where the IDE looks for a PaletteController for this window.
        if (paletteController == null) {
            this.paletteController = PaletteSupport.createPalette(palettePath);
            ic.add(paletteController);
        }
        // Explorer actions are turned on for this window, and the palette found through the merged
        // lookup is refreshed on every activation.
        ExplorerUtils.activateActions(manager, true);
        ((PaletteController) this.getLookup().lookup(PaletteController.class)).refresh();
        
        ladderCanvas.requestFocus();
    }

    @Override
    protected void componentDeactivated() {
        // Turns the explorer actions off without the ladder null check, so this runs even when no
        // ladder was loaded.
        ExplorerUtils.activateActions(manager, false);
    }

    /**
     * Returning false keeps the window open; this happens when the file is modified and the
     * user picks Cancel, or when the chosen save fails. Any other answer, including declining to
     * save, lets it close.
     */
    public boolean canClose() {
        if (dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);

            // OK saves through the data object's SaveCookie, and CANCEL keeps the window open.
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                // A failed save is logged and the window stays open, so unsaved edits are kept.
                try {
                    dataObject.getLookup().lookup(SaveCookie.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return false;
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                return false;
            }
        }
        return true;
    }

    public ExplorerManager getExplorerManager() {
        return manager;
    }

    @Override
    protected String preferredID() {
        // The file's full path is the window ID, so each ladder file gets its own ID.
        return dataObject.getPrimaryFile().getPath();
    }

    /**
     * Replaces this object with a ResolvableHelper instance
     * which will be used when deserializing this object.
     */
    public Object writeReplace() {
        return new ResolvableHelper(dataObject.getPrimaryFile().getPath());
    }

    @Override
    public HelpCtx getHelpCtx() {
        // Used whenever the lookup below finds no help page for a block: no selected rung, no
        // ladder type, no CodeStruct, or an invalid help ID.
        HelpCtx defaultHelpCtx = super.getHelpCtx();
        RungCanvas selectedRung = ladderCanvas.getSelectedRung();

        if (selectedRung != null) {
            // The rung controller gives the selected element; its ladder type is the key into the
            // function block data map, and the entry found is used as a DataObject.
            ELEMENT selectedElement = selectedRung.getController().getSelectedElement();
            if (selectedElement.isSetStrLadderType()) {
                CodeStruct selfLpip = ((DataObject) LadderItemData.getFunctionBlockData().get(selectedElement.getStrLadderType())).getLookup().lookup(CodeStruct.class);
                // Only blocks whose data object carries a CodeStruct get their own help page; the
                // display name then comes from the same entry's LadderItemData.
                if (selfLpip != null) {
                    LadderItemData lidProp = ((DataObject) LadderItemData.getFunctionBlockData().get(selectedElement.getStrLadderType())).getLookup().lookup(LadderItemData.class);

                    // Adds the block name to the base help path
                    String strBlockName = lidProp.getDisplayName().toLowerCase().replace("_", "");
                    String packageNameTemp = NbBundle.getMessage(LadderCloneableTopComponent.class, "list_of_blocks").concat("/").concat(strBlockName);

                    // Makes a validation for the help instance.
                    Help help = Lookup.getDefault().lookup(Help.class);
                    // The help ID is used only when a Help service exists and reports it as valid;
                    // otherwise the default context is returned.
                    if (help != null && help.isValidID(packageNameTemp, true)) {
                        return new HelpCtx(packageNameTemp);
                    }
                }
            }
        }
        return defaultHelpCtx;
    }
}
