/*
 * Handles downloading to this controller on top of the PLC300 download flow. It sets the
 * confirm-dialog options, turns off the ladder and ASR checks, and writes user parameter values.
 * writeParameterValues builds a name-to-bytes map from the resource's main parameter file with
 * loadParameters, writes it through commVarmap, then commits it with a single store-command write.
 * On failure it asks the user to retry, ignore or abort.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.DownloadDataExchange_PLC300_230;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.UserParameterProvider;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class DownloadDataExchange_PLC201 extends DownloadDataExchange_PLC300_230 {

    @Override
    public DownloadDataExchange_PLC201 createResourceLookup() {
        DownloadDataExchange_PLC201 resourceDownload = new DownloadDataExchange_PLC201();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    protected boolean verifyLadderArea() {
        // The ladder area check is always reported as passed.
        return true;
    }

    @Override
    public boolean writeAsrSave() {
        // Writing the ASR save is not done and always reports failure, while verifyAsrSaving
        // always passes.
        this.success = false;
        return success;
    }

    @Override
    public boolean verifyAsrSaving() {
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // A LinkedHashMap keeps insertion order, so the options appear in the order they are put
        // here.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));

        // Variable initialization is always selected and cannot be unchecked.
        JCheckBox objInitialize = new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES());
        objInitialize.setSelected(true);
        objInitialize.setEnabled(false);
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", objInitialize);

        JCheckBox objSetupParams = new JCheckBox(Bundle.ConfirmDownloadPanel_SETUP_CONFIGURATION());
        // The setup configuration box is disabled when parameters cannot be downloaded, and
        // otherwise a fresh, enabled box is used.
        if (!isDownloadParameter()) {
            objSetupParams.setEnabled(false);
            optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION", objSetupParams);
        } else {
            optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_SETUP_CONFIGURATION()));
        }
        JCheckBox component1 = new JCheckBox(Bundle.ConfirmDownloadPanel_COMMUNICATIONS());
        component1.setSelected(false);
        component1.setEnabled(true);
        optionsMap.put("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD", component1);

        // CAN configuration is shown unchecked and cannot be selected.
        JCheckBox component2 = new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION());
        component2.setSelected(false);
        component2.setEnabled(false);
        optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", component2);

        optionsMap.put("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", new JCheckBox(Bundle.ConfirmDownloadPanel_DOWNLOAD_RECIPE_INTERNAL()));
        return optionsMap;
    }

    /**
     * Returns empty when the resource has no main parameter or its data object is not found.
     * Otherwise it returns a map, possibly empty, from parameter name to encoded value.
     */
    protected Optional<Map<String, byte[]>> loadParameters() {
        Optional<Map<String, byte[]>> parametersOptional = Optional.empty();
        FileObject mainParameter = resource.getMainParameter();
        if (mainParameter != null) {
            try {
                UserParameterProvider userParameterProvider = DataObject.find(mainParameter).getNodeDelegate().getLookup().lookup(UserParameterProvider.class);
                List<ParamParameter> parameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamParameter();
                HashMap<String, byte[]> userParameters = new HashMap<>();
                userParameterProvider.getUserParameters().getUserParameter().forEach((UserParameter v) -> {
                    // Only the first definition with a matching id that is writable and storable
                    // is used; user values with no such definition are dropped, and a duplicate
                    // name overwrites the earlier entry.
                    parameters.stream().filter(p -> p.getParameterId().equals(v.getParameterRef()) && !p.isReadOnly() && p.isStorable()).findFirst().ifPresent((ParamParameter p) -> {
                        if (v.getUserParameter().isEmpty()) {
                            // A plain value is encoded as an 8-byte little-endian long, e.g. 300
                            // becomes 2C 01 00 00 00 00 00 00.
                            userParameters.put(p.getParameterName(), ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v.getUserValue().longValue()).array());
                        } else {
                            // A structured value packs its children in the definition's child
                            // order, each encoded by its datatype. A child with no user value is
                            // skipped with no gap, the unused rest of the 64 bytes stays zero, and
                            // more than 64 bytes throws BufferOverflowException.
                            ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
                            for (ParamParameter pp : p.getParamParameter()) {
                                v.getUserParameter().stream().filter(f -> f.getParameterRef().equals(pp.getParameterId())).findFirst()
                                        .ifPresent(vv -> buffer.put(Iec61131Constants.DATATYPES.asBytes(pp.getDatatype(), vv.getUserValue().longValue())));
                            }
                            if (buffer.hasArray()) {
                                userParameters.put(p.getParameterName(), buffer.array());
                            }
                        }
                    });
                });
                parametersOptional = Optional.<Map<String, byte[]>>of(userParameters);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return parametersOptional;
    }

    @Override
    public final boolean writeParameterValues() {
        success = false;
        boolean retry = true;
        // The loop repeats while the write fails and the user picks retry; choosing ignore counts
        // as success, and any other choice ends with false.
        while (!success && retry) {
            Optional<Map<String, byte[]>> parameters = loadParameters();
            // The store command is sent only after every parameter write succeeded, because the &&
            // stops at the first false.
            if (parameters.isPresent() && commVarmap.writeParameters(parameters.get().entrySet()) && writeStoreParameter()) {
                success = true;
            } else {
                lastError = Bundle.AbstractDownloadDataExchange_writeCommonValues_error();
                Object result = showRetryMessageDialog();
                retry = (result == RETRY);
                success = (result == IGNORE);
            }
        }
        return success;
    }

    private boolean writeStoreParameter() {
        // Writes the single byte 1 to area 8 at offset 0xcc, which commits the parameters just
        // written.
        CommunicationSupportProvider.Status result = commProvider.writeData((short) 8, (short) 0xcc, false, new byte[]{1});
        if (result == CommunicationSupportProvider.Status.OK) {
            Log.putString(Bundle.DownloadDataExchange_PLC201_writeStoreParameter_ok());
            return true;
        }
        Log.error(Bundle.DownloadDataExchange_PLC201_writeStoreParameter_error());
        return false;
    }
}
