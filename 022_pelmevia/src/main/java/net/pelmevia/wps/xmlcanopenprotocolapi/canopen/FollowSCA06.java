/*
 * Configures follow mode for the SCA06 by translating between the device's Follow Type object
 * (0x3008) and the generic FollowType values that the base class's getCobId and setCobId switch
 * on, where 0 is disabled, 1 is consumer, and 2 or 4 is producer. All reads and writes go through
 * the base class's getFollowObject, so a missing or renamed object yields null or a no-op rather
 * than an error. The base constructor calls getFollowEntries, which returns the static table, and
 * fails if any of its four objects is absent.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.Arrays;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;

/**
 * Clase follow exclusiva del SCA06.
 *
 */
public class FollowSCA06 extends Follow {

    /**
     * The first element must stay "Disable", because getFollowType uses index 0 as its fallback.
     */
    public static final FollowType[] FOLLOW_TYPES_SCA06 = {
            new FollowType("Disable", 0),
            new FollowType("Producer Enable (Real Axis)", 2),
            new FollowType("Producer Enable (Vitual Axis)", 4),
            new FollowType("Consumer Enable", 1),
    };
    /**
     * Each name must match the parameter name stored at its index exactly; otherwise construction
     * throws FollowObjectNotFoundException.
     */
    public static final FollowEntry[] FOLLOW_ENTRIES_SCA06 = {
            new FollowEntry("Follow Position Actual Value", 0x3002),
            new FollowEntry("Follow Velocity Actual Value", 0x3003),
            new FollowEntry("Follow Target Position", 0x3004),
            new FollowEntry("Follow Target Velocity", 0x3005),
    };
    /**
     * These limits are only reported through getMin/MaxFollowPeriod; setFollowPeriod does not
     * check them.
     */
    public static final int MIN_FOLLOW_PERIOD_SCA06 = 2;
    public static final int MAX_FOLLOW_PERIOD_SCA06 = 50;
    public static final int DEFAULT_FOLLOW_PERIOD = 20;
    public static final int DEFAULT_FOLLOW_PULSES_REV = 1024;

    public FollowSCA06(ObjectDictionary objectDictionary, PDO consumerPDO, PDO producerPDO) {
        super(objectDictionary, consumerPDO, producerPDO);
    }

    @Override
    public Follow.FollowType getFollowType() {
        // This is null when 0x3008 is absent or its parameter name differs.
        Integer followTypeValue = getFollowObjectValue("Follow Type", 0x3008);

        //Valor por defecto: Follow disabled
        Follow.FollowType defaultType = getFollowTypes()[0];

        if (followTypeValue == null) {
            return defaultType;
        }

        int value;

        // Translates the device code into a generic value. For example, a device value of 3 gives
        // 1, and the stream then finds "Consumer Enable". Unknown codes fall back to Disable.
        switch (followTypeValue) {
            case 0:
                value = 0; //Follow disabled
                break;
            case 1:
                value = 2; //Producer Enable (axis=real)
                break;
            case 2:
                value = 4; //Producer Enable (axis=virtual)
                break;
            case 3:
                value = 1; //Consumer Enable
                break;
            default:
                value = 0;
        }

        return Arrays.stream(getFollowTypes()).filter(ft -> ft.getValue() == value).findFirst().orElse(defaultType);
    }

    @Override
    public void setFollowType(Follow.FollowType followType) {
        if (followType == null) {
            throw new IllegalArgumentException("Follow Type must not be null.");
        }

        int value = followType.getValue();

        // This is the inverse of the mapping in getFollowType. For example, "Producer Enable
        // (Virtual Axis)" (4) writes 2, which reads back as 4. Generic 3 is written as the
        // real-axis producer code.
        switch (value) {
            case 0: // Disabled
                value = 0;
                break;

            case 1: // Consumer Enable
                value = 3;
                break;

            case 2: // Producer Enable (Real Axis)
            case 3:
                value = 1;
                break;

            case 4: // Producer Enable (Virtual Axis)
                value = 2;
                break;

            default:
                // Valor desconocido: asumir Disabled
                value = 0;
                break;
        }

        setFollowObjectValue("Follow Type", 0x3008, value);
    }

    @Override
    public Follow.FollowType[] getFollowTypes() {
        return FOLLOW_TYPES_SCA06;
    }

    @Override
    public Integer getFollowPeriod() {
        //Si el periodo no se ha modificado, devolver el valor por defecto
        BasicEdsObject obj = getFollowObject("Follow Period", 0x3009);

        // Until setFollowPeriod marks the object as changed, the default of 20 ms is reported
        // instead of the stored value. A missing object falls through and returns null.
        if (obj != null && !obj.isChanged()) {
            return DEFAULT_FOLLOW_PERIOD;
        }
        return getFollowObjectValue("Follow Period", 0x3009);
    }

    @Override
    public void setFollowPeriod(int value) {
        setFollowObjectValue("Follow Period", 0x3009, value);
    }

    @Override
    public int getMaxFollowPeriod() {
        return MAX_FOLLOW_PERIOD_SCA06;
    }

    @Override
    public int getMinFollowPeriod() {
        return MIN_FOLLOW_PERIOD_SCA06;
    }

    @Override
    public Integer getFollowPulsesRev() {
        // The SCA06 has no pulses/rev object, so the getter returns null and the setter ignores
        // its input.
        return null;
    }

    @Override
    public void setFollowPulsesRev(int value) {

    }

    @Override
    public Follow.FollowEntry[] getFollowEntries() {
        return FOLLOW_ENTRIES_SCA06;
    }

    @Override
    public void configureFollowProducer() {

        // Only one PDO may carry follow at a time, so the consumer is released before the producer
        // is taken.
        if (getConsumerPDO().isFollowPdo()) {
            getConsumerPDO().restoreDefaultValue();
            getConsumerPDO().setFollowPdo(false);
        }

        // Skipped when the producer already carries follow, so repeated calls do not rebuild or
        // duplicate its mappings.
        if (!getProducerPDO().isFollowPdo()) {
            //Restaurar valores por defecto de producerPDO
            getProducerPDO().restoreDefaultValue();
            //Vaciar mapeos
            getProducerPDO().clearAllMappings();

            //Habilitar producerPDO
            getProducerPDO().setFollowPdo(true);

            //Mapear objetos de follow
            getProducerPDO().addMapping(getFollowObject("Follow Position Actual Value", 0x3002));
            getProducerPDO().addMapping(getFollowObject("Follow Velocity Actual Value", 0x3003));
        }
    }

    @Override
    public void configureFollowConsumer() {
        // This mirrors configureFollowProducer: the producer is released first, then the consumer
        // is mapped to the target position and velocity.
        if (getProducerPDO().isFollowPdo()) {
            getProducerPDO().restoreDefaultValue();
            getProducerPDO().setFollowPdo(false);
        }

        if (!getConsumerPDO().isFollowPdo()) {
            //Restaurar valores por defecto de consumerPDO
            getConsumerPDO().restoreDefaultValue();
            //Vaciar mapeos
            getConsumerPDO().clearAllMappings();

            //Habilitar consumerPDO
            getConsumerPDO().setFollowPdo(true);

            //Mapear objetos de follow
            getConsumerPDO().addMapping(getFollowObject("Follow Target Position", 0x3004));
            getConsumerPDO().addMapping(getFollowObject("Follow Target Velocity", 0x3005));
        }
    }
}
