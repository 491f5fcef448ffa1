/*
 * Extends the 120 compile driver with the CFW500 stages. These are a table of the characters the
 * target accepts and the byte each one is stored as, compilation of user parameters and user error
 * texts, a size check of the memory areas, and the sequence of ladder code, tasks and linking.
 * Each stage creates its own sub-compiler and folds its error and warning counts into this driver,
 * either through analyzer.increment or by appending the sub-compiler's analiser. buildFileSystem
 * and buildLadder raise their ResourceProperties keys from EDIT to COMPILE only when the error
 * count they test is zero.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties.STATUS;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.compile.WpsLinker_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;
import net.pelmevia.wpsresourceprojectdrive.cfw500.parts.WpsCompilerConfigUserParameters_CFW500;
import net.pelmevia.wpsresourceprojectdrive.cfw500.parts.WpsCompilerHeader_CFW500;
import net.pelmevia.wpsresourceprojectdrive.cfw500.parts.WpsCompilerTasks_CFW500;
import net.pelmevia.wpsresourceprojectdrive.cfw500.parts.WpsCompilerUserError_CFW500;

import org.openide.filesystems.FileObject;

public abstract class Compiler_Drive_200 extends Compiler_Drive_120
{
    /**
     * Characters outside the 7-bit range that the target accepts, each paired with the single byte
     * it is stored as. All keys are above 127, which keeps them from colliding with the identity
     * range merged in below.
     */
    private static final Map<Character, Byte> CFW500_ASCII_EXT_MAP = Stream.of(new AbstractMap.SimpleEntry<>(Character.valueOf('¬'), Byte.valueOf((byte) 0xAC)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ª'), Byte.valueOf((byte) 0xAA)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('º'), Byte.valueOf((byte) 0xB0)),

            new AbstractMap.SimpleEntry<>(Character.valueOf('À'), Byte.valueOf((byte) 0xC0)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Á'), Byte.valueOf((byte) 0xC1)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Â'), Byte.valueOf((byte) 0xC2)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ã'), Byte.valueOf((byte) 0xC3)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ä'), Byte.valueOf((byte) 0xC4)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ç'), Byte.valueOf((byte) 0xC7)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('É'), Byte.valueOf((byte) 0xC9)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ê'), Byte.valueOf((byte) 0xCA)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Í'), Byte.valueOf((byte) 0xCD)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ó'), Byte.valueOf((byte) 0xD3)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ô'), Byte.valueOf((byte) 0xD4)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Õ'), Byte.valueOf((byte) 0xD5)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ú'), Byte.valueOf((byte) 0xDA)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('Ü'), Byte.valueOf((byte) 0xDC)),

            new AbstractMap.SimpleEntry<>(Character.valueOf('ß'), Byte.valueOf((byte) 0xDF)),

            new AbstractMap.SimpleEntry<>(Character.valueOf('à'), Byte.valueOf((byte) 0xE0)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('á'), Byte.valueOf((byte) 0xE1)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('â'), Byte.valueOf((byte) 0xE2)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ã'), Byte.valueOf((byte) 0xE3)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ä'), Byte.valueOf((byte) 0xE4)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ç'), Byte.valueOf((byte) 0xE7)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('è'), Byte.valueOf((byte) 0xE8)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('é'), Byte.valueOf((byte) 0xE9)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ê'), Byte.valueOf((byte) 0xEA)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ë'), Byte.valueOf((byte) 0xEB)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('í'), Byte.valueOf((byte) 0xED)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('î'), Byte.valueOf((byte) 0xEE)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ñ'), Byte.valueOf((byte) 0xF1)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ò'), Byte.valueOf((byte) 0xF2)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ó'), Byte.valueOf((byte) 0xF3)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ô'), Byte.valueOf((byte) 0xF4)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('õ'), Byte.valueOf((byte) 0xF5)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ö'), Byte.valueOf((byte) 0xF6)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ú'), Byte.valueOf((byte) 0xFA)),
            new AbstractMap.SimpleEntry<>(Character.valueOf('ü'), Byte.valueOf((byte) 0xFC))).
                collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

    /**
     * Codes 0 to 127 map to themselves and the extension entries are added on top, so a character
     * in neither part, such as 'È', has no entry and get returns null. The result is unmodifiable.
     * toUnmodifiableMap throws IllegalStateException during class initialisation if a key appears
     * twice, so adding an extension entry below 128 would stop the class from loading.
     */
    public static final Map<Character, Byte> CFW500_VALID_CHARACTERS = Stream.concat(IntStream.range(0, 128).
            mapToObj(c -> new AbstractMap.SimpleEntry<>(Character.valueOf((char) c), Byte.valueOf((byte) c))), CFW500_ASCII_EXT_MAP.entrySet().stream()).
            collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    @Override
    protected void buildConfigUserParameters()
    {
        // The user parameter and user error compilers run independently of each other, and only
        // their error and warning counts are carried into analyzer; neither result gates the
        // other.
        WpsCompilerConfigUserParameters_CFW500 configUserParametersCompiler = new WpsCompilerConfigUserParameters_CFW500(resource);
        configUserParametersCompiler.compile();
        analyzer.increment(configUserParametersCompiler.getNumberOfErrors(), configUserParametersCompiler.getNumberOfWarnings());

        WpsCompilerUserError_CFW500 userErrorCompiler = new WpsCompilerUserError_CFW500(resource);
        userErrorCompiler.compile();
        analyzer.increment(userErrorCompiler.getNumberOfErrors(), userErrorCompiler.getNumberOfWarnings());

        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, STATUS.COMPILE);
    }

    @Override
    protected void buildFileSystem()
    {
        FileObject workFolder = resource.getResourceWorkFolder();
        // The controller comes from the resource's lookup; it supplies both maximum sizes read
        // below and is also handed to verifyAreas.
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        // The VOLATILE area's maximum is passed as the ramMaxSize argument and the LADDER area's
        // as flashMaxSize, and each limit pairs with its own area list below; changing either
        // mapping changes which areas are checked against which limit.
        int ramMaxSize = controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.VOLATILE).getMaximumSize();
        int flashMaxSize = controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER).getMaximumSize();
        WpsCompilerHeader_CFW500 headerCompiler = new WpsCompilerHeader_CFW500();

        // HEADER is set to EDIT before the check, so it ends at COMPILE only when this run's
        // verifyAreas reports no errors.
        this.properties.setKey(ResourceProperties.KEY.HEADER, STATUS.EDIT);
        // LADDER, INFO and the user parameter and error text areas are checked together against
        // the limit from the LADDER area, and VOLATILE alone against the VOLATILE area's limit.
        headerCompiler.verifyAreas(controller, workFolder, flashMaxSize, Arrays.asList(AbstractControllerMemoryArea.AREAS.LADDER,
                        AbstractControllerMemoryArea.AREAS.INFO,
                        AbstractControllerMemoryArea.AREAS.TEXT_USER_ERROR,
                        AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER,
                        AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER,
                        AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER,
                        AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER),
                ramMaxSize, Arrays.asList(AbstractControllerMemoryArea.AREAS.VOLATILE));

        if(headerCompiler.getNumberOfErrors() == 0)
        {
            this.properties.setKey(ResourceProperties.KEY.HEADER, STATUS.COMPILE);
        }
        // The counts are added whether the check passed or not, so errors from verifyAreas still
        // reach analyzer while HEADER stays at EDIT.
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());

    }

    @Override
    protected void buildLadder(PouInstanceList pouInstanceList, Map<TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_CFW300 variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException
    {
        // LADDER and INFO stay at EDIT through code generation, task compilation and linking, and
        // they are raised together only at the end.
        this.properties.setKey(ResourceProperties.KEY.LADDER, STATUS.EDIT);

        this.properties.setKey(ResourceProperties.KEY.INFO, STATUS.EDIT);

        // Análise ladder normal
        WpsCompilerCode codeCompiler = new WpsCompilerCode(equipment, icodeCompiler, variablesCompiler,
                globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);

        // The same remainingVars map is given to the code build and afterwards to the task
        // compiler, so the task stage receives it after the code build has used it.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        this.getAnaliser().append(codeCompiler.getAnaliser());

        // TASK is switched to EDIT only after code generation. Its COMPILE status depends on the
        // task compiler's error count alone, not on errors from the code build.
        this.properties.setKey(ResourceProperties.KEY.TASK, STATUS.EDIT);

        WpsCompilerTasks_CFW500 tasksCompiler = new WpsCompilerTasks_CFW500(resource, tasks, variablesCompiler,
                codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();

        if(0 == tasksCompiler.getAnaliser().getNumberOfErrors())
        {
            this.properties.setKey(ResourceProperties.KEY.TASK, STATUS.COMPILE);
        }

        this.getAnaliser().append(tasksCompiler.getAnaliser());

        // Geração de código de resolução de ponteiros e descarga das listas de variáveis
        WpsLinker_CFW300 linker =
                new WpsLinker_CFW300(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        // Linking comes last because the linker takes the finished code and task compilers
        // together with the variables, tasks and instance list. The file ids and revisions are
        // passed straight through to it.
        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

        // Promotion of LADDER and INFO is decided by the variables compiler's error count alone;
        // the code and task analisers appended above do not enter this test.
        if(0 == variablesCompiler.getAnaliser().getNumberOfErrors())
        {
            this.properties.setKey(ResourceProperties.KEY.LADDER, STATUS.COMPILE);

            this.properties.setKey(ResourceProperties.KEY.INFO, STATUS.COMPILE);
        }
    }
}
