package net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="projectInfo">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="author" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="creationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="creationTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="modificationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="modificationTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="filter">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;attribute name="applied" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="log">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="network">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="nodeConfiguration">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="node">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence>
 *                                       &lt;element name="driveType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                       &lt;element name="firmwareVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                       &lt;element name="nominalVoltage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                       &lt;element name="nominalCurrent" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                                     &lt;/sequence>
 *                                     &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
 *                                     &lt;attribute name="tag" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="references">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="reference" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;simpleContent>
 *                         &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                           &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
 *                           &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                         &lt;/extension>
 *                       &lt;/simpleContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "projectInfo",
        "network",
        "references"
})
@XmlRootElement(name = "project")
public class Project {

    // "required" documents the schema only. The JAXB unmarshaller does not reject a file that
    // lacks this element, so the field may be null.
    @XmlElement(required = true)
    protected ProjectInfo projectInfo;
    // LegacyData goes from here to the node without null checks, so a project without this element
    // fails with a NullPointerException.
    @XmlElement(required = true)
    protected Project.Network network;
    // convertParXpr reads this without a null check, so it must be present before parameters are
    // converted.
    @XmlElement(required = true)
    protected Project.References references;
    // The project's name attribute. It is not read by LegacyData.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the projectInfo property.
     * 
     * @return possible object is {@link ProjectInfo }
     * 
     */
    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    /**
     * Sets the value of the projectInfo property.
     * 
     * @param value allowed object is {@link ProjectInfo }
     * 
     */
    public void setProjectInfo(ProjectInfo value) {
        this.projectInfo = value;
    }

    /**
     * Gets the value of the network property.
     * 
     * @return possible object is {@link Project.Network }
     * 
     */
    public Project.Network getNetwork() {
        return network;
    }

    /**
     * Sets the value of the network property.
     * 
     * @param value allowed object is {@link Project.Network }
     * 
     */
    public void setNetwork(Project.Network value) {
        this.network = value;
    }

    /**
     * Gets the value of the references property.
     * 
     * @return possible object is {@link Project.References }
     * 
     */
    public Project.References getReferences() {
        return references;
    }

