package net.pelmevia.wps.xmltaskapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de path complex type.
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>
 * &lt;complexType name="path">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="folder" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="subfolder" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fileName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="extension" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "path")
public class Path {

    /**
     * These four attributes are independent strings, and any of them may be null.
     * getProgramActivePaths uses only subfolder and fileName.
     */
    @XmlAttribute(name = "folder")
    protected String folder;
    @XmlAttribute(name = "subfolder")
    protected String subfolder;
    /**
     * getProgramActivePaths concatenates this directly after the subfolder, so a null here
     * produces the text "null" in the resulting path.
     */
    @XmlAttribute(name = "fileName")
    protected String fileName;
    @XmlAttribute(name = "extension")
    protected String extension;

    /**
     * Obtém o valor da propriedade folder.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFolder() {
        return folder;
    }

    /**
     * Define o valor da propriedade folder.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFolder(String value) {
        this.folder = value;
    }

    /**
     * Obtém o valor da propriedade subfolder.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubfolder() {
        return subfolder;
    }

    /**
     * Define o valor da propriedade subfolder.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubfolder(String value) {
        this.subfolder = value;
    }

    /**
     * Obtém o valor da propriedade fileName.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Define o valor da propriedade fileName.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Obtém o valor da propriedade extension.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Define o valor da propriedade extension.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExtension(String value) {
        this.extension = value;
    }

}
