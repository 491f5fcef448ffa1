/*
 * Shows a borderless popup at an insertion point where the user picks a palette item
 * (LadderItemData) from a device's palette data. The palette is shown either as a tree of category
 * folders with their items or as a flat list. Each load method builds a node hierarchy and
 * installs it as the root context of the shared ExplorerManager. It then preselects the first
 * child, sizes the window to the view's content and shows it. Key, mouse and focus handlers end
 * the choice: a picked item is stored in result and announced by a PROP_RESULT property change,
 * while Escape or loss of focus only hides the window.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeSelectionModel;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.ListView;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.windows.WindowManager;

/**
 * Implements ExplorerManager.Provider so the embedded explorer views, which look up their manager
 * through their parent components, use manager. It also listens to its own key, mouse and focus
 * events.
 */
public class TreeOptionsWindow extends JDialog implements ExplorerManager.Provider, KeyListener, MouseListener, WindowFocusListener {

    /**
     * Set by Enter or a click on an item node. Enter on a node without LadderItemData overwrites
     * it with null.
     */
    private LadderItemData result;
    private final ExplorerManager manager;
    private final CustomizedBeanTreeView beanTreeView;
    private final CustomizedListView listView;

    /**
     * Fired with old value false and new value true, so listeners always receive it; the payload
     * carries no data and receivers read getResult.
     */
    public static final String PROP_RESULT = "PropResult";

    private static final Color BACKGROUND_COLOR = new Color(240, 240, 240);

    public static final int WINDOW_MIN_HEIGHT = 300;
    public static final int WINDOW_MIN_WIDTH = 225;
    /**
     * Margin subtracted from the space below the insertion point when capping the tree height.
     */
    public static final int WINDOW_BORDER = 50;

    public TreeOptionsWindow() {
        // The dialog is parented to the main window and modeless, so the main window stays usable.
        super(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);
        result = null;
        manager = new ExplorerManager();
        beanTreeView = new CustomizedBeanTreeView();
        listView = new CustomizedListView();

        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        // setUndecorated is only allowed before the dialog becomes displayable, which is why it
        // runs here, before any setVisible call.
        setUndecorated(true);
    }

