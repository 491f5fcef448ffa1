/*
 * Runs the Structured Text parser over a file's text and walks the resulting tree with visitors.
 * parser picks the entry rule for the file kind and turns a lexer failure into an StException
 * holding one lexical error at the reported position, while grammar errors come out as
 * ParseException. The returned root is then given to runVariableDeclVisitor, which builds its
 * visitor from the file's owning resource and that resource's device, or to runStatementVisitor
 * together with a variables map; each accepts its visitor at the root and returns it.
 */
package net.pelmevia.wps.stfilesupport.utils;

import java.io.Reader;
import java.io.StringReader;
import java.util.Map;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParser;
import net.pelmevia.wps.stfilesupport.parser.jcc.TokenMgrError;
import net.pelmevia.wps.stfilesupport.parser.stmt.StatementVisitor;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;

import org.openide.filesystems.FileObject;

public class StParserUtils {

    /**
     * Holds only static helpers; the private constructor keeps it from being instantiated.
     */
    private StParserUtils() {
    }

    /**
     * STV, STF and STP text each start at their own grammar rule, and any other kind returns null
     * without parsing. A TokenMgrError becomes an StException whose single error spans one column
     * on the reported line, from the reported column to the next, while a ParseException
     * propagates unchanged.
     */
    public static Node parser(String content, StEnum stEnum, FileObject fileObject) throws ParseException, StException {
        Reader reader = new StringReader(content);
        StParser parser = new StParser(reader);
        try {
            switch (stEnum) {
                case STV:
                    return parser.Stv();
                case STF:
                    return parser.Stf();
                case STP:
                    return parser.Stp();
                default:
                    return null;
            }
        } catch (TokenMgrError ex) {
            int line = ex.getErrorLine();
            int column = ex.getErrorColumn();
            throw new StException(
                    new StError[]{
                        StUtils.createError(
                                StError.Type.LEXICAL,
                                ex.getMessage(),
                                fileObject,
                                line,
                                column,
                                line,
                                column + 1
                        )
                    }
            );
        }
    }

    /**
     * The visitor is given the file, its owning resource found through Resource.fileOwnerQuery,
     * and the device info of the ResourceDevice in that resource's lookup; the returned visitor
     * holds whatever it gathered from the tree.
     */
    public static VariableDeclVisitor runVariableDeclVisitor(Node root, FileObject fileObject) {
        Resource resource = Resource.fileOwnerQuery(fileObject);
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        DeviceWrapper deviceWrapper = device.getDeviceInfo();
        VariableDeclVisitor visitor = new VariableDeclVisitor(fileObject, resource, deviceWrapper);
        root.jjtAccept(visitor, null);

        return visitor;
    }

    /**
     * The caller supplies the variables map; the visitor is built with it, accepted at the root
     * and returned.
     */
    public static StatementVisitor runStatementVisitor(
            Node root,
            FileObject fileObject,
            Map<String, Variable> variables) {
        StatementVisitor visitor = new StatementVisitor(fileObject, variables);
        root.jjtAccept(visitor, null);
        return visitor;
    }

}
