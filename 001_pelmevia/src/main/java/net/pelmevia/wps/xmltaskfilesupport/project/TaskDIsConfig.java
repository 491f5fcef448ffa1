/*
 * Moves the edge setting of each digital input between a resource's properties and a
 * DigitalInputsPanel. The TaskConfigProvider found in the resource's lookup maps input names such
 * as "DI1" to property keys. load reads each mapped value into the panel. store first marks the
 * task properties as edited, then writes the panel's edges back under the same keys. The getDI
 * methods return the stored text for one input without touching the panel.
 */
package net.pelmevia.wps.xmltaskfilesupport.project;

import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.DigitalInputsPanel;

public class TaskDIsConfig {

    /**
     * Created on the first getComponent call and reused, so load and store work on the same panel
     * instance.
     */
    private DigitalInputsPanel panel = null;
    private final Resource resource;

    public TaskDIsConfig(Resource resource) {
        this.resource = resource;
    }

    public DigitalInputsPanel getComponent() {
        if (this.panel == null) {
            this.panel = new DigitalInputsPanel();
        }
        return this.panel;
    }

    /**
     * Looked up in the resource's lookup on every call, so each getter and loop sees whatever
     * provider the lookup holds at that moment.
     */
    public TaskConfigProvider getConfigTaskController() {
        return resource.getLookup().lookup(TaskConfigProvider.class);
    }

    /**
     * Translates "DI1" to its property key through the config map and returns the stored text; DI2
     * to DI10 below do the same with their own names.
     */
    public String getDI1() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI1"));
    }

    public String getDI2() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI2"));
    }

    public String getDI3() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI3"));
    }

    public String getDI4() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI4"));
    }

    public String getDI5() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI5"));
    }

    public String getDI6() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI6"));
    }

    public String getDI7() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI7"));
    }

    public String getDI8() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI8"));
    }

    public String getDI9() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI9"));
    }

    public String getDI10() {
        return (String) resource.getProperties().get(getConfigTaskController().getMapDIOs().get("DI10"));
    }

    public void load() {
        ResourceProperties properties = resource.getProperties();
        // Inputs 9 and 10 are hidden for these device models
        if (properties.get("device.name").equals("PLC200")
                || properties.get("device.name").equals("PLC201")
                || properties.get("device.name").equals("RUW200-CETH")) {
            // Three listed device names get the panels for inputs 9 and 10 removed before any edge
            // is set.
            getComponent().deletePanels(new String[]{"9", "10"});
        }
        TaskConfigProvider configTaskController = getConfigTaskController();
        // Only inputs present in the config map are set; a map key outside DI1 to DI10 matches no
        // case and is skipped.
        for (Map.Entry<String, String> k : configTaskController.getMapDIOs().entrySet()) {
            String diVal = (String) properties.get(configTaskController.getMapDIOs().get(k.getKey()));
            // A missing value defaults to RISING; otherwise the text must be a DI_EDGE constant
            // name, the form in which store writes it.
            AbstractTaskController.DI_EDGE diEdge = diVal == null ? AbstractTaskController.DI_EDGE.RISING : AbstractTaskController.DI_EDGE.valueOf(diVal);
            switch (k.getKey()) {
                case "DI1" ->
                    getComponent().setDI1(diEdge);
                case "DI2" ->
                    getComponent().setDI2(diEdge);
                case "DI3" ->
                    getComponent().setDI3(diEdge);
                case "DI4" ->
                    getComponent().setDI4(diEdge);
                case "DI5" ->
                    getComponent().setDI5(diEdge);
                case "DI6" ->
                    getComponent().setDI6(diEdge);
                case "DI7" ->
                    getComponent().setDI7(diEdge);
                case "DI8" ->
                    getComponent().setDI8(diEdge);
                case "DI9" ->
                    getComponent().setDI9(diEdge);
                case "DI10" ->
                    getComponent().setDI10(diEdge);
            }
        }
    }

    public void store() {
        // Unlike load, the properties come from the resource lookup, and the TASK key is marked
        // EDIT before any edge is written.
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        TaskConfigProvider configTaskController = getConfigTaskController();
        // Each mapped input's edge is written by enum name, so load can turn it back into a
        // DI_EDGE with valueOf; inputs missing from the map are not written.
        for (Map.Entry<String, String> k : configTaskController.getMapDIOs().entrySet()) {
            switch (k.getKey()) {
                case "DI1" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI1"), getComponent().getDI1().name());
                case "DI2" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI2"), getComponent().getDI2().name());
                case "DI3" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI3"), getComponent().getDI3().name());
                case "DI4" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI4"), getComponent().getDI4().name());
                case "DI5" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI5"), getComponent().getDI5().name());
                case "DI6" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI6"), getComponent().getDI6().name());
                case "DI7" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI7"), getComponent().getDI7().name());
                case "DI8" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI8"), getComponent().getDI8().name());
                case "DI9" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI9"), getComponent().getDI9().name());
                case "DI10" ->
                    properties.put(getConfigTaskController().getMapDIOs().get("DI10"), getComponent().getDI10().name());
            }
        }

    }

}
