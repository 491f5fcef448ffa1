/*
 * Filters and lists a variable collection by name, data type or direct address, using an IEC
 * struct provider to look inside struct and instance variables. Each filter returns a new Search
 * over the matching subset, so filters can be chained, for example byDatatype then
 * byDirecttypePrefix. toStringArray turns the current set into display names, expanding arrays and
 * instance members.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

public class Search {

    private final LadderIecStructProvider iecStructProvider;
    /**
     * May be null from the constructor; getVariables replaces null with an empty list on first
     * access.
     */
    private List<VARIABLE> variables;

    public Search(List<VARIABLE> variables, LadderIecStructProvider iecStructProvider) {
        this.variables = variables;
        this.iecStructProvider = iecStructProvider;
    }

    /**
     * @return the variables
     */
    public List<VARIABLE> getVariables() {
        if (variables == null) {
            variables = new ArrayList<>();
        }
        return variables;
    }

    public VARIABLE byName(String name) {
        return byName(name, getVariables());
    }

    /**
     * Reduces an indexed or dotted reference to its base tag; null gives null, and anything else
     * passes through unchanged.
     */
    public static String normalizeName(String name) {
        String strName = name;
        if (strName == null) {
            return null;
        }

        // A numeric index is stripped ("arr[3]" gives "arr"), while a non-numeric one such as
        // "arr[i]" is left as is.
        if (name.matches("[^\\.]+\\[.*\\]")) {
            if (name.matches("[^\\.]+\\[[0-9]+\\]")) {
                int n1 = name.indexOf('[');
                strName = name.substring(0, n1);
            }
        } else if (name.matches("[^\\.]+\\.[^\\.]+")) {
            int n1 = name.indexOf('.');
            strName = name.substring(0, n1);
        }
        return strName;
    }

    /**
     * Returns the first variable whose tag equals the normalized name, ignoring case, or null when
     * the name is null or nothing matches.
     */
    public static VARIABLE byName(String name, List<VARIABLE> variables) {
        String strName = normalizeName(name);
        if (strName != null) {
            for (VARIABLE v : variables) {
                if (strName.equalsIgnoreCase(v.getTag())) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Keeps variables whose datatype exactly matches one of the given ones; with deep set, it also
     * keeps struct or instance variables whose struct has a member of that datatype.
     */
    public Search byDatatype(boolean deep, String... datatypes) {
        List<VARIABLE> list = new ArrayList<>();
        for (VARIABLE v : getVariables()) {
            for (String datatype : datatypes) {
                if (datatype.equals(v.getDatatype())) {
                    list.add(v);
                } else if (deep && ((v.isSetVarStruct() && v.isVarStruct()) || v.isSetVarInstance() && v.isVarInstance())) {
                    IecStruct st = iecStructProvider.getInstanceIecStruct(v.getDatatype());
                    if (st != null) {
                        List<String> argList = VariableUtils.getIECArgList(st);

                        for (String argumentName : argList) {
                            // Stops a variable from being added once for each matching member of
                            // its struct.
                            if (!list.contains(v)) {
                                String memberDatatype = st.getMemberDataType(argumentName);
                                if (memberDatatype.equals(datatype)) {
                                    list.add(v);
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Search(list, iecStructProvider);
    }

    /**
     * Keeps variables whose At string has the given character in its second position; for example,
     * "%QW4" matches 'Q'. Strings of length two or less never match.
     */
    public Search byDirecttypePrefix(Character... prefix) {
        List<VARIABLE> list = new ArrayList<>();
        for (VARIABLE var : getVariables()) {
            for (char c : prefix) {
                if (var.isSetAt() && var.getAt().length() > 2 && var.getAt().charAt(1) == c) {
                    list.add(var);
                }
            }
        }
        return new Search(list, iecStructProvider);
    }

    public String[] toStringArray(boolean deep, boolean description, boolean includeInternal) {
        return toStringArray(deep, description, new String[0], includeInternal);
    }

    public String[] toStringArray(boolean deep, boolean description) {
        return toStringArray(deep, description, new String[0], false);
    }

    public String[] toStringArray(boolean deep, boolean description, String[] datatypes) {
        return toStringArray(deep, description, datatypes, false);
    }

    /**
     * Lists tags of global and local variables only; other groups are skipped, and
     * EnumGroup.valueOf throws if a group name is unknown.
     */
    public String[] toStringArray(boolean deep, boolean description, String[] datatypes, boolean includeInternal) {
        List<String> list = new ArrayList<>();
        for (VARIABLE variable : getVariables()) {
            EnumGroup group = EnumGroup.valueOf(variable.getGroup());
            // Tags starting with "$" are left out unless includeInternal is set.
            if ((group.isGlobal() || group.isLocal()) && (!variable.getTag().startsWith("$") || includeInternal)) {
                // With description set and a non-empty text, the entry reads "TAG - text";
                // otherwise it is the bare tag.
                if (variable.getVariableText().getText().length() > 0 && description) {
                    list.add(variable.getTag() + " - " + variable.getVariableText().getText());
                } else {
                    list.add(variable.getTag());
                }

                // Size must be numeric, or parseInt throws; for example, size "3" adds "T[0]",
                // "T[1]" and "T[2]" after "T". STRING variables are not expanded.
                int variableSize = variable.isSetSize() ? Integer.parseInt(variable.getSize()) : 0;
                if(variableSize > 0 && !Iec61131Constants.DATATYPES.STRING.name().equals(variable.getDatatype())) {
                    for (int i = 0; i < variableSize; i++) {
                        list.add(variable.getTag() + "[" + i + "]");
                    }
                }

                // Deep listing here covers instance variables only, not plain structs, and adds
                // "tag.member" entries.
                if (deep && variable.isSetVarInstance() && variable.isVarInstance()) {
                    IecStruct st = iecStructProvider.getInstanceIecStruct(variable.getDatatype());
                    if (st != null) {
                        List<String> argList = VariableUtils.getIECArgList(st);
                        for (String argumentName : argList) {
                            // A non-empty datatypes array keeps only members of those types; an
                            // empty one keeps every member.
                            if (datatypes.length > 0) {
                                for (String s : datatypes) {
                                    if (st.getMemberDataType(argumentName).equals(s)) {
                                        String name = argumentName;
                                        // A member name such as "arr$2" is shown as "arr[2]"; only
                                        // the first "$" is replaced.
                                        if (argumentName.contains("$")) {
                                            int dolarIndex = argumentName.indexOf('$');
                                            name = argumentName.substring(0, dolarIndex) + "[" + argumentName.substring(dolarIndex + 1) + "]";
                                        }
                                        list.add(variable.getTag() + "." + name);
                                    }
                                }
                            } else {
                                if (argumentName.contains("$")) {
                                    int dolarIndex = argumentName.indexOf('$');
                                    argumentName = argumentName.substring(0, dolarIndex) + "[" + argumentName.substring(dolarIndex + 1) + "]";
                                }
                                list.add(variable.getTag() + "." + argumentName);
                            }
                        }
                    }
                }
            }
        }

        return list.toArray(String[]::new);
    }

}
