package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;

/** Class that represents an object of the canopen device dictionary. */
public class BasicEdsObject {

  /** Index of the object in the object dictionary, as a hex string. */
  private String index;

  /** Subindex of the object, as a hex string. */
  private String subIndex;

  /** Name of the parameter/object. */
  private final String parameterName;

  /**
   * Access type of the object.
   *
   * @see AbstractCanOpenController.ACCESSTYPE
   */
  private final AbstractCanOpenController.ACCESSTYPE accessType;

  /**
   * Data type of the object.
   *
   * @see AbstractCanOpenController.OBJECTDATATYPE
   */
  private final AbstractCanOpenController.OBJECTDATATYPE dataType;

  /**
   * Object type defined in CANOpen.
   *
   * @see AbstractCanOpenController.OBJECTTYPE
   */
  private final AbstractCanOpenController.OBJECTTYPE objectType;

  /** Number of subobjects if object is an array. */
  private final Integer subNumber;

  /** Complete Object Flags used to aid higher level configuration tools. */
  private final Integer objFlags;

  /** Indicates the base offset for SubObjects when sharing as Compact Object. */
  private final Integer compactSubObj;

  /**
   * This is the default number of objects to be created in the CANopen device for an Object of type
   * VAR having multiple sub-objects (see Sub-Number).
   */
  private final Integer count;

  /** This extends the objects to include multiple values of the defined DataType. */
  private final Integer objExtend;

  /**
   * Carried through the builder and copy() unchanged; this class never reads it itself.
   */
  private final Integer number;

  /**
   * Data Capable of being PDO Mapped indication. Any 'true' value within any object instance
   * (Object or VAR data types) indicates the Object has the ability to be mapped, otherwise it is
   * assumed not to be mapable.
   */
  private final boolean pdoMapping;

  /** The object's minimum value. */
  private final ObjectValue lowLimit = new ObjectValue();

  /** The object's maximum value. */
  private final ObjectValue highLimit = new ObjectValue();

  /** The object's default value. */
  private final ObjectValue defaultValue = new ObjectValue();

  /** The object's actual value. */
  private final ObjectValue actualValue = new ObjectValue();

  /** Error when importing the device dictionary. */
  private boolean definitionError;

  /** Used to mark an object to be downloaded. */
  private boolean changed;

  /**
   * Passed to every ObjectValue.setValue call alongside the data type, so the raw strings are
   * converted with this object's address; copy() reuses it for the new instance.
   */
  private final int address;

  /** Constructor using the builder pattern. */
  private BasicEdsObject(Builder builder, int address) {
    // Only the final fields come from the builder here; index and subIndex are not builder fields
    // and must be set afterwards through their setters or by copy().
    this.parameterName = builder.parameterName;
    this.accessType = builder.accessType;
    this.dataType = builder.dataType;
    this.objectType = builder.objectType;
    this.subNumber = builder.subNumber;
    this.objFlags = builder.objFlags;
    this.compactSubObj = builder.compactSubObj;
    this.count = builder.count;
    this.objExtend = builder.objExtend;
    this.number = builder.number;
    this.pdoMapping = builder.pdoMapping;
    this.definitionError = builder.definitionError;
    this.address = address;

    // Convert the builder's strings into ObjectValues; the actual value starts at the default
    this.lowLimit.setValue(builder.lowLimit, this.dataType, address);
    this.highLimit.setValue(builder.highLimit, this.dataType, address);
    this.defaultValue.setValue(builder.defaultValue, this.dataType, address);
    // The actual value is filled from the builder's default string, not from a separate input, so
    // a freshly built object always starts with actual equal to default.
    this.actualValue.setValue(builder.defaultValue, this.dataType, address);
  }

