package net.pelmevia.wps.wpsutilities;

import org.openide.windows.TopComponent;

/**
 * Esta clase tiene métodos simples para obtener información de las anotaciones Java
 * registradas dentro de las clases.
 */
public class AnnotationUtils {

    /**
     * Obtiene el preferredID declarado en la anotación TopComponent.Description de la clase.
     * @param tc componente a inspeccionar
     * @return el preferredID, o null si el componente es null o no tiene la anotación
     */
    public static String getPreferredIDFromAnnotation(TopComponent tc) {
        // A null component has no class to inspect, so it yields null just like a class without
        // the annotation.
        if (tc == null) {
            return null;
        }

        Class<? extends TopComponent> tcClass = tc.getClass();
        // The lookup uses the runtime class, so a subclass only gets a preferredID if it carries
        // its own TopComponent.Description.
        if (tcClass.isAnnotationPresent(TopComponent.Description.class)) {
            TopComponent.Description desc = tcClass.getAnnotation(TopComponent.Description.class);
            return desc.preferredID();
        }
        return null;
    }

}
