/*
 * Tests the Z3 controller by attaching it to a fresh model before each test and driving it only
 * through model additions, then checking its answers. Small helpers declare variables through the
 * model and wrap plain values as constants, so constraints read almost like formulas. Solutions
 * come back as text in Z3's notation, so checks compare strings or parse numerals.
 */
package es.us.isa.z3Model.transformations;

import static es.us.isa.CSPModel.ArithmeticOperator.*;
import static es.us.isa.CSPModel.BinaryLogicalOperator.*;
import static es.us.isa.CSPModel.RelationalOperator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import es.us.isa.CSPModel.ArithmeticExpression;
import es.us.isa.CSPModel.ArithmeticOperator;
import es.us.isa.CSPModel.BinaryLogicalConstraint;
import es.us.isa.CSPModel.BooleanDomain;
import es.us.isa.CSPModel.CSPModel;
import es.us.isa.CSPModel.Constant;
import es.us.isa.CSPModel.Domain;
import es.us.isa.CSPModel.IExpression;
import es.us.isa.CSPModel.IntegerDomain;
import es.us.isa.CSPModel.LargeIntegerDomain;
import es.us.isa.CSPModel.RealDomain;
import es.us.isa.CSPModel.RelationalConstraint;
import es.us.isa.CSPModel.RelationalOperator;
import es.us.isa.CSPModel.StringDomain;
import es.us.isa.CSPModel.Variable;
import es.us.isa.CSPModel.events.AddedConstraintEvent;
import es.us.isa.CSPModel.events.AddedVariableEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class CSPModelToZ3ModelControllerTest {

	private CSPModel model;
	private CSPModelToZ3ModelController controller;

	@Before
	public void setUp(){
		this.model=new CSPModel();
		this.controller=new CSPModelToZ3ModelController();
		// Registration must come first, since the model forwards events without keeping them.
		this.model.addObserver(this.controller);
	}

	/**
	 * Adds the variable through the model, so every observer sees it before any constraint uses
	 * it.
	 */
	private Variable variable(String name, Domain domain){
		Variable v=new Variable(name, domain);
		this.model.addVariable(v);
		return v;
	}

	/**
	 * Passes expressions through unchanged and wraps anything else, such as 7, 2.5, true or "a",
	 * in a Constant. The raw Java type of the value is what the controller sees.
	 */
	private static IExpression expression(Object value){
		return value instanceof IExpression ? (IExpression)value : new Constant<Object>(value);
	}

	/**
	 * Either side may be an expression or a plain value, as in rel(x, GREATER, 3).
	 */
	private static RelationalConstraint rel(Object left, RelationalOperator op, Object right){
		return new RelationalConstraint(expression(left), op, expression(right));
	}

	private static ArithmeticExpression arith(Object left, ArithmeticOperator op, Object right){
		return new ArithmeticExpression(expression(left), op, expression(right));
	}

	// Reads a non-negative Z3 numeral such as 3 or 5/2.
	private static Double number(String value){
		String[] parts=value.split("/");
		// For "5/2" this gives 5.0 / 2.0 = 2.5; a one-part value such as "3" is parsed directly.
		return parts.length==1 ? Double.valueOf(parts[0]) : Double.valueOf(parts[0])/Double.valueOf(parts[1]);
	}

	@Test
	public void mirrorsEveryKindOfVariable(){
		variable("b", new BooleanDomain());
		variable("l", new LargeIntegerDomain(3L, 4L));
		variable("lu", new LargeIntegerDomain());
		variable("i", new IntegerDomain(7, 9));
		variable("iu", new IntegerDomain());
		variable("r", new RealDomain(0.5, 1.5));
		variable("ru", new RealDomain());
		variable("s", new StringDomain(Set.of("a", "b")));
		variable("su", new StringDomain());
		// an unbounded integer-domain variable first seen inside a constraint is declared there
		this.model.addConstraint(rel(new Variable("q", new IntegerDomain()), GREATER, 7));
		Map<String, String> solution=this.controller.getASolution();
		// Every declared variable, unbounded ones and q included, must appear in the solution.
		assertEquals(Set.of("b", "l", "lu", "i", "iu", "r", "ru", "s", "su", "q"), solution.keySet());
		assertTrue(Set.of("true", "false").contains(solution.get("b")));
		assertTrue(Set.of("3", "4").contains(solution.get("l")));
		// An unbounded integer may come back negative, which Z3 writes as (- n).
		assertTrue(solution.get("lu").matches("\\(- \\d+\\)|\\d+"));
		assertTrue(Set.of("7", "9").contains(solution.get("i")));
		assertTrue(number(solution.get("r"))>=0.5 && number(solution.get("r"))<=1.5);
		// String values keep Z3's surrounding double quotes.
		assertTrue(Set.of("\"a\"", "\"b\"").contains(solution.get("s")));
		assertTrue(solution.get("su").startsWith("\""));
		assertTrue(number(solution.get("q"))>7);
	}

	@Test
	public void mirrorsEveryOperatorAndConstant(){
		Variable x=variable("x", new LargeIntegerDomain(0L, 10L));
		Variable y=variable("y", new LargeIntegerDomain(0L, 10L));
		Variable r=variable("r", new RealDomain(0.0, 10.0));
		Variable b=variable("b", new BooleanDomain());
		Variable s=variable("s", new StringDomain(Set.of("a", "b")));
		this.model.addConstraint(rel(arith(x, PLUS, y), EQUAL, 7));
		RelationalConstraint notGreater=rel(x, LESSEQ, y);
		// Negation turns x <= y into x > y.
		notGreater.setNegated(true);
		this.model.addConstraint(notGreater);
		this.model.addConstraint(rel(arith(x, MULTIPLY, y), LESS, 11));
		this.model.addConstraint(rel(arith(x, MOD, y), DIFFERENT, 0));
		this.model.addConstraint(rel(arith(x, DIVISION, y), GREATEREQ, 2));
		this.model.addConstraint(rel(arith(y, POW, 2), EQUAL, 4));
		// A Double constant against an integer variable checks mixed integer and real arithmetic.
		this.model.addConstraint(rel(r, EQUAL, arith(x, MINUS, 2.5)));
		this.model.addConstraint(new BinaryLogicalConstraint(rel(b, EQUAL, true), IFF, rel(x, GREATER, 4)));
		this.model.addConstraint(new BinaryLogicalConstraint(rel(s, EQUAL, "a"), OR, rel(x, LESS, 0)));
		this.model.addConstraint(new BinaryLogicalConstraint(rel(b, EQUAL, false), IMPLIES,
				new BinaryLogicalConstraint(rel(s, EQUAL, "b"), AND, rel(y, EQUAL, 0))));
		// The constraints leave a single solution, so exact equality works. y squared is 4 gives y
		// = 2, and x + y = 7 gives x = 5. Then 10 < 11, 5 mod 2 = 1, and 5 / 2 is at least 2. r =
		// 5 - 2.5 prints as 5/2, and x > 4 forces b true. x < 0 fails, so s is "a", and the
		// implication holds because b is not false.
		assertEquals(Map.of("x", "5", "y", "2", "r", "5/2", "b", "true", "s", "\"a\""), this.controller.getASolution());
	}

	@Test
	public void solveTellsSatisfiableFromContradictory(){
		Variable x=variable("x", new LargeIntegerDomain(0L, 5L));
		this.model.addConstraint(rel(x, GREATER, 3));
		assertEquals("SATISFIABLE", this.controller.solve());
		// Constraints accumulate, and x > 3 with x < 2 cannot both hold, so the second call
		// reports UNSATISFIABLE.
		this.model.addConstraint(rel(x, LESS, 2));
		assertEquals("UNSATISFIABLE", this.controller.solve());
	}

	@Test
	public void getASolutionGivesASolutionOrNone(){
		Variable x=variable("x", new LargeIntegerDomain(0L, 5L));
		Variable y=variable("y", new IntegerDomain(1, 2));
		this.model.addConstraint(rel(arith(x, PLUS, y), EQUAL, 6));
		Map<String, String> solution=this.controller.getASolution();
		// x in 0..5 and y in {1, 2} allows both (5, 1) and (4, 2), so only the sum is checked.
		assertEquals(6.0, number(solution.get("x"))+number(solution.get("y")), 0.0);
		this.model.addConstraint(rel(x, LESS, 0));
		// An unsatisfiable model yields an empty map, not null.
		assertTrue(this.controller.getASolution().isEmpty());
	}

	@Test
	public void getAllSolutionsGivesEachSolutionOnceUpToTheCapAndKeepsTheModel(){
		// Built with 2, this controller stops after two solutions; it receives the same events as
		// the main one.
		CSPModelToZ3ModelController capped=new CSPModelToZ3ModelController(2);
		this.model.addObserver(capped);
		Variable x=variable("x", new LargeIntegerDomain(0L, 2L));
		Variable y=variable("y", new IntegerDomain(1, 2, 3));
		this.model.addConstraint(rel(arith(x, PLUS, y), EQUAL, 3));
		// With x in 0..2 and y in {1, 2, 3}, x + y = 3 has exactly these three pairs.
		Set<Map<String, String>> expected=Set.of(Map.of("x", "2", "y", "1"), Map.of("x", "1", "y", "2"), Map.of("x", "0", "y", "3"));
		List<Map<String, String>> all=this.controller.getAllSolutions();
		assertEquals(3, all.size());
		assertEquals(expected, new HashSet<Map<String, String>>(all));
		// The same set on a second call, and SATISFIABLE afterwards, show that enumerating leaves
		// the model unnarrowed.
		assertEquals(expected, new HashSet<Map<String, String>>(this.controller.getAllSolutions()));
		assertEquals("SATISFIABLE", this.controller.solve());
		List<Map<String, String>> firstTwo=capped.getAllSolutions();
		assertEquals(2, firstTwo.size());
		assertTrue(expected.containsAll(firstTwo));
	}

	@Test
	public void getRandomSolutionGivesASolution(){
		Variable x=variable("x", new LargeIntegerDomain(0L, 5L));
		Variable y=variable("y", new LargeIntegerDomain(0L, 5L));
		this.model.addConstraint(rel(x, GREATER, y));
		Map<String, String> solution=this.controller.getRandomSolution();
		assertTrue(number(solution.get("x"))>number(solution.get("y")));
	}

	@Test
	public void getRandomNotValidSolutionBreaksTheModelAndLeavesItInForce(){
		Variable x=variable("x", new LargeIntegerDomain(0L, 5L));
		this.model.addConstraint(rel(x, GREATER, 2));
		Set<String> valid=Set.of("3", "4", "5");
		// The returned x must fall outside 3, 4 and 5, breaking x > 2.
		assertFalse(valid.contains(this.controller.getRandomNotValidSolution().get("x")));
		// Afterwards an ordinary solution still satisfies x > 2, so the model is left as it was.
		assertTrue(valid.contains(this.controller.getASolution().get("x")));
	}

	@Test
	public void notifyEventsMirrorsEachEvent(){
		Variable x=new Variable("x", new LargeIntegerDomain(0L, 5L));
		Variable y=new Variable("y", new IntegerDomain(1, 2));
		// Events go straight to the controller without the model. x in 0..5 and y in {1, 2} with x
		// + y = 7 force x = 5 and y = 2.
		this.controller.notifyEvents(List.of(new AddedVariableEvent(x), new AddedVariableEvent(y),
				new AddedConstraintEvent(rel(arith(x, PLUS, y), EQUAL, 7))));
		assertEquals(Map.of("x", "5", "y", "2"), this.controller.getASolution());
	}

	@Test
	public void untranslatableConstraintIsRefusedAndTheModelKept(){
		Variable x=variable("x", new LargeIntegerDomain(0L, 5L));
		Variable r=variable("r", new RealDomain(0.0, 5.0));
		Variable s=variable("s", new StringDomain(Set.of("a")));
		// Ordering strings and taking MOD of a real are refused with ClassCastException, which
		// reaches the caller through addConstraint.
		assertThrows(ClassCastException.class, () -> this.model.addConstraint(rel(s, GREATER, "a")));
		assertThrows(ClassCastException.class, () -> this.model.addConstraint(rel(arith(r, MOD, x), EQUAL, 1)));
		// The refused constraints leave nothing behind, so x = 4 alone decides the answer.
		this.model.addConstraint(rel(x, EQUAL, 4));
		assertEquals("4", this.controller.getASolution().get("x"));
	}
}
