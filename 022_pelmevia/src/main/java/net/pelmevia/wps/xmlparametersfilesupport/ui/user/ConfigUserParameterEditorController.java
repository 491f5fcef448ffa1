/*
 * Drives the dialog panel that edits one row of the config/user parameter table. load copies a row
 * model and its option lists into the panel, and it also records the length limits and charset
 * used later. Each "PropDataChanged" event from the panel triggers verifyValidity, and the result
 * is cached for isValid and announced to change listeners. store copies the edited values back
 * into a row model. getComponent creates the panel on first use, so each panel access goes through
 * it.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.util.ChangeSupport;

public class ConfigUserParameterEditorController implements PropertyChangeListener {

    /**
     * Created lazily by getComponent, which also registers this controller as the panel's property
     * listener.
     */
    private ConfigUserParameterEditorPanel component;
    /**
     * Cached result of the last validation; false until the panel first reports a data change.
     */
    private boolean isValid;
    private final ChangeSupport support = new ChangeSupport(this);

    /**
     * These limits and the charset are set by load and read by verifyValidity, so load must run
     * before validation relies on them.
     */
    private int descriptionTextMaxLength;
    private Charset descriptionTextCharset;
    private int unitMaxLength;

    public ConfigUserParameterEditorController() {
    }

    /**
     * Listeners are told after each validation triggered by a panel data change.
     */
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public ConfigUserParameterEditorPanel getComponent() {
        if (component == null) {
            component = new ConfigUserParameterEditorPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Fills in the panel with data from parameters and options.
     *
     * @param parameter             Data containing one row of parameters in
     *                              the config/user table.
     * @param columns               Columns shown in the panel.
     * @param decimalDigits         Possible decimal digits values.
     * @param datatypes             Possible datatypes.
     * @param unitOptions           Possible unit options.
     * @param modifyOptions         Possible modify options.
     * @param maxLengthDescription  Maximum length of the description.
     * @param maxLengthUnit         Maximum length of the unit text.
     * @param descriptionTextCharset Charset the description must be encodable in.
     */
    void load(ConfigUserParameterModel.ConfigUserParametersRowModel parameter, List<AbstractConfigUserParameter.COLUMN> columns,
            List<AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS> decimalDigits,
            List<AbstractConfigUserParameter.USER_PARAMETER_DATATYPE> datatypes,
            List<AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS> unitOptions,
            List<AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS> modifyOptions, int maxLengthDescription,
            int maxLengthUnit, Charset descriptionTextCharset) {
        // The limits are saved before the panel is filled, so they are already in place when
        // filling the panel raises data-change events.
        descriptionTextMaxLength = maxLengthDescription;
        this.unitMaxLength = maxLengthUnit;
        this.descriptionTextCharset = descriptionTextCharset;

        getComponent().setColumns(columns);
        getComponent().setParameter(parameter.getParameterName());

        getComponent().setFunction(parameter.getDescription());

        getComponent().setUnits(
                unitOptions.toArray(new AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS[unitOptions.size()]));
        getComponent().setUnit(parameter.getEnumUnit());
        getComponent().setUnitStr(parameter.getUnitStr());

        getComponent().setDatatypes(
                datatypes.toArray(new AbstractConfigUserParameter.USER_PARAMETER_DATATYPE[datatypes.size()]));
        getComponent().setDatatype(parameter.getUserParameterDatatype());
        getComponent().setDefaultValue(parameter.getUserDefaultValue());
        getComponent().setMinimum(parameter.getUserMinimum());
        getComponent().setMaximum(parameter.getUserMaximum());

        getComponent().setDecimalDigitsComboValues(decimalDigits.toArray(
                new AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS[decimalDigits.size()]));
        getComponent().setDecimalDigits(parameter.getDecimalDigits());

        // Password levels come from every constant of the enum, not from a list supplied by the
        // caller.
        getComponent().setPasswordLevelComboValues(AbstractConfigUserParameter.USER_PARAMETER_PASSWORD_LEVEL.values());
        getComponent().setDecimalDigits(parameter.getDecimalDigits());

        getComponent().setModifyOptions(
                modifyOptions.toArray(new AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS[modifyOptions.size()]));

        getComponent().setModifyOption(parameter.getModifyOptions());
        getComponent().setPasswordRequired(parameter.isPassword());
        getComponent().setReadOnly(parameter.isReadOnly());
        getComponent().setDisplayHmi(parameter.isDisplayHmi());
        getComponent().setHexadecimal(parameter.isHexadecimal());
        getComponent().setRetentive(parameter.isRetentive());
        getComponent().setMotorStopped(parameter.isMotorStopped());
        getComponent().setHelp(parameter.getHelpText());
        getComponent().setBreakline(parameter.isBreakline());
    }

    /**
     * Store the data in the graphical object on the model.
     *
     * @param parameter The model to store.
     */
    void store(ConfigUserParameterModel.ConfigUserParametersRowModel parameter) {
        // Writes back every editable field; the parameter name and the column layout are only
        // shown by load and are not stored.
        parameter.setDescription(getComponent().getFunction());
        parameter.setEnumUnit(getComponent().getUnit());
        parameter.setUserParameterDatatype(getComponent().getDatatype());
        parameter.setUserMinimum(getComponent().getMinimum());
        parameter.setUserMaximum(getComponent().getMaximum());
        parameter.setDecimalDigits(getComponent().getDecimalDigits());
        parameter.setModifyOptions(getComponent().getModifyOptions());
        parameter.setPassword(getComponent().isPasswordRequired());
        parameter.setReadOnly(getComponent().isReadOnly());
        parameter.setDisplayHmi(getComponent().isDisplayHmi());
        parameter.setUserDefaultValue(getComponent().getDefaultValue());
        parameter.setHexadecimal(getComponent().isHexadecimal());
        parameter.setRetentive(getComponent().isRetentive());
        parameter.setMotorStopped(getComponent().isMotorStopped());
        parameter.setHelpText(getComponent().getHelp());
        parameter.setBreakline(getComponent().isBreakline());
        parameter.setUnitStr(getComponent().getUnitStr());
    }

    /**
     * If the data in the panel is valid.
     *
     * @return If the panel is valid.
     */
    public boolean isValid() {
        // Returns the value cached at the last panel data change without validating again;
        // verifyValidity gives a fresh result.
        return isValid;
    }

    /**
     * Evaluate the validation criteria for the panel.
     *
     * @return True if the data from the panel is valid.
     */
    public boolean verifyValidity() {
        // Clears any earlier message so that only this run's first failure is shown.
        getComponent().setMessage(null);
        boolean valid = true;
        // The chosen user datatype is mapped to the controller's datatype by constant name; a name
        // with no match throws IllegalArgumentException, which the NumberFormatException handler
        // below does not catch.
        try {
            // Validate Limits
            Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype().name());
            if (datatype.isReal()) {
                float min = Float.parseFloat(getComponent().getMinimum());
                float max = Float.parseFloat(getComponent().getMaximum());
                // The default is parsed even when its field is hidden, so an unparsable hidden
                // default still ends as an invalid number format.
                float defaultValue = Float.parseFloat(getComponent().getDefaultValue());

                // For real types only the order of the bounds and the default are checked; there
                // is no check against datatype limits.
                if (min > max) {
                    getComponent().setMessage(Bundle.MINIMUM_LESS_SIZE(max));
                    valid = false;
                } else if (getComponent().isDefaultValueVisible() && (defaultValue < min || defaultValue > max)) {
                    getComponent().setMessage(Bundle.DEFAULT_SIZE(min, max));
                    valid = false;
                }
            } else {
                // Checks run in a fixed order and stop at the first failure, so only one message
                // shows at a time.
                long min = Long.parseLong(getComponent().getMinimum());
                long max = Long.parseLong(getComponent().getMaximum());
                long defaultValue = Long.parseLong(getComponent().getDefaultValue());
                long minLimit = datatype.getMinimum();
                long maxLimit = datatype.getMaximum();
                if (min < minLimit) {
                    getComponent().setMessage(Bundle.MINIMUM_GREATER_SIZE(String.valueOf(minLimit)));
                    valid = false;
                } else if (min > max) {
                    getComponent().setMessage(Bundle.MINIMUM_LESS_SIZE(max));
                    valid = false;
                } else if (max > maxLimit) {
                    // With a datatype maximum of 100, an entered maximum of 150 passes the two
                    // earlier checks and fails here, and 100 is put into the message.
                    getComponent().setMessage(Bundle.MAXIMUM_LESS_SIZE(String.valueOf(maxLimit)));
                    valid = false;
                } else if (getComponent().isDefaultValueVisible() && (defaultValue < min || defaultValue > max)) {
                    getComponent().setMessage(Bundle.DEFAULT_SIZE(String.valueOf(min), String.valueOf(max)));
                    valid = false;
                }
            }
            // The text checks run only when all the limit checks have passed.
            if (valid) {
                // Encoding is tested before length, so a text that is both too long and not
                // encodable reports the encoding error.
                if (!descriptionTextCharset.newEncoder().canEncode(getComponent().getFunction())) {
                    getComponent().setMessage(Bundle.ENCODE_ERROR(descriptionTextCharset.name()));
                    valid = false;
                } else if (getComponent().getFunction().length() > descriptionTextMaxLength) {
                    getComponent().setMessage(Bundle.FUNCTION_SIZE(descriptionTextMaxLength));
                    valid = false;
                } else if (getComponent().getUnitStr().length() > unitMaxLength) {
                    getComponent().setMessage(Bundle.UNIT_SIZE(unitMaxLength));
                    valid = false;
                } else {
                    // decimal digits
                    if (getComponent().getDecimalDigits().ordinal() > 0) {
                        // Any decimal-digit choice other than the enum's first constant is refused
                        // for BOOL and for hexadecimal display.
                        if (datatype == Iec61131Constants.DATATYPES.BOOL) {
                            getComponent().setMessage(Bundle.BOOL_WITH_DECIMAL_DIGITS());
                            valid = false;
                        } else if (getComponent().isHexadecimal()) {
                            getComponent().setMessage(Bundle.HEX_WITH_DECIMAL_DIGITS());
                            valid = false;
                        }

                    } else {
                        // unit
                        if (getComponent().getUnit() != AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE) {
                            // Units are only checked when the first decimal-digit constant is
                            // chosen; any unit other than NONE is then refused for BOOL and for
                            // hexadecimal display.
                            if (datatype == Iec61131Constants.DATATYPES.BOOL) {
                                getComponent().setMessage(Bundle.BOOL_WITH_UNIT());
                                valid = false;
                            } else if (getComponent().isHexadecimal()) {
                                getComponent().setMessage(Bundle.HEX_WITH_UNIT());
                                valid = false;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException ex) {
            // An unparsable minimum, maximum or default value ends here, and all three cases share
            // one message.
            getComponent().setMessage(Bundle.INVALID_NUMBER_FORMAT());
            valid = false;
        }
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the panel's data-change property triggers validation; every other property change
        // is ignored.
        if (evt.getPropertyName().equals("PropDataChanged")) {
            isValid = verifyValidity();
            // Listeners are notified after every validation, whether or not the result changed,
            // and they read that result through isValid.
            support.fireChange();
        }
    }
}
