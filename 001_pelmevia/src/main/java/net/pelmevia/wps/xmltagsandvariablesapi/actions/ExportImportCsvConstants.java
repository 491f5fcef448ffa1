/*
 * Fixed header rows for variable CSV files. The local, global and full variants start with the
 * same Tag, Size and Data Type columns, while the parameter header has its own set of columns. The
 * order of each array is the column order.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

/**
 * Column headers used for CSV export and import of variables.
 */
public class ExportImportCsvConstants {

    /**
     * The local layout leaves out the At, Address and Bit columns that the global and full layouts
     * have.
     */
    public static final String[] CSV_LOCAL_HEADER_LINE = new String[]{
        "Tag",
        "Size",
        "Data Type",
        "Initial Value",
        "Instance",
        "Comment"};

    /**
     * Same as the full layout plus a trailing Modbus column.
     */
    public static final String[] CSV_GLOBAL_HEADER_LINE = new String[]{
        "Tag",
        "Size",
        "Data Type",
        "At",
        "Address",
        "Bit",
        "Initial Value",
        "Instance",
        "Comment",
        "Modbus"};

    public static final String[] CSV_FULL_HEADER_LINE = new String[]{
        "Tag",
        "Size",
        "Data Type",
        "At",
        "Address",
        "Bit",
        "Initial Value",
        "Instance",
        "Comment"};

    /**
     * Parameter rows use their own columns, starting with Id rather than Tag.
     */
    public static final String[] CSV_PARAMETER_HEADER_LINE = new String[]{
        "Id",
        "Name",
        "Type",
        "Unit",
        "Min",
        "Max",
        "Default",
        "Digits",
        "Value",
        "ReadOnly",
        "Compare"
    };
}
