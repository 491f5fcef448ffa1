/*
 * Swing panel that implements the template and WLP view with a tabbed pane. Tab index 0 is the WLP
 * import tab, with a read-only path field, a button that opens a file chooser, an output area and
 * a print button. Button clicks are turned into change events through a ChangeSupport, and the
 * presenter listens to the path field's document to start an import. Listeners must be added after
 * initComponents has built the widgets.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle.Messages;
import org.openide.windows.WindowManager;

public final class AppTemplateWizardViewImpl extends JPanel implements AppTemplateWizardView {

    private static final long serialVersionUID = 1L;

    private JPanel tabApp;
    private JPanel tabWlp;

    private JList<String> lstApp = new JList<>();

    private JTextField txtWlpPath;
    private JButton btnWlpFile;
    private JTextArea txaWlpOutput;
    private JButton btnWlpPrint;
    private JTabbedPane tabPane;
    /**
     * Notifies the listeners passed to addChangeListener when either button is clicked.
     */
    private final ChangeSupport support;

    public AppTemplateWizardViewImpl() {
        // The widgets must exist before the listener methods attach to them.
        initComponents();
        support = new ChangeSupport(this);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public String getName() {
        // Returns the localized step name instead of the component's own name.
        return Bundle.AppTemplateWizardViewImpl_StepName();
    }

    public final void initComponents() {
        setLayout(new GridBagLayout());
        // One constraints object is reused for every widget, so each block resets the fields it
        // needs. For example, weighty goes back to 0.0 for the print button after the output area
        // set it to 1.0.
        GridBagConstraints constraints = new GridBagConstraints();

        tabApp = new JPanel(new GridBagLayout());
        tabWlp = new JPanel(new GridBagLayout());

        JLabel lblImportWLP = new JLabel(Bundle.AppTemplateWizardViewImpl_LBL_FilePath());
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weighty = 0.0;
        tabWlp.add(lblImportWLP, constraints);

        // The "..." text is set before any document listener exists, so it starts no import.
        txtWlpPath = new JTextField("...");
        // Read-only, so the path changes only through the file chooser or clear().
        txtWlpPath.setEditable(false);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.gridwidth = 8;
        // The field has weight 8 against the button's weight 1, so it takes about 8/9 of any extra
        // width.
        constraints.weightx = 8.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        tabWlp.add(txtWlpPath, constraints);

        btnWlpFile = new JButton("...");
        constraints.gridy = 1;
        constraints.gridx = 9;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        tabWlp.add(btnWlpFile, constraints);

        txaWlpOutput = new javax.swing.JTextArea();
        txaWlpOutput.setEditable(false);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.gridwidth = 10;
        constraints.weightx = 1.0;
        // The output area takes all extra vertical space, so the rows above and below it keep
        // their natural height.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        JScrollPane scrollPane = new JScrollPane(txaWlpOutput);
        tabWlp.add(scrollPane, constraints);

        btnWlpPrint = new JButton();
        btnWlpPrint.setText(Bundle.AppTemplateWizardViewImpl_LBL_Print());
        constraints.gridy = 3;
        constraints.gridx = 9;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        tabWlp.add(btnWlpPrint, constraints);

        tabPane = new JTabbedPane();
        // This is the first tab added, so config and selectWlpTab address it as index 0.
        tabPane.add(Bundle.AppTemplateWizardViewImpl_LBL_ImportWlpBackup(), tabWlp);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 10;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(tabPane, constraints);
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
        // Each call adds another chooser handler and another print handler; the presenter calls
        // this once, when it builds the view.
        btnWlpFile.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            // Shows .bkp files; directories stay visible and can also be selected.
            FileNameExtensionFilter filter = new FileNameExtensionFilter(Bundle.AppTemplateWizardViewImpl_CTL_FoldersAndBkpFiles(), "bkp", "BKP");
            chooser.setFileFilter(filter);

            int showOpenDialog = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
            // If the user cancels, the path is kept, but a change is still fired below.
            if (showOpenDialog == JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                // Setting the text triggers the presenter's document listener, which runs the
                // import.
                txtWlpPath.setText(selectedFile.getAbsolutePath());
            }
            support.fireChange();
        });
        btnWlpPrint.addActionListener(e -> {
            support.fireChange();
        });

        // Tab switches go straight to the given listener, not through support.
        tabPane.addChangeListener(l);
    }

    @Override
    public final void addWlpPathListener(DocumentListener l) {
        txtWlpPath.getDocument().addDocumentListener(l);
    }

    @Override
    public boolean isApp() {
        // True only when the selected tab is tabApp.
        return tabPane.getSelectedComponent() == tabApp;
    }

    @Override
    public String getWlpPath() {
        return txtWlpPath.getText();
    }

    @Override
    public void print() {
        try {
            // JTextComponent.print opens a print dialog; a printing failure is only logged.
            txaWlpOutput.print();
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void addWlpPrintListener(ActionListener l) {
        btnWlpPrint.addActionListener(l);
    }

    @Override
    public Optional<String> getApp() {
        // Absent when no row is selected.
        return Optional.fromNullable(lstApp.getSelectedValue());
    }

    @Override
    public void setApp(String app) {
    }

    @Override
    public void setApps(List<String> apps) {
        DefaultListModel<String> model = new DefaultListModel<>();
        apps.stream().forEach(app -> model.addElement(app));
    }

    @Override
    public void setWlpOutput(List<String> output) {
        // Each line is added after a "\n", so ["a", "b"] becomes "\na\nb"; the caret is then moved
        // to 0 so the view scrolls to the top.
        txaWlpOutput.setText("");
        output.forEach(str -> {
            txaWlpOutput.setText(txaWlpOutput.getText() + "\n" + str);
        });
        txaWlpOutput.setCaretPosition(0);
    }

    @Override
    public void config(boolean hasApps, boolean hasWlp) {
        // Only the WLP tab's enabled state is set, from hasWlp.
        tabPane.setEnabledAt(0, hasWlp);
    }

    @Override
    public void selectWlpTab(boolean select) {
        // Always selects index 0, the WLP import tab, whatever the argument is.
        tabPane.setSelectedIndex(0);
    }

    @Override
    public void clear() {
        txaWlpOutput.setText("");
        // Setting "" fires only a removal, so clearing the path starts no import.
        txtWlpPath.setText("");
    }

}