  /**
   * Checks if the actual value is the same as the default value.
   *
   * @return true if the actual value is the same as the default value or both are empty, false
   *     otherwise
   */
  public boolean actualValueIsSameOfDefault() {
    // Compares both values rendered in HEX rather than the stored strings, so the same number
    // written in two different notations still counts as equal.
    if (!actualValue.isEmpty() && !defaultValue.isEmpty()) {
      String actualValueStr = actualValue.getValue(AbstractCanOpenController.NUMERICFORMAT.HEX);
      String defaultValueStr =
          defaultValue.getValue(AbstractCanOpenController.NUMERICFORMAT.HEX);
      return actualValueStr.equals(defaultValueStr);
    }
    // Reached when at least one side is empty: true only when both are empty, so an empty actual
    // against a set default counts as different.
    return actualValue.isEmpty() && defaultValue.isEmpty();
  }

  /**
   * Checks if the given value is within the specified low and high limits.
   *
   * @param value the value to check
   * @return true if the value is within the limits or no limits are set, false otherwise
   */
  public boolean isValueInRange(long value) {
    // A range is enforced only when both limits are present; with only one limit set, every value
    // is accepted.
    if (!lowLimit.isEmpty() && !highLimit.isEmpty()) {
      // The value and the limits are compared as longs, so a 32-bit unsigned value at or above
      // 2^31 is not narrowed. For limits 0 and 100, the value 100 passes and 101 fails.
      long minLimit = lowLimit.getIntegerValue();
      long maxLimit = highLimit.getIntegerValue();
      return value >= minLimit && value <= maxLimit;
    }
    return true;
  }

  /** Sets the actual value of this object to the default value, unless it is read-only. */
  public void restoreDefaultValue() {
    // Read-only objects keep their actual value and their changed flag untouched.
    if(this.getAccessType() !=  AbstractCanOpenController.ACCESSTYPE.AT_RO){
      // Re-parses the default's string form with this object's data type and address instead of
      // sharing the default's ObjectValue instance.
      this.getActualValue().setValue(this.getDefaultValue().getValue(), this.getDataType(), this.address);
      // Cleared because the value now matches the default and no longer needs to be downloaded.
      this.setChanged(false);
    }
  }


  // Getters and setters
  public String getIndex() {
    return index;
  }

  public Integer getIndexAsInteger() {
    // Parses the stored string as hex, for example "1A00" gives 6656. It throws
    // NumberFormatException if the index is unset, empty or not hex.
    return Integer.valueOf(index, 16);
  }

  public void setIndex(String index) {
    this.index = index;
  }

  public String getSubIndex() {
    return subIndex;
  }

  public Integer getSubIndexAsInteger() {
    // Same hex parsing as the index: "0A" gives 10, and it throws if the subindex is unset or
    // malformed.
    return Integer.valueOf(subIndex, 16);
  }

  public void setSubIndex(String subIndex) {
    this.subIndex = subIndex;
  }

  public ObjectValue getLowLimit() {
    return lowLimit;
  }

  public ObjectValue getHighLimit() {
    return highLimit;
  }

  public ObjectValue getDefaultValue() {
    return defaultValue;
  }

  public ObjectValue getActualValue() {
    return actualValue;
  }

  public String getParameterName() {
    return parameterName;
  }

  public AbstractCanOpenController.ACCESSTYPE getAccessType() {
    return accessType;
  }

  public AbstractCanOpenController.OBJECTDATATYPE getDataType() {
    return dataType;
  }

  public AbstractCanOpenController.OBJECTTYPE getObjectType() {
    return objectType;
  }

  public Integer getSubNumber() {
    return subNumber;
  }

  public Integer getObjFlags() {
    return objFlags;
  }

  public Integer getCompactSubObj() {
    return compactSubObj;
  }

  public Integer getCount() {
    return count;
  }

  public Integer getObjExtend() {
    return objExtend;
  }

  public Integer getNumber() {
    return number;
  }

  public boolean isPdoMapping() {
    return pdoMapping;
  }

  public boolean isDefinitionError() {
    return definitionError;
  }

  public void setDefinitionError(boolean definitionError) {
    this.definitionError = definitionError;
  }

  public boolean isChanged() {
    return changed;
  }

  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  // Builder class
  public static class Builder {
    private String parameterName;
    private AbstractCanOpenController.ACCESSTYPE accessType;
    private AbstractCanOpenController.OBJECTDATATYPE dataType;
    private AbstractCanOpenController.OBJECTTYPE objectType;
    private Integer subNumber;
    private Integer objFlags;
    private Integer compactSubObj;
    private Integer count;
    private Integer objExtend;
    private Integer number;
    private boolean pdoMapping;
    private boolean definitionError;
    private String lowLimit;
    private String highLimit;
    private String defaultValue;

