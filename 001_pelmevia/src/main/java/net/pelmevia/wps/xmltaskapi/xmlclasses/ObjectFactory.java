package net.pelmevia.wps.xmltaskapi.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Esta classe de objeto contém métodos de fábrica para cada
 * interface Java e Java derivados de conteúdos de esquema na classe nome.
 * <p>
 * Um compilador de vinculação Java para XML (XJC) fornece métodos de fábrica para cada um derivado
 * conteúdo de esquema, na medida em que eles são uma referência de elemento
 * declaração focada.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Cria uma nova instância de {@link PouTask }
     * 
     */
    public PouTask createPouTask() {
        // Every factory method returns a new empty instance with all fields set to null.
        return new PouTask();
    }

    /**
     * Cria uma nova instância de {@link TaskSystem }
     * 
     */
    public TaskSystem createTaskSystem() {
        return new TaskSystem();
    }

    /**
     * Cria uma nova instância de {@link Watchdog }
     * 
     */
    public Watchdog createWatchdog() {
        return new Watchdog();
    }

    /**
     * Cria uma nova instância de {@link Cyclic }
     * 
     */
    public Cyclic createCyclic() {
        return new Cyclic();
    }

    /**
     * Cria uma nova instância de {@link Event }
     * 
     */
    public Event createEvent() {
        return new Event();
    }

    /**
     * Cria uma nova instância de {@link ExtEvent }
     * 
     */
    public ExtEvent createExtEvent() {
        return new ExtEvent();
    }

    /**
     * Cria uma nova instância de {@link Count }
     * 
     */
    public Count createCount() {
        return new Count();
    }

    /**
     * Cria uma nova instância de {@link Path }
     * 
     */
    public Path createPath() {
        // JAXB finds this registry through the @XmlRegistry annotation. Any new element type needs
        // a matching create method here.
        return new Path();
    }

}
