/*
 * A wizard step that reads a resource's parameters and logs before export and lists what it read.
 * Much of its state is in static fields (PARAMETERS, LOGEVENT, resource, isReading), so every
 * instance shares it. setParameterInLayer, setLogEventInLayer and setResource have to be called
 * before readData. readData does its work only while isReading is false and then sets it to true,
 * so later calls on any instance do nothing unless the flag is reset from elsewhere. Each finished
 * kind of data appends a line to jList1. The two checkboxes are hidden, and their selected state
 * serves only as flags inside readData.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmlparametersapi.UserParameterProvider;

import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Painel visual para a leitura dos dados (parâmetros e logs) a exportar.
 */
public class ExportDataVisualPanel2 extends JPanel implements ActionListener, DocumentListener {

    public static final String PROP_CONFIGURATION_NAME = "PropConfigurationName";
    /**
     * These fields are static, so the setters below overwrite the value for every instance, not
     * only this one.
     */
    public static boolean PARAMETERS = false;
    public static Collection<AbstractLogController> LOGEVENT = new ArrayList<>();
    public static Resource resource;
    /**
     * This provider is cached: readData looks it up only while this field is still null.
     */
    public UserParameterProvider objUserPP;

    /**
     * Tipos de parâmetros exportados em forma de lista.
     */
    private List<String> exportValueTypes = new ArrayList<>();
    /**
     * A static guard: once readData sets it, no instance of the panel reads again.
     */
    protected static boolean isReading = false;

    /* Variáveis usadas pelo Swing Builder */
    private JLabel jLabel2;
    private JList<String> jList1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JCheckBox jcbLogs;
    private JCheckBox jcbParam;
    /* Variáveis usadas pelo Swing Builder */
    /**
     * Creates new form ExportDataVisualPanel2.
     *
     * @throws DataObjectNotFoundException
     */
    public ExportDataVisualPanel2() throws DataObjectNotFoundException {
        initComponents();
        // The checkboxes are hidden but still hold selected state, which readData sets and then
        // uses to choose its branches.
        jcbLogs.setVisible(false);
        jcbParam.setVisible(false);
    }

    public void setParameterInLayer(boolean bool) {
        PARAMETERS = bool;
    }

    /**
     * Only the collection's emptiness is used, to decide whether logs are read. The controllers
     * actually read come from the resource's lookup, not from this collection.
     */
    public void setLogEventInLayer(Collection<AbstractLogController> obj) {
        LOGEVENT = obj;
    }

    private boolean getParameterInLayer() {
        return PARAMETERS;
    }

    private Collection<AbstractLogController> getLogEventInLayer() {
        return LOGEVENT;
    }

    /**
     * The name that you will want to call this step that will be visible in
     * the wizard.
     *
     * @return the panel name.
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(this.getClass(), "ExportDataVisualPanel2.stepName");
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();
        jcbLogs = new JCheckBox();
        jcbParam = new JCheckBox();

        jLabel2.setText(NbBundle.getMessage(ExportDataVisualPanel2.class, "ExportDataVisualPanel2.jcbReadOnline.text")); // NOI18N

        jScrollPane1.setViewportView(jList1);

        jcbLogs.setText(NbBundle.getMessage(ExportDataVisualPanel2.class, "ExportDataVisualPanel2.jcbLogs.text")); // NOI18N
        jcbLogs.setEnabled(false);

        jcbParam.setText(NbBundle.getMessage(ExportDataVisualPanel2.class, "ExportDataVisualPanel2.jcbParam.text")); // NOI18N
        jcbParam.setEnabled(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 476, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(12, 12, 12))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jcbParam, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jcbLogs, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 0, Short.MAX_VALUE))))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jcbLogs)
                                .addGap(18, 18, 18)
                                .addComponent(jcbParam)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(72, Short.MAX_VALUE))
        );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        e.getDocument();
    }

    /**
     * resource is dereferenced in readData and readLogsAction, so it must be set before either one
     * runs.
     */
    public void setResource(Resource name) {
        resource = name;
    }

