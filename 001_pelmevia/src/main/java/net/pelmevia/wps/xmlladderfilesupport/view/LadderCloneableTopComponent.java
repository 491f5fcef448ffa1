/*
 * Builds the editor window for one ladder diagram file. The constructor takes the LADDER model and
 * the local variables from the data object's node lookup. It wraps a LadderCanvas in a scroll
 * pane, with a toolbar above it and a hidden find bar below it, and nests that panel in a
 * LadderVariablePanel. The window's lookup joins fixed objects, a content slot that gets the
 * palette controller on the first activation, and the explorer manager's lookup, so copy, cut,
 * paste and delete act on a LadderNode that is both root and selected node. Open, close and
 * activation events are passed on to the canvas. The help context is built from the selected
 * element's code struct package and the device name.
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
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

/**
 * Providing the ExplorerManager lets the ExplorerUtils clipboard and delete actions find the node
 * selection of this window.
 */
public class LadderCloneableTopComponent extends CloneableTopComponent implements ExplorerManager.Provider {

    private final LadderMultiDataObject dataObject;
    private LADDER ldd = null;
    private LadderCanvas ladderCanvas;
    private JScrollPane ladderScrollPane;
    private LadderToolbar ladderToolbar;
    private LadderFindBar ladderFindBar;
    private JPanel ladderPanel;
    /**
     * Shared with the canvas, which records its edits here, and returned by getUndoRedo, so the
     * window's Undo and Redo replay the canvas edits.
     */
    private UndoRedo.Manager undoManager = new UndoRedo.Manager();
    /**
     * Fixed in the constructor; its folder picks the palette subfolder under the device's function
     * block root.
     */
    private final EqmtInfo.ActivePoe activePoe;
    private final ExplorerManager manager;
    private Resource resource;
    /**
     * Stays empty until the first componentActivated adds the palette controller, which then shows
     * up in the window lookup.
     */
    private InstanceContent ic;
    private String palettePath;
    private PaletteController paletteController;

