/*
 * Groups a main BasicEdsObject with its sub objects, which are keyed by numeric sub-index.
 * Whole-object operations (the changed check, restoring defaults) run over the main object and
 * every sub object through getAllBasicEdsObjects. The sub object map is mutable and returned live
 * by getSubObjects, which is how callers fill it after construction.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class EdsObject {

    private final BasicEdsObject object;
    /**
     * Keys are sub-indexes read as hex, e.g. "1a" is stored under 26.
     */
    private final Map<Integer, BasicEdsObject> subObjects = new HashMap<>();

    public EdsObject(BasicEdsObject object) {
        this.object = object;
    }

    /**
     * Puts the main object first, if it is not null, then the sub objects in no fixed order. The
     * returned list cannot be modified.
     */
    public List<BasicEdsObject> getAllBasicEdsObjects() {
        return Stream.concat(object != null ? Stream.of(object) : Stream.empty(),
                subObjects.values().stream()
        ).toList();
    }

    public BasicEdsObject getObject() {
        return object;
    }

    /**
     * Returns the live map, so puts and removes change this object.
     */
    public Map<Integer, BasicEdsObject> getSubObjects() {
        return this.subObjects;
    }

    /**
     * Returns a new list; changing it does not affect the map.
     */
    public List<BasicEdsObject> getSubObjectsAsList() {
        return new ArrayList<>(this.subObjects.values());
    }

    /**
     * Needs a main object with a hex index string, e.g. "1018" gives 4120.
     */
    public Integer getIndex() {
        return Integer.valueOf(object.getIndex(), 16);
    }

    public String getParameterName() {
        return object.getParameterName();
    }

    /**
     * True as soon as the main object or any sub object reports a change.
     */
    public boolean isChanged() {
        return this.getAllBasicEdsObjects()
                .stream()
                .filter(o -> o.isChanged())
                .findFirst().isPresent();
    }

    public void restoreDefaultValue() {
        this.getAllBasicEdsObjects().forEach(obj -> obj.restoreDefaultValue());
    }

    /**
     * Only sub-indexes present in both objects are copied. Sub objects that exist only in other
     * are ignored, and this object's other sub objects are left untouched.
     */
    public void copyFrom(EdsObject other) {
        if (other == null) return;

        // 1. Copia o objeto principal (Sub 0)
        if (this.object != null && other.object != null) {
            this.object.copyFrom(other.object);
        }

        // 2. Copia os subobjetos (Pelo Index do Map)
        other.subObjects.forEach((index, otherSub) -> {
            BasicEdsObject thisSub = this.subObjects.get(index);
            if (thisSub != null) {
                thisSub.copyFrom(otherSub);
            }
        });
    }

    /**
     * Builds a new map in which each sub object comes from its own copy() call under the same key,
     * so the two EdsObjects share no map.
     */
    public EdsObject copy() {
        BasicEdsObject mainCopy = this.object != null ? this.object.copy() : null;
        EdsObject newCopy = new EdsObject(mainCopy);

        this.subObjects.forEach((index, sub) -> {
            newCopy.subObjects.put(index, sub.copy());
        });

        return newCopy;
    }


}
