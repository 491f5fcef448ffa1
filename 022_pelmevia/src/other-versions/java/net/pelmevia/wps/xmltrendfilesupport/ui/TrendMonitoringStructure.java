/*
 * Turns a monitored variable name into its declaring VARIABLE plus a provider that describes its
 * folder path, file, name and IEC datatype. A local name is read as "folders/File.tag" under
 * "ladderdiagram" and searched in that program file's variables controller. A global name is
 * located through the resource's GlobalVariablesProvider under "globals". For a structure member,
 * the datatype is taken from the parent's struct definition. The private fields are assigned only
 * in createMonitoringStructure, and the class is final, so instances built any other way keep them
 * null.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public final class TrendMonitoringStructure implements MonitoringFactory.MonitoringStructureProvider {

    private String relativePath;
    private String filename;
    private String name;
    private String datatype;
    private String parentDatatype;

    /**
     * Splitting discards trailing empty strings, so the global path "globals/group/" gives
     * [globals, group], and "ladderdiagram/a/b" gives [ladderdiagram, a, b].
     */
    public List<String> getFolderNames() {
        return List.of(relativePath.split("/"));
    }

    public String getFileName() {
        return filename;
    }

    @Override
    public String getVariableName() {
        // For a structure name, returns what VariableUtils.getVariableStructureChild extracts; any
        // other name is returned as stored.
        return isStructure() ? VariableUtils.getVariableStructureChild(name) : name;
    }

    @Override
    public String getDatatype() {
        return datatype;
    }

    public long getDecimalUserValue() {
        return -1;
    }

    public boolean isStructure() {
        return VariableUtils.isVariableStructure(name);
    }

    public boolean isStructureString() {
        return false;
    }

    public String getParentVariableName() {
        // The structure test runs before the array test, so a name that passes both uses the
        // structure form. A plain name returns an empty string.
        return isStructure() ? VariableUtils.getVariableStructureString(name) : isVector() ? VariableUtils.getVariableArrayString(name) : "";
    }

    public String getParentDatatype() {
        return parentDatatype;
    }

    public boolean isVector() {
        return VariableUtils.isVariableArray(name);
    }

    
    /**
     * Returns the variable and its structure when a declaration is found. It returns empty, after
     * logging a warning, when no declaration matches, and also when the program file's DataObject
     * cannot be found.
     */
    public static Optional<Map.Entry<VARIABLE, MonitoringFactory.MonitoringStructureProvider>> createMonitoringStructure(Resource resource, String variableName, boolean global) {
        TrendMonitoringStructure monitoringStructure = new TrendMonitoringStructure();
        FileObject programFile = null;
        VARIABLE variable = null;
        try {
            GlobalVariablesProvider globalVariablesComposite = resource.getLookup().lookup(GlobalVariablesProvider.class);
            if (!global) {
                int folderIndex = variableName.lastIndexOf('/');
                int tagIndex = variableName.indexOf('.');
                // Worked case: for "Programs/Main.Counter", folderIndex is 8 and tagIndex is 13,
                // giving name "Counter", relativePath "ladderdiagram/Programs" and file name
                // "Main". Without a folder, "Main.Counter" gives relativePath "ladderdiagram".
                monitoringStructure.name = variableName.substring(tagIndex + 1);
                if (folderIndex > 0) {
                    monitoringStructure.relativePath = "ladderdiagram".concat("/".concat(variableName.substring(0, folderIndex)));
                } else {
                    monitoringStructure.relativePath = "ladderdiagram";
                }
                String filename = variableName.substring(folderIndex + 1, tagIndex);
                // Reducing a one-element stream from "" leaves relativePath unchanged.
                String path = (String) Stream.of(monitoringStructure.relativePath).reduce("", (accumulator, element) -> accumulator.concat(element));
                FileObject[] children = resource.getResourceFolder().
                        getFileObject(path).getChildren();

                // Files are matched by name without extension, and the first match wins. The
                // stored file name then includes the extension.
                for (FileObject f : children) {
                    if (f.getName().equals(filename)) {
                        programFile = f;
                        break;
                    }
                }
                if (programFile != null) {
                    monitoringStructure.filename = programFile.getNameExt();
                    DataObject variableLadderDataObject = DataObject.find(programFile);
                    VariablesController localController = variableLadderDataObject.getNodeDelegate().getLookup().lookup(VariablesController.class);
                    // Array elements and structure members are looked up by their parent's name,
                    // since the declaration belongs to the parent.
                    variable = localController.getSearch().byName(VariableUtils.isVariableArray(monitoringStructure.name) || VariableUtils.isVariableStructure(monitoringStructure.name) ? monitoringStructure.getParentVariableName() : monitoringStructure.name);
                }
            } else {
                String relativePath = globalVariablesComposite.findVariableRelativePath(variableName);
                int folderIndex = relativePath.lastIndexOf('/');
                // For "group/Vars", folderIndex is 5, giving relativePath "globals/group/" (with a
                // trailing slash) and file name "Vars". A path with no folder gives just
                // "globals".
                monitoringStructure.relativePath = "globals" + (folderIndex > 0 ? "/" + relativePath.substring(0, folderIndex + 1) : "");
                monitoringStructure.filename = relativePath.substring(folderIndex + 1, relativePath.length());
                monitoringStructure.name = variableName;
                boolean isArrayOrStructure = VariableUtils.isVariableArray(monitoringStructure.name) || VariableUtils.isVariableStructure(monitoringStructure.name);
                String searchName = isArrayOrStructure ? monitoringStructure.getParentVariableName() : monitoringStructure.name;
                if (variable == null) {
                    // The first tag match wins, and the file name from the path is replaced by the
                    // file that provider reports for that tag.
                    for (VARIABLE var : globalVariablesComposite.getAllVariables()) {
                        if (var.getTag().equals(searchName)) {
                            variable = var;
                            monitoringStructure.filename = globalVariablesComposite.findVariableFile(var.getTag());
                            break;
                        }
                    }
                }
            }
            if (variable != null) {
                if (monitoringStructure.isStructure()) {
                    monitoringStructure.parentDatatype = variable.getDatatype();
                    // An array member is rewritten into the array name, "$", index form before it
                    // is searched in the struct's public member list.
                    String variableName2 = VariableUtils.getVariableStructureChild(monitoringStructure.getVariableName());
                    if (VariableUtils.isVariableArray(variableName2)) {
                        variableName2 = VariableUtils.getVariableArrayString(variableName2) + "$" + VariableUtils.getVariableArrayIndex(variableName2);
                    }
                    LadderIecStructProvider structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
                    IecStruct struct = structProvider.getInstanceIecStruct(variable.getDatatype());
                    int index2 = struct.getPublicMembers().indexOf(variableName2);
                    // An unknown member leaves datatype null, but the variable is still returned.
                    if (index2 > -1) {
                        String datatype2 = struct.getMemberDataType(variableName2);
                        monitoringStructure.datatype = datatype2;
                    }
                } else if (Iec61131Constants.DATATYPES.contains(variable.getDatatype())) {
                    monitoringStructure.datatype = variable.getDatatype();
                }
                return Optional.of(new AbstractMap.SimpleEntry<>(variable, monitoringStructure));
            }
            // Reached only when neither branch found a declaration.
            Log.info(variableName.concat(": ").concat(NbBundle.getMessage(TrendMonitoringStructure.class, "WARNING_1")));
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return Optional.empty();
    }

    record GlobalVariableResult(VARIABLE variable, String filename) {
    }

    /**
     * Returns the first global whose tag equals searchName, together with its file. If none
     * matches, it returns a null variable and an empty file name. isArrayOrStructure is not read.
     */
    private static GlobalVariableResult findGlobalVariable(Resource resource, boolean isArrayOrStructure, String searchName) {
        GlobalVariablesProvider globalVariablesComposite = resource.getLookup().lookup(GlobalVariablesProvider.class);
        for (VARIABLE var : globalVariablesComposite.getVARIABLE()) {
            if (var.getTag().equals(searchName)) {
                String filname = globalVariablesComposite.findVariableFile(var.getTag());
                return new GlobalVariableResult(var, filname);
            }
        }
        return new GlobalVariableResult(null, "");
    }

}
