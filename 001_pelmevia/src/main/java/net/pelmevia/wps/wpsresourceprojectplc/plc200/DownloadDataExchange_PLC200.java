/*
 * Adapts the PLC300 download exchange for the PLC200. It passes the ladder-area and ASR checks
 * without doing them, reports that no ASR save was written, and builds the checkboxes for the
 * download confirmation dialog. To write user parameters, writeParameterValues gets name-to-bytes
 * data from loadParameters, sends it through commVarmap, then writes a one-byte store flag through
 * commProvider. Any failure opens a retry dialog, and the answer decides whether to loop, accept
 * or stop. The inherited success and lastError fields carry the outcome to callers.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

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

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

/**
 * Download data exchange for PLC200
 *
 */
public class DownloadDataExchange_PLC200 extends DownloadDataExchange_PLC300_230 {

    @Override
    public DownloadDataExchange_PLC200 createResourceLookup() {
        // Each lookup gets a new instance bound to the same resource, so its success and error
        // fields are not shared with other lookups.
        DownloadDataExchange_PLC200 resourceDownload = new DownloadDataExchange_PLC200();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    /**
     * Ignore ladder area check
     *
     * @return always true
     */
    @Override
    protected boolean verifyLadderArea() {
        // Unconditional true, so the ladder area check never blocks a PLC200 download.
        return true;
    }

    /**
     * Disable ASR saving
     *
     * @return always false
     */
    @Override
    public boolean writeAsrSave() {
        // Sets the shared success flag as well as returning false, so later reads of success show
        // that no ASR save happened.
        success = false;
        return success;
    }

    /**
     * Skip ASR saving verification
     *
     * @return always true
     */
    @Override
    public boolean verifyAsrSaving() {
        // Always passes, since writeAsrSave never performs a save that could be checked.
        return true;
    }

    /**
     * Get options for confirmation download dialog
     *
     * @return options map
     */
    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // A LinkedHashMap keeps insertion order, so the dialog shows the options in the order they
        // are put here, keyed by their bundle keys.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO",
                new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO())); //NOI18N
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD",
                new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD())); //NOI18N
        // Variable initialization is forced on: the box is checked and disabled, so the user
        // cannot clear it.
        JCheckBox objInitialize = new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES());
        objInitialize.setSelected(true);
        objInitialize.setEnabled(false);
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", objInitialize); //NOI18N
        JCheckBox objSetupParams = new JCheckBox(Bundle.ConfirmDownloadPanel_SETUP_CONFIGURATION());
        // Without parameter download the setup box is shown disabled; with it, an enabled,
        // unchecked box is added under the same key.
        if (!isDownloadParameter()) {
            objSetupParams.setEnabled(false);
            optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION", objSetupParams); //NOI18N
        } else {
            optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_SETUP_CONFIGURATION())); //NOI18N
        }
        optionsMap.put("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL",
                new JCheckBox(Bundle.ConfirmDownloadPanel_DOWNLOAD_RECIPE_INTERNAL())); //NOI18N
        optionsMap.put("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD",
                new JCheckBox(Bundle.ConfirmDownloadPanel_COMMUNICATIONS())); //NOI18N
        return optionsMap;
    }

    /**
     * Returns empty when the resource has no main parameter file or its DataObject cannot be
     * found. Otherwise it returns a map from parameter name to little-endian bytes, built from the
     * user values that match a definition.
     */
    protected Optional<Map<String, byte[]>> loadParameters() {
        Optional<Map<String, byte[]>> parametersOptional = Optional.empty();
        FileObject mainParameter = resource.getMainParameter();
        if (mainParameter != null) {
            try {
                // User-entered values come from the main parameter file's node lookup; the
                // definitions they refer to come from the resource's AbstractParametersData.
                UserParameterProvider userParameterProvider = DataObject.find(mainParameter).getNodeDelegate().getLookup().lookup(UserParameterProvider.class);
                List<ParamParameter> parameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamParameter();
                HashMap<String, byte[]> userParameters = new HashMap<>();
                userParameterProvider.getUserParameters().getUserParameter().forEach((v) -> {
                    // Only the first definition with the referenced id that is writable and
                    // storable is used; a user value with no such definition adds nothing to the
                    // map.
                    parameters.stream().filter((p) -> (p.getParameterId().equals(v.getParameterRef()) && !p.isReadOnly() && p.isStorable())).findFirst().ifPresent((p) -> {
                        if (v.getUserParameter().isEmpty()) {
                            // A plain value becomes eight little-endian bytes; for example, 5
                            // gives 05 00 00 00 00 00 00 00.
                            userParameters.put(p.getParameterName(), ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v.getUserValue().longValue()).array());
                        } else {
                            // A structured value is packed into 64 bytes in the order of the
                            // definition's child parameters. Each child is encoded by its
                            // datatype, and a child with no user value adds no bytes. Encodings
                            // longer than 64 bytes in total throw BufferOverflowException.
                            ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
                            for (ParamParameter pp : p.getParamParameter()) {
                                v.getUserParameter().stream().filter((f) -> f.getParameterRef().equals(pp.getParameterId())).findFirst().ifPresent((vv) -> {
                                    buffer.put(Iec61131Constants.DATATYPES.asBytes(pp.getDatatype(), vv.getUserValue().longValue()));
                                });
                            }
                            // ByteBuffer.allocate gives a heap buffer with a backing array, so the
                            // whole 64-byte array is stored, including the zero padding after the
                            // written children.
                            if (buffer.hasArray()) {
                                userParameters.put(p.getParameterName(), buffer.array());
                            }
                        }
                    });
                });
                // The map is returned even when no value matched, so an empty but present map
                // still counts as loaded.
                parametersOptional = Optional.of(userParameters);
            } catch (DataObjectNotFoundException ex) {
                // The exception is logged and the result stays empty, which writeParameterValues
                // treats as a failed write.
                Exceptions.printStackTrace(ex);
            }
        }
        return parametersOptional;
    }

    @Override
    public final boolean writeParameterValues() {
        success = false;
        // Each pass reloads the parameters. The checks short-circuit, so the store flag is written
        // only after the parameter write succeeds. In the dialog, RETRY loops again, IGNORE ends
        // with success true, and any other answer ends with false.
        boolean retry = true;
        while (!success && retry) {
            Optional<Map<String, byte[]>> parameters = loadParameters();
            if (!parameters.isPresent() || !commVarmap.writeParameters(parameters.get().entrySet()) || !writeStoreParameter()) {
                lastError = Bundle.AbstractDownloadDataExchange_writeCommonValues_error();
                Object result = showRetryMessageDialog();
                retry = (result == RETRY);
                success = (result == IGNORE);
            } else {
                success = true;
            }
        }

        return success;
    }

    /**
     * Writes that parameters download was store
     *
     * @return true Operation success.
     */
    private boolean writeStoreParameter() {
        // Writes the single byte 1 through commProvider with these fixed arguments, logs the
        // outcome, and returns false for any status other than OK.
        CommunicationSupportProvider.Status result = commProvider.writeData((short) 8,
                (short) 204,
                false,
                new byte[]{(byte) 1});
        if (result == CommunicationSupportProvider.Status.OK) {
            Log.putString(Bundle.DownloadDataExchange_PLC200_writeStoreParameter_ok());
        } else {
            Log.error(Bundle.DownloadDataExchange_PLC200_writeStoreParameter_error());
            return false;
        }
        return true;
    }

}
