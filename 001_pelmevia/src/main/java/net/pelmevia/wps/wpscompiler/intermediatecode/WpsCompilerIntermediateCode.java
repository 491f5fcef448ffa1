/*
 * Turns a resource's ladder and ST sources into intermediate code (icode), recording for each
 * source its icode name and text, a variable-slot count and a stack size, and builds IecStruct
 * descriptions for user function blocks. buildICode runs three stages in order: user FB sources,
 * then ST sources, then program ladder sources. Errors go into one CompilationAnaliser and are
 * thrown together at the end. Each user FB gets public, local and instance structs. A struct whose
 * creator returns null is retried in later passes, because creators and IecStruct.initialize
 * receive this object as the provider to look up other user FB types. fbLinks collects references
 * between FBs during ladder generation and is checked for cycles after each batch.
 */
package net.pelmevia.wps.wpscompiler.intermediatecode;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stapi.StICodeProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Implements LadderIecStructProvider so that struct creators can resolve type names against the
 * user FB structs built so far and fall back to the global provider for other types.
 */
public class WpsCompilerIntermediateCode implements LadderIecStructProvider {

    private final Resource resource;
    private final ResourceDevice equipController;
    private final LadderIecStructProvider globalLaddeISProvider;
    /**
     * Maps each compiled source to an array whose index 0 is the icode name; that name is the key
     * into icodeVxMap and icodeStackMap. For ST sources, index 1 holds the icode text.
     */
    private final Map<FileObject, String[]> sourceICodeMap = new HashMap<>();
    /**
     * ST sources always get 4 here; ladder sources get the maximum reported by
     * GenerateIntermediateCode.
     */
    private final Map<String, Integer> icodeVxMap = new HashMap<>();
    private final Map<String, Integer> icodeStackMap = new HashMap<>();
    /**
     * The local, public and instance structs are all keyed by the user FB source file, and each
     * map is filled independently.
     */
    private final Map<FileObject, IecStruct> userFbIecStructLocalMap;
    private final Map<FileObject, IecStruct> userFbIecStructPublicMap;
    private final Map<FileObject, IecStruct> userFbIecStructMap;
    private final CompilationAnaliser analiser;
    private final FileObject workDir;
    private final List<FileObject> ladderFiles;
    private final List<FileObject> userFbLadderFiles;
    private final List<FileObject> stFiles;
    private final List<FileObject> userFbStFiles;
    /**
     * Passed to GenerateIntermediateCode.build to collect name-to-names links. It is never
     * cleared, so the cycle check after the program batch also walks the links gathered during the
     * user FB batch.
     */
    private final Map<String, ArrayList<String>> fbLinks;

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    /**
     * The lists are kept as given, not copied. The controller device comes from the resource's
     * lookup and is used only when ladder icode is generated.
     */
    public WpsCompilerIntermediateCode(Resource resource, LadderIecStructProvider globalLaddeISProvider,
            FileObject workDir, List<FileObject> ladderFiles, List<FileObject> userFbLadderFiles,
            List<FileObject> stFiles, List<FileObject> userFbStFiles) {

        this.resource = resource;
        this.globalLaddeISProvider = globalLaddeISProvider;
        this.workDir = workDir;
        this.ladderFiles = ladderFiles;
        this.userFbLadderFiles = userFbLadderFiles;
        this.stFiles = stFiles;
        this.userFbStFiles = userFbStFiles;
        this.equipController = resource.getLookup().lookup(ResourceDevice.class);
        this.analiser = new CompilationAnaliser();
        this.userFbIecStructLocalMap = new HashMap<>();
        this.userFbIecStructPublicMap = new HashMap<>();
        this.userFbIecStructMap = new HashMap<>();
        this.fbLinks = new HashMap<>();
    }

    /**
     * @return the sourceICodeMap
     */
    public Map<FileObject, String[]> getSourceICodeMap() {
        return sourceICodeMap;
    }

    public Map<String, Integer> getIcodeVxMap() {
        return icodeVxMap;
    }

    public Map<String, Integer> getIcodeStackMap() {
        return icodeStackMap;
    }

    public Map<FileObject, IecStruct> getUserFbIecStructLocalMap() {
        return userFbIecStructLocalMap;
    }

    public Map<FileObject, IecStruct> getUserFbIecStructPublicMap() {
        return userFbIecStructPublicMap;
    }

