// ===========================================================================
// Boat
// ===========================================================================

public class Boat{

	// --- Game reference ---------------------------------------------------
	public RaceCanvas game;

	// --- Steering ---------------------------------------------------------
	public int heading;
	/**
	 * Whole degrees, always taken from fineAngle >> 10 in move(), so it only changes when
	 * fineAngle crosses a 1024 step.
	 */
	public int angle;
	/**
	 * Heading of the hull in 1/1024 degree units; move() wraps it into 0..368639, which is 360 *
	 * 1024.
	 */
	public int fineAngle;
	/**
	 * Built up from turnRate each steer() call, eased back toward zero by 4 per tick, and clamped
	 * to a range that narrows with speed.
	 */
	public int rudder;
	public int rudderAngle;
	public int turnRate;
	/**
	 * -1, 0 or 1; multiplied against velocityX to tell thrust from braking.
	 */
	public int driveDirection;
	/**
	 * Added to fineAngle in move(). recalcMotion() clamps it to ±25000, and steer() bleeds it off
	 * by 512 per tick.
	 */
	public int angularVelocity;

	// --- Motion -----------------------------------------------------------
	public int speed;
	/**
	 * World position; the screen position is half of it (posX >> 1).
	 */
	public int posX;
	public int posY;
	public int screenX;
	public int screenY;
	/**
	 * Point 36 units behind the centre along angle, kept in screen coordinates; EnemyBoat aims
	 * from and at these points.
	 */
	public int rearX;
	public int rearY;
	public int velocityX      = 0;
	public int velocityY      = 0;
	/**
	 * Momentum vector collected by applyForce() and applyImpact() between two recalcMotion()
	 * calls.
	 */
	public int momentumX;
	public int momentumY;
	/**
	 * Sum of the impact pushes since momentum was last seeded; recalcMotion() adds half of it to
	 * angularVelocity.
	 */
	public int pushAccumulator;
	/**
	 * Set to 3 by every push and counted down once per move().
	 */
	public byte motionTimer;
	/**
	 * True while momentum holds pushes that recalcMotion() has not yet turned into heading and
	 * speed.
	 */
	public boolean velocityDirty = false;

	// --- Collision --------------------------------------------------------
	public int[] cornersX;
	public int[] cornersY;
	/**
	 * Bearing of the last contact relative to the bow, from 0 to 359.
	 */
	public short relativeAngle;

	// --- Stats ------------------------------------------------------------
	public int armor;
	public int engine;
	public int topSpeed;
	public int health            = 1000;
	public int weapon;
	public int handling;
	public int points            = 0;
	public byte team;
	public boolean sunk          = false;

	// --- AI / battle state ------------------------------------------------
	public boolean frontHit      = false;
	public Boat target           = null;

	// --- Splash animation -------------------------------------------------
	public Splash[] splashes;
	/**
	 * Start of a three-slot ring of splashes; splashCount live entries follow it modulo 3.
	 */
	public byte splashHead       = 0;
	public byte splashCount      = 0;
	public byte splashCooldown   = 0;

	// -----------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------

	public Boat(RaceCanvas game, int x, int y, int startAngle,
		int weapon, int armor, int engine, int handling, byte team){
		this.game = game;
		posX = x;
		posY = y;
		screenX = posX >> 1;
		screenY = posY >> 1;
		angle = startAngle;
		// Adding 30 keeps weapon, armor and handling at least 30 for a zero argument, so the
		// divisions in damage() and steer() have a nonzero divisor.
		this.weapon = weapon + 30;
		this.armor = armor + 30;
		this.engine = engine;
		this.handling = handling + 30;
		this.team = team;
		// Full-health topSpeed; damage() scales it down as health drops.
		topSpeed = 125 + engine;
		fineAngle = angle << 10;
		rudder = 0;
		cornersX = new int[4];
		cornersY = new int[4];
		splashes = new Splash[3];
		updateCorners();
	}

	// -----------------------------------------------------------------------
	// Splash animation
	// -----------------------------------------------------------------------

	public final void updateSplashes(){
		// While sunk, a new splash is placed at the boat's screen position on one call in seven,
		// because the cooldown counts 6 down to 0 between spawns. Each live splash is then ticked,
		// and the ring only stays within three slots because each splash retires itself after 15
		// ticks.
		if (sunk){
			if (splashCooldown == 0){
				splashes[(splashHead + splashCount) % 3] =
					new Splash(this, screenX, screenY);
				splashCount++;
				splashCooldown = 6;
			}
			else{
				splashCooldown--;
			}
		}
		for (int i = 0; i < splashCount; i++){
			splashes[(splashHead + i) % 3].tick();
		}
	}

	// -----------------------------------------------------------------------
	// Physics
	// -----------------------------------------------------------------------

