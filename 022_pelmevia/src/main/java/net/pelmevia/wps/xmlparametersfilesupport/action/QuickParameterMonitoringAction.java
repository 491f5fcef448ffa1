/*
 * Runs a quick parameter monitoring session against a device without needing a project.
 * actionPerformed asks for gateway settings, reads the device's identity, and builds a temporary
 * configuration and resource for it. It then detects fitted accessories by reading Modbus
 * registers, opens the resource's Parameters.xpr editor and connects. The connection and the
 * opened editor are kept in fields so two listeners can stop the connection later: resultChanged
 * when the connections in the global action context change, and propertyChange when the editor is
 * no longer opened.
 */
package net.pelmevia.wps.xmlparametersfilesupport.action;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Objects;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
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
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;
import net.pelmevia.wps.xmlparametersfilesupport.ui.ParameterCloneable;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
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

public class QuickParameterMonitoringAction extends SystemAction implements LookupListener, PropertyChangeListener {

    /**
     * Live query of AbstractConnection instances in the global action context; the listener added
     * in the constructor fires whenever that set changes.
     */
    private final Lookup.Result<AbstractConnection> lookupResultConnection
            = Utilities.actionsGlobalContext().lookupResult(AbstractConnection.class);
    private AbstractConnection connection;
    private ParameterCloneable parameterCloneable;

    /**
     * Name of the temporary resource created from the template, also used to find that resource's
     * folder inside the configuration.
     */
    public static final String RESOURCETMP = "ResourceTMP";

    public QuickParameterMonitoringAction() {
        // Wrapped with WeakListeners so the lookup result's listener list does not keep this
        // action reachable.
        lookupResultConnection.addLookupListener(WeakListeners.create(LookupListener.class, this, lookupResultConnection));
    }