    public Map<FileObject, IecStruct> getUserFbIecStructMap() {
        return userFbIecStructMap;
    }

    public List<FileObject> getUserFbStFiles() {
        return userFbStFiles;
    }

    /**
     * buildICodeSt can throw on its own, which skips the program stage. Otherwise all three stages
     * run, and only one exception carrying every collected error is thrown afterwards.
     */
    public void buildICode() throws WpsCompilerException {

        buildICodeUserFB();
        buildICodeSt();
        buildICodeProgram();

        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    private void buildICodeUserFB() {

        // Copies the list first so that adding the ST user FBs leaves the caller's
        // userFbLadderFiles list unchanged.
        List<FileObject> files = new ArrayList<>(userFbLadderFiles);
        files.addAll(userFbStFiles);
        if (files.size() > 0) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_GENICODE_USERFB"));
        }
        /*Generate the Icode for User FB*/
        buildICode(files);

        /*Generate the IecStructs for the user FBs*/
        List<FileObject> localsDep = new ArrayList<>();
        List<FileObject> publicsDep = new ArrayList<>();
        List<FileObject> instancesDep = new ArrayList<>();
        // First pass: public structs for every file, then local and instance structs. Files whose
        // creator returns null are queued in the matching Dep list for the retry loops.
        for (FileObject ladderFile : files) {
            IecStruct iecPublic = generateNewUserFbIecStructPublic(ladderFile);
            if (iecPublic != null) {
                userFbIecStructPublicMap.put(ladderFile, iecPublic);
            } else {
                publicsDep.add(ladderFile);
            }
        }
        for (FileObject ladderFile : files) {
            IecStruct iecInternal = generateNewUserFbIecStructLocal(ladderFile);
            if (iecInternal != null) {
                userFbIecStructLocalMap.put(ladderFile, iecInternal);
            } else {
                localsDep.add(ladderFile);
            }
            IecStruct newIecStruct = generateNewUserFbIecStruct(ladderFile);
            if (newIecStruct != null) {
                userFbIecStructMap.put(ladderFile, newIecStruct);
            } else {
                instancesDep.add(ladderFile);
            }
        }
        // Repeats passes until nothing is pending or a pass builds nothing new. Successes are
        // removed after each pass, not while iterating, because removing during the loop would
        // break it. Example: if A's struct can only be created once B's exists and A comes first,
        // pass one fails A and builds B, the retry builds A, and the list empties. Files that
        // never succeed are simply left out of the map.
        List<FileObject> compiled = new ArrayList<>();
        while (localsDep.size() > 0) {
            compiled.clear();
            for (FileObject ladderFile : localsDep) {
                IecStruct iecInternal = generateNewUserFbIecStructLocal(ladderFile);
                if (iecInternal != null) {
                    userFbIecStructLocalMap.put(ladderFile, iecInternal);
                    compiled.add(ladderFile);
                }
            }
            for (FileObject ladderFile : compiled) {
                localsDep.remove(ladderFile);
            }
            if (compiled.size() <= 0) {
                break;
            }
        }
        // Same fixed-point retry as above, applied to the public structs.
        while (publicsDep.size() > 0) {
            compiled.clear();
            for (FileObject ladderFile : publicsDep) {
                IecStruct iecPublic = generateNewUserFbIecStructPublic(ladderFile);
                if (iecPublic != null) {
                    userFbIecStructPublicMap.put(ladderFile, iecPublic);
                    compiled.add(ladderFile);
                }
            }
            for (FileObject ladderFile : compiled) {
                publicsDep.remove(ladderFile);
            }
            if (compiled.size() <= 0) {
                break;
            }
        }
        // Same fixed-point retry as above, applied to the instance structs.
        while (instancesDep.size() > 0) {
            compiled.clear();
            for (FileObject ladderFile : instancesDep) {
                IecStruct iecInstance = generateNewUserFbIecStruct(ladderFile);
                if (iecInstance != null) {
                    userFbIecStructMap.put(ladderFile, iecInstance);
                    compiled.add(ladderFile);
                }
            }
            for (FileObject ladderFile : compiled) {
                instancesDep.remove(ladderFile);
            }
            if (compiled.size() <= 0) {
                break;
            }
        }
    }

