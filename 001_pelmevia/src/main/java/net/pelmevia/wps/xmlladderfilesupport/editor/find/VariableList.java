/*
 * Turns a named set of ladder variables into a sorted list of display entries. The constructor
 * sorts the variables by tag, drops global literals and expands each remaining variable into its
 * own entry, followed by one entry per array index or, for structure instances, one per member.
 * The lists themselves are ordered by name through compareTo and toString.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.find;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;

/* A sortable list of variables -----------------------------------------------
*/
public class VariableList implements Comparable{

    private String name;
    private FileObject file;
    private List<VariableString> variables;

    private static class VARIABLEComparable implements Comparator<VARIABLE>{

        @Override
        public int compare(VARIABLE o1, VARIABLE o2) {
            String tag1 = o1.getTag();
            String tag2 = o2.getTag();
            return tag1.compareTo(tag2);
        }

    }
    /**
     * One shared comparator for all lists; tags are compared with String.compareTo, so the
     * ordering is case-sensitive.
     */
    private static final VARIABLEComparable compVARIABLE = new VARIABLEComparable();

    public VariableList(String name, FileObject file, List<VARIABLE> variables, LocalVariables localVariablesController) {
        this.name = name;
        this.file = file;
        int size = variables.size();
        // Sorting a new array leaves the caller's list in its original order.
        VARIABLE[] varArray = variables.toArray(new VARIABLE[size]);
        Arrays.sort(varArray, compVARIABLE);
        this.variables = new ArrayList<VariableString>();
        for(VARIABLE var : Arrays.asList(varArray)){
            if (var.getGroup().contentEquals(EnumGroup.GLOBAL_LITERAL.name())) {
                // global literals are not listed
                continue;
            }
            this.variables.add(new VariableString.Builder(var).build());
            size = 0;
            // A non-empty size must parse as an int, otherwise parseInt throws
            // NumberFormatException; an absent or empty size counts as 0. Example: tag "A" with
            // size "3" yields "A", "A[0]", "A[1]" and "A[2]".
            if (var.isSetSize() && (!var.getSize().isEmpty())) {
                size = Integer.parseInt(var.getSize());
            }
            // Array variables never get member entries, even when they are marked as instances.
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    this.variables.add(new VariableString.Builder(var).loadIndex(i).build());
                }
            } else {
                boolean varIsIntance = false;
                if (var.isSetVarInstance()) {
                    varIsIntance = var.isVarInstance();
                }
                if (varIsIntance) {
                    IecStruct is = localVariablesController.getIecStruct(var.getDatatype());
                    // An instance whose datatype has no IecStruct keeps only its plain entry.
                    if (is == null) {
                        continue;
                    }
                    List<String> isVarNameList = is.getVariableNameList();
                    for(String strIsIntVarName : isVarNameList){
                        // Members without an argument number are left out.
                        if (is.getArgumentNumber(strIsIntVarName) == null) {
                            continue;
                        }
                        // The display name is the member prefixed with the instance tag, e.g. "T.a".
                        this.variables.add(new VariableString.Builder(var).loadInstanceName(strIsIntVarName).build());
                    }
                }
            }
        }
    }

    public FileObject getFile() {
        return file;
    }

    public List<VariableString> getVariables() {
        return variables;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Object o) {
        // Lists are ordered by name; any other object is treated as greater, giving -1.
        if (o instanceof VariableList) {
            VariableList ol = (VariableList) o;
            return this.toString().compareTo(ol.toString());
        }
        return -1;
    }

}
