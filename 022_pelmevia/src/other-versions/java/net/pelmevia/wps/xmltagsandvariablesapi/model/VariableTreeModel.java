/*
 * Exposes the variable list as a Swing tree: the list itself is the root, and each VARIABLE gets
 * children built on demand instead of stored. An array variable (size above zero) yields one
 * synthetic VARIABLE per element, with a computed address, bit, initial value and comment. A
 * function-block instance yields one synthetic VARIABLE per argument of the IecStruct that the
 * provider returns for its datatype. getChild caches each datatype's argument list when index 0 is
 * requested and reads that cache for later indexes, so index 0 must be requested first for each
 * datatype. Listener registration and valueForPathChanged do nothing, so the model never fires
 * change events.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.model;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

/**
 * TreeModel of the variables list.
 *
 * @see TreeModel
 */
public class VariableTreeModel implements TreeModel {
    /**
     * Serves as the root object and is also the list searched by getIndexOfChild.
     */
    private final List<VARIABLE> variables;
    /**
     * Queried by datatype on every getChild, getChildCount and isLeaf call for instance variables;
     * a null answer means the block has no known structure.
     */
    private final LadderIecStructProvider isProvider;

    /**
     * @param variables pure variables list
     * @param isProvider LadderIecStructProvider used to seek for IecStructs of VARIABLE(s)
     */
    public VariableTreeModel(List<VARIABLE> variables, LadderIecStructProvider isProvider) {
        this.variables = variables;
        this.isProvider = isProvider;
    }

    /**
     * @return variables list
     */
    @Override
    public Object getRoot() {
        return variables;
    }


    /**
     * Ordered argument names of each FB datatype, stored when the first child (index 0) of an
     * instance VARIABLE is requested and reused for the following indexes.
     */
    private final Map<String, List<String>> iECArgListMap = new HashMap<>();

