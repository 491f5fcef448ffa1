/*
 * Describes one controller variable or parameter: where it is stored (folder path and file), its
 * name, datatype, range and formatting rules, its user value, and its monitoring state. Two
 * factories build instances: createParameter for global parameters with full formatting data, and
 * createVariable, which parses a dotted variable id into name, parent and location. The private
 * constructor turns each ParameterElement into a child VariableFX whose parent is the new
 * instance, so a structure and its members form a two-level tree. Text conversion is delegated to
 * a ParameterConversion built over the instance, and a ParameterConversionValue chooses whether
 * the minimum, maximum or user value is formatted.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversionProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

public class VariableFX implements MonitoringFactory.MonitoringStructureProvider, ParameterConversionProvider {

    /**
     * Builds a global parameter from explicit metadata. The file is the one the resource's
     * GlobalVariablesProvider reports for the name, or Parameters.stv when it reports an empty
     * string. The folder is always globals, and the parent name and parent datatype are empty.
     */
    public static VariableFX createParameter(String fxVariableId,
            String variableName,
            String datatype,
            int decimalDigits,
            String unit,
            int decimalBase,
            long minimum,
            long maximum,
            String formatter,
            String scanner,
            String rowToModelEquation,
            String modelToRowEquation,
            List<ParameterElement> parameterElements,
            int userParameterDecimalDigits,
            String userParameterUnit,
            String specialDecimalDigitsRef,
            String specialUnitRef,
            Resource resource
    ) {
        GlobalVariablesProvider globalVariablesComposite = resource.getLookup().lookup(GlobalVariablesProvider.class);
        String fileName = globalVariablesComposite.findVariableFile(variableName);
        if (fileName.isEmpty()) {
            fileName = "Parameters.stv";
        }
        return new VariableFX(
                fxVariableId,
                List.of("globals"),
                fileName, variableName, datatype, "", "", decimalDigits, unit, decimalBase, minimum, maximum, formatter, scanner, rowToModelEquation, modelToRowEquation,
                parameterElements,
                null, //parent
                userParameterDecimalDigits,
                userParameterUnit,
                specialDecimalDigitsRef,
                specialUnitRef
        );
    }

    public static VariableFX createVariable(String fxVariableId, IecStruct struct, String parentDatatype, Resource resource) {
        String[] fxVariableToken = fxVariableId.split("\\.");
        String variableName;
        String parentVariable;

        boolean isGlobal = fxVariableToken[0].equals("@GLOBAL");
        String[] variableToken;
        if (isGlobal) {
            variableToken = Arrays.copyOfRange(fxVariableToken, 1, fxVariableToken.length);
        } else {
            variableToken = Arrays.copyOfRange(fxVariableToken, 2, fxVariableToken.length);
        }

        String datatype;
        List<ParameterElement> elements;
        // Two name tokens mean a structure member, which is looked up in struct. An indexed member
        // is renamed to the array string from VariableUtils plus '$' and the index, and that form
        // is also used for the datatype lookup. Any other token count uses only the first token:
        // an indexed name takes its array string as parent, and every such name takes
        // parentDatatype.
        if (variableToken.length == 2) {
            parentVariable = variableToken[0];
            datatype = struct.getMemberDataType(variableToken[1]);
            variableName = variableToken[0] + "." + variableToken[1];
            if (variableToken[1].contains("[")) {
                int index = VariableUtils.getVariableArrayIndex(variableToken[1]);
                datatype = struct.getMemberDataType(VariableUtils.getVariableArrayString(variableToken[1]) + "$" + index);
                variableName = variableToken[0] + "." + VariableUtils.getVariableArrayString(variableToken[1]) + "$" + index;
            }
            elements = Collections.emptyList();
        } else if (variableToken[0].contains("[")) {
            variableName = variableToken[0];
            parentVariable = VariableUtils.getVariableArrayString(variableName);
            datatype = parentDatatype;
            elements = Collections.emptyList();
        } else {
            variableName = variableToken[0];
            parentVariable = "";
            datatype = parentDatatype;
            elements = Collections.emptyList();
        }
        List<String> folderNames;
        String fileName;
        if (isGlobal) {
            GlobalVariablesProvider globalVariablesComposite = resource.getLookup().lookup(GlobalVariablesProvider.class);
            folderNames = List.of("globals");
            fileName = globalVariablesComposite.findVariableFile(variableName);
            if (fileName.isEmpty()) {
                fileName = "Parameters.stv";
            }
        } else {
            // Every slash part except the last becomes a folder after ladderdiagram, and the last
            // part names the .xdd file. With no slash, the folder list is just ladderdiagram and
            // the whole token names the file.
            String[] foldersSplit = fxVariableToken[1].split("/");
            folderNames = new ArrayList<>(List.of("ladderdiagram"));
            int i = 0;
            for (; i < foldersSplit.length - 1; i++) {
                folderNames.add(foldersSplit[i]);
            }
            fileName = foldersSplit[i] + ".xdd";
        }

        // The assert runs only when assertions are enabled; the minimum and maximum then come from
        // the datatype constant named by datatype.
        assert Iec61131Constants.DATATYPES.contains(datatype);
        Iec61131Constants.DATATYPES datatypeConstant = Iec61131Constants.DATATYPES.valueOf(datatype);
        // Plain variables get zero decimal digits, base 10, an empty unit and empty formatting
        // strings, no elements and no parent.
        return new VariableFX(
                fxVariableId,
                folderNames,
                fileName,
                variableName,
                datatype,
                parentVariable,
                parentDatatype,
                0,
                "",
                10,
                datatypeConstant.getMinimum(),
                datatypeConstant.getMaximum(),
                "",
                "",
                "",
                "",
                elements,
                null,
                0,
                "",
                "",
                ""
        );
    }

    private final String fxVariableId;

    private final List<String> folderNames;
    private final String fileName;
    private final String variableName;
    private final String datatype;
    private final String parentVariableName;
    private final String parentDatatype;
    private final int decimalBase;
    private final long minimum;
    private final long maximum;
    private final String formatter;
    private final String scanner;
    private final String rowToModelEquation;
    private final String modelToRowEquation;
    private int decimalDigits;
    private String unit;
    /**
     * Starts at Long.MAX_VALUE in the constructor until setDecimalUserValue or
     * setFormattedUserValue writes it.
     */
    private long decimalUserValue;
    private final boolean isStructure;
    private boolean structureString;
    private boolean enabled;
    private MonitoringFactory.MonitoringStructure monitoring;
    /**
     * These sets are created lazily and read only on the root of a tree; elements return their
     * parent's sets.
     */
    private Set<String> monitorOutputs;
    private Set<String> monitorActions;
    /**
     * Null for top-level instances; for each element built from a ParameterElement, it is the
     * enclosing structure.
     */
    private final VariableFX parent;
    private final int userParameterDecimalDigits;
    private final String userParameterUnit;
    private final ParameterConversion parameterConversion;
    /**
     * Children built from the ParameterElement list; empty for plain variables and for the
     * elements themselves.
     */
    private final List<VariableFX> structureList;
    private final String specialUnitRef;
    private final String specialDecimalDigitsRef;

    private VariableFX(
            String fxVariableId,
            List<String> folderNames,
            String fileName,
            String variableName,
            String datatype,
            String parentVariableName,
            String parentDatatype,
            int decimalDigits,
            String unit,
            int decimalBase,
            long minimum,
            long maximum,
            String formatter,
            String scanner,
            String rowToModelEquation,
            String modelToRowEquation,
            List<ParameterElement> parameterElements,
            VariableFX parent,
            int userParameterDecimalDigits,
            String userParameterUnit,
            String specialDecimalDigitsRef,
            String specialUnitRef

    ) {
        this.fxVariableId = fxVariableId;
        this.folderNames = folderNames;
        this.fileName = fileName;
        this.variableName = variableName;
        this.datatype = datatype;
        this.parentVariableName = parentVariableName;
        this.parentDatatype = parentDatatype;
        this.decimalDigits = decimalDigits;
        this.unit = unit;
        this.decimalBase = decimalBase;
        this.minimum = minimum;
        this.maximum = maximum;
        this.formatter = formatter;
        this.scanner = scanner;
        this.decimalUserValue = Long.MAX_VALUE;
        this.rowToModelEquation = rowToModelEquation;
        this.modelToRowEquation = modelToRowEquation;
        this.structureList = parameterElements.stream()
                .map(pe -> {
                    // An element's parent name is this variable's name, unless that name is itself
                    // a structure path or an array. In that case the element inherits this
                    // variable's parent name.
                    String pvn = !VariableUtils.isVariableStructure(variableName) && !VariableUtils.isVariableArray(variableName) ? variableName : parentVariableName;
                    // Each element takes its name, datatype and range from the ParameterElement
                    // and this variable's location, formatter, scanner and equations. It uses this
                    // datatype as its parent datatype and gets no elements of its own.
                    return new VariableFX(
                        fxVariableId,
                        folderNames,
                        fileName,
                        pe.elementName,
                        pe.elementDatatype, //datatype
                        pvn, //parentVariableName
                        datatype, //parentDatatype
                        0, //decimalDigits
                        "", //unitName
                        10, //decimalBase
                        pe.minimum,
                        pe.maximum,
                        formatter,
                        scanner,
                        rowToModelEquation,
                        modelToRowEquation,
                        Collections.emptyList(),
                        this,
                        0, //userParameterDecimalDigits
                        "", //userParameterUnit
                        "", //specialDecimalDigitsRef
                        "" //specialUnitRef
                    );
                  }
                )
                .collect(Collectors.toList());

        // A variable counts as a structure when it has elements or when VariableUtils recognises
        // its name as a structure, so a variable with no elements can still report true.
        this.isStructure = !this.structureList.isEmpty() || VariableUtils.isVariableStructure(variableName);
        this.enabled = true;
        this.parent = parent;
        this.monitoring = null;
        this.userParameterDecimalDigits = userParameterDecimalDigits;
        this.userParameterUnit = userParameterUnit;
        this.specialDecimalDigitsRef = specialDecimalDigitsRef;
        this.specialUnitRef = specialUnitRef;

        // Built after the other final fields are assigned, since the conversion receives this
        // instance.
        this.parameterConversion = new ParameterConversion(this);
    }

    /**
     * Returns the Variable Id.
     *
     * @return Variable Id
     */
    public String getVariable() {
        return this.fxVariableId;
    }

    /**
     * Returns the list of folder names; the first is either "globals" or "ladderdiagram".
     *
     * @return The list of the folder names
     */
    @Override
    public List<String> getFolderNames() {
        return this.folderNames;
    }

    /**
     * Returns the File Name.
     *
     * @return File Name
     */
    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getVariableName() {
        return this.variableName;
    }

    @Override
    public String getDatatype() {
        return this.datatype;
    }

    @Override
    public long getDecimalUserValue() {
        return this.decimalUserValue;
    }

    @Override
    public boolean isStructure() {
        return this.isStructure;
    }

    @Override
    public boolean isStructureString() {
        return this.structureString;
    }

    @Override
    public String getParentVariableName() {
        return this.parentVariableName;
    }

    @Override
    public String getParentDatatype() {
        return this.parentDatatype;
    }

    @Override
    public boolean isVector() {
        return VariableUtils.isVariableArray(this.variableName);
    }

    public VariableFX getParent() {
        return this.parent;
    }

    public void setDecimalUserValue(long decimalUserValue) {
        this.decimalUserValue = decimalUserValue;
    }

    /**
     * True only when the conversion reports OK for the text; no value is stored.
     */
    public boolean isValidValue(String text) {
        return parameterConversion.checkValidity(text) == ParameterConversion.VALIDITY_OUTPUT.OK;
    }

    /**
     * A structure root formats its own elements, and an element formats its parent's full element
     * list, so every member of a structure yields the same combined text. The function passed in
     * picks which stored number each element contributes. A structure known only by its name, with
     * no parent and no elements, falls to the scalar branch. That branch also needs an array name
     * or a known datatype; otherwise the result is empty.
     */
    public String getFormatted(ParameterConversionValue value) {
        String valueString;
        if (isStructure() && (parent != null || !this.structureList.isEmpty())) {
            List<? extends VariableFX> list = this.structureList.isEmpty()
                    ? parent.getStructureElements()
                    : this.structureList;
            List<Long> values = list.stream()
                    .map(pv -> value.getDecimalValue(pv))
                    .collect(Collectors.toList());
            valueString = parameterConversion.convertDecimalStructureToString(values);
        } else if (isVector() || Iec61131Constants.DATATYPES.contains(datatype)) {
            valueString = parameterConversion.convertDecimalToString(datatype, value.getDecimalValue(this));
        }else{
            valueString = "";
        }

        return valueString;
    }

    public String getFormattedMinimum() {
        // The method reference fits ParameterConversionValue, so each element's own minimum is
        // formatted; the two methods below do the same for the maximum and the user value.
        return this.getFormatted(VariableFX::getDecimalMinimum);
    }

    public String getFormattedMaximum() {
        return this.getFormatted(VariableFX::getDecimalMaximum);
    }

    public String getFormattedUserValue() {
        return this.getFormatted(VariableFX::getDecimalUserValue);
    }

    public void setFormattedUserValue(String formattedValue) {


        // A structure with two or more elements parses the text into a list and writes the values
        // to the elements in order, so the list needs at least one entry per element. With only
        // one element, or on an element itself, the whole text is parsed with this datatype into
        // this instance's own value.
        if (this.isStructure() && (this.getStructureElements().size() > 1)) {

            List<Long> values = parameterConversion.convertStringStructureToDecimal(formattedValue);

            for (int i = 0; i < this.getStructureElements().size(); i++) {
                this.getStructureElements().get(i).setDecimalUserValue(values.get(i));
            }
        } else {
            this.setDecimalUserValue(parameterConversion.convertStringToDecimal(this.datatype, formattedValue));
        }
    }

    public String convertDecimalToString(long decimalValue) {
        return parameterConversion.convertDecimalToString(this.datatype, decimalValue);
    }

    public MonitoringFactory.MonitoringStructure getMonitoring() {
        return this.monitoring;
    }

    public void setMonitoring(MonitoringFactory.MonitoringStructure monitoring) {
        this.monitoring = monitoring;
    }

    /**
     * Elements forward to their parent, so a whole structure shares the root's set, which is
     * created empty on first access. A set given to setMoniorOutputs on an element is stored but
     * never returned here.
     */
    public Set<String> getMonitorOutputs() {
        if (this.parent != null) {
            return this.parent.getMonitorOutputs();
        }
        if (this.monitorOutputs == null) {
            this.monitorOutputs = new HashSet<>();
        }

        return this.monitorOutputs;

    }

    public void setMoniorOutputs(Set<String> outputs) {
        this.monitorOutputs = outputs;
    }

    /**
     * Uses the same parent forwarding and lazy creation as getMonitorOutputs.
     */
    public Set<String> getMonitorActions() {
        if (this.parent != null) {
            return this.parent.getMonitorActions();
        }
        if (this.monitorActions == null) {
            this.monitorActions = new HashSet<>();
        }

        return this.monitorActions;

    }

    public void setMoniorActions(Set<String> actions) {
        this.monitorActions = actions;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove elements.
     */
    public List<? extends VariableFX> getStructureElements() {
        return Collections.unmodifiableList(this.structureList);
    }

    /**
     * Returns the same value as getVariableName.
     */
    public String getId() {
        return this.variableName;
    }

    public long getDecimalMaximum() {
        return this.maximum;
    }

    public long getDecimalMinimum() {
        return this.minimum;
    }

    public String getFormatter() {
        return this.formatter;
    }

    public String getScanner() {
        return this.scanner;
    }

    public String getRowToModelEquation() {
        return rowToModelEquation;
    }

    public String getModelToRowEquation() {
        return modelToRowEquation;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public int getDecimalDigits() {
        return this.decimalDigits;
    }

    public int getDecimalBase() {
        return decimalBase;
    }

    public int getUserParameterDecimalDigits() {
        return userParameterDecimalDigits;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public String getUserParameterUnit() {
        return userParameterUnit;
    }

    public String getSpecialUnitRef() {
        return specialUnitRef;
    }

    public String getSpecialDecimalDigitsRef() {
        return specialDecimalDigitsRef;
    }

    /**
     * Holds the name, datatype and range of one structure member; the constructor turns each one
     * into a child VariableFX.
     */
    public static final class ParameterElement {

        private final String elementName;
        private final String elementDatatype;
        private final long minimum;
        private final long maximum;

        public ParameterElement(String elementName, String elementDatatype, long minimum, long maximum) {
            this.elementName = elementName;
            this.elementDatatype = elementDatatype;
            this.minimum = minimum;
            this.maximum = maximum;
        }

        public String getElementName() {
            return elementName;
        }

        public String getElementDatatype() {
            return elementDatatype;
        }

        public long getMinimum() {
            return minimum;
        }

        public long getMaximum() {
            return maximum;
        }
    }

    /**
     * Chooses which stored number getFormatted reads for each variable, for example
     * VariableFX::getDecimalMinimum.
     */
    public interface ParameterConversionValue {

        long getDecimalValue(VariableFX variable);
    }
}
