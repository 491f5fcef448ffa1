/*
 * Keeps a resource's variable map, a JAXB-read XML tree of relative paths, folders, files and
 * tagged variables with memory and Modbus data, in step with the project's global variables, and
 * compares the varmap file with the maps in the resource's work folder. getMergedVarmap folds
 * every project global into the map's "globals" folder, working out each one's Modbus address and
 * bit size, and findVarmap, findGlobalVarmap and findGlobalVariableName search that merged result.
 * getCommonVarmap pairs the entries that the work map (varmap.tmp) and the varmap file share, and
 * getDiffVarmap sorts variables into added, removed and modified lists. updateVarmap copies the
 * work map over the varmap file. The maps are cached in shared fields: setResource must run before
 * anything that uses the resource, readVarmap() and updateVarmap drop the varmap cache, and only
 * updateVarmap drops the merged one.
 */
package net.pelmevia.wps.xmlvarmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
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
 * Holds the map caches for one resource; as a ResourceLookup it hands out fresh controllers bound
 * to the same resource.
 */
public final class VarmapController implements ResourceLookup {

    /**
     * Set only by setResource; every merge, work-folder read and global lookup goes through its
     * lookup or its folders, so it must be set before those run.
     */
    private Resource resource;
    /**
     * Contents of varmap.tmp in the work folder; filled lazily by getTempVarmap, replaced on each
     * readTempVarmap call, and merged in place by saveTempVarmap.
     */
    private Varmap tempVarmap;
    /**
     * Contents of varmap.xvm in the work folder, set only by readLightVarmap; saveTempVarmap
     * writes it back only after it has been read.
     */
    private Varmap lightVarmap;
    /**
     * Cache of the varmap file, filled by getVarmap and dropped by readVarmap() and updateVarmap.
     * getMergedVarmap(Varmap) changes the object it is given, so after a merge this and
     * mergedVarmap are the same object.
     */
    private Varmap varmap;
    /**
     * Cached result of getMergedVarmap(); cleared only by updateVarmap, so dropping varmap alone
     * leaves lookups running on the earlier merge.
     */
    private Varmap mergedVarmap;
    /**
     * Kept by readLightVarmap so saveTempVarmap can write lightVarmap back to the same work-folder
     * file.
     */
    private FileObject lightVarmapFile;
    /**
     * The varmap file: varmap/varmap.xvm under the resource folder when set by setResource, or the
     * file passed to the public constructor.
     */
    private FileObject varmapFile;

    /**
     * Largest total bit size, element size times array size, that a GLOBAL_SYSTEM variable may
     * have and still be merged.
     */
    public static final int MODBUS_BIT_LIMIT = 2000;
    /**
     * Used both as varmap/varmap.xvm under the resource folder and as varmap.xvm directly in the
     * work folder.
     */
    public final static String VARMAP_FILE = "varmap.xvm";
    /**
     * Name of the work-folder map that readTempVarmap, saveTempVarmap and updateVarmap use.
     */
    public final static String VARMAP_WORK_FILE = "varmap.tmp";

    /**
     * Used by createResourceLookup, which sets the resource, and with it the varmap file, right
     * after.
     */
    private VarmapController() {
    }
    
    /**
     * Fixes the varmap file without a resource, so until setResource is called only methods that
     * touch varmapFile alone, such as readVarmap(), can run; setResource would also replace this
     * file.
     */
    public VarmapController(FileObject varmapFile) {
        this.varmapFile = varmapFile;        
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup gets its own controller with empty caches, sharing only the resource.
        VarmapController controller = new VarmapController();
        controller.setResource(resource);
        return controller;
    }

