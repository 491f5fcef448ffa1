package net.pelmevia.wps.xmlvarmap.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory that JAXB uses to build each element class while unmarshalling the varmap XML.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Cria uma nova instância de {@link Varmap }
     * 
     */
    public Varmap createVarmap() {
        // Root element of the document, holding the relative_path entries.
        return new Varmap();
    }

    /**
     * Cria uma nova instância de {@link VarmapRelativePath }
     * 
     */
    public VarmapRelativePath createVarmapRelativePath() {
        // One relative_path entry with its files and folders.
        return new VarmapRelativePath();
    }

    /**
     * Cria uma nova instância de {@link VarmapMemory }
     * 
     */
    public VarmapMemory createVarmapMemory() {
        // Memory location attributes of a variable.
        return new VarmapMemory();
    }

    /**
     * Cria uma nova instância de {@link VarmapModbus }
     * 
     */
    public VarmapModbus createVarmapModbus() {
        // Modbus mapping attributes of a variable.
        return new VarmapModbus();
    }

    /**
     * Cria uma nova instância de {@link VarmapFoldername }
     * 
     */
    public VarmapFoldername createVarmapFoldername() {
        return new VarmapFoldername();
    }

    /**
     * Cria uma nova instância de {@link VarmapFilename }
     * 
     */
    public VarmapFilename createVarmapFilename() {
        // A file entry holding the variables it declares.
        return new VarmapFilename();
    }

    /**
     * Cria uma nova instância de {@link VarmapVariable }
     * 
     */
    public VarmapVariable createVarmapVariable() {
        // A tagged variable that may nest child variables.
        return new VarmapVariable();
    }

}
