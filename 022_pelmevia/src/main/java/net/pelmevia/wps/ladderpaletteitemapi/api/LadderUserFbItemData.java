/*
 * Builds palette item data for a user function block whose arguments come from an IecStruct rather
 * than from the typeArgN properties. The three-argument constructor first runs the property-based
 * loading. It then clears the argument types and enumerations and rebuilds the types from the
 * struct's variables. It keeps the struct so callers can reach it through getIecStruct.
 */
package net.pelmevia.wps.ladderpaletteitemapi.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

public class LadderUserFbItemData extends LadderItemData {

    private IecStruct is = null;

    /**
     * Constructs a new ladder item data member.
     *
     * @param props the Properties of the palette item.
     */
    public LadderUserFbItemData(Properties props) {
        super(props);
    }

    public LadderUserFbItemData(LadderItemData data, IecStruct is, SVGLadderDocument svgLadderDocument) {
        super(data.getProps());

        argumentTypes.clear();
        argumentEnumerations.clear();
        // Icons are loaded here whatever the category. A non-null SVG document is used as given,
        // in place of reading the SVG and prerendered image resources through loadDocument.
        loadIcons();
        if (svgLadderDocument != null) {
            setSvgLadderDocument(svgLadderDocument);
        } else {
            loadDocument();
        }
        loadArguments();

        this.is = is;

        // The types and enumerations loaded from properties are dropped so that only
        // struct-derived entries remain; enumerations stay empty afterwards.
        argumentTypes.clear();
        argumentEnumerations.clear();
        
        // The concatenation order sets the argument numbering: in-out variables first, then
        // inputs, then outputs. For example, in-out A, input B and output C become arg0, arg1 and
        // arg2.
        List<String> varList = new ArrayList<>();
        List<String> varInOutList = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN_OUT);
        varList.addAll(varInOutList);
        List<String> varInList = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN);
        varList.addAll(varInList);
        List<String> varOutList = is.getVarListByTypeOrderArgnum(EnumGroup.VAR_OUT);
        varList.addAll(varOutList);
        
        // i advances only for variables with a non-null IEC type, so a skipped variable leaves no
        // gap in the argN keys.
        int i = 0;
        for (String name : varList) {
            String variableIecType = is.getVariableIecType(name);
            if (variableIecType != null) {
                List<String> arrTypes = new ArrayList<>();
                arrTypes.add(variableIecType);
                // Only inputs and in-outs also accept the "#" form of the listed elementary types.
                // An INT input gets [INT, INT#], while an INT output gets only [INT].
                if (varInList.contains(name) || varInOutList.contains(name)) {
                    switch (variableIecType) {
                        case "BOOL":
                            arrTypes.add("BOOL#");
                            break;
                        case "BYTE":
                            arrTypes.add("BYTE#");
                            break;
                        case "USINT":
                            arrTypes.add("USINT#");
                            break;
                        case "SINT":
                            arrTypes.add("SINT#");
                            break;
                        case "WORD":
                            arrTypes.add("WORD#");
                            break;
                        case "UINT":
                            arrTypes.add("UINT#");
                            break;
                        case "INT":
                            arrTypes.add("INT#");
                            break;
                        case "DWORD":
                            arrTypes.add("DWORD#");
                            break;
                        case "UDINT":
                            arrTypes.add("UDINT#");
                            break;
                        case "DINT":
                            arrTypes.add("DINT#");
                            break;
                        case "REAL":
                            arrTypes.add("REAL#");
                            break;
                        case "LREAL":
                            arrTypes.add("LREAL#");
                            break;
                        case "STRING":
                            arrTypes.add("STRING#");
                            break;
                        default:
                            break;
                    }
                }
                argumentTypes.put("arg" + i, arrTypes);

                // A STRING with a positive size gets equal minimum and maximum array bounds. For
                // example, size 20 gives {20, 20}.
                if (variableIecType.contentEquals("STRING")) {
                    Integer argumentSize = is.getArgumentSize(name);
                    if (argumentSize > 0) {
                        Integer[] arrayData = new Integer[2];
                        arrayData[0] = argumentSize;
                        arrayData[1] = argumentSize;
                        argumentArrayData.put("arg" + i, arrayData);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Returns the struct passed to the three-argument constructor, or null when the object was
     * built from properties alone.
     */
    public IecStruct getIecStruct() {
        return is;
    }
}
