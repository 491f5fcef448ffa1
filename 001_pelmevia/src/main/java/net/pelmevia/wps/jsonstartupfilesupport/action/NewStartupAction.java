/*
 * Runs a startup flow for a supported drive: the user chooses a gateway connection, the connected
 * device is identified over that link, a temporary resource is built from a template, its
 * installed accessories are detected, and the startup wizard opens on it. actionPerformed shows
 * the connection dialog on the event thread, then a modal progress dialog while a background
 * thread does all device communication and resource building. That thread's finally block posts
 * back to the event thread to close the progress dialog and, if a resource was built, start the
 * wizard. The two listener methods only stop the stored connection when it is set.
 */
package net.pelmevia.wps.jsonstartupfilesupport.action;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.jsonstartupfilesupport.StartupWizard;
import net.pelmevia.wps.jsonstartupfilesupport.StartupWizardAction;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersAcessory;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.Slot;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessoryRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamSlot;
import net.pelmevia.wps.xmlparametersfilesupport.ui.ParameterCloneable;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;

/**
 * Menu action registered as a system action; it also listens to the global context and to property
 * changes so it can stop the connection held in the connection field.
 */
public class NewStartupAction extends SystemAction implements LookupListener, PropertyChangeListener {

    /**
     * Held in a field because the listener below is attached weakly; the result itself must stay
     * strongly reachable or it can be collected and stop firing resultChanged.
     */
    private final Lookup.Result<AbstractConnection> lookupResultConnection;
    private AbstractConnection connection;
    private ParameterCloneable parameterCloneable;
    public static final String RESOURCETMP = "ResourceTMP";
    /**
     * Passed to the connection panel so the user can only pick these device types.
     */
    private final String[] SUPPORTEDDEVICES = {"CFW900", "CFW500"};

    public NewStartupAction() {
        lookupResultConnection = Utilities.actionsGlobalContext().lookupResult(AbstractConnection.class);
        // A weak listener lets this action be garbage collected without explicitly removing the
        // listener from the lookup result.
        lookupResultConnection.addLookupListener(WeakListeners.create(LookupListener.class, this, lookupResultConnection));
    }