    /**
     * Names with the user FB prefix are found by a linear scan comparing getName() with the local
     * structs, returning null if none was built. Any other name goes to the global provider, which
     * returns the same struct for the local, public and instance lookups.
     */
    public IecStruct getInstanceIecStructLocal(String strInstanceType) {

        if (strInstanceType.startsWith(IecStructUtils.USERFB_PREFIX)) {
            Collection<IecStruct> values = userFbIecStructLocalMap.values();
            for (IecStruct iecStruct : values) {
                if (iecStruct.getName().contentEquals(strInstanceType)) {
                    return iecStruct;
                }
            }
            return null;
        } else {
            return globalLaddeISProvider.getInstanceIecStruct(strInstanceType);
        }
    }

    /**
     * Same lookup as the local variant, but scans the public structs.
     */
    public IecStruct getInstanceIecStructPublic(String strInstanceType) {

        if (strInstanceType.startsWith(IecStructUtils.USERFB_PREFIX)) {
            Collection<IecStruct> values = userFbIecStructPublicMap.values();
            for (IecStruct iecStruct : values) {
                if (iecStruct.getName().contentEquals(strInstanceType)) {
                    return iecStruct;
                }
            }
            return null;
        } else {
            return globalLaddeISProvider.getInstanceIecStruct(strInstanceType);
        }
    }

    /**
     * Provider method used by struct creators and initialize(this). A user FB type gives null here
     * until its instance struct has been put into userFbIecStructMap.
     */
    @Override
    public IecStruct getInstanceIecStruct(String strInstanceType) {

        if (strInstanceType.startsWith(IecStructUtils.USERFB_PREFIX)) {
            Collection<IecStruct> values = userFbIecStructMap.values();
            for (IecStruct iecStruct : values) {
                if (iecStruct.getName().contentEquals(strInstanceType)) {
                    return iecStruct;
                }
            }
            return null;
        } else {
            return globalLaddeISProvider.getInstanceIecStruct(strInstanceType);
        }
    }

    public Optional<FileObject> getUserFbInstanceProgramFile(IecStruct instance) {
        // Compares by identity (==), so only the exact struct object stored in the map finds its
        // file. An equal but distinct struct yields an empty Optional.
        return userFbIecStructMap.keySet().stream().filter(f -> userFbIecStructMap.get(f) == instance).findFirst();
    }

    private IecStruct generateNewUserFbIecStructPublic(FileObject ladderFile) {

        // Returns the cached struct if there is one. Otherwise it needs icode already recorded by
        // makeICode, so a file whose icode failed always yields null.
        if (userFbIecStructPublicMap.containsKey(ladderFile)) {
            return userFbIecStructPublicMap.get(ladderFile);
        } else {
            String[] icodeFile = sourceICodeMap.get(ladderFile);
            if (icodeFile != null) {
                try {
                    DataObject lddDataObj = DataObject.find(ladderFile);
                    LocalVariables localVariablesProvider = lddDataObj.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
                    // The creator is chosen by the resource's device name. A null result means the
                    // struct can't be built yet, and the caller will retry.
                    IecStruct iecStruct = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createIecStructPublic(ladderFile, localVariables, this);
                    if (iecStruct == null) {
                        return null;
                    }
                    // The struct is initialized against this provider before it is returned, so
                    // other user FB types it refers to are resolved from the maps as they stand
                    // now.
                    iecStruct.initialize(this);
                    return iecStruct;
                } catch (DataObjectNotFoundException ex) {
                    // Prints the stack trace and falls through to return null, so the file stays
                    // in the retry list until a pass builds nothing.
                    Exceptions.printStackTrace(ex);
                } 

            }
        }
        return null;
    }

    private IecStruct generateNewUserFbIecStructLocal(FileObject ladderFile) {

        if (userFbIecStructLocalMap.containsKey(ladderFile)) {
            return userFbIecStructLocalMap.get(ladderFile);
        } else {
            String[] icodeFile = sourceICodeMap.get(ladderFile);
            if (icodeFile != null) {
                try {
                    // The sizes come from the entries recorded under the icode name. They stay as
                    // Integer objects, so a missing entry reaches the creator as null.
                    Integer maxvx = this.icodeVxMap.get(icodeFile[0]);
                    Integer maxstack = this.icodeStackMap.get(icodeFile[0]);
                    DataObject lddDataObj = DataObject.find(ladderFile);
                    LocalVariables localVariablesProvider = lddDataObj.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
                    IecStruct iecStruct = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStructLocal(ladderFile, localVariables, this, maxvx, maxstack);
                    if (iecStruct == null) {
                        return null;
                    }
                    iecStruct.initialize(this);
                    return iecStruct;
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } 

            }
        }
        return null;
    }