	public final void applyForce(int direction, int force){
		// The first push since the last recalcMotion() seeds momentum from the current heading and
		// speed, so that several pushes in one frame add up instead of replacing each other.
		if (!velocityDirty){
			velocityDirty = true;
			pushAccumulator = 0;
			momentumX = TrigLookup.cos(heading) * speed;
			momentumY = TrigLookup.sin(heading) * speed;
		}
		momentumX += TrigLookup.cos(direction) * force;
		momentumY += TrigLookup.sin(direction) * force;
		motionTimer = 3;
	}

	public void addPoints(int amount){
		// Race type 3 awards no points at all.
		if (game.raceType != 3){
			points += amount;
		}
	}

	public void damage(int amount){
		// Health loses half of amount/armor; amount 6000 on armor 60 costs 50.
		health -= (amount / armor) >> 1;
		if (health > 0){
			// Top speed falls linearly with health, to 75% at zero. With engine 25 and health 500,
			// the value is 150 * 875 / 1000 = 131.
			topSpeed = (125 + engine) *
				(750 + (health >> 2)) / 1000;
		}
		else{
			// With drive and turn zeroed and sunk set, steer() no longer restores a default drive,
			// so the wreck only coasts.
			health = 0;
			sunk = true;
			driveDirection = 0;
			turnRate = 0;
		}
	}

	public final void applyImpact(int dx, int dy, int power,
		int aimAngle, int strength, int ownSpeed, Boat victim){
		this.target = victim;
		// Direction from this boat toward the point of contact, given as the dx, dy offset.
		int targetAngle = TrigLookup.atan2(dx, dy);
		targetAngle = TrigLookup.normalizeAngle(targetAngle);
		// Gap between the aim direction and the contact direction, wrapped into 0..359; its sine
		// scales the turning push and its cosine the straight push.
		int angleDiff = (aimAngle - targetAngle + 360) % 360;

		// Seeds momentum the same way applyForce() does, so impacts and forces in one frame
		// combine.
		if (!velocityDirty){
			velocityDirty = true;
			pushAccumulator = 0;
			momentumX = TrigLookup.cos(heading) * speed;
			momentumY = TrigLookup.sin(heading) * speed;
		}

		// Bearing to the target relative to the bow; within 45 degrees either side of straight
		// ahead counts as a front hit.
		relativeAngle = (short)((targetAngle - angle + 360) % 360);
		if (relativeAngle >= 45 && relativeAngle <= 315){
			frontHit = false;
		}
		else{
			frontHit = true;
		}

		// With no victim, the boat damages itself by power << 5; power 10 passes 320 to damage(),
		// which then divides it by armor.
		if (victim == null){
			if (!sunk){
				damage(power << 5);
			}
		}
		else{
			if (frontHit){
				if (!victim.sunk){
					// Race type 2 deals four times the weapon-based damage.
					if (game.raceType == 2){
						victim.damage(power * weapon * 4);
					}
					else{
						victim.damage(power * weapon);
					}
					// On race type 1, sides are (team * 2) / 6, so teams 0-2 and 3-5 are
					// opposing; a teammate is not scored.
					if (victim.sunk && !sunk
						&& (game.raceType != 1
							|| ((victim.team << 1) / 6) != ((team << 1) / 6))){
						addPoints(50);
					}
					else if (!sunk
						&& (game.raceType != 1
							|| ((victim.team << 1) / 6) != ((team << 1) / 6))
						&& speed > (topSpeed >> 1) && power > topSpeed * 6 / 5){
						addPoints(25);
					}
				}
			}
			else if (!victim.sunk){
				// Any other contact does flat power * 30 damage.
				victim.damage(power * 30);
				if (victim.sunk && !sunk
					&& (game.raceType != 1
						|| ((victim.team << 1) / 6) != ((team << 1) / 6))){
					addPoints(50);
				}
			}

			// The push has three parts: the sideways share of the impact (sin of angleDiff), a
			// term from this boat's own speed, and a term from the victim's rudder times its
			// forward velocity.
			int push = (TrigLookup.sin(angleDiff) * power * strength >> 8)
				+ ((ownSpeed >> 5) * strength >> 10)
				+ (TrigLookup.sin(victim.rudderAngle) * victim.velocityX >> 11);

			// Kept for recalcMotion(), which turns half of it into spin.
			pushAccumulator += push;
			int pushMag = Math.abs(push);
			if (!sunk && !victim.sunk
				&& (game.raceType != 1
					|| ((victim.team << 1) / 6) != ((team << 1) / 6))){
				// Harder shoves award the victim more points, and only between opponents. A
				// pushMag of 30000 falls in the 27648..33791 band and gives 20.
				if (pushMag > 38911){
					victim.addPoints(40);
				}
				else if (pushMag > 33791){
					victim.addPoints(30);
				}
				else if (pushMag > 27647){
					victim.addPoints(20);
				}
				else if (pushMag > 19455){
					victim.addPoints(10);
				}
			}
		}

		// The straight share of the impact (cos of angleDiff) pushes the momentum along aimAngle
		// whatever its sign, because only the magnitude is used.
		int lateralMag = Math.abs(TrigLookup.cos(angleDiff) * power >> 10);
		momentumX += TrigLookup.cos(aimAngle) * lateralMag;
		momentumY += TrigLookup.sin(aimAngle) * lateralMag;
		motionTimer = 3;
	}

