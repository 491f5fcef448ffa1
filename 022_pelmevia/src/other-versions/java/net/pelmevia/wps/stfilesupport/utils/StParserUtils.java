package net.pelmevia.wps.stfilesupport.utils;

import java.io.Reader;
import java.io.StringReader;
import java.util.Map;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeStp;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParser;
import net.pelmevia.wps.stfilesupport.parser.jcc.TokenMgrError;
import net.pelmevia.wps.stfilesupport.parser.stmt.StatementVisitor;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;

import org.openide.filesystems.FileObject;

/**
 * Utility class for parser and parser result visitors
 *
 */
public class StParserUtils {

    private StParserUtils() {
    }

    /**
     * Parses the content with the specified type.
     *
     * @param content  The program content.
     * @param stEnum The type who the content result belongs the enum.
     *
     */
    public static Node parser(String content, StEnum stEnum, FileObject fileObject) throws ParseException, StException {

        // A new parser is built on every call, so parses share no state.
        Reader reader = new StringReader(content);
        StParser parser = new StParser(reader);

        try {
            // Only STV, STF and STP have entry rules; any other type falls through and the method
            // returns null.
            switch (stEnum) {
                case STV:
                    return parser.Stv();
                case STF:
                    return parser.Stf();
                case STP:
                    NodeStp stp = parser.Stp();
                    return stp;
                default:
                    break;
            }
        } catch (TokenMgrError ex) {
            // Lexical errors carry only a start position, so the reported range covers one column.
            int line = ex.getErrorLine();
            int column = ex.getErrorColumn();

            throw new StException(new StError[]{StUtils.createError(
                    StError.Type.LEXICAL,
                    ex.getMessage(),
                    fileObject,
                    line,
                    column,
                    line,
                    column + 1
            )});
        } catch (ParseException ex) {
            // Parse errors go through StParseDiagnostics so the user sees a targeted message
            // instead of the raw JavaCC text.
            throw StParseDiagnostics.toStException(ex, fileObject);
        }

        return null;
    }

    /**
     * Runs the variable declaration visitor on the root node of the program.
     *
     * @param root       The root node of the program.
     * @param fileObject
     *
     * @return The program variable declaration visitor.
     */
    public static VariableDeclVisitor runVariableDeclVisitor(Node root, FileObject fileObject) {

        // The device information comes from the resource that owns the file; the lookups are
        // chained with no null checks, so the file must belong to a resource that provides a
        // ResourceDevice.
        Resource res = Resource.fileOwnerQuery(fileObject);
        ResourceDevice resourceDevice = res.getLookup().lookup(ResourceDevice.class);
        DeviceWrapper deviceWrapper = resourceDevice.getDeviceInfo();

        final VariableDeclVisitor visitor = new VariableDeclVisitor(fileObject, res, deviceWrapper);
        root.jjtAccept(visitor, null);

        return visitor;
    }

    /**
     * Runs the statement visitor on the root node of the program.
     *
     * @param root       The root node of the program.
     * @param fileObject
     * @param localVars
     *
     * @return The program statement visitor.
     */
    public static StatementVisitor runStatementVisitor(Node root, FileObject fileObject, Map<String, Variable> localVars) {

        final StatementVisitor visitor = new StatementVisitor(fileObject, localVars);
        root.jjtAccept(visitor, null);

        return visitor;
    }
}
