/*
 * Keeps, for one project resource, the IEC struct definitions that ladder diagrams can use:
 * structs from the device's fixed struct library and the project's structs folder, user function
 * blocks stored as XML or ST files, and palette function blocks matched by version. Each list is
 * built lazily on first request. After that, file-system events keep each list current by removing
 * and rebuilding the entries of the file involved, and every change is announced through property
 * change events. Each user function block entry also carries an SVG block symbol, cloned from a
 * shared template, widened for long argument names and stretched by one row per extra argument.
 * setResource must be called before any lookup, because every folder, device and palette query
 * goes through that resource.
 */
package net.pelmevia.wps.xmlladderfilesupport.lookup;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.pelmevia.wps.batikall.SVG;
import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.IecStructDataFactory;
import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.UserFbIecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;

import org.apache.batik.anim.dom.SVGOMGElement;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.w3c.dom.svg.SVGDocument;

/**
 * One object plays all four roles, so the listener registered on the folders and files is the same
 * instance whose lists it updates when an event arrives.
 */
public class LadderDiagramImpl implements LadderItemListProvider, LadderIecStructProvider, FileChangeListener, ResourceLookup {

    /**
     * Supplies the resource folder, device name and device lookup. Every lazy getter dereferences
     * it, so a lookup made before setResource fails.
     */
    private Resource resource;
    /**
     * Folder caches are filled on first use. A folder gets this object as a listener only when its
     * field is still null, so each folder is registered once. If creating the folder throws
     * IOException, the field stays null and the next call tries again.
     */
    private FileObject userFbDirectory = null;
    private FileObject stUserFbDirectory = null;
    private FileObject structDirectory = null;
    /**
     * Carries the "UserFbIecStructListChanged" and "StructIecStructListChanged" notifications. Old
     * and new values are always false and true, so every call fires, and listeners learn only that
     * a list changed, not which entry.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Matched case-sensitively against FileObject.getExt(), which has no leading dot.
     */
    private static final String STRUCT_EXT = "xst";
    private static final String USERFB_EXT = "xfb";
    
    /**
     * Null means the list has not been built yet. The getters assign the empty list before filling
     * it. The add methods they call fetch the list through the same getters, so those methods get
     * the list under construction instead of starting the build again.
     */
    private Collection<IecStructData> userFbIecStructDataList = null;
    private Collection<IecStructData> structIecStructDataList = null;

    /**
     * Must be called before any other method. createResourceLookup copies this value into the new
     * instance.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Returns a fresh instance that shares only the resource. Its lists, palette cache and folder
     * listeners are built again from nothing on its first use.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        LadderDiagramImpl ladderDiagram = new LadderDiagramImpl();
        ladderDiagram.setResource(resource);
        return ladderDiagram;
    }

    /**
     * PropertyChangeSupport would register the same listener twice and then notify it twice per
     * event, so the current listener array is checked first.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        List<PropertyChangeListener> listeners = Arrays.asList(support.getPropertyChangeListeners());
        if (!listeners.contains(listener)) {
            support.addPropertyChangeListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    

    /**
     * Palette files for the global POE. Fetched once and kept for the life of this object; nothing
     * here clears it again.
     */
    private Set<FileObject> paletteData;
    /**
     * Palette data objects keyed by node name, derived from paletteData and rebuilt whenever that
     * palette is reloaded.
     */
    private HashMap<String, DataObject> dataObjectMap;
    
    /**
     * Lazily asks the resource's ResourceDevice for the global palette. Loading it also drops
     * dataObjectMap, so the map is always derived from the current palette set.
     */
    public Set<FileObject> paletteData(){
        if (paletteData == null){
            ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
            paletteData = resourceDevice.paletteData(EqmtInfo.ActivePoe.GLOBAL);
            dataObjectMap = null;
        }
        
        return paletteData;
    }
    
    /**
     * The first paletteData call makes sure a freshly loaded palette has already cleared the map
     * before the null check decides whether to rebuild it.
     */
    public HashMap<String, DataObject> dataObjectMap(){
        paletteData();
        if (dataObjectMap==null){
            dataObjectMap = new HashMap<>();
            paletteData().stream()
                    .filter((f)->f.isValid())
                    .forEach((f)-> {
                try {
                    DataObject dob = DataObject.find(f);
                    // If two palette files have nodes with the same name, the one met later in the
                    // set's iteration order replaces the earlier one.
                    dataObjectMap.put(dob.getNodeDelegate().getName(), dob);
                } catch (DataObjectNotFoundException ex) {
                    // A file with no data object is logged and left out of the map. Lookups for
                    // its name then return null.
                    Exceptions.printStackTrace(ex);
                }
            });
        }
        return dataObjectMap;
    }

