/*
 * Compiles a PLC resource's log event controllers into a log event structure whose layout depends
 * on the device firmware version. The constructor reads the device version once, turns it into a
 * major.minor float and picks the structure variant. buildLogEvents then walks each controller: it
 * fills a config struct, resolves named variables through the shared variables compiler, and hands
 * config, file name and variable list to that structure. Problems go into one CompilationAnaliser
 * instead of stopping each item, and the build throws once at the end if any error was recorded.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.TVar;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventConfigStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventConfigStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventConfigStructR3;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventControlStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventControlStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventStructR3;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventStructR4;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController.LOGEVENT_FILE_INTERVAL;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController.LOGEVENT_MODE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController.UNIT;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Builds one log event structure per instance; each buildLogEvents call appends to that same
 * structure, so a second call adds the controllers again.
 */
public class WpsCompilerLogEvents {
    private final Resource resource;
    /**
     * Controllers to compile, iterated in the collection's own order; that order decides the order
     * of entries in the structure.
     */
    private final Collection<? extends AbstractLogEventController> logEvents;
    /**
     * Shared compiler that owns the global variable map, used to turn variable names into memory
     * locations.
     */
    private final WpsCompilerVariables_PLC300 variablesCompiler;
    /**
     * Collects errors and warnings across every controller so one compile reports all of them at
     * once.
     */
    private final CompilationAnaliser analiser = new CompilationAnaliser();
    /**
     * Chosen once in the constructor and never reassigned; every later branch on its runtime class
     * depends on this choice.
     */
    private final LogEventStruct logEventStruct;
    /**
     * Longest log file name accepted, in characters; longer names are reported as error E0066.
     */
    private final int MAX_FILENAME_SIZE = 150;

    public WpsCompilerLogEvents(Resource resource, Collection<? extends AbstractLogEventController> logEvents, WpsCompilerVariables_PLC300 variablesCompiler, WpsCompilerCode_PLC300 codeCompiler) {
        this.resource = resource;
        this.logEvents = logEvents;
        this.variablesCompiler = variablesCompiler;
        // Index 0 is read as the major version and index 1 as the minor; an array shorter than two
        // throws here.
        int[] intVersion = resource.getProperties().getDeviceVersionNumber();
        // The minor part is padded to two digits, so version {3, 5} becomes "3.05" and 3.05f,
        // while {3, 50} becomes 3.50f, and both fall in the 3.0–3.53 band.
        float floatVersionNumber = Float.parseFloat(String.format("%d.%02d", intVersion[0], intVersion[1]));

        // The log event structure layout depends on the device firmware version
        if(floatVersionNumber<1.9f){
            // Below 1.9 the plain structure is used, the same layout as the 2.0–2.3 band.
            logEventStruct = new LogEventStruct();
        }else if(floatVersionNumber < 2.0f) {
            logEventStruct = new LogEventStructR3();
        }else if(floatVersionNumber < 2.3f) {
            logEventStruct = new LogEventStruct();
        }else if(floatVersionNumber < 2.5f) {
            // The short argument passed to LogEventStructR2 differs by band: 1, 2, then 1 again
            // from 3.0.
            logEventStruct = new LogEventStructR2((short) 1);
        }else if (floatVersionNumber < 3.0f){
            logEventStruct = new LogEventStructR2((short) 2);
        }else if (floatVersionNumber < 3.53f){
            logEventStruct = new LogEventStructR2((short) 1);
        }else if (floatVersionNumber < 4.0f){
            // Example: version {3, 60} gives 3.60f, which is at least 3.53 and below 4.0, so the
            // R4 layout with argument 3 is chosen.
            logEventStruct = new LogEventStructR4((short) 3);
        }else if (floatVersionNumber < 4.25f){
            // From 4.0 up to but not including 4.25, the R2 layout with argument 1 is used.
            logEventStruct = new LogEventStructR2((short) 1);
        }else if (floatVersionNumber == 4.30f){
            // Only exactly 4.30 matches here; 4.25 to 4.29 and anything above 4.30 reach the final
            // else and get the R4 layout.
            logEventStruct = new LogEventStructR2((short) 1);
        }else{
            logEventStruct = new LogEventStructR4((short) 3);
        }
    }

