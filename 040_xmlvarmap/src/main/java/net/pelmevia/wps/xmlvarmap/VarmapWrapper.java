package net.pelmevia.wps.xmlvarmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

/**
 * This class can retrieve a variable from the monitor's folder.
 *
 */
public final class VarmapWrapper {

    private final VarmapController controller;

    GlobalVariablesProvider globalVariablesComposite;

    public VarmapWrapper(VarmapController controller) {
        this.controller = controller;
        globalVariablesComposite = controller.getResource().getLookup().lookup(GlobalVariablesProvider.class);

    }


    /**
     * This method looks for a variable inside a subfolder (in case of global variables, in multiple subfolders), and returns the variable when it finds it.
     * @param monitorVariableName - the name of the STUDIO variable, as appears in the monitor window.
     * @return the VarmapVariable respective for the passed monitorVariableName, including all children (submembers)
     */
    public VarmapVariable getVariable(String monitorVariableName){
        VarmapVariable memory = null;
        int dotIndex = monitorVariableName.indexOf('.');
        // Throws if the name holds no dot, since indexOf then returns -1.
        String prefix = monitorVariableName.substring(0, dotIndex);
        if (prefix.equals("GLOBAL")){
            // Every dotted part after "GLOBAL." is a tag, searched from the file's top-level
            // variables downward.
            String[] tags = monitorVariableName.substring(dotIndex + 1).split("\\.");
            List<String> paths = new ArrayList<>(List.of("globals"));
            // The folder of a global is not part of its monitor name, so it is resolved from the
            // provider and split on "/" after the fixed "globals" root; a global that no ST
            // globals file holds is in the tag table, which the compiler maps as Visual.xtg.
            String relativePath = globalVariablesComposite.findVariableRelativePath(monitorVariableName.substring(dotIndex + 1));
            paths.addAll(Arrays.asList((relativePath.isEmpty() ? "Visual.xtg" : relativePath).split("/")));
            Optional<VarmapFilename> filenameGlobal = controller.findFilename(paths);
            if (filenameGlobal.isPresent()){
                memory = getVariable(tags, filenameGlobal.get());
            }
        }else {
            int filenameIndex = monitorVariableName.lastIndexOf('/');
            // Assumes the file name holds exactly one dot followed by a three-character extension:
            // for "P.dir/prog.ext.a.b" the lastIndexOf('/') lands at 5, the dot after it at 10, so
            // tagIndex is 14 and "prog.ext" becomes the file name, leaving "a.b" as the tags.
            int tagIndex = monitorVariableName.indexOf('.', filenameIndex) + 4;
            // The folders between the first dot and the last slash come first, then the file name,
            // matching the path order findFilename expects.
            List<String> paths = Stream.concat(Stream.of(monitorVariableName.substring(dotIndex + 1, filenameIndex).split("/")), Stream.of(monitorVariableName.substring(filenameIndex + 1, tagIndex))).toList();
            String[] tags = monitorVariableName.substring(tagIndex + 1).split("\\.");
            Optional<VarmapFilename> optionalFilename = controller.findFilename(paths);
            if (optionalFilename.isPresent()) {
                memory = getVariable(tags, optionalFilename.get());
            }
        }
        // Stays null when either the file or any tag along the path is not found.
        return memory;
    }

    /**
     * This method gets the first tag of a monitor variable. It will iterate over the variables of the file,
     * searching for a match with the first tag. In case it matches, it will move to another method which will be in charge of
     * the searching of the other tags.
     * @param tags - the String array containing all the tags of the monitor variable
     * @return the VarmapVariable respective for the passed monitorVariableName, including all children.
     */
    private VarmapVariable getVariable(String[] tags, VarmapFilename filename) {
        VarmapVariable result = null;
        for (VarmapVariable child : filename.getVariable()) {
            // Only the first child whose tag matches is followed; later duplicates are ignored.
            if (child.getTag().equals(tags[0])) {
                if (tags.length > 1) {
                    result = getVariable(tags, 1, child);
                } else {
                    result = child;
                }
                break;
            }
        }
        return result;
    }

    /**
     * This method will iterate over the tags of a monitor variable. It will use recursion to follow the tree of the monitor variable's representation.
     * @param tags - the String array containing all the tags of the monitor variable
     * @param index - this is whose the method takes the context of the recursion. It is an index of the tags array, to allow take the tag of a
     *              specific level without having to recursively shrink a copy of the array.
     * @param parent - the parent of the VarmapVariable that is being searched.
     * @return the respective VarmapVariable.
     */
    private VarmapVariable getVariable(String[] tags, int index, VarmapVariable parent) {
        VarmapVariable result = null;
        for (VarmapVariable child : parent.getVariable()) {
            if (child.getTag().equals(tags[index])) {
                result = child;
                // Recursion ends when every tag is consumed; a match on the last tag is returned
                // as is.
                index++;
                if (index < tags.length) {
                    result = getVariable(tags, index, child);
                }
                break;
            }
        }
        return result;
    }

}
