/*
 * Flattens one statement's expressions into an ordered list of function calls, using a stack of
 * operand results and a pool of temporary result variables. Each pushed call is appended to the
 * list, and popping a variable result returns its temporary to the pool so a later call of the
 * same type reuses it. The stack lock guards the stack and call list, the allocVars lock guards
 * the pool, and where both are held the stack lock is taken first.
 */
package net.pelmevia.wps.stfilesupport.parser.stmt;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import net.pelmevia.wps.stfilesupport.compiler.StArgCall;
import net.pelmevia.wps.stfilesupport.compiler.StFuncCall;
import net.pelmevia.wps.stfilesupport.compiler.VarAccess;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunction;
import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;

public class StmtContext {
	private final Stack<Result> stack;
	private final List<StFuncCall> flatCalls;
	/**
	 * How many times alloc has handed out each temporary, less cancellations; a count of zero lets
	 * getAuxVars drop it.
	 */
	private final Map<Variable, Integer> numUseVars;
	private final Set<Variable> allocVars;
	private final Set<Variable> freeVars;

	/**
	 * Never reset, so a name is not handed out twice even after its variable is dropped.
	 */
	private int numVars = 0;

	public StmtContext() {
		stack = new Stack<>();
		flatCalls = new LinkedList<>();
		numUseVars = new HashMap<>();
		allocVars = new HashSet<>();
		freeVars = new HashSet<>();
	}

	public Result push(VarAccess varAccess) {
		synchronized (stack) {
			return stack.push(VarResult.create(varAccess));
		}
	}

	public Result push(Data data) {
		synchronized (stack) {
			return stack.push(DataResult.create(data));
		}
	}

	public Result push(StFuncCall call) {
		synchronized (stack) {
			flatCalls.add(call);
			return stack.push(CallResult.create(call));
		}
	}

	public Result push(StFunction function, Map<String, StArgCall> arguments, int line) {
		VarAccess varAccess = null;
		// A function without a result type gets no temporary, so its call result is null and its
		// stack entry has an empty type set.
		if (function.getResultType() != null) {
			varAccess = alloc(function.getResultType());
		}
		return push(new StFuncCall(function, arguments, varAccess, line));
	}

	public Result push() {
		synchronized (stack) {
			return stack.push(null);
		}
	}

	public Result pop() {
		synchronized (stack) {
			final var result = stack.pop();
			// CallResult is a VarResult too, so popping a call frees its result temporary; free
			// ignores variables this context did not allocate.
			if (result instanceof VarResult) {
				final var varResult = (VarResult) result;
				free(varResult.varAccess);
			}
			return result;
		}
	}

	/**
	 * Substitui variável de resultado da chamada de função. Em geral usa-se para mover o resultado do retorno para uma
	 * variável efêmera para uma das variáveis alocadas durante a compilação da chamada de procedimento.
	 *
	 * @param call      Chamada de função alvo para substituição de variável de resultado
	 * @param newResult Nova variável de resultado da chamada de função
	 */
	public void replaceCallResult(StFuncCall call, VarAccess newResult) {
		synchronized (stack) {
			if (call.function.getResult() == null) {
				return;
			}
			// Lowers the old result's use count so getAuxVars can drop it if nothing else uses it.
			cancel(call.result);
			// The call must be in flatCalls; otherwise indexOf gives -1 and remove throws.
			int index = flatCalls.indexOf(call);
			flatCalls.remove(index);
			flatCalls.add(index, new StFuncCall(call.function, call.arguments, newResult, call.line));
		}
	}

	protected VarAccess alloc(DataType type) {
		synchronized (allocVars) {
			// Reuse picks the free temporary of the requested type with the smallest name.
			Variable variable = freeVars.stream()
					.filter(v -> type.equals(v.type))
					.sorted((a, b) -> a.name.compareTo(b.name))
					.findFirst().orElse(null);
			if (variable == null) {
				variable = new Variable(
						Variable.Scope.LOCAL,
						Variable.Modifier.NONE,
						String.format("$TMP_%03d", numVars++),
						type,
						null,
						null,
						0,
						null,
						null,
						null,
						null
				);
				numUseVars.put(variable, 1);
				allocVars.add(variable);
			} else {
				int num = numUseVars.get(variable);
				numUseVars.put(variable, num + 1);
				freeVars.remove(variable);
			}
			return new VarAccess(variable, null, null, null, null);
		}
	}

	private void free(VarAccess varAccess) {
		synchronized (allocVars) {
			if (varAccess == null) {
				return;
			}
			if (allocVars.contains(varAccess.variable)) {
				freeVars.add(varAccess.variable);
			}
		}
	}

	private void cancel(VarAccess varAccess) {
		synchronized (allocVars) {
			if (varAccess == null) {
				return;
			}
			final var num = numUseVars.get(varAccess.variable);
			// Unknown or already zero counts are left alone, so a count never goes negative.
			if (num == null || num == 0) {
				return;
			}
			numUseVars.put(varAccess.variable, num - 1);
		}
	}

	private void cleanAuxVars() {
		synchronized (allocVars) {
			final var toRemove = allocVars.stream()
					.filter(v -> numUseVars.get(v) <= 0)
					.collect(Collectors.toList());
			toRemove.forEach(numUseVars::remove);
			allocVars.removeAll(toRemove);
			freeVars.removeAll(toRemove);
		}
	}

	public List<StFuncCall> getFlatCalls() {
		// Read-only view of the live list, so later pushes show through it.
		return Collections.unmodifiableList(flatCalls);
	}

	public List<Variable> getAuxVars() {
		cleanAuxVars();
		return Collections.unmodifiableList(allocVars.stream()
				.sorted((a, b) -> a.name.compareTo(b.name))
				.collect(Collectors.toList()));
	}
}