    /**
     * Shows the tree, then looks for the first item whose name is a prefix of selectedElement,
     * expands its category and selects it. For example, selectedElement "TON_2" matches an item
     * named "TON". A vetoed selection keeps the scan going. selectedElement must not be null.
     */
    public void loadTwoLevels(Point insertionPoint, EqmtInfo.ActivePoe activePoe, String elementFilter, ResourceDevice device,
            String selectedElement) {
        List child = loadTwoLevels(insertionPoint, activePoe, elementFilter, device).getChildren().snapshot();

        for (Object tmpNode : child) {
            Node currentNode = (Node) tmpNode;
            List subChild = currentNode.getChildren().snapshot();
            // Names are tested on the snapshot entries, but the node to select is taken from
            // getNodes, and intPos keeps the two lists aligned by index.
            Node[] lstNodes = currentNode.getChildren().getNodes();

            int intPos = 0;

            for (Object tmpSubNode : subChild) {
                Node subCurrentNode = (Node) tmpSubNode;

                if (selectedElement.startsWith(subCurrentNode.getName())) {
                    beanTreeView.expandNode(currentNode);

                    if (lstNodes.length > 0) {
                        try {
                            manager.setSelectedNodes(new Node[]{lstNodes[intPos]});
                            return;
                        } catch (PropertyVetoException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
                // Counts every child, matched or not, so it stays the index of the current entry.
                intPos++;
            }
        }
    }

    /**
     * Hides the root so categories appear as top-level rows, and allows only one selection. The
     * returned root is what the overload above walks.
     */
    public AbstractNode loadTwoLevels(Point insertionPoint, EqmtInfo.ActivePoe activePoe, String elementFilter, ResourceDevice device) {
        beanTreeView.setRootVisible(false);
        beanTreeView.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        beanTreeView.setAutoscrolls(false);
        add(beanTreeView, BorderLayout.CENTER);

        // Space from the insertion point down to the main window's bottom edge, less the margin.
        // For example, a 900 px window and y = 400 give 450. It is computed once and captured by
        // both listeners below.
        int height = WindowManager.getDefault().getMainWindow().getSize().height - insertionPoint.y - WINDOW_BORDER;
        setMinimumSize(new Dimension(WINDOW_MIN_WIDTH, WINDOW_MIN_HEIGHT));
        // Runs after the view is added, so the view and its inner components receive the key and
        // mouse listeners; components added later are not covered.
        addKeyAndMouseListenerRecursively(this);

        Set<FileObject> paletteData = device.paletteData(activePoe);
        // CategoryChildren computes its keys lazily in addNotify, which the getNodes call below
        // triggers.
        AbstractNode rootNode = new AbstractNode(new CategoryChildren(paletteData, elementFilter));
        manager.setRootContext(rootNode);

        Node[] lstNodes = manager.getRootContext().getChildren().getNodes();
        if (lstNodes.length > 0) {
            try {
                // Preselecting the first category lets Enter act at once.
                manager.setSelectedNodes(new Node[]{lstNodes[0]});
            } catch (PropertyVetoException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        beanTreeView.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                // Width follows the tree's preferred viewport width, and height follows row count
                // times row height, capped at height. For example, 20 rows of 18 px give 360,
                // which stays under a 450 cap. Collapsing does not resize.
                setSize(beanTreeView.getTreeWidth(), (height < beanTreeView.getTreeHeight()) ? height : beanTreeView.getTreeHeight());
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });

        beanTreeView.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                setSize(beanTreeView.getTreeWidth(), (height < beanTreeView.getTreeHeight()) ? height : beanTreeView.getTreeHeight());
            }
        });

        setLocation(insertionPoint);
        // The focus listener is added only after the window is shown and before focus moves into
        // the view.
        setVisible(true);

        addWindowFocusListener(this);
        beanTreeView.requestFocus();

        return rootNode;
    }

    /**
     * Flat mode keeps the order of orderedPaletteData. Files whose element group equals
     * elementFilter are collected, then ElementChildren keeps only those whose category name
     * equals the same string, ignoring case.
     */
    public void loadOneLevel(Point insertionPoint, EqmtInfo.ActivePoe activePoe, String elementFilter, ResourceDevice device) {
        listView.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        add(listView, BorderLayout.CENTER);

        setMinimumSize(new Dimension(50, 50));
        addKeyAndMouseListenerRecursively(this);

        List<FileObject> paletteData = device.orderedPaletteData(activePoe);
        List<DataObject> dataObjects = new ArrayList<>();

        try {
            // The loop sits inside the try, so a DataObjectNotFoundException ends collection at
            // that file, and the items gathered so far are still shown.
            for (FileObject fo : paletteData) {
                DataObject dataObject = DataObject.find(fo);
                LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);

                if (elementFilter.equals(data.getStrElementGroup())) {
                    dataObjects.add(dataObject);
                }
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }

        AbstractNode rootNode = new AbstractNode(new ElementChildren(dataObjects, elementFilter));
        manager.setRootContext(rootNode);

        Node[] lstNodes = manager.getRootContext().getChildren().getNodes();
        if (lstNodes.length > 0) {
            try {
                manager.setSelectedNodes(new Node[]{lstNodes[0]});
            } catch (PropertyVetoException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        listView.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Sized to the list's preferred width and 16 px per entry; see getListHeight.
                setSize(listView.getListWidth(), listView.getListHeight());
            }
        });

        setLocation(insertionPoint);
        setVisible(true);

