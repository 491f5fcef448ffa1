/*
 * Holds one parameter's identity (id, variable name, datatype, parent variable and parent
 * datatype), its minimum, maximum, default, priority and two live values, monitored and user. It
 * presents itself as a monitoring structure provider for a member of a parent structure in
 * "Parameters.stv" under "globals". Its inner UserValueImp is a second provider for the same
 * variable that differs only in reporting the user value. getDecimalValue turns a table column
 * into the matching number, and client properties carry extra per-row data.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.util.List;
import java.util.Properties;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructureProvider;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversionElementProvider;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterRegistry.ParameterValue;

public class ParameterVarmap implements MonitoringStructureProvider, ParameterConversionElementProvider {

    private final String parameterId;
    private final String variableName;
    private final String datatype;
    private final String parentVariableName;
    private final String parentDatatype;

    protected final long minimum;
    protected final long maximum;
    protected final long defaultSettings;
    /**
     * Set to 0 by the constructor and not changed here, so the outer provider's user value is
     * always 0.
     */
    private final long decimalUserValue;
    private final byte priority;
    /**
     * Wraps the user ParameterValue so it can be handed out as its own provider that shares this
     * parameter's location.
     */
    protected final UserValueImp userValueImp;
    protected final ParameterValue monitoringValue;

    /**
     * Per-instance storage for arbitrary data that callers attach through putClientProperty.
     */
    private final Properties property;

    public ParameterVarmap(String parameterId,
            String variableName,
            String datatype,
            String parentVariableName,
            String parentDatatype,
            ParameterValue monitoringValue,
            ParameterValue userValue,
            long minimum,
            long maximum,
            long defaultSettings,
            byte priority
    ) {
        this.parameterId = parameterId;
        this.variableName = variableName;
        this.datatype = datatype;
        this.parentVariableName = parentVariableName;
        this.parentDatatype = parentDatatype;
        this.monitoringValue = monitoringValue;
        this.minimum = minimum;
        this.maximum = maximum;
        this.defaultSettings = defaultSettings;
        this.priority = priority;
        this.userValueImp = new UserValueImp(userValue);
        this.decimalUserValue = 0;
        this.property = new Properties();
    }

    /**
     * Properties is a Hashtable, so a null key or value throws NullPointerException. It is caught
     * and printed to standard output, the entry is not stored, and the caller sees no error.
     */
    public void putClientProperty(String key, Object value) {
        try {
            property.put(key, value);
        } catch (Exception ex) {
            System.out.println(ex);
        }

    }

    public Object getClientProperty(String key) {
        return property.get(key);
    }

    public String getParameterId() {
        return parameterId;
    }

    /**
     * Every instance reports the same location: folder "globals", file "Parameters.stv". Together
     * with isStructure true and isVector false, the variable is addressed as a member of its
     * parent structure.
     */
    @Override
    public List<String> getFolderNames() {
        return List.of("globals");
    }

    @Override
    public String getFileName() {
        return "Parameters.stv";
    }

    @Override
    public String getVariableName() {
        return variableName;
    }

    /**
     * Returns the field fixed at 0. The current user value comes from
     * getUserValueImp().getDecimalUserValue() or getDecimalValue(USER).
     */
    @Override
    public long getDecimalUserValue() {
        return decimalUserValue;
    }

    public ParameterValue getMonitoringValue() {
        return monitoringValue;
    }

    @Override
    public boolean isStructure() {
        return true;
    }

    @Override
    public boolean isStructureString() {
        return false;
    }

    @Override
    public String getParentVariableName() {
        return parentVariableName;
    }

    @Override
    public String getParentDatatype() {
        return parentDatatype;
    }

    @Override
    public boolean isVector() {
        return false;
    }

    @Override
    public String getDatatype() {
        return datatype;
    }

    public long getDecimalDefaultSettings() {
        return defaultSettings;
    }

    public long getDecimalMinimum() {
        return minimum;
    }

    public long getDecimalMaximum() {
        return maximum;
    }

    public byte getPriority() {
        return priority;
    }

    /**
     * The three limits come from final fields, while MONITORED and USER read the shared
     * ParameterValue objects on every call, so they reflect later updates. Example: with maximum
     * 500, column MAXIMUM returns 500.
     */
    public long getDecimalValue(GroupNodeModel.RowModel.COLUMN column) {
        assert column == GroupNodeModel.RowModel.COLUMN.DEFAULT_SETTINGS || column == GroupNodeModel.RowModel.COLUMN.MAXIMUM || column == GroupNodeModel.RowModel.COLUMN.MINIMUM || column == GroupNodeModel.RowModel.COLUMN.MONITORED || column == GroupNodeModel.RowModel.COLUMN.USER;

        return switch (column) {
            case MINIMUM ->
                minimum;
            case MAXIMUM ->
                maximum;
            case DEFAULT_SETTINGS ->
                defaultSettings;
            case MONITORED ->
                monitoringValue.getValue();
            case USER ->
                userValueImp.userValue.getValue();
            // Reached only for columns other than the five listed; with assertions enabled these
            // fail above, otherwise they yield 0.
            default ->
                0;
        };
    }

    public UserValueImp getUserValueImp() {
        return userValueImp;
    }

    /**
     * Every location and type query is delegated to the enclosing instance, and only
     * getDecimalUserValue reads its own user ParameterValue. This lets the monitored and user
     * values be registered separately under the same variable name.
     */
    public final class UserValueImp implements MonitoringStructureProvider {

        protected final ParameterValue userValue;

        public UserValueImp(ParameterValue userValue) {
            this.userValue = userValue;
        }

        @Override
        public List<String> getFolderNames() {
            return ParameterVarmap.this.getFolderNames();
        }

        @Override
        public String getFileName() {
            return ParameterVarmap.this.getFileName();
        }

        @Override
        public String getVariableName() {
            return ParameterVarmap.this.getVariableName();
        }

        @Override
        public String getDatatype() {
            return ParameterVarmap.this.getDatatype();
        }

        @Override
        public boolean isStructure() {
            return ParameterVarmap.this.isStructure();
        }

        @Override
        public boolean isVector() {
            return ParameterVarmap.this.isVector();
        }

        @Override
        public boolean isStructureString() {
            return ParameterVarmap.this.isStructureString();
        }

        @Override
        public long getDecimalUserValue() {
            return userValue.getValue();
        }

        @Override
        public String getParentVariableName() {
            return ParameterVarmap.this.getParentVariableName();
        }

        @Override
        public String getParentDatatype() {
            return ParameterVarmap.this.getParentDatatype();
        }

        public ParameterValue getUserValue() {
            return userValue;
        }

    }

}