    @Override
    public String getName() {
        return "Startup";
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {

        try {
            Resource mainResource = Resource.getSelectedMainResource(false);
            // When a main resource is selected, its own provider is checked for an active file
            // transfer; the flow refuses to start while one is running.
            if ((mainResource != null) && mainResource.getLookup().lookup(CommunicationSupportProvider.class).isFileTransfer()) {
                DialogDisplayer.getDefault().notify(
                        new NotifyDescriptor.Message("File transfer in progress. Wait complete the transfer."
                                , NotifyDescriptor.WARNING_MESSAGE));
            } else {
                // A fresh provider is used for the new startup; it is checked for a transfer as
                // well before its gateway client is touched.
                CommunicationSupportProvider commProvider = new CommunicationSupportProvider();
                if (commProvider.isFileTransfer()) {
                    DialogDisplayer.getDefault().notify(
                            new NotifyDescriptor.Message("File transfer in progress. Wait complete the transfer."
                                    , NotifyDescriptor.WARNING_MESSAGE));
                } else {
                    // Loads the saved gateway settings into the panel before it is shown, so the
                    // dialog opens with the last used values.
                    commProvider.getGatewayConnectionClient().load();
                    CommunicationConfigurationCustomizerPanel component = commProvider.getGatewayConnectionClient().getComponent();
                    component.setPreferredSize(new Dimension(650, 460));
                    component.setSize(new Dimension(650, 460));
                    component.setDevices(SUPPORTEDDEVICES);
                    NotifyDescriptor notifyDescriptor = new NotifyDescriptor.Confirmation(component, NbBundle.getMessage(NewStartupAction.class, "Menu_Startup_Title"), NotifyDescriptor.DEFAULT_OPTION);
                    notifyDescriptor.setMessageType(NotifyDescriptor.PLAIN_MESSAGE);

                    // Only OK continues; cancelling or closing the dialog ends the action with
                    // nothing built.
                    if (DialogDisplayer.getDefault().notify(notifyDescriptor) == NotifyDescriptor.OK_OPTION) {
                        
                        JPanel panel = new JPanel(new GridLayout(2, 1, 5, 5));
                        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                        JLabel label = new JLabel(NbBundle.getMessage(NewStartupAction.class, "LoadingInfo"), SwingConstants.CENTER);
                        panel.add(label);

                        JProgressBar progressBar = new JProgressBar();
                        progressBar.setIndeterminate(true); 

                        panel.add(progressBar);

                        panel.setPreferredSize(new Dimension(300, 100));

                        DialogDescriptor descriptor = new DialogDescriptor(panel, NbBundle.getMessage(NewStartupAction.class, "Loading"));

                        // The progress dialog is modal, so it is shown via invokeLater; the work
                        // runs in a separate thread and closes the dialog itself when done.
                        JDialog loading = (JDialog) DialogDisplayer.getDefault().createDialog(descriptor);
                        loading.setModal(true);

                        // Exibe o diálogo de forma não bloqueada para permitir que o código subsequente seja executado
                        SwingUtilities.invokeLater(() -> loading.setVisible(true));

                        // Device communication runs off the event thread so the modal progress
                        // dialog can paint and does not block the UI.
                        Thread thread = new Thread(() -> {
                            ArrayList<String> info = new ArrayList();
                            Resource resource = null;
                            File tmpDir = null;

                            try {
                                // Storing first makes the chosen host, port and connection the
                                // ones readDeviceCommStatus uses.
                                commProvider.getGatewayConnectionClient().store();
                                commProvider.readDeviceCommStatus(info, null, null);

                                // Six entries are read by index below (company, device, version,
                                // voltage, current, frequency); fewer means no device answered, so
                                // the error branch logs it instead.
                                if (info.size() >= 6) {

                                    String company = info.get(0);
                                    String dev = info.get(1);
                                    // The raw version string is passed through EqmtInfo together
                                    // with the device name before it is used to pick the template.
                                    String version = EqmtInfo.getValidVersion(dev, info.get(2));
                                    String voltage = info.get(3);
                                    String current = info.get(4);
                                    String frequency = info.get(5);

                                    // Each run gets its own temp directory and a timestamped
                                    // configuration name, so repeated runs do not collide.
                                    tmpDir = Files.createTempDirectory(null).toFile();
                                    FileObject configuration = ConfigurationUtil.createConfiguration(tmpDir.getPath(), "conf" + System.currentTimeMillis());
                                    ConfigurationUtil.createResourceFromTemplate(configuration, RESOURCETMP, dev, version, voltage, current, frequency);
                                    resource = Resource.getDefault(configuration.getFileObject(RESOURCETMP));
                                    // The gateway settings from the dialog are copied onto the
                                    // resource so it talks through the same link; the temp flag
                                    // marks it as not part of a saved project.
                                    resource.getProperties().put("gateway.address", component.getHost());
                                    resource.getProperties().put("gateway.port", component.getPort());
                                    resource.getProperties().put("gateway.connection", component.getConnection());
                                    resource.getProperties().put("resource.isTempResource", Boolean.TRUE.toString());

                                    UserSlots userSlots = new UserSlots();
                                    ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
                                    FileObject parametersFile = resourceDevice.getParameterFile();
                                    // Fills userSlots by reading the slot registers of the live
                                    // device, using the parameter file of the resource just
                                    // created.
                                    detectSlots(commProvider, userSlots, parametersFile);

                                    AbstractParametersAcessory paramControl = resource.getLookup().lookup(AbstractParametersAcessory.class);
                                    if (Objects.nonNull(paramControl)) {
                                        // The accessory control's slot list is replaced wholesale
                                        // by the detected slots, then load and store apply and
                                        // persist them.
                                        paramControl.getUserSlots().getSlot().clear();
                                        paramControl.getUserSlots().getSlot().addAll(userSlots.getSlot());

                                        paramControl.load();
                                        paramControl.store();
                                    }
                                    
                                } else {
                                    // Opens the log window first so the error below is visible to
                                    // the user.
                                    Log.show();
                                    Log.error(NbBundle.getMessage(NewStartupAction.class, "Menu_Startup_NoEquipmentFound", component.getConnection()));
                                }

                            } catch (Exception ex) {
                                // Any failure is logged and the partly built resource is dropped,
                                // so the wizard does not open on it. The finally block still closes
                                // the loading dialog, so it never stays open after an error.
                                Exceptions.printStackTrace(ex);
                                resource = null;
                            } finally {
                                // Copies into effectively final locals so the event-thread lambda
                                // can capture them.
                                final Resource finalResource = resource;
                                final File finalTmpDir = tmpDir;
                                // Closing the dialog and starting the wizard are Swing work, so
                                // they are posted to the event thread.
                                SwingUtilities.invokeLater(() -> {
                                    // Fecha o diálogo de carregamento
                                    loading.setVisible(false);
                                    // Verifica se o recurso foi criado para abrir o assistente de inicialização
                                    if (finalResource != null) {
                                        try {
                                            ResourceDevice device = finalResource.getLookup().lookup(ResourceDevice.class);
                                            FileObject path = device.getFinalPath();
                                            // The wizard opens only when the device has a final
                                            // path; its "startup" file is taken from that path,
                                            // otherwise nothing opens.
                                            if (path != null) {
                                                FileObject file = path.getFileObject("startup");
                                                StartupWizard controller = new StartupWizard(NbBundle.getMessage(StartupWizardAction.class, "StartupWizardAction.name"), file);
                                                controller.performWizardAction(finalResource, true);
                                            }

                                            if (finalTmpDir != null) {
                                                // The temp directory is scheduled for deletion when
                                                // the JVM exits, not now, because the open wizard
                                                // still uses the resource inside it.
                                                finalTmpDir.deleteOnExit();
                                            }
                                        } catch (Exception ex) {
                                            Exceptions.printStackTrace(ex);
                                        }
                                    }
                                });
                            }
                        });

                        thread.start();
                    }
                }
            }
        } catch (MissingResourceException ex) {
            // Only missing bundle keys are caught here; other runtime errors from the dialog setup
            // propagate to the caller.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // Any change in the global context's connections stops the stored connection when one is
        // set.
        if (connection != null) {
            connection.stopConnection();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Stops the connection once the stored cloneable window is no longer open, provided both
        // fields are set.
        if ((parameterCloneable != null) && !parameterCloneable.isOpened() && (connection != null)) {
            connection.stopConnection();
        }
    }

    /**
     * For each parameter slot that has a slot parameter, reads that parameter's Modbus register
     * from the device and adds a Slot for every accessory whose number equals the read value.
     * Example: the register reads 3 and the slot lists accessories numbered 1 and 3, so one Slot
     * is added with accessory 3's id and the slot's text as name. A null parameter file leaves the
     * slot list untouched; otherwise the list is cleared first.
     */
    private void detectSlots(CommunicationSupportProvider provider, UserSlots slots, FileObject parameterFile) {

        if (parameterFile != null) {
            slots.getSlot().clear();
            ParamParameters paramParameters = ParametersDataUtils.getParameters(parameterFile);

            List<ParamSlot> paramSlots = paramParameters.getParamAcessories().getParamSlot();
            paramSlots.forEach(paramSlot -> {
                if (paramSlot.getParamParameterSlot() != null) {
                    String values[] = new String[3];
                    values[0] = paramSlot.getVariableText().getText();
                    // The address is turned into a string and parsed back as a Short below, so it
                    // must lie within -32768..32767; a larger value throws NumberFormatException,
                    // which the caller's catch turns into a dropped resource.
                    values[1] = String.valueOf(((ParamParameter) paramSlot.getParamParameterSlot().getParameterRef()).getModbusAddress());
                    // Placeholder only; it is overwritten by the value read from the device.
                    values[2] = "0";
                    VarmapModbus varmapModbus = new VarmapModbus();
                    varmapModbus.setAddress(Short.valueOf(values[1]));
                    // Read as one 16-bit holding register (not an input register), with msb set to
                    // false.
                    varmapModbus.setBitsize((short) 16);
                    varmapModbus.setMsb(false);
                    varmapModbus.setIsInput(false);
                    CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class,
                            provider,
                            varmapModbus, false);
                    // readData performs the device read through the provider, after which getData
                    // holds the register value.
                    modbusVariable.readData();
                    values[2] = String.valueOf(modbusVariable.getData());
                    for (ParamAcessoryRef paramAcessoryRef : paramSlot.getParamSlotAcessory()) {
                        ParamAcessory paramAcessory = (ParamAcessory) paramAcessoryRef.getAcessoryRef();
                        // Accessories without a number are skipped; if several share the read
                        // number, each one adds its own Slot for this slot name.
                        if (paramAcessory.getNumber() != null && paramAcessory.getNumber().equals(Integer.valueOf(values[2]))) {
                            Slot slot = new Slot();
                            slot.setAcessoryId(paramAcessory.getAcessoryId());
                            slot.setSlotName(paramSlot.getVariableText().getText());
                            slots.getSlot().add(slot);
                        }
                    }

                }
            });
        }
    }
}