    /**
     * Sets the value of the references property.
     * 
     * @param value allowed object is {@link Project.References }
     * 
     */
    public void setReferences(Project.References value) {
        this.references = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="nodeConfiguration">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="node">
     *                     &lt;complexType>
     *                       &lt;complexContent>
     *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                           &lt;sequence>
     *                             &lt;element name="driveType" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                             &lt;element name="firmwareVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                             &lt;element name="nominalVoltage" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                             &lt;element name="nominalCurrent" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                           &lt;/sequence>
     *                           &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
     *                           &lt;attribute name="tag" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                         &lt;/restriction>
     *                       &lt;/complexContent>
     *                     &lt;/complexType>
     *                   &lt;/element>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "nodeConfiguration"
    })
    public static class Network {

        // May be null if the element is missing. LegacyData reads it without a check.
        @XmlElement(required = true)
        protected Project.Network.NodeConfiguration nodeConfiguration;

        /**
         * Gets the value of the nodeConfiguration property.
         * 
         * @return possible object is {@link Project.Network.NodeConfiguration }
         * 
         */
        public Project.Network.NodeConfiguration getNodeConfiguration() {
            return nodeConfiguration;
        }

        /**
         * Sets the value of the nodeConfiguration property.
         * 
         * @param value allowed object is {@link Project.Network.NodeConfiguration }
         * 
         */
        public void setNodeConfiguration(Project.Network.NodeConfiguration value) {
            this.nodeConfiguration = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="node">
         *           &lt;complexType>
         *             &lt;complexContent>
         *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *                 &lt;sequence>
         *                   &lt;element name="driveType" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *                   &lt;element name="firmwareVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *                   &lt;element name="nominalVoltage" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *                   &lt;element name="nominalCurrent" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *                 &lt;/sequence>
         *                 &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
         *                 &lt;attribute name="tag" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *               &lt;/restriction>
         *             &lt;/complexContent>
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "node"
        })
        public static class NodeConfiguration {

            // Holds one node. The schema allows only one, so a project describes one drive.
            @XmlElement(required = true)
            protected Project.Network.NodeConfiguration.Node node;

            /**
             * Gets the value of the node property.
             * 
             * @return possible object is {@link Project.Network.NodeConfiguration.Node }
             * 
             */
            public Project.Network.NodeConfiguration.Node getNode() {
                return node;
            }

            /**
             * Sets the value of the node property.
             * 
             * @param value allowed object is {@link Project.Network.NodeConfiguration.Node }
             * 
             */
            public void setNode(Project.Network.NodeConfiguration.Node value) {
                this.node = value;
            }

            /**
             * <p>
             * Java class for anonymous complex type.
             * 
             * <p>
             * The following schema fragment specifies the expected content contained within
             * this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element name="driveType" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *         &lt;element name="firmwareVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *         &lt;element name="nominalVoltage" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *         &lt;element name="nominalCurrent" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *       &lt;/sequence>
             *       &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
             *       &lt;attribute name="tag" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                    "driveType",
                    "firmwareVersion",
                    "nominalVoltage",
                    "nominalCurrent"
            })
            public static class Node {

                // Passed as the device name to EqmtInfo.getValidVersion together with the
                // firmware.
                @XmlElement(required = true)
                protected String driveType;
                // Text such as "V1.20". LegacyData removes the "V" before looking up the version.
                @XmlElement(required = true)
                protected String firmwareVersion;
                // Free text that LegacyData reduces by trimming and removing all spaces.
                @XmlElement(required = true)
                protected String nominalVoltage;
                // Free text. LegacyData removes spaces and "A", and turns "/" into "-".
                @XmlElement(required = true)
                protected String nominalCurrent;
                // The schema uses unsignedByte, so values run from 0 to 255. A missing attribute
                // leaves it at 0.
                @XmlAttribute(name = "address", required = true)
                protected int address;
                @XmlAttribute(name = "tag", required = true)
                protected String tag;

                /**
                 * Gets the value of the driveType property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getDriveType() {
                    return driveType;
                }

                /**
                 * Sets the value of the driveType property.
                 * 
                 * @param value allowed object is {@link String }
                 * 
                 */
                public void setDriveType(String value) {
                    this.driveType = value;
                }

                /**
                 * Gets the value of the firmwareVersion property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getFirmwareVersion() {
                    return firmwareVersion;
                }

                /**
                 * Sets the value of the firmwareVersion property.
                 * 
                 * @param value allowed object is {@link String }
                 * 
                 */
                public void setFirmwareVersion(String value) {
                    this.firmwareVersion = value;
                }

                /**
                 * Gets the value of the nominalVoltage property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getNominalVoltage() {
                    return nominalVoltage;
                }

                /**
                 * Sets the value of the nominalVoltage property.
                 * 
                 * @param value allowed object is {@link String }
                 * 
                 */
                public void setNominalVoltage(String value) {
                    this.nominalVoltage = value;
                }

                /**
                 * Gets the value of the nominalCurrent property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getNominalCurrent() {
                    return nominalCurrent;
                }

                /**
                 * Sets the value of the nominalCurrent property.
                 * 
                 * @param value allowed object is {@link String }
                 * 
                 */
                public void setNominalCurrent(String value) {
                    this.nominalCurrent = value;
                }

                /**
                 * Gets the value of the address property.
                 * 
                 */
                public int getAddress() {
                    return address;
                }

                /**
                 * Sets the value of the address property.
                 * 
                 */
                public void setAddress(int value) {
                    this.address = value;
                }

                /**
                 * Gets the value of the tag property.
                 * 
                 * @return possible object is {@link String }
                 * 
                 */
                public String getTag() {
                    return tag;
                }

                /**
                 * Sets the value of the tag property.
                 * 
                 * @param value allowed object is {@link String }
                 * 
                 */
                public void setTag(String value) {
                    this.tag = value;
                }
            }
        }
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="version" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="author" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="creationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="creationTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="modificationDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="modificationTime" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="filter">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;attribute name="applied" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="log">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "version",
            "description",
            "author",
            "creationDate",
            "creationTime",
            "modificationDate",
            "modificationTime",
            "filter",
            "log"
    })
    public static class ProjectInfo {

        @XmlElement(required = true)
        protected String version;
        // Typed as Object because the schema gives no type for it. The unmarshaller decides what
        // it holds, which is typically a DOM element.
        @XmlElement(required = true)
        protected Object description;
        @XmlElement(required = true)
        protected String author;
        @XmlElement(required = true)
        protected String creationDate;
        @XmlElement(required = true)
        protected String creationTime;
        @XmlElement(required = true)
        protected String modificationDate;
        @XmlElement(required = true)
        protected String modificationTime;
        @XmlElement(required = true)
        protected Project.ProjectInfo.Filter filter;
        @XmlElement(required = true)
        protected Project.ProjectInfo.Log log;

        /**
         * Gets the value of the version property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getVersion() {
            return version;
        }

        /**
         * Sets the value of the version property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setVersion(String value) {
            this.version = value;
        }

        /**
         * Gets the value of the description property.
         * 
         * @return possible object is {@link Object }
         * 
         */
        public Object getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value allowed object is {@link Object }
         * 
         */
        public void setDescription(Object value) {
            this.description = value;
        }

        /**
         * Gets the value of the author property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getAuthor() {
            return author;
        }

        /**
         * Sets the value of the author property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setAuthor(String value) {
            this.author = value;
        }

        /**
         * Gets the value of the creationDate property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getCreationDate() {
            return creationDate;
        }

        /**
         * Sets the value of the creationDate property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setCreationDate(String value) {
            this.creationDate = value;
        }

        /**
         * Gets the value of the creationTime property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getCreationTime() {
            return creationTime;
        }

        /**
         * Sets the value of the creationTime property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setCreationTime(String value) {
            this.creationTime = value;
        }

        /**
         * Gets the value of the modificationDate property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getModificationDate() {
            return modificationDate;
        }

        /**
         * Sets the value of the modificationDate property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setModificationDate(String value) {
            this.modificationDate = value;
        }

        /**
         * Gets the value of the modificationTime property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getModificationTime() {
            return modificationTime;
        }

        /**
         * Sets the value of the modificationTime property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setModificationTime(String value) {
            this.modificationTime = value;
        }

        /**
         * Gets the value of the filter property.
         * 
         * @return possible object is {@link Project.ProjectInfo.Filter }
         * 
         */
        public Project.ProjectInfo.Filter getFilter() {
            return filter;
        }

        /**
         * Sets the value of the filter property.
         * 
         * @param value allowed object is {@link Project.ProjectInfo.Filter }
         * 
         */
        public void setFilter(Project.ProjectInfo.Filter value) {
            this.filter = value;
        }

        /**
         * Gets the value of the log property.
         * 
         * @return possible object is {@link Project.ProjectInfo.Log }
         * 
         */
        public Project.ProjectInfo.Log getLog() {
            return log;
        }

        /**
         * Sets the value of the log property.
         * 
         * @param value allowed object is {@link Project.ProjectInfo.Log }
         * 
         */
        public void setLog(Project.ProjectInfo.Log value) {
            this.log = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="applied" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Filter {

            /**
             * A missing attribute leaves this false.
             */
            @XmlAttribute(name = "applied", required = true)
            protected boolean applied;

            /**
             * Gets the value of the applied property.
             * 
             */
            public boolean isApplied() {
                return applied;
            }

            /**
             * Sets the value of the applied property.
             * 
             */
            public void setApplied(boolean value) {
                this.applied = value;
            }
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Log {

            @XmlAttribute(name = "code", required = true)
            protected String code;

            /**
             * Gets the value of the code property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getCode() {
                return code;
            }

            /**
             * Sets the value of the code property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setCode(String value) {
                this.code = value;
            }
        }
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="reference" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;simpleContent>
     *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *                 &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
     *                 &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *               &lt;/extension>
     *             &lt;/simpleContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "reference"
    })
    public static class References {

        // The field is null until the list is created, either by unmarshalling or by
        // getReference().
        @XmlElement(required = true)
        protected List<Project.References.Reference> reference;

        /**
         * Gets the value of the reference property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot.
         * Therefore any modification you make to the returned list will be present
         * inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the reference property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getReference().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link Project.References.Reference }
         * 
         * 
         * 
         */
        public List<Project.References.Reference> getReference() {
            // Creating the list here means an empty references element gives an empty list, so the
            // loop in convertParXpr simply does nothing.
            if (reference == null) {
                reference = new ArrayList<Project.References.Reference>();
            }
            return this.reference;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;simpleContent>
         *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
         *       &lt;attribute name="address" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedByte" />
         *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/extension>
         *   &lt;/simpleContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "value"
        })
        public static class Reference {

            // The element text. LegacyData matches it as a file-name suffix and uses it as the key
            // in the converted-parameter map.
            @XmlValue
            protected String value;
            // The schema uses unsignedByte, so values run from 0 to 255. It is not read by
            // LegacyData.
            @XmlAttribute(name = "address", required = true)
            protected int address;
            @XmlAttribute(name = "type", required = true)
            protected String type;

            /**
             * Gets the value of the value property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Gets the value of the address property.
             * 
             */
            public int getAddress() {
                return address;
            }

            /**
             * Sets the value of the address property.
             * 
             */
            public void setAddress(int value) {
                this.address = value;
            }

            /**
             * Gets the value of the type property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setType(String value) {
                this.type = value;
            }
        }
    }
}
