/**
 * Manual driver for StatisticsComputer that builds five add tasks and two del tasks and pushes
 * them only when no arguments are given; with arguments, just the queue restored from disk is
 * used. The driver then starts the worker, prints the stored fights, sleeps 100000 ms and clears
 * isRunningOK to trigger a soft quit. It then prints the fights again without waiting for
 * isReadyToSleep.
 */
class StatsTester {

	public static void main(String[] args) {

		BatchQueueTask b = new BatchQueueTask("add", "userone", "imp.red", "000000");
		BatchQueueTask b2  = new BatchQueueTask("add", "userone", "dwarf.red", "111111");

		BatchQueueTask b3  = new BatchQueueTask("add", "usertwo", "war.red", "222221");
		BatchQueueTask b4  = new BatchQueueTask("add", "usertwo", "war2.red", "222222");
		BatchQueueTask b5  = new BatchQueueTask("add", "usertwo", "war3.red", "222223");

		BatchQueueTask b6  = new BatchQueueTask("del", "usertwo", "war.red", "222221");
		BatchQueueTask b7  = new BatchQueueTask("del", "usertwo", "war2.red", "222222");

		System.out.println(b);
		System.out.println(b2);
		System.out.println(b3);
		System.out.println(b4);
		System.out.println(b5);
		System.out.println(b6);
		System.out.println(b7);

		StatisticsComputer c = new StatisticsComputer();

		if (args.length == 0) {
			c.queue.push(b);
			c.queue.push(b2);
			c.queue.push(b3);
			c.queue.push(b4);
			c.queue.push(b5);
			c.queue.push(b6);
			c.queue.push(b7);
		}

		c.start();
	
		System.out.println("OLD STATS:");
		for (SingleFight s : c.stats.singleFights) {
			System.out.println("\t"+s.toString());	
		}	

		try {
			System.out.println("Main Thread sleeping 60 secs.");
			Thread.sleep(100000);
			System.out.println("After 60 secs: c.queue.size() = " + c.queue.size());		

		} catch (InterruptedException e) {
			System.out.println(e);	
		}

		System.out.println("SoftQuit is fired");

		c.isRunningOK = false;

		System.out.println("NEW STATS:");
		for (SingleFight s : c.stats.singleFights) {
			System.out.println("\t"+s.toString());	
		}	
	}
}