    public LadderCloneableTopComponent(LadderMultiDataObject ladderDataObject) {
        dataObject = ladderDataObject;
        manager = new ExplorerManager();
        ic = new InstanceContent();

        // User function blocks get USERFB and every other file gets PROGRAM; the same test later
        // hides the project globals.
        if (ladderDataObject.isUserFunctionBlock()) {
            activePoe = EqmtInfo.ActivePoe.USERFB;
        } else {
            activePoe = EqmtInfo.ActivePoe.PROGRAM;
        }

        Lookup ladderLookup = ladderDataObject.getNodeDelegate().getLookup();

        // The model is handed to the canvas; the open, close and activate handlers do nothing
        // further when it is null.
        ldd = ladderLookup.lookup(LadderProvider.class).getLadder();
        resource = Resource.fileOwnerQuery(ladderDataObject.getPrimaryFile());
        setName(dataObject.getName());
        // The tooltip is the file path relative to the resource's "ladderdiagram" folder, then the
        // resource name: ladderdiagram/sub/main.xml in resource R1 gives "sub/main.xml (R1)".
        setToolTipText(FileUtil.getRelativePath(resource.getResourceFolder().getFileObject("ladderdiagram"), ladderDataObject.getPrimaryFile()) + " (" + resource.getName() + ")");
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        LocalVariables variablesProvider = ladderLookup.lookup(LocalVariables.class);
        ladderCanvas = new LadderCanvas(ldd, ladderDataObject, this, variablesProvider, undoManager);
        ladderToolbar = new LadderToolbar(ladderCanvas);
        ladderScrollPane = new JScrollPane(ladderCanvas, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ladderScrollPane.getViewport().setBackground(RungCanvas.BACK_COLOR);
        // Built-in wheel scrolling is turned off so that only the listener below moves the view.
        ladderScrollPane.setWheelScrollingEnabled(false);
        final JScrollBar verticalScrollBar = ladderScrollPane.getVerticalScrollBar();
        ladderScrollPane.addMouseWheelListener((it) -> {
            // Each wheel notch moves the vertical bar 30 pixels, the same as the unit increment
            // set below; a rotation of -2 scrolls up by 60.
            verticalScrollBar.setValue(verticalScrollBar.getValue() + it.getWheelRotation() * 30);
        });
        ladderFindBar = new LadderFindBar(ladderCanvas);
        ladderPanel = new JPanel(new BorderLayout());
        ladderPanel.add(ladderToolbar, BorderLayout.NORTH);
        ladderPanel.add(ladderScrollPane, BorderLayout.CENTER);
        ladderPanel.add(ladderFindBar, BorderLayout.SOUTH);
        // Hidden until enableLadderFindBar is called.
        ladderFindBar.setVisible(false);
        ladderScrollPane.addComponentListener(ladderCanvas); // Evento de repintar linhas da lógica quando tiver scrolldown ou scroll up
        // The canvas listens to both scrollbars, to the scroll pane's resizes and to the window's
        // resizes, so it can repaint the visible rungs.
        ladderScrollPane.getHorizontalScrollBar().addAdjustmentListener(ladderCanvas);
        ladderScrollPane.getVerticalScrollBar().addAdjustmentListener(ladderCanvas);
        addComponentListener(ladderCanvas); // Caso mexa o tamanho da Janela do ladder, evento para repintar as linhas do ladder
        ladderScrollPane.getHorizontalScrollBar().setUnitIncrement(30);
        ladderScrollPane.getVerticalScrollBar().setUnitIncrement(30);
        setLayout(new BorderLayout());

        // A user function block sees GlobalVariables.EMPTY instead of the resource's globals, both
        // in the variable panel and in the lookup.
        GlobalVariables globalVariables = dataObject.isUserFunctionBlock() ? GlobalVariables.EMPTY : resource.getLookup().lookup(GlobalVariables.class);
        LadderVariablePanel rootPanel = new LadderVariablePanel(variablesProvider, globalVariables, ladderPanel);
        add(rootPanel, BorderLayout.CENTER);

        // These keys route to ExplorerUtils actions, which work on the manager's selected nodes,
        // that is the LadderNode set below.
        ActionMap map = this.getActionMap();
        map.put("copy-to-clipboard", ExplorerUtils.actionCopy(manager));
        map.put("cut-to-clipboard", ExplorerUtils.actionCut(manager));
        map.put("paste-from-clipboard", ExplorerUtils.actionPaste(manager));
        map.put("delete", ExplorerUtils.actionDelete(manager, false));

        // The content slot is its own AbstractLookup so the palette controller can be added later
        // without replacing the associated lookup.
        associateLookup(new ProxyLookup(
                new Lookup[]{
                    Lookups.fixed(
                    resource,
                    this,
                    variablesProvider,
                    globalVariables,
                    new MainResourceComponentEnableIcon(dataObject)
                    ),
                    new AbstractLookup(ic),
                    ExplorerUtils.createLookup(manager, map)
                }
        ));

        // Only the path is stored here; the palette itself is built on the first activation.
        palettePath = device.functionBlocksRoot().getFileObject(activePoe.getFolder()).getPath();

        // The node delegate shows the file name without its extension.
        ladderDataObject.getNodeDelegate().setDisplayName(ladderDataObject.getPrimaryFile().getName());
        LadderNode ladderNode = new LadderNode(ladderCanvas, ladderLookup);
        manager.setRootContext(ladderNode);

        try {
            // Selecting the root node at once gives the clipboard actions a target; a veto is only
            // logged.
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

    /**
     * Lets other code turn on the explorer actions for this window outside an activation.
     */
    public void activateActions() {
        ExplorerUtils.activateActions(manager, true);
    }

    public UndoRedo getUndoRedo() {
        return undoManager;
    }

    @Override
    protected void componentOpened() {
        super.componentOpened();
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
        // The canvas close runs first, and then the data object is marked invalid; a veto is only
        // logged.
        ladderCanvas.componentClosed();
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

        // One palette per window, created once and kept in the lookup; later activations reuse it.
        if (paletteController == null) {
            paletteController = PaletteSupport.createPalette(palettePath);
            ic.add(paletteController);
        }

        ExplorerUtils.activateActions(manager, true);
        // The controller is read back through the window lookup, where the content slot exposes
        // it.
        getLookup().lookup(PaletteController.class).refresh();
        ladderCanvas.requestFocus();
    }

    @Override
    protected void componentDeactivated() {
        // Turns off the explorer actions while another window has focus.
        ExplorerUtils.activateActions(manager, false);

    }

    @Override
    public boolean canClose() {
        // Only modified files prompt. OK saves; a save IOException is logged and the window stays
        // open. Cancel keeps it open, and any other answer closes without saving.
        if (dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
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

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    @Override
    protected String preferredID() {
        // The file path is the ID, so each file gets its own window ID.
        return dataObject.getPrimaryFile().getPath();
    }

    /**
     * The window is serialized as a ResolvableHelper holding only the file path, not as the Swing
     * component.
     */
    public Object writeReplace() {
        return new ResolvableHelper(dataObject.getPrimaryFile().getPath());
    }

    @Override public HelpCtx getHelpCtx(){
        HelpCtx defaultHelpCtx = super.getHelpCtx();

        // With no selected rung, or no matching help ID, the default context from the superclass
        // is returned.
        RungCanvas selectedRung = ladderCanvas.getSelectedRung();
        if (selectedRung != null){
            ELEMENT selectedElement = selectedRung.getController().getSelectedElement();
            if (selectedElement.isSetStrLadderType()){
                // The element's ladder type string is the key into the function block data, whose
                // lookup may hold a CodeStruct.
                CodeStruct selfLpip = LadderItemData.getFunctionBlockData().get(selectedElement.getStrLadderType()).getLookup().lookup(CodeStruct.class);
                if (selfLpip != null){
                    String packageNameTemp = selfLpip.getClass().getPackage().getName();
                    int lastIndex = packageNameTemp.length() - 1;
                    // Strips a trailing version suffix. The loop's post-decrement leaves lastIndex
                    // one before the last letter, so the two checked characters are "_v". Example
                    // "a.b.timer_v2": lastIndex goes 11, 10, then stops at 9; substring(9,11) is
                    // "_v", so the name becomes "a.b.timer".
                    if (!Character.isLetter(packageNameTemp.charAt(lastIndex))){
                        while (!Character.isLetter(packageNameTemp.charAt(lastIndex--)));
                        if (packageNameTemp.substring(lastIndex,lastIndex + 2).equals("_v")){
                            packageNameTemp = packageNameTemp.substring(0, lastIndex);
                        }
                    }
                    String deviceName = resource.getProperties().getDeviceName().toLowerCase();
                    // A lowercased "plc201" uses the "plc200" help IDs.
                    if (deviceName.equals("plc201")){
                        deviceName = "plc200";
                    }
                    // The help ID is the device name without hyphens, "_", the package without
                    // ".functionblocks", then ".about": device "dev-1" and package
                    // "x.functionblocks.timer" give "dev1_x.timer.about".
                    String packageName = deviceName.replace("-", "") + "_" + packageNameTemp.replace(".functionblocks", "") + ".about";
                    Help help = Lookup.getDefault().lookup(Help.class);
                    // Returned only when a Help service is registered and knows the ID; otherwise
                    // the default is used.
                    if (help != null && help.isValidID(packageName, true)){
                        return new HelpCtx(packageName);
                    }
                }
            }
        }

        return defaultHelpCtx;
    }
}
