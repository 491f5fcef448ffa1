/*
 * Serializable holder of a path, plus a lookup for the first open cloneable top component of a
 * given type that shows the same primary file as a given DataObject.
 */
package net.pelmevia.wps.wpsprojectapi.project.utils;

import java.io.Serializable;
import java.util.Optional;

import org.openide.loaders.DataObject;
import org.openide.windows.CloneableTopComponent;

public final class ResolvableHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    public ResolvableHelper(final String path) {
        this.path = path;
    }

    /**
     * Returning null makes every deserialized instance resolve to null.
     */
    public Object readResolve() {
        return null;
    }

    /**
     * Empty when nothing matches. The type filter runs before the file comparison, and the method
     * synchronizes on the class.
     */
    public static final synchronized <T> Optional<T> findInstance(final DataObject dobj, final Class<T> clazz) {
        return CloneableTopComponent.getRegistry().getOpened().stream()
                .filter(t -> clazz.isInstance(t))
                .filter(t -> t.getLookup().lookup(DataObject.class).getPrimaryFile().equals(dobj.getPrimaryFile()))
                .map(t -> clazz.cast(t))
                .findFirst();
    }
}
