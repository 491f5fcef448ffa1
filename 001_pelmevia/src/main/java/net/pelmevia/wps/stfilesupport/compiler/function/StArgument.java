/*
 * Describes one pin of a function: direction flags, array bounds, optional enumerations and the
 * DataTypes it accepts. The constructor parses raw type names into types allowed for a literal,
 * types allowed for a variable, and their union stored in the inherited types field that hasType
 * reads.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class StArgument extends StField {
    protected boolean in;
    protected boolean out;
    protected int arrayMin;
    protected int arrayMax;
    protected List<String[]> enumetations;
    /**
     * Literal types come from names ending in #, variable types from all other kept names.
     */
    protected Set<DataType> litTypes;
    protected Set<DataType> varTypes;

    public StArgument(int pin, String name, boolean in, boolean out, int arrayMin, int arrayMax, List<String[]> enumetations,
            String... types) {
        this(pin, name, in, out, arrayMin, arrayMax, enumetations, Arrays.asList(types));
    }

    public StArgument(int pin, String name, boolean in, boolean out, int arrayMin, int arrayMax, List<String[]> enumetations,
            List<String> types) {
        this.pin = pin;
        this.name = name;
        this.in = in;
        this.out = out;
        this.arrayMin = arrayMin;
        this.arrayMax = arrayMax;
        types = types == null ? new ArrayList<>() : types;
        // A null list leaves the field null, so getEnumetations returns null; otherwise a
        // read-only view is stored.
        if (enumetations != null) {
            this.enumetations = Collections.unmodifiableList(enumetations);
        }

        // STRUCT expands to the twelve scalar names listed, all added as variable types because
        // none ends in #.
        if (types.contains("STRUCT")) {
            List<String> structTypes = new ArrayList<>(Arrays.asList("BOOL", "BYTE", "DINT", "DWORD", "INT", "REAL", "SINT", "STRING", "UDINT", "UINT", "USINT", "WORD"));
            // the given list may be fixed-size, so extend a copy
            types = new ArrayList<>(types);
            types.addAll(structTypes);
        }

        // Drops STRUCT in any letter case and every name beginning with #. Example: ["INT#",
        // "DINT", "#X"] keeps ["INT#", "DINT"], giving litTypes {INT} and varTypes {DINT}.
        List<String> rawTypeList = types
                .stream()
                .filter(t -> !t.equalsIgnoreCase("STRUCT"))
                .filter(t -> !t.matches("^\\#.*"))
                .collect(Collectors.toList());

        // DataType.valueOf throws IllegalArgumentException on a name it lacks; repeated names
        // collapse in the sets.
        this.litTypes = Collections.unmodifiableSet(rawTypeList
                .stream()
                .filter(t -> t.matches(".+\\#$"))
                .map(t -> t.replaceAll("\\#$", ""))
                .map(t -> DataType.valueOf(t))
                .collect(Collectors.toSet()));

        this.varTypes = Collections.unmodifiableSet(rawTypeList.stream()
                .filter(t -> !t.matches(".+\\#$"))
                .map(t -> DataType.valueOf(t))
                .collect(Collectors.toSet()));

        this.types = Stream.concat(litTypes.stream(), varTypes.stream())
                .distinct()
                .collect(Collectors.toSet());
    }

    public boolean isIn() {
        return in;
    }

    public boolean isOut() {
        return out;
    }

    public int getArrayMin() {
        return arrayMin;
    }

    public int getArrayMax() {
        return arrayMax;
    }

    public List<String[]> getEnumetations() {
        return enumetations;
    }

    public Set<DataType> getLitTypes() {
        return litTypes;
    }

    public boolean hasLitType(DataType type) {
        return litTypes.contains(type);
    }

    public Set<DataType> getVarTypes() {
        return varTypes;
    }

    public boolean hasVarType(DataType type) {
        return varTypes.contains(type);
    }
}
