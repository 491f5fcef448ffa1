/*
 * Models one controller variable or WPS parameter: where it lives (folders, file), its name,
 * datatype and parent, its numeric range, and a user value kept as a long. createParameter builds
 * a global parameter whose element list becomes child objects, and createVariable derives
 * location, name and datatype by parsing a dotted id. All text-to-number work goes through a
 * ParameterConversion that is given this object. The getFormatted methods pass a selector that
 * picks the minimum, maximum or user value from each variable. Child elements hand monitoring
 * output and action sets up to their parent, so a whole structure shares one set of each.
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
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversionProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

/**
 * The variable representation within the context of a WPS Parameter.
 */
public class VariableFX implements MonitoringFactory.MonitoringStructureProvider, ParameterConversionProvider {
	/**
	 * The full dotted id exactly as passed in; getVariable returns it, while getId returns only
	 * variableName.
	 */
	private final String fxVariableId;
	private final List<String> folderNames;
	private final String fileName;
	
	private final String variableName;
	private final String datatype;
	private final String parentVariableName;
	private final String parentDatatype;

	/**
	 * Elements built in the constructor and every variable from createVariable use 10.
	 */
	private final int decimalBase;
	private final long minimum;
	private final long maximum;
	private final String formatter;
	private final String scanner;
	private final String rowToModelEquation;
	private final String modelToRowEquation;
	private final boolean isStructure;
	/**
	 * Set only on element children built in the constructor; both factories pass null, so
	 * top-level objects have no parent.
	 */
	private final VariableFX parent;
	private final int userParameterDecimalDigits;
	private final String userParameterUnit;
	/**
	 * Every conversion between text and the stored long goes through this instance.
	 */
	private final ParameterConversion parameterConversion;
	/**
	 * One child per ParameterElement, in the given order; each child's own list is empty, so
	 * nesting is one level deep.
	 */
	private final List<VariableFX> structureList;
	
	private final String specialUnitRef;
	private final String specialDecimalDigitsRef;
	
	/**
	 * The number of fraction digits.
	 */
	private int decimalDigits;
	
	/**
	 * The unit 
	 */
	private String unit;

	/**
	 * The user value is stored as numerical number, always as a LONG (signed) decimal. 
	 */	
	private long decimalUserValue;
	
	/**
	 * A parameter may be a string containing a structure. This boolean tells wether there are curly braces in this
	 * string "{}".
	 */
	private boolean structureString; 
	/**
	 * Starts true for every new object.
	 */
	private boolean enabled;

	
	/**
	 * Starts null and is only replaced through setMonitoring.
	 */
	private MonitoringFactory.MonitoringStructure monitoring;
	/**
	 * Created lazily by getMonitorOutputs on the root object; children read their parent's set
	 * instead of this one.
	 */
	private Set<String> monitorOutputs;
	private Set<String> monitorActions;
	
	private VariableFX(String fxVariableId, List<String> folderNames, String fileName, String variableName,
			String datatype, String parentVariableName, String parentDatatype, int decimalDigits, String unit, int decimalBase, long minimum, long maximum,
			String formatter, String scanner, String rowToModelEquation, String modelToRowEquation,
			List<ParameterElement> parameterElements, VariableFX parent, int userParameterDecimalDigits, String userParameterUnit, String specialDecimalDigitsRef, String specialUnitRef) {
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
		// Long.MAX_VALUE marks a value that has not been set yet.
		this.decimalUserValue = Long.MAX_VALUE;
		this.rowToModelEquation = rowToModelEquation;
		this.modelToRowEquation = modelToRowEquation;
		// Each child shares this variable's id, folders, file, formatter, scanner and equations,
		// takes this name and datatype as its parent name and datatype, gets 0 decimal digits, an
		// empty unit, base 10 and the element's own range, and points back to this object.
		this.structureList = parameterElements.stream().map(pe -> new VariableFX(fxVariableId, folderNames, fileName, pe.getElementName(), pe.getElementDatatype(), 
				variableName, datatype, 0, "", 10, pe.getMinimum(), pe.getMaximum(), formatter, scanner, rowToModelEquation, modelToRowEquation, Collections.emptyList(), this, 0, "", "", "")).collect(Collectors.toList());
		// True if there are elements, or if VariableUtils judges the name itself to be a
		// structure, so a structure may have an empty element list.
		this.isStructure = !this.structureList.isEmpty() || VariableUtils.isVariableStructure(variableName);
		this.enabled = true;
		this.parent = parent;
		this.monitoring = null;
		this.userParameterDecimalDigits = userParameterDecimalDigits;
		this.userParameterUnit = userParameterUnit;
		this.specialDecimalDigitsRef = specialDecimalDigitsRef;
		this.specialUnitRef = specialUnitRef;
		
		// Handed this object, so the conversion reads this variable's settings through the
		// provider interface.
		this.parameterConversion = new ParameterConversion(this);
	}
	
