/*
 * Parses the text of an ST source snapshot for the NetBeans parsing API, starting from the grammar
 * rule picked by the StEnum given at construction. parse runs the generated StParser, then a
 * variable-declaration visitor, then a statement visitor built from the declared variables, and
 * finally intermediate code generation. It stops at the first stage that leaves errors in the
 * parser's error list. Syntax and lexical failures are turned into StError entries in that same
 * list, and syntax messages become more specific when a structure-closing keyword was expected.
 * getResult wraps the snapshot and parser left by the last parse call, so it has to follow parse.
 */
package net.pelmevia.wps.stfilesupport.parser;

import java.io.Reader;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stfilesupport.compiler.IntermediateCompiler;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParser;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParserConstants;
import net.pelmevia.wps.stfilesupport.parser.jcc.Token;
import net.pelmevia.wps.stfilesupport.parser.jcc.TokenMgrError;
import net.pelmevia.wps.stfilesupport.parser.stmt.StatementVisitor;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;

import org.netbeans.modules.csl.spi.ParserResult;
import org.netbeans.modules.parsing.api.Snapshot;
import org.netbeans.modules.parsing.api.Task;
import org.netbeans.modules.parsing.spi.Parser;
import org.netbeans.modules.parsing.spi.SourceModificationEvent;
import org.openide.filesystems.FileObject;

public class StSpiParser extends Parser {

	/**
	 * Chooses the entry rule parse starts from; STV, STF and STP each map to their own rule in the
	 * switch.
	 */
	private final StEnum stEnum;
	/**
	 * Snapshot and parser from the most recent parse call, read later by getResult; each call
	 * replaces both.
	 */
	private Snapshot snapshot;
	private StParser parser;

	public StSpiParser(StEnum stEnum) {
		this.stEnum = stEnum;
	}

	@Override
	public void parse(Snapshot snapshot, Task task, SourceModificationEvent event) {

		this.snapshot = snapshot;
		Node ast = null;
		FileObject fileObject = snapshot.getSource().getFileObject();

		if (fileObject != null) {
			String name = fileObject.getName();
			// Files named System or Parameters are not parsed: a parser over empty input is stored
			// so getResult still has one to wrap, and no visitor or code generation runs.
			if ("System".equals(name) || "Parameters".equals(name)) {
				parser = new StParser(new StringReader(""));
				return;
			}
		}

		Reader input = new StringReader(snapshot.getText().toString());
		parser = new StParser(input);

		try {
			
			switch (stEnum) {
				case STV -> ast = parser.Stv();
				case STF -> ast = parser.Stf();
				case STP -> ast = parser.Stp();
				default -> { }
			}

			// The owning project resource and its device description are looked up here because
			// the variable visitor is constructed with both.
			Resource resource = Resource.fileOwnerQuery(fileObject);
			ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
			DeviceWrapper deviceWrapper = device.getDeviceInfo();
			
			VariableDeclVisitor varvisitor = new VariableDeclVisitor(fileObject, resource, deviceWrapper);
			ast.jjtAccept(varvisitor, null);
			// Visitor errors are merged into parser.errors, the single list callers read.
			// Statements are checked only when the declarations had no errors, because the
			// statement visitor is built from the declared variables.
			parser.errors.addAll(varvisitor.getErrors());
			
			if (!parser.errors.isEmpty()) {
				return;
			}

			StatementVisitor stmtVisitor = new StatementVisitor(fileObject, varvisitor.getVariables());
			ast.jjtAccept(stmtVisitor, null);
			parser.errors.addAll(stmtVisitor.getErrors());
						
			if (!parser.errors.isEmpty()) {
				return;
			}
			
			// Code generation runs only on a tree without errors. Its output is printed to
			// standard output with the maximum stack size and the comma-joined names of used
			// variables, e.g. "// Used Vars: a, b".
			IntermediateCompiler codegen = new IntermediateCompiler(stmtVisitor.getStmts(), fileObject);
			codegen.generateCode(false);

			System.out.println();
			System.out.println(codegen.getCode());
			System.out.println("// Max Stack: " + codegen.getStackMaxSize());
			System.out.println("// Used Vars: " + stmtVisitor.getVarsLines().keySet().stream().collect(Collectors.joining(", ")));

		}
		catch (ParseException ex) {
			// currentToken is the last token consumed, so tk.next is the token that could not be
			// matched.
			Token tk = ex.currentToken;	
			Map.Entry<String, Token> message = buildContextualErrorMessage(ex, tk, parser);			
			Token errorToken = message.getValue();
			// When the message refers to an opening token rather than the next token, the error is
			// anchored at the innermost open structure, so the editor marks where the unclosed
			// statement began.
			if(!errorToken.equals(tk.next) && !parser.structureOpenTokens.isEmpty()) {
				errorToken = parser.structureOpenTokens.peek();
			}
			parser.errors.add(StUtils.createError(StError.Type.SYNTAX, message.getKey(), fileObject, errorToken));
		}
		catch(TokenMgrError ex) {
			int line = ex.getErrorLine(), column = ex.getErrorColumn();
			parser.errors.add(StUtils.createError(StError.Type.LEXICAL, ex.getMessage(), fileObject, 
				line, column, line, column + 1));
		}
	}

