package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

/**
 * Root node of the object dictionary tree; it holds exactly three areas, built once in the
 * constructor and never changed afterwards.
 */
public class CanOpenObjectDictionaryRoot {
    private final ObjectDictionary objectDictionary;
    private final List<CanOpenObjectDictionaryArea> areas = new ArrayList<>();
    
    /**
     * Creates a root element for the canopen object dictionary
     * widget and fills the object dictionary areas.
     * @param objectDictionary the object dictionary to be displayed
     */
    public CanOpenObjectDictionaryRoot(ObjectDictionary objectDictionary) {
        this.objectDictionary = objectDictionary;
        
        // Areas must be created before fillArea runs, because fillArea looks them up by name and
        // throws if the name is absent.
        areas.add(new CanOpenObjectDictionaryArea("Communication Profile Area"));
        areas.add(new CanOpenObjectDictionaryArea("Manufacturer Profile Area"));
        areas.add(new CanOpenObjectDictionaryArea("Standard Profile Area"));
        
        // Index ranges are inclusive, so each loop probes every index, e.g. 0x1000 to 0x1FFF is
        // 4096 lookups. Objects are added in ascending index order.
        fillArea("Communication Profile Area", 0x1000, 0x1FFF);
        // Indexes below 0x1000 and above 0x9FFF are never probed, so objects there do not appear
        // in any area.
        fillArea("Manufacturer Profile Area", 0x2000, 0x5FFF);
        fillArea("Standard Profile Area", 0x6000, 0x9FFF);
    }
    
    /**
     * The name must match one passed to an area constructor exactly; a misspelt name makes getArea
     * throw NoSuchElementException.
     */
    private void fillArea(String areaName, int startIndex, int endIndex) {
        CanOpenObjectDictionaryArea area = getArea(areaName);
        for (int i = startIndex; i <= endIndex; i++) {
            EdsObject edsObj = objectDictionary.findEdsObject(i);
            // A null result means there is no object at that index; the index is skipped, not
            // stored as an empty entry.
            if (edsObj != null) {
                area.addEdsObject(edsObj);
            }
        }
    }
    
    /**
     * Gets the number of areas present in the object dictionary
     * @return the number of areas
     */
    public int getAreaCount() {
        return areas.size();
    }
    
    /**
     * Gets a object dictionary area object by index
     * @param index the index of the area
     * @return the area object
     */
    public CanOpenObjectDictionaryArea getArea(int index) {
        return areas.get(index);
    }
    
    /**
     * Gets an area table by it's name.
     * @param areaName The name of the area.
     * @return the area matching the name; throws if not found
     */
    public CanOpenObjectDictionaryArea getArea(String areaName) {
        // A linear search that returns the first match. Duplicate names would hide later areas.
        return areas.stream().filter(a -> a.getName().equals(areaName)).findFirst().orElseThrow();
    }

    /**
     * Gets the index of a area within the root item.
     * @param area The area.
     * @return The index of the area, -1 if invalid.
     */
    public int indexOfArea(CanOpenObjectDictionaryArea area) {
        return areas.indexOf(area);
    }

    /**
     * Represents a canopen object dictionary area holding
     * the corresponding EDS objects.
     */
    public static class CanOpenObjectDictionaryArea {
        private final String name;
        private final List<EdsObject> objects = new ArrayList();
        
        /**
         * Creates an object dictionary area with a name.
         * @param name The name of the area
         */
        public CanOpenObjectDictionaryArea(String name) {
            this.name = name;
        }
        
        /**
         * Get the name of the object dictionary area.
         * @return the area name
         */
        public String getName() {
            return name;
        }
        
        /**
         * Gets an EDS object by it's index.
         * @param index the index of the object within the area
         * @return the EDS object
         */
        public EdsObject getEdsObject(int index) {
            return objects.get(index);
        }
        
        /**
         * Gets the number of EDS objects added to the area.
         * @return the number of EDS objects
         */
        public int getEdsObjectCount() {
            return objects.size();
        }

        /**
         * Gets the index of an EDS object inside the area.
         * @param object The EDS object.
         * @return The index of the object, -1 if invalid.
         */
        public int indexOfEdsObject(EdsObject object) {
            return objects.indexOf(object);
        }
        
        /**
         * Adds the EDS object to be displayed in the area.
         * @param object The EDS object to display.
         */
        public void addEdsObject(EdsObject object) {
            objects.add(object);
        }

        @Override
        public String toString() {
            return name + " (" + objects.size() + " objects)";
        }
    }
}
