import java.io.Serializable;

/**
 * The results of one warrior against another, counted from the first one's side. The cycle
 * figures keep the fewest cycles the first warrior took to die (cyclesToDeath) and the opponent
 * took to die (reverseCyclesToDeath); Mars.MAX_RUN means never died.
 */
public class SingleFight implements Serializable {

	public String userName;
	public String warriorName;
	public String hashCode;
	public String againstUserName;
	public String againstWarriorName;
	public String againstHashCode;

	public int wins = 0;
	public int losses = 0;
	public int draws = 0;
	public int cyclesToDeath = Mars.MAX_RUN;
	public int reverseCyclesToDeath = Mars.MAX_RUN;

	public SingleFight(String userName, String warriorName, String hashCode, String againstUserName, String againstWarriorName, String againstHashCode) {
		this.userName = userName;
		this.warriorName = warriorName;
		this.hashCode = hashCode;
		this.againstUserName = againstUserName;
		this.againstWarriorName = againstWarriorName;
		this.againstHashCode = againstHashCode;
	}

	public SingleFight(String userName, String warriorName, String hashCode, String againstUserName, String againstWarriorName, String againstHashCode, int wins, int losses, int draws, int cyclesToDeath, int reverseCyclesToDeath) {
		this(userName, warriorName, hashCode, againstUserName, againstWarriorName, againstHashCode);
		this.wins = wins;
		this.losses = losses;
		this.draws = draws;
		this.cyclesToDeath = cyclesToDeath;
		this.reverseCyclesToDeath = reverseCyclesToDeath;
	}

	public SingleFight(SingleFight s) {
		this(s.userName, s.warriorName, s.hashCode, s.againstUserName, s.againstWarriorName, s.againstHashCode, s.wins, s.losses, s.draws, s.cyclesToDeath, s.reverseCyclesToDeath);
	}

	public void addWin(int cycles) {
		wins++;
		reverseCyclesToDeath = Math.min(reverseCyclesToDeath, cycles);
	}

	public void addLoss(int cycles) {
		losses++;
		cyclesToDeath = Math.min(cyclesToDeath, cycles);
	}

	public void addDraw() {
		draws++;
	}

	// the opponent won: a loss of the first warrior
	public void addReverseWin(int cycles) {
		addLoss(cycles);
	}

	// the opponent lost: a win of the first warrior
	public void addReverseLoss(int cycles) {
		addWin(cycles);
	}

	public void addReverseDraw() {
		addDraw();
	}

	@Override
	public String toString() {
		return userName + "." + warriorName + " vs " + againstUserName + "." + againstWarriorName + ": " + wins + " wins, " + draws + " draws, " + losses + " losses; fewest cycles to death " + cyclesToDeath + ", of the opponent " + reverseCyclesToDeath;
	}
}
