/**
 * A Queue of Integer with int-typed push and pop wrappers, filled in argument order with any
 * values passed to the constructor.
 */
class IntQueue extends Queue<Integer>
{

	IntQueue(int... values)
	{
		super(new Integer[0]);
		for (int value: values) {
			pushInt(value);
		}
	}

	public void pushInt(int i)
	{
		super.push(i);
	}

	public int popInt()
	{
		return super.pop().intValue();
	}
}
