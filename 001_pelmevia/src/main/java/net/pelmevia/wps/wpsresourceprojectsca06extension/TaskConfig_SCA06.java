/*
 * Task configuration that inherits all behaviour from DefaultTaskConfig and adds a resource
 * reference, which createResourceLookup copies into a new instance.
 */
package net.pelmevia.wps.wpsresourceprojectsca06extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmltaskapi.controller.DefaultTaskConfig;

public class TaskConfig_SCA06 extends DefaultTaskConfig implements ResourceLookup {

    private Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {
        final TaskConfig_SCA06 instance = new TaskConfig_SCA06();
        instance.setResource(this.resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource){
        this.resource = resource;
    }
}