    private IecStruct generateNewUserFbIecStruct(FileObject ladderFile) {

        if (userFbIecStructMap.containsKey(ladderFile)) {
            return userFbIecStructMap.get(ladderFile);
        } else {
            String[] icodeFile = sourceICodeMap.get(ladderFile);
            if (icodeFile != null) {
                try {
                    // Uses the same size lookup as the local struct, then asks the device config
                    // for the instance form.
                    Integer maxvx = this.icodeVxMap.get(icodeFile[0]);
                    Integer maxstack = this.icodeStackMap.get(icodeFile[0]);
                    DataObject lddDataObj = DataObject.find(ladderFile);
                    LocalVariables localVariablesProvider = lddDataObj.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
                    IecStruct iecStruct = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStruct(ladderFile, localVariables, this, maxvx, maxstack, false);
                    if (iecStruct == null) {
                        return null;
                    }
                    iecStruct.initialize(this);
                    return iecStruct;
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } 

            }
        }
        return null;
    }

    /**
     * Program ladder files only get icode; no user FB structs are built for them.
     */
    private void buildICodeProgram() {
        if (ladderFiles.size() > 0) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_GENICODE_POU"));
        }
        buildICode(ladderFiles);
    }

    /**
     * For each ST file, records the icode under the file name plus ".icd" with a fixed slot count
     * of 4, then writes the icode text into workDir. An StException becomes an immediate
     * WpsCompilerException, ending the loop and the build. An IOException is only printed, and the
     * loop moves on to the next file.
     */
    private void buildICodeSt() throws WpsCompilerException {

        if (stFiles.size() > 0) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_GENICODE_ST"));
        }
        for (FileObject stFile : stFiles) {
            try {
                DataObject stDataObject = DataObject.find(stFile);
                try {
                    StICodeProvider icodeSt = DataObject.find(stFile).getNodeDelegate().getLookup().lookup(StICodeProvider.class);
                    String icode = icodeSt.getICode();
                    // getName() drops the extension, so a file Main.st becomes Main.icd.
                    String icodeName = stFile.getName() + ".icd";
                    sourceICodeMap.put(stFile, new String[]{icodeName, icode});
                    this.icodeVxMap.put(icodeName, 4);
                    this.icodeStackMap.put(icodeName, icodeSt.getStackSize());

                    // Any existing file is deleted first, because creating a data file whose name
                    // already exists fails with an IOException.
                    FileObject icodeFile = workDir.getFileObject(icodeName);
                    if (icodeFile != null) {
                        icodeFile.delete();
                    }
                    icodeFile = workDir.createData(icodeName);
                    // When the icode is null, the file is created empty. getBytes() uses the
                    // platform default charset.
                    if (icodeFile != null && icode != null) {
                        try (OutputStream outputStreamFile = icodeFile.getOutputStream()) {
                            outputStreamFile.write(icode.getBytes());
                        }
                    }

                } catch (StException ex) {
                    OutputLinkProvider linkProvider = stDataObject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                    // All parser errors are joined with no separator into a single message
                    // argument.
                    throw new WpsCompilerException(linkProvider, CompilationAnaliser.Code.E2000, new String[]{ex.getErrors().stream().map(e -> e.toString()).reduce("", String::concat)});
                }

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } 
        }
    }

    /**
     * Depth-first walk in which visited holds the names on the current path. It returns true as
     * soon as a name reappears on that path. Each child that returns false is removed again, so
     * sibling branches reaching a shared name are not taken for cycles. Example with A→B, A→C,
     * B→D, C→D: D is removed after B's branch, so C's visit to D passes. With A→B and B→A, the
     * walk from A finds A again and leaves {A, B} in visited.
     */
    private boolean checkCircularReference(String visiting, HashMap<String, String> visited) {
        if (visited.containsKey(visiting)) {
            return true;
        }

        visited.put(visiting, visiting);
        if (fbLinks.get(visiting) != null) {
            for (String child : fbLinks.get(visiting)) {
                if (checkCircularReference(child, visited)) {
                    return true;
                }
                visited.remove(child);
            }
        }

        return false;
    }

    /**
     * After generating icode for the batch, every accumulated fbLinks entry is used as a starting
     * point. A cycle is therefore reported once for each member that is a key; A→B with B→A gives
     * two E0104 errors. The names are printed from the HashMap's key set, not in path order.
     */
    private void buildICode(List<FileObject> files) {
        files.forEach(file -> makeICode(workDir, file));

        fbLinks.entrySet().forEach(entry -> {
            HashMap<String, String> visited = new HashMap<>();
            if (checkCircularReference(entry.getKey(), visited)) {
                analiser.add(CompilationAnaliser.Code.E0104, new String[]{visited.keySet().toString()
                });
            }
        });
    }