	/**
	 * Applies pending momentum: adds the accumulated push to the angular
	 * velocity and derives heading and speed from the momentum vector.
	 *
	 * @return true if momentum was pending
	 */
	public final boolean recalcMotion(){
		// Heading comes from atan2 of the momentum. Speed is the momentum projected onto that
		// heading; a negative projection is turned into a positive speed with the heading
		// reversed.
		boolean wasDirty = velocityDirty;
		if (velocityDirty){
			angularVelocity += pushAccumulator >> 1;
			if (Math.abs(angularVelocity) > 25000){
				angularVelocity = TrigLookup.sign(angularVelocity) * 25000;
			}
			heading = TrigLookup.atan2(momentumX >> 5, momentumY >> 5);
			heading = TrigLookup.normalizeAngle(heading);
			// Both momentum components are shifted down by 10 before they are multiplied, and the
			// sum is shifted by a further 11, which keeps the products within int range.
			speed = TrigLookup.cos(heading) * (momentumX >> 10)
				+ TrigLookup.sin(heading) * (momentumY >> 10) >> 11;
			if (speed < 0){
				speed = -speed;
				heading = (heading + 180) % 360;
			}
			velocityDirty = false;
		}
		return wasDirty;
	}

	/**
	 * Runs once per tick for each boat. It updates the rudder, splits speed into forward and
	 * sideways parts relative to the bow, applies thrust, braking and drag, rebuilds heading and
	 * speed from those parts, and then turns the hull by the rudder.
	 */
	public final void steer(){
		// With no drive set, a boat still afloat drives forward (1), or -1 when game.lookBehind is 1.
		if (driveDirection == 0 && !sunk){
			if (game.lookBehind == 1){
				driveDirection = -1;
			}
			else{
				driveDirection = 1;
			}
		}

		// With no steering input, or input against the current rudder side, the rudder returns to
		// centre by 4 per tick, and snaps to 0 once it is within 4.
		if (turnRate == 0
			|| TrigLookup.sign(turnRate) != TrigLookup.sign(rudder)){
			if (Math.abs(rudder) < 5){
				rudder = 0;
			}
			else{
				rudder -= TrigLookup.sign(rudder) << 2;
			}
		}
		rudder += turnRate;

		// Keeps speed non-negative by reversing the heading instead; a speed of -10 at heading 30
		// becomes 10 at heading 210.
		if (speed < 0){
			speed = -speed;
			heading = (heading + 180) % 360;
		}
		if (speed > 200){
			speed = 200;
		}

		// Rudder travel shrinks with speed: speed 200 with handling 60 allows 45 - 1400/60 =
		// ±22.
		if (rudder > 45 - speed * 7 / handling){
			rudder = 45 - speed * 7 / handling;
		}
		else if (rudder < speed * 7 / handling - 45){
			rudder = speed * 7 / handling - 45;
		}
		rudderAngle = TrigLookup.normalizeAngle(rudder);

		int headingDiff = TrigLookup.normalizeAngle(heading - angle);
		// Forward (X) and sideways (Y) velocity relative to the bow, using speed times the trig
		// values.
		velocityX = speed * TrigLookup.cos(headingDiff);
		velocityY = speed * TrigLookup.sin(headingDiff);

		// Driving against the current motion brakes speed by 3 per tick down to 0, and no thrust
		// or drag is applied that tick.
		if (velocityX * driveDirection < 0){
			// Moving against the drive direction — brake
			if (speed < 3){
				speed = 0;
			}
			else{
				speed -= TrigLookup.sign(speed) * 3;
			}
		}
		else{
			// Forward drag keeps 255/256 of the forward component each tick.
			velocityX = TrigLookup.sign(velocityX)
				* (Math.abs(velocityX) * 255 >> 8);

			if ((velocityX * driveDirection > 0)
				|| (velocityX == 0 && driveDirection != 0)){
				// Below topSpeed the drive keeps adding thrust; at or above topSpeed the forward
				// component is held at topSpeed.
				if (speed < topSpeed){
					velocityX += (driveDirection << 6) * topSpeed;
				}
				else{
					velocityX = topSpeed * TrigLookup.cos(headingDiff);
				}
			}

			// Sideways drift is reduced by a flat 3500 per tick and zeroed below that.
			if (Math.abs(velocityY) < 3500){
				velocityY = 0;
			}
			else{
				velocityY -= TrigLookup.sign(velocityY) * 3500;
			}

			if (velocityX == 0){
				if (velocityY == 0){
					speed = 0;
					heading = angle;
				}
				else{
					// With pure sideways motion, the heading is set 90 degrees off the bow toward
					// the side of the drift.
					speed = Math.abs(velocityY) >> 10;
					heading = angle + TrigLookup.sign(velocityY) * 90;
				}
			}
			else{
				// Heading and speed are rebuilt from the adjusted components; the >> 20 undoes the
				// trig scaling that the speed * cos and speed * sin products picked up.
				heading = angle + TrigLookup.atan2(velocityX, velocityY);
				int newDiff = TrigLookup.normalizeAngle(heading - angle);
				speed = (velocityX * TrigLookup.cos(newDiff)
					+ velocityY * TrigLookup.sin(newDiff)) >> 20;
				if (speed < 0){
					speed = -speed;
					heading += 180;
				}
			}
			heading = TrigLookup.normalizeAngle(heading);
		}

		// Spin decays by 512 per tick and stops below that.
		if (Math.abs(angularVelocity) < 512){
			angularVelocity = 0;
		}
		else{
			angularVelocity -= TrigLookup.sign(angularVelocity) << 9;
		}

		// The rudder only turns the hull and heading while the boat moves in the drive direction
		// (or stands still). The heading turns by the same amount as fineAngle, shifted by a
		// further 10 to convert 1/1024 degree units into whole degrees.
		if (velocityX * driveDirection >= 0){
			fineAngle -= TrigLookup.sin(rudderAngle) * velocityX >> 13;
			heading = TrigLookup.normalizeAngle(
				heading - (TrigLookup.sin(rudderAngle) * velocityX >> 23));
		}
	}

