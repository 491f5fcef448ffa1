/*
 * Runs a one-step NetBeans wizard dialog in which the user picks a CSV file for import or export,
 * plus separator and quote options. The inner FileChooser offers a file-chooser-like API, and its
 * dialog calls all go through runWizard. runWizard sets the mode and title, installs the panel
 * list built by getPanels, shows the dialog, and then reads the chosen path back from the
 * descriptor properties. The PROP_ keys are the shared channel: the wizard panel reads separator
 * and quote from them and stores path, separator and quote into them.
 */
package net.pelmevia.wps.opencsv.ui;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRadioButton;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public final class CSVFileChooserPanel extends WizardDescriptor {

    /**
     * Keys for properties on this descriptor; CSVFileChooserWizard reads and writes them, and
     * runWizard reads the path back after Finish.
     */
    public static final String PROP_CSV_PATH = "CSVFileChooserPanel_path";
    public static final String PROP_CSV_SEPARATOR = "CSVFileChooserPanel_separator";
    public static final String PROP_CSV_ENCLOSED = "CSVFileChooserPanel_enclosed";

    /**
     * Built on the first getPanels call and reused after that.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    private Mode mode;

    public enum Mode {
        IMPORT,
        EXPORT
    }
    private String dialogTitle = null;
    private File selectedFile = null;

    private final CSVFileChooserWizard wizard;
    private final CSVFileChooserVisual visual;

    public CSVFileChooserPanel() {
        this.setDefaultProperties();
        // mode is still null at this point; getPanels passes the mode to the wizard on its first
        // call.
        this.wizard = new CSVFileChooserWizard(mode);
        this.visual = wizard.getVisual();
    }

    public FileChooser getFileChooser() {
        return new FileChooser();
    }

    public final class FileChooser {

        public File selectFileToSave() {
            int result = runWizard(Mode.EXPORT);
            // selectedFile is returned only when runWizard reports 0; a cancel or a blank path
            // gives null.
            return result == 0 ? selectedFile : null;
        }

        public File selectFileToOpen() {
            int result = runWizard(Mode.IMPORT);
            return result == 0 ? selectedFile : null;
        }

        /**
         * parent is ignored because the dialog is centred on the main window; the result is
         * runWizard's code of 0, -1 or 1.
         */
        public int showSaveDialog(Component parent) {
            return runWizard(Mode.EXPORT);
        }

        public int showOpenDialog(Component parent) {
            return runWizard(Mode.IMPORT);
        }

        public void setDialogTitle(String title) {
            // null is stored as an empty string, which runWizard treats as unset and replaces with
            // the default title for the mode.
            dialogTitle = (title != null) ? title : "";
        }

        public boolean accept(java.io.File file) {
            if (file == null) {
                return false;
            }
            if (file.isDirectory()) {
                return true;
            }
            // Lower-casing makes the check case-insensitive, so both data.CSV and data.csv pass.
            String name = file.getName().toLowerCase();
            return name.endsWith(".csv");
        }

        public void setFileName(String name) {
            wizard.setFileName(name);
        }
        
        public void setSelectedFile(java.io.File file) {
            selectedFile = file;
            // Only the file name, without its directory, is passed on to the wizard's file
            // manager.
            setFileName(file != null ? file.getName() : null);
        }
        
        public java.io.File getSelectedFile() {
            return selectedFile;
        }

    }

    public JRadioButton getBtnComma1() {
        return visual.getBtnComma();
    }

    public JRadioButton getBtnSemiColon1() {
        return visual.getBtnSemicolon();
    }

    public JRadioButton getBtnDoubleQuote1() {
        return visual.getBtnDoubleQuote();
    }

    public JRadioButton getBtnNoQuote1() {
        return visual.getBtnNoQuote();
    }

    /**
     * Defaults are an empty path, a semicolon separator and a double-quote enclosure; the title
     * format contains only its first argument.
     */
    public void setDefaultProperties() {
        this.putProperty(PROP_CSV_PATH, "");
        this.putProperty(PROP_CSV_SEPARATOR, ";");
        this.putProperty(PROP_CSV_ENCLOSED, "\"");
        this.setTitleFormat(new MessageFormat("{0}"));
    }

    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (panels == null) {
            wizard.setMode(mode);
            panels = new ArrayList<>();
            panels.add(wizard);
            // One step name per panel; visual.getName also stores the mode in the visual as a side
            // effect.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                steps[i] = visual.getName(mode);
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    // These client properties make the NetBeans wizard show a numbered step list
                    // with this panel's index highlighted.
                    jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                    jc.putClientProperty("WizardPanel_contentData", steps);
                    jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                    jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                    jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
                }
            }
        }
        return panels;
    }

    /**
     * @return 0 - if the work finished successfully. -1 error 1 - cancel
     *
     */
    private int runWizard(Mode mode) {
        this.mode = mode;
        // A null or blank dialogTitle falls back to the localized export or import step name.
        this.setTitle((dialogTitle == null || dialogTitle.isBlank()) ? (mode == Mode.EXPORT ? NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.stepName.export") : NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.stepName.import")) : dialogTitle);
        if(mode== Mode.IMPORT){
            // Import needs no separator or quote choice, so the options group is hidden.
            visual.getOptionsPanel().setVisible(false);
        }
        // The descriptor itself is the settings object, so the panel's storeSettings writes
        // directly into the PROP_ keys that are read below.
        this.setPanelsAndSettings(new WizardDescriptor.ArrayIterator<>(getPanels()), this);
    	JDialog dialog = (JDialog) DialogDisplayer.getDefault().createDialog(this);
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    	dialog.setVisible( true );
        // Finish with a blank path returns -1; any other way of closing, such as Cancel, returns
        // 1.
        if (this.getValue() == FINISH_OPTION) {
            String selectedPath = (String) this.getProperty(PROP_CSV_PATH);
            if (selectedPath == null || selectedPath.isBlank()) {
                return -1;
            }
            selectedFile = new File(selectedPath);
            return 0;
        }
        return 1;
    }

    public void hideOptionsGroup(){
            // Resets the choices to semicolon and double quote, the same values as the default
            // properties, and then hides them.
            visual.getBtnComma().setSelected(false);
            visual.getBtnSemicolon().setSelected(true);
            visual.getBtnDoubleQuote().setSelected(true);
            visual.getBtnNoQuote().setSelected(false);
            visual.getOptionsPanel().setVisible(false);
    }
}