    /**
     * Gives callers the filled structure once buildLogEvents has run.
     */
    public LogEventStruct getLogEventStruct() {
        return logEventStruct;
    }

    /**
     * remaingVars is changed in place: each variable a log event resolves is removed from it, so
     * the caller is left with only the variables no log event used.
     */
    public void buildLogEvents(Map<VARIABLE, Map.Entry<String, FileObject>> remaingVars) throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOGEVENT"));

        // The IEC struct provider is needed to resolve structured variable names; without it
        // nothing can be resolved, so this fails before any controller is processed.
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        if (structProv == null) {
            throw new WpsCompilerException(Code.E0057, "LogEvents");
        }

        // Errors for individual controllers are recorded, not thrown, so every controller is
        // processed even after one fails.
        for (AbstractLogEventController c : logEvents) {
            buildLogEventConfig(c, structProv, remaingVars);
        }

        // Warnings alone do not stop the build; only a recorded error causes the throw.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    /**
     * Exposes the collected messages, including warnings that did not stop the build.
     */
    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    /**
     * Builds one config and variable list for a single controller and appends them to the shared
     * structure; every problem goes to the analiser with the controller's output link.
     */
    private void buildLogEventConfig(AbstractLogEventController logEvent, LadderIecStructProvider structProv, Map<VARIABLE, Map.Entry<String, FileObject>> remaingVars) {
        LogEventConfigStruct logEventConfig;
        // The config class follows the structure variant; the R4 layout uses the R3 config class.
        if (logEventStruct instanceof LogEventStructR2){
            logEventConfig = new LogEventConfigStructR2();
        }else if (logEventStruct instanceof LogEventStructR3){
            logEventConfig = new LogEventConfigStructR3();
        }else if (logEventStruct instanceof LogEventStructR4){
            logEventConfig = new LogEventConfigStructR3();
        }else{
            logEventConfig = new LogEventConfigStruct();
        }

        // Memory locations of every resolved variable, in resolution order: trigger, upper limit
        // and lower limit variables come before the sample variables.
        List<TVar> tVarList = new ArrayList<>();
        
        // Link passed with every message so a reported problem can point back to this controller.
        OutputLinkProvider link = logEvent.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);

        // A name that is too long is reported, but the event is still compiled with that name.
        if (logEvent.getLogFileName().length() > MAX_FILENAME_SIZE) {
            analiser.add(link, Code.E0066, String.valueOf(MAX_FILENAME_SIZE), logEvent.getLogFileName());
        }

        String logEventName = logEvent.getLogFileName();
        
        // The stored type string must match a LOGEVENT_MODE constant exactly, or valueOf throws;
        // the constant's ordinal is written as the type byte.
        LOGEVENT_MODE type = LOGEVENT_MODE.valueOf(logEvent.getLogEvent().getType());
        logEventConfig.setByType((byte) type.ordinal());
        // The file interval is encoded the same way, by its LOGEVENT_FILE_INTERVAL ordinal.
        logEventConfig.setByDaily((byte) LOGEVENT_FILE_INTERVAL.valueOf(logEvent.getLogEvent().getFileInterval()).ordinal());

        // Define o número de arquivos de log
        if (logEvent.getLogEvent().getNumberOfFiles() != null) {
            int fileLimit;
            // R2 and R3 layouts hold a 16-bit file count, others one byte; example: 300 files
            // passes under 0xFFFF but exceeds 0xFF and raises W0076.
            if (logEventStruct instanceof LogEventStructR2 || logEventStruct instanceof LogEventStructR3)
                fileLimit = 0xFFFF;
            else
                fileLimit = 0xFF;
            // On overflow only a warning is added and the count is not set, so the config keeps
            // whatever default its class holds.
            if (logEvent.getLogEvent().getNumberOfFiles().intValue() > fileLimit)
                analiser.add(link, Code.W0076, String.valueOf(fileLimit), logEvent.getLogFileName());
            else
                logEventConfig.setByNumSaveFiles(logEvent.getLogEvent().getNumberOfFiles().shortValue());
        } else {
            // A missing file count is written as zero.
            logEventConfig.setByNumSaveFiles((short) 0);
        }

        // Define a variavel de habilita
        String varName = logEvent.getLogEvent().getEnableVariable();
        Map.Entry<VARIABLE, CODEVAR> finalCodeVar;
        CODEVAR enableLog;

