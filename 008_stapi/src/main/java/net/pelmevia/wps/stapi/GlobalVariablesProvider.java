/*
 * Declares a contract for reading and changing a shared set of ladder VARIABLE entries: lookups by
 * group, datatype, name or owning file; additions and removals split between an internal and a
 * default store, each exposed as a VariableListProvider; file and relative-path listing; and
 * ChangeListener registration.
 */
package net.pelmevia.wps.stapi;

import java.util.List;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public interface GlobalVariablesProvider {

    List<VARIABLE> getAllVariables();

    List<VARIABLE> getVariablesByGroup(EnumGroup... groups);

    List<VARIABLE> getVariablesByDatatype(boolean useDefaultProject, String... datatypes);

    List<VARIABLE> getVARIABLE();

    List<VARIABLE> getVARIABLE(boolean useDefaultProject);

    List<VARIABLE> getInternalVARIABLE();

    List<VARIABLE> getInitialvalueVARIABLE();

    List<VARIABLE> getParameterVARIABLE();

    List<VARIABLE> getAllParameterVARIABLE();

    List<VARIABLE> getIOVARIABLE();

    List<VARIABLE> getNETWORKVARIABLE();

    List<EnumGroup> getAllEnumGroups();

    List<EnumGroup> getEditableEnumGroups();

    VARIABLE getVariableBySearch(String name, EnumGroup group);

    /**
     * A call with only a name and a group binds to the two-argument overload above, because Java
     * picks fixed-arity methods before varargs ones, so this one is reached only when excluded
     * groups or an explicit array are passed.
     */
    VARIABLE getVariableBySearch(String name, EnumGroup group, EnumGroup... excludedGroups);

    String findVariableFile(String name);

    void replaceAllVariablesByFile(String file, List<VARIABLE> variables);

    void addAllVariablesToInternal(List<VARIABLE> variables);

    void addAllVariablesToDefault(List<VARIABLE> variables);

    void addVariableToInternal(VARIABLE variable);

    void addVariableToDefault(VARIABLE variable);

    void removeVariablesFromInternal(List<VARIABLE> variables);

    void removeAllVariables(List<VARIABLE> variables);

    VariableListProvider getDefaultGlobalsController();

    VariableListProvider getInternalGlobalsController();

    VariableListProvider getControllerByVariable(String name);

    ResourceDevice getResourceDevice();

    List<FileObject> listAllFiles(FileObject folderName);

    String findVariableRelativePath(String varName);

    String findUserVariableRelativePath(String varName);

    List<String> listAllRelativePaths(FileObject folderName);

    /**
     * Swing ChangeListeners receive only a ChangeEvent carrying its source, not which variables
     * changed.
     */
    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

}
