/*
 * Implements the single wizard step: it owns the visual form, opens a FileManager dialog when
 * Browse is pressed, and validates the chosen path for the current mode. readSettings copies
 * separator and quote from the descriptor into the form, and storeSettings writes path, separator
 * and quote back. Validation runs through computeError, whose message becomes the descriptor's
 * error message and whose null result makes isValid true. A browse or radio change recomputes it
 * and fires a change event so the wizard checks validity again.
 */
package net.pelmevia.wps.opencsv.ui;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsutilities.FileManager;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class CSVFileChooserWizard implements WizardDescriptor.Panel<WizardDescriptor> {

    private WizardDescriptor wizardDescriptor;
    private CSVFileChooserPanel.Mode mode;

    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private final CSVFileChooserVisual visual = new CSVFileChooserVisual();
    private final FileManager fileManager = new FileManager();

    CSVFileChooserWizard(CSVFileChooserPanel.Mode mode) {
        this.mode = mode;
        visual.getBtnBrowse().addActionListener(e -> onBrowse());
    }

    private void onBrowse() {
        // The filter list is set again before every browse dialog opens.
        fileManager.setFilters(new FileManager.Filter[]{
            new FileManager.Filter(NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.fileFilter.name"), new String[]{"csv"})
        });
        // Export opens a save dialog and import an open dialog; a null result leaves the path, the
        // error and the listeners untouched.
        File selectedFile = (mode == CSVFileChooserPanel.Mode.EXPORT) ? fileManager.selectFileToSave() : fileManager.selectFileToOpen();
        if (selectedFile != null) {
            String path = selectedFile.getAbsolutePath();
            visual.setPath(path);
            // wizardDescriptor stays null until readSettings has run, so no error can be published
            // before then.
            if (wizardDescriptor != null) {
                wizardDescriptor.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, computeError());
            }
            changeSupport.fireChange();
        }
    }

    public CSVFileChooserVisual getVisual() {
        return visual;
    }

    public void setFileName(String name) {
        fileManager.setFileName(name);
    }

    public void setMode(CSVFileChooserPanel.Mode mode) {
        this.mode = mode;
    }

    @Override
    public javax.swing.JComponent getComponent() {
        return visual;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return computeError() == null;
    }

    @Override
    public void addChangeListener(ChangeListener cl) {
        changeSupport.addChangeListener(cl);
    }

    @Override
    public void removeChangeListener(ChangeListener cl) {
        changeSupport.removeChangeListener(cl);
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        this.wizardDescriptor = settings;
        // A missing property leaves the current button state unchanged.
        String sep = (String) settings.getProperty(CSVFileChooserPanel.PROP_CSV_SEPARATOR);
        String q = (String) settings.getProperty(CSVFileChooserPanel.PROP_CSV_ENCLOSED);
        if (sep != null) {
            visual.setSeparator(sep);
        }
        if (q != null) {
            visual.setQuote(q);
        }
        // Publishing the error right away makes the blank-path message show as soon as the step
        // appears.
        wizardDescriptor.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, computeError());

        // Each radio change recomputes the error and notifies the wizard's listeners.
        visual.getBtnComma().addActionListener(e -> fire());
        visual.getBtnSemicolon().addActionListener(e -> fire());
        visual.getBtnDoubleQuote().addActionListener(e -> fire());
        visual.getBtnNoQuote().addActionListener(e -> fire());
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // The path is the trimmed field text; an empty value is stored as is, and runWizard then
        // returns -1.
        settings.putProperty(CSVFileChooserPanel.PROP_CSV_PATH, visual.getPath());
        settings.putProperty(CSVFileChooserPanel.PROP_CSV_SEPARATOR, visual.getSeparator());
        settings.putProperty(CSVFileChooserPanel.PROP_CSV_ENCLOSED, visual.getQuote());
    }

    private String computeError() {
        String path = visual.getPath();
        // Checks run in order, and the first one that fails supplies the message; for example, a
        // missing file in import mode reports notExist before isFile or canRead are tried.
        if (path.isBlank()) {
            return NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.computeError.isBlank");
        }

        File f = new File(path);
        if (mode == CSVFileChooserPanel.Mode.IMPORT) {
            if (!f.exists()) {
                return NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.computeError.import.notExist");
            }
            if (!f.isFile()) {
                return NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.computeError.import.notFile");
            }
            if (!f.canRead()) {
                return NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.computeError.import.cantRead");
            }
        } else {
            // Export needs only an existing, writable parent directory; getAbsoluteFile resolves
            // relative paths, so "out.csv" is checked against the working directory.
            File parent = f.getAbsoluteFile().getParentFile();
            if (parent == null || !parent.exists()) {
                return NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.computeError.export.notExist");
            }
            if (!parent.canWrite()) {
                return NbBundle.getMessage(CSVFileChooserWizard.class, "CSVFileChooserWizard.computeError.export.cantWrite");
            }
        }
        return null;
    }

    private void fire() {
        if (wizardDescriptor != null) {
            wizardDescriptor.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, computeError());
        }
        changeSupport.fireChange();
    }

}
