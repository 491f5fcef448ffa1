/*
 * Lists the fields of a variable record and binds each to the Java class of its value: String for
 * text fields, DoubleWithEmptyString for numeric ones that may be left blank.
 */
package net.pelmevia.wps.xmlladderapi.enums;

public enum EnumField {
    GROUP(String.class),
    TAG(String.class),
    SIZE(DoubleWithEmptyString.class),
    INSTANCE(String.class),
    DATATYPE(String.class),
    VALUE(DoubleWithEmptyString.class),
    AT(String.class),
    ADDRESS(DoubleWithEmptyString.class),
    BIT(DoubleWithEmptyString.class),
    INITIAL_VALUE(DoubleWithEmptyString.class),
    COMMENT(String.class),
    MODBUS(DoubleWithEmptyString.class);

    private Class<?> clazz;

    private EnumField(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

}
