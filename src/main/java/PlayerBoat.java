// ===========================================================================
// PlayerBoat
// ===========================================================================

public final class PlayerBoat extends Boat{

	public int shake        = 0;
	public byte hitLevel    = 0;
	public short hitTimer   = 0;
	public short bonusTimer = 0;

	// -----------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------

	public PlayerBoat(RaceCanvas game, int x, int y, int startAngle,
		int weapon, int armor, int engine, int handling, byte team){
		super(game, x, y, startAngle, weapon, armor, engine, handling, team);
	}

	// -----------------------------------------------------------------------
	// Effect timer decay
	// -----------------------------------------------------------------------

	public final void decayEffects(){
		if (shake > 0){
			shake--;
		}
		if (hitTimer > 0){
			hitTimer--;
		}
		else{
			// The hit display clears once hitTimer has run out.
			hitLevel = 0;
		}
		if (bonusTimer > 0){
			bonusTimer--;
		}
	}

	// -----------------------------------------------------------------------
	// Steering input
	// -----------------------------------------------------------------------

	public final void setDriveDirection(int direction){
		driveDirection = direction;
	}

	public final void setTurnRate(int rate){
		turnRate = rate;
	}

	// -----------------------------------------------------------------------
	// Override: points with visual hit feedback
	// -----------------------------------------------------------------------

	public final void addPoints(int amount){
		if (game.raceType != 3){
			points += amount;
			// 100 shows level 7 and 50 shows level 5. 25 only starts the bonus timer; other
			// amounts under 50 show amount / 10, e.g. 30 gives 3.
			if (amount == 100){
				hitLevel = 7;
				hitTimer = 20;
			}
			if (amount == 50){
				hitLevel = 5;
				hitTimer = 20;
			}
			else if (amount == 25){
				bonusTimer = 20;
			}
			else if (amount < 50){
				hitLevel = (byte)(amount / 10);
				hitTimer = 20;
			}
		}
	}

	// -----------------------------------------------------------------------
	// Override: damage with screen shake and hit feedback
	// -----------------------------------------------------------------------

	public final void damage(int amount){
		// Season mode 1 takes the base half of amount/armor; other modes take a quarter. Amount
		// 6000 on armor 60 costs 50 or 25.
		if (game.seasonMode == 1){
			health -= (amount / armor) >> 1;
		}
		else{
			health -= (amount / armor) >> 2;
		}
		// Shake is an eighth of amount/armor, capped at 15, and decays one per tick in
		// decayEffects().
		shake = (amount / armor) >> 3;
		if (shake > 15){
			shake = 15;
		}
		if (health > 0){
			topSpeed = (125 + engine) *
				(750 + (health >> 2)) / 1000;
		}
		else{
			health = 0;
			sunk = true;
			driveDirection = 0;
			turnRate = 0;
			// Sinking shows hit level 6 for 50 ticks.
			hitLevel = 6;
			hitTimer = 50;
		}
	}

} // PlayerBoat