	/**
	 * Returns the message paired with the token to report it at. Expected sequences are scanned in
	 * order, the first expected kind found in stmtTokens wins, and the labeled break leaves both
	 * loops. With no such kind the message is "Unexpected token" at tk.next. If there is one but
	 * no open structure, it is "Missing" at tk.next. Otherwise it names the statement and the
	 * position of the innermost token on structureOpenTokens.
	 */
	private Map.Entry<String, Token> buildContextualErrorMessage(ParseException ex, Token tk, StParser parser) {

		Token errorRef = null;
		String expectedToken = null;
		String openedStmt = null;

		// Token kinds that close a structured statement, mapped to the statement they close
		Map<Integer, String> stmtTokens = new HashMap<>();
		stmtTokens.put(115, "IF");
		stmtTokens.put(118, "FOR");
		stmtTokens.put(103, "WHILE");
		stmtTokens.put(121, "CASE");
		stmtTokens.put(110, "REPEAT");

		expected:
		for (int[] expectedIds : ex.expectedTokenSequences) {
			for (int expectedId : expectedIds) {
				if (stmtTokens.containsKey(expectedId)) {
					errorRef = parser.structureOpenTokens.isEmpty() ? null : parser.structureOpenTokens.peek();
					// Token images are written with surrounding double quotes, and these are
					// stripped for the message.
					expectedToken = StParserConstants.tokenImage[expectedId].replace("\"", "");	
					openedStmt = stmtTokens.get(expectedId);
					break expected;	
				}				
			}
		}

		if (expectedToken == null) {
			return new AbstractMap.SimpleEntry<>(String.format("Syntax-error: Unexpected token '%s' at line %d, column %d.", tk.next.image,
					tk.next.beginLine, tk.next.beginColumn), tk.next);
		}
		
        return errorRef == null
                ? new AbstractMap.SimpleEntry<>(String.format("Syntax-error: Missing '%s' at line %d, column %d.", expectedToken, tk.next.beginLine,
                tk.next.beginColumn), tk.next)
                : new AbstractMap.SimpleEntry<>(String.format("Syntax-error: Missing '%s' to close %s statement opened at line %d, column %d.", expectedToken, 
                        openedStmt, errorRef.beginLine, errorRef.beginColumn), errorRef);
	}

	@Override
	public Parser.Result getResult(Task task) {
		// Each call builds a new result over whatever state the last parse left.
		return new StParserResult(snapshot, parser);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void addChangeListener(ChangeListener changeListener) {
	}

	@Override
	public void removeChangeListener(ChangeListener changeListener) {
	}

	/**
	 * Result handed to NetBeans tasks; it exposes the parser so callers can read its error list,
	 * and refuses access once invalidated.
	 */
	public static class StParserResult extends ParserResult {

		private final StParser stParser;
		private boolean valid = true;

		StParserResult(Snapshot snapshot, StParser parser) {
			super(snapshot);
			this.stParser = parser;
		}

		/**
		 * After invalidate has run, this throws the NetBeans parsing ParseException instead of
		 * handing out the parser.
		 */
		public StParser getParser() throws org.netbeans.modules.parsing.spi.ParseException {
			if (!valid) {
				throw new org.netbeans.modules.parsing.spi.ParseException();
			}
			return stParser;
		}

		@Override
		protected void invalidate() {
			valid = false;
		}

		@Override
		public List<? extends org.netbeans.modules.csl.api.Error> getDiagnostics() {
			// Diagnostics are always empty; errors are carried only in the parser's error list.
			return Collections.EMPTY_LIST;
		}
	}

}
