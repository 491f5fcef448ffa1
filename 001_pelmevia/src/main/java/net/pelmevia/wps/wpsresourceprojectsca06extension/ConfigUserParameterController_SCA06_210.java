/*
 * Sets up the user-parameter section for an SCA06_210 resource. Its constructor gives
 * ConfigUserParameterController_SERVO fixed lists of columns, decimal-digit choices and data
 * types, plus an empty fourth list, and the parent class works from those lists.
 */
package net.pelmevia.wps.wpsresourceprojectsca06extension;

import java.util.Arrays;
import java.util.Collections;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectservoextension.ConfigUserParameterController_SERVO;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

/**
 * Controller XML para seção USER_PARAMETER do projeto para o SCA06_210.
 */
public class ConfigUserParameterController_SCA06_210 extends ConfigUserParameterController_SERVO {

  @Override
  public ResourceLookup createResourceLookup() {
    // Each lookup gets a new controller, and only the resource reference is shared with it.
    final ConfigUserParameterController_SCA06_210 controller = new ConfigUserParameterController_SCA06_210();
    controller.setResource(resource);
    return controller;
  }

  /**
   * The constructor is private, so other classes cannot create an instance with new;
   * createResourceLookup creates the instances instead.
   */
  private ConfigUserParameterController_SCA06_210() {
    // The arguments are eleven columns in order from NAME to PASSWORD, digit choices 0 to 4, and
    // the data types BOOL, INT, UINT and WORD. Lists from Arrays.asList have a fixed size and
    // Collections.emptyList cannot be changed, so none of these lists can gain entries later.
    super(Arrays.asList(AbstractConfigUserParameter.COLUMN.NAME,
            AbstractConfigUserParameter.COLUMN.FUNCTION,
            AbstractConfigUserParameter.COLUMN.DATATYPE,
            AbstractConfigUserParameter.COLUMN.MINIMUM,
            AbstractConfigUserParameter.COLUMN.MAXIMUM,
            AbstractConfigUserParameter.COLUMN.DEFAULT_VALUE,
            AbstractConfigUserParameter.COLUMN.READ_ONLY,
            AbstractConfigUserParameter.COLUMN.DISPLAY_HMI,
            AbstractConfigUserParameter.COLUMN.DIGITS,
            AbstractConfigUserParameter.COLUMN.OPTIONS,
            AbstractConfigUserParameter.COLUMN.PASSWORD),
            Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_0,
                    AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_1,
                    AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_2,
                    AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_3,
                    AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.DECIMAL_DIGITS_4),
            Arrays.asList(AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.BOOL,
                    AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.INT,
                    AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.UINT,
                    AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.WORD), Collections.emptyList());
  }
}
