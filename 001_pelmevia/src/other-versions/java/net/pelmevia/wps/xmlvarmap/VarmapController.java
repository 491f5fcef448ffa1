/*
 * Keeps a project's variable map in step with the resource's global variables and compares it with
 * working copies. The map is an XML tree of relative paths, folders, files and tagged variables
 * with memory and Modbus data. JAXB reads and writes the project varmap under the resource folder,
 * plus a work file and a light copy in the resource work folder; each is cached in a field, and a
 * read that fails yields an empty Varmap. The merge adds or refreshes Modbus data for system, IO
 * and parameter globals under globals/Visual.xtg, changing the map it is given, and the lookup
 * methods search the merged project map. Pairing and diff routines walk two trees side by side by
 * name and tag, and updateVarmap promotes the work file and drops the caches; setResource must run
 * before any method that uses the resource.
 */
package net.pelmevia.wps.xmlvarmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmlvarmap.xmlclasses.Varmap;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFoldername;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapRelativePath;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Implements ResourceLookup so that createResourceLookup can make a per-resource copy; every field
 * apart from the two file-name constants belongs to one instance, so copies share no caches.
 */
public final class VarmapController implements ResourceLookup {

    /**
     * Gives access to the resource folder, the work folder and the lookup for globals, device and
     * structs; it stays null until setResource runs.
     */
    private Resource resource;
    /**
     * Parsed varmap.tmp from the work folder, read lazily by getTempVarmap; saveTempVarmap merges
     * the globals into this very object before writing it.
     */
    private Varmap tempVarmap;
    /**
     * Parsed varmap.xvm from the work folder; saveTempVarmap writes it back only after
     * readLightVarmap has set it.
     */
    private Varmap lightVarmap;
    /**
     * Cached parse of varmapFile, filled by getVarmap and cleared by readVarmap() and
     * updateVarmap.
     */
    private Varmap varmap;
    /**
     * Cached merge result; because the merge changes its argument and returns it, this is the same
     * object as varmap right after the first getMergedVarmap.
     */
    private Varmap mergedVarmap;
    /**
     * Set by readLightVarmap and used as the write target for lightVarmap.
     */
    private FileObject lightVarmapFile;
    /**
     * The project varmap file, varmap/varmap.xvm under the resource folder when set through
     * setResource.
     */
    private FileObject varmapFile;
    /**
     * Used both for the project varmap and for the light copy in the work folder.
     */
    public static final String VARMAP_FILE = "varmap.xvm";
    public static final String VARMAP_WORK_FILE = "varmap.tmp";

    /**
     * Used only by createResourceLookup, which sets the resource right after.
     */
    private VarmapController() {
    }