	/**
	 * A top-level parameter always lives in folder "globals" and file "Visual.xtg", with no parent
	 * name or datatype.
	 */
	public static VariableFX createParameter(String fxVariableId, String variableName,
			String datatype, int decimalDigits, String unit, int decimalBase, long minimum, long maximum,
			String formatter, String scanner, String rowToModelEquation, String modelToRowEquation,
			List<ParameterElement> parameterElements, int userParameterDecimalDigits, String userParameterUnit, String specialDecimalDigitsRef, String specialUnitRef) {
		return new VariableFX(fxVariableId, List.of("globals"), "Visual.xtg", variableName, datatype, 
				"", "", decimalDigits, unit, decimalBase, minimum, maximum, formatter, scanner, rowToModelEquation, modelToRowEquation,
				parameterElements, null, userParameterDecimalDigits, userParameterUnit, specialDecimalDigitsRef, specialUnitRef);
	}
	
	public static VariableFX createVariable(String fxVariableId, IecStruct struct, String parentDatatype, String globalFile) {
		// The argument to split is a regex, so the dot is escaped to split on a literal dot.
		String[] fxVariableToken = fxVariableId.split("\\.");
		boolean isGlobal = fxVariableToken[0].equals("@GLOBAL");
		String[] variableToken;
		List<String> folderNames;
		String fileName;
		if (isGlobal) {
			// The first token is "@GLOBAL"
			variableToken = Arrays.copyOfRange(fxVariableToken, 1, fxVariableToken.length);
			folderNames = List.of("globals");
			fileName = globalFile;
		} else {
			// The first two tokens are skipped
			variableToken = Arrays.copyOfRange(fxVariableToken, 2, fxVariableToken.length);
			// The second token is a slash path. Every segment but the last becomes a folder under
			// "ladderdiagram", and the last becomes the file name plus ".xdd". For "a/b/c" the
			// folders are [ladderdiagram, a, b] and the file is "c.xdd".
			String[] foldersSplit = fxVariableToken[1].split("/");
			
			folderNames = new ArrayList<>(List.of("ladderdiagram"));
			int i = 0;
			for (; i < foldersSplit.length - 1; i++)
				folderNames.add(foldersSplit[i]);
			fileName = foldersSplit[i] + ".xdd";
		}
		
		String variableName;
		String parentVariableName;
		String datatype;
		
		// Two tokens name a member of a structure, and the member's datatype comes from struct
		// rather than from parentDatatype.
		if (variableToken.length == 2) {
			parentVariableName = variableToken[0];
			datatype = struct.getMemberDataType(variableToken[1]);
			variableName = variableToken[0] + "." + variableToken[1];
			
			// An indexed member is looked up and named by its array string joined to the index
			// with "$", so the struct lookup key and the variable name stay the same.
			if (variableToken[1].contains("[")) {
				int index = VariableUtils.getVariableArrayIndex(variableToken[1]);
				datatype = struct.getMemberDataType(VariableUtils.getVariableArrayString(variableToken[1]) + "$" + index);
				variableName = variableToken[0] + "." + VariableUtils.getVariableArrayString(variableToken[1]) + "$" + index;
			}
		} else {
			if (variableToken[0].contains("[")) {
				variableName = variableToken[0];
				// An indexed top-level name takes its array string as parent name.
				parentVariableName = VariableUtils.getVariableArrayString(variableName);
				datatype = parentDatatype;
			} else {
				variableName = variableToken[0];
				parentVariableName = "";
				datatype = parentDatatype;
			}
		}
		
		// Only checked when the JVM runs with assertions enabled.
		assert(Iec61131Constants.DATATYPES.contains(datatype));
		Iec61131Constants.DATATYPES datatypeConstant = Iec61131Constants.DATATYPES.valueOf(datatype);
		
		return new VariableFX(fxVariableId, folderNames, fileName, variableName, datatype, 
				parentVariableName, parentDatatype, 0, "", 10, datatypeConstant.getMinimum(), datatypeConstant.getMaximum(), "", "", "", "",
				Collections.emptyList(), null, 0, "", "", "");
	}

	public String getVariable() {
		return fxVariableId;
	}
	