    /**
     * Walks the whole palette and collects each data object's lookup result. A palette item that
     * does not offer clazz contributes a null element, so the size of the result equals the number
     * of palette files found.
     */
    @Override
    public <T> Collection<T> getFunctionBlock(Class<T> clazz) {
        Set<FileObject> fileObjects = paletteData();
        Collection<T> collection = new ArrayList<>();
        fileObjects.stream().forEach((data) -> {
            try {
                DataObject dataObject = DataObject.find(data);
                collection.add(dataObject.getLookup().lookup(clazz));
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
        return collection;
    }

    @Override
    public <T> T getFunctionBlock(Class<T> clazz, String functionBlockName) {
        // Palette node names carry the "FB_" prefix, so a bare name such as "TON" is looked up as
        // "FB_TON". A name that already starts with "FB_" is used as is.
        if (!functionBlockName.startsWith("FB_")){
            functionBlockName = "FB_"+functionBlockName;
        }
        T object = null;
        try {
            DataObject dataObject = dataObjectMap().get(functionBlockName);
            // Found only if the map has the prefixed key and that data object's node still reports
            // the same name. Otherwise the result stays null.
            if (dataObject != null && functionBlockName.equals(dataObject.getNodeDelegate().getName())) {
                object= dataObject.getLookup().lookup(clazz);
            }       
        }catch(Exception ex){
            Exceptions.printStackTrace(ex);
        }
        return object;  
    }

    
    /**
     * Picks which built-in ladderitem file fits the version of the same block in this resource's
     * palette. With equal versions, the built-in file itself is returned. With different versions,
     * the matching compatible variant is returned. It returns null when the built-in file is
     * missing, the palette lacks the block, or the palette version is not listed as compatible.
     */
    public DataObject getCompatibleFunctionBlock(String functionBlockId){
        DataObject data = null;
        if (!functionBlockId.startsWith("FB_")){
            functionBlockId = "FB_"+functionBlockId;
        }
        // Looked up in the built-in function block folder, not in the resource palette. The two
        // sources are compared below.
        FileObject fo = EqmtInfo.functionBlocks().getFileObject(functionBlockId, "ladderitem");
        if (fo!=null){
            try {
                LadderItemData wpsItemData = DataObject.find(fo).getLookup().lookup(LadderItemData.class);
                // getFunctionBlock adds "FB_" again if the built-in item's name lacks it, so both
                // naming styles reach the same palette key.
                LadderItemData resourceItemData = getFunctionBlock(LadderItemData.class, wpsItemData.getName());
                if (resourceItemData!=null){
                    if (wpsItemData.getVersion()!=resourceItemData.getVersion()){
                        int[] compatibleVersions = wpsItemData.getCompatibleVersions();
                        // Scans the compatible versions from the last entry back. Example:
                        // built-in version 3, palette version 2, compatibleVersions {1, 2}. At i =
                        // 1 the value 2 matches, so the file chosen is getName() + "_V2" with
                        // extension "ladderitem".
                        for (int i=compatibleVersions.length-1;i>=0;i--){
                            if (resourceItemData.getVersion()==compatibleVersions[i]){
                                // Version 1 is the only version stored under the plain name. Every
                                // other version has the "_V" + number suffix.
                                if (compatibleVersions[i]==1){
                                    fo = EqmtInfo.functionBlocks().getFileObject(wpsItemData.getName(), "ladderitem");
                                }else{
                                    fo = EqmtInfo.functionBlocks().getFileObject(wpsItemData.getName()+"_V"+compatibleVersions[i], "ladderitem");
                                }
                                
                                try {
                                    data = DataObject.find(fo);
                                    // The first match returns at once, even if finding the data
                                    // object failed, in which case data is still null.
                                    return data;
                                } catch (DataObjectNotFoundException ex) {
                                    Exceptions.printStackTrace(ex);
                                    return data;
                                }
                            }
                        }
                    }else{
                        // Same version in both places: the built-in file found above is the
                        // answer.
                        data = DataObject.find(fo);
                    }
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Also reached when no compatible version matched. data is still null in that case.
        return data;
    }
    
    /**
     * Resolves a type name to its IecStruct in a fixed order: project structs first, then user
     * function blocks, then a version-compatible built-in block, and finally the plain palette
     * block. Calling it may trigger the first, lazy build of the struct and user FB lists.
     */
    @Override
    public IecStruct getInstanceIecStruct(String strInstanceType) {
        IecStruct iecStruct = null;

        for(IecStructData data : getStructIecStructDataList()){
            // Struct entries are stored as STRUCT_PREFIX plus the file name, so the caller passes
            // the bare struct name.
            if(data.getName().contentEquals(IecStructUtils.STRUCT_PREFIX+strInstanceType)){
                iecStruct = data.getIecStruct();
                break;
            }
        }

        if(iecStruct == null){
            for (IecStructData data : getUserFbIecStructDataList()) {
                // User FB entries are stored with USERFB_PREFIX already in the name, so this
                // branch matches only when the caller passes the prefixed name.
                if (data.getName().contentEquals(strInstanceType)) {
                    iecStruct = data.getIecStruct();
                    break;
                }
            }
        }
        if (iecStruct == null) {
            DataObject dataObject = getCompatibleFunctionBlock(strInstanceType);
            if (dataObject == null) {
                // Falls back to the resource palette when no built-in file fits. getFunctionBlock
                // adds the "FB_" prefix if needed and returns null when nothing matches.
                iecStruct = getFunctionBlock(IecStruct.class, strInstanceType);
            } else {
                iecStruct = dataObject.getLookup().lookup(IecStruct.class);
            }
        }
        return iecStruct;
    }

    /**
     * Public entry point that delegates with no change, so both methods always give the same
     * result.
     */
    @Override
    public IecStruct getInstanceIecStructPublic(String strInstanceType) {
        return getInstanceIecStruct(strInstanceType);
    }
    
    /**
     * Builds a user function block symbol. It starts from a deep copy of the shared "FB_USERFB"
     * template, so the template stays untouched. The template's placeholder elements are then
     * turned into one row per argument, and the placeholders are deleted. With a null struct, only
     * the placeholders are deleted and an empty box is returned.
     */
    public SVGLadderDocument getUserFbSVGLadderDocument(IecStruct is) {
        SVGLadderDocument svgLadderDocument = RungController.getSVGLadderDocument("FB_USERFB");
        SVGDocument svgdoc = (SVGDocument) svgLadderDocument.getSVGDocument().cloneNode(true);
        // Vertical spacing between argument rows. Every row offset and the height growth below are
        // multiples of it.
        int nArgumentsDistance = 20;
        // Extra width from getUserFbSvgWidth. It shifts the output side right and stretches the
        // box, the in-out connectors and the outer SVG.
        int increaseWidth = 0;
        if (svgdoc != null) {
            SVGOMGElement inputContainerElement = (SVGOMGElement) svgdoc.getElementById("inputs");
            SVGOMGElement outputContainerElement = (SVGOMGElement) svgdoc.getElementById("outputs");
            SVGOMGElement boxContainerElement = (SVGOMGElement) svgdoc.getElementById("box");
            
            if (is != null) {
                // The block title shows the struct name with the user FB prefix removed.
                SVG.setText(svgdoc, "fbname", is.getName().replace(IecStructUtils.USERFB_PREFIX, ""));
                // Each group is ordered by argument number, which fixes the row order and the
                // element IDs below.
                List<String> varInputsOutputs = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN_OUT);
                List<String> varInputs = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN);
                List<String> varOutputs = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_OUT);

                int nInputsOutputs = varInputsOutputs.size();
                int nInputs = varInputs.size();
                int nOutputs = varOutputs.size();

                // Measures the template rectangle. Its width is the base for the 0, half or full
                // extra width.
                Dimension svgSize = SVG.getRectSize(svgdoc, "rect");
                increaseWidth = getUserFbSvgWidth(svgSize.width,varInputsOutputs,varInputs,varOutputs);

                // Element IDs are numbered across all groups. In-outs use 0 to nIO-1, inputs
                // follow, then outputs. Example: 2 in-outs, 3 inputs and 1 output give in-outs
                // arg0 and arg1, inputs arg2 to arg4, and output arg5. In-outs also get matching
                // argClone IDs on the output side.
                final String argInOut = "arg0";
                final String argInOutName = "argName0";
                final String argInOutLine = "argLine0";
                final String argCloneInOut = "argClone0";
                final String argCloneInOutName = "argNameClone0";
                final String argCloneInOutLine = "argLineClone0";
                final String argInOutCon = "argInOutCon0";
                final String argInOutValue = "argValue0";
                final String argInOutNameValue = "argNameValue0";
                final String argCloneInOutValue = "argValueClone0";
                final String argCloneInOutNameValue = "argNameValueClone0";
                // First input ID; the in-outs take the numbers before it.
                final String argInput = "arg" + nInputsOutputs;
                final String argInputName = "argName" + nInputsOutputs;
                final String argInputLine = "argLine" + nInputsOutputs;
                final String argInputValue = "argValue" + nInputsOutputs;
                final String argInputNameValue = "argNameValue" + nInputsOutputs;
                // First output ID, placed after all in-outs and inputs.
                final String argOutput = "arg" + (nInputsOutputs + nInputs);
                final String argOutputName = "argName" + (nInputsOutputs + nInputs);
                final String argOutputLine = "argLine" + (nInputsOutputs + nInputs);
                final String argOutputValue = "argValue" + (nInputsOutputs + nInputs);
                final String argOutputNameValue = "argNameValue" + (nInputsOutputs + nInputs);
                
                // Creates only the first element of each group from the placeholders. The loops
                // further down clone the remaining rows from that first element.
                if (nInputsOutputs != 0) {
                    SVG.cloneById(svgdoc, inputContainerElement, "argTemp0", argInOut);
                    SVG.cloneById(svgdoc, inputContainerElement, "argTempValue0", argInOutValue);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempName0", argInOutName);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempLine0", argInOutLine);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempNameValue0", argInOutNameValue);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempInOutCon0", argInOutCon);
                    // The in-out connector runs across the box, so it is stretched by the same
                    // extra width the box receives.
                    SVG.increasePath(svgdoc, argInOutCon, increaseWidth, 0);
                    // Each in-out also appears on the output side as a clone. That clone is
                    // shifted right by the extra width so it lines up with the widened box edge.
                    SVG.cloneById(svgdoc, outputContainerElement, "argTemp1", argCloneInOut);
                    SVG.cloneById(svgdoc, outputContainerElement, "argTempValue1", argCloneInOutValue);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempName1", argCloneInOutName);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempLine1", argCloneInOutLine);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempNameValue1", argCloneInOutNameValue);
                    SVG.moveText(svgdoc, argCloneInOut, increaseWidth, 0);
                    SVG.moveText(svgdoc, argCloneInOutName, increaseWidth, 0);
                    SVG.movePath(svgdoc, argCloneInOutLine, increaseWidth, 0);
                    SVG.moveText(svgdoc, argCloneInOutValue, increaseWidth, 0);
                    SVG.moveText(svgdoc, argCloneInOutNameValue, increaseWidth, 0);
                }
                if (nInputs != 0) {
                    SVG.cloneById(svgdoc, inputContainerElement, "argTemp0", argInput);
                    SVG.cloneById(svgdoc, inputContainerElement, "argTempValue0", argInputValue);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempName0", argInputName);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempLine0", argInputLine);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempNameValue0", argInputNameValue);
                    // Inputs start below the in-out rows. Example: 2 in-outs give an offset of 2 *
                    // 20 = 40.
                    SVG.moveText(svgdoc, argInput, 0, nInputsOutputs * nArgumentsDistance);
                    SVG.moveText(svgdoc, argInputName, 0, nInputsOutputs * nArgumentsDistance);
                    SVG.movePath(svgdoc, argInputLine, 0, nInputsOutputs * nArgumentsDistance);
                    SVG.moveText(svgdoc, argInputValue, 0, nInputsOutputs * nArgumentsDistance);
                    SVG.moveText(svgdoc, argInputNameValue, 0, nInputsOutputs * nArgumentsDistance);
                }
                if (nOutputs != 0) {
                    SVG.cloneById(svgdoc, outputContainerElement, "argTemp1", argOutput);
                    SVG.cloneById(svgdoc, outputContainerElement, "argTempValue1", argOutputValue);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempName1", argOutputName);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempNameValue1", argOutputNameValue);
                    SVG.cloneById(svgdoc, boxContainerElement, "argTempLine1", argOutputLine);
                    // Outputs use the same row start as inputs, so input and output rows sit side
                    // by side. Outputs are also shifted right by the extra width.
                    SVG.moveText(svgdoc, argOutput, increaseWidth, nInputsOutputs * nArgumentsDistance);
                    SVG.moveText(svgdoc, argOutputName, increaseWidth, nInputsOutputs * nArgumentsDistance);
                    SVG.movePath(svgdoc, argOutputLine, increaseWidth, nInputsOutputs * nArgumentsDistance);
                    SVG.moveText(svgdoc, argOutputValue, increaseWidth, nInputsOutputs * nArgumentsDistance);
                    SVG.moveText(svgdoc, argOutputNameValue, increaseWidth, nInputsOutputs * nArgumentsDistance);
                }

                // The placeholders are removed only after every group has been cloned from them.
                // Deleting earlier would break the later clones.
                SVG.deleteById(svgdoc, inputContainerElement, "argTemp0");
                SVG.deleteById(svgdoc, inputContainerElement, "argTempValue0");
                SVG.deleteById(svgdoc, outputContainerElement, "argTemp1");
                SVG.deleteById(svgdoc, outputContainerElement, "argTempValue1");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempName0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempLine0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempName1");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempLine1");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempInOutCon0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempNameValue0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempNameValue1");

