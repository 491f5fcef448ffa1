package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.wpsutilities.netbeans.modules.CheckController;
import net.pelmevia.wps.wpsutilities.netbeans.modules.CheckListener;
import net.pelmevia.wps.wpsutilities.netbeans.modules.CheckNode;
import net.pelmevia.wps.wpsutilities.netbeans.modules.CheckRenderer;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

/**
 * Step that shows the configuration folder as a tree with check boxes; the checked files and
 * folders are the ones exported.
 */
public class ExportConfigurationVisualPanel2 extends JPanel implements ExplorerManager.Provider {

    private final ExplorerManager explorerManager = new ExplorerManager();
    /**
     * One controller holds the check state for both the listener and the renderer, so clicks and
     * drawing agree.
     */
    private final CheckController controller = new CheckController();

    public ExportConfigurationVisualPanel2() {
        super(new BorderLayout(0, 6));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.setBorder(BorderFactory.createEtchedBorder());
        treePanel.add(new CheckTreeView(), BorderLayout.CENTER);
        add(new JLabel(NbBundle.getMessage(ExportConfigurationVisualPanel2.class, "ExportConfigurationVisualPanel2.jLabel1.text")), BorderLayout.NORTH);
        add(treePanel, BorderLayout.CENTER);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ExportConfigurationVisualPanel2.class, "ExportConfigurationVisualPanel2.stepName");
    }

    /**
     * Shows the given configuration folder with everything checked. The folders every
     * configuration needs (resource, configuration, varmap) follow their parent's check box.
     */
    public void setRootContext(String configurationFolder) {
        FileObject fileObject = FileUtil.toFileObject(new File(configurationFolder));
        // The same folder names go to the controller and to the root node; keep them in step.
        String[] folders = {"resource", "configuration", "varmap"};
        controller.setRoot(configurationFolder);
        controller.setProtectedFolders(folders);
        explorerManager.setRootContext(new CheckNode(fileObject, folders, 2));
    }

    public File[] getSelectedPaths() {
        return controller.getSeletedFiles();
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    private class CheckTreeView extends BeanTreeView {

        CheckTreeView() {
            // One listener receives both mouse and key events.
            CheckListener<FileObject> listener = new CheckListener<>(controller);
            tree.addMouseListener(listener);
            tree.addKeyListener(listener);
            tree.setCellRenderer(new CheckRenderer<>(controller));
            // Editing and the context menu are off; the tree only shows files and their check
            // state.
            tree.setEditable(false);
            setPopupAllowed(false);
        }
    }
}