    /**
     * @param parent List of all variables | variable with array datatype | variable with FB as datatype
     * @param index integer of the child in the parent
     * @return element of the list, or fake VARIABLE of index in the parent array-VARIABLE or FB-VARIABLE,
     *         "???" if the FB is not found or has no argument at index,
     *         null if parent is neither a List nor an array or FB VARIABLE.
     */
    @Override
    public Object getChild(Object parent, int index) {
        // Stays null when the parent is neither a List nor a VARIABLE, or is a VARIABLE that is
        // neither an array nor an instance.
        Object child = null;
        if (parent instanceof List) {
            child = ((List<?>) parent).get(index);
        }
        else if (parent instanceof VARIABLE) {
            // The array test comes before the instance test, so a sized variable is always
            // expanded as an array.
            int variableSize = VariableUtils.parseSize((VARIABLE) parent);
            if (variableSize > 0) {
                VARIABLE fakeVariable = new VARIABLE();
                fakeVariable.setValue("NONE");
                fakeVariable.setGroup(((VARIABLE) parent).getGroup());
                // For example, tag "T" and index 2 give "T[2]".
                fakeVariable.setTag(((VARIABLE) parent).getTag()+"["+index+"]");
                // An unset or empty parent address is copied unchanged and the bit is cleared, so
                // elements of unaddressed arrays also stay unaddressed.
                if (!((VARIABLE) parent).isSetAddress() || ((VARIABLE) parent).getAddress().isEmpty()) {
                    fakeVariable.setAddress(((VARIABLE) parent).getAddress());
                    fakeVariable.setBit("");
                } else {
                    int bitsize = Iec61131Constants.DATATYPES.valueOf(((VARIABLE) parent).getDatatype()).getBitsize();
                    final int address = Integer.parseInt(((VARIABLE) parent).getAddress());
                    // BOOL elements are packed bits: parent address 10, bit 6 and index 3 give
                    // (6+3)/8 = 1, so address 11 and bit (6+3)%8 = 1.
                    if (((VARIABLE) parent).getDatatype().equals("BOOL")) {
                        fakeVariable.setAddress(String.valueOf(address + (Integer.parseInt(((VARIABLE) parent).getBit()) + index) / 8));
                        fakeVariable.setBit(String.valueOf((Integer.parseInt(((VARIABLE) parent).getBit()) + index) % 8));
                    } else {
                        // Other types step by whole bytes: bitsize 16, address 100 and index 3
                        // give 100 + 2*3 = 106.
                        fakeVariable.setAddress(String.valueOf(address + bitsize / 8 * index));
                        fakeVariable.setBit("");
                    }
                }
                fakeVariable.setAt(((VARIABLE) parent).getAt());
                fakeVariable.setSize("0");
                fakeVariable.setDatatype(((VARIABLE) parent).getDatatype());
                // Clearing the instance flag keeps getChild, getChildCount and isLeaf from trying
                // the instance branch on an element.
                fakeVariable.setVarInstance(false);
                fakeVariable.setVarStruct(false);
                // Initial values are positional and separated by ';'. Text without any ';' is
                // discarded, so a scalar such as "5" is not handed to element 0. "1;2" gives
                // element 0 "1", element 1 "2", and later elements the default: "''" for STRING
                // and "0" otherwise.
                String[] initialValues = ((VARIABLE) parent).getInitialvalue().split(";");
                if (initialValues.length == 1 && !((VARIABLE) parent).getInitialvalue().contains(";")) initialValues = new String[0];
                fakeVariable.setInitialvalue(initialValues.length > index ?
                        initialValues[index] :
                        ((VARIABLE) parent).getDatatype().equals(Iec61131Constants.DATATYPES.STRING.toString()) ? "''" : "0");
                // Comments follow the same positional rule; a missing entry becomes an empty
                // comment.
                String[] comments = ((VARIABLE) parent).getVariableText().getText().split(";");
                if (comments.length == 1 && !((VARIABLE) parent).getVariableText().getText().contains(";")) comments = new String[0];
                fakeVariable.getVariableText().setText(
                        comments.length > index ?
                        comments[index] : "");
                child = fakeVariable;
            }
            else if (((VARIABLE) parent).isSetVarInstance() && ((VARIABLE) parent).isVarInstance()) {
                final IecStruct iecStruct = isProvider.getInstanceIecStruct(((VARIABLE) parent).getDatatype());
                if (iecStruct != null) {
                    List<String> iECArgList;
                    // Only index 0 computes and stores the argument list; higher indexes rely on
                    // that entry for the same datatype.
                    if (index == 0) {
                        iECArgList = VariableUtils.getIECArgList(iecStruct);
                        iECArgListMap.put(((VARIABLE) parent).getDatatype(), iECArgList);
                    }
                    else
                        iECArgList = iECArgListMap.get(((VARIABLE) parent).getDatatype());
                    // An index beyond the argument list yields the string "???" rather than a
                    // VARIABLE.
                    if (iECArgList.size() > index) {
                        String argName = iECArgList.get(index);
                        String datatype = iecStruct.getMemberDataType(argName);
                        int bit = iecStruct.getMemberBitIndex(argName);
                        VARIABLE fakeVariable = new VARIABLE();
                        fakeVariable.setValue("NONE");
                        fakeVariable.setGroup(((VARIABLE) parent).getGroup());
                        final int offset = iecStruct.getMemberOffset(argName);
                        // A '$' in an argument name marks an array member: parent tag "FB1" and
                        // argument "ARR$3" give "FB1.ARR[3]".
                        if (argName.contains("$")) {
                            final String[] strSplit = argName.split("\\$");
                            fakeVariable.setTag(String.format("%1$s.%2$s[%3$s]",
                                    ((VARIABLE) parent).getTag(), strSplit[0],
                                    strSplit[1]));
                        }
                        else {
                            fakeVariable.setTag(String.format("%1$s.%2$s",
                                    ((VARIABLE) parent).getTag(), argName));
                        }
                        // The member address is the parent address plus the member offset, for
                        // example 200 + 4 = 204. It is blank when the parent has no address.
                        fakeVariable.setAddress(!((VARIABLE) parent).isSetAddress() || ((VARIABLE) parent).getAddress().isEmpty() ? "":
                                String.valueOf(Integer.parseInt(((VARIABLE) parent).getAddress()) + offset));
                        fakeVariable.setAt("");
                        fakeVariable.setSize(
                                String.valueOf(
                                        iecStruct.getArgumentSize(argName)));
                        // Only BOOL members carry a bit index; all other members get an empty bit.
                        fakeVariable.setBit("BOOL".equals(datatype)  ?
                                String.valueOf(bit) :
                                "");
                        fakeVariable.setDatatype(datatype);
                        fakeVariable.setVarInstance(false);
                        fakeVariable.setVarStruct(false);
                        String init = ((VARIABLE) parent).getInitialvalue();
                        String memberValue;

                        // A ":=" marks named assignments. The text is parsed against the
                        // normalized argument names and looked up by the normalized name
                        // upper-cased with Locale.ROOT. A member that is not assigned gets the
                        // type default.
                        if (init != null && init.contains(":=")) {
                            List<String> memberKeys = iECArgList.stream()
                                    .map(VariableUtils::normalizeIecArg)
                                    .collect(Collectors.toList());

                            Map<String, String> initMap = VariableUtils.parseStructField(init, memberKeys);
                            String key = VariableUtils.normalizeIecArg(argName).toUpperCase(Locale.ROOT);
                            memberValue = initMap.getOrDefault(
                                    key,
                                    datatype.equals(Iec61131Constants.DATATYPES.STRING.toString()) ? "''" : "0"
                            );
                        } else {
                            // Without ":=" the value is positional, as for arrays. A null initial
                            // value gives no entries, so every member gets the default.
                            String[] initialValues = init != null ? init.split(";") : new String[0];
                            if (initialValues.length == 1 && (init == null || !init.contains(";"))) {
                                initialValues = new String[0];
                            }
                            memberValue = (initialValues.length > index)
                                    ? initialValues[index]
                                    : datatype.equals(Iec61131Constants.DATATYPES.STRING.toString()) ? "''" : "0";
                        }

                        fakeVariable.setInitialvalue(memberValue);
                        String commentText = ((VARIABLE) parent).getVariableText().getText();
                        String memberComment;

                        // Comments accept the same named and positional forms, with an empty
                        // comment as the default.
                        if (commentText != null && commentText.contains(":=")) {
                            List<String> memberKeys = iECArgList.stream()
                                    .map(VariableUtils::normalizeIecArg)
                                    .collect(Collectors.toList());

                            Map<String, String> commentMap = VariableUtils.parseStructField(commentText, memberKeys);
                            String key = VariableUtils.normalizeIecArg(argName).toUpperCase(Locale.ROOT);
                            memberComment = commentMap.getOrDefault(key, "");
                        } else {
                            String[] comments = commentText != null ? commentText.split(";") : new String[0];
                            if (comments.length == 1 && (commentText == null || !commentText.contains(";"))) {
                                comments = new String[0];
                            }
                            memberComment = (comments.length > index) ? comments[index] : "";
                        }

                        fakeVariable.getVariableText().setText(memberComment);
                        child = fakeVariable;
                    }
                    else child = "???";
                } else child = "???";
            }
        }
        // Callers may receive a VARIABLE, a List element, the string "???" or null.
        return child;
    }

