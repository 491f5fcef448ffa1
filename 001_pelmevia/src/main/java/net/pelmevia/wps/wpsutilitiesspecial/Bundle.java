/*
 * Supplies localized strings for a fixed set of message keys: each static method looks up one key
 * through NbBundle, so callers get the text for the current locale without handling key strings
 * themselves. The methods share no state and can be called in any order.
 */
package net.pelmevia.wps.wpsutilitiesspecial;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package use these accessors. Each lookup uses the
 * bundle that NbBundle resolves for Bundle.class, the Bundle.properties of this package, and a
 * locale variant of that file takes precedence.
 */
class Bundle {
    static String CTL_MotorCharacteristicsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_MotorCharacteristicsAction");
    }
    /**
     * Method names follow the keys with each dot replaced by an underscore, so renaming a key in
     * the properties file means renaming the matching method. A key missing from the file makes
     * NbBundle throw MissingResourceException when the method is called, not at build time.
     */
    static String MotorCharacteristicsController_INFO() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.INFO");
    }
    static String MotorCharacteristicsController_MOTOR_CURRENT() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_CURRENT");
    }
    static String MotorCharacteristicsController_MOTOR_DESCRIPTION() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_DESCRIPTION");
    }
    static String MotorCharacteristicsController_MOTOR_EFFICIENCY() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_EFFICIENCY");
    }
    static String MotorCharacteristicsController_MOTOR_FRAME() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_FRAME");
    }
    static String MotorCharacteristicsController_MOTOR_FREQUENCY() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_FREQUENCY");
    }
    static String MotorCharacteristicsController_MOTOR_INSULATION_CLASS() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_INSULATION_CLASS");
    }
    static String MotorCharacteristicsController_MOTOR_LINE() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_LINE");
    }
    static String MotorCharacteristicsController_MOTOR_MANUFACTURER() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_MANUFACTURER");
    }
    static String MotorCharacteristicsController_MOTOR_POWER() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_POWER");
    }
    static String MotorCharacteristicsController_MOTOR_POWER_FACTOR() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_POWER_FACTOR");
    }
    static String MotorCharacteristicsController_MOTOR_SN() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_SN");
    }
    static String MotorCharacteristicsController_MOTOR_SPEED() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_SPEED");
    }
    static String MotorCharacteristicsController_MOTOR_VENTILATION() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_VENTILATION");
    }
    static String MotorCharacteristicsController_MOTOR_VOLTAGE() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.MOTOR_VOLTAGE");
    }
    static String MotorCharacteristicsController_SEARCHING() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsController.SEARCHING");
    }
    /**
     * The private constructor keeps the class a static holder that cannot be instantiated.
     */
    private Bundle() {
    }
}
