/*
 * Exports the global variables of a project resource that carry a non-empty tag as HMI tag
 * records. Each public getter looks up the resource's GlobalVariablesProvider, picks a variable
 * list and passes it with a fixed group label through toVariableTags. That method drops untagged
 * variables, and drops 64-bit ones unless the caller asks for them. It then converts each
 * remaining variable into a VariableTags holding the HMI data type, the device's Modbus address
 * string and an address-type code chosen from the label.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.tags.IhmTagsVariableProvider;
import net.pelmevia.wps.wpsutilities.tags.VariableTags;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.util.lookup.ServiceProvider;

/**
 * Registered in the NetBeans default lookup under IhmTagsVariableProvider, so callers obtain the
 * instance through Lookup rather than by constructing it.
 */
@ServiceProvider(service = IhmTagsVariableProvider.class)
public class IhmTagsVariableProviderImpl implements IhmTagsVariableProvider {

    @Override
    public List<VariableTags> getGlobalTags(Object resource, boolean exportVariables64bits) {
        GlobalVariablesProvider provider = getGlobalVariablesProvider(resource);
        // A resource that is not a Resource, or one whose lookup holds no provider, yields an
        // empty immutable list.
        if (provider == null) {
            return Collections.emptyList();
        }
        List<VARIABLE> globals = provider.getVariablesByGroup(EnumGroup.GLOBAL);
        List<VARIABLE> globalsRetain = provider.getVariablesByGroup(EnumGroup.GLOBAL_RETAIN);
        List<VariableTags> result = new ArrayList<>();
        // GLOBAL entries come before GLOBAL_RETAIN entries, and the label passed here decides
        // which Modbus threshold getAddress applies.
        result.addAll(toVariableTags(provider, globals, exportVariables64bits, "GLOBAL"));
        result.addAll(toVariableTags(provider, globalsRetain, exportVariables64bits, "GLOBAL_RETAIN"));
        return result;
    }

    @Override
    public List<VariableTags> getGlobalIOTags(Object resource, boolean exportVariables64bits) {
        GlobalVariablesProvider provider = getGlobalVariablesProvider(resource);
        if (provider == null) {
            return Collections.emptyList();
        }
        return toVariableTags(provider, provider.getIOVARIABLE(), exportVariables64bits, "GLOBAL_IOs");
    }

    @Override
    public List<VariableTags> getGlobalParameterTags(Object resource, boolean exportVariables64bits) {
        GlobalVariablesProvider provider = getGlobalVariablesProvider(resource);
        if (provider == null) {
            return Collections.emptyList();
        }
        return toVariableTags(provider, provider.getParameterVARIABLE(), exportVariables64bits, "GLOBAL_PARAMETERS");
    }

    private GlobalVariablesProvider getGlobalVariablesProvider(Object resource) {
        // A null resource fails the instanceof test, so it also ends in null here.
        if (resource instanceof Resource resourceTyped) {
            return resourceTyped.getLookup().lookup(GlobalVariablesProvider.class);
        }
        return null;
    }

    private List<VariableTags> toVariableTags(GlobalVariablesProvider provider,
            List<VARIABLE> variables, boolean exportVariables64bits, String global) {
        // Keeps only variables with a set, non-empty tag, and keeps 64-bit datatypes only when
        // exportVariables64bits is true.
        return variables.stream()
                .filter(variable -> variable.isSetTag() && !variable.getTag().isEmpty())
                .filter(variable -> exportVariables64bits || !is64Bits(variable))
                .map(variable -> toVariableTag(provider, variable, global))
                .collect(Collectors.toList());
    }

