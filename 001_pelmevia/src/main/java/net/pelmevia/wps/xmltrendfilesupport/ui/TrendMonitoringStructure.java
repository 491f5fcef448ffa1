/*
 * Describes one variable chosen for trend monitoring: the folder it lives in under the resource,
 * its file, its name, its data type and, for a structure member, the type of the parent structure.
 * The static factory parses the given variable name and finds the declaring program file or global
 * list. It then looks up the VARIABLE there and fills in the data types. It returns the variable
 * paired with the filled structure, or empty when no variable is found. The getters then derive
 * folder names, the structure child and the parent name from the stored name through
 * VariableUtils.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * All fields are private and set only inside createMonitoringStructure, so an instance gets its
 * values only from that factory.
 */
public final class TrendMonitoringStructure implements MonitoringFactory.MonitoringStructureProvider {

    /**
     * Either "ladderdiagram" followed by the folders of a local variable, or "globals".
     */
    private String relativePath;

    /**
     * For a local variable, the program file's name with its extension; for a global,
     * "Visual.xtg", "Text.stv" or "".
     */
    private String filename;

    /**
     * For a local variable, the part after the first dot of the given name; for a global, the full
     * name as given.
     */
    private String name;

    /**
     * Stays null when the factory cannot resolve a type.
     */
    private String datatype;

    private String parentDatatype;

    public List<String> getFolderNames() {
        // Splits the stored path on '/', so "ladderdiagram/main" gives [ladderdiagram, main] and
        // "globals" gives [globals].
        return List.of(relativePath.split("/"));
    }

    public String getFileName() {
        return filename;
    }

    @Override
    public String getVariableName() {
        // For a structure name only the child part is returned; any other name is returned
        // unchanged.
        return isStructure() ? VariableUtils.getVariableStructureChild(name) : name;
    }

    @Override
    public String getDatatype() {
        return datatype;
    }

    public long getDecimalUserValue() {
        // A fixed -1 for every instance.
        return -1;
    }

    public boolean isStructure() {
        return VariableUtils.isVariableStructure(name);
    }

    public boolean isStructureString() {
        return false;
    }

    public String getParentVariableName() {
        // The structure test runs first, so a name that passes both tests yields its structure
        // part. A plain name yields "".
        return isStructure() ? VariableUtils.getVariableStructureString(name) : isVector() ? VariableUtils.getVariableArrayString(name) : "";
    }

    public String getParentDatatype() {
        return parentDatatype;
    }

    public boolean isVector() {
        return VariableUtils.isVariableArray(name);
    }