        // When no enable variable is named, the whole type-specific section is skipped, so no
        // variable count, period or variables are set.
        if (varName != null){
            // Returns the declaring VARIABLE and its compiled CODEVAR, or null when the name
            // cannot be resolved.
            finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            if (finalCodeVar == null) {
                analiser.add(link, Code.E0048, logEvent.getLogFileName(), varName);
            } else {
                enableLog = finalCodeVar.getValue();
                logEventConfig.getTEnableLog().setIbase((byte) enableLog.ibase.get());
                logEventConfig.getTEnableLog().setLen((byte) enableLog.len.get());
                logEventConfig.getTEnableLog().setOffset((int) enableLog.offset.get());
                logEventConfig.getTEnableLog().setPosition((byte) enableLog.position.get());
                logEventConfig.getTEnableLog().setType((byte) enableLog.type.get());
                // Removed from the caller's map so it is treated as used by this log event.
                remaingVars.remove(finalCodeVar.getKey());
            }

            // Each case resolves its variables the same way: an unresolved name adds error E0048,
            // and a resolved one is removed from remaingVars and its location appended to
            // tVarList.
            switch (type){
                case CHANGE_OF_STATE:
                    varName = logEvent.getLogEvent().getChangeOfState().getVariable();
                    if (varName != null){
                        finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                        if (finalCodeVar == null) {
                            analiser.add(link, Code.E0048, logEvent.getLogFileName(), varName);
                        } else {
                            remaingVars.remove(finalCodeVar.getKey());
                            CODEVAR cv = finalCodeVar.getValue();
                            tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                        }
                    }

                    // The version is read and converted again here the same way as in the
                    // constructor.
                    int[] intVersion = resource.getProperties().getDeviceVersionNumber();
                    float floatVersionNumber = Float.parseFloat(String.format("%d.%02d", intVersion[0], intVersion[1]));

                    // Sample variables are written only for 2.5 up to 3.0 or from 3.2 on;
                    // otherwise any sample variable is error E3001, and an empty list sets the
                    // count to 1 for the state variable alone.
                    if ((floatVersionNumber >= 2.5f && floatVersionNumber < 3.0f) || floatVersionNumber >= 3.200f) {
                        // The count is the list size, null names included, even though null names
                        // are skipped below and add nothing to tVarList.
                        logEventConfig.setByNumVars((byte) logEvent.getLogEvent().getChangeOfState().getSampleVariables().size());
                        for (String name : logEvent.getLogEvent().getChangeOfState().getSampleVariables()) {
                            if (name != null) {
                                finalCodeVar = variablesCompiler.getFinalCodeVar(name, variablesCompiler.getGlobalVarMap(), structProv);
                                if (finalCodeVar == null) {
                                    analiser.add(link, Code.E0048, logEvent.getLogFileName(), name);
                                } else {
                                    remaingVars.remove(finalCodeVar.getKey());
                                    CODEVAR cv = finalCodeVar.getValue();
                                    tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                                }
                            }
                        }
                    } else {
                        // Older firmware does not support sample variables on change of state
                        if (!logEvent.getLogEvent().getChangeOfState().getSampleVariables().isEmpty())
                            analiser.add(link, Code.E3001, logEvent.getLogFileName());
                        else
                            logEventConfig.setByNumVars((byte) (logEvent.getLogEvent().
                                    getChangeOfState().getSampleVariables().size() + 1));
                    }

                    break;
                case TIME:
                    // The count is the number of sample variables listed, null names included.
                    logEventConfig.setByNumVars((byte) logEvent.getLogEvent().getTime().getSampleVariables().size());
                    // Period is converted to seconds by the UNIT constant named in the config,
                    // then cast to int for the dwTs field.
                    long period = UNIT.valueOf(logEvent.getLogEvent().getTime().getUnit()).toSeconds(logEvent.getLogEvent().getTime().getPeriod().intValue());
                    logEventConfig.setDwTs((int) period);

                    for (String name : logEvent.getLogEvent().getTime().getSampleVariables()) {
                        if (name != null) {
                            finalCodeVar = variablesCompiler.getFinalCodeVar(name, variablesCompiler.getGlobalVarMap(), structProv);
                            if (finalCodeVar == null) {
                                analiser.add(link, Code.E0048, logEvent.getLogFileName(), name);
                            } else {
                                remaingVars.remove(finalCodeVar.getKey());
                                CODEVAR cv = finalCodeVar.getValue();
                                tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                            }
                        }
                    }
                    break;
                case TRIGGER:
                    // The count assumes three fixed variables, trigger, upper and lower limit,
                    // plus the samples; example: two samples give 5, even if one of the three
                    // fixed names is null.
                    logEventConfig.setByNumVars((byte) (3 + logEvent.getLogEvent().getTrigger().getSampleVariables().size()));
                    period = UNIT.valueOf(logEvent.getLogEvent().getTrigger().getUnit()).toSeconds(logEvent.getLogEvent().getTrigger().getPeriod().intValue());
                    logEventConfig.setDwTs((int) period);

                    // varName = varTrigger
                    varName = logEvent.getLogEvent().getTrigger().getTriggerVariable();
                    // Each fixed trigger variable is optional; a null name is skipped without an
                    // error.
                    if (varName != null) {
                        finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                        if (finalCodeVar == null)
                            analiser.add(link, Code.E0048, logEvent.getLogFileName(), varName);
                        else {
                            remaingVars.remove(finalCodeVar.getKey());
                            CODEVAR cv = finalCodeVar.getValue();
                            tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                        }
                    }

                    // varName = upperLimitVariable
                    varName = logEvent.getLogEvent().getTrigger().getUpperLimitVariable();
                    if (varName != null) {
                        finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                        if (finalCodeVar == null)
                            analiser.add(link, Code.E0048, logEvent.getLogFileName(), varName);
                        else {
                            remaingVars.remove(finalCodeVar.getKey());
                            CODEVAR cv = finalCodeVar.getValue();
                            tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                        }
                    }

                    // varName = lowerLimitVariable
                    varName = logEvent.getLogEvent().getTrigger().getLowerLimitVariable();
                    if (varName != null) {
                        finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                        if (finalCodeVar == null)
                            analiser.add(link, Code.E0048, logEvent.getLogFileName(), varName);
                        else {
                            remaingVars.remove(finalCodeVar.getKey());
                            CODEVAR cv = finalCodeVar.getValue();
                            tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                        }
                    }

                    // Sample variables are appended after the three fixed trigger variables.
                    for (String name : logEvent.getLogEvent().getTrigger().getSampleVariables()) {
                        if (name != null) {
                            finalCodeVar = variablesCompiler.getFinalCodeVar(name, variablesCompiler.getGlobalVarMap(), structProv);
                            if (finalCodeVar == null) {
                                analiser.add(link, Code.E0048, logEvent.getLogFileName(), name);
                            } else {
                                remaingVars.remove(finalCodeVar.getKey());
                                CODEVAR cv = finalCodeVar.getValue();
                                tVarList.add(new TVar((int) cv.offset.get(), (byte) cv.ibase.get(), (byte) cv.position.get(), (byte) cv.type.get(), (byte) cv.len.get()));
                            }
                        }
                    }
                    break;
            }
        }

        // The variant is checked again to pick the control struct and the typed addLogEventList
        // overload; R4 takes the R2 control struct, the others the plain one.
        if (logEventStruct instanceof LogEventStructR4){
            LogEventControlStructR2 logEventControl = new LogEventControlStructR2();
            ((LogEventStructR4)logEventStruct).addLogEventList(logEventControl, logEventConfig, logEventName, tVarList);
        } else if (logEventStruct instanceof LogEventStructR2){
            LogEventControlStruct logEventControl = new LogEventControlStruct();
            ((LogEventStructR2)logEventStruct).addLogEventList(logEventControl, logEventConfig, logEventName, tVarList);
        } else if (logEventStruct instanceof LogEventStructR3){
            LogEventControlStruct logEventControl = new LogEventControlStruct();
            ((LogEventStructR3)logEventStruct).addLogEventList(logEventControl, logEventConfig, logEventName, tVarList);
        } else {
            LogEventControlStruct logEventControl = new LogEventControlStruct();
            // For the plain layout the base addLogEventList is called with the same arguments.
            logEventStruct.addLogEventList(logEventControl, logEventConfig, logEventName, tVarList);
        }
    }
}
