/*
 * Resolves a dotted monitor variable name to a VarmapVariable node: the controller finds the file
 * node from a path list, then nested tags are matched level by level through child variables.
 * Names prefixed GLOBAL are looked up in two fixed global files, while other names are split into
 * folders, a file name and a tag path; null is returned when nothing matches.
 */
package net.pelmevia.wps.xmlvarmap;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

public final class VarmapWrapper {
  private final VarmapController controller;

  public VarmapWrapper(VarmapController controller) {
    this.controller = controller;
  }

  public VarmapVariable getVariable(String monitorVariableName) {
    VarmapVariable memory = null;
    // The text before the first dot picks the lookup kind, so the name must contain a dot.
    int localglobalIndex = monitorVariableName.indexOf('.');
    String localglobal = monitorVariableName.substring(0, localglobalIndex);

    if (localglobal.equals("GLOBAL")) {
      String[] tags = monitorVariableName.substring(localglobalIndex + 1).split("\\.");

      // Visual.xtg is searched first; Text.stv only if that file is absent or lacks the variable.
      for (List<String> paths : List.of(List.of("globals", "Visual.xtg"), List.of("globals", "Text.stv"))) {
        Optional<VarmapFilename> filenameGlobal = controller.findFilename(paths);

        if (filenameGlobal.isPresent()) {
          memory = getVariable(tags, filenameGlobal.get());
          if (memory != null) {
            break;
          }
        }
      }
    } else {

      int filenameIndex = monitorVariableName.lastIndexOf('/');
      // the file name ends with a dot and a three-character extension
      int tagIndex = monitorVariableName.indexOf('.', filenameIndex) + 4;

      // Example "X.a/b/f.stv.v.w": the slash is at 5 and the dot after it at 7, so tagIndex is 11,
      // paths become [a, b, f.stv] and the tags become [v, w].
      List<String> paths = Stream.concat(Stream.of(monitorVariableName.substring(localglobalIndex + 1, filenameIndex).split("/")), Stream.of(monitorVariableName.substring(filenameIndex + 1, tagIndex))).toList();

      String[] tags = monitorVariableName.substring(tagIndex + 1).split("\\.");

      Optional<VarmapFilename> optionalFilename = controller.findFilename(paths);

      if (optionalFilename.isPresent()) {
        memory = getVariable(tags, optionalFilename.get());
      }
    }

    return memory;
  }

  /**
   * Only the first top-level variable whose tag equals tags[0] is followed; deeper tags start at
   * index 1.
   */
  private VarmapVariable getVariable(String[] tags, VarmapFilename filename) {
    VarmapVariable result = null;

    for (VarmapVariable variable : filename.getVariable()) {
      if (variable.getTag().equals(tags[0])) {
        if (tags.length > 1) {
          result = getVariable(tags, 1, variable);
        } else {
          result = variable;
        }
        break;
      }
    }
    return result;
  }

  /**
   * Returns the child matching the last tag, or null if any level has no match.
   */
  private VarmapVariable getVariable(String[] tags, int index, VarmapVariable variable) {
    VarmapVariable found = null;
    for (VarmapVariable child : variable.getVariable()) {
      if (child.getTag().equals(tags[index])) {
        found = child;
        index++;
        if (index < tags.length) {
          found = getVariable(tags, index, child);
        }
        break;
      }
    }
    return found;
  }
}
