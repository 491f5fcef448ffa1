/*
 * Translates between ladder-editor VARIABLE objects and monitor names that start with a GLOBAL or
 * LOCAL prefix, and turns a monitor name into a varmap address. findVariable parses the prefix
 * with getType(String) and searches either the project's global variables or the local variables
 * of one ladder diagram file. getMonitorVariableName goes the other way, classifying a VARIABLE by
 * its group with getType(VARIABLE). getVariable combines both: it finds the VARIABLE, fetches a
 * copied varmap entry through getLocalVariable, and shifts that copy's offset, bit and bit size
 * for struct members or array elements. Every lookup goes through the Resource given to the
 * constructor.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.util.Iterator;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.VarmapWrapper;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

/**
 * This class can be used to abstract communication support with the purpose of
 * retrieving correct addresses for global and local variables.
 */
public class CommunicationVariableWrapper
{

    /**
     * Project whose lookup and resource folder supply the global provider, the ladderdiagram
     * folder, the struct provider and the varmap controller.
     */
    private final Resource project;

    public CommunicationVariableWrapper(Resource project)
    {
        this.project = project;
    }

    /**
     * Prefixes that open every monitor variable name and select global or local resolution.
     */
    public enum VARIABLE_COMM_TYPE
    {
        GLOBAL, LOCAL
    }

