/*
 * Builds random integer expression trees up to a depth limit and evaluates them.
 * generateExpression sets the limit and clears the division flag, then generateSubExpression
 * recurses: each node draws from 0 to 13, a draw below 13 picks an operator while under the limit,
 * and otherwise it builds a digit leaf from 0 to 9. Every node evaluates itself after
 * construction, so last and lastEx end up holding the root's value and text. Comparisons yield 1
 * or 0, and division or modulo by zero yields 0 and sets the flag read through divisionByZero.
 */
import java.util.Date;
import java.util.Random;

class TermGenerator {

	private Random random;
	private int maxDepth;
	private int last;
	private String lastEx;
	/**
	 * Shared by the inner expression classes, reset per generateExpression and set in Quotient and
	 * Modulo eval.
	 */
	private boolean divisionByZeroFlag = false;

	/**
	 * Draws 0 to 12 select operators; the extra draw 13 from nextInt(14) forces a leaf, a 1 in 14
	 * chance at each node under the limit.
	 */
	private final int numberOfOperations = 13;

	public Expression generateExpression(int depth) {
		maxDepth = depth;
		divisionByZeroFlag = false;
		return generateSubExpression(0);
	}

	private Expression generateSubExpression(int height) {
		int operation = random.nextInt(14);
		Expression res = null;

		// With depth 2, the root is at height 0, its children are at height 1, and grandchildren
		// at height 2 are always leaves.
		if (height<maxDepth && operation < numberOfOperations) {

			if (operation == 0)
				res = new SumExpression(generateSubExpression(height+1),generateSubExpression(height+1));
			if (operation == 1)
				res = new DifferenceExpression(generateSubExpression(height+1),generateSubExpression(height+1));
			if (operation == 2)
				res = new QuotientExpression(generateSubExpression(height+1),generateSubExpression(height+1));
			if (operation == 3)
				res = new ProductExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 4)
				res = new ModuloExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 5)
				res = new BiggerExpression(generateSubExpression(height+1),generateSubExpression(height+1));
			if (operation == 6)
				res = new SmallerExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 7)
				res = new SmallerOrEqualExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 8)
				res = new SmallerOrEqualExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 9)
				res = new BiggerOrEqualExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 10)
				res = new EqualExpression(generateSubExpression(height+1),generateSubExpression(height+1));
			if (operation == 11)
				res = new UnequalExpression(generateSubExpression(height+1),generateSubExpression(height+1));

			if (operation == 12)
				res = new NegativeExpression(generateSubExpression(height+1));
		}
		else
			res = new AtomarExpression(random.nextInt(10)); 

		// Children set last before their parent does, so after recursion the root's assignment is
		// the one that remains.
		last = res.eval();
		lastEx = res.toString();

		return res;
	}

	public int getLastResult() {
		return last;
	}

	public String getLastExpression() {
		return lastEx;
	}

	/**
	 * Reflects evaluation since the last generateExpression, including the evaluations made while
	 * building the tree.
	 */
	public boolean divisionByZero() {
		return divisionByZeroFlag;
	}

	/**
	 * Seeded with the current milliseconds, so two generators created in the same millisecond
	 * produce the same trees.
	 */
	public TermGenerator() {
		Date n = new Date();
		random = new Random(n.getTime());
	}

	/**
	 * Inner (non-static) so that eval can set the enclosing divisionByZeroFlag.
	 */
	abstract class Expression {

		public abstract String toString();
		public abstract int eval();

	}

	abstract class BinaryExpression extends Expression {

		public Expression operand1, operand2;

		public BinaryExpression(Expression e1, Expression e2) {
			operand1 = e1;
			operand2 = e2;
		}
		
	}

	abstract class UnaryExpression extends Expression {

		public Expression operand;

		public UnaryExpression(Expression e1) {
			operand = e1;
		}
		
	}

	class AtomarExpression extends Expression {

		int value;

		public AtomarExpression(int v){
			value = v;
		}

		public String toString(){
			return String.valueOf(value);
		}

		public int eval() {
			return value;
		}
		
	}

	class SumExpression extends BinaryExpression {

		public SumExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		/**
		 * Every binary node is parenthesized, so the text shows the tree: Sum(3, Product(2, 4))
		 * prints "(3+(2*4))".
		 */
		public String toString(){
			return "(" +operand1.toString() + "+" + operand2.toString() + ")";
		}

		public int eval() {
			// Uses int arithmetic, so overflow wraps around.
			return operand1.eval() + operand2.eval();
		}
		
	}

	class DifferenceExpression extends BinaryExpression {

		public DifferenceExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString(){
			return "(" +operand1.toString() + "-" + operand2.toString() + ")";
		}

		public int eval() {
			return operand1.eval() - operand2.eval();
		}
		
	}

	class QuotientExpression extends BinaryExpression {

		public QuotientExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "/" + operand2.toString() + ")";
		}

		/**
		 * Integer division by zero throws ArithmeticException, which is caught here: "(7/(2-2))"
		 * evaluates to 0 and sets the flag; otherwise the result truncates toward zero, so -7/2
		 * gives -3.
		 */
		public int eval() throws ArithmeticException {
			try {
				return operand1.eval() / operand2.eval();
			} catch( ArithmeticException e ) {
				divisionByZeroFlag = true;
				return 0;
			}
		}
		
	}

	class ProductExpression extends BinaryExpression {

		public ProductExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "*" + operand2.toString() + ")";
		}

		public int eval() {
			return operand1.eval() * operand2.eval();
		}
		
	}

	class ModuloExpression extends BinaryExpression {

		public ModuloExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "%" + operand2.toString() + ")";
		}

		public int eval() throws ArithmeticException {
			try {
				// The remainder takes the dividend's sign: -7%3 gives -1, and a zero divisor gives
				// 0 and sets the flag.
				return operand1.eval() % operand2.eval();
			} catch( ArithmeticException e ) {
				divisionByZeroFlag = true;
				return 0;
			}
		}
		
	}

	class BiggerExpression extends BinaryExpression {

		public BiggerExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + ">" + operand2.toString() + ")";
		}

		/**
		 * Returning 1 or 0 lets comparisons nest in arithmetic: ((3>2)+4) evaluates to 5.
		 */
		public int eval() {
			if (operand1.eval() > operand2.eval()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	class SmallerExpression extends BinaryExpression {

		public SmallerExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "<" + operand2.toString() + ")";
		}

		public int eval() {
			if (operand1.eval() < operand2.eval()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	class SmallerOrEqualExpression extends BinaryExpression {

		public SmallerOrEqualExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "<=" + operand2.toString() + ")";
		}

		public int eval() {
			if (operand1.eval() <= operand2.eval()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	class BiggerOrEqualExpression extends BinaryExpression {

		public BiggerOrEqualExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + ">=" + operand2.toString() + ")";
		}

		public int eval() {
			if (operand1.eval() >= operand2.eval()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	class EqualExpression extends BinaryExpression {

		public EqualExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "==" + operand2.toString() + ")";
		}

		public int eval() {
			if (operand1.eval() == operand2.eval()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	class UnequalExpression extends BinaryExpression {

		public UnequalExpression(Expression operand1, Expression operand2){
			super(operand1, operand2);
		}

		public String toString() {
			return "(" +operand1.toString() + "!=" + operand2.toString() + ")";
		}

		public int eval() {
			if (operand1.eval() != operand2.eval()) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}

	class NegativeExpression extends UnaryExpression {

		public NegativeExpression(Expression operand1){
			super(operand1);
		}

		public String toString() {
			return "(-" +operand.toString() + ")";
		}

		public int eval() {
			// Multiplying by -1 leaves Integer.MIN_VALUE unchanged, because of int overflow.
			return operand.eval() * -1;
		}
		
	}

}
