package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Represents the Object Dictionary (OD) of a CANopen device.
 * <p>
 * The dictionary is organized into multiple groups of objects:
 * <ul>
 *   <li><b>Mandatory objects</b></li>
 *   <li><b>Optional objects</b></li>
 *   <li><b>Manufacturer specific objects</b></li>
 * </ul>
 * Each object is represented as an {@link EdsObject}, which may contain one or
 * more {@link BasicEdsObject} sub-objects depending on its type (VAR, ARRAY, RECORD).
 */
public class ObjectDictionary {

    /** Required CANopen objects (mandatory part of the standard). */
    private final Map<Integer, EdsObject> mandatoryObjects;

    /** Optional CANopen objects (extended features). */
    private final Map<Integer, EdsObject> optionalObjects;

    /** Manufacturer-specific objects (custom for vendor implementations). */
    private final Map<Integer, EdsObject> manufactorerObjects;

    /**
     * Private constructor to enforce the use of the {@link Builder} pattern.
     * <p>
     * Objects are initialized as required, optional, and manufacturer-specific maps.
     *
     * @param builder builder containing the object maps
     */
    private ObjectDictionary(Builder builder) {
        // The builder's maps are kept by reference, not copied. A map left unset stays null, and a
        // null group makes every lookup and scan throw NullPointerException.
        this.mandatoryObjects = builder.mandatoryObjects;
        this.optionalObjects = builder.optionalObjects;
        this.manufactorerObjects = builder.manufactorerObjects;
    }

    /**
     * Gets a top-level object (sub-index = 0).
     *
     * @param index16Bits Object index (0x0000 – 0xFFFF)
     * @return {@link BasicEdsObject} or {@code null} if not found
     */
    public BasicEdsObject getObject(Integer index16Bits) {
        return getObject(index16Bits, 0);
    }

    /**
     * Gets a {@link BasicEdsObject} by index and sub-index.
     * <p>
     * If the object is of type VAR, the sub-index must be 0 or null.
     * </p>
     *
     * @param index16Bits Object index (0x0000 – 0xFFFF)
     * @param subIndex8Bits Sub-index (0x00 – 0xFF)
     * @return {@link BasicEdsObject} found, or {@code null} if the object is not present
     * @throws IllegalArgumentException if sub-index is not supported for the object type
     */
    public BasicEdsObject getObject(Integer index16Bits, Integer subIndex8Bits) {
        // Locate the high-level (parent) EDS object in any of the groups
        EdsObject edsObject = findEdsObject(index16Bits);
        // Indices that are not present return null, while an invalid sub-index on a VAR object
        // throws instead.
        if (edsObject == null) return null;

        // If no sub-objects exist, it's a simple VAR type
        if (edsObject.getSubObjects().isEmpty()) {
            // A VAR object has no sub-objects, so only sub-index 0 or null reaches its single
            // value.
            if (subIndex8Bits != null && subIndex8Bits != 0) {
                throw new IllegalArgumentException("Invalid subIndex: " + subIndex8Bits);
            }
            return edsObject.getObject();
        }

        // Otherwise, expect a valid sub-index
        return edsObject.getSubObjects().get(subIndex8Bits);
    }

    /**
     * Returns a list of all {@link BasicEdsObject} entries marked as changed.
     * <p>
     * This searches across mandatory, optional, and manufacturer groups.
     * </p>
     *
     * @return list of modified objects (may be empty)
     */
    public List<BasicEdsObject> getModifiedObjects() {
        // Mandatory, optional and manufacturer groups are scanned in that fixed order, and the
        // result is an unmodifiable list.
        return Stream.of(mandatoryObjects, optionalObjects, manufactorerObjects)
                .flatMap(map -> map.values().stream())
                .flatMap(edsObject -> edsObject.getAllBasicEdsObjects().stream())
                .filter(BasicEdsObject::isChanged)
                .toList();
    }

    /**
     * Returns a list of all {@link BasicEdsObject} entries that can be mapped to PDOs.
     * <p>
     * This includes any object with {@code pdoMapping = true} in its EDS definition.
     * </p>
     *
     * @return list of mappable PDO objects
     */
    public List<BasicEdsObject> getMappingObjects() {
        return Stream.of(mandatoryObjects, optionalObjects, manufactorerObjects)
                .flatMap(map -> map.values().stream())
                .flatMap(edsObject -> edsObject.getAllBasicEdsObjects().stream())
                .filter(BasicEdsObject::isPdoMapping)
                .toList();
    }

    /**
     * Finds an {@link EdsObject} by its top-level index in all categories.
     *
     * @param index16Bits object index (0x0000 – 0xFFFF)
     * @return {@link EdsObject} or {@code null} if not found
     */
    public EdsObject findEdsObject(Integer index16Bits) {
        // When an index appears in more than one group, the first group wins: mandatory, then
        // optional, then manufacturer.
        return Stream.of(mandatoryObjects, optionalObjects, manufactorerObjects)
                .map(m -> m.get(index16Bits))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns an immutable view of the mandatory objects map.
     */
    public Map<Integer, EdsObject> getMandatoryObjects() {
        // These views stop callers from changing the maps, but changes made through the builder's
        // original map references still show through.
        return Collections.unmodifiableMap(mandatoryObjects);
    }

    /**
     * Returns an immutable view of the optional objects map.
     */
    public Map<Integer, EdsObject> getOptionalObjects() {
        return Collections.unmodifiableMap(optionalObjects);
    }

    /**
     * Returns an immutable view of the manufacturer-specific objects map.
     */
    public Map<Integer, EdsObject> getManufactorerObjects() {
        return Collections.unmodifiableMap(manufactorerObjects);
    }

    /**
     * Builder for {@link ObjectDictionary}.
     * <p>
     * Supports incremental assembly of mandatory, optional,
     * and manufacturer-specific objects before constructing the dictionary.
     * </p>
     */
    public static class Builder {

        private Map<Integer, EdsObject> mandatoryObjects;
        private Map<Integer, EdsObject> optionalObjects;
        private Map<Integer, EdsObject> manufactorerObjects;

        /**
         * Sets the mandatory objects map.
         *
         * @param mandatoryObjects map of index → {@link EdsObject}
         * @return builder instance
         */
        public Builder withMandatoryObjects(Map<Integer, EdsObject> mandatoryObjects) {
            this.mandatoryObjects = mandatoryObjects;
            return this;
        }

        /**
         * Sets the optional objects map.
         *
         * @param optionalObjects map of index → {@link EdsObject}
         * @return builder instance
         */
        public Builder withOptionalObjects(Map<Integer, EdsObject> optionalObjects) {
            this.optionalObjects = optionalObjects;
            return this;
        }

        /**
         * Sets the manufacturer-specific objects map.
         *
         * @param manufactorerObjects map of index → {@link EdsObject}
         * @return builder instance
         */
        public Builder withManufactorerObjects(Map<Integer, EdsObject> manufactorerObjects) {
            this.manufactorerObjects = manufactorerObjects;
            return this;
        }

        /**
         * Builds the {@link ObjectDictionary} instance with the current configuration.
         *
         * @return constructed {@link ObjectDictionary}
         */
        public ObjectDictionary build() {
            // Nothing is checked here, so every with... setter must be called before build.
            return new ObjectDictionary(this);
        }
    }
}