    /**
     * @param parent List of all variables | variable with array datatype | variable with FB as datatype
     *               Any other possibilities of parent returns zero.
     * @return variables list size | parent VARIABLE arraySize | parent VARIABLE arg amount | zero if parent is not a List or not a well defined VARIABLE
     */
    @Override
    public int getChildCount(Object parent) {
        // Parents that are neither a List nor an expandable VARIABLE report no children.
        int count = 0;
        if (parent instanceof List) {
            count = ((List<?>) parent).size();
        }
        else if (parent instanceof  VARIABLE) {
            final int variableSize = VariableUtils.parseSize((VARIABLE) parent);
            // An array reports its declared size, so getChild is asked for indexes 0 to size-1.
            if (variableSize > 0) {
                count = variableSize;
            }
            else if (((VARIABLE) parent).isSetVarInstance() && ((VARIABLE) parent).isVarInstance()) {
                final IecStruct iecStruct = isProvider.getInstanceIecStruct(((VARIABLE) parent).getDatatype());
                if (iecStruct != null) {
                    // The argument list is rebuilt here without touching the getChild cache, so
                    // both methods see the same count only while the provider returns the same
                    // structure.
                    count = VariableUtils.getIECArgList(iecStruct).size();
                }
            }
        }
        return count;
    }

    /**
     * @param node List of all variables | VARIABLE TreeNode
     * @return false if node is a List, true if node's tag is a structure member,
     *         for a FB instance whether its IecStruct is missing,
     *         false if node is a non-String array, true in other case.
     */
    @Override
    public boolean isLeaf(Object node) {
        // Anything that is not a List or a VARIABLE is treated as a leaf.
        boolean isLeaf = true;
        if (node instanceof List) {
            isLeaf = false;
        }
        else if (node instanceof VARIABLE) {
            // Tags recognised as structure members are always leaves, whatever their datatype or
            // size.
            if (VariableUtils.isVariableStructure(((VARIABLE) node).getTag())) {
                isLeaf = true;
            }
            else if (((VARIABLE) node).isSetVarInstance() && ((VARIABLE) node).isVarInstance()) {
                // An instance can be expanded only when the provider knows its datatype's
                // structure.
                isLeaf = isProvider.getInstanceIecStruct(((VARIABLE) node).getDatatype()) == null;
            }
            else if (Iec61131Constants.DATATYPES.valueOf(((VARIABLE) node).getDatatype()) != Iec61131Constants.DATATYPES.STRING &&
                    VariableUtils.parseSize(((VARIABLE) node)) > 0) {
                // STRING variables with a size stay leaves here even though getChildCount gives
                // them children.
                isLeaf = false;
            }
        }
        return isLeaf;
    }

    /**
     * Edits made through a tree path are not applied; cell values are written through the row
     * model instead.
     */
    @Override
    public void valueForPathChanged(TreePath treePath, Object o) {

    }

    /**
     * @param parent List of all variables
     * @param child VARIABLE element of parent
     * @return index of child element of parent
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Searches the stored variable list rather than the given parent. It returns -1 for an
        // unknown child and 0 for any parent that is not a List.
        int index = 0;
        if (parent instanceof List) {
            index = variables.indexOf(child);
        }
        return index;
    }

    /**
     * Listeners are not kept, so views are not notified of changes and must rebuild or refresh on
     * their own.
     */
    @Override
    public void addTreeModelListener(TreeModelListener treeModelListener) {

    }

    @Override
    public void removeTreeModelListener(TreeModelListener treeModelListener) {

    }
}
