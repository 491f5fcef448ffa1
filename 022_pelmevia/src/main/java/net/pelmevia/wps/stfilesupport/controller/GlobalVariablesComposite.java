package net.pelmevia.wps.stfilesupport.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stfilesupport.utils.StGlobalsUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

/**
 * Composite container for GlobalVariablesController instances.
 * - Watches a folder for .stv files and keeps up-to-date.
 * - Provides retrieval/search/replace operations by name, by group or by enum.
 * - Supports change notification via ChangeListeners.
 */
public class GlobalVariablesComposite implements ResourceLookup, GlobalVariablesProvider {

    protected static final String EXT = ".stv";

    protected static final String DEFAULT_FILE = "Globals";
    protected static final String SYSTEM_FILE = "System";
    protected static final String IOS_FILE = "IOs";
    protected static final String PARAMETERS_FILE = "Parameters";
    protected static final String INTERNAL_FILE = "internal";
    private static final String BACKUP_DIR = ".backup";

    private static final RequestProcessor RP = new RequestProcessor(GlobalVariablesComposite.class);
    private final ReentrantLock recycleLock = new ReentrantLock();

    private Resource resource;
    private FileChangeAdapter watcher;
    private Map<GlobalVariablesController, String> controllers = Collections.emptyMap();
    private Map<GlobalVariablesController, String> ctrlRelativePaths = Collections.emptyMap();
    private RequestProcessor.Task recycleTask;

    private ChangeSupport changeSupport; // lazy
    private final ChangeListener childChangeListener = e -> {
        // changeSupport is created lazily by addChangeListener, so child changes are dropped until
        // someone registers a listener.
        if (changeSupport != null) {
            changeSupport.fireChange();
        }
    };

