/*
 * Defines no test methods; main prints 30 expressions from generateExpression(4), each followed by
 * "=" and getLastResult.
 */
import junit.framework.TestCase;

class ArithmeticTest extends TestCase {

	public static void main(String[] args) {

		TermGenerator tg = new TermGenerator();

		for (int i = 0; i < 30; i++) {
			System.out.println(tg.generateExpression(4) + "=" + tg.getLastResult());
		}

	}
}
