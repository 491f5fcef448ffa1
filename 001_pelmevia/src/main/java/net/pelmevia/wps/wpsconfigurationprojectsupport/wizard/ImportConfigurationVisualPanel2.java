package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Step that picks the backup file to import. The chosen file is kept as its folder (source path),
 * its name without extension (backup file) and its extension; every pick fires
 * "changedBackupFile".
 */
public class ImportConfigurationVisualPanel2 extends JPanel implements ActionListener {

    /**
     * The event always fires with old false and new true, so the values always differ and
     * listeners are notified on every pick.
     */
    public static final String PROP_BACKUP_FILE = "changedBackupFile";

    private final JLabel backupLabel = new JLabel();
    private final JTextField backupField = new JTextField();
    private final JButton browseButton = new JButton();
    private String backupFile = "";
    private String sourcePath = "";
    private String extension = "";
    private String fileDescription = "";

    public ImportConfigurationVisualPanel2() {
        super(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        Mnemonics.setLocalizedText(backupLabel, NbBundle.getMessage(ImportConfigurationVisualPanel2.class, "ImportConfigurationVisualPanel2.backupLabel.text"));
        Mnemonics.setLocalizedText(browseButton, NbBundle.getMessage(ImportConfigurationVisualPanel2.class, "ImportConfigurationVisualPanel2.browseButton.text"));
        backupField.setEditable(false);
        backupLabel.setLabelFor(backupField);
        JPanel row = new JPanel(new BorderLayout(6, 0));
        row.add(backupLabel, BorderLayout.WEST);
        row.add(backupField, BorderLayout.CENTER);
        row.add(browseButton, BorderLayout.EAST);
        add(row, BorderLayout.NORTH);
        browseButton.addActionListener(this);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(ImportConfigurationVisualPanel2.class, "ImportConfigurationVisualPanel2.stepName");
    }

    public void setBackupLabel(String label) {
        Mnemonics.setLocalizedText(backupLabel, label);
    }

    public void setBackupFile(String backupFile) {
        // Null is stored as "", so updateField and the getters never see null.
        this.backupFile = backupFile == null ? "" : backupFile;
        updateField();
    }

    public String getBackupFile() {
        return backupFile;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath == null ? "" : sourcePath;
        updateField();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setExtension(String extension) {
        this.extension = extension == null ? "" : extension;
        updateField();
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The description is used only as the label of the chooser's filter; it is not shown in the
     * field.
     */
    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription == null ? "" : fileDescription;
    }

    /**
     * Shows the whole path of the chosen file, or nothing while no file is chosen.
     */
    private void updateField() {
        // A source path of /backups, backup file plant and extension bkp shows /backups/plant.bkp,
        // using the platform separator.
        backupField.setText(backupFile.isEmpty() ? "" : sourcePath + File.separator + backupFile + "." + extension);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(new File(sourcePath));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter is set only when an extension is known; otherwise the chooser lists every
        // file.
        if (!extension.isEmpty()) {
            chooser.setFileFilter(new FileNameExtensionFilter(fileDescription, extension));
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File selected = chooser.getSelectedFile();
            String name = selected.getName();
            int dot = name.lastIndexOf('.');
            // "plant.bkp" in /backups gives source path /backups, backup file plant, extension bkp.
            sourcePath = selected.getParent();
            // The check is dot > 0, so a name with no dot, or one whose only dot is the first
            // character (".bkp"), is kept whole with an empty extension.
            backupFile = dot > 0 ? name.substring(0, dot) : name;
            extension = dot > 0 ? name.substring(dot + 1) : "";
            updateField();
            // Listeners re-read the getters on this event; the values themselves are not passed.
            firePropertyChange(PROP_BACKUP_FILE, false, true);
        }
    }
}
