class IntQueue extends Queue<Integer>
{

	IntQueue(int... i)
	{
		super(new Integer[0]);
		for (int ii: i) {
			pushInt(ii);
		}
	}

	public void pushInt(int i)
	{
		super.push(new Integer(i));
	}

	public int popInt()
	{
		return super.pop().intValue();
	}
}