    private VariableTags toVariableTag(GlobalVariablesProvider provider, VARIABLE variable, String global) {
        // Nulls become empty strings, so the address conversion and the prefix checks never
        // receive null.
        String group = safe(variable.getGroup());
        String datatype = safe(variable.getDatatype());
        String at = safe(variable.getAt());
        String address = safe(variable.getAddress());
        String value = safe(variable.getValue());
        String bit = safe(variable.getBit());
        VariableTags variableTag = new VariableTags();
        variableTag.setTag(variable.getTag());
        variableTag.setHmiDataType(resolveHmiDataType(datatype));
        String modbus = "";
        // Without a device or its device info, modbus stays empty, and a BOOL global then gets an
        // empty address type. When no Modbus address is set on the variable, -1 is passed in its
        // place.
        if (provider.getResourceDevice() != null && provider.getResourceDevice().getDeviceInfo() != null) {
            modbus = provider
                    .getResourceDevice()
                    .getDeviceInfo()
                    .conversionAddressToModbusString(group, at, datatype, address, variable.isSetModbusAddress() ? variable.getModbusAddress() : -1,
                                                     value, bit);
        }
        variableTag.setMbusAdr(getAddress(global, modbus, variable));
        variableTag.setModbus(modbus);
        return variableTag;
    }

    private String getAddress(String global, String modbus, VARIABLE variable) {
        String addressGlobals;
        // The cases must match the labels passed by the three public getters exactly; any other
        // label gives an empty address type.
        switch (global) {
            case "GLOBAL" ->
                addressGlobals = getAddressGlobals(modbus, 49999, variable);
            case "GLOBAL_RETAIN" ->
                addressGlobals = getAddressGlobals(modbus, 59999, variable);
            case "GLOBAL_IOs" ->
                addressGlobals = getAddressGlobalIOs(variable);
            case "GLOBAL_PARAMETERS" ->
                addressGlobals = getAddressGlobalParameters();
            default ->
                addressGlobals = "";
        }
        return addressGlobals;
    }

    private String getAddressGlobals(String modbus, int maxModbus, VARIABLE variable) {
        // The raw datatype is compared here, so a null datatype counts as non-BOOL and gives "4x".
        if (!"BOOL".equals(variable.getDatatype())) {
            return "4x";
        }
        if (modbus != null && !modbus.isBlank()) {
            // For example, "60000" under the GLOBAL threshold 49999 gives "4x_bit", while "100"
            // gives "0x". A non-numeric string throws NumberFormatException out to the public
            // getter.
            int modbusInt = Integer.parseInt(modbus);
            return modbusInt > maxModbus ? "4x_bit" : "0x";
        }
        return ""; // Without a modbus address there is no address type.
    }

    private String getAddressGlobalIOs(VARIABLE variable) {
        String at = safe(variable.getAt());
        // For example, an at value "%IX0.0" gives "1x", "%QX0.0" gives "0x", and an empty or other
        // prefix gives "".
        if (at.startsWith("%I")) {
            return "1x";
        } else if (at.startsWith("%Q")) {
            return "0x";
        }
        return "";
    }

    private String getAddressGlobalParameters() {
        return "4x";
    }

    private String resolveHmiDataType(String datatype) {
        // The membership check comes first because enum valueOf throws IllegalArgumentException on
        // an unknown name; empty or unknown datatypes become "Undesignated".
        if (!Iec61131Constants.DATATYPES.contains(datatype)) {
            return "Undesignated";
        }
        Iec61131Constants.DATATYPES dt = Iec61131Constants.DATATYPES.valueOf(datatype);
        return resolveHmiDataType(dt);
    }

    private String resolveHmiDataType(Iec61131Constants.DATATYPES datatype) {
        return switch (datatype) {
            case INT -> "16-bit Signed";
            case UINT, WORD -> "16-bit Unsigned";
            case DINT -> "32-bit Signed";
            case DWORD, UDINT -> "32-bit Unsigned";
            case REAL -> "32-bit Float";
            case LREAL -> "64-bit Double";
            // BOOL and every type not listed, including 64-bit integers, map to "Undesignated".
            default -> "Undesignated";
        };
    }

    private boolean is64Bits(VARIABLE variable) {
        String datatype = safe(variable.getDatatype());
        // Unknown datatype names are not treated as 64-bit, so they pass the export filter.
        return Iec61131Constants.DATATYPES.contains(datatype)
                && (Iec61131Constants.DATATYPES.valueOf(datatype).getBitsize() == 64);
    }

    private String safe(String value) {
        return (value == null) ? "" : value;
    }

}