                //Inout
                for (int i = 0; i < nInputsOutputs; i++) {
                    //trocar "arg" pelas ids dos argumentos do SVG
                    final int nArgIndex = i;
                    // i is the row within the in-out group, and these IDs name the row's elements
                    // on the input side, the output side and the connector.
                    final String arg = "arg" + nArgIndex;
                    final String argName = "argName" + nArgIndex;
                    final String argLine = "argLine" + nArgIndex;
                    final String argClone = "argClone" + nArgIndex;
                    final String argCloneName = "argNameClone" + nArgIndex;
                    final String argCloneLine = "argLineClone" + nArgIndex;
                    final String argCon = "argInOutCon" + nArgIndex;
                    final String argValue = "argValue" + nArgIndex;
                    final String argNameValue = "argNameValue" + nArgIndex;
                    final String argCloneValue = "argValueClone" + nArgIndex;
                    final String argCloneNameValue = "argNameValueClone" + nArgIndex;
                    // Row 0 already exists from the setup above. Later rows are cloned from that
                    // row's elements and moved down by i * 20 from it.
                    if (i > 0) {
                        SVG.cloneById(svgdoc, inputContainerElement, argInOut, arg);
                        SVG.cloneById(svgdoc, inputContainerElement, argInOutValue, argValue);
                        SVG.cloneById(svgdoc, outputContainerElement, argCloneInOut, argClone);
                        SVG.cloneById(svgdoc, outputContainerElement, argCloneInOutValue, argCloneValue);
                        SVG.cloneById(svgdoc, boxContainerElement, argInOutName, argName);
                        SVG.cloneById(svgdoc, boxContainerElement, argInOutLine, argLine);
                        SVG.cloneById(svgdoc, boxContainerElement, argCloneInOutName, argCloneName);
                        SVG.cloneById(svgdoc, boxContainerElement, argCloneInOutLine, argCloneLine);
                        SVG.cloneById(svgdoc, boxContainerElement, argInOutCon, argCon);
                        SVG.cloneById(svgdoc, boxContainerElement, argInOutNameValue, argNameValue);
                        SVG.cloneById(svgdoc, boxContainerElement, argCloneInOutNameValue, argCloneNameValue);
                        SVG.moveText(svgdoc, arg, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argName, 0, i * nArgumentsDistance);
                        SVG.movePath(svgdoc, argLine, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argClone, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argCloneName, 0, i * nArgumentsDistance);
                        SVG.movePath(svgdoc, argCloneLine, 0, i * nArgumentsDistance);
                        SVG.movePath(svgdoc, argCon, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argValue, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argNameValue, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argCloneValue, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argCloneNameValue, 0, i * nArgumentsDistance);
                    }

                    // The variable name is written on both sides of the block, because an in-out
                    // is drawn as an input and as an output.
                    SVG.setText(svgdoc, argName, varInputsOutputs.get(i));
                    SVG.setText(svgdoc, argCloneName, varInputsOutputs.get(i));
                }
                //Inputs
                for (int i = 0; i < nInputs; i++) {
                    //trocar "arg" pelas ids dos argumentos do SVG
                    final int nArgIndex = nInputsOutputs + i;
                    final String arg = "arg" + nArgIndex;
                    final String argName = "argName" + nArgIndex;
                    final String argLine = "argLine" + nArgIndex;
                    final String argValue = "argValue" + nArgIndex;
                    final String argNameValue = "argNameValue" + nArgIndex;
                    // Input rows are cloned from the group's first input element, which already
                    // sits below the in-outs, so i * 20 gives its final position.
                    if (i > 0) {
                        SVG.cloneById(svgdoc, inputContainerElement, argInput, arg);
                        SVG.cloneById(svgdoc, inputContainerElement, argInputValue, argValue);
                        SVG.cloneById(svgdoc, boxContainerElement, argInputName, argName);
                        SVG.cloneById(svgdoc, boxContainerElement, argInputLine, argLine);
                        SVG.cloneById(svgdoc, boxContainerElement, argInputNameValue, argNameValue);
                        SVG.moveText(svgdoc, arg, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argName, 0, i * nArgumentsDistance);
                        SVG.movePath(svgdoc, argLine, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argValue, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argNameValue, 0, i * nArgumentsDistance);
                    }

                    SVG.setText(svgdoc, argName, varInputs.get(i));
                }
                //Outputs
                for (int i = 0; i < nOutputs; i++) {
                    //trocar "arg" pelas ids dos argumentos do SVG
                    final int nArgIndex = nInputsOutputs + nInputs + i;
                    final String arg = "arg" + nArgIndex;
                    final String argName = "argName" + nArgIndex;
                    final String argLine = "argLine" + nArgIndex;
                    final String argValue = "argValue" + nArgIndex;
                    final String argNameValue = "argNameValue" + nArgIndex;
                    // Output rows copy the first output, which is already shifted right and down,
                    // so only the vertical i * 20 is added here.
                    if (i > 0) {
                        SVG.cloneById(svgdoc, outputContainerElement, argOutput, arg);
                        SVG.cloneById(svgdoc, outputContainerElement, argOutputValue, argValue);
                        SVG.cloneById(svgdoc, boxContainerElement, argOutputName, argName);
                        SVG.cloneById(svgdoc, boxContainerElement, argOutputLine, argLine);
                        SVG.cloneById(svgdoc, boxContainerElement, argOutputNameValue, argNameValue);
                        SVG.moveText(svgdoc, arg, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argName, 0, i * nArgumentsDistance);
                        SVG.movePath(svgdoc, argLine, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argValue, 0, i * nArgumentsDistance);
                        SVG.moveText(svgdoc, argNameValue, 0, i * nArgumentsDistance);
                    }

                    SVG.setText(svgdoc, argName, varOutputs.get(i));
                }
                // Rows added beyond the template's single row. Example: 2 in-outs, 3 inputs and 1
                // output give max(3, 1) + 2 - 1 = 4, so the height grows by 4 * 20 + 5 = 85. With
                // no arguments at all the value is -1, and the size is left as in the template.
                int nNewArgs = Math.max(nInputs, nOutputs) + nInputsOutputs - 1;
                if (nNewArgs >= 0) {
                    svgSize = SVG.getSvgSize(svgdoc);
                    // The outer SVG and the rectangle grow by the same amounts, so the box stays
                    // inside the drawing area.
                    SVG.setSvgSize(svgdoc, svgSize.width + increaseWidth, svgSize.height + nNewArgs * nArgumentsDistance + 5);
                    SVG.increaseRect(svgdoc, "rect", increaseWidth, nNewArgs * nArgumentsDistance + 5);
                    // When the box is widened, the output wire and the "aux6" text move with the
                    // right edge. The title moves by half the extra width to stay centred.
                    if (increaseWidth > 0) {
                        SVG.movePath(svgdoc, "wireout", increaseWidth, 0);
                        SVG.moveText(svgdoc, "aux6", increaseWidth, 0);
                        SVG.moveText(svgdoc, "fbname", increaseWidth / 2, 0);
                    }
                }
            }else{
                // With no struct, every placeholder is still removed, so the result is an empty
                // box with no template rows.
                SVG.deleteById(svgdoc, inputContainerElement, "argTemp0");
                SVG.deleteById(svgdoc, inputContainerElement, "argTempValue0");
                SVG.deleteById(svgdoc, outputContainerElement, "argTemp1");
                SVG.deleteById(svgdoc, outputContainerElement, "argTempValue1");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempName0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempLine0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempName1");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempLine1");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempInOutCon0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempNameValue0");
                SVG.deleteById(svgdoc, boxContainerElement, "argTempNameValue1");
            }
        }
        // The graphics tree is built before the document is wrapped and returned.
        SVG.buildGVTTree(svgdoc);
        return new SVGLadderDocument(svgdoc);
    }
    
    /**
     * Picks the extra box width from the longest argument text, measured in characters. Above 65
     * the width doubles by adding svgWidth; from 44 to 65 it adds svgWidth / 2; otherwise it adds
     * nothing. Example: a row with a 25-character input and a 20-character output scores 45, so a
     * 100-wide template gets 50 more.
     */
    private int getUserFbSvgWidth(int svgWidth, List<String> varInputsOutputs, List<String> varInputs, List<String> varOutputs) {
        int incWidth;
        int maxArgWidth = 0;
        int nInputsOutputs = varInputsOutputs.size();
        int nInputs = varInputs.size();
        int nOutputs = varOutputs.size();

        if (nInputsOutputs > 0) {
            for (int i = 0; i < nInputsOutputs; i++) {
                // An in-out name is printed on both sides of one row, so it counts twice its
                // length.
                maxArgWidth = (varInputsOutputs.get(i).length() * 2) > maxArgWidth ? (varInputsOutputs.get(i).length() * 2) : maxArgWidth;
            }
        }

        // Inputs and outputs share rows, so each row scores the input length plus the output
        // length. Only rows that have both are scored; extra rows on the longer side are not
        // measured.
        if (nInputs > 0 || nOutputs > 0) {
            if (nInputs >= nOutputs) {
                for (int i = 0; i < nOutputs; i++) {
                    int nextArgWidth = varOutputs.get(i).length() + varInputs.get(i).length();
                    maxArgWidth = nextArgWidth > maxArgWidth ? nextArgWidth : maxArgWidth;
                }
            } else {
                for (int i = 0; i < nInputs; i++) {
                    int nextArgWidth = varOutputs.get(i).length() + varInputs.get(i).length();
                    maxArgWidth = nextArgWidth > maxArgWidth ? nextArgWidth : maxArgWidth;
                }
            }
        }

        if (maxArgWidth > 65) {
            incWidth = svgWidth;
        } else if (maxArgWidth > 43 && maxArgWidth <= 65) {
            incWidth = svgWidth / 2;
        } else {
            incWidth = 0;
        }
        return incWidth;
    }
    
    /**
     * Creates the "structs" folder under the resource folder, or returns it if it already exists.
     * This object is registered as a plain listener on it, so files created or deleted directly
     * inside it reach the handlers below.
     */
    private FileObject getStructDirectory() {
        if (structDirectory == null) {
            try {
                this.structDirectory = FileUtil.createFolder(resource.getResourceFolder(), "structs");
                structDirectory.addFileChangeListener(this);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return structDirectory;
    }

    /**
     * On first call, registers every .xst file from the device's "StructLib" folder and from the
     * project structs folder, then listens on each of those files. Later calls return the cached
     * list, which file events keep current.
     */
    @Override
    public Collection<IecStructData> getStructIecStructDataList() {
        if(structIecStructDataList == null){
            structIecStructDataList = new ArrayList<>();
            // The fixed library comes from the device's application folder, so it is read here but
            // never created.
            FileObject fixedStruct = resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("StructLib");
            List<FileObject> files = new ArrayList<>(Arrays.asList(fixedStruct.getChildren()));
            // Project structs come after the library ones. getInstanceIecStruct stops at the first
            // name match, so a library struct wins over a project struct with the same name.
            files.addAll(Arrays.asList(getStructDirectory().getChildren()));
            // The map step exists only for its side effect. Each file is registered before this
            // object starts listening to it.
            files.stream()
                .filter(file -> STRUCT_EXT.contentEquals(file.getExt()))
                .map(file -> {
                    this.addStructIecStructFile(file);
                    return file;
                })
                .forEach(file -> file.addFileChangeListener(this));
        }
        return structIecStructDataList;
    }
    
    /**
     * Unlike the structs folder, this one gets a recursive listener, so events from the library
     * subfolders and their files arrive here as well.
     */
    private FileObject getUserFbDirectory() {
        if (userFbDirectory == null) {
            try {
                this.userFbDirectory = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
                this.userFbDirectory.addRecursiveListener(this);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return userFbDirectory;
    }

    /**
     * Resolves the same "userfunctionblock" folder name as getUserFbDirectory, and it is cached in
     * its own field.
     */
    private FileObject getStUserFbDirectory() {
        if (stUserFbDirectory == null) {
            try {
                this.stUserFbDirectory = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
                this.stUserFbDirectory.addRecursiveListener(this);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return stUserFbDirectory;
    }

    /**
     * On first call, registers user function blocks found one level down, in each library
     * subfolder. XML files (.xfb) are read first and ST files second. Files lying directly in the
     * root folder are not scanned. After both scans, entries whose IecStruct could not be created
     * get one more attempt.
     */
    @Override
    public Collection<IecStructData> getUserFbIecStructDataList() {
        if(userFbIecStructDataList == null){
            userFbIecStructDataList = new ArrayList<>();
            // Only subfolders are walked; plain files in the root are ignored.
            for (FileObject libFolder : (getUserFbDirectory().getChildren())) {
                if (libFolder.isFolder()) {
                    for (FileObject file : libFolder.getChildren()) {
                        if (USERFB_EXT.contentEquals(file.getExt())) {
                            addUserFbIecStructFile(file);
                            file.addFileChangeListener(this);
                        }
                    }
                }
            }
            for (FileObject libFolder : (getStUserFbDirectory().getChildren())) {
                if (libFolder.isFolder()) {
                    for (FileObject file : libFolder.getChildren()) {
                        // The ST extension is compared ignoring case here, while the file event
                        // handlers compare it exactly.
                        if(StEnum.STF.getOnlyExtension().equalsIgnoreCase(file.getExt())){
                            addStUserFbIecStructFile(file);
                            file.addFileChangeListener(this);
                        }
                    }
                }
            }
            // Necessário devido ao fato de userfb poderem usar outras userfb. A ordem de criação pode importar!
            userFbIecStructDataList.stream().forEach((internal) -> {
                // The cast requires the factory to return UserFbIecStructData for entries created
                // with a file and a document.
                UserFbIecStructData userFbData = (UserFbIecStructData) internal;
                // Entries whose creation returned null were still added, with a null struct and
                // symbol. Now that every user FB is in the list, creation is attempted again, so a
                // block that uses another block loaded after it can resolve that block.
                if (internal.getIecStruct() == null) {
                    LocalVariables localVariablesProvider = getDataObjectLookup(internal.getFile(), LocalVariables.class);
                    List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
                    // Same creation call as the add methods, with this object passed as the
                    // provider used to resolve nested types.
                    IecStruct isDelayed = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStructPublic(internal.getFile(), localVariables, this);
                    if (isDelayed != null) {
                        isDelayed.initialize(this);
                        userFbData.setIecStruct(isDelayed);
                        SVGLadderDocument docDelayed = getUserFbSVGLadderDocument(isDelayed);
                        userFbData.setDocument(docDelayed);
                        support.firePropertyChange("UserFbIecStructListChanged", false, true);
                    } else {
                        // The entry stays in the list with a null struct, and the error asks the
                        // user to remove that file.
                        Log.putErrorString("UserFB internal loop error. Please remove " + internal.getFile().getName() + "!");
                    }
                }
            });
        }
        return userFbIecStructDataList;
    }

    /**
     * Finds the file's data object and asks its node's lookup, not the data object's own lookup,
     * for the wanted type. A missing data object or a missing provider both raise
     * IllegalArgumentException, which reaches the caller, including the file event handlers.
     */
    private <T> T getDataObjectLookup(FileObject file, Class<T> clazz){
        DataObject dataObject = null;
        try {
            dataObject = DataObject.find(file);
        } catch (DataObjectNotFoundException ex) {
            throw new IllegalArgumentException("Invalid file: " + file.getName());
        }
        T lookup = dataObject.getNodeDelegate().getLookup().lookup(clazz);
        if (lookup == null) {
            throw new IllegalArgumentException("Invalid file: " + file.getName());
        }
        return lookup;
    }
    
    /**
     * Reads the XML user FB's local variables and builds its struct and symbol through the device
     * configuration of the resource. The entry is added even when creation returns null, which the
     * retry pass in getUserFbIecStructDataList relies on.
     */
    private void addUserFbIecStructFile(FileObject file) {
        LocalVariables localVariablesProvider = getDataObjectLookup(file, LocalVariables.class);
        List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
        String fileName = file.getName();
        // All whitespace is removed from the file name. For example, "My Timer" becomes
        // USERFB_PREFIX + "MyTimer".
        fileName = fileName.replaceAll("\\s+", "");
        String isName = IecStructUtils.USERFB_PREFIX + fileName;
        IecStruct is = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStructPublic(file, localVariables, this);
        
        SVGLadderDocument doc = null;

        // initialize runs before the symbol is drawn, and only for a created struct. A failed one
        // keeps a null document.
        if (is != null) {
            is.initialize(this);
            doc = getUserFbSVGLadderDocument(is);
        }

        // Adds the entry without removing any existing entry for this file first, and fires one
        // change event per added file.
        getUserFbIecStructDataList().add(IecStructDataFactory.newInstance(isName, file, is, doc));
        support.firePropertyChange("UserFbIecStructListChanged", false, true);
    }
    
    /**
     * Same steps as the XML variant, applied to ST user FB files.
     */
    private void addStUserFbIecStructFile(FileObject file) {
        LocalVariables localVariablesProvider = getDataObjectLookup(file, LocalVariables.class);
        List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
        String fileName = file.getName();
        fileName = fileName.replaceAll("\\s+", "");
        String isName = IecStructUtils.USERFB_PREFIX + fileName;
        IecStruct is = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStructPublic(file, localVariables, this);
        SVGLadderDocument doc = null;
        if (is != null) {
            is.initialize(this);
            doc = getUserFbSVGLadderDocument(is);
        }
        getUserFbIecStructDataList().add(IecStructDataFactory.newInstance(isName, file, is, doc));
        support.firePropertyChange("UserFbIecStructListChanged", false, true);
    }
    
    /**
     * Removes every entry whose file is this exact FileObject instance and fires one event per
     * removed entry. If nothing matches, nothing fires.
     */
    private void removeUserFbIecStructFile(FileObject file) {
        // Works on a copy, so removing entries from the live list does not disturb the iteration.
        Collection<IecStructData> copy = new ArrayList<>(getUserFbIecStructDataList());
        copy.stream()
                .filter(data -> file == data.getFile())
                .map(data -> {
                    getUserFbIecStructDataList().remove(data);
                    return data;
                })
                .forEach(
                        item -> support.firePropertyChange("UserFbIecStructListChanged", false, true)
                );
    }

    /**
     * Same removal by file identity, used for ST files.
     */
    private void removeStUserFbIecStructFile(FileObject file) {
        Collection<IecStructData> copy = new ArrayList<>(getUserFbIecStructDataList());
        copy.stream()
                .filter(data -> file == data.getFile())
                .map(data -> {
                    getUserFbIecStructDataList().remove(data);
                    return data;
                })
                .forEach(
                        item -> support.firePropertyChange("UserFbIecStructListChanged", false, true)
                );
    }
    
    /**
     * Rebuilds the entry of a changed or renamed XML user FB. Old entries for the file are removed
     * without an event, then one new entry is appended, followed by a single event. The rebuilt
     * entry moves to the end of the list.
     */
    private void changeUserFbIecStructFile(FileObject file) {
        Collection<IecStructData> copy = new ArrayList<>(getUserFbIecStructDataList());
        copy.stream()
                .filter(data -> file == data.getFile())
                .forEach(data -> {
                    getUserFbIecStructDataList().remove(data);
                });
        // Variables are re-read from the file's node, so the rebuilt struct reflects the saved
        // content. The name is taken again from the current file name, which covers renames.
        LocalVariables localVariablesProvider = getDataObjectLookup(file, LocalVariables.class);
        List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
        String fileName = file.getName();
        fileName = fileName.replaceAll("\\s+", "");
        String isName = IecStructUtils.USERFB_PREFIX + fileName;
        IecStruct is = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStructPublic(file, localVariables, this);
        SVGLadderDocument doc = null;
        if (is != null) {
            is.initialize(this);
            doc = getUserFbSVGLadderDocument(is);
        }
        getUserFbIecStructDataList().add(IecStructDataFactory.newInstance(isName, file, is, doc));
        support.firePropertyChange("UserFbIecStructListChanged", false, true);
    }

    /**
     * Same rebuild for ST user FB files.
     */
    private void changeStUserFbIecStructFile(FileObject file) {
        Collection<IecStructData> copy = new ArrayList<>(getUserFbIecStructDataList());
        copy.stream()
                .filter(data -> file == data.getFile())
                .forEach(data -> {
                    getUserFbIecStructDataList().remove(data);
                });
        LocalVariables localVariablesProvider = getDataObjectLookup(file, LocalVariables.class);
        List<VARIABLE> localVariables = localVariablesProvider.getVARIABLE();
        String fileName = file.getName();
        fileName = fileName.replaceAll("\\s+", "");
        String isName = IecStructUtils.USERFB_PREFIX + fileName;
        IecStruct is = DeviceConfig.getDeviceConfig(resource.getProperties().getDeviceName()).createUserFbIecStructPublic(file, localVariables, this);
        SVGLadderDocument doc = null;
        if (is != null) {
            is.initialize(this);
            doc = getUserFbSVGLadderDocument(is);
        }
        getUserFbIecStructDataList().add(IecStructDataFactory.newInstance(isName, file, is, doc));
        support.firePropertyChange("UserFbIecStructListChanged", false, true);
    }

    /**
     * Structs with no variables are never registered, and neither are structs whose IecStruct
     * cannot be created. An entry the file already has is replaced: the New File wizard saves a
     * struct (a change event) before the file's creation is announced.
     */
    private void addStructIecStructFile(FileObject file) {
        removeStructIecStructFile(file);
        AbstractStructController structController = getDataObjectLookup(file, AbstractStructController.class);
        STRUCT st = structController.getSTRUCT();
        // Add names a struct after its file. A struct with no variables is left out of the list.
        String stName = IecStructUtils.STRUCT_PREFIX + file.getName();
        List<VARIABLE> stVarList = st.getVARIABLE();
        if (!stVarList.isEmpty()) {
            IecStruct is = IecStructUtils.createStructIecStruct(file, stVarList);
            if (is != null) {
                is.initialize(this);
                getStructIecStructDataList().add(IecStructDataFactory.newInstance(stName, file, is));
                support.firePropertyChange("StructIecStructListChanged", false, true);
            }
        }
    }
    
    
    /**
     * Removes struct entries by FileObject identity and fires one event per removed entry.
     */
    private void removeStructIecStructFile(FileObject file) {
        Collection<IecStructData> copy = new ArrayList<>(getStructIecStructDataList());
        copy.stream()
                .filter(data -> file == data.getFile())
                .map(data -> {
                    getStructIecStructDataList().remove(data);
                    return data;
                })
                .forEach(
                        item -> support.firePropertyChange("StructIecStructListChanged", false, true)
                );
    }

    /**
     * Rebuilds a changed or renamed struct. One event fires per removed entry and one after the
     * new entry is added. If struct creation returns null, the file ends up with no entry at all.
     */
    private void changeStructIecStructFile(FileObject file) {
        Collection<IecStructData> copy = new ArrayList<>(getStructIecStructDataList());
        copy.stream()
                .filter(data -> file == data.getFile())
                .map(data -> {
                    getStructIecStructDataList().remove(data);
                    return data;
                })
                .forEach(
                        item -> support.firePropertyChange("StructIecStructListChanged", false, true)
                );
        AbstractStructController structController = getDataObjectLookup(file, AbstractStructController.class);
        STRUCT st = structController.getSTRUCT();
        // This path names the entry after the struct's declared datatype, whereas
        // addStructIecStructFile uses the file name.
        String stName = IecStructUtils.STRUCT_PREFIX + st.getDatatype();
        List<VARIABLE> stVarList = st.getVARIABLE();
        IecStruct is = IecStructUtils.createStructIecStruct(file, stVarList);

        if (is != null) {
            is.initialize(this);
            getStructIecStructDataList().add(IecStructDataFactory.newInstance(stName, file, is));
            support.firePropertyChange("StructIecStructListChanged", false, true);
        }
    }


    
    /**
     * Handles only folders created directly inside the user FB folder, meaning new library
     * folders. Any XML or ST files already inside are registered at once, because their own
     * creation events may have come before this listener was attached.
     */
    @Override
    public void fileFolderCreated(FileEvent evt) {
        FileObject folder = evt.getFile();
        // Calling getUserFbDirectory here also creates that folder and starts listening to it, if
        // no call has done so yet.
        if (folder != null && folder.isFolder() && folder.getParent() == getUserFbDirectory()) {
            folder.addFileChangeListener(this);
            for (FileObject file : folder.getChildren()) {
                if (file.getExt().contentEquals("xfb")) {
                    addUserFbIecStructFile(file);
                    file.addFileChangeListener(this);
                }else if(file.getExt().contentEquals(StEnum.STF.getOnlyExtension())){
                    addStUserFbIecStructFile(file);
                    file.addFileChangeListener(this);
                }
            }
        }
    }

    /**
     * Dispatches by extension only, with no check of the parent folder. A new .xfb, ST or .xst
     * file reaching this listener is registered and then watched.
     */
    @Override
    public void fileDataCreated(FileEvent evt) {
        FileObject file = evt.getFile();
        if (file != null && file.getExt().contentEquals("xfb")) {
            addUserFbIecStructFile(file);
            file.addFileChangeListener(this);
        } else if (file != null && file.getExt().contentEquals(StEnum.STF.getOnlyExtension())) {
            addStUserFbIecStructFile(file);
            file.addFileChangeListener(this);
        } else if (file != null && file.getExt().contentEquals(STRUCT_EXT)) {
            addStructIecStructFile(file);
            file.addFileChangeListener(this);
        }
    }

    /**
     * Rebuilds the entry for a changed file by extension. Files with other extensions are ignored.
     */
    @Override
    public void fileChanged(FileEvent evt) {
        FileObject file = evt.getFile();
        if (file != null && file.getExt().contentEquals("xfb")) {
            changeUserFbIecStructFile(file);
        } else if(file != null && file.getExt().contentEquals(StEnum.STF.getOnlyExtension())){
            changeStUserFbIecStructFile(file);
        }else if (file != null && file.getExt().contentEquals(STRUCT_EXT)) {
            changeStructIecStructFile(file);
        }
    }

    /**
     * A deleted folder only detaches this listener. A deleted file first loses its entries, which
     * fires the list change events, and then is detached.
     */
    @Override
    public void fileDeleted(FileEvent evt) {
        FileObject file = evt.getFile();
        if (file.isFolder()) {
            file.removeFileChangeListener(this);
        } else if (file.getExt().contentEquals("xfb")) {
            removeUserFbIecStructFile(file);
            file.removeFileChangeListener(this);
        } else if(file.getExt().contentEquals(StEnum.STF.getOnlyExtension())){
            removeStUserFbIecStructFile(file);
            file.removeFileChangeListener(this);
        } else if (file.getExt().contentEquals(STRUCT_EXT)) {
            removeStructIecStructFile(file);
            file.removeFileChangeListener(this);
        }
    }

    /**
     * A rename is handled as a change, so the entry found by its FileObject is rebuilt under the
     * new name.
     */
    @Override
    public void fileRenamed(FileRenameEvent evt) {
        fileChanged(evt);
    }
    
    /**
     * Attribute changes do not affect any list, so they are ignored.
     */
    @Override
    public void fileAttributeChanged(FileAttributeEvent evt) {
    }
}