//Utilizar icodev1
    private void makeICode(FileObject workDir, FileObject fileObject) {
        // Prefers a ladder provider, then falls back to an ST icode provider, and reports E0058 if
        // there is neither. ST icode gets 4 slots and the provider's stack size but is not written
        // to workDir here. Ladder icode comes from GenerateIntermediateCode with ICODEV1, which
        // receives fbLinks. Any null result also adds E0004, on top of E0058 or E2000.
        try {
            DataObject dataObj = DataObject.find(fileObject);
            int maxVx = -1;
            int maxStack = -1;
            LadderProvider ladderProvider = dataObj.getNodeDelegate().getLookup().lookup(LadderProvider.class);
            String[] iCodeFile;
            if (ladderProvider == null) {
                StICodeProvider iCodeProvider = dataObj.getNodeDelegate().getLookup().lookup(StICodeProvider.class);

                if (iCodeProvider == null) {
                    iCodeFile = null;
                    analiser.add(CompilationAnaliser.Code.E0058, new String[]{fileObject.getNameExt()});
                } else {
                    try {
                        String icode = iCodeProvider.getICode();
                        String icodeName = fileObject.getName() + ".icd";
                        iCodeFile = new String[]{icodeName, icode};
                        maxVx = 4;
                        maxStack = iCodeProvider.getStackSize();
                    } catch (StException ex) {
                        iCodeFile = null;
                        OutputLinkProvider linkProvider = dataObj.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        // Unlike buildICodeSt, the parse errors are only recorded here, so the
                        // remaining files in the batch still compile.
                        analiser.add(linkProvider, CompilationAnaliser.Code.E2000, new String[]{ex.getErrors().stream().map(e -> e.toString()).reduce("", String::concat)});
                    }
                }

            } else {
                GenerateIntermediateCode genICode = new GenerateIntermediateCode();
                iCodeFile = genICode.build(workDir, ladderProvider.getLadder(), fileObject, GenerateIntermediateCode.ICODEV1, fbLinks, equipController.getDevice(), true);
                maxVx = genICode.getMaxvx();
                maxStack = genICode.getMaxstack();
            }

            // On success, the source, its icode name and both sizes are recorded. The generator
            // helpers and the size getters depend on these entries.
            if (iCodeFile != null) {
                Log.Item.CREATED.putItem(iCodeFile[0]);
                sourceICodeMap.put(fileObject, iCodeFile);
                this.icodeVxMap.put(iCodeFile[0], maxVx);
                this.icodeStackMap.put(iCodeFile[0], maxStack);
            } else {
                OutputLinkProvider link = dataObj.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                analiser.add(link, CompilationAnaliser.Code.E0004, new String[]{fileObject.getNameExt()});
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    public final long getStackSize(FileObject ladderFile) {
        // Returns the recorded stack size widened to long, or 0 for a file that has no icode
        // entry.
        if (sourceICodeMap.containsKey(ladderFile)) {
            String[] icodeFile = sourceICodeMap.get(ladderFile);  // Arquivo icd
            if (icodeFile != null) {
                return this.icodeStackMap.get(icodeFile[0]); // Nome do arquivo icd
            }
        }
        return 0;
    }

    public final long getVxSize(FileObject ladderFile) {
        // Also checks that the slot map has the icode name, so a missing entry gives 0 here.
        if (sourceICodeMap.containsKey(ladderFile)) {
            String[] icodeFile = sourceICodeMap.get(ladderFile); // Arquivo icd
            if (icodeFile != null) {
                if (this.icodeVxMap.containsKey(icodeFile[0])) {
                    return this.icodeVxMap.get(icodeFile[0]); // Nome do arquivo icd
                }
            }
        }
        return 0;
    }
}