    /**
     * FileUtil.createData returns the file, creating it when missing, so a first call leaves an
     * empty file that later reads turn into an empty Varmap. If it fails, the resource is still
     * stored but varmapFile keeps its earlier value.
     */
    @Override
    public void setResource(Resource resource) {
        try {
            this.resource = resource;
            varmapFile = FileUtil.createData(resource.getResourceFolder(), "varmap/" + VARMAP_FILE);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Any read or parse failure, an empty file included, gives a new empty Varmap instead of an
     * exception, so callers get the same result for a broken file and an empty one.
     */
    private Varmap readVarmap(FileObject file) {
        Varmap readVarmap;

        try (InputStream input = file.getInputStream();) {
            readVarmap = (Varmap) JAXBContext.newInstance(Varmap.class).createUnmarshaller().unmarshal(input);
        } catch (IOException | JAXBException ex) {
            readVarmap = new Varmap();
        }

        return readVarmap;
    }

    /**
     * Writes indented XML; failures are only logged and the caller is not told.
     */
    private void saveVarmap(FileObject file, Varmap varmap) {
        try (OutputStream output = file.getOutputStream();) {
            Marshaller marshal = JAXBContext.newInstance(Varmap.class).createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshal.marshal(varmap, output);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Drops the varmap cache and returns a fresh copy read from disk that is not cached; the next
     * getVarmap reads the file again. mergedVarmap is not touched, so merged lookups keep the
     * older object.
     */
    public Varmap readVarmap() {
        //Exclusivo para uso administrativo do varmap
        varmap = null;
        return readVarmap(varmapFile);
    }

    /**
     * Merges the cached varmap once; later calls return the same object until updateVarmap clears
     * it. Both overloads lock the controller, so two merges never run on it at the same time.
     */
    public synchronized Varmap getMergedVarmap() {
        if (mergedVarmap == null) {
            mergedVarmap = getMergedVarmap(getVarmap());
        }
        return mergedVarmap;
    }

    /**
     * Adds or updates an entry in the map's globals folder for each project global and returns the
     * same, now changed, map rather than a copy. Entries already present keep their memory data
     * and only get new Modbus data; globals not yet present are appended to the file the provider
     * names for them.
     */
    public synchronized Varmap getMergedVarmap(Varmap varmap) {
        // All three services come from the resource lookup; if one is missing, its first use fails
        // with a NullPointerException, and the struct provider is only used for non-elementary
        // types.
        GlobalVariablesProvider newGlobalsVariables = resource.getLookup().lookup(GlobalVariablesProvider.class);
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        LadderIecStructProvider structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);

        //Obter todas os globals do projeto
        List<VARIABLE> variablesList = new ArrayList<>(newGlobalsVariables.getInitialvalueVARIABLE());
        // Initial-value, IO, GLOBAL_IO and parameter variables go into one list; a variable listed
        // by two sources appears twice and is handled below like any repeated tag.
        variablesList.addAll(new ArrayList<>(newGlobalsVariables.getIOVARIABLE()));
        variablesList.addAll(resource.getLookup().lookup(GlobalVariables.class).getVariablesList(EnumGroup.GLOBAL_IO));
        List<VARIABLE> parametersList = newGlobalsVariables.getAllParameterVARIABLE();
        // A null parameter list simply adds nothing.
        if (parametersList != null) {
            variablesList.addAll(parametersList);
        }

        //VarmapRelativePath da pasta globais
        VarmapRelativePath vrp = null;
        // This keeps the last "globals" folder, with the tag table (Visual.xtg) and ST globals
        // (Text.stv) files the compiler writes into it.
        Iterator<VarmapRelativePath> it = varmap.getRelativePath().iterator();
        while (it.hasNext()) {
            VarmapRelativePath rp = it.next();
            if (!rp.getRelativePath().equals("globals")) {
                continue;
            }
            vrp = rp;
        }
        // A map without a globals folder, such as a new empty one, gets one appended, so every
        // global has a folder to go into.
        if (vrp == null) {
            vrp = new VarmapRelativePath();
            vrp.setRelativePath("globals");
            varmap.getRelativePath().add(vrp);
        }

        //criar uma lista temporaria de todas as global custom
        ArrayList<VarmapVariable> tmpVariables = new ArrayList<>();
        for (VARIABLE v : variablesList) {
            VarmapVariable varmapVariable = new VarmapVariable();

            // The address must be a decimal integer string; Integer.parseInt throws otherwise and
            // the whole merge stops.
            int memoryAddress = Integer.parseInt(v.getAddress());
            // The bit is read only when it is set and not empty; otherwise bit 0 is passed to the
            // Modbus conversion.
            byte memoryBit = (v.isSetBit() && !v.getBit().isEmpty()) ? Byte.parseByte(v.getBit()) : 0;

            int bitsize;
            // Known elementary IEC types take their bit size from the type table; any other
            // datatype is looked up as a struct.
            if (Iec61131Constants.DATATYPES.contains(v.getDatatype())) {

                //caso a variavel ultrapasse o tamanho da variavel Bit modbus, ficará inacessivel.
                if (EnumGroup.valueOf(v.getGroup()) == EnumGroup.GLOBAL_SYSTEM
                        && Integer.parseInt(v.getSize()) * Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).getBitsize() > MODBUS_BIT_LIMIT) {
                    // For example, a GLOBAL_SYSTEM array of 100 elements of a 32-bit type needs
                    // 3200 bits, over the 2000 limit, so it gets no entry at all; 60 such
                    // elements, 1920 bits, are kept. Only GLOBAL_SYSTEM variables are checked.
                    continue;
                }

                // BOOL global parameters take their bit size from the device configuration, which
                // is given the variable itself, instead of the fixed BOOL size.
                if (EnumGroup.valueOf(v.getGroup()) == EnumGroup.GLOBAL_PARAMETER && Iec61131Constants.DATATYPES.valueOf(v.getDatatype()) == Iec61131Constants.DATATYPES.BOOL) {
                    bitsize = DeviceConfig.getDeviceConfig(resourceDevice.getDevice()).getDeviceBoolGlobalParameterBitsize(v);
                } else {
                    bitsize = Iec61131Constants.DATATYPES.valueOf(v.getDatatype()).getBitsize();
                }
            } else {
                // The struct must be known to the provider. Its size is in bytes and is rounded up
                // to an even count before it becomes bits: 5 bytes become 6 and give 48 bits, and
                // 6 bytes stay 6 and also give 48 bits.
                IecStruct instanceIecStruct = structProvider.getInstanceIecStruct(v.getDatatype());
                assert instanceIecStruct != null;
                int capacity = instanceIecStruct.getUnalignedSize();
                int increase = capacity % 2;
                if (increase > 0) {
                    increase = 2 - increase;                        
                }                    
                bitsize = (capacity + increase) * 8;
            }

            // A missing size means one element, and any size below 1 also counts as one, so sizes
            // of 0 or -3 both give a single element.
            int arraySize = 1;
            if (!v.getSize().isEmpty()) {
                int size = Integer.parseInt(v.getSize());
                arraySize = size < 1 ? 1 : size;
            }
            varmapVariable.setTag(v.getTag());
            varmapVariable.setModbus(new VarmapModbus());
            // An explicit Modbus address is used as given, marked writable, with the MSB flag off.
            if (v.isSetModbusAddress()) {
                varmapVariable.getModbus().setAddress((short) v.getModbusAddress());
                varmapVariable.getModbus().setIsInput(false);
                varmapVariable.getModbus().setMsb(false);
            } else {
                // Otherwise the device turns group, location, type, address and bit into a Modbus
                // address and read-only flag; odd memory addresses set the MSB flag, so address 7
                // gives true and 8 gives false.
                DeviceWrapper.ModbusInfo mi = resourceDevice.getDeviceInfo().conversionAddressToModbus(v.getGroup(), v.getAt(), v.getDatatype(), memoryAddress, (short) memoryBit);
                varmapVariable.getModbus().setAddress((short) mi.getAddress());
                varmapVariable.getModbus().setIsInput(mi.isIsReadOnly());
                varmapVariable.getModbus().setMsb(memoryAddress % 2 > 0);
            }

            // The whole array's bits are stored as a short, for example ten 16-bit elements give
            // 160.
            varmapVariable.getModbus().setBitsize((short) (arraySize * bitsize));
            tmpVariables.add(varmapVariable);
        }

        //criar map rapido de todas as variaveis do varmap (por tag), e rapido acesso aos filenames (por name)
        Map<String, VarmapVariable> variablesByTag = new HashMap<>();
        Map<String, VarmapFilename> filenamesByName = new HashMap<>();
        for (VarmapFilename fn : vrp.getFilename()) {
            filenamesByName.put(fn.getFilename(), fn);
            for (VarmapVariable v : fn.getVariable()) {
                variablesByTag.put(v.getTag(), v);
            }
        }

        // Each appended variable also goes into the tag index, so a tag repeated in the new list
        // resolves to the entry added first, and the later copy only replaces its Modbus data.
        for (VarmapVariable var : tmpVariables) {
            VarmapVariable existing = variablesByTag.get(var.getTag());
            if (existing != null) {
                //Atualizar dados de bitsize, address e offset
                existing.setModbus(var.getModbus());
            } else {
                // A tag the provider can't place goes to Parameters.stv; a file entry is created
                // and indexed once, then reused by later new globals of the same file.
                String fileName = newGlobalsVariables.findVariableRelativePath(var.getTag());
                if (fileName == null || fileName.isEmpty()) {
                    fileName = "Parameters.stv";
                }
                VarmapFilename fn = filenamesByName.get(fileName);
                if (fn == null) {
                    fn = new VarmapFilename();
                    fn.setFilename(fileName);
                    vrp.getFilename().add(fn);
                    filenamesByName.put(fileName, fn);
                }
                fn.getVariable().add(var);
                variablesByTag.put(var.getTag(), var);
            }
        }

        return varmap;
    }

    /**
     * readVarmap() itself clears the cache, so the assignment here is what keeps the file's
     * contents cached.
     */
    private Varmap getVarmap() {
        if (varmap == null) {
            varmap = readVarmap();
        }
        return varmap;
    }

    /**
     * Reads any given file as the work map and makes it the cached one used by getTempVarmap,
     * getCommonVarmap and saveTempVarmap.
     */
    public Varmap readTempVarmap(FileObject tmpVarmapFile) {
        tempVarmap = readVarmap(tmpVarmapFile);
        return tempVarmap;
    }

    /**
     * Creates varmap.tmp in the work folder when missing, so a first call gives an empty map. If
     * creating it fails, the earlier tempVarmap, possibly null, is returned.
     */
    public Varmap readTempVarmap() {
        try {
            FileObject tmpVarmapFile = FileUtil.createData(resource.getResourceWorkFolder(), VARMAP_WORK_FILE);
            tempVarmap = readVarmap(tmpVarmapFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return tempVarmap;
    }

    /**
     * Reads the work-folder varmap.xvm and keeps both the file and its contents for
     * saveTempVarmap; on failure both keep their earlier values, which may be null.
     */
    public Varmap readLightVarmap() {
        try {
            lightVarmapFile = FileUtil.createData(resource.getResourceWorkFolder(), VARMAP_FILE);
            lightVarmap = readVarmap(lightVarmapFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return lightVarmap;
    }

    public Varmap getTempVarmap() {
        if (tempVarmap == null) {
            tempVarmap = readTempVarmap();
        }
        return tempVarmap;
    }

    /**
     * tempVarmap must already be loaded, for example by getTempVarmap or readTempVarmap.
     */
    public void saveTempVarmap() {
        assert tempVarmap != null;

        //salva o temp varmap no workfolder
        try {
            FileObject tempVarmapFile = FileUtil.createData(resource.getResourceWorkFolder(), VARMAP_WORK_FILE);
            // The merge adds the project globals into tempVarmap itself before writing, so the
            // cached work map also holds them afterwards.
            saveVarmap(tempVarmapFile, getMergedVarmap(tempVarmap));

            // The light map is written back unchanged, and only if readLightVarmap has loaded it.
            if (lightVarmap != null) {
                this.saveVarmap(lightVarmapFile, lightVarmap);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The key holds the work-map side and the value the varmap-file side of the entries both maps
     * share; both start empty.
     */
    public Map.Entry<Varmap, Varmap> getCommonVarmap() {
        Varmap readCommonVarmap = new Varmap();
        Varmap writeCommonVarmap = new Varmap();
        //pegar a lista de folder do varmap "tmp" - working folder
        getCommonVarmap(writeCommonVarmap, readCommonVarmap);
        return new AbstractMap.SimpleEntry<>(writeCommonVarmap, readCommonVarmap);
    }

    /**
     * For each work-map folder the varmap file is read again from disk through readVarmap(), which
     * also drops the varmap cache, and the first file-side folder with the same name is paired.
     * Versions are copied only once some folder matches, the file side from getVarmap, which
     * re-reads the file because the cache was just cleared.
     */
    public void getCommonVarmap(Varmap writeCommonVarmap, Varmap readCommonVarmap) {
        //pegar a lista de folder do varmap "tmp" - working folder
        for (VarmapRelativePath rpTemp : getTempVarmap().getRelativePath()) {
            //Comparar a outra lista de folder do varmap "xvm" - files folder
            for (VarmapRelativePath rp : readVarmap().getRelativePath()) {
                //Comparar a lista de folders 
                if (rpTemp.getRelativePath().equals(rp.getRelativePath())) {
                    writeCommonVarmap.setVersion(getTempVarmap().getVersion());
                    readCommonVarmap.setVersion(getVarmap().getVersion());
                    VarmapRelativePath relativePathTemp = new VarmapRelativePath();
                    VarmapRelativePath relativePath = new VarmapRelativePath();
                    // Both sides get new folder objects, so the result shares no folder, file or
                    // variable nodes with the maps it came from.
                    commonRelativePath(relativePathTemp, relativePath, rpTemp, rp);
                    //Inclui um folder igual, na lista de folder vazia
                    writeCommonVarmap.getRelativePath().add(relativePathTemp);
                    readCommonVarmap.getRelativePath().add(relativePath);
                    break;
                }
            }
        }
    }

    /**
     * Pairs files by name inside two matched folders, using only the first same-named file on the
     * varmap-file side; the folder names are set each time a file matches.
     */
    private void commonRelativePath(VarmapRelativePath writeCommonRelativePath, VarmapRelativePath readCommonRelativePath, VarmapRelativePath relativePathTemp, VarmapRelativePath relativePath) {
        //pegar a lista de filename do folder
        for (VarmapFilename fnTemp : relativePathTemp.getFilename()) {
            //Comparar a outra lista de filename do folder
            for (VarmapFilename fn : relativePath.getFilename()) {
                //Comparar a lista de filename do folder 
                if (fnTemp.getFilename().equals(fn.getFilename())) {
                    writeCommonRelativePath.setRelativePath(relativePathTemp.getRelativePath());
                    readCommonRelativePath.setRelativePath(relativePath.getRelativePath());
                    VarmapFilename filenameTemp = new VarmapFilename();
                    VarmapFilename filename = new VarmapFilename();
                    commonFilename(filenameTemp, filename, fnTemp, fn);
                    //Inclui um filename igual, na lista de folder vazia
                    writeCommonRelativePath.getFilename().add(filenameTemp);
                    readCommonRelativePath.getFilename().add(filename);
                    break;
                }
            }
        }
    }

    /**
     * A variable with no children copies only its tag and memory fields, and is left out when
     * either side has no memory, as a global the merge appended with Modbus data only. A variable
     * with children is matched recursively by tag.
     */
    private void commonFilename(VarmapFilename writeCommonFilename, VarmapFilename readCommonFilename, VarmapFilename filenameTemp, VarmapFilename fileName) {
        //pegar a lista de variable do filename
        for (VarmapVariable vvTemp : filenameTemp.getVariable()) {
            //Comparar a outra lista de variable do filename
            for (VarmapVariable vv : fileName.getVariable()) {
                //Comparar a lista de variable do filename
                if (vvTemp.getTag().equals(vv.getTag()) && !vvTemp.getTag().startsWith("$")) {                    
                    // Tags starting with $ are never paired. Breaking here skips only this
                    // work-map variable, and the outer loop goes on with the next one.
                    if (vvTemp.getVariable().isEmpty() && (vvTemp.getMemory() == null || vv.getMemory() == null)) {
                        break;
                    }
                    writeCommonFilename.setFilename(filenameTemp.getFilename());
                    readCommonFilename.setFilename(fileName.getFilename());

                    VarmapVariable vTemp = new VarmapVariable();
                    VarmapVariable v = new VarmapVariable();
                    // The work-map side decides whether a variable is a leaf; leaf memory fields
                    // are copied one by one into new VarmapMemory objects, so later changes to the
                    // result leave the source maps alone.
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
                    //Inclui um variable igual, na lista de filename vazia
                    writeCommonFilename.getVariable().add(vTemp);
                    readCommonFilename.getVariable().add(v);
                    break;
                }
            }
        }
    }

    /**
     * Recursive form of the file level: children are paired by tag, skipping tags that start with
     * $, and each pairing sets both parents' tags and adds the copied children. A leaf child here
     * is expected to have memory on both sides, since its fields are read directly.
     */
    private void commonVariable(VarmapVariable writeCommonVariable, VarmapVariable readCommonVariable, VarmapVariable variableTemp, VarmapVariable variable) {
        //pegar a lista de variable do filename
        for (VarmapVariable vvTemp : variableTemp.getVariable()) {
            //Comparar a outra lista de variable do filename
            for (VarmapVariable vv : variable.getVariable()) {
                //Comparar a lista de variable do filename
                if (vvTemp.getTag().equals(vv.getTag()) && !vvTemp.getTag().startsWith("$")) {                    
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
                    //Inclui um variable igual, na lista de filename vazia
                    writeCommonVariable.getVariable().add(vTemp);
                    readCommonVariable.getVariable().add(v);
                    break;
                }
            }
        }
    }

    /**
     * This compares the light varmap in the work folder, called "app", with the varmap file,
     * called "dev". The side with more folders drives the loop, over its own folders and then the
     * other side's own. A folder missing on one side is compared against an empty folder of the
     * same name, so all of its variables count as added or removed.
     */
    public void getDiffVarmap(List<VarmapVariable> addedVariables, List<VarmapVariable> removedVariables, List<VarmapVariable> modifiedVariables) {
        // readLightVarmap also refreshes lightVarmap and its file, and readVarmap() drops the
        // varmap cache.
        Varmap appVarmap = readLightVarmap();
        Varmap devVarmap = readVarmap();

        // Equal folder counts take the varmap-file branch.
        if (appVarmap.getRelativePath().size() > devVarmap.getRelativePath().size()) {
            //pegar a lista de folder do varmap "app"
            for (VarmapRelativePath appRelativePath : withOtherRelativePaths(appVarmap.getRelativePath(), devVarmap.getRelativePath())) {
                //Comparar a outra lista de folder do varmap "dev"
                VarmapRelativePath relativePath = null;
                for (VarmapRelativePath devRelativePath : devVarmap.getRelativePath()) {
                    //Comparar a lista de folders 
                    if (appRelativePath.getRelativePath().equals(devRelativePath.getRelativePath())) {
                        relativePath = devRelativePath;
                        diffRelativePath(appRelativePath, devRelativePath, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }

                //Inclui um folder igual, na lista de folder vazia
                if (relativePath == null) {
                    // No same-named folder in the varmap file: this app folder is compared against
                    // an empty one, so all its variables count as added.
                    relativePath = new VarmapRelativePath();
                    relativePath.setRelativePath(appRelativePath.getRelativePath());
                    //chamar por lista de filenames vazios
                    diffRelativePath(appRelativePath, relativePath, addedVariables, removedVariables, modifiedVariables);
                }
            }
        } else {
            //pegar a lista de folder do varmap "dev"
            for (VarmapRelativePath devRelativePath : withOtherRelativePaths(devVarmap.getRelativePath(), appVarmap.getRelativePath())) {
                //Comparar a outra lista de folder do varmap "app"
                VarmapRelativePath relativePath = null;
                for (VarmapRelativePath appRelativePath : appVarmap.getRelativePath()) {
                    //Comparar a lista de folders 
                    if (appRelativePath.getRelativePath().equals(devRelativePath.getRelativePath())) {
                        // Here relativePath only marks that a match was found.
                        relativePath = devRelativePath;
                        diffRelativePath(appRelativePath, devRelativePath, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }

                //Inclui um folder igual, na lista de folder vazia
                if (relativePath == null) {
                    // A varmap-file folder missing from the light map is compared with an empty
                    // one, so all of its variables count as removed.
                    relativePath = new VarmapRelativePath();
                    relativePath.setRelativePath(devRelativePath.getRelativePath());
                    //chamar por lista de filenames vazios
                    diffRelativePath(relativePath, devRelativePath, addedVariables, removedVariables, modifiedVariables);
                }
            }
        }
    }

    /**
     * Same pattern as the folder level, one step down: the side with more files drives, ties go to
     * the varmap-file side, and a file missing on one side is compared with an empty file of the
     * same name.
     */
    private void diffRelativePath(VarmapRelativePath appRelativePath, VarmapRelativePath devRelativePath, List<VarmapVariable> addedVariables, List<VarmapVariable> removedVariables, List<VarmapVariable> modifiedVariables) {
        if (appRelativePath.getFilename().size() > devRelativePath.getFilename().size()) {
            //pegar a lista de filenames do folder "app"
            for (VarmapFilename appFilename : withOtherFilenames(appRelativePath.getFilename(), devRelativePath.getFilename())) {
                //Comparar a outra lista de filenames do folder "dev"
                VarmapFilename filename = null;
                for (VarmapFilename devFilename : devRelativePath.getFilename()) {
                    //Comparar a lista de filenames do folder
                    if (appFilename.getFilename().equals(devFilename.getFilename())) {
                        // Here filename only marks that a match was found.
                        filename = appFilename;
                        diffFilename(appFilename, devFilename, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }

                //Inclui um filename igual, na lista de filename vazia
                if (filename == null) {
                    filename = new VarmapFilename();
                    filename.setFilename(appFilename.getFilename());
                    diffFilename(appFilename, filename, addedVariables, removedVariables, modifiedVariables);
                }
            }
        } else {
            //pegar a lista de filenames do folder "dev"
            for (VarmapFilename devFilename : withOtherFilenames(devRelativePath.getFilename(), appRelativePath.getFilename())) {
                //Comparar a outra lista de filenames do folder "app"
                VarmapFilename filename = null;
                for (VarmapFilename appFilename : appRelativePath.getFilename()) {
                    //Comparar a lista de filenames do folder
                    if (appFilename.getFilename().equals(devFilename.getFilename())) {
                        filename = devFilename;
                        diffFilename(appFilename, devFilename, addedVariables, removedVariables, modifiedVariables);
                        break;
                    }
                }
                //Inclui um filename igual, na lista de filename vazia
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
    private static List<VarmapRelativePath> withOtherRelativePaths(List<VarmapRelativePath> relativePaths, List<VarmapRelativePath> otherRelativePaths) {
        // Matching is by name only; a new list is returned and neither input is changed.
        List<VarmapRelativePath> all = new ArrayList<>(relativePaths);
        for (VarmapRelativePath other : otherRelativePaths) {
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
    private static List<VarmapFilename> withOtherFilenames(List<VarmapFilename> filenames, List<VarmapFilename> otherFilenames) {
        List<VarmapFilename> all = new ArrayList<>(filenames);
        for (VarmapFilename other : otherFilenames) {
            if (filenames.stream().noneMatch(fn -> fn.getFilename().equals(other.getFilename()))) {
                VarmapFilename filename = new VarmapFilename();
                filename.setFilename(other.getFilename());
                all.add(filename);
            }
        }
        return all;
    }

    /**
     * Three independent passes over the same two variable lists; each only appends to its own
     * result list.
     */
    private void diffFilename(VarmapFilename appFilename, VarmapFilename devFilename, List<VarmapVariable> addedVariables, List<VarmapVariable> removedVariables, List<VarmapVariable> modifiedVariables) {
        addedVariables(appFilename.getVariable(), devFilename.getVariable(), addedVariables);
        removedVariables(appFilename.getVariable(), devFilename.getVariable(), removedVariables);
        modifiedVariables(appFilename.getVariable(), devFilename.getVariable(), modifiedVariables);
    }

    /**
     * Tags are matched at each nesting level. A varmap-file variable with no same-tag app variable
     * is listed whole, children included, while a matched one with children is checked child by
     * child, so only its missing children are listed. Only the first same-tag app variable is
     * used.
     */
    private void removedVariables(List<VarmapVariable> appVariable, List<VarmapVariable> devVariable, List<VarmapVariable> removedVariables) {
        //localizar variaveis removidas do varmap "dev" no varmap "app"
        for (VarmapVariable devVar : devVariable) {
            VarmapVariable v = null;
            for (VarmapVariable appVar : appVariable) {
                //Comparar a lista de variable do filename
                if (devVar.getTag().equals(appVar.getTag())) {
                    if (!devVar.getVariable().isEmpty()) {
                        removedVariables(appVar.getVariable(), devVar.getVariable(), removedVariables);
                    }
                    v = devVar;
                    break;
                }
            }
            //Inclui variavel na lista de removidas caso nao encontre o mesmo tag no appVarmap
            if (v == null) {
                removedVariables.add(devVar);
            }
        }
    }

    /**
     * Mirror of removedVariables with the roles swapped: app variables without a same-tag
     * varmap-file variable are listed whole, and matched parents are searched child by child.
     */
    private void addedVariables(List<VarmapVariable> appVariable, List<VarmapVariable> devVariable, List<VarmapVariable> addedVariables) {
        //localizar novas variaveis no varmap "app" e sem equivalente no varmap "dev"    
        for (VarmapVariable appVar : appVariable) {
            VarmapVariable v = null;
            for (VarmapVariable devVar : devVariable) {
                //Comparar a lista de variable do filename
                if (appVar.getTag().equals(devVar.getTag())) {
                    if (!appVar.getVariable().isEmpty()) {
                        addedVariables(appVar.getVariable(), devVar.getVariable(), addedVariables);
                    }
                    v = appVar;
                    break;
                }
            }

            //Inclui variavel na lista de adicionadas caso nao encontre o mesmo tag no devVarmap
            if (v == null) {
                addedVariables.add(appVar);
            }
        }
    }

    /**
     * For matched tags, an app variable without children is a leaf, and the app copy is listed
     * when pouCallIndex, offset, bit size or bit differs, for example offsets 4 and 6. Both
     * matched leaves need memory with all four fields set. A matched parent is searched child by
     * child instead.
     */
    private void modifiedVariables(List<VarmapVariable> appVariable, List<VarmapVariable> devVariable, List<VarmapVariable> modifiedVariables) {
        //pegar a lista de variable do filename do varmap "app"
        for (VarmapVariable appVar : appVariable) {
            //Comparar a outra lista de variable do filename "dev"
            for (VarmapVariable devVar : devVariable) {
                //Comparar a lista de variable do filename
                if (appVar.getTag().equals(devVar.getTag())) {
                    if (appVar.getVariable().isEmpty()) {
                        if (appVar.getMemory().getPoucallindex().intValue() != devVar.getMemory().getPoucallindex().shortValue()
                                || appVar.getMemory().getOffset().longValue() != devVar.getMemory().getOffset().longValue()
                                || appVar.getMemory().getBitsize().shortValue() != devVar.getMemory().getBitsize().shortValue()
                                || appVar.getMemory().getBit().byteValue() != devVar.getMemory().getBit().byteValue()) {
                            //Inclui um variable, caso ele seja diferente
                            modifiedVariables.add(appVar);
                        }
                        break;
                    }
                    modifiedVariables(appVar.getVariable(), devVar.getVariable(), modifiedVariables);
                    break;
                }
            }
        }

    }

    /**
     * Finds the file by path in the merged map, then the variable by tag. The path list is copied
     * because the search removes names from it.
     */
    public Optional<VarmapVariable> findVarmap(List<String> paths, String variableName) {
        Optional<VarmapFilename> findFilename = findFilename(getMergedVarmap(), new ArrayList<>(paths));
        if (findFilename.isPresent()) {
            return findVariable(findFilename.get(), variableName);
        }
        return Optional.empty();
    }

    /**
     * Same search on a map the caller supplies, with no merge.
     */
    public Optional<VarmapVariable> findVarmap(Varmap newVarmap, List<String> paths, String variableName) {
        Optional<VarmapFilename> findFilename = findFilename(newVarmap, new ArrayList<>(paths));
        if (findFilename.isPresent()) {
            return findVariable(findFilename.get(), variableName);
        }
        return Optional.empty();
    }

    public Optional<VarmapFilename> findFilename(List<String> paths) {
        return findFilename(getMergedVarmap(), new ArrayList<>(paths));
    }

    @SuppressWarnings("unchecked")
    private Optional<VarmapFilename> findFilename(Object varmap, List<String> paths) {
        Optional v = Optional.empty();
        if (varmap instanceof VarmapFilename filename) {
            return Optional.of(filename);
        } else if (varmap instanceof Varmap varmapRoot) {
            String name = paths.remove(0);
            v = varmapRoot.getRelativePath().stream().filter((f) -> f.getRelativePath().equals(name)).findAny();
        } else if (varmap instanceof VarmapRelativePath relativePath) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = relativePath.getFilename().stream().filter((f) -> f.getFilename().equals(name)).findAny();
            } else {
                v = relativePath.getFoldername().stream().filter((f) -> f.getFoldername().equals(name)).findAny();
            }
        } else if (varmap instanceof VarmapFoldername foldername) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = foldername.getFilename().stream().filter((f) -> f.getFilename().equals(name)).findAny();
            } else {
                v = foldername.getFolder().stream().filter((f) -> f.getFoldername().equals(name)).findAny();
            }
        }

        // A found node is searched one level deeper; reaching a VarmapFilename ends the walk.
        if (v.isPresent()) {
            return findFilename(v.get(), paths);
        }

        return v;
    }

    /**
     * Returns the first entry with the tag that has Modbus or memory data; bare entries with
     * neither are passed over.
     */
    private Optional<VarmapVariable> findVariable(VarmapFilename fn, String variableName) {
        for (VarmapVariable vv : fn.getVariable()) {
            if (vv.getTag().equals(variableName) && (vv.getModbus() != null || vv.getMemory() != null)) {
                return Optional.of(vv);
            }
        }
        return Optional.empty();
    }

    /**
     * Asks the globals provider for the file holding the tag, then searches only the first
     * relative path named globals and only the first file of that name. Returns null when the
     * provider knows no file, the folder or file is missing, or no entry with the tag has Modbus
     * or memory data.
     */
    public VarmapVariable findGlobalVarmap(String variableName) {
        Varmap newVarmap = getMergedVarmap();
        GlobalVariablesProvider globalVariablesComposite = resource.getLookup().lookup(GlobalVariablesProvider.class);
        String filename = globalVariablesComposite.findVariableFile(variableName);
        if (filename != null && !filename.isEmpty()) {
            //globals folder
            for (VarmapRelativePath rp : newVarmap.getRelativePath()) {
                if (!rp.getRelativePath().equals("globals")) {
                    continue;
                }

                for (VarmapFilename fn : rp.getFilename()) {
                    if (!fn.getFilename().equals(filename)) {
                        continue;
                    }

                    for (VarmapVariable vv : fn.getVariable()) {
                        if (vv.getTag().equals(variableName) && (vv.getModbus() != null || vv.getMemory() != null)) {
                            return vv;
                        }
                    }
                    return null;
                }
                break;
            }
        }

        return null;
    }

    /**
     * Like findFilename, but each missing relative path, folder or file is created and appended to
     * its parent, so the returned file is always in the tree. It removes names from the caller's
     * own list, with no copy, and needs one name per level down to the file; any object that is
     * not a map node is cast to VarmapFilename and returned.
     */
    public VarmapFilename setVarmapPath(Object varmap, List<String> paths) {
        Object v;
        if (varmap instanceof Varmap varmapRoot) {
            String name = paths.remove(0);
            v = varmapRoot.getRelativePath().stream().filter((f) -> f.getRelativePath().equals(name)).findAny().orElseGet(() -> {
                VarmapRelativePath r = new VarmapRelativePath();
                r.setRelativePath(name);
                varmapRoot.getRelativePath().add(r);
                return r;
            });
        } else if (varmap instanceof VarmapRelativePath relativePath) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = relativePath.getFilename().stream().filter((f) -> f.getFilename().equals(name)).findAny().orElseGet(() -> {
                    VarmapFilename f = new VarmapFilename();
                    f.setFilename(name);
                    relativePath.getFilename().add(f);
                    return f;
                });
            } else {
                v = relativePath.getFoldername().stream().filter((f) -> f.getFoldername().equals(name)).findAny().orElseGet(() -> {
                    VarmapFoldername f = new VarmapFoldername();
                    f.setFoldername(name);
                    relativePath.getFoldername().add(f);
                    return f;
                });
            }
        } else if (varmap instanceof VarmapFoldername foldername) {
            String name = paths.remove(0);
            if (paths.isEmpty()) {
                v = foldername.getFilename().stream().filter((f) -> f.getFilename().equals(name)).findAny().orElseGet(() -> {
                    VarmapFilename f = new VarmapFilename();
                    f.setFilename(name);
                    foldername.getFilename().add(f);
                    return f;
                });
            } else {
                v = foldername.getFolder().stream().filter((f) -> f.getFoldername().equals(name)).findAny().orElseGet(() -> {
                    VarmapFoldername f = new VarmapFoldername();
                    f.setFoldername(name);
                    foldername.getFolder().add(f);
                    return f;
                });
            }
        } else {
            return (VarmapFilename) varmap;
        }

        return setVarmapPath(v, paths);
    }

    /**
     * Finds the global whose memory holds a given byte: BOOL entries, bit size 1, need the exact
     * offset and bit, while others match any offset inside their byte span. For example an entry
     * at offset 10 with 32 bits covers offsets 10 to 13, so 13 matches and 14 does not. Only the
     * first relative path named globals is searched, the first match in file order wins, and null
     * means none matched.
     */
    public VarmapVariable findGlobalVariableName(int pouCallIndex, byte offset, byte bitPosition) {
        Varmap newVarmap = getMergedVarmap();
        //globals folder
        for (VarmapRelativePath rp : newVarmap.getRelativePath()) {
            if (!rp.getRelativePath().equals("globals")) {
                continue;
            }

            for (VarmapFilename fn : rp.getFilename()) {
                for (VarmapVariable vv : fn.getVariable()) {
                    if (vv.getMemory() != null && vv.getMemory().getPoucallindex() == pouCallIndex) {
                        if (vv.getMemory().getBitsize() == 1) { //Bool type
                            if (offset == vv.getMemory().getOffset() && bitPosition == vv.getMemory().getBit()) {
                                return vv;
                            }
                        } else if (offset >= vv.getMemory().getOffset() && offset < vv.getMemory().getOffset() + vv.getMemory().getBitsize() / 8) {
                            return vv;
                        }
                    }
                }
            }
            break;
        }

        return null;
    }
    
    /**
     * This copies the work varmap over the varmap file, then drops both caches so that later
     * lookups re-read and re-merge from the file. A work varmap without folders, which is what an
     * unreadable work file gives (a saved one always holds the merged globals), leaves the varmap
     * file as it is.
     */
    public void updateVarmap() {
        // Reading the work file again means the save uses what is on disk, not edits made to a
        // cached work map that were never saved.
        tempVarmap = readTempVarmap();
        assert tempVarmap != null;
        
        // Cleared before varmap so that no lookup returns a merge built from the old file.
        mergedVarmap = null;
        if (!tempVarmap.getRelativePath().isEmpty()) {
            saveVarmap(varmapFile, tempVarmap);
        }
        // Dropping varmap makes getVarmap re-read the file on its next use, even when nothing was
        // saved.
        varmap = null;
        
    } 
    
}
