/*
 * Resolves a block argument to a compiler variable record and reports that record's bit width.
 * getCodeVar accepts only arguments typed as variables, derives a tag from the argument's data
 * with ICode.getTag and looks that tag up for the current ladder file; codevarLen then turns the
 * record's type into a bit count.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;

import org.openide.filesystems.FileObject;

public class BlockAnaliser extends AbstractBlockAnaliser {

    public BlockAnaliser(OutputLinkProvider link, LadderItemData block, AbstractCompilerVariables variablesCompiler, FileObject ladderFile, CmpInfo cmpInfo) {
        super(variablesCompiler, ladderFile, block, cmpInfo, link);
    }

    @Override
    protected <T> T getCodeVar(int arg) throws WpsCompilerException, NumberFormatException {
        // 86 ('V') marks a variable argument
        if (argumentType.get(arg) != 86) {
            // Any other argument type is rejected with E0017 before the lookup runs.
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block());
        }
        String tag = ICode.getTag(argumentData.get(arg));
        // The cast throws ClassCastException if the lookup returns a different record kind.
        CodeStruct.CODEVARV3 codevar = (CodeStruct.CODEVARV3) variablesCompiler.codeVarOf(tag, ladderFile);
        if (codevar == null) {
            // An unknown tag raises E0068, which names the argument and its raw text.
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0068, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), argumentName.get(arg), argumentData.get(arg));
        }
        return (T) codevar;
    }

    @Override
    protected <T> int codevarLen(T codevar) {
        return (int) CodeStruct.CODEVARV3.bitSize(((CodeStruct.CODEVARV3)codevar).type.get());
    }
    
}
