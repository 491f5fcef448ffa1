package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether the recipe is active and how often values are sampled and published.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recipeConfig")
public class RecipeConfig {

    /**
     * Boxed types: an attribute absent from the file stays null, and unboxing it without a check
     * throws NullPointerException.
     */
    @XmlAttribute(name = "enableConfig")
    protected Boolean enableConfig;
    @XmlAttribute(name = "sampleTime")
    protected Integer sampleTime;
    @XmlAttribute(name = "publishTime")
    protected Integer publishTime;

    /**
     * Returns Boolean, not boolean. Null means the file has no enableConfig attribute, which is
     * neither true nor false.
     */
    public Boolean isEnableConfig() {
        return enableConfig;
    }

    public void setEnableConfig(Boolean value) {
        this.enableConfig = value;
    }

    public Integer getSampleTime() {
        return sampleTime;
    }

    public void setSampleTime(Integer value) {
        this.sampleTime = value;
    }

    public Integer getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Integer value) {
        this.publishTime = value;
    }
}
