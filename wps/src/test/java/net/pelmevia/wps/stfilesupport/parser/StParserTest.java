package net.pelmevia.wps.stfilesupport.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeAddExpr;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeArrayVarType;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeAssignStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeExpression;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeList;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSelectionStmt;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSimpleVarDecl;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeStp;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeVarDecls;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParserConstants;
import net.pelmevia.wps.stfilesupport.utils.StParseDiagnostics;
import net.pelmevia.wps.stfilesupport.utils.StParserUtils;

import org.junit.Test;

/**
 * The ST parser, called the way the editor and the compiler call it (StParserUtils.parser).
 */
public class StParserTest {

    private static final String PROGRAM = ""
            + "VAR\n"
            + "  counter : INT := 0;\n"
            + "  flags : ARRAY[0..3] OF BOOL;\n"
            + "END_VAR\n"
            + "counter := counter + 1;\n"
            + "IF counter > 10 THEN\n"
            + "  counter := 0;\n"
            + "ELSE\n"
            + "  flags[1] := TRUE;\n"
            + "END_IF;\n";

    @Test
    public void programParsesIntoDeclarationsAndStatements() throws Exception {
        Node root = StParserUtils.parser(PROGRAM, StEnum.STP, null);

        NodeStp stp = (NodeStp) root;
        // A single VAR block gives exactly one declarations node.
        assertEquals(1, stp.getNumNodeVarDecls());
        NodeVarDecls decls = stp.getNodeVarDecls(0);
        // A plain VAR block has the scope LOCAL.
        assertEquals("LOCAL", decls.getSCOPE());
        // Index 1 is the second declaration, flags.
        NodeSimpleVarDecl flags = (NodeSimpleVarDecl) decls.getNodeVarDecl(1);
        // Identifiers are upper-cased, so flags becomes FLAGS.
        assertEquals("FLAGS", flags.getNodeIdentifier(0).getNAME());
        // SIZE is the element count as text: 0..3 holds 4 elements.
        assertEquals("4", ((NodeArrayVarType) flags.getNodeVarType()).getSIZE());

        // Only the increment and the IF are top level; the statements inside the IF belong to its
        // branches.
        assertEquals(2, stp.getNumNodeStmt());
        NodeAssignStmt increment = (NodeAssignStmt) stp.getNodeStmt(0);
        assertTrue(increment.getNodeVarAccess().getASSIGN());
        // The right side, counter + 1, is an add expression with one operation, the PLUS.
        NodeAddExpr sum = (NodeAddExpr) increment.getNodeExpression().getNodePrimaryExpr();
        assertEquals(StParserConstants.PLUS, sum.getOperation(0).getOPERATOR());

        NodeSelectionStmt ifStmt = (NodeSelectionStmt) stp.getNodeStmt(1);
        assertEquals("IF", ifStmt.jjtGetFirstToken().image);
        // The three children are the condition, the THEN list and the ELSE list, each list holding
        // one statement.
        assertEquals(3, ifStmt.jjtGetNumChildren());
        assertTrue(ifStmt.jjtGetChild(0) instanceof NodeExpression);
        assertEquals(1, ((NodeList) ifStmt.jjtGetChild(1)).getNumChild());
        assertEquals(1, ((NodeList) ifStmt.jjtGetChild(2)).getNumChild());
    }

    @Test
    public void syntaxErrorIsReportedAtItsLine() throws Exception {
        // This removes the right operand, so a semicolon follows the plus directly.
        String broken = PROGRAM.replace("counter := counter + 1;", "counter := counter + ;");
        try {
            StParserUtils.parser(broken, StEnum.STP, null);
            fail("the missing operand must be a syntax error");
        } catch (ParseException ex) {
            StError error = StParseDiagnostics.toError(ex, null);
            assertEquals(StError.Type.SYNTAX, error.type);
            // The changed statement is the fifth line, after VAR, the two declarations and
            // END_VAR.
            assertEquals(5, error.beginLine);
            // The columns are 1-based: in "counter := counter + ;" the semicolon, where the
            // operand was expected, is column 22.
            assertEquals(22, error.beginColumn);
        }
    }
}