    /**
     * Creates a new resource lookup.
     *
     * @return new lookup
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The copy gets its own watcher, controllers and listeners for the same resource, so both
        // instances react to the same "globals" folder.
        GlobalVariablesComposite copy = new GlobalVariablesComposite();
        copy.setResource(resource);
        return copy;
    }

    /**
     * Sets the resource.
     *
     * @param resource resource
     */
    @Override
    public void setResource(Resource resource) {
        // The listener is detached from the old "globals" folder before the resource changes, so
        // events from the previous resource stop rebuilding this instance.
        if (this.watcher != null && this.resource != null) {
            FileObject oldRoot = this.resource.getResourceFolder().getFileObject("globals");
            if (oldRoot != null) {
                oldRoot.removeRecursiveListener(this.watcher);
            }
        }

        this.resource = resource;
        // Controllers are rebuilt before the folder is created. If "globals" does not exist yet,
        // the map is empty until the first creation event fires.
        rebuildControllers();

        FileObject globalsRoot = null;
        try {
            globalsRoot = FileUtil.createFolder(resource.getResourceFolder(), "globals");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        // When the folder cannot be created, there is no watcher and no recycle. Queries still
        // work against the controllers that were found, if any.
        if (globalsRoot == null) {
            return;
        }

        final FileObject finalRoot = globalsRoot;
        this.watcher = new FileChangeAdapter() {
            // Walks up the parents so that events from the backup folder, or anything inside it,
            // do not trigger another recycle. Moving views into backup would otherwise schedule
            // the migration again on every move.
            private boolean isBackupEvent(FileEvent fe) {
                FileObject f = fe.getFile();
                while (f != null) {
                    if (BACKUP_DIR.equals(f.getNameExt())) {
                        return true;
                    }
                    f = f.getParent();
                }
                return false;
            }

            @Override
            public void fileDataCreated(FileEvent fe) {
                rebuildControllers();
                if (!isBackupEvent(fe)) {
                    scheduleRecycle(finalRoot);
                }
            }

            @Override
            public void fileDeleted(FileEvent fe) {
                rebuildControllers();
            }

            @Override
            public void fileRenamed(FileRenameEvent fe) {
                rebuildControllers();
                if (!isBackupEvent(fe)) {
                    scheduleRecycle(finalRoot);
                }
            }

            @Override
            public void fileFolderCreated(FileEvent fe) {
                rebuildControllers();
                if (!isBackupEvent(fe)) {
                    scheduleRecycle(finalRoot);
                }
            }
        };

        globalsRoot.addRecursiveListener(this.watcher);
        // The first recycle runs even if no file event ever arrives, so views that already exist
        // are migrated as soon as the resource is set.
        scheduleRecycle(finalRoot);
    }

    /**
     * Lists all file objects.
     *
     * @param folder the folder to query
     * @return list of file objects
     */
    public List<FileObject> listAllFiles(FileObject folder) {
        List<FileObject> out = new ArrayList<>();
        for (FileObject child : folder.getChildren()) {
            if (child.isFolder()) {
                out.addAll(listAllFiles(child));
            } else {
                out.add(child);
            }
        }
        return out;
    }

    /**
     * Finds all relative path names
     *
     * @param folder the folder to query
     * @return list of relative path names
     */
    public List<String> listAllRelativePaths(FileObject folder) {
        List<String> out = new ArrayList<>();
        for (FileObject child : folder.getChildren()) {
            if (child.isFolder()) {
                // Each path from a subfolder gets its folder name as a prefix, so
                // "sub/inner/A.stv" is built from the bottom up.
                out.addAll(listAllRelativePaths(child).stream().map(path -> child.getNameExt() + "/" + path).toList());
            } else {
                out.add(child.getNameExt());
            }
        }
        return out;
    }

    /**
     * Gets the resource device
     *
     * @return the resource device
     */
    public ResourceDevice getResourceDevice() {
        return resource.getLookup().lookup(ResourceDevice.class);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects that ever existed.
     *
     * @return list of all existent VARIABLE objects
     */
    public List<VARIABLE> getAllVariables() {
        List<VARIABLE> list = new ArrayList<>();

        // Internal controllers are skipped by the first three calls and picked up only by the
        // last, so each variable appears once per group it is listed under.
        list.addAll(this.getVARIABLE(true));
        list.addAll(this.getInitialvalueVARIABLE());
        list.addAll(this.getParameterVARIABLE());
        list.addAll(this.getInternalVARIABLE());

        return Collections.unmodifiableList(list);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects for the given EnumGroup.
     *
     * @param groups EnumGroup to filter
     * @return list of VARIABLE objects with the given EnumGroup
     */
    public List<VARIABLE> getVariablesByGroup(EnumGroup... groups) {
        if (groups == null || groups.length == 0) {
            return Collections.emptyList();
        }

        // mutable set of requested groups
        Set<EnumGroup> set = EnumSet.noneOf(EnumGroup.class);
        Collections.addAll(set, groups);

        // Collect results (preserve ordering by controllers)
        List<VARIABLE> result = controllers.keySet().stream()
            .filter(ctrl -> !INTERNAL_FILE.equals(ctrl.getFileName()))
            .flatMap(ctrl -> set.stream()
                .map(ctrl::getVariablesList)
                .filter(list -> list != null)
                .flatMap(Collection::stream)
            )
            .collect(Collectors.toList());

        return Collections.unmodifiableList(result);
    }

    public List<VARIABLE> getVARIABLE() {
        return getVARIABLE(false);
    }

    /**
     * Gets the VARIABLE objects of the global, retain, IO, network and constant groups from all controllers.
     *
     * @param filterInternals whether the Internal GlobalVariables file is skipped
     * @return list of all existent VARIABLE objects
     */
    @Override
    public List<VARIABLE> getVARIABLE(boolean filterInternals) {
        Set<EnumGroup> groups = EnumSet.of(
            EnumGroup.GLOBAL,
            EnumGroup.GLOBAL_RETAIN,
            EnumGroup.GLOBAL_IO,
            EnumGroup.GLOBAL_NETWORK,
            EnumGroup.CONSTANT
        );

        List<VARIABLE> list = controllers.keySet().stream()
            .filter(ctrl -> !filterInternals || !INTERNAL_FILE.equals(ctrl.getFileName()))
            .flatMap(ctrl -> groups.stream()
                .map(ctrl::getVariablesList)
                .filter(groupVariables -> groupVariables != null)
                .flatMap(Collection::stream)
            )
            .collect(Collectors.toList());

        return Collections.unmodifiableList(list);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects for Internal GlobalVariables file.
     *
     * @return list of all existent VARIABLE objects
     */
    @Override
    public List<VARIABLE> getInternalVARIABLE() {
        Set<EnumGroup> groups = EnumSet.of(EnumGroup.GLOBAL, EnumGroup.GLOBAL_LITERAL);

        List<VARIABLE> list = controllers.keySet().stream()
            .filter(ctrl -> INTERNAL_FILE.equals(ctrl.getFileName()))
            .flatMap(ctrl -> groups.stream()
                .map(ctrl::getVariablesList)
                .filter(groupVariables -> groupVariables != null && !groupVariables.isEmpty())
                .flatMap(Collection::stream)
            )
            .collect(Collectors.toList());

        return Collections.unmodifiableList(list);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects for Initialvalue GlobalVariables file.
     *
     * @return list of all existent VARIABLE objects
     */
    @Override
    public List<VARIABLE> getInitialvalueVARIABLE() {
        return getVariablesByGroup(EnumGroup.GLOBAL_SYSTEM);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects for Parameters GlobalVariables file.
     *
     * @return list of all existent VARIABLE objects
     */
    @Override
    public List<VARIABLE> getParameterVARIABLE() {
        return getVariablesByGroup(EnumGroup.GLOBAL_PARAMETER);
    }

    /**
     * Gets all the GlobalVariablesController VARIABLE objects for Parameters GlobalVariables file.
     *
     * @return list of all existent VARIABLE objects
     */
    public List<VARIABLE> getAllParameterVARIABLE() {
        List<VARIABLE> list = controllers.keySet().stream()
            .filter(ctrl -> PARAMETERS_FILE.equals(ctrl.getFileName()))
            .flatMap(ctrl -> ctrl.getAllParameterVARIABLE().stream())
            .collect(Collectors.toList());

        return Collections.unmodifiableList(list);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects for IO GlobalVariables file.
     *
     * @return list of all existent VARIABLE objects.
     */
    public List<VARIABLE> getIOVARIABLE() {
        return getVariablesByGroup(EnumGroup.GLOBAL_IO);
    }

    /**
     * Gets all the GlobalVariablesControllers VARIABLE objects for Network GlobalVariables file.
     *
     * @return list of all existent VARIABLE objects.
     */
    public List<VARIABLE> getNETWORKVARIABLE() {
        return getVariablesByGroup(EnumGroup.GLOBAL_NETWORK);
    }

    /**
     * Gets the first VARIABLE object found for the given string name.
     *
     * @param searchBy the tag used as a 'key' to find the variable
     * @param group  ( Optional) the group to search by. NULL to accept any group.
     * @return the variable found.
     */
    public VARIABLE getVariableBySearch(String searchBy, EnumGroup group) {
        if (searchBy == null || searchBy.isBlank()) {
            return null;
        }

        // Controllers are searched in the order their files were found, and the first file that
        // contains the name wins.
        return controllers.keySet()
            .stream()
            .map(ctrl -> group != null ? ctrl.getSearch(group) : ctrl.getSearch())
            .map(search -> search.byName(searchBy))
            .filter(Objects::nonNull)
            .findFirst()
            .orElse(null);
    }

    /**
     * Gets the first VARIABLE object found for the given string name in the given groups.
     *
     * @param searchBy the tag used as a 'key' to find the variable
     * @param group    the first group in a list of non-null groups to search by. You MUST provide at least one group.
     * @param groups   (Optional) the additional enum groups to search variables
     * @return the VARIABLE found or null if not.
     */
    public VARIABLE getVariableBySearch(String searchBy, EnumGroup group, EnumGroup... groups) {
        // Null groups are skipped. If every group is null, the result is null rather than a search
        // across all groups.
        return Stream
            .concat(Stream.of(group), Arrays.stream(groups))
            .filter(Objects::nonNull)
            .map(g -> getVariableBySearch(searchBy, g))
            .filter(Objects::nonNull)
            .findFirst()
            .orElse(null);
    }

    public List<VARIABLE> getVariablesByDatatype(boolean recursive, String... datatypes) {
        List<VARIABLE> list = new ArrayList<>();

        // A variable listed under several of these queries, for example GLOBAL_SYSTEM in a
        // non-internal file, can be added to the result more than once when it matches directly.
        List<VARIABLE> vars = new ArrayList<>();
        vars.addAll(this.getVARIABLE(true));
        vars.addAll(this.getInitialvalueVARIABLE());
        vars.addAll(this.getParameterVARIABLE());
        vars.addAll(this.getInternalVARIABLE());

        LadderIecStructProvider iecStructProvider = this.resource.getLookup().lookup(LadderIecStructProvider.class);

        for (VARIABLE variable : vars) {
            for (String datatype : datatypes) {
                if (datatype.equals(variable.getDatatype())) {
                    list.add(variable);
                } else if (recursive && ((variable.isSetVarStruct() && variable.isVarStruct()) || (variable.isSetVarInstance() && variable.isVarInstance()))) {
                    IecStruct struct = iecStructProvider.getInstanceIecStruct(variable.getDatatype());
                    if (struct != null) {
                        List<String> argList = VariableUtils.getIECArgList(struct);

                        for (String argumentName : argList) {
                            // The contains check stops the same variable from being added again
                            // for another member or another requested datatype. It uses
                            // VARIABLE.equals, and it also covers direct matches added earlier.
                            if (!list.contains(variable)) {
                                String memberDatatype = struct.getMemberDataType(argumentName);

                                if (memberDatatype.equals(datatype)) {
                                    list.add(variable);
                                }
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Gets all the EnumGroups used by the GlobalVariablesController ever created.
     *
     * @return List of all EnumGroup used by all GlobalVariablesControllers.
     */
    public List<EnumGroup> getAllEnumGroups() {
        List<EnumGroup> list = controllers.keySet()
            .stream()
            .flatMap(ctrl -> ctrl.getEnumGroups().stream())
            .distinct()
            .collect(Collectors.toList());

        return Collections.unmodifiableList(list);
    }

    /**
     * Gets all the editable EnumGroups used by the GlobalVariablesController ever created.
     *
     * @return List of all editable EnumGroups used by all GlobalVariablesControllers.
     */
    public List<EnumGroup> getEditableEnumGroups() {
        return getAllEnumGroups().stream()
            .filter(EnumGroup::isEditable)
            .collect(Collectors.toList());
    }

    /**
     * Finds the file that holds the given variable.
     *
     * @param variableName full variable name
     * @return the file name with extension, or an empty string if not found
     */
    @Override
    public String findVariableFile(String variableName) {
        // getBaseName returns null for a null name, so the equals call in the filter below would
        // throw NullPointerException as soon as any controller is scanned.
        String baseVarName = getBaseName(variableName);

        return controllers.keySet().stream()
            .filter(ctrl -> {
                // When the variable map has not been built yet, getVARIABLE is called first to
                // fill it before the map is read.
                if (ctrl.getVariablesMap() == null) {
                    ctrl.getVARIABLE();
                }

                return ctrl.getVariablesMap().values().stream()
                    .flatMap(Collection::stream)
                    .anyMatch(variable -> baseVarName.equals(variable.getTag()));
            })
            .map(ctrl -> ctrl.getFileName() + EXT)
            .findFirst()
            .orElse("");
    }

    /**
     * Finds the path, relative to the globals folder, of the file that holds the given variable.
     *
     * @param variableName full variable name
     * @return the relative path, or an empty string if not found
     */
    @Override
    public String findVariableRelativePath(String variableName) {
        String baseVarName = getBaseName(variableName);

        return ctrlRelativePaths.keySet().stream()
            .filter(ctrl -> {
                if (ctrl.getVariablesMap() == null) {
                    ctrl.getVARIABLE();
                }

                return ctrl.getVariablesMap().values().stream()
                    .flatMap(Collection::stream)
                    .anyMatch(variable -> baseVarName.equals(variable.getTag()));
            })
            .map(ctrl -> ctrlRelativePaths.get(ctrl).replace("." + EXT, ""))
            .findFirst()
            .orElse("");
    }

    public String findUserVariableRelativePath(String variableName) {
        String baseVarName = getBaseName(variableName);

        return ctrlRelativePaths.keySet().stream()
            .filter(ctrl -> {
                String name = ctrl.getFileName();
                // The System and Parameters files are excluded here, comparing names without
                // regard to case, so only files that users edit are matched.
                return !name.equalsIgnoreCase(SYSTEM_FILE) && !name.equalsIgnoreCase(PARAMETERS_FILE);
            })
            .filter(ctrl -> {
                if (ctrl.getVariablesMap() == null) {
                    ctrl.getVARIABLE();
                }

                return ctrl.getVariablesMap().values().stream()
                    .flatMap(Collection::stream)
                    .anyMatch(variable -> baseVarName.equals(variable.getTag()));
            })
            .map(ctrl -> ctrlRelativePaths.get(ctrl).replace("." + EXT, ""))
            .findFirst()
            .orElse("");
    }

    /**
     * Replaces all variables of the global variable controller matching the fileName.
     *
     * @param fileName  file to search for
     * @param variables variables that replace the controller's content
     */
    public void replaceAllVariablesByFile(String fileName, List<VARIABLE> variables) {
        // An empty list is ignored rather than clearing the file, so this method can never empty a
        // controller.
        if (fileName == null || fileName.isBlank() || variables == null || variables.isEmpty()) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> fileName.equalsIgnoreCase(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.replaceAllVariable(variables));
    }

    /**
     * Append variables to the global variable controller matching the Internal fileName.
     *
     * @param variables variable to be appended to the controller
     */
    @Override
    public void addAllVariablesToInternal(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> INTERNAL_FILE.equalsIgnoreCase(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.addVariableAll(variables));
    }

    /**
     * Append variables to the global variable controller matching the Globals fileName.
     *
     * @param variables variable to be appended to the controller
     */
    public void addAllVariablesToDefault(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> DEFAULT_FILE.equalsIgnoreCase(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.addVariableAll(variables));
    }

    /**
     * Append variable to the global variable controller matching the IOs fileName.
     *
     * @param variables variable to be appended to the controller
     */
    public void addAllVariablesToIOs(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> IOS_FILE.equalsIgnoreCase(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.addVariableAll(variables));
    }

    /**
     * Appends the variable, if not already present, to the global variable controller matching the Internal fileName.
     *
     * @param variable variable to be appended to the controller
     */
    public void addVariableToInternal(VARIABLE variable) {
        if (variable == null) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> INTERNAL_FILE.equals(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.addVariableIfNotExists(variable));
    }

    /**
     * Appends the variable, if not already present, to the global variable controller matching the Default fileName.
     *
     * @param variable variable to be appended to the controller
     */
    public void addVariableToDefault(VARIABLE variable) {
        if (variable == null) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> DEFAULT_FILE.equals(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.addVariableIfNotExists(variable));
    }

    /**
     * Appends the variable, if not already present, to the global variable controller matching the IOs fileName.
     *
     * @param variable variable to be appended to the controller
     */
    public void addVariableToIOs(VARIABLE variable) {
        if (variable == null) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> IOS_FILE.equals(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.addVariableIfNotExists(variable));
    }

    /**
     * Remove list of variables to the global variable controller matching the Internal fileName.
     *
     * @param variables variables to be removed from the controller
     */
    public void removeVariablesFromInternal(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return;
        }

        controllers.keySet().stream()
            .filter(ctrl -> INTERNAL_FILE.equals(ctrl.getFileName()))
            .findFirst()
            .ifPresent(ctrl -> ctrl.removeVariableAll(variables));
    }

    /**
     * Remove variables fromm the controller that holds each variable contained in the list.
     *
     * @param variables the controller that holds all this variables will have this variables removed
     */
    public void removeAllVariables(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return;
        }

        variables.stream()
            // groupingBy rejects null keys, so variables without a controller are skipped first
            .filter(variable -> getControllerByVariable(variable.getTag()) != null)
            .collect(Collectors.groupingBy(
                variable -> (GlobalVariablesController) getControllerByVariable(variable.getTag()),
                Collectors.toList())
            )
            .entrySet()
            .stream()
            .forEach(entry ->
                entry.getKey().removeVariableAll(entry.getValue())
            );
    }

    /**
     * Gets the controller of the default Globals file.
     *
     * @return the controller, or null if not found
     */
    public VariableListProvider getDefaultGlobalsController() {
        return findControllerByName(DEFAULT_FILE);
    }

    /**
     * Gets the controller of the internal file.
     *
     * @return the controller, or null if not found
     */
    public VariableListProvider getInternalGlobalsController() {
        return findControllerByName(INTERNAL_FILE);
    }

    /**
     * Gets the GlobalVariablesController that holds this variable
     *
     * @param variableName variable name
     * @return the GlobalVariablesController that holds this variable or null if not found
     */
    public VariableListProvider getControllerByVariable(String variableName) {
        String fileName = findVariableFile(variableName);
        // String.replace removes every occurrence of ".stv", not only a trailing one. When the
        // variable is not found, findVariableFile returns "", and this looks up a controller with
        // an empty name.
        return findControllerByName(fileName.replace(EXT, ""));
    }

    public void addChangeListener(ChangeListener listener) {
        getChangeSupport().addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        getChangeSupport().removeChangeListener(listener);
    }

    private ChangeSupport getChangeSupport() {
        if (changeSupport == null) {
            changeSupport = new ChangeSupport(this);
        }
        return changeSupport;
    }

    public static String getBaseName(String name) {
        if (name == null) {
            return null;
        }

        // Cuts the name at the first '[' or '.', whichever comes first. For example,
        // "motor[2].speed" gives "motor", "cfg.value[1]" gives "cfg", and "speed" is returned
        // unchanged.
        int bracketIdx = name.indexOf('[');
        int dotIdx = name.indexOf('.');
        int minIdx = -1;
        if (bracketIdx >= 0) {
            minIdx = bracketIdx;
        }
        if (dotIdx >= 0) {
            if (minIdx == -1 || dotIdx < minIdx) {
                minIdx = dotIdx;
            }
        }
        return minIdx == -1 ? name : name.substring(0, minIdx);
    }

    /**
     * Cancelling the pending task collapses a burst of file events into one recycle. A task that
     * has already started is not stopped; the recycleLock handles overlap in that case.
     */
    private void scheduleRecycle(FileObject root) {
        if (recycleTask != null) {
            recycleTask.cancel();
        }

        // The recycle runs off the calling thread. Errors are only logged so that a failed
        // migration does not end the request processor task.
        recycleTask = RP.post(() -> {
            try {
                // The legacy properties view must be copied into the globals folder first, as
                // "Visual.xtg", so that recycleViewFile in the same pass picks it up as an
                // ordinary view.
                migrateLegacyGlobalVariables(root);
                recycleViewFile(root);
            } catch (Throwable ex) {
                Exceptions.printStackTrace(ex);
            }
        }, 0);
    }

    /**
     * Build the internal controllers map from file objects found under "globals".
     */
    private void rebuildControllers() {
        // remove change listeners from old controllers
        controllers.keySet().forEach(ctrl -> ctrl.removeChangeListener(childChangeListener));

        Map<GlobalVariablesController, String> map = new LinkedHashMap<>();
        Map<GlobalVariablesController, String> mapRelative = new LinkedHashMap<>();

        FileObject root = resource.getResourceFolder().getFileObject("globals");
        if (root != null) {
            for (FileObject fileObject : listAllFiles(root)) {
                // Only ".stv" files are turned into controllers. ".xtg" views and the backup
                // folder contents are ignored here, although listAllFiles still recurses into
                // every folder.
                if (!"stv".equalsIgnoreCase(fileObject.getExt())) {
                    continue;
                }

                try {
                    DataObject dataObject = DataObject.find(fileObject);
                    GlobalVariablesController controller = dataObject.getNodeDelegate()
                        .getLookup()
                        .lookup(GlobalVariablesController.class);

                    if (controller != null) {
                        map.put(controller, fileObject.getNameExt());

                        // The greedy ".*globals/" strips up to the last "globals/" in the path, so
                        // "proj/globals/sub/A.stv" becomes "sub/A.stv"; a subfolder also named
                        // "globals" would be stripped as well.
                        String relativePath = fileObject.getPath().replaceFirst(".*globals/","");
                        mapRelative.put(controller, relativePath);
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        // The maps are replaced as whole objects rather than changed in place, so a stream already
        // running over the old map keeps a consistent view.
        this.controllers = map;
        this.ctrlRelativePaths = mapRelative;

        // attach listeners to new controllers
        controllers.keySet().forEach(ctrl -> ctrl.addChangeListener(childChangeListener));
    }

    /**
     * Finds the controller whose file name, without extension, matches the given name.
     *
     * @param fileName file to search for
     * @return the controller, or null if not found
     */
    private VariableListProvider findControllerByName(String fileName) {
        // The match ignores case and uses the file name without its folder. When files in
        // different subfolders share a name, the first one found is returned.
        return controllers.entrySet().stream()
            .filter(entry -> fileName.equalsIgnoreCase(entry.getValue().replace(EXT, "")))
            .map(Map.Entry::getKey)
            .map(ctrl -> (VariableListProvider) ctrl)
            .findFirst()
            .orElse(null);
    }

    private void recycleViewFile(FileObject root) {
        // If a recycle pass is already running on the request processor thread, this pass returns
        // at once instead of waiting. The legacy views it saw will be handled by that running pass
        // or by the next scheduled one.
        if (!recycleLock.tryLock()) {
            return;
        }

        try {
            // This check returns before begin(), so when there are no views, finish() and
            // cleanupLegacyVariables are not reached. The legacy properties file is then only
            // removed by a pass that finds at least one view. A resource with no default globals
            // file has nowhere to move a view's variables to, so its views (the Visual.xtg that
            // Resource keeps as its tag table) are left in place rather than emptied away.
            if (!hasLegacyViewFiles(root) || getDefaultGlobalsController() == null) {
                return;
            }

            GlobalVariablesConversionMonitor.begin();
            try {
                // Build full set of existing variable tags for dedup while processing all views
                Set<String> existingVars = getAllVariables().stream()
                    .map(VARIABLE::getTag)
                    .filter(Objects::nonNull)
                    .map(this::baseTag)
                    .collect(Collectors.toCollection(HashSet::new));

                List<VARIABLE> toInternal = new ArrayList<>();
                List<VARIABLE> toIO = new ArrayList<>();
                List<VARIABLE> toDefault = new ArrayList<>();

                // Iterate over all existing legacy view files in the globals folder.
                for (FileObject fileObject : root.getChildren()) {
                    // skip non-view files or files that disappeared concurrently
                    if (!"xtg".equalsIgnoreCase(fileObject.getExt()) || !fileObject.isValid()) {
                        continue;
                    }

                    try {
                        DataObject dataObject = DataObject.find(fileObject);
                        List<VARIABLE> vars = StGlobalsUtils.getViewFileVariables(dataObject);
                        // A view with no readable variables is still moved away. Otherwise every
                        // recycle would find it again, and hasLegacyViewFiles would stay true.
                        if (vars == null || vars.isEmpty()) {
                            // Empty or unreadable view file: move to backup to avoid repeated processing.
                            if (fileObject.isValid()) {
                                moveToBackup(fileObject);
                            }
                            continue;
                        }

                        for (VARIABLE variable : vars) {
                            if (variable == null) {
                                continue;
                            }

                            String tag = variable.getTag();
                            String group = variable.getGroup();
                            if (tag == null || tag.isBlank()) {
                                continue;
                            }

                            String base = baseTag(tag);
                            boolean isInternalTag = tag.startsWith("$");
                            boolean isIOGroup = "GLOBAL_IO".equals(group);

                            if (isInternalTag) {
                                // Set.add returns false when the base tag is already known, so a
                                // "$" variable whose name, without its "$", matches an existing
                                // variable or one seen earlier in this run is dropped. It is not
                                // sent to Default or IOs either.
                                if (existingVars.add(base)) {
                                    // The rename happens after the base "DUMMY" has been recorded
                                    // in existingVars, so a later "$DUMMY" in another view is
                                    // still treated as a duplicate and skipped.
                                    if (base.equalsIgnoreCase("DUMMY")) {
                                        variable.setTag("WPSDUMMY");
                                    }
                                    toInternal.add(variable);
                                }
                                // Because of this continue, a "$" tag never reaches the group
                                // rules below, even when its group is GLOBAL_IO.
                                continue; // do not send $tags to IOs or Default
                            }

                            // Non-$ tagged variables follow group rules
                            if (isIOGroup) {
                                toIO.add(variable);
                            } else {
                                if (existingVars.add(base)) {
                                    toDefault.add(variable);
                                }
                            }
                        }

                        // After processing this view, move it to backup to avoid re-processing.
                        // Only move if the file still exists.
                        if (fileObject.isValid()) {
                            moveToBackup(fileObject);
                        }
                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }

                // All views are collected first and written once per target file at the end, so
                // each target controller gets a single bulk update per pass.
                if (!toInternal.isEmpty()) {
                    addAllVariablesToInternal(toInternal);
                }

                if (!toDefault.isEmpty()) {
                    addAllVariablesToDefault(toDefault);
                }

                if (!toIO.isEmpty()) {
                    addAllVariablesToIOs(toIO);
                }
            } finally {
                // Always attempt to remove the legacy properties view (Global Variables.xtg)
                cleanupLegacyVariables();
                GlobalVariablesConversionMonitor.finish();
            }
        } finally {
            recycleLock.unlock();
        }
    }

    private boolean hasLegacyViewFiles(FileObject root) {
        if (root == null) {
            return false;
        }

        for (FileObject fileObject : root.getChildren()) {
            if ("xtg".equalsIgnoreCase(fileObject.getExt()) && fileObject.isValid()) {
                return true;
            }
        }
        return false;
    }

    private String baseTag(String tag) {
        return tag != null && tag.startsWith("$") ? tag.substring(1) : tag;
    }

    private void moveToBackup(FileObject fileObject) {
        FileLock lock = null;
        try {
            // parent is the globals folder
            FileObject parent = fileObject.getParent();
            if (parent == null) {
                return; // nothing to do
            }

            // Create backup folder lazily only when needed.
            FileObject backup = parent.getFileObject(BACKUP_DIR);
            // The backup folder is created beside the file being moved, which is the globals
            // folder for the views handled here.
            if (backup == null) {
                backup = parent.createFolder(BACKUP_DIR);
            }

            // If a file with the same name already exists in backup, delete the source
            // file instead of attempting to overwrite.
            FileObject existing = backup.getFileObject(fileObject.getName(), fileObject.getExt());
            // When a backup with the same name already exists, the source is deleted instead, so
            // the earlier backup is kept and the newer view's content exists only in the variables
            // migrated from it.
            if (existing != null) {
                // acquire lock and delete source
                lock = fileObject.lock();
                fileObject.delete(lock);
                return;
            }

            // Otherwise, move the file into backup
            lock = fileObject.lock();
            fileObject.move(lock, backup, fileObject.getName(), fileObject.getExt());
        } catch (IOException e) {
            Exceptions.printStackTrace(e);
        } finally {
            // The lock is always released, including after a failed delete or move. A failure is
            // only logged, so that view is processed again on the next pass.
            if (lock != null) {
                lock.releaseLock();
            }
        }
    }

    private void migrateLegacyGlobalVariables(FileObject globalsFolder) {
        try {
            if (resource == null) {
                return;
            }
            FileObject resourcePropertiesFolder = resource.getResourcePropertiesFolder();
            if (resourcePropertiesFolder == null) {
                return;
            }
            FileObject legacy = resourcePropertiesFolder.getFileObject("Global Variables.xtg");
            if (legacy == null || !legacy.isValid()) {
                return;
            }

            // Do not overwrite existing Visual
            FileObject visual = globalsFolder.getFileObject("Visual.xtg");
            if (visual == null || !visual.isValid()) {
                visual = FileUtil.copyFile(legacy, globalsFolder, "Visual");
            }

            if (visual != null && visual.isValid()) {
                // The refresh makes the copied file visible to the file system events and to the
                // root.getChildren() call that recycleViewFile makes next.
                globalsFolder.refresh();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void cleanupLegacyVariables() {
        try {
            if (resource == null) {
                return;
            }
            FileObject resourcePropertiesFolder = resource.getResourcePropertiesFolder();
            if (resourcePropertiesFolder == null) {
                return;
            }
            FileObject legacy = resourcePropertiesFolder.getFileObject("Global Variables.xtg");
            if (legacy == null || !legacy.isValid()) {
                return;
            }

            FileLock lock = null;
            try {
                // The delete happens under a lock that is always released. An IOException leaves
                // the legacy file in place, and the next pass tries to delete it again.
                lock = legacy.lock();
                legacy.delete(lock);
            } finally {
                if (lock != null) {
                    lock.releaseLock();
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