    public void readData() {
        if (!isReading) {
            isReading = !isReading;
            // The checkbox copies PARAMETERS and then decides whether parameters are read at all.
            jcbParam.setSelected(getParameterInLayer());

            if (jcbParam.isSelected() && objUserPP == null) {
                try {
                    // Looks up UserParameterProvider in the node of the main parameter's
                    // DataObject. If the lookup finds nothing, objUserPP stays null and the
                    // parameter block below is skipped.
                    objUserPP = DataObject.find(resource.getMainParameter())
                            .getNodeDelegate().getLookup().lookup(UserParameterProvider.class);
                } catch (DataObjectNotFoundException ex) {
                    // After this failure objUserPP is still null, so the block below is skipped
                    // and reading goes on with the logs.
                    Exceptions.printStackTrace(ex);
                }

                if (objUserPP != null) {
                    try {
                        // The order is load, read all parameters, wait three seconds, then store.
                        // The sleep blocks the calling thread for the whole wait.
                        objUserPP.load();
                        objUserPP.getUserParameters().getUserParameter().hashCode();
                        objUserPP.readAllParameters();
                        Thread.sleep(3000);
                        objUserPP.store();

                        // The count is taken after store. For example, with 12 parameters the
                        // checkbox text gets " (12)" and the list gets "● Parameters (12)".
                        int qtdParams = objUserPP.getUserParameters().getUserParameter().size();
                        jcbParam.setText(jcbParam.getText().concat(" (" + qtdParams + ")"));

                        exportValueTypes.add("● Parameters (" + qtdParams + ")");
                        jList1.setListData(exportValueTypes.toArray(String[]::new));

                        // After the count is shown, the parameter file is saved through the
                        // SaveCookie found in its node's lookup.
                        DataObject.find(resource.getMainParameter())
                                .getNodeDelegate().getLookup().
                                lookup(SaveCookie.class).save();
                    } catch (IOException | InterruptedException ex) {
                        // An I/O error or an interrupt stops the remaining parameter steps, but
                        // log reading below still goes ahead.
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            // Logs are read only when the collection given to setLogEventInLayer is not empty.
            jcbLogs.setSelected(!getLogEventInLayer().isEmpty());

            if (jcbLogs.isSelected()) {
                readLogsAction();
            }

            // The old value is null, so PropertyChangeSupport always delivers this event. The
            // read is over, so the step is valid whatever the resource has to read.
            firePropertyChange("propchange", null, true);
        }
    }

    /**
     * Handles each AbstractLogController in the resource's lookup, one after another. It waits
     * while a file transfer is running, turns file opening off, reads the log, waits five seconds,
     * removes the listeners and waits one more second. Two controllers with no transfer running
     * therefore block the caller for at least 12 seconds.
     */
    private void readLogsAction() {
        Collection<? extends AbstractLogController> controllers = resource.
                getLookup().lookupAll(AbstractLogController.class);

        controllers.forEach(c -> {
            try {
                // Polls once a second until the transfer ends, with no upper limit on the wait.
                while (c.getCommSupport().isFileTransfer()) {
                    Thread.sleep(1000);
                }

                c.setOpenFile(false);
                c.readLogAction();
                Thread.sleep(5000);

                c.destroyListeners();
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // An interrupt is only printed, and forEach goes on to the next controller.
                Exceptions.printStackTrace(ex);
            }
        });

        // The checkbox now shows whether the lookup found any controllers, which can differ from
        // the LOGEVENT-based value set before.
        jcbLogs.setSelected(!controllers.isEmpty());
        // "● Logs" is appended even when the lookup found no controllers.
        exportValueTypes.add("● Logs");
        jList1.setListData(exportValueTypes.toArray(String[]::new));

        // The values differ, so this event is delivered. readData then fires its own event, so
        // listeners see false and then true.
        firePropertyChange("propchange", true, false);
    }
}
