/*
 * Adapts the PLC300 download sequence to the PLC200: the ladder-area check and the ASR save check
 * always pass, the ASR save step reports false, and the confirm dialog offers its own set of
 * options. It adds a parameter download: loadParameters reads the user values stored for the
 * resource's main parameter file, matches them to parameter definitions that are writable and
 * storable, and encodes each as little-endian bytes keyed by parameter name. writeParameterValues
 * sends that map through commVarmap and then writes a single store flag, looping through the
 * shared retry dialog until the write succeeds, is ignored or is abandoned.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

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

public class DownloadDataExchange_PLC200 extends DownloadDataExchange_PLC300_230 {

    @Override
    public DownloadDataExchange_PLC200 createResourceLookup() {
        DownloadDataExchange_PLC200 resourceDownload = new DownloadDataExchange_PLC200();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    /**
     * Always passes, so the inherited download never rejects the ladder area on this device.
     */
    @Override
    protected boolean verifyLadderArea() {
        //não verificar ladder
        return true;
    }

    @Override
    public boolean writeAsrSave() {
        // Records and returns false without writing anything to the device.
        success = false;
        return success;
    }

    @Override
    public boolean verifyAsrSaving() {
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // LinkedHashMap keeps insertion order, so the dialog options come out in the order they
        // are put here.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        optionsMap.put("ConfirmDownloadPanel.STOP_RUN_AUTO", new JCheckBox(Bundle.ConfirmDownloadPanel_STOP_RUN_AUTO()));
        optionsMap.put("ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD", new JCheckBox(Bundle.ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD()));
        JCheckBox initializeVariablesBox = new JCheckBox(Bundle.ConfirmDownloadPanel_INITIALIZE_VARIABLES());
        // Initializing variables is forced on: the box is checked and disabled, so the user cannot
        // clear it.
        initializeVariablesBox.setSelected(true);
        initializeVariablesBox.setEnabled(false);
        optionsMap.put("ConfirmDownloadPanel.INITIALIZE_VARIABLES", initializeVariablesBox);
        optionsMap.put("ConfirmDownloadPanel.SETUP_CONFIGURATION", new JCheckBox(Bundle.ConfirmDownloadPanel_SETUP_CONFIGURATION()));
        optionsMap.put("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", new JCheckBox(Bundle.ConfirmDownloadPanel_DOWNLOAD_RECIPE_INTERNAL()));
        JCheckBox communicationsBox = new JCheckBox(Bundle.ConfirmDownloadPanel_COMMUNICATIONS());
        // The communications download starts unchecked, and the user may turn it on.
        communicationsBox.setSelected(false);
        communicationsBox.setEnabled(true);
        optionsMap.put("ConfirmDownloadPanel.COMMUNICATIONS_DOWNLOAD", communicationsBox);
        return optionsMap;
    }
    
    /**
     * Returns an empty Optional when the resource has no main parameter file or its DataObject is
     * not found (the exception is printed). Otherwise it returns a map, possibly empty, from
     * parameter name to encoded bytes; if two matches share a name, the later one replaces the
     * earlier in the HashMap.
     */
    protected Optional<Map<String, byte[]>> loadParameters() {
        Optional<Map<String, byte[]>> parametersOptional = Optional.empty();
        FileObject mainParameter = resource.getMainParameter();
        if (mainParameter != null) {
            try {
                UserParameterProvider userParameterProvider = DataObject.find(mainParameter).getNodeDelegate().getLookup().lookup(UserParameterProvider.class);
                List<ParamParameter> parameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters().getParamParameter();
                HashMap<String, byte[]> userParameters = new HashMap<>();
                // For each stored user value, only the first definition with the same id that is
                // not read-only and is storable is used; a value with no such definition is
                // dropped.
                userParameterProvider.getUserParameters().getUserParameter().forEach(v
                        -> parameters.stream()
                                .filter(p -> p.getParameterId().equals(v.getParameterRef()) && !p.isReadOnly() && p.isStorable())
                                .findFirst()
                                .ifPresent(p -> {
                                    // A plain value becomes an 8-byte little-endian long; for
                                    // example, 258 gives 02 01 00 00 00 00 00 00.
                                    if (v.getUserParameter().isEmpty()) {
                                        userParameters.put(
                                                p.getParameterName(),
                                                ByteBuffer
                                                        .allocate(Long.BYTES)
                                                        .order(ByteOrder.LITTLE_ENDIAN)
                                                        .putLong(v.getUserValue().longValue()).array()
                                        );
                                    } else {
                                        // A structured value gets a 64-byte buffer (Long.BYTES *
                                        // 8), filled in the order of the definition's child
                                        // parameters, with each child value encoded by its
                                        // datatype. Children with no stored value are skipped
                                        // rather than padded, and more than 64 bytes of children
                                        // makes put throw BufferOverflowException.
                                        final ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES * 8).order(ByteOrder.LITTLE_ENDIAN);
                                        for (ParamParameter pp : p.getParamParameter()) {
                                            v.getUserParameter().stream()
                                                    .filter(f -> f.getParameterRef().equals(pp.getParameterId()))
                                                    .findFirst()
                                                    .ifPresent(vv -> buffer.put(Iec61131Constants.DATATYPES.asBytes(pp.getDatatype(), vv.getUserValue().longValue())));
                                        }
                                        // A heap buffer from allocate always has a backing array,
                                        // so all 64 bytes are stored, zero-filled after the last
                                        // child written.
                                        if (buffer.hasArray()) {
                                            userParameters.put(p.getParameterName(), buffer.array());
                                        }
                                    }
                                })
                );
                parametersOptional = Optional.of(userParameters);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return parametersOptional;
    }

    public final boolean writeParameterValues() {
        success = false;
        boolean retry = true;
        // Parameters are reloaded on every pass, so a retry sends whatever values are current at
        // that point.
        while (!success && retry) {
            Optional<Map<String, byte[]>> parameters = loadParameters();
            // Because && short-circuits, the store flag is written only after writeParameters
            // reports success.
            if (parameters.isPresent() && commVarmap.writeParameters(parameters.get().entrySet()) && writeStoreParameter()) {
                success = true;
                continue;
            }
            lastError = Bundle.AbstractDownloadDataExchange_writeCommonValues_error();
            Object result = showRetryMessageDialog();

            // RETRY loops again, IGNORE ends with success true, and any other answer ends with
            // false.
            retry = (result == RETRY);
            success = (result == IGNORE);
        }
        return success;
    }

    private boolean writeStoreParameter() {
        // Writes the single byte 1 to address 204 through the raw provider call; any status other
        // than OK is logged as an error and returns false.
        final CommunicationSupportProvider.Status result = commProvider.writeData((short) 8, (short) 204, false, new byte[] {1});
        if (result == CommunicationSupportProvider.Status.OK) {
            Log.putString(Bundle.DownloadDataExchange_PLC200_writeStoreParameter_ok());
        } else {
            Log.error(Bundle.DownloadDataExchange_PLC200_writeStoreParameter_error());
            return false;
        }
        return true;
    }
}
