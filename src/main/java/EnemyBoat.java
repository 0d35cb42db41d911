// ===========================================================================
// EnemyBoat — CPU-controlled boat
// ===========================================================================

public final class EnemyBoat extends Boat{

	/**
	 * 100 means no car is chosen, 101 means evading toward desiredHeading, and 0..5 index
	 * game.cars.
	 */
	public byte targetIndex      = 100;
	public int retargetCooldown  = 0;
	public int turnTimer;
	public int desiredHeading;

	public EnemyBoat(RaceCanvas game, int x, int y, int startAngle,
		int weapon, int armor, int engine, int handling, byte team){
		super(game, x, y, startAngle, weapon, armor, engine, handling, team);
	}

	public final void think(){
		// While evading, the boat reverses; otherwise it drives forward.
		if (targetIndex == 101){
			driveDirection = -1;
		}else{
			driveDirection = 1;
		}

		if (retargetCooldown > 0){
			retargetCooldown--;
		}
		if (turnTimer > 0){
			turnTimer--;
		}

		// A new target is picked once the turn timer runs out and the cooldown has expired, no car
		// is chosen, the chosen car is the last contact, or the chosen car has sunk. target is
		// cleared so a later contact can be compared again.
		if (turnTimer == 0
			&& (retargetCooldown == 0 || targetIndex > 99
				|| game.cars[targetIndex] == target
				|| game.cars[targetIndex].sunk)){
			chooseTarget();
			turnTimer = 5 + Math.abs(game.random.nextInt()) % 5;
			retargetCooldown = 100 + Math.abs(game.random.nextInt()) % 50;
			target = null;
		}

		if (frontHit){
			frontHit = false;
			// After a front hit, evade for 10-19 ticks toward a heading between angle - 60 and
			// angle + 59.
			turnTimer = 10 + Math.abs(game.random.nextInt()) % 10;
			targetIndex = 101;
			desiredHeading = (angle + 300
				+ Math.abs(game.random.nextInt()) % 120) % 360;
		}

		int diff;
		// With no car chosen, the boat steers by atan2 of the negated rear point, that is, toward
		// the origin of the screen coordinates.
		if (targetIndex == 100){
			diff = TrigLookup.normalizeAngle(
				TrigLookup.atan2(-rearX, -rearY) - angle);
		}else if (targetIndex == 101){
			diff = (360 + desiredHeading - angle) % 360;
		}else{
			diff = TrigLookup.normalizeAngle(
				TrigLookup.atan2(
					game.cars[targetIndex].rearX - rearX,
					game.cars[targetIndex].rearY - rearY) - angle);
		}

		// Angles 0..3 and 356..359 count as on course. Otherwise diff above 180 turns with rate 1
		// and below it with rate -1; for example, diff 200 sets 1.
		if (diff >= 4 && diff <= 355){
			if (diff > 180){
				turnRate = 1;
			}else{
				turnRate = -1;
			}
		}else{
			turnRate = 0;
		}
	}

	/**
	 * Makes up to six random picks from cars 0..5 and keeps the first one that is eligible for the
	 * race type and whose rear point lies more than sqrt(300000), about 548, units away. If none
	 * qualifies, targetIndex becomes 100.
	 */
	private void chooseTarget(){
		byte pick = 100;
		boolean eligible = false;
		for (byte attempt = 0; attempt < 6; attempt++){
			pick = (byte)(Math.abs(game.random.nextInt()) % 6);
			switch(game.raceType){
				case 0:
				case 2:
					eligible = !game.cars[pick].sunk && this != game.cars[pick];
					break;
				case 1:
					eligible = !game.cars[pick].sunk
						&& ((pick << 1) / 6) != ((team << 1) / 6);
					break;
				case 3:
					// On race type 3 only car 0 is eligible.
					eligible = !game.cars[pick].sunk && pick == 0;
					break;
			}
			if (eligible){
				int dx = game.cars[pick].rearX - rearX;
				int dy = game.cars[pick].rearY - rearY;
				if (dx * dx + dy * dy > 300000){
					break;
				}
				pick = 100;
			}else{
				pick = 100;
			}
		}
		targetIndex = pick;
	}

} // EnemyBoat