    @Override
    public String getName() {
        return Bundle.Menu_Online_QuickParameterMonitoringAction();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {

            // A selected main resource whose provider uses file transfer cannot be monitored live,
            // so the user is warned and the run ends.
            Resource mainResource = Resource.getSelectedMainResource(false);
            if (mainResource != null && mainResource.getLookup().lookup(CommunicationSupportProvider.class).isFileTransfer()) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_verifyAsrSaving_error3(), NotifyDescriptor.WARNING_MESSAGE));
                return;
            }

            // The same check is repeated on the new provider used for the rest of the session, so
            // it also applies when no main resource is selected.
            CommunicationSupportProvider commProvider = new CommunicationSupportProvider();
            if (commProvider.isFileTransfer()) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_verifyAsrSaving_error3(), NotifyDescriptor.WARNING_MESSAGE));
                return;
            }

            CommunicationConfigurationCustomizerPanel component;

            // Loads the stored gateway settings into the customizer panel before showing it at a
            // fixed 650 by 460 pixels.
            commProvider.getGatewayConnectionClient().load();
            component = commProvider.getGatewayConnectionClient().getComponent();
            component.setPreferredSize(new Dimension(650, 460));
            component.setSize(new Dimension(650, 460));
            NotifyDescriptor notifyDescriptor = new NotifyDescriptor.Confirmation(
                    component,
                    NbBundle.getMessage(QuickParameterMonitoringAction.class, "Menu_Online_QuickParameterMonitoringAction_CommunicationConfig"),
                    NotifyDescriptor.DEFAULT_OPTION);
            notifyDescriptor.setMessageType(NotifyDescriptor.PLAIN_MESSAGE);
            // Any answer other than OK, including closing the dialog, ends the run before anything
            // is stored or created.
            if (DialogDisplayer.getDefault().notify(notifyDescriptor) != NotifyDescriptor.OK_OPTION) {
                return;
            }

            ArrayList<String> info = new ArrayList<>();
            // The confirmed settings are stored first. The status read then fills info in order:
            // company, device and version, then optionally voltage, current and frequency.
            commProvider.getGatewayConnectionClient().store();
            commProvider.readDeviceCommStatus(info, null, null);
            // Fewer than three entries means no device answered. Entries 3 to 5 are empty when
            // the device does not report them.
            if (info.size() < 3) {
                Log.show();
                Log.error(NbBundle.getMessage(QuickParameterMonitoringAction.class,
                        "Menu_Online_QuickParameterMonitoringAction_NoEquipmentFound",
                        component.getConnection()));
                return;
            }

            /* Gets and formats information from equipment */
            String company = info.get(0);
            String device = info.get(1);
            String version = EqmtInfo.getValidVersion(device, info.get(2));
            // Missing optional fields become empty strings. For example, with four entries voltage
            // is info.get(3) while current and frequency stay empty.
            String voltage = info.size() > 3 ? info.get(3) : "";
            String current = info.size() > 4 ? info.get(4) : "";
            String frequency = info.size() > 5 ? info.get(5) : "";

            // The configuration is created in a new temporary directory and named conf plus the
            // current milliseconds, so repeated runs get distinct names.
            File tmpDir = Files.createTempDirectory(null).toFile();
            FileObject configuration = ConfigurationUtil.createConfiguration(tmpDir.getPath(), "conf" + String.valueOf(System.currentTimeMillis()));
            ConfigurationUtil.createResourceFromTemplate(configuration, RESOURCETMP,
                    device, version,
                    voltage, current,
                    frequency);

            // The resource is marked temporary and given the host, port and connection chosen in
            // the dialog.
            Resource resource = Resource.getDefault(configuration.getFileObject(RESOURCETMP));
            resource.getProperties().put("gateway.address", component.getHost());
            resource.getProperties().put("gateway.port", component.getPort());
            resource.getProperties().put("gateway.connection", component.getConnection());
            resource.getProperties().put("resource.isTempResource", "true");

            // Slots are collected into a separate UserSlots so the controller's list can be
            // swapped in one step; with no parameter file it stays empty.
            UserSlots userSlots = new UserSlots();
            FileObject parametersFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
            this.detectSlots(commProvider, userSlots, parametersFile);

            AbstractParametersAcessory paramControl = resource.getLookup().lookup(AbstractParametersAcessory.class);
            // The controller's list is cleared and refilled, then load and store run in that
            // order; a resource without this controller skips the step.
            if (Objects.nonNull(paramControl)) {
                paramControl.getUserSlots().getSlot().clear();
                paramControl.getUserSlots().getSlot().addAll(userSlots.getSlot());
                paramControl.load();
                paramControl.store();
            }

            FileObject parameterFolder = resource.getResourceFolder().getFileObject("parameter");
            // A resource with no parameter folder means the device is unsupported; the run ends
            // before any editor opens or any connection starts.
            if (parameterFolder == null) {
                Log.show();
                Log.error(NbBundle.getMessage(QuickParameterMonitoringAction.class,
                        "Menu_Online_QuickParameterMonitoringAction_EquipNotSupported",
                        device));
                tmpDir.deleteOnExit();
                return;
            }

            FileObject parameter = resource.getResourceFolder().getFileObject("parameter").getFileObject("Parameters.xpr");
            ParameterDataObject paramDataObj = (ParameterDataObject) ParameterDataObject.find(parameter);
            OpenCookie open = paramDataObj.getLookup().lookup(OpenCookie.class);
            open.open();

            // If the opened editor exposes a ParameterCloneable, it is remembered and listened to
            // weakly, so closing the editor reaches propertyChange and stops the connection.
            ResolvableHelper.findInstance(paramDataObj, ParameterCloneable.class)
                    .ifPresent(p -> {
                        parameterCloneable = p;
                        p.addPropertyChangeListener(WeakListeners.propertyChange(this, paramDataObj));
                    });

            connection = resource.getLookup().lookup(AbstractConnection.class);
            connection.connect();
            // Deletion is only scheduled for JVM exit, because the opened editor works on files
            // inside this directory.
            tmpDir.deleteOnExit();

        } catch (MissingResourceException | IOException ex) {
            // Only missing bundle keys and I/O failures are caught and printed; other runtime
            // exceptions leave the method.
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Any change in the global context's connections stops the connection from the last run, if
     * one was started.
     */
    @Override
    public void resultChanged(LookupEvent ev) {
        if (connection != null) {
            connection.stopConnection();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // The stop happens only once the remembered editor reports that it is no longer opened.
        if (parameterCloneable != null && !parameterCloneable.isOpened() && connection != null) {
            connection.stopConnection();
        }
    }

    /**
     * For each ParamSlot that points at a parameter, reads that parameter's register as a 16-bit
     * non-input value. It then adds a Slot, named with the slot's text, for every listed accessory
     * whose number equals the value read. For example, if the register reads 2 and the accessories
     * are numbered 1 and 2, only the second is added. A null file leaves slots untouched.
     */
    private void detectSlots(CommunicationSupportProvider provider, UserSlots slots, FileObject parameterFile) {
        if (parameterFile == null) {
            return;
        }
        slots.getSlot().clear();
        final ParamParameters paramParameters = ParametersDataUtils.getParameters(parameterFile);
        List<ParamSlot> paramSlots = paramParameters.getParamAcessories().getParamSlot();

        paramSlots.forEach((paramSlot) -> {
            if (paramSlot.getParamParameterSlot() != null) {
                String[] param = new String[3];
                param[0] = paramSlot.getVariableText().getText();
                // The address passes through a string into Short.valueOf, so it must be at most
                // 32767 or a NumberFormatException is thrown.
                param[1] = String.valueOf(((ParamParameter) (paramSlot.getParamParameterSlot().getParameterRef())).getModbusAddress());
                param[2] = "0";
                VarmapModbus varmapModbus = new VarmapModbus();
                varmapModbus.setAddress(Short.valueOf(param[1]));
                varmapModbus.setBitsize((short) 16);
                varmapModbus.setMsb(false);
                varmapModbus.setIsInput(false);

                CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, provider, varmapModbus, false);
                modbusVariable.readData();
                param[2] = String.valueOf(modbusVariable.getData());

                /**
                 * search if inside of paramSlot has a acessory with the same
                 * number of register, if has equals, configure same acessoryid.
                 */
                for (ParamAcessoryRef paramAcessoryRef : paramSlot.getParamSlotAcessory()) {
                    ParamAcessory paramAcessory = ((ParamAcessory) paramAcessoryRef.getAcessoryRef());
                    // Accessories without a number are skipped; several with the same number each
                    // add a Slot.
                    if (paramAcessory.getNumber() != null && paramAcessory.getNumber().equals(Integer.valueOf(param[2]))) {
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
