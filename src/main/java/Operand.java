import java.io.Serializable;

/**
 * One operand of an instruction; the CU changes modifier and value in place.
 */
public class Operand implements Serializable {

	public Modifier modifier;
	public int value;

	public Operand(Modifier modifier, int value) {
		this.modifier = modifier;
		this.value = value;
	}
}
