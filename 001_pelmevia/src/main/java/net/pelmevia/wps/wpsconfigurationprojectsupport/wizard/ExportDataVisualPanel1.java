/*
 * A wizard step that shows a configuration folder as a tree with radio-style cells and lets the
 * user pick one entry. The panel, the tree view and the renderer share one CheckController, which
 * holds the picked path. Call setRootContext first. It points both the explorer manager and the
 * controller at the folder and gives them the three protected folder names. A selection in the
 * tree swaps the controller's selected path, and the view fires "propchange". This panel hears
 * that event and re-fires it under the same name, so wizard listeners see it. getSelectedPaths and
 * getSelectedResource read the result back from the controller.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import net.pelmevia.wps.wpsutilities.netbeans.modules.CheckController;
import net.pelmevia.wps.wpsutilities.netbeans.modules.CheckNode;
import net.pelmevia.wps.wpsutilities.netbeans.modules.RadioRenderer;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.Visualizer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

/**
 * Painel visual para a seleção do recurso da configuração a exportar.
 */
public class ExportDataVisualPanel1 extends JPanel implements ExplorerManager.Provider, PropertyChangeListener {

    private final ExplorerManager explorerManager;
    private final CheckController controller;
    private final CheckTreeView view;

    /* Variáveis usadas pelo Swing Builder*/
    private JLabel jLabel1;
    private JPanel jPanel1;
    /* Variáveis usadas pelo Swing Builder*/

    public ExportDataVisualPanel1() {
        // Must run before jPanel1 is used below, because initComponents is what creates jPanel1.
        initComponents();

        explorerManager = new ExplorerManager();
        controller = new CheckController();
        // The view gets this same controller, so its renderer and its valueChanged read and write
        // the state this panel queries.
        view = new CheckTreeView(controller);

        view.setPopupAllowed(false);
        jPanel1.add(view, BorderLayout.CENTER);
        // This listener is how tree selections, fired by the view itself, reach propertyChange and
        // get re-fired from this panel.
        view.addPropertyChangeListener(this);
    }

    /**
     * Constrói a árvore root com a configuração.
     * @param configurationFolder o nome do diretório da configuração.
     */
    public void setRootContext(String configurationFolder) {
        FileObject fileObject = FileUtil.toFileObject(new File(configurationFolder));
        controller.setRoot(configurationFolder);

        // The same array goes to the controller as protected folders and to the root CheckNode,
        // together with the value 2.
        String[] folders = {
            "resource",
            "configuration",
            "varmap"
        };

        controller.setProtectedFolders(folders);

        explorerManager.setRootContext(new CheckNode(fileObject, folders,
                2));

        //Oculta no controller todos os diretórios selecionados da configuração
        for (File f : controller.getSeletedFiles()) {
            // Only directories the controller reports as selected get setVisible(false), keyed by
            // their path; plain files are left as they are.
            if (f.isDirectory()) {
                controller.setVisible(f.getPath(), false);
            }
        }
    }

    /**
     * Reads the FileObject stored under "ObjectValue" on the root node. setRootContext must have
     * run first, so that the root is a CheckNode built from a FileObject.
     */
    public String getRootContext() {
        final FileObject fo = (FileObject) explorerManager.getRootContext().getValue("ObjectValue");
        return fo.getPath();
    }

    public File[] getSelectedPaths() {
        return controller.getSeletedFiles();
    }

    /**
     * Scans only the direct children of the root folder, in getChildren order, and returns the
     * first one whose path the controller marks visible. It returns null when none is visible. For
     * example, with children resource, configuration and varmap where only configuration is
     * visible, the result is configuration.
     */
    public FileObject getSelectedResource() {
        FileObject[] children = ((FileObject) explorerManager.getRootContext().getValue("ObjectValue")).getChildren();

        for (FileObject f : children) {
            if (controller.isVisible(f.getPath())) {
                return f;
            }
        }

        return null;
    }

    /**
     * The name that you will want to call this step that will be visible in
     * the wizard.
     *
     * @return the panel name
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(this.getClass(), "ExportDataVisualPanel1.stepName");
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new BorderLayout());

        jLabel1.setText(NbBundle.getMessage(ExportDataVisualPanel1.class, "ExportDataVisualPanel2.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events whose new value is null or prints as an empty string are dropped. Any other event
        // is re-fired as "propchange" with its old and new values.
        if (evt.getNewValue() != null && !evt.getNewValue().toString().isEmpty()) {
            firePropertyChange("propchange", evt.getOldValue(), evt.getNewValue());
        }
    }

    /**
     * An inner class, so it uses the outer panel's controller field as well as the one passed to
     * the renderer.
     */
    private class CheckTreeView extends BeanTreeView implements TreeSelectionListener {

        /**
         * Creates new CheckTreeView
         */
        public CheckTreeView(CheckController controller) {
            TreeSelectionModel tsm = tree.getSelectionModel();
            // With single selection, the lead path is the whole selection, so valueChanged swaps
            // exactly one path in the controller.
            tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.setSelectionModel(tsm);

            // create new radio renderer
            RadioRenderer radio = new RadioRenderer(controller);
            tree.setCellRenderer(radio);
            tree.setEditable(false);
            tree.addTreeSelectionListener(this);
        }

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            FileObject oldValue = null;

            // A cleared selection has no new lead path, so it changes nothing in the controller
            // and fires nothing.
            if (e.getNewLeadSelectionPath() != null) {
                if (e.getOldLeadSelectionPath() != null) {
                    Node oldNode = Visualizer.findNode(e.getOldLeadSelectionPath().getLastPathComponent());
                    oldValue = (FileObject) oldNode.getValue("ObjectValue");
                }

                Node node = Visualizer.findNode(e.getNewLeadSelectionPath().getLastPathComponent());
                // Rows with no matching node return before the controller is touched, so the old
                // path stays selected.
                if (null == node) {
                    return;
                }

                if (oldValue != null) {
                    // The old path is deselected before the new one is selected, so the controller
                    // ends up holding only the new pick.
                    controller.setDeseletedPaths(new String[]{oldValue.getPath()});
                }

                FileObject newValue = (FileObject) node.getValue("ObjectValue");
                controller.setSeletedPaths(new String[]{newValue.getPath()});

                // This is the view's own firePropertyChange; the outer panel receives it through
                // the listener added in its constructor.
                firePropertyChange("propchange", oldValue, newValue);
            }
        }
    }
}
