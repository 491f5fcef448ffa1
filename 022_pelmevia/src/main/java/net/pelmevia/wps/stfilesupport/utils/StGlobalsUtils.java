/*
 * Turns initial-value records and parameter definitions into ladder VARIABLE objects, filling
 * absent fields with empty or zero strings and passing each comment through
 * StEditorUtils.sanitizeCommentForSt. Parameter conversion branches on whether the datatype is
 * listed in Iec61131Constants.DATATYPES: listed types get a direct-address prefix, others join
 * their children's values and comments with semicolons. getViewFileVariables unmarshals a view
 * file's LADDER and passes its revision to checkCompatibility, which patches variable texts and
 * user function blocks for older files.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.Initialvariable;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.HelpText;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

public class StGlobalsUtils {

    /**
     * Each null field becomes a default: text fields become "", bit, size and initial value become
     * "0", and the instance flag becomes false; Boolean.parseBoolean makes any string other than a
     * case-insensitive "true" false.
     */
    public static VARIABLE createInitialvalueVariable(Initialvariable initialVariable) {
        VARIABLE variable = new VARIABLE();
        variable.setAddress(initialVariable.getAddress() == null ? "" : String.valueOf(initialVariable.getAddress()));
        variable.setAt(initialVariable.getAt() == null ? "" : initialVariable.getAt());
        variable.setBit(initialVariable.getBit() == null ? "0" : String.valueOf(initialVariable.getBit()));
        variable.setDatatype(initialVariable.getDatatype() == null ? "" : initialVariable.getDatatype());
        variable.setVarStruct(false);
        variable.setGroup(initialVariable.getGroup() == null ? "" : initialVariable.getGroup());
        variable.setInitialvalue(initialVariable.getInitialvalue() == null ? "0" : initialVariable.getInitialvalue());
        variable.setVarInstance(initialVariable.getVarInstance() == null ? false : Boolean.parseBoolean(initialVariable.getVarInstance()));
        variable.setSize(initialVariable.getSize() == null ? "0" : String.valueOf(initialVariable.getSize()));
        variable.setTag(initialVariable.getTag() == null ? "" : initialVariable.getTag());
        variable.setValue(initialVariable.getValue() == null ? "" : initialVariable.getValue());
        variable.getVariableText().setText(StEditorUtils.sanitizeCommentForSt(initialVariable.getVariableText() == null ? "" : initialVariable.getVariableText().getText()));
        // Copied only when present, so otherwise the new VARIABLE keeps the modbus address its
        // constructor gives it.
        if (initialVariable.getModbusAddress() != null) {
            variable.setModbusAddress(initialVariable.getModbusAddress());
        }
        return variable;
    }

    public static VARIABLE createParameterVariable(ParamParameter parameter, ConfigUserParameter userParameter) {
        VARIABLE variable = new VARIABLE();
        variable.setAddress(String.valueOf(parameter.getMemoryAddress()));
        variable.setModbusAddress(parameter.getModbusAddress());
        variable.setBit("0");
        variable.setVarStruct(false);
        variable.setGroup(EnumGroup.GLOBAL_PARAMETER.name());
        variable.setInitialvalue(String.valueOf(parameter.getFactorySetting()));
        variable.setTag(parameter.getVariableName());
        variable.setParameterId(parameter.getParameterId());
        variable.setValue("");
        variable.setSize("0");

        // A user parameter takes its datatype from the user configuration when one is supplied; in
        // every other case the parameter's own datatype is used.
        String datatype = parameter.isUserParameter() && userParameter != null ? userParameter.getDatatype() : parameter.getDatatype();
        variable.setDatatype(datatype);

        String comment;
        if (Iec61131Constants.DATATYPES.contains(datatype)) {
            if ("STRING".equals(datatype)) {
                // The size reserves one more than the maximum, so a maximum of 20 yields size
                // "21".
                variable.setSize(String.valueOf(parameter.getMaximum() + 1L));
            }
            variable.setVarInstance(false);

            // Builds the direct address from %S for read-only non-user parameters, or %C
            // otherwise, plus a letter for the byte size; for example, a read-only 2-byte type
            // gives %SW, and an unlisted size leaves just the prefix.
            String directType = !parameter.isUserParameter() && parameter.isReadOnly() ? "%S" : "%C";
            int byteSize = Iec61131Constants.DATATYPES.valueOf(datatype).getBytesize();
            directType = directType + switch (byteSize) {
                case 1 -> "B";
                case 2 -> "W";
                case 4 -> "D";
                case 8 -> "L";
                default -> "";
            };

            variable.setAt(directType);
            comment = getPrimitiveParameterComment(parameter, userParameter);
        } else {
            // Datatypes not in the list are handled as instances, so their initial value and
            // comment come from the child parameters and no direct address is set.
            variable.setVarInstance(true);
            variable.setInitialvalue(getStructuredParameterInitialValue(parameter));
            variable.setAt("");
            comment = getStructuredParameterComment(parameter);
        }

        variable.getVariableText().setText(StEditorUtils.sanitizeCommentForSt(comment));
        return variable;
    }

    /**
     * On JAXBException the list of a freshly created LADDER is returned. On IOException the stack
     * trace is printed and the result is whatever was assigned before the failure, which is the
     * initial empty list if unmarshalling never finished.
     */
    public static List<VARIABLE> getViewFileVariables(DataObject viewFileObject) {
        List<VARIABLE> variables = Collections.emptyList();
        try (InputStream input = viewFileObject.getPrimaryFile().getInputStream()) {
            JAXBContext jaxbContext = JAXBContext.newInstance(LADDER.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            unmarshal.setAdapter(VariableTextAdapter.getDefault());

            LADDER ladder = (LADDER) unmarshal.unmarshal(input);
            variables = ladder.getVARIABLE();

            checkCompatibility(ladder.getRevision(), viewFileObject, variables, unmarshal);
        } catch (JAXBException ex) {
            LADDER ladder = LadderProvider.factory.createLADDER();
            variables = ladder.getVARIABLE();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return variables;
    }

    public static void checkCompatibility(int revision, DataObject dataobject, List<VARIABLE> variables, Unmarshaller unmarshaller) {
        // Revisions below 5 are re-read through VariableLanguageNsFilter, and each variable's text
        // is copied by position from that second parse, so both parses must list the variables in
        // the same order; a revision below 4 gets this step and the user function block update.
        if (revision < 5) {
            try {
                String xmlText = VariableLanguageNsFilter.transform(dataobject.getPrimaryFile());
                LADDER ladderNs = (LADDER) unmarshaller.unmarshal(new StringReader(xmlText));
                List<VARIABLE> variablesNs = ladderNs.getVARIABLE();
                for (int i = 0; i < variables.size(); ++i) {
                    variables.get(i).setVariableText(variablesNs.get(i).getVariableText());
                }
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        if (revision < 4) {
            VariablesController.updateUserfbs(variables, dataobject);
        }
    }

    private static String getPrimitiveParameterComment(ParamParameter parameter, ConfigUserParameter userParameter) {
        if (parameter.isUserParameter() && userParameter != null) {
            // For example, help text "Speed limit (rpm)", base text "Speed limit" and user text
            // "Max speed" give "Max speed (rpm)".
            String baseText = getVariableText(parameter.getVariableText());
            String altText = getVariableText(userParameter.getVariableText());
            String helpText = getHelpText(parameter.getParamComment());
            // The base text inside the help text, if any, is replaced by the user's text. Without
            // help text, the user's text is used alone.
            return helpText.isEmpty() ? altText : baseText.isEmpty() ? helpText : helpText.replace(baseText, altText);
        }

        // A standard parameter prefers its help text and falls back to its variable text, giving
        // "" when both are missing.
        String helpText = getHelpText(parameter.getParamComment());
        return helpText.isEmpty() ? getVariableText(parameter.getVariableText()) : helpText;
    }

    /**
     * Child comments, each the help text or else the variable text, are joined with ';' and empty
     * ones are skipped, so children "A", "" and "B" give "A;B"; when none remain, the parent's own
     * comment is used without user-text substitution.
     */
    private static String getStructuredParameterComment(ParamParameter parameter) {
        StringBuilder comment = new StringBuilder();
        for (ParamParameter child : parameter.getParamParameter()) {
            String childComment = getHelpText(child.getParamComment());
            if (childComment.isEmpty()) {
                childComment = getVariableText(child.getVariableText());
            }
            if (childComment.isEmpty()) {
                continue;
            }
            if (comment.length() > 0) {
                comment.append(';');
            }
            comment.append(childComment);
        }
        return comment.length() > 0 ? comment.toString() : getPrimitiveParameterComment(parameter, null);
    }

    /**
     * Each child's factory setting is joined with ';', with none skipped, so 1, 0 and 5 give
     * "1;0;5"; a parameter without children falls back to its own factory setting.
     */
    private static String getStructuredParameterInitialValue(ParamParameter parameter) {
        StringBuilder initialValue = new StringBuilder();
        for (ParamParameter child : parameter.getParamParameter()) {
            if (initialValue.length() > 0) {
                initialValue.append(';');
            }
            initialValue.append(child.getFactorySetting());
        }
        return initialValue.length() > 0 ? initialValue.toString() : String.valueOf(parameter.getFactorySetting());
    }

    /**
     * Both helpers turn a missing wrapper or missing text into "", which the callers rely on for
     * their isEmpty checks.
     */
    private static String getHelpText(HelpText helpText) {
        return helpText == null ? "" : getVariableText(helpText.getVariableText());
    }

    private static String getVariableText(VariableText variableText) {
        return variableText == null || variableText.getText() == null ? "" : variableText.getText();
    }
}
