/*
 * Presents a list of VARIABLEs as a Swing tree. The list itself is the root and its elements are
 * the top-level nodes. Arrays and structure instances expand into child VARIABLEs that getChild
 * builds on each request, with derived tag, address, bit, initial value and comment. An array's
 * child count is its size, and a structure's children are the members of the IecStruct the
 * provider returns for its datatype. getChildCount and isLeaf apply matching size and instance
 * tests so the view asks only for indexes getChild can build. Listeners are not stored, so no
 * change events are sent.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

public class VariableTreeModel implements TreeModel {

    /**
     * The root node. getIndexOfChild searches this same list.
     */
    private final List<VARIABLE> variables;
    /**
     * Maps a datatype name to its IecStruct; a null result means the datatype has no structure to
     * expand.
     */
    private final LadderIecStructProvider isProvider;

    public VariableTreeModel(List<VARIABLE> variables, LadderIecStructProvider isProvider) {
        this.variables = variables;
        this.isProvider = isProvider;
    }

    @Override
    public Object getRoot() {
        return variables;
    }

    /**
     * Member names per datatype, filled when child 0 is requested or the datatype is not cached
     * yet, and reused for the later indexes.
     */
    private final Map<String, List<String>> iECArgListMap = new HashMap<>();

    @Override
    public Object getChild(Object parent, int index) {
        Object child = null;
        if (parent instanceof List) {
            // Root children are read straight from the list by index.
            child = ((List<String>) parent).get(index);
        } else if (parent instanceof VARIABLE) {
            VARIABLE var = (VARIABLE) parent;
            // array create a fake child
            if (var.isSetSize() && Integer.valueOf(var.getSize()) > 0) {

                VARIABLE fakeVariable = new VARIABLE();
                fakeVariable.setValue("NONE");
                fakeVariable.setGroup(var.getGroup());
                // For example, tag "motor" with index 2 gives "motor[2]".
                fakeVariable.setTag(var.getTag() + "[" + index + "]");

                // Get address and bit
                if (var.isSetAddress() && !var.getAddress().isEmpty()) {
                    // Size data types
                    int bitsize = Iec61131Constants.DATATYPES.valueOf(var.getDatatype()).getBitsize();
                    int address = Integer.valueOf(var.getAddress());
                    // Bit variables
                    if (var.getDatatype().equals("BOOL")) {
                        // BOOL elements are packed eight per address. With address 100, bit 6 and
                        // index 3: (6+3)/8 = 1, giving address 101 and bit 9%8 = 1.
                        fakeVariable.setAddress(String.valueOf(address + (Integer.valueOf(var.getBit()) + index) / 8));
                        fakeVariable.setBit(String.valueOf((Integer.valueOf(var.getBit()) + index) % 8));
                    } else {
                        // Other types step by whole bytes per element. For example, bitsize 16
                        // with address 100 and index 3 gives 100 + 2*3 = 106.
                        fakeVariable.setAddress(String.valueOf(address + (bitsize / 8) * index));
                        fakeVariable.setBit("");
                    }
                } else {
                    // Without an address, the child copies the parent's unset or empty address and
                    // gets no bit.
                    fakeVariable.setAddress(var.getAddress());
                    fakeVariable.setBit("");
                }

                fakeVariable.setAt(var.getAt());
                // Size "0" makes the element a leaf with no children under getChildCount and
                // isLeaf.
                fakeVariable.setSize("0");
                fakeVariable.setDatatype(var.getDatatype());
                fakeVariable.setVarInstance(false);
                fakeVariable.setVarStruct(false);

                // get Initial Value on array position
                String[] initialValues = var.getInitialvalue().split(";");
                // default values separated by ";"
                if (initialValues.length == 1 && !var.getInitialvalue().contains(";")) {
                    initialValues = new String[0];//No separated values
                }
                fakeVariable.setInitialvalue(initialValues.length > index ? initialValues[index] :
                        var.getDatatype().equals(Iec61131Constants.DATATYPES.STRING.toString()) ?
                                "''" :
                                "0");

                // get comment on array position
                String[] comments = var.getVariableText().getText().split(";");
                // default values separated by ";"
                if (comments.length == 1 && !var.getVariableText().getText().contains(";")) {
                    comments = new String[0];//No separated values
                }
                fakeVariable.getVariableText().setText(
                        comments.length > index ? comments[index] : "");

                child = fakeVariable;
            } else if (var.isSetVarInstance() && var.isVarInstance()) {
                // structure create a fake child
                IecStruct iecStruct = isProvider.getInstanceIecStruct(var.getDatatype());
                if (iecStruct != null) {
                    List<String> iECArgList;
                    // Rebuilt on index 0, or when no list is cached yet for this datatype.
                    if (index == 0 || !iECArgListMap.containsKey(var.getDatatype())) {
                        iECArgList = VariableUtils.getIECArgList(iecStruct);
                        iECArgListMap.put(var.getDatatype(), iECArgList);
                    } else {
                        iECArgList = iECArgListMap.get(var.getDatatype());
                    }
                    if (iECArgList.size() > index) {

                        // Array members of a structure come encoded as name$position.
                        String argName = iECArgList.get(index);
                        String datatype = iecStruct.getMemberDataType(argName);
                        int bit = iecStruct.getMemberBitIndex(argName);
                        VARIABLE fakeVariable = new VARIABLE();
                        fakeVariable.setValue("NONE");
                        fakeVariable.setGroup(var.getGroup());
                        // The member offset is added to the parent's numeric address when the
                        // parent has one.
                        int offset = iecStruct.getMemberOffset(argName);

                        // if is array argument then argument name is like {array_name}${pos}
                        if (argName.contains("$")) {
                            String[] strSplit = argName.split("\\$");
                            // For example, parent "pump" with member "speed$2" gives
                            // "pump.speed[2]".
                            fakeVariable.setTag(String.format("%1$s.%2$s[%3$s]", var.getTag(), strSplit[0], strSplit[1]));
                        } else {
                            fakeVariable.setTag(String.format("%1$s.%2$s", var.getTag(), argName));
                        }
                        fakeVariable.setAddress(var.isSetAddress() && !var.getAddress().isEmpty() ?
                                String.valueOf(Integer.valueOf(var.getAddress()) + offset) :
                                "");
                        fakeVariable.setAt("");
                        // The size comes from the structure, so a member that is itself an array
                        // expands further.
                        fakeVariable.setSize(String.valueOf(iecStruct.getArgumentSize(argName)));
                        // A bit index is set only for BOOL members.
                        fakeVariable.setBit("BOOL".equals(datatype) ? String.valueOf(bit) : "");
                        fakeVariable.setDatatype(datatype);
                        fakeVariable.setVarInstance(false);
                        fakeVariable.setVarStruct(false);

                        // get Initial Value on struct position
                        String[] initialValues = var.getInitialvalue().split(";");
                        // default values separated by ";"
                        if (initialValues.length == 1 && !var.getInitialvalue().contains(";")) {
                            initialValues = new String[0];//No separated values
                        }
                        // Initial values are taken by member position under the same ";" rules;
                        // the default depends on the member's datatype, not the parent's.
                        fakeVariable.setInitialvalue(initialValues.length > index ? initialValues[index] :
                                datatype.equals(Iec61131Constants.DATATYPES.STRING.toString()) ?
                                        "''" :
                                        "0");

                        // get comment on structure position
                        String[] comments = var.getVariableText().getText().split(";");
                        // default values separated by ";"
                        if (comments.length == 1 && !var.getVariableText().getText().contains(";")) {
                            comments = new String[0];//No separated values
                        }
                        fakeVariable.getVariableText().setText(
                                comments.length > index ? comments[index] : "");

                        child = fakeVariable;
                    } else {
                        // A String placeholder stands in when the index is past the member list or
                        // the datatype has no structure. As a non-VARIABLE, it counts as a leaf
                        // with no children.
                        child = "???";
                    }
                } else {
                    child = "???";
                }
            }
        }
        // Null when the parent is neither the root list nor an expandable variable.
        return child;
    }

    @Override
    public int getChildCount(Object parent) {
        int count = 0;
        if (parent instanceof List) {
            count = ((List<?>) parent).size();
        } else if (parent instanceof VARIABLE) {
            VARIABLE var = (VARIABLE) parent;
            // Array
            if (var.isSetSize() && Integer.valueOf(var.getSize()) > 0) {
                count = Integer.valueOf(var.getSize());
            }
            // Structure
            else if (var.isSetVarInstance() && var.isVarInstance()) {
                IecStruct iecStruct = isProvider.getInstanceIecStruct(var.getDatatype());
                if (iecStruct != null) {
                    // Unlike getChild, this builds a fresh member list on every call instead of
                    // using the cache.
                    List<String> iECArgList = VariableUtils.getIECArgList(iecStruct);
                    count = iECArgList.size();
                }
            }
        }
        return count;
    }

    @Override
    public boolean isLeaf(Object node) {
        boolean isLeaf = true;
        if (node instanceof List) {
            // The root is never a leaf, even when the list is empty.
            isLeaf = false;
        } else if (node instanceof VARIABLE) {
            VARIABLE var = (VARIABLE) node;
            if (VariableUtils.isVariableStructure(var.getTag())) {
                // Variables whose tag VariableUtils.isVariableStructure accepts are leaves
                // regardless of size or instance flag.
                isLeaf = true;
            } else if (var.isSetVarInstance() && var.isVarInstance()) {
                // If variable is instance of structure
                isLeaf = isProvider.getInstanceIecStruct(var.getDatatype()) == null;
            } // if is string type, set is leaf = true (none array to strings)
            else if (!(Iec61131Constants.DATATYPES.valueOf(var.getDatatype()) == Iec61131Constants.DATATYPES.STRING
                    && var.isSetSize() && Integer.valueOf(var.getSize()) > 0)) {
                // A STRING with a positive size skips this branch and stays a leaf. Any other
                // variable is a leaf unless its size is positive.
                isLeaf = !(var.isSetSize() && Integer.valueOf(var.getSize()) > 0);
            }
        }
        return isLeaf;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // event for changes by user
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int index = 0;
        if (parent instanceof List) {
            // Looks the child up in the root list with equals, giving -1 if absent. Other parents
            // always get 0.
            index = variables.indexOf(child);
        }
        return index;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }

}