	/**
	 * Advances the position along heading by speed, applies the spin to fineAngle, and keeps the
	 * corners and rear point in step.
	 */
	public final void move(){
		if (motionTimer > 0){
			motionTimer--;
		}

		int oldScreenX = screenX;
		int oldScreenY = screenY;

		posX += speed * TrigLookup.cos(heading) >> 10;
		posY += speed * TrigLookup.sin(heading) >> 10;
		screenX = posX >> 1;
		screenY = posY >> 1;

		fineAngle += angularVelocity;
		// Java's % keeps the sign, so negative angles are first lifted into range before the
		// modulo.
		while (fineAngle < 0){
			fineAngle += 368640;
		}
		fineAngle %= 368640;

		// When the whole-degree angle has not changed, the corners are only shifted by the screen
		// movement, which avoids recomputing them with trig.
		if (angle == fineAngle >> 10){
			cornersX[0] = cornersX[0] - oldScreenX + screenX;
			cornersY[0] = cornersY[0] - oldScreenY + screenY;
			cornersX[1] = cornersX[1] - oldScreenX + screenX;
			cornersY[1] = cornersY[1] - oldScreenY + screenY;
			cornersX[2] = cornersX[2] - oldScreenX + screenX;
			cornersY[2] = cornersY[2] - oldScreenY + screenY;
			cornersX[3] = cornersX[3] - oldScreenX + screenX;
			cornersY[3] = cornersY[3] - oldScreenY + screenY;
			rearX = rearX - oldScreenX + screenX;
			rearY = rearY - oldScreenY + screenY;
		}
		else{
			angle = fineAngle >> 10;
			updateCorners();
		}
	}

	/**
	 * Places the hull rectangle around the screen position: ±75 across the bow line, 100 ahead and
	 * 172 behind, with the trig products shifted right by 10. The rear point lies 36 behind on the
	 * same axis.
	 */
	private void updateCorners(){
		int sinA = TrigLookup.sin(angle);
		int cosA = TrigLookup.cos(angle);

		cornersX[0] = (75 * sinA + 100 * cosA >> 10) + screenX;
		cornersY[0] = (-75 * cosA + 100 * sinA >> 10) + screenY;
		cornersX[1] = (-75 * sinA + 100 * cosA >> 10) + screenX;
		cornersY[1] = (75 * cosA + 100 * sinA >> 10) + screenY;
		cornersX[2] = (-75 * sinA - 172 * cosA >> 10) + screenX;
		cornersY[2] = (75 * cosA - 172 * sinA >> 10) + screenY;
		cornersX[3] = (75 * sinA - 172 * cosA >> 10) + screenX;
		cornersY[3] = (-75 * cosA - 172 * sinA >> 10) + screenY;
		rearX = -(36 * cosA >> 10) + screenX;
		rearY = -(36 * sinA >> 10) + screenY;
	}

} // Boat