    public Builder parameterName(String parameterName) {
      this.parameterName = parameterName;
      return this;
    }

    public Builder accessType(AbstractCanOpenController.ACCESSTYPE accessType) {
      this.accessType = accessType;
      return this;
    }

    public Builder dataType(AbstractCanOpenController.OBJECTDATATYPE dataType) {
      this.dataType = dataType;
      return this;
    }

    public Builder objectType(AbstractCanOpenController.OBJECTTYPE objectType) {
      this.objectType = objectType;
      return this;
    }

    public Builder subNumber(Integer subNumber) {
      this.subNumber = subNumber;
      return this;
    }

    public Builder objFlags(Integer objFlags) {
      this.objFlags = objFlags;
      return this;
    }

    public Builder compactSubObj(Integer compactSubObj) {
      this.compactSubObj = compactSubObj;
      return this;
    }

    public Builder count(Integer count) {
      this.count = count;
      return this;
    }

    public Builder objExtend(Integer objExtend) {
      this.objExtend = objExtend;
      return this;
    }

    public Builder number(Integer number) {
      this.number = number;
      return this;
    }

    public Builder pdoMapping(boolean pdoMapping) {
      this.pdoMapping = pdoMapping;
      return this;
    }

    public Builder definitionError(boolean definitionError) {
      this.definitionError = definitionError;
      return this;
    }

    public Builder lowLimit(String lowLimit) {
      this.lowLimit = lowLimit;
      return this;
    }

    public Builder highLimit(String highLimit) {
      this.highLimit = highLimit;
      return this;
    }

    public Builder defaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    /**
     * The address is supplied here rather than through a builder method, so one builder can
     * produce objects for several addresses.
     */
    public BasicEdsObject build(int address) {
      return new BasicEdsObject(this, address);
    }
  }

  /**
   * Returns a new Builder instance for BasicEdsObject using a static method in the outer class.
   *
   * @return a new Builder instance
   */
  public static Builder builder() {
    return new Builder();
  }

  // Copies the mutable state of another instance; the final fields are left untouched
  public void copyFrom(BasicEdsObject other) {
    // A null source is ignored and leaves this object unchanged.
    if (other == null) return;

    // Final fields such as the data type and access type stay as they are, so the copied values
    // keep this object's interpretation.
    this.index = other.index;
    this.subIndex = other.subIndex;
    this.definitionError = other.definitionError;
    this.changed = other.changed;

    // Copy the ObjectValue fields
    this.lowLimit.copyFrom(other.lowLimit);
    this.highLimit.copyFrom(other.highLimit);
    this.defaultValue.copyFrom(other.defaultValue);
    this.actualValue.copyFrom(other.actualValue);
  }

  // Method to create a new deep copy of the current object using the builder pattern
  public BasicEdsObject copy() {
    // The limits are not passed to the builder, as they would be unnecessarily converted again
    Builder builder = new Builder()
            .parameterName(parameterName)
            .accessType(accessType)
            .dataType(dataType)
            .objectType(objectType)
            .subNumber(subNumber)
            .objFlags(objFlags)
            .compactSubObj(compactSubObj)
            .count(count)
            .objExtend(objExtend)
            .number(number)
            .pdoMapping(pdoMapping)
            .definitionError(definitionError);

    // Create a new BasicEdsObject using the builder
    BasicEdsObject copyObject = new BasicEdsObject(builder, address);

    // These fields are not part of the builder and have to be copied directly after construction.
    copyObject.index = this.index;
    copyObject.subIndex = this.subIndex;
    copyObject.changed = this.changed;

    // Copy ObjectValue fields from the current object to the new object
    copyObject.lowLimit.copyFrom(this.lowLimit);
    copyObject.highLimit.copyFrom(this.highLimit);
    copyObject.defaultValue.copyFrom(this.defaultValue);
    copyObject.actualValue.copyFrom(this.actualValue);

    return copyObject;
  }
}