    public static Optional<Map.Entry<VARIABLE, MonitoringFactory.MonitoringStructureProvider>> createMonitoringStructure(final Resource resource, final String variableName, final boolean global) {
        final var monitoringStructure = new TrendMonitoringStructure();
        FileObject programFile = null;
        VARIABLE variable = null;

        try {
            if (!global) {

                // A local name has the form folders/file.variable. For "main/Prog.counter",
                // folderIndex is 4 and tagIndex is 9, which gives the name "counter", the path
                // "ladderdiagram/main" and the file "Prog".
                final int folderIndex = variableName.lastIndexOf('/');
                final int tagIndex = variableName.indexOf('.');
                monitoringStructure.name = variableName.substring(tagIndex + 1);

                // A folderIndex of 0 or -1 leaves the bare "ladderdiagram" folder.
                if (folderIndex > 0) {
                    monitoringStructure.relativePath = "ladderdiagram".concat("/".concat(variableName.substring(0, folderIndex)));
                } else {
                    monitoringStructure.relativePath = "ladderdiagram";
                }

                final String filename = variableName.substring(folderIndex + 1, tagIndex);

                // Reducing a one-element stream with concat returns relativePath unchanged.
                final String path = Stream.of(monitoringStructure.relativePath).reduce("", String::concat);
                final FileObject[] children = resource.getResourceFolder().getFileObject(path).getChildren();

                // Files are matched on their name without extension, and the first match wins. If
                // none matches, programFile and variable stay null and a warning is logged below.
                for (final FileObject f : children) {
                    if (f.getName().equals(filename)) {
                        programFile = f;
                        break;
                    }
                }

                if (programFile != null) {
                    monitoringStructure.filename = programFile.getNameExt();
                    final var variableLadderDataObject = DataObject.find(programFile);
                    final VariablesController localController = variableLadderDataObject.getNodeDelegate().getLookup().lookup(VariablesController.class);
                    // For array elements and structure members, the search uses the parent name
                    // instead of the full name.
                    final String searchName = VariableUtils.isVariableArray(monitoringStructure.name) || VariableUtils.isVariableStructure(monitoringStructure.name) ? monitoringStructure.getParentVariableName() : monitoringStructure.name;
                    variable = localController.getSearch().byName(searchName);
                }
            } else {
                monitoringStructure.relativePath = "globals";
                monitoringStructure.filename = "";
                monitoringStructure.name = variableName;

                // Globals use the same rule: an array element or structure member is searched by
                // its parent name.
                final boolean isArrayOrStructure = VariableUtils.isVariableArray(monitoringStructure.name) || VariableUtils.isVariableStructure(monitoringStructure.name);
                final String searchName = isArrayOrStructure ? monitoringStructure.getParentVariableName() : monitoringStructure.name;
                final GlobalVariableResult result = findGlobalVariable(resource, isArrayOrStructure, searchName);
                variable = result.variable();
                monitoringStructure.filename = result.filename();
            }

            if (variable != null) {
                // For a structure member, the parent's type is recorded, and the member's type is
                // then taken from the struct definition of that type.
                if (monitoringStructure.isStructure()) {
                    monitoringStructure.parentDatatype = variable.getDatatype();
                    String childVariableName = VariableUtils.getVariableStructureChild(monitoringStructure.getVariableName());

                    if (VariableUtils.isVariableArray(childVariableName)) {
                        // An array member is rewritten as base + "$" + index, the form that is
                        // searched among the struct's public members.
                        childVariableName = VariableUtils.getVariableArrayString(childVariableName) + "$" + VariableUtils.getVariableArrayIndex(childVariableName);
                    }

                    final LadderIecStructProvider structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
                    final IecStruct struct = structProvider.getInstanceIecStruct(variable.getDatatype());
                    final int memberIndex = struct.getPublicMembers().indexOf(childVariableName);

                    // If the member is not public, datatype stays null but the pair is still
                    // returned.
                    if (memberIndex > -1) {
                        final String memberDatatype = struct.getMemberDataType(childVariableName);
                        monitoringStructure.datatype = memberDatatype;
                    }
                } else if (Iec61131Constants.DATATYPES.contains(variable.getDatatype())) {
                    monitoringStructure.datatype = variable.getDatatype();
                }

                return Optional.of(new AbstractMap.SimpleEntry<>(variable, monitoringStructure));
            } else {
                // The warning text comes from the bundle key WARNING_1, prefixed with the variable
                // name.
                Log.info(variableName.concat(": ").concat(NbBundle.getMessage(TrendMonitoringStructure.class, "WARNING_1")));
            }

        } catch (DataObjectNotFoundException ex) {
            // Only the DataObjectNotFoundException from DataObject.find is caught here, and it
            // leads to an empty result.
            Exceptions.printStackTrace(ex);
        }

        return Optional.empty();
    }

    /**
     * Pairs a found variable with the file name reported for it; a null variable comes with "".
     */
    record GlobalVariableResult(VARIABLE variable, String filename) {}

    /**
     * Searches in this order: the plain, initial-value and parameter lists (all reported as
     * "Visual.xtg"), then structured-text globals (reported as "Text.stv"). The first match wins.
     * Parameters also match on their parameter id when the name is an array element or structure
     * member.
     */
    private static GlobalVariableResult findGlobalVariable(final Resource resource, final boolean isArrayOrStructure, final String searchName) {
        final GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);

        for (final VARIABLE ioVar : globals.getVARIABLE()) {
            if (ioVar.getTag().equals(searchName)) {
                return new GlobalVariableResult(ioVar, "Visual.xtg");
            }
        }

        for (final VARIABLE sysVar : globals.getInitialvalueVARIABLE()) {
            if (sysVar.getTag().equals(searchName)) {
                return new GlobalVariableResult(sysVar, "Visual.xtg");
            }
        }

        for (final VARIABLE paramVar : globals.getParameterVARIABLE()) {
            if (paramVar.getTag().equals(searchName) || (isArrayOrStructure && paramVar.getParameterId().equals(searchName))) {
                return new GlobalVariableResult(paramVar, "Visual.xtg");
            }
        }

        final StGlobalVariablesProvider structuredTextVariables = resource.getLookup().lookup(StGlobalVariablesProvider.class);

        for (final VARIABLE stVar : structuredTextVariables.getVARIABLE()) {
            if (stVar.getTag().equals(searchName)) {
                return new GlobalVariableResult(stVar, "Text.stv");
            }
        }

        return new GlobalVariableResult(null, "");
    }
}