	@Override
	public List<String> getFolderNames() {
		return folderNames;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getVariableName() {
		return variableName;
	}

	@Override
	public String getDatatype() {
		return datatype;
	}
	
	@Override
	public long getDecimalUserValue() {
		return decimalUserValue;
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
	 * Checks whether the text is valid according to the variable's datatype.
	 */
	public boolean isValidValue(String text) {
		// Any validity result other than OK counts as invalid.
		return parameterConversion.checkValidity(text) == ParameterConversion.VALIDITY_OUTPUT.OK;
	}
	
	/**
	 * The same selector is applied to every variable that is formatted, so minimum, maximum and
	 * user value all share this logic.
	 */
	public String getFormatted(ParameterConversionValue value) {
		// A structure member that has no elements of its own formats the whole element list of its
		// parent, in the parent's order. A top-level structure with no elements of its own falls
		// through to the branches below.
		if (this.isStructure() && (this.parent != null || !this.structureList.isEmpty())) {
			String valueString;
			
			List<? extends VariableFX> l;
			if (this.structureList.isEmpty())
				l = this.parent.getStructureElements();
			else
				l = this.structureList;
			// Values are collected in list order, and that order is the order of the fields in the
			// resulting text.
			List<Long> values = l.stream().map(pv -> value.getDecimalValue(pv)).collect(Collectors.toList());
			valueString = parameterConversion.convertDecimalStructureToString(values);
			
			return valueString;
		} else if (this.isVector() && this.parent != null) {
			String valueString;
			
			// An array entry with a parent formats every element of its parent. createVariable
			// passes no parent, so such an entry is formatted by its own datatype below.
			List<Long> values = this.parent.getStructureElements().stream().map(pv -> value.getDecimalValue(pv)).collect(Collectors.toList());
			valueString = parameterConversion.convertDecimalStructureToString(values);
			
			return valueString;
		} else {
			String valueString = "";
			
			// A datatype unknown to the constants yields an empty string instead of a conversion.
			if (Iec61131Constants.DATATYPES.contains(this.datatype))
				valueString = parameterConversion.convertDecimalToString(this.datatype, value.getDecimalValue(this));
			
			return valueString;
		}
	}
	
	public String getFormattedMinimum() {
		// Selects each variable's own minimum, so a structure shows the minimum of every element.
		return getFormatted(variable -> variable.getDecimalMinimum());
	}
	
	public String getFormattedMaximum() {
		return getFormatted(variable -> variable.getDecimalMaximum());
	}
	
	public String getFormattedUserValue() {
		return getFormatted(variable -> variable.getDecimalUserValue());
	}
	
	/**
	 * A structure parses the text into a list and assigns it by position to its elements, so the
	 * list needs at least as many values as there are elements. A structure with no elements
	 * changes nothing, not even its own value.
	 */
	public void setFormattedUserValue(String formattedValue) {
		if (this.isStructure()) {
			List<Long> values = parameterConversion.convertStringStructureToDecimal(formattedValue);
			for (int i = 0; i < this.getStructureElements().size(); i++)
				this.getStructureElements().get(i).setDecimalUserValue(values.get(i));
		} else {
			this.setDecimalUserValue(parameterConversion.convertStringToDecimal(this.datatype, formattedValue));
		}
	}
	
	/**
	 * Converts the decimal value into a human-readable text,
	 * according to the variable's datatype.
	 */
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
	 * Children delegate to their parent, so all elements of a structure add to one set; the root
	 * creates an empty HashSet on first use.
	 */
	public Set<String> getMonitorOutputs() {
		if (parent != null)
			return parent.getMonitorOutputs();
		
		if (this.monitorOutputs == null)
			this.monitorOutputs = new HashSet<>();
		return this.monitorOutputs;
	}
	
	/**
	 * On a child this field is ignored by getMonitorOutputs while the child has a parent.
	 */
	public void setMoniorOutputs(Set<String> outputs) {
		this.monitorOutputs = outputs;
	}
	
	public Set<String> getMonitorActions() {
		// Same delegation and lazy creation as getMonitorOutputs.
		if (parent != null)
			return parent.getMonitorActions();
		
		if (this.monitorActions == null)
			this.monitorActions = new HashSet<>();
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
	 * This does not include nested fields. It only includes fields from the first level
	 * in the hierarchy. The following structure has three structure elements, variable.a,
	 * variable.b and variable.s2.
	 * <code>
	 * Struct S {
	 * 		Struct S2 {
	 * 			int c;
	 * 			int d;
	 *		}
	 *
	 * 	int a;
	 * 	int b;
	 * 	struct S2 s2;
	 * } variable;
	 * </code>
	 */
	public List<? extends VariableFX> getStructureElements() {
		// The view is read-only, but the elements in it are still mutable.
		return Collections.unmodifiableList(structureList);
	}
	
	
	/**
	 * Returns the short variable name, not the full dotted id.
	 */
	public String getId() {
		return variableName;
	}
	
	public long getDecimalMaximum() {
		return maximum;
	}
	
	public long getDecimalMinimum() {
		return minimum;
	}
	
	public String getFormatter() {
		return formatter;
	}
	
	public String getScanner() {
		return scanner;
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
		return this.decimalBase;
	}
	
	public int getUserParameterDecimalDigits() {
		return userParameterDecimalDigits;
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnit() {
		return this.unit;
	}
	
	public String getUserParameterUnit() {
		return this.userParameterUnit;
	}
	
	public String getSpecialUnitRef() {
		return specialUnitRef;
	}
	
	public String getSpecialDecimalDigitsRef() {
		return specialDecimalDigitsRef;
	}
	
	/**
	 * Picks the number to read from a given variable; getFormatted calls it once for each variable
	 * it formats.
	 */
	public interface ParameterConversionValue {
		long getDecimalValue(VariableFX variable);
	}

	
	/**
	 * Describes one element of a parameter; the constructor turns each into a child VariableFX
	 * with this name, datatype and range.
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
}
