/*
 * Swing editor window for an XPL file, built on NetBeans `CloneableTopComponent`, that shows the
 * file's profile list in a table and manages the cam file linked to each row. The constructor
 * takes the `PROFILELIST` from the data node and shares that one list with the table model and the
 * table. The Edit, Select and Remove handlers change the selected `PROFILEFILE` entry in place,
 * refresh the table and mark the data object modified. A mouse click on the table enables the
 * three buttons only for rows whose cam type is Fixed. Closing asks whether to save, then clears
 * the node's list and invalidates the data object.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlcamprofileapi.CamProfileProvider;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILEFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILETYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataNode;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Editor window listing the CAM profiles of an XPL file.
 */
@TopComponent.Description(
        preferredID = "XplTopComponent",
        iconBase = "net/pelmevia/wps/xmlcamprofilefilesupport/resources/cam.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class XplTopComponent extends CloneableTopComponent {

    /**
     * Fields must be set before `initComponents()`, because it builds the chooser from `fsv` and
     * the table from `profile`, `dataObject` and `profileListTableModel`; moving that call up
     * would hand null to those components.
     */
    public XplTopComponent(XplDataObject dataObject, XplDataNode dataNode) {
        this.dataObject = dataObject;
        this.dataNode = dataNode;
        this.profile = dataNode.getProfileList();
        this.profileListTableModel = new ProfileListTableModel(this.dataObject, this.profile);
        // The folder that holds the XPL file becomes the base for new cam files, for relative cam
        // names and for the file chooser.
        this.rootDirFileObject = dataObject.getPrimaryFile().getParent();
        this.rootDir = new File(rootDirFileObject.getPath());
        fsv = new SingleRootFileSystemView(rootDir);
        initComponents();
        setName(Bundle.CTL_XplTopComponent());
        setToolTipText(Bundle.HINT_XplTopComponent());
        FileNameExtensionFilter fnef = new FileNameExtensionFilter("CAM Profiles", "xcp");
        openFileChooser.setCurrentDirectory(rootDir);
        openFileChooser.setFileFilter(fnef);
        // The buttons stay disabled until a click on the table selects a Fixed row.
        btnEdit.setEnabled(false);
        btnSelect.setEnabled(false);
        btnRemove.setEnabled(false);
        // The window's lookup combines the data object, a `MainResourceComponentEnableIcon` for
        // it, and everything in the node's own lookup.
        associateLookup(new ProxyLookup(Lookups.fixed(dataObject, new MainResourceComponentEnableIcon(dataObject)),
                dataObject.getNodeDelegate().getLookup()));
    }
    private XplDataObject dataObject;
    private XplDataNode dataNode;
    /**
     * Handlers use the table's selected row directly as an index into this list, so table rows
     * must stay in list order.
     */
    private PROFILELIST profile;
    private ProfileListTableModel profileListTableModel;
    private FileObject rootDirFileObject;
    private File rootDir;
    private FileSystemView fsv;

    /**
     * File system view restricted to a single root directory.
     */
    public class SingleRootFileSystemView extends FileSystemView {

        /**
         * The view reports `root` as default directory, home directory and its only root, so the
         * chooser offers no other top-level location.
         */
        File root;
        File[] roots = new File[1];

        public SingleRootFileSystemView(File root) {
            this.root = root;
            roots[0] = root;
        }

        @Override
        public File createNewFolder(File containingDir) {
            // No folder is created here; the method returns null.
            return null;
        }

        @Override
        public File getDefaultDirectory() {
            return root;
        }

        @Override
        public File getHomeDirectory() {
            return root;
        }

        @Override
        public File[] getRoots() {
            return roots;
        }
    }
    
    
    /**
     * Sets no fields and builds no components.
     */
    public XplTopComponent() {
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Built with the single-root view, which must already be in `fsv`.
        openFileChooser = new JFileChooser(this.fsv);
        jScrollPane1 = new JScrollPane();
        tableProfileList = new ProfileListTable(this.dataObject, this.profile);
        btnEdit = new JButton();
        btnSelect = new JButton();
        btnRemove = new JButton();

        // With the all-files filter off, only the `xcp` filter set in the constructor is offered.
        openFileChooser.setAcceptAllFileFilterUsed(false);

        setMinimumSize(new Dimension(50, 50));

        tableProfileList.setModel(this.profileListTableModel);
        // Button state is updated only on mouse clicks, so a selection changed with the keyboard
        // leaves the buttons as they were.
        tableProfileList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tableProfileListMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tableProfileList);

        Mnemonics.setLocalizedText(btnEdit, NbBundle.getMessage(XplTopComponent.class, "XplTopComponent.btnEdit.text")); // NOI18N
        btnEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(btnSelect, NbBundle.getMessage(XplTopComponent.class, "XplTopComponent.btnSelect.text")); // NOI18N
        btnSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSelectActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(btnRemove, NbBundle.getMessage(XplTopComponent.class, "XplTopComponent.btnRemove.text")); // NOI18N
        btnRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The three buttons, each 135 pixels wide, sit in one row under a table area 515 by 385
        // pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnEdit, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(btnSelect, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(btnRemove, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 515, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 385, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnEdit)
                                .addComponent(btnSelect)
                                .addComponent(btnRemove))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * For a Fixed row, this ensures a cam file name exists, creates or reuses the `.xcp` file,
     * syncs the row's point count with it, then opens it; rows of other types are ignored.
     */
    private void btnEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed

        int selectedRow = tableProfileList.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        try {
            PROFILEFILE pf = this.profile.getPROFILEFILE().get(selectedRow);

            if (pf.getCamType() == PROFILETYPE.Fixed) {
                String camFile = pf.getCamFile();
                // "---" marks a row without an assigned cam file
                if (camFile.contentEquals("---")) {
                    // The free name is based on the one-based row number: row 0 gives "CamTable1"
                    // unless a CamTable1.xcp already exists, in which case another free name is
                    // chosen. The name is stored without extension.
                    camFile = FileUtil.findFreeFileName(rootDirFileObject,
                            String.format("CamTable%d", (selectedRow + 1)), "xcp");
                    pf.setCamFile(camFile);
                    this.profileListTableModel.fireTableDataChanged();
                    dataObject.setModified(true);
                }

                // The stored name has no extension and may include a subfolder path set by Select,
                // such as "sub/Cam2", which becomes "sub/Cam2.xcp".
                String camFileName = camFile + ".xcp";
                
                // `FileUtil.createData` returns the existing file if there is one. Otherwise it
                // creates an empty file, along with any folders in the relative path.
                FileObject camFileObject = FileUtil.createData(rootDirFileObject, camFileName);


                DataObject camDataObject = DataObject.find(camFileObject);

                CamProfileProvider camProfileProvider = camDataObject.getNodeDelegate()
                        .getLookup().lookup(CamProfileProvider.class);

                if (camProfileProvider != null) {

                    // The count is taken from the cam profile itself; the row is changed and the
                    // XPL marked modified only when the stored count differs.
                    int sizePoints = camProfileProvider.getProfile().getPOINT().size();

                    if (pf.getCamPoits() != sizePoints) {
                        pf.setCamPoits(sizePoints);
                        this.profileListTableModel.fireTableDataChanged();
                        dataObject.setModified(true);
                    }

                }


                // The file is opened even when no `CamProfileProvider` was found for it.
                OpenCookie openCookie = camDataObject.getLookup().lookup(OpenCookie.class);

                openCookie.open();

            }
        } catch (IOException ex) {
            // An `IOException` here is only logged; name or count changes made before the failure
            // stay in the list.
            Exceptions.printStackTrace(ex);
        }
    }//GEN-LAST:event_btnEditActionPerformed

    /**
     * For a Fixed row, this lets the user pick an existing `.xcp` file and stores its name and
     * point count in the row.
     */
    private void btnSelectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectActionPerformed


        int selectedRow = tableProfileList.getSelectedRow();
        
        if (selectedRow == -1) {
            return;
        }

        PROFILEFILE pf = this.profile.getPROFILEFILE().get(selectedRow);

        if (pf.getCamType() == PROFILETYPE.Fixed) {
            // The open dialog is parented to the main IDE window and blocks until closed.
            int showOpenDialog = this.openFileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());

            if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
                try {
                    File selectedFile = this.openFileChooser.getSelectedFile();

                    // The name is stored without extension and relative to the XPL folder (e.g.
                    // "sub/Cam2" for a file in a subfolder), so Edit and the build resolve it there.
                    FileObject selectedFileObect = FileUtil.createData(selectedFile);

                    // `getRelativePath` returns null when the file's folder is not under the XPL
                    // folder, and "" when it is that folder; in both cases only the bare name is
                    // stored.
                    String relativeFolder = FileUtil.getRelativePath(rootDirFileObject, selectedFileObect.getParent());
                    pf.setCamFile(relativeFolder == null || relativeFolder.isEmpty()
                            ? selectedFileObect.getName() : relativeFolder + "/" + selectedFileObect.getName());

                    // A missing data object is caught on its own, so the chosen name is still
                    // saved; the point count is left unchanged when there is no data object or no
                    // provider.
                    try {
                        DataObject camDataObject = DataObject.find(selectedFileObect);
                        CamProfileProvider camProfileProvider = camDataObject.getNodeDelegate()
                                .getLookup().lookup(CamProfileProvider.class);
                        if (camProfileProvider != null) {
                            int sizePoints = camProfileProvider.getProfile().getPOINT().size();
                            pf.setCamPoits(sizePoints);
                        }

                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }


                    // Refresh and modified flag are set after every approved pick, even one that
                    // repeats the current file.
                    this.profileListTableModel.fireTableDataChanged();
                    dataObject.setModified(true);


                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

    }//GEN-LAST:event_btnSelectActionPerformed

    /**
     * For a Fixed row, this unlinks the cam file by writing the "---" marker and a point count of
     * 0; the `.xcp` file itself is left on disk.
     */
    private void btnRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRemoveActionPerformed

        int selectedRow = tableProfileList.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        PROFILEFILE pf = this.profile.getPROFILEFILE().get(selectedRow);

        if (pf.getCamType() == PROFILETYPE.Fixed) {
            pf.setCamFile("---");
            pf.setCamPoits(0);
            this.profileListTableModel.fireTableDataChanged();
            dataObject.setModified(true);

        }

    }//GEN-LAST:event_btnRemoveActionPerformed

    /**
     * All three buttons are switched together: on for a selected Fixed row, off for any other type
     * or when nothing is selected.
     */
    private void tableProfileListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tableProfileListMouseClicked
        int selectedRow = tableProfileList.getSelectedRow();
        if (selectedRow != -1) {
            PROFILEFILE pf = this.profile.getPROFILEFILE().get(selectedRow);

            if (pf.getCamType() == PROFILETYPE.Fixed) {

                btnEdit.setEnabled(true);
                btnSelect.setEnabled(true);
                btnRemove.setEnabled(true);
            } else {
                btnEdit.setEnabled(false);
                btnSelect.setEnabled(false);
                btnRemove.setEnabled(false);
            }

        } else {
            btnEdit.setEnabled(false);
            btnSelect.setEnabled(false);
            btnRemove.setEnabled(false);
        }
    }//GEN-LAST:event_tableProfileListMouseClicked
    // Variables declaration//GEN-BEGIN:variables
    private JButton btnEdit;
    private JButton btnRemove;
    private JButton btnSelect;
    private JScrollPane jScrollPane1;
    private JFileChooser openFileChooser;
    private JTable tableProfileList;
    // End of variables declaration//GEN-END:variables

    @Override
    public void componentOpened() {
    }

    /**
     * Drops the node's profile list and invalidates the data object once the window has closed; a
     * vetoed `setValid` is only logged.
     */
    @Override
    public void componentClosed() {
        try {
            dataNode.setProfileList(null);
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Only a modified data object triggers the dialog; otherwise closing is allowed at once.
     */
    @Override
    public boolean canClose() {
        boolean returnCode = true;
        if (dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            // OK saves before closing; a failed save is logged and keeps the window open.
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                try {
                    SaveCookie saveCookie = dataObject.getLookup().lookup(SaveCookie.class);
                    saveCookie.save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    returnCode = false;
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.NO_OPTION)) {
                try {
                    dataNode.setProfileList(null);
                    dataObject.setValid(false);
                } catch (PropertyVetoException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                returnCode = false;
            }

        }
        return returnCode;
    }

    /**
     * Writes only a fixed "version" entry of "1.0".
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }
}
