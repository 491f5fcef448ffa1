/*
 * Works out which programs of a resource are active. It gathers relative paths from every
 * ProgramActivePathsProvider reachable from the resource folder's node. Then, on a background
 * thread, it checks each ProgramActiveProvider under the ladderdiagram folder against those paths,
 * sets that provider's status and returns a map from file to flag. setResource must be called
 * before use, and createResourceLookup copies the resource into a new instance.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.pelmevia.wps.xmltaskapi.ProgramActivePathsProvider;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class ResourceProgramActive implements ResourceLookup, ResourceProgramActiveProvider {

    private Resource resource;
    /**
     * The last submitted update, returned again while it is still running.
     */
    private Future<Map<FileObject, Boolean>> submit;

    public ResourceProgramActive() {
    }

    @Override
    public ResourceLookup createResourceLookup() {
        ResourceProgramActive lookup = new ResourceProgramActive();
        lookup.setResource(resource);
        return lookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    private ProgramActivePathsProvider[] getProgramActivePaths() {
        ProgramActivePathsProvider[] pathsProvider;
        try {
            DataObject sourceData = DataObject.find(resource.getResourceFolder());
            Collection<? extends ProgramActivePathsProvider> pathsCollection = Resource.lookupResourceAll(sourceData.getNodeDelegate(), ProgramActivePathsProvider.class);
            pathsProvider = pathsCollection.toArray(ProgramActivePathsProvider[]::new);
        } catch (DataObjectNotFoundException ex) {
            pathsProvider = new ProgramActivePathsProvider[0];
            Exceptions.printStackTrace(ex);
        }
        return pathsProvider;
    }

    private List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        for (ProgramActivePathsProvider programActive : getProgramActivePaths()) {
            paths.addAll(programActive.getProgramActivePaths());
        }
        return Collections.unmodifiableList(paths);
    }

    @Override
    public Future<Map<FileObject, Boolean>> updateStatus() {
        // A new single-thread executor is used for each update, and shutdown lets its thread end
        // once the task finishes. Calls made while a task runs get the same future.
        if (submit == null || submit.isDone()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            submit = executor.submit(() -> {
                Map<FileObject, Boolean> activeMap = new HashMap<>();
                // A missing ladderdiagram folder makes DataObject.find throw inside the task;
                // Future.get then reports it as an ExecutionException.
                DataObject sourceData = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram"));
                for (ProgramActiveProvider provider : Resource.lookupResourceAll(sourceData.getNodeDelegate(), ProgramActiveProvider.class)) {
                    // isActive gathers the path list again for each provider.
                    boolean active = isActive(provider.getProgramRelativePath());
                    provider.setActiveStatus(active);
                    activeMap.put(provider.getFileObject(), active);
                }
                return activeMap;
            });
            executor.shutdown();
        }
        return submit;
    }

    public boolean isActive(String relativePath) {
        // Exact match apart from case: Main/Prog.xml matches main/prog.xml, but a partial path
        // does not.
        return getPaths().stream().anyMatch(p -> p.equalsIgnoreCase(relativePath));
    }

}