        addWindowFocusListener(this);
        listView.requestFocus();
    }

    /**
     * Stores the value without firing PROP_RESULT.
     */
    public void setResult(LadderItemData result) {
        this.result = result;
    }

    public LadderItemData getResult() {
        return result;
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    /**
     * Attaches to the given component and every descendant present at call time, the dialog itself
     * included.
     */
    private void addKeyAndMouseListenerRecursively(Component c) {
        c.addKeyListener(this);
        c.addMouseListener(this);
        if (c instanceof Container) {
            Container cont = (Container) c;
            Component[] children = cont.getComponents();
            for (Component child : children) {
                addKeyAndMouseListenerRecursively(child);
            }
        }
    }

    //region Events
    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        final int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ESCAPE) {
            // Hides without touching result or firing an event.
            setVisible(false);
        } else if (keyCode == KeyEvent.VK_ENTER) {            
            // Enter on an item node stores it, fires and hides. On a node without LadderItemData,
            // such as a category, it expands that node. With nothing selected it only hides.
            Node[] selectedNodes = manager.getSelectedNodes();
            if (selectedNodes.length > 0) {
                result = selectedNodes[0].getLookup().lookup(LadderItemData.class);
                
                if (result != null) {
                    firePropertyChange(PROP_RESULT, false, true);
                    setVisible(false);
                } else {
                    beanTreeView.expandNode(selectedNodes[0]);
                }
            }
            else {
                setVisible(false);
            }
        } else { //For tree part         
            // Any other printable key, with no modifier or only Shift, expands the whole tree.
            // '+', '-' and space are excluded and do nothing here.
            final int modifiers = e.getModifiers();
            final char c = e.getKeyChar();
            
            if (c != '+' && c != '-' && c != ' ') {
                // For example, Ctrl+F carries CTRL_MASK and returns, while Shift+A passes.
                if (modifiers > 0 && modifiers != InputEvent.SHIFT_MASK) {
                    return;
                }
                // Arrows, function keys and similar keys return here without expanding.
                if (e.isActionKey()) {
                    return;
                }
                if (Character.isISOControl(c) || (keyCode == KeyEvent.VK_SHIFT) || (keyCode == KeyEvent.VK_ESCAPE)) {
                    return;
                }
                
                beanTreeView.expandAll();
            }
        }        
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Acts on the current selection, so a click on a category node does nothing here. Unlike
        // Enter, it hides the window before firing.
        Node[] selectedNodes = manager.getSelectedNodes();
        if (selectedNodes.length > 0) {
            LadderItemData itemData = selectedNodes[0].getLookup().lookup(LadderItemData.class);

            if (itemData != null) {
                result = itemData;
                this.setVisible(false);
                firePropertyChange(PROP_RESULT, false, true);
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // Clicking anywhere outside the popup hides it and leaves result unchanged.
        this.setVisible(false);
    }
    //endregion

    private static class CategoryChildren extends Children.Keys<FileObject> {

        /**
         * Palette files of the device; addNotify turns them into one key per containing folder.
         */
        private final Set<FileObject> category;
        private final String filter;

        /**
         * Filled in addNotify with every matching item of all folders, and shared by every
         * CategoryNode, whose ElementChildren picks its own items.
         */
        private final List<DataObject> dataObjects = new ArrayList<>();

        public CategoryChildren(Set<FileObject> category, String filter) {
            this.category = category;
            this.filter = filter;
        }

        @Override
        protected void addNotify() {
            List<DataObject> fos = new ArrayList<>();
            try {
                for (FileObject fo : category) {
                    DataObject parentDataObject = DataObject.find(fo.getParent());
                    DataObject dataObject = DataObject.find(fo);
                    LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);

                    if (filter.equals(data.getStrElementGroup())) {
                        // Uses DataObject equality, so each folder is listed once however many
                        // items it holds.
                        if (!fos.contains(parentDataObject)) {
                            fos.add(parentDataObject);
                        }
                        dataObjects.add(dataObject);
                    }
                }
                setKeys(fos.stream().sorted((d0, d1) -> d0.getNodeDelegate().getDisplayName()
                        .compareTo(d1.getNodeDelegate().getDisplayName())).map(d -> d.getPrimaryFile())
                        .collect(Collectors.toList())
                );
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        @Override
        protected Node[] createNodes(FileObject key) {
            // Each folder node gets the whole shared list and filters it by the folder's file
            // name.
            return new Node[]{new CategoryNode(dataObjects, key)};
        }
    }

    /**
     * Folder node whose children are the items whose category name matches the folder's file name,
     * ignoring case. Its name is the folder's display name.
     */
    private static class CategoryNode extends AbstractNode {

        public CategoryNode(List<DataObject> category, FileObject folder) {
            super(new ElementChildren(category, folder.getName()));
            try {
                setName(DataObject.find(folder).getNodeDelegate().getDisplayName());
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        @Override
        public String getHtmlDisplayName() {
            // Shown in bold through the explorer's HTML rendering.
            return "<html><strong>" + getName() + "</strong></html>";
        }

        @Override
        public Action[] getActions(boolean context) {
            // No actions, so the node offers no context menu entries.
            return new Action[]{};
        }

        @Override
        public Image getIcon(int type) {
            // Closed-folder icon; getOpenedIcon supplies the expanded variant.
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_plus_extended.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_plus_open_extended.png");
        }
    }
    
    /**
     * Children built from a prepared item list, keeping only items whose category name equals
     * filter, ignoring case.
     */
    private static final class ElementChildren extends Children.Keys<DataObject> {

        private final List<DataObject> filteredData;
        private final String filter;

        public ElementChildren(List<DataObject> filteredData, String filter) {
            this.filteredData = filteredData;
            this.filter = filter;
        }

        @Override
        protected void addNotify() {
            List<DataObject> dataObjects = new ArrayList<>();
            
            filteredData.stream().forEach((dataObject) -> {
                LadderItemData itemData = dataObject.getLookup().lookup(LadderItemData.class);
                
                if (filter.equalsIgnoreCase(itemData.getCategoryName())) {
                    dataObjects.add(dataObject);
                }
            });
            // Order of filteredData is kept; an empty result yields no children.
            setKeys(dataObjects);
        }

        @Override
        protected Node[] createNodes(DataObject key) {
            // The FilterNode wraps the item's own node, so the same node is not reparented, and
            // its lookup still offers the LadderItemData the handlers query.
            return new Node[]{new FilterNode(key.getNodeDelegate())};
        }
    }

    /**
     * Exposes parts of the inner JTree, which BeanTreeView holds in its protected tree field.
     */
    private static final class CustomizedBeanTreeView extends BeanTreeView implements TreeExpansionListener {

        public CustomizedBeanTreeView() {
            tree.setBackground(BACKGROUND_COLOR);            
            // Registers itself so each expanded or collapsed row becomes the selection.
            tree.addTreeExpansionListener(this);
        }

        /**
         * Registers directly on the inner JTree; the dialog uses it to resize on expansion.
         */
        public void addTreeExpansionListener(TreeExpansionListener l) {
            tree.addTreeExpansionListener(l);
        }

        public void removeTreeExpansionListener(TreeExpansionListener l) {
            tree.removeTreeExpansionListener(l);
        }

        public int getTreeWidth() {
            return tree.getPreferredScrollableViewportSize().width;
        }

        public int getTreeHeight() {
            // Height of all visible rows. For example, 12 rows × 20 px = 240.
            return tree.getRowCount() * tree.getRowHeight();
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            tree.setBackground(BACKGROUND_COLOR);
            // The background is set again on expansion, and the expanded path is selected.
            tree.setSelectionPath(event.getPath());
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            tree.setSelectionPath(event.getPath());
        }
    }

    /**
     * Exposes sizing of the inner JList, held in ListView's protected list field.
     */
    private static final class CustomizedListView extends ListView {

        public CustomizedListView() {
            list.setBackground(BACKGROUND_COLOR);
        }

        public int getListWidth() {
            return list.getPreferredScrollableViewportSize().width;
        }

        public int getListHeight() {
            // Assumes 16 px per entry whatever the renderer uses, so 10 entries give 160.
            return list.getModel().getSize() * 16;
        }
    }
}
