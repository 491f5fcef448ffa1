package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.Arrays;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.ENCODER_FOLLOW_TYPE;

/**
 * Follow of the PLC300 master: the PLC300 produces the follow position from an encoder (the
 * ENCODER_FOLLOW_TYPE choices) and keeps a pulses per revolution setting. The device stores the
 * position of the choice in ENCODER_FOLLOW_TYPE (0 disabled, 1 to 3 the encoder producers); the
 * generic values used by Follow are 0 and 2 to 4, all producers.
 */
public class FollowPLC300 extends Follow {

    /**
     * Index 0 must stay "Disable", since it is used as the default.
     */
    public static final FollowType[] FOLLOW_TYPES_PLC300 = {
            new FollowType(ENCODER_FOLLOW_TYPE.DISABLE.getName(), 0),
            new FollowType(ENCODER_FOLLOW_TYPE.PRODUCER_ENCODER_1.getName(), 2),
            new FollowType(ENCODER_FOLLOW_TYPE.PRODUCER_ENCODER_DI9_DI10_QUADRATURE.getName(), 3),
            new FollowType(ENCODER_FOLLOW_TYPE.PRODUCER_ENCODER_DI9_DI10_DIR_PULSOS.getName(), 4),
    };
    /**
     * These indexes are the ones the configure methods map into the producer and consumer PDOs.
     */
    public static final FollowEntry[] FOLLOW_ENTRIES_PLC300 = {
            new FollowEntry("Follow Position Actual Value", 0x3002),
            new FollowEntry("Follow Velocity Actual Value", 0x3003),
            new FollowEntry("Follow Target Position", 0x3004),
            new FollowEntry("Follow Target Velocity", 0x3005),
    };
    /** The PLC300 keeps the follow period in one byte. */
    public static final int MIN_FOLLOW_PERIOD_PLC300 = 1;
    public static final int MAX_FOLLOW_PERIOD_PLC300 = 255;
    public static final int DEFAULT_FOLLOW_PERIOD = 20;

    public FollowPLC300(ObjectDictionary objectDictionary, PDO consumerPDO, PDO producerPDO) {
        super(objectDictionary, consumerPDO, producerPDO);
    }

    @Override
    public FollowType getFollowType() {
        Integer deviceValue = getFollowObjectValue("Follow Type", 0x3008);
        FollowType defaultType = getFollowTypes()[0];
        // The upper bound comes from the number of ENCODER_FOLLOW_TYPE constants. A device value
        // with no matching FollowType still falls back to Disable through orElse below.
        if (deviceValue == null || deviceValue <= 0 || deviceValue >= ENCODER_FOLLOW_TYPE.values().length) {
            return defaultType;
        }
        // Device values 1 to 3 become generic 2 to 4. For example, device 2 gives generic 3, the
        // DI9/DI10 quadrature producer.
        int value = deviceValue + 1;
        return Arrays.stream(getFollowTypes()).filter(ft -> ft.getValue() == value).findFirst().orElse(defaultType);
    }

    @Override
    public void setFollowType(FollowType followType) {
        if (followType == null) {
            throw new IllegalArgumentException("Follow Type must not be null.");
        }
        // Generic 2 to 4 are stored as 1 to 3; anything else disables the follow.
        int value = followType.getValue();
        setFollowObjectValue("Follow Type", 0x3008, (value >= 2 && value <= 4) ? value - 1 : 0);
    }

    @Override
    public FollowType[] getFollowTypes() {
        return FOLLOW_TYPES_PLC300;
    }

    @Override
    public Integer getFollowPeriod() {
        // An object never written reports the default period instead of its stored value.
        BasicEdsObject obj = getFollowObject("Follow Period", 0x3009);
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
        return MAX_FOLLOW_PERIOD_PLC300;
    }

    @Override
    public int getMinFollowPeriod() {
        return MIN_FOLLOW_PERIOD_PLC300;
    }

    @Override
    public Integer getFollowPulsesRev() {
        return getFollowObjectValue("Follow Pulses Rev", 0x300A);
    }

    @Override
    public void setFollowPulsesRev(int value) {
        setFollowObjectValue("Follow Pulses Rev", 0x300A, value);
    }

    @Override
    public FollowEntry[] getFollowEntries() {
        return FOLLOW_ENTRIES_PLC300;
    }

    @Override
    public void configureFollowProducer() {
        // Only one PDO is the follow PDO at a time.
        if (getConsumerPDO().isFollowPdo()) {
            getConsumerPDO().restoreDefaultValue();
            getConsumerPDO().setFollowPdo(false);
        }
        // The mapping is only rebuilt when the producer is not yet the follow PDO, so repeated
        // calls keep later edits.
        if (!getProducerPDO().isFollowPdo()) {
            // The PDO is reset to defaults and then emptied, so no default or old entry stays
            // mapped beside the follow objects.
            getProducerPDO().restoreDefaultValue();
            getProducerPDO().clearAllMappings();
            getProducerPDO().setFollowPdo(true);
            // addMapping refuses a missing object or one that would pass 64 bits, and does so
            // without an error.
            getProducerPDO().addMapping(getFollowObject("Follow Position Actual Value", 0x3002));
            getProducerPDO().addMapping(getFollowObject("Follow Velocity Actual Value", 0x3003));
        }
    }

    @Override
    public void configureFollowConsumer() {
        // This mirrors configureFollowProducer: the producer is released first, then the consumer
        // takes the target position and velocity.
        if (getProducerPDO().isFollowPdo()) {
            getProducerPDO().restoreDefaultValue();
            getProducerPDO().setFollowPdo(false);
        }
        if (!getConsumerPDO().isFollowPdo()) {
            getConsumerPDO().restoreDefaultValue();
            getConsumerPDO().clearAllMappings();
            getConsumerPDO().setFollowPdo(true);
            getConsumerPDO().addMapping(getFollowObject("Follow Target Position", 0x3004));
            getConsumerPDO().addMapping(getFollowObject("Follow Target Velocity", 0x3005));
        }
    }
}
