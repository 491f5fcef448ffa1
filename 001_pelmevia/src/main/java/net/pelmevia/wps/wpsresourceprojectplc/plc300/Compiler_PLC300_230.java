/*
 * Subclass of the PLC300_210 compiler that compiles variables with the PLC300_230 variables
 * compiler and writes the source and varmap outputs with R2 headers. build repeats the parent's
 * stage order step for step; the difference is that buildVariables now returns the 230 compiler.
 * buildIntermediateCode and buildLadder are inherited unchanged. buildSource and buildVarmap each
 * fill a header with a fixed id and revision 2, wrap their files in an R2 struct, and pass it to
 * the overload of the same name that takes a struct.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VarmapStructR2;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300_230;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class Compiler_PLC300_230 extends Compiler_PLC300_210 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // Creates a new PLC300_230 instance, so lookups get this subclass's overrides and not the
        // parent's.
        Compiler_PLC300_230 compilerPLC30010 = new Compiler_PLC300_230();
        compilerPLC30010.setResource(resource);
        return compilerPLC30010;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void build() {
        // Looked up again on every build, as in the parent, before any stage reads them.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<TASKS, List<AbstractTaskController>> tasks = prepareTasks();
            WpsCompilerHeader headerCompiler = new WpsCompilerHeader(resource);
            headerCompiler.update();
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            // Dispatches to this class's buildVariables. The inherited buildLadder receives the
            // result through its base-type parameter and casts it to the PLC300_210 variables
            // type.
            WpsCompilerVariables_PLC300_230 variablesCompiler = buildVariables(pouInstanceList);
            updatePousCalledByTask(tasks, pouInstanceList);
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildCANopen();
            buildSetup(true);
            buildScreen(headerCompiler, variablesCompiler, remainingVars);
            // Dynamic dispatch sends these two calls to the overrides below, not the parent
            // versions.
            buildSource();
            buildVarmap();
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
            variablesCompiler.analyzeUsedVars(remainingVars);
            getAnaliser().append(variablesCompiler.getAnaliser());
            buildFileSystem(headerCompiler);

        } catch (WpsCompilerException ex) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            // Appending is skipped when the exception holds this compiler's own analiser, which
            // would otherwise be merged into itself.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    //verify, analise and generate variable file
    @Override
    protected WpsCompilerVariables_PLC300_230 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // EDIT is set before buildVar, so only a build with zero errors moves these keys to
        // COMPILE.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_PLC300_230 variablesCompiler = new WpsCompilerVariables_PLC300_230(resource,
                ladderFiles,
                userFbLadderFiles,
                stFiles,
                userFbStFiles,
                equipment,
                icodeCompiler,
                pouInstanceList);

        variablesCompiler.buildVar();
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }

        return variablesCompiler;
    }


@Override
protected void buildSource() {
    HeaderStructR2 headerStruct = new HeaderStructR2();
    // A fixed id and revision 2 are written into the header that SourceCodeStructR2 carries; the
    // varmap header uses a different id.
    headerStruct.setId(0x46533350);
    headerStruct.setRevision((short) 2);
    SourceCodeStructR2 structR2 = new SourceCodeStructR2(headerStruct);
    // Source files are listed from the resource folder, while the varmap file comes from the work
    // folder.
    List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
    structR2.setSourceCodeFiles(files.toArray(FileObject[]::new));
    // Passes the filled struct to the overload that takes a struct.
    buildSource(structR2);
}


@Override
protected void buildVarmap() {
    HeaderStructR2 headerStructR2 = new HeaderStructR2();
    headerStructR2.setId(0x4D563350);
    headerStructR2.setRevision((short) 2);
    VarmapStructR2 structR2 = new VarmapStructR2(headerStructR2);
    // getFileObject gives null when varmap.xvm is absent from the work folder, and that value is
    // passed to setVarmapFile unchanged.
    FileObject varmapFile = resource.getResourceWorkFolder().getFileObject("varmap.xvm");
    structR2.setVarmapFile(varmapFile);
    // Passes the varmap struct to the overload that takes it.
    buildVarmap(structR2);
}

}