    /**
     * Leaves resource null, so until setResource is called only methods that need varmapFile
     * alone, such as readVarmap(), can run.
     */
    public VarmapController(FileObject varmapFile) {
        this.varmapFile = varmapFile;
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy starts with empty caches and resolves its varmap file again through
        // setResource.
        VarmapController controller = new VarmapController();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        try {
            // The resource is stored before the file lookup, so it stays set even when creating
            // the file fails and varmapFile keeps its earlier value.
            this.resource = resource;
            // FileUtil.createData returns the file, creating it and the varmap folder when absent,
            // so later reads always have a file to open.
            varmapFile = FileUtil.createData(resource.getResourceFolder(), "varmap/"  + VARMAP_FILE);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private Varmap readVarmap(FileObject file) {
        Varmap readVarmap;

        // A new JAXBContext is built on every read; any IO or parse failure yields a fresh empty
        // Varmap instead of an exception, so callers never get null.
        try (InputStream input = file.getInputStream()) {
            readVarmap = (Varmap) JAXBContext.newInstance(Varmap.class).createUnmarshaller().unmarshal(input);
        } catch (IOException | JAXBException ex) {
            readVarmap = new Varmap();
        }

        return readVarmap;
    }

    private void saveVarmap(FileObject file, Varmap varmap) {
        // Failures are only printed through Exceptions.printStackTrace, so callers cannot tell
        // whether the file was written.
        try (OutputStream output = file.getOutputStream()) {
            Marshaller marshal = JAXBContext.newInstance(Varmap.class).createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshal.marshal(varmap, output);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public Varmap readVarmap() {
        // Dropping the cache makes the next getVarmap reread the file; this method itself always
        // parses from disk and does not refill the cache.
        varmap = null;
        return readVarmap(varmapFile);
    }

    public synchronized Varmap getMergedVarmap() {
        // Built once from the cached project varmap; later calls return the same object until
        // updateVarmap clears it, so changes to the globals after the first call do not reach it.
        if (mergedVarmap == null) {
            mergedVarmap = getMergedVarmap(getVarmap());
        }

        return mergedVarmap;
    }

    /**
     * Gathers the globals, finds or adds globals/Visual.xtg in the given map, then adds or
     * refreshes one entry per global; the argument itself is changed and returned, and the
     * resource must already be set.
     */
    public synchronized Varmap getMergedVarmap(Varmap varmap) {
        GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        LadderIecStructProvider structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        // A new list, so appending the IO globals and parameters leaves the lists held by
        // GlobalVariables untouched.
        List<VARIABLE> variablesList = new ArrayList<>(globalVariables.getVariablesList(EnumGroup.GLOBAL_SYSTEM));
        variablesList.addAll(new ArrayList<>(globalVariables.getVariablesList(EnumGroup.GLOBAL_IO)));
        // May return null, in which case only system and IO globals are merged.
        List<VARIABLE> parametersList = globalVariables.getParametersForceReloadVARIABLE(false);
        if (parametersList != null) {
            variablesList.addAll(parametersList);
        }

        // procurar varmap/relativePath/filename com tag "Visual.xtg" ou cria se não existir
        VarmapRelativePath vrp = null;
        // There is no break, so with several "globals" entries the last one receives the globals.
        for (VarmapRelativePath rp : varmap.getRelativePath()) {
            if (rp.getRelativePath().equals("globals")) {
                vrp = rp;
            }
        }
        if (vrp == null) {
            VarmapRelativePath newVrp = new VarmapRelativePath();
            newVrp.setRelativePath("globals");
            varmap.getRelativePath().add(newVrp);
            vrp = newVrp;
        }
        VarmapFilename vfn = null;
        // Likewise, the last "Visual.xtg" file under that path wins.
        for (VarmapFilename fn : vrp.getFilename()) {
            if (fn.getFilename().equals("Visual.xtg")) {
                vfn = fn;
            }
        }
        if (vfn == null) {
            VarmapFilename newVfn = new VarmapFilename();
            newVfn.setFilename("Visual.xtg");
            vrp.getFilename().add(newVfn);
            vfn = newVfn;
        }

        // percorrer tte as variaveis do Visual e adiciona no varmap ou atualiza se ja existir
        ArrayList<VarmapVariable> tmpVariables = new ArrayList();
        for (VARIABLE v : variablesList) {
            VarmapVariable varmapVariable = new VarmapVariable();
            // The address must be a decimal integer string; otherwise parseInt throws
            // NumberFormatException and the merge stops.
            int memoryAddress = Integer.parseInt(v.getAddress());
            // A bit that is unset or empty gives bit 0.
            byte memoryBit = v.isSetBit() && !v.getBit().isEmpty() ? Byte.parseByte(v.getBit()) : 0;
            int bitsize;
            // Datatypes in the IEC list take their size from that enum, except BOOL parameters,
            // whose size the device config decides; any other datatype is treated as a struct.
            // EnumGroup.valueOf throws IllegalArgumentException for a group string that is not an
            // enum name.
            if (Iec61131Constants.DATATYPES.contains(v.getDatatype())) {
                if (EnumGroup.valueOf(v.getGroup()) == EnumGroup.GLOBAL_PARAMETER && Iec61131Constants.DATATYPES.valueOf(v.getDatatype()) == Iec61131Constants.DATATYPES.BOOL) {
                    bitsize = DeviceConfig.getDeviceConfig(resourceDevice.getDevice()).getDeviceBoolGlobalParameterBitsize(v);
                } else {
                    bitsize = Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).getBitsize();
                }
            } else {
                // A datatype outside the IEC list must be a struct known to the provider; the
                // assert checks this only when assertions are enabled.
                IecStruct instanceIecStruct = structProvider.getInstanceIecStruct(v.getDatatype());
                assert instanceIecStruct != null;
                // Struct sizes are rounded up to an even byte count: an unaligned size of 5 bytes
                // gives increase 1, so 6 bytes and bitsize 48, while 4 bytes stays at 32 bits.
                int capacity = instanceIecStruct.getUnalignedSize();
                int increase = capacity % 2;
                if (increase > 0) {
                    increase = 2 - increase;
                }
                bitsize = (capacity + increase) * 8;
            }
            
            // An empty size means a scalar, and a size below 1 also counts as 1; an element of 16
            // bits with size 10 gives a Modbus bitsize of 160.
            int arraySize = 1;
            if (!v.getSize().isEmpty()){
                int size = Integer.parseInt(v.getSize());
                arraySize = size < 1 ? 1 : size;
            }

            varmapVariable.setTag(v.getTag());
            varmapVariable.setModbus(new VarmapModbus());
            // An explicit Modbus address is used as it is, as a writable register with msb false.
            if (v.isSetModbusAddress()) {
                varmapVariable.getModbus().setAddress((short) v.getModbusAddress());
                varmapVariable.getModbus().setIsInput(false);
                varmapVariable.getModbus().setMsb(false);
            } else {
                // Without one, the device converts the memory address and bit, and isInput follows
                // whether the resulting register is read-only.
                DeviceWrapper.ModbusInfo mi = resourceDevice.getDeviceInfo().conversionAddressToModbus(v.getGroup(), v.getAt(), v.getDatatype(), memoryAddress, (short) memoryBit);
                varmapVariable.getModbus().setAddress((short) mi.getAddress());
                varmapVariable.getModbus().setIsInput(mi.isIsReadOnly());
                // Odd memory addresses set msb: address 7 gives true, address 6 false.
                varmapVariable.getModbus().setMsb(memoryAddress % 2 > 0);
            }
            varmapVariable.getModbus().setBitsize((short) (arraySize  * bitsize));
            tmpVariables.add(varmapVariable);
        }

        int c = 0;
        // Entries are matched by tag against the file's list as it grows. An existing tag keeps
        // its memory data and only its Modbus block is replaced, a new tag is appended with Modbus
        // data only, and a tag repeated among the globals ends up once, with the Modbus data of
        // its last occurrence.
        for (VarmapVariable var : tmpVariables) {
            boolean add = true;
            for (VarmapVariable var2 : vfn.getVariable()) {
                if (var.getTag().equals(var2.getTag())) {
                    var2.setModbus(var.getModbus());
                    add = false;
                    break;
                }
            }
            if (add) {
                vfn.getVariable().add(var);
            }
            c++;
        }
        return varmap;
    }

    private Varmap getVarmap() {
        // Lazy read of the project file; readVarmap() and updateVarmap reset it.
        if (varmap == null) {
            varmap = readVarmap();
        }
        return varmap;
    }

    public Varmap readTempVarmap(FileObject tmpVarmapFile) {
        // Replaces the cached work varmap with the parse of the given file, so later getTempVarmap
        // and saveTempVarmap use it.
        tempVarmap = readVarmap(tmpVarmapFile);
        return tempVarmap;
    }

    public Varmap readTempVarmap() {
        try {
            // Creates varmap.tmp in the work folder when absent; if that fails, the previous
            // tempVarmap, possibly null, is returned.
            FileObject tmpVarmapFile = FileUtil.createData(resource.getResourceWorkFolder(), VARMAP_WORK_FILE);
            tempVarmap = readVarmap(tmpVarmapFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return tempVarmap;
    }

    public Varmap readLightVarmap() {
        try {
            // Remembers the file so saveTempVarmap can write lightVarmap back to the same place;
            // on failure the previous lightVarmap is returned.
            lightVarmapFile = FileUtil.createData(resource.getResourceWorkFolder(), VARMAP_FILE);
            lightVarmap = readVarmap(lightVarmapFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return lightVarmap;
    }

    public Varmap getTempVarmap() {
        // Read only on first use; readTempVarmap and updateVarmap replace it.
        if (tempVarmap == null) {
            tempVarmap = readTempVarmap();
        }
        return tempVarmap;
    }

    public void saveTempVarmap() {
        // tempVarmap must already be loaded, through getTempVarmap or readTempVarmap.
        assert tempVarmap != null;
        try {
            FileObject tempVarmapFile = FileUtil.createData(resource.getResourceWorkFolder(), VARMAP_WORK_FILE);

            // The merge adds the globals into tempVarmap itself before the tree is written.
            saveVarmap(tempVarmapFile, getMergedVarmap(tempVarmap));
            // The light copy is written back unchanged, and only if readLightVarmap loaded it.
            if (lightVarmap != null) {
                saveVarmap(lightVarmapFile, lightVarmap);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The entry's key holds the work-side (write) tree and its value the project-side (read) tree;
     * both keep only names found on both sides.
     */
    public Map.Entry<Varmap, Varmap> getCommonVarmap() {
        Varmap readCommonVarmap = new Varmap();
        Varmap writeCommonVarmap = new Varmap();

        getCommonVarmap(writeCommonVarmap, readCommonVarmap);

        return new AbstractMap.SimpleEntry<>(writeCommonVarmap, readCommonVarmap);
    }

    public void getCommonVarmap(Varmap writeCommonVarmap, Varmap readCommonVarmap) {
        // Relative paths are paired by name, and each work path uses only the first project path
        // with that name.
        for (VarmapRelativePath rpTemp : getTempVarmap().getRelativePath()) {
            // readVarmap() rereads the project file on each outer pass and clears the cache, so
            // getVarmap below parses it again; the read side comes from the file on disk, not from
            // the merged map.
            for (VarmapRelativePath rp : readVarmap().getRelativePath()) {
                if (rpTemp.getRelativePath().equals(rp.getRelativePath())) {
                    writeCommonVarmap.setVersion(getTempVarmap().getVersion());
                    readCommonVarmap.setVersion(getVarmap().getVersion());
                    VarmapRelativePath relativePathTemp = new VarmapRelativePath();
                    VarmapRelativePath relativePath = new VarmapRelativePath();

                    // A pair of paths with no common file still adds two entries whose names stay
                    // unset, since names are set only when a file pairs.
                    commonRelativePath(relativePathTemp, relativePath, rpTemp, rp);

                    writeCommonVarmap.getRelativePath().add(relativePathTemp);
                    readCommonVarmap.getRelativePath().add(relativePath);
                    break;
                }
            }
        }
    }

    /**
     * Pairs files by name inside two matched relative paths; only files directly under each path
     * are visited, not its folder entries.
     */
    private void commonRelativePath(VarmapRelativePath writeCommonRelativePath, VarmapRelativePath readCommonRelativePath,
            VarmapRelativePath relativePathTemp, VarmapRelativePath relativePath) {
        for (VarmapFilename fnTemp : relativePathTemp.getFilename()) {
            for (VarmapFilename fn : relativePath.getFilename()) {
                if (fnTemp.getFilename().equals(fn.getFilename())) {
                    writeCommonRelativePath.setRelativePath(relativePathTemp.getRelativePath());
                    readCommonRelativePath.setRelativePath(relativePath.getRelativePath());
                    VarmapFilename filenameTemp = new VarmapFilename();
                    VarmapFilename filename = new VarmapFilename();

                    commonFilename(filenameTemp, filename, fnTemp, fn);

                    writeCommonRelativePath.getFilename().add(filenameTemp);
                    readCommonRelativePath.getFilename().add(filename);
                    break;
                }
            }
        }
    }

    /**
     * Pairs variables by tag. A leaf pair contributes only poucallindex, offset, bitsize and bit,
     * without Modbus data, while a pair with children is narrowed through commonVariable.
     */
    private void commonFilename(VarmapFilename writeCommonFilename, VarmapFilename readCommonFilename,
            VarmapFilename filenameTemp, VarmapFilename fileName) {
        for (VarmapVariable vvTemp : filenameTemp.getVariable()) {
            for (VarmapVariable vv : fileName.getVariable()) {
                // Tags starting with "$" are excluded from the common set, and so is a leaf
                // without memory on either side, as a global the merge appended with Modbus data
                // only.
                if (vvTemp.getTag().equals(vv.getTag()) && !vvTemp.getTag().startsWith("$")) {
                    // The break ends the search for this work variable, so it gets no pair.
                    if (vvTemp.getVariable().isEmpty() && (vvTemp.getMemory() == null || vv.getMemory() == null)) {
                        break;
                    }
                    writeCommonFilename.setFilename(filenameTemp.getFilename());
                    readCommonFilename.setFilename(fileName.getFilename());
                    VarmapVariable vTemp = new VarmapVariable();
                    VarmapVariable v = new VarmapVariable();

                    // Memory is copied into new VarmapMemory objects, so the common trees do not
                    // share memory blocks with either source.
                    if (vvTemp.getVariable().isEmpty()) {
                        vTemp.setTag(vvTemp.getTag());
                        vTemp.setMemory(new VarmapMemory());
                        vTemp.getMemory().setPoucallindex(vvTemp.getMemory().getPoucallindex());
                        vTemp.getMemory().setOffset(vvTemp.getMemory().getOffset());
                        vTemp.getMemory().setBitsize(vvTemp.getMemory().getBitsize());
                        vTemp.getMemory().setBit(vvTemp.getMemory().getBit());

                        v.setTag(vv.getTag());
                        v.setMemory(new VarmapMemory());
                        v.getMemory().setPoucallindex(vv.getMemory().getPoucallindex());
                        v.getMemory().setOffset(vv.getMemory().getOffset());
                        v.getMemory().setBitsize(vv.getMemory().getBitsize());
                        v.getMemory().setBit(vv.getMemory().getBit());
                    } else {
                        commonVariable(vTemp, v, vvTemp, vv);
                    }

                    writeCommonFilename.getVariable().add(vTemp);
                    readCommonFilename.getVariable().add(v);
                    break;
                }
            }
        }
    }

    /**
     * Recursive step for nested variables, pairing children by tag and skipping "$" tags. Unlike
     * the file level, a child leaf's memory is read without a null check, so both sides must carry
     * it.
     */
    private void commonVariable(VarmapVariable writeCommonVariable, VarmapVariable readCommonVariable,
            VarmapVariable variableTemp, VarmapVariable variable) {
        for (VarmapVariable vvTemp : variableTemp.getVariable()) {
            for (VarmapVariable vv : variable.getVariable()) {
                if (vvTemp.getTag().equals(vv.getTag()) && !vvTemp.getTag().startsWith("$")) {
                    // The parent tag is set only when a child pairs, so a parent without common
                    // children is added with no tag.
                    writeCommonVariable.setTag(variableTemp.getTag());
                    readCommonVariable.setTag(variable.getTag());
                    VarmapVariable vTemp = new VarmapVariable();
                    VarmapVariable v = new VarmapVariable();

                    if (vvTemp.getVariable().isEmpty()) {
                        vTemp.setTag(vvTemp.getTag());
                        vTemp.setMemory(new VarmapMemory());
                        vTemp.getMemory().setPoucallindex(vvTemp.getMemory().getPoucallindex());
                        vTemp.getMemory().setOffset(vvTemp.getMemory().getOffset());
                        vTemp.getMemory().setBitsize(vvTemp.getMemory().getBitsize());
                        vTemp.getMemory().setBit(vvTemp.getMemory().getBit());

                        v.setTag(vv.getTag());
                        v.setMemory(new VarmapMemory());
                        v.getMemory().setPoucallindex(vv.getMemory().getPoucallindex());
                        v.getMemory().setOffset(vv.getMemory().getOffset());
                        v.getMemory().setBitsize(vv.getMemory().getBitsize());
                        v.getMemory().setBit(vv.getMemory().getBit());
                    } else {
                        commonVariable(vTemp, v, vvTemp, vv);
                    }

                    writeCommonVariable.getVariable().add(vTemp);
                    readCommonVariable.getVariable().add(v);
                    break;
                }
            }
        }
    }

    /**
     * Compares the light varmap (app) against the varmap file (dev) and fills the three lists; the
     * side with more relative paths drives the outer loop, over its own paths and then the other
     * side's own, and a path missing on one side is replaced by an empty one.
     */
    public void getDiffVarmap(List<VarmapVariable> addedVariables, List<VarmapVariable> removedVariables,
            List<VarmapVariable> modifiedVariables) {
        Varmap appVarmap = readLightVarmap();
        Varmap devVarmap = readVarmap();

        // Equal sizes go to the else branch, led by the project side. With app paths a, b and dev
        // paths b, c the loop visits b, c and an empty a: b pairs with app b, c finds no app path
        // so its variables count as removed, and the empty a pairs with app a so its variables
        // count as added.
        if (appVarmap.getRelativePath().size() > devVarmap.getRelativePath().size()) {
            for (VarmapRelativePath appRelativePath : withOtherRelativePaths(appVarmap.getRelativePath(), devVarmap.getRelativePath())) {
                VarmapRelativePath relativePath = null;
                for (VarmapRelativePath devRelativePath : devVarmap.getRelativePath()) {
                    if (appRelativePath.getRelativePath().equals(devRelativePath.getRelativePath())) {
                        // relativePath only records that a match was found.
                        relativePath = devRelativePath;
                        diffRelativePath(appRelativePath, devRelativePath, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }
                // For an app path absent from the project, an empty dev path of the same name
                // makes every variable in it count as added.
                if (relativePath == null) {
                    relativePath = new VarmapRelativePath();
                    relativePath.setRelativePath(appRelativePath.getRelativePath());
                    diffRelativePath(appRelativePath, relativePath, addedVariables, removedVariables, modifiedVariables);
                }
            }
        } else {
            for (VarmapRelativePath devRelativePath : withOtherRelativePaths(devVarmap.getRelativePath(), appVarmap.getRelativePath())) {
                VarmapRelativePath relativePath = null;
                for (VarmapRelativePath appRelativePath : appVarmap.getRelativePath()) {
                    if (appRelativePath.getRelativePath().equals(devRelativePath.getRelativePath())) {
                        relativePath = devRelativePath;
                        diffRelativePath(appRelativePath, devRelativePath, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }
                // For a project path absent from the app side, an empty app path makes every
                // variable in it count as removed.
                if (relativePath == null) {
                    relativePath = new VarmapRelativePath();
                    relativePath.setRelativePath(devRelativePath.getRelativePath());
                    diffRelativePath(relativePath, devRelativePath, addedVariables, removedVariables, modifiedVariables);
                }
            }
        }
    }

    private void diffRelativePath(VarmapRelativePath appRelativePath, VarmapRelativePath devRelativePath,
            List<VarmapVariable> addedVariables, List<VarmapVariable> removedVariables, List<VarmapVariable> modifiedVariables) {
        // Files follow the same scheme: the side with more files leads, ties go to the dev side,
        // and an unmatched file is diffed against an empty file of the same name.
        if (appRelativePath.getFilename().size() > devRelativePath.getFilename().size()) {
            for (VarmapFilename appFilename : withOtherFilenames(appRelativePath.getFilename(), devRelativePath.getFilename())) {
                VarmapFilename filename = null;
                for (VarmapFilename devFilename : devRelativePath.getFilename()) {
                    if (appFilename.getFilename().equals(devFilename.getFilename())) {
                        filename = appFilename;
                        diffFilename(appFilename, devFilename, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }
                if (filename == null) {
                    filename = new VarmapFilename();
                    filename.setFilename(appFilename.getFilename());
                    diffFilename(appFilename, filename, addedVariables, removedVariables, modifiedVariables);
                }
            }
        } else {
            for (VarmapFilename devFilename : withOtherFilenames(devRelativePath.getFilename(), appRelativePath.getFilename())) {
                VarmapFilename filename = null;
                for (VarmapFilename appFilename : appRelativePath.getFilename()) {
                    if (appFilename.getFilename().equals(devFilename.getFilename())) {
                        filename = devFilename;
                        diffFilename(appFilename, devFilename, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }
                if (filename == null) {
                    filename = new VarmapFilename();
                    filename.setFilename(devFilename.getFilename());
                    diffFilename(filename, devFilename, addedVariables, removedVariables, modifiedVariables);
                }
            }
        }
    }

    /**
     * The folders of one side, then an empty folder of the same name for each folder that only
     * the other side holds, so a loop over them reaches the folders of both sides.
     */
    private static List<VarmapRelativePath> withOtherRelativePaths(List<VarmapRelativePath> relativePaths,
            List<VarmapRelativePath> otherRelativePaths) {
        // A copy, so adding the empty entries leaves the varmap's own list unchanged.
        List<VarmapRelativePath> all = new ArrayList<>(relativePaths);
        for (VarmapRelativePath other : otherRelativePaths) {
            // Checked against the first list only, so a name repeated in the other list yields
            // repeated empty entries.
            if (relativePaths.stream().noneMatch(rp -> rp.getRelativePath().equals(other.getRelativePath()))) {
                VarmapRelativePath relativePath = new VarmapRelativePath();
                relativePath.setRelativePath(other.getRelativePath());
                all.add(relativePath);
            }
        }
        return all;
    }

    /**
     * The files of one side, then an empty file of the same name for each file that only the
     * other side holds, so a loop over them reaches the files of both sides.
     */
    private static List<VarmapFilename> withOtherFilenames(List<VarmapFilename> filenames,
            List<VarmapFilename> otherFilenames) {
        List<VarmapFilename> all = new ArrayList<>(filenames);
        for (VarmapFilename other : otherFilenames) {
            // Same name check as for relative paths, with the same effect on repeated names.
            if (filenames.stream().noneMatch(fn -> fn.getFilename().equals(other.getFilename()))) {
                VarmapFilename filename = new VarmapFilename();
                filename.setFilename(other.getFilename());
                all.add(filename);
            }
        }
        return all;
    }

    private void diffFilename(VarmapFilename appFilename, VarmapFilename devFilename,
            List<VarmapVariable> addedVariables, List<VarmapVariable> removedVariables, List<VarmapVariable> modifiedVariables) {
        // Each pass recurses into the children of tag-matched variables on its own, so the three
        // lists are built independently.
        addedVariables(appFilename.getVariable(), devFilename.getVariable(), addedVariables);
        removedVariables(appFilename.getVariable(), devFilename.getVariable(), removedVariables);
        modifiedVariables(appFilename.getVariable(), devFilename.getVariable(), modifiedVariables);
    }

    private void removedVariables(List<VarmapVariable> appVariable, List<VarmapVariable> devVariable,
            List<VarmapVariable> removedVariables) {
        // Nested lists are walked the same way, app children against dev children.
        for (VarmapVariable devVar : devVariable) {
            VarmapVariable v = null;
            for (VarmapVariable appVar : appVariable) {
                if (devVar.getTag().equals(appVar.getTag())) {
                    if (!devVar.getVariable().isEmpty()) {
                        removedVariables(appVar.getVariable(), devVar.getVariable(), removedVariables);
                    }
                    v = devVar;
                    break;
                }
            }
            // A dev variable with no app tag match is reported whole, children included, and its
            // subtree is not walked further.
            if (v == null) {
                removedVariables.add(devVar);
            }
        }
    }

    private void addedVariables(List<VarmapVariable> appVariable, List<VarmapVariable> devVariable,
            List<VarmapVariable> addedVariables) {

        for (VarmapVariable appVar : appVariable) {
            VarmapVariable v = null;
            for (VarmapVariable devVar : devVariable) {
                if (appVar.getTag().equals(devVar.getTag())) {
                    // Only an app variable with children is walked further; its children are
                    // compared with the dev variable's children.
                    if (!appVar.getVariable().isEmpty()) {
                        addedVariables(appVar.getVariable(), devVar.getVariable(), addedVariables);
                    }
                    v = appVar;
                    break;
                }
            }
            // An app variable with no dev tag match is reported whole, children included.
            if (v == null) {
                addedVariables.add(appVar);
            }
        }
    }

    private void modifiedVariables(List<VarmapVariable> appVariable, List<VarmapVariable> devVariable,
            List<VarmapVariable> modifiedVariables) {
        // Only tag-matched variables that are leaves on the app side are compared, on
        // poucallindex, offset, bitsize and bit, and the app variable is reported; both need
        // memory, since getMemory is dereferenced without a check. Offsets 4 and 6 with all else
        // equal report the variable.
        for (VarmapVariable appVar : appVariable) {
            for (VarmapVariable devVar : devVariable) {
                if (appVar.getTag().equals(devVar.getTag())) {
                    if (!appVar.getVariable().isEmpty()) {
                        modifiedVariables(appVar.getVariable(), devVar.getVariable(), modifiedVariables);
                    } else {
                        if (appVar.getMemory().getPoucallindex().intValue() != devVar.getMemory().getPoucallindex().shortValue()
                                || appVar.getMemory().getOffset().longValue() != devVar.getMemory().getOffset().longValue()
                                || appVar.getMemory().getBitsize().shortValue() != devVar.getMemory().getBitsize().shortValue()
                                || appVar.getMemory().getBit().byteValue() != devVar.getMemory().getBit().byteValue()) {
                            modifiedVariables.add(appVar);
                        }
                    }
                    // Only the first dev variable with the tag is compared.
                    break;
                }
            }
        }
    }

    public Optional<VarmapVariable> findVarmap(List<String> paths, String variableName) {
        // paths is copied because findFilename removes names from it; the caller's list stays
        // intact.
        Optional<VarmapFilename> findFilename = findFilename(getMergedVarmap(), new ArrayList<>(paths));

        if (findFilename.isPresent()) {
            return findVariable(findFilename.get(), variableName);
        }

        return Optional.empty();
    }

    public Optional<VarmapVariable> findVarmap(Varmap newVarmap, List<String> paths, String variableName) {
        // Same search in a map the caller supplies, which is not merged first.
        Optional<VarmapFilename> findFilename = findFilename(newVarmap, new ArrayList<>(paths));

        if (findFilename.isPresent()) {
            return findVariable(findFilename.get(), variableName);
        }

        return Optional.empty();
    }

    public Optional<VarmapFilename> findFilename(List<String> paths) {
        return findFilename(getMergedVarmap(), new ArrayList<>(paths));
    }

    /**
     * Walks one level per name, removing it from the front of paths: the first name picks a
     * relative path, middle names pick folders and the last picks a file. For ["globals",
     * "Visual.xtg"] the Varmap step takes globals, the relative-path step removes Visual.xtg, sees
     * an empty list and looks among files, and the next call returns that file. At least two names
     * are needed; with fewer, remove(0) throws IndexOutOfBoundsException.
     */
    private Optional<VarmapFilename> findFilename(Object varmap, List<String> paths) {
        Optional v = Optional.empty();
        if (varmap instanceof VarmapFilename) {
            return Optional.of((VarmapFilename) varmap);
        } else if (varmap instanceof Varmap) {
            String name = paths.remove(0);
            v = ((Varmap) varmap).getRelativePath().stream().filter(f -> {
                return f.getRelativePath().equals(name);
            }).findAny();
        } else if (varmap instanceof VarmapRelativePath) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = ((VarmapRelativePath) varmap).getFilename().stream().filter(f -> {
                    return f.getFilename().equals(name);
                }).findAny();
            } else {
                v = ((VarmapRelativePath) varmap).getFoldername().stream().filter(f -> {
                    return f.getFoldername().equals(name);
                }).findAny();
            }
        } else if (varmap instanceof VarmapFoldername) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = ((VarmapFoldername) varmap).getFilename().stream().filter(f -> {
                    return f.getFilename().equals(name);
                }).findAny();
            } else {
                v = ((VarmapFoldername) varmap).getFolder().stream().filter(f -> {
                    return f.getFoldername().equals(name);
                }).findAny();
            }
        }

        // A missing name at any level, or an object of another type, ends the walk with an empty
        // Optional.
        if (v.isPresent()) {
            return findFilename(v.get(), paths);
        }

        return v;
    }

    private Optional<VarmapVariable> findVariable(VarmapFilename fn, String variableName) {
        // Only top-level variables of the file are searched; the first one with the tag and either
        // memory or Modbus data wins.
        for (VarmapVariable vv : fn.getVariable()) {
            if (vv.getTag().equals(variableName)) {
                if (vv.getModbus() != null || vv.getMemory() != null) {
                    return Optional.of(vv);
                }
            }
        }
        return Optional.empty();
    }

    public VarmapVariable findGlobalVarmap(String variableName) {
        // Searches only the first globals path and its first Visual.xtg file in the merged map;
        // null means not found.
        Varmap newVarmap = getMergedVarmap();

        for (VarmapRelativePath rp : newVarmap.getRelativePath()) {
            if (rp.getRelativePath().equals("globals")) {
                for (VarmapFilename fn : rp.getFilename()) {
                    if (fn.getFilename().equals("Visual.xtg")) {
                        for (VarmapVariable vv : fn.getVariable()) {
                            if (vv.getTag().equals(variableName)) {
                                if (vv.getModbus() != null || vv.getMemory() != null) {
                                    return vv;
                                }
                            }
                        }
                        // A file without the tag ends the search here, without looking at other
                        // files or paths.
                        return null;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Like findFilename, but it creates every missing path, folder and file, so the tree gains the
     * whole path. Unlike findVarmap it removes names from the caller's list itself, leaving it
     * empty after a full walk. Any other object, including null, is returned cast to
     * VarmapFilename.
     */
    public VarmapFilename setVarmapPath(Object varmap, List<String> paths) {
        Object v;
        if (varmap instanceof Varmap) {
            String name = paths.remove(0);
            v = ((Varmap) varmap).getRelativePath().stream().filter(f -> {
                return f.getRelativePath().equals(name);
            }).findAny().orElseGet(() -> {
                VarmapRelativePath r = new VarmapRelativePath();
                r.setRelativePath(name);
                ((Varmap) varmap).getRelativePath().add(r);
                return r;
            });
        } else if (varmap instanceof VarmapRelativePath) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = ((VarmapRelativePath) varmap).getFilename().stream().filter(f -> {
                    return f.getFilename().equals(name);
                }).findAny().orElseGet(() -> {
                    VarmapFilename f = new VarmapFilename();
                    f.setFilename(name);
                    ((VarmapRelativePath) varmap).getFilename().add(f);
                    return f;
                });
            } else {
                v = ((VarmapRelativePath) varmap).getFoldername().stream().filter(f -> {
                    return f.getFoldername().equals(name);
                }).findAny().orElseGet(() -> {
                    VarmapFoldername f = new VarmapFoldername();
                    f.setFoldername(name);
                    ((VarmapRelativePath) varmap).getFoldername().add(f);
                    return f;
                });
            }
        } else if (varmap instanceof VarmapFoldername) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = ((VarmapFoldername) varmap).getFilename().stream().filter(f -> {
                    return f.getFilename().equals(name);
                }).findAny().orElseGet(() -> {
                    VarmapFilename f = new VarmapFilename();
                    f.setFilename(name);
                    ((VarmapFoldername) varmap).getFilename().add(f);
                    return f;
                });
            } else {
                v = ((VarmapFoldername) varmap).getFolder().stream().filter(f -> {
                    return f.getFoldername().equals(name);
                }).findAny().orElseGet(() -> {
                    VarmapFoldername f = new VarmapFoldername();
                    f.setFoldername(name);
                    ((VarmapFoldername) varmap).getFolder().add(f);
                    return f;
                });
            }
        } else {
            return (VarmapFilename) varmap;
        }

        VarmapFilename varmapPath = setVarmapPath(v, paths);
        return varmapPath;
    }

    /**
     * Maps a memory location back to a global in globals/Visual.xtg of the merged map, returning
     * the first variable in list order that fits. offset is a signed byte, so only memory offsets
     * from -128 to 127 can match.
     */
    public VarmapVariable findGlobalVariableName(int pouCallIndex, byte offset, byte bitPosition) {
        Varmap newVarmap = getMergedVarmap();

        for (VarmapRelativePath rp : newVarmap.getRelativePath()) {
            if (rp.getRelativePath().equals("globals")) {
                for (VarmapFilename fn : rp.getFilename()) {
                    if (fn.getFilename().equals("Visual.xtg")) {
                        for (VarmapVariable vv : fn.getVariable()) {
                            if (vv.getMemory() != null && vv.getMemory().getPoucallindex().intValue() == pouCallIndex) {
                                // One-bit variables need the exact offset and bit; wider ones
                                // match any byte they cover.
                                if (vv.getMemory().getBitsize().shortValue() == 1) {
                                    if (offset == vv.getMemory().getOffset().longValue() && bitPosition == vv.getMemory().getBit().shortValue()) {
                                        return vv;
                                    }
                                } else {
                                    // Offset 10 with bitsize 32 covers offsets 10 to 13, so offset
                                    // 12 returns that variable and offset 14 does not.
                                    if (offset >= vv.getMemory().getOffset() && offset < vv.getMemory().getOffset() + (vv.getMemory().getBitsize().shortValue() / 8)) {
                                        return vv;
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Promotes the work file to the project varmap file and clears both caches so that later reads
     * see the new file. A work varmap without relative paths, which is what an unreadable work file
     * gives (a saved one always holds the merged globals), leaves the project varmap file as it is.
     */
    public void updateVarmap() {
        // Reads the file from disk rather than using the cached work varmap, so what gets promoted
        // is what was last saved.
        tempVarmap = readTempVarmap();
        assert tempVarmap != null;
        mergedVarmap = null;
        if (!tempVarmap.getRelativePath().isEmpty()) {
            saveVarmap(varmapFile, tempVarmap);
        }
        varmap = null;
    }

}