    /**
     * Reads the prefix before the first '.' of a monitor name, so "GLOBAL.motor" gives GLOBAL. An
     * empty name gives null; a null name fails on isEmpty.
     */
    public static VARIABLE_COMM_TYPE getType(String monitorVariableName)
    {
        if (monitorVariableName.isEmpty())
        {
            return null;
        }
        try
        {
            // With no '.' indexOf returns -1 and substring throws StringIndexOutOfBoundsException,
            // which the catch below rethrows unchanged.
            String type = monitorVariableName.substring(0, monitorVariableName.indexOf('.'));
            // Enum.valueOf throws IllegalArgumentException for any prefix other than exactly
            // GLOBAL or LOCAL, so callers get an exception rather than null for unknown prefixes.
            return VARIABLE_COMM_TYPE.valueOf(type);
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Classifies a VARIABLE by its group string: the global, constant and parameter groups map to
     * GLOBAL, the parameter and local groups of a POU map to LOCAL. EnumGroup constants not listed
     * fall to default and yield null.
     */
    public static VARIABLE_COMM_TYPE getType(VARIABLE variable)
    {
        String group = variable.getGroup();
        EnumGroup enumGroup;
        VARIABLE_COMM_TYPE commType = null;
        try
        {
            // A group string that is not an EnumGroup constant makes valueOf throw, and a null
            // group throws as well; both propagate to the caller.
            enumGroup = EnumGroup.valueOf(group);
            switch (enumGroup)
            {
                case GLOBAL:
                case GLOBAL_IO:
                case GLOBAL_LITERAL:
                case GLOBAL_NETWORK:
                case GLOBAL_RETAIN:
                case GLOBAL_SYSTEM:
                case GLOBAL_PARAMETER:
                case CONSTANT:
                    commType = VARIABLE_COMM_TYPE.GLOBAL;
                    break;
                case VAR_IN_OUT:
                case VAR_IN:
                case VAR_OUT:
                case LOCAL:
                case LOCAL_RETAIN:
                    commType = VARIABLE_COMM_TYPE.LOCAL;
                    break;
                default:
                    break;
            }
            return commType;

        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Resolves a monitor name to its VARIABLE by stripping the prefix and delegating, so
     * "GLOBAL.motor" searches globals for "motor". Returns null when nothing matches.
     */
    public VARIABLE findVariable(String monitorVariableName)
    {
        // Checked here because getType(String) would otherwise fail on isEmpty with a
        // NullPointerException.
        if (monitorVariableName == null)
        {
            throw new IllegalArgumentException("Variable name cannot be null.");
        }
        VARIABLE_COMM_TYPE type = getType(monitorVariableName);
        // Only an empty name reaches this, since getType returns null for that case alone and
        // throws for other unparsable names.
        if (type == null)
        {
            throw new IllegalAccessError("Variable does not have any type.");
        }
        // Removes the prefix and its dot, for example "LOCAL.main.x" becomes "main.x".
        String variableName = monitorVariableName.substring((type.name() + ".").length());
        switch (type)
        {
            case GLOBAL:
            {
                return findGlobalVariable(variableName);
            }
            case LOCAL:
            {
                return findLocalVariable(variableName);
            }
        }
        return null;
    }

    /**
     * Find a global variable through the global provider.
     */
    private VARIABLE findGlobalVariable(String variableName)
    {
        // Struct-member and array-element names are rewritten by VariableUtils before matching, so
        // the comparison is against a variable's own tag rather than the member or element text.
        if (VariableUtils.isVariableStructure(variableName))
        {
            variableName = VariableUtils.getVariableStructureString(variableName);
        }
        if (VariableUtils.isVariableArray(variableName))
        {
            variableName = VariableUtils.getVariableArrayString(variableName);
        }

        // Linear search over every global variable; the first tag match wins. A missing provider
        // in the lookup would throw here.
        GlobalVariablesProvider globalprov = project.getLookup().lookup(GlobalVariablesProvider.class);
        for (VARIABLE v : globalprov.getAllVariables())
        {
            if (variableName.equals(v.getTag()))
            {
                return v;
            }
        }

        return null;
    }

    /**
     * Find a local variable through the local variables of its ladder diagram file.
     */
    private VARIABLE findLocalVariable(String variableName)
    {
        try
        {
            String localVariableName = variableName.substring(variableName.indexOf('.') + 1);
            String filePath = variableName.substring(0, variableName.indexOf('.'));

            // Both checks run in sequence, so a name can be rewritten for structure and then again
            // for array.
            if (VariableUtils.isVariableStructure(localVariableName))
            {
                localVariableName = VariableUtils.getVariableStructureString(localVariableName);
            }
            if (VariableUtils.isVariableArray(localVariableName))
            {
                localVariableName = VariableUtils.getVariableArrayString(localVariableName);
            }
            // The file is looked up as "<filePath>.xdd" directly inside the project's
            // ladderdiagram folder.
            FileObject fileObject = project.getResourceFolder().getFileObject("ladderdiagram").getFileObject(filePath, "xdd");

            DataObject dataObject = DataObject.find(fileObject);
            LocalVariables localprov = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
            // Groups are searched in the order getEnumGroups returns them and the first tag match
            // is returned, so a duplicate tag in a later group is never reached.
            for (EnumGroup group : localprov.getEnumGroups())
            {
                for (VARIABLE v : localprov.getVariablesList(group))
                {
                    if (localVariableName.equals(v.getTag()))
                    {
                        return v;
                    }
                }
            }
        }
        catch (DataObjectNotFoundException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        return null;
    }

    /**
     * Builds the monitor name for a VARIABLE; returns null when its group maps to neither GLOBAL
     * nor LOCAL.
     */
    public String getMonitorVariableName(VARIABLE variable)
    {
        /**
         * We define a prefix for Global and Local variables to give identity
         * from one to another.
         */
        VARIABLE_COMM_TYPE type = getType(variable);
        if (type == null)
        {
            return null;
        }
        switch (type)
        {
            case GLOBAL:
            {
                return getGlobalMonitorVariableName(variable);
            }
            case LOCAL:
            {
                return getLocalMonitorVariableName(variable);
            }
        }
        return null;
    }

    /**
     * Global names are the prefix plus the tag, for example "GLOBAL.motor"; no project data is
     * needed, hence static.
     */
    public static String getGlobalMonitorVariableName(VARIABLE variable)
    {
        String monitorVariableName = VARIABLE_COMM_TYPE.GLOBAL.name() + "." + variable.getTag();

        return monitorVariableName;
    }

    /**
     * Scans every file in the ladderdiagram folder for a variable equal to the given one and
     * returns a name for the first file that holds it.
     */
    private String getLocalMonitorVariableName(VARIABLE variable)
    {
        FileObject fileObject = project.getResourceFolder().getFileObject("ladderdiagram");
        
        for (FileObject fo : fileObject.getChildren())
        {
            try
            {
                DataObject dataObject = DataObject.find(fo);
                LocalVariables controller = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);               
                for (EnumGroup groups : controller.getEnumGroups())
                {
                    for (VARIABLE v : controller.getVariablesList(groups))
                    {
                        // Matching uses equals on the VARIABLE, not the tag, so which object
                        // counts as the same depends on VARIABLE's equals.
                        if (v.equals(variable))
                        {
                            // The path is relative to the resource folder, so a variable "x" in
                            // ladderdiagram/main.xdd gives "LOCAL.ladderdiagram/main.xdd.x".
                            String path = FileUtil.getRelativePath(project.getResourceFolder(), fo);
                            String monitorVariableName = VARIABLE_COMM_TYPE.LOCAL.name() + "." + path + "." + variable.getTag();

                            return monitorVariableName;
                        }
                    }
                }
            }
            catch (DataObjectNotFoundException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }
        return null;
    }

    private LadderIecStructProvider getLadderIecStructProvider()
    {
        return project.getLookup().lookup(LadderIecStructProvider.class);
    }

    /**
     * Returns the varmap entry for a monitor name, as a copy whose memory fields are adjusted when
     * the name addresses a struct member or array element. Returns null when the VARIABLE or the
     * varmap entry is not found.
     */
    public VarmapVariable getVariable(String monitorVariableName)
    {
        VARIABLE variable = findVariable(monitorVariableName);

        if (variable != null)
        {
            // The type is taken again from the found VARIABLE's group rather than from the name
            // prefix, and the prefix length of that type is then stripped from the name.
            VARIABLE_COMM_TYPE type = getType(variable);
            if (type == null)
            {
                return null;
            }
            String variableName = monitorVariableName.substring((type.name() + ".").length());
            switch (type)
            {
                case GLOBAL:
                {
                    String globalVariableName = variableName;
                    boolean isVarStruct = false;
                    boolean isVarArray = false;            
                    /*
                     *  The global AND MAIN variables that are structures or arrays are
                     *  represented differently during monitoring. That's why they need
                     *  preprocessing
                     */                    
                    if (VariableUtils.isVariableStructure(variableName))
                    {
                        globalVariableName = VariableUtils.getVariableStructureString(variableName);
                        isVarStruct = true;
                    }
                    else if (VariableUtils.isVariableArray(variableName)) //is array
                    {
                        globalVariableName = VariableUtils.getVariableArrayString(variableName);
                        isVarArray = true;
                    }
                    // The varmap is keyed by prefixed names, so "motor" becomes "GLOBAL.motor"
                    // before the lookup.
                    globalVariableName = type.toString() + "." + globalVariableName;
                    /*
                     *  The getLocalVariable function requires global variables to
                     *  have the GLOBAL prefix.
                     */  
                    VarmapVariable localVariable = getLocalVariable(globalVariableName);
                    if (localVariable != null)
                    {
                        if (isVarStruct)
                        {
                            IecStruct iecStruct = getLadderIecStructProvider().getInstanceIecStruct(variable.getDatatype());
                            // The member is the text after the last '.' of the full monitor name,
                            // so "GLOBAL.s.speed" gives "speed". An element of an array member
                            // such as "vals[2]" becomes base string, '$' and index before the
                            // struct is queried.
                            String intVariableName = monitorVariableName.substring(monitorVariableName.lastIndexOf('.') + 1);
                            if (VariableUtils.isVariableArray(intVariableName))
                            {
                                intVariableName = VariableUtils.getVariableArrayString(intVariableName) + '$' + VariableUtils.getVariableArrayIndex(intVariableName);
                            }
                            // The member's offset is added to the struct's base offset, while bit
                            // size and bit index are replaced, not added, with the member's
                            // values.
                            localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + iecStruct.getMemberOffset(intVariableName));
                            localVariable.getMemory().setBitsize((short) iecStruct.getMemberBitLength(intVariableName));
                            localVariable.getMemory().setBit((short) iecStruct.getMemberBitIndex(intVariableName));
                        }
                        else if (isVarArray) 
                        {
                            int variableArrayIndex = VariableUtils.getVariableArrayIndex(variableName);
                            // valueOf throws if the VARIABLE's datatype is not a DATATYPES
                            // constant, so only elementary array element types are handled.
                            Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype());
                            
                            // Bit size becomes the element type's size, and the switch below picks
                            // how the index moves the address.
                            localVariable.getMemory().setBitsize((short) (datatype.getBitsize()));
                            switch (localVariable.getMemory().getBitsize())
                            {
                                case 1: // BOOL
                                    // Bit addressing needs to be set and offset corrected
                                    localVariable.getMemory().setBit((short) (localVariable.getMemory().getBit() + variableArrayIndex));
                                    // Any overflow past bit 7 is carried into the byte offset:
                                    // base bit 3 and index 12 give bit 15, so the offset rises by
                                    // 1 and the bit becomes 7.
                                    int nByteOffset = localVariable.getMemory().getBit() / 8;
                                    localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + nByteOffset);
                                    if (nByteOffset > 0)
                                    {
                                        localVariable.getMemory().setBit((short) (localVariable.getMemory().getBit() - nByteOffset * 8));
                                    }
                                    break;
                                case 8: // BYTE
                                    localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + variableArrayIndex);
                                    break;
                                default: // WORD, DWORD, LREAL, etc
                                    // Wider types advance by whole elements in bytes: a 16-bit
                                    // element at index 3 moves the offset by 3 * 16 / 8 = 6.
                                    localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + variableArrayIndex * datatype.getBitsize() / 8);
                                    break;
                            }
                            
                        }
                    }

                    return localVariable;
                }
                case LOCAL:
                {
                    // The remainder after "LOCAL." is split at its first '.', so "main.x" gives
                    // file "main" and variable "x".
                    String localVariableName = variableName.substring(variableName.indexOf('.') + 1);
                    String filePath = variableName.substring(0, variableName.indexOf('.'));
                    boolean isVarStruct = false;
                    boolean isVarArray = false;            
                    /*
                     *  The global AND MAIN variables that are structures or arrays are
                     *  represented differently during monitoring. That's why they need
                     *  preprocessing
                     */  
                    if (VariableUtils.isVariableStructure(localVariableName))
                    {
                        localVariableName = VariableUtils.getVariableStructureString(localVariableName);
                        isVarStruct = true;
                    }
                    if (VariableUtils.isVariableArray(localVariableName))
                    {
                        localVariableName = VariableUtils.getVariableArrayString(localVariableName);
                        isVarArray = true;
                    }
                    // The varmap key for a local uses the file's path in the ladderdiagram folder,
                    // so file "main" and variable "x" give "LOCAL.ladderdiagram/main.xdd.x".
                    localVariableName = type.toString() + ".ladderdiagram/" + filePath + ".xdd." + localVariableName;

                    VarmapVariable localVariable = getLocalVariable(localVariableName);
                    if (localVariable != null)
                    {
                        if (isVarStruct)
                        {
                            IecStruct iecStruct = getLadderIecStructProvider().getInstanceIecStruct(variable.getDatatype());
                            String intVariableName = monitorVariableName.substring(monitorVariableName.lastIndexOf('.') + 1);
                            if (VariableUtils.isVariableArray(intVariableName))
                            {
                                intVariableName = VariableUtils.getVariableArrayString(intVariableName) + '$' + VariableUtils.getVariableArrayIndex(intVariableName);
                            }
                            localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + iecStruct.getMemberOffset(intVariableName));
                            localVariable.getMemory().setBitsize((short) iecStruct.getMemberBitLength(intVariableName));
                            localVariable.getMemory().setBit((short) iecStruct.getMemberBitIndex(intVariableName));
                        }
                        else if (isVarArray) 
                        {
                            // The index is read from the whole remainder, file part included, and
                            // applied the same way as in the GLOBAL case.
                            int variableArrayIndex = VariableUtils.getVariableArrayIndex(variableName);
                            Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype());
                            
                            localVariable.getMemory().setBitsize((short) (datatype.getBitsize()));
                            switch (localVariable.getMemory().getBitsize())
                            {
                                case 1: // BOOL
                                    // Bit addressing needs to be set and offset corrected
                                    localVariable.getMemory().setBit((short) (localVariable.getMemory().getBit() + variableArrayIndex));
                                    int nByteOffset = localVariable.getMemory().getBit() / 8;
                                    localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + nByteOffset);
                                    if (nByteOffset > 0)
                                    {
                                        localVariable.getMemory().setBit((short) (localVariable.getMemory().getBit() - nByteOffset * 8));
                                    }
                                    break;
                                case 8: // BYTE
                                    localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + variableArrayIndex);
                                    break;
                                default: // WORD, DWORD, LREAL, etc
                                    localVariable.getMemory().setOffset(localVariable.getMemory().getOffset() + variableArrayIndex * datatype.getBitsize() / 8);
                                    break;
                            }
                        }
                    }
                    return localVariable;
                }

            }
        }
        return null;
    }

    /**
     * Looks up any prefixed name, global or local, in the project's varmap and returns a new
     * VarmapVariable. Returns null when the varmap has no entry.
     */
    public VarmapVariable getLocalVariable(String monitorVariableName)
    {
        // Get the variable from the project data through the LOOKUP
        VarmapWrapper wrapper = new VarmapWrapper(project.getLookup().lookup(VarmapController.class));
        VarmapVariable current = wrapper.getVariable(monitorVariableName);
        // Building a separate object with new memory and Modbus parts lets getVariable change
        // offset, bit and bit size without altering the entry held by the varmap.
        VarmapVariable newVar = new VarmapVariable();

        if (current != null)
        {
            newVar.setTag(current.getTag());
            // Memory and Modbus parts are copied only when present, so the copy keeps a null part
            // where the original had none.
            if (current.getMemory() != null)
            {
                newVar.setMemory(new VarmapMemory());
                newVar.getMemory().setBit(current.getMemory().getBit());
                newVar.getMemory().setBitsize(current.getMemory().getBitsize());
                newVar.getMemory().setOffset(current.getMemory().getOffset());
                newVar.getMemory().setPoucallindex(current.getMemory().getPoucallindex());
            }

            if (current.getModbus() != null)
            {
                newVar.setModbus(new VarmapModbus());
                newVar.getModbus().setAddress(current.getModbus().getAddress());
                newVar.getModbus().setBitsize(current.getModbus().getBitsize());
                newVar.getModbus().setIsInput(current.getModbus().isIsInput());
                newVar.getModbus().setMsb(current.getModbus().isMsb());
            }
            
            return newVar;
        }
        return current;
    }
}
