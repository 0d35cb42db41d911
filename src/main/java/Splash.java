// ===========================================================================
// Splash
// ===========================================================================

public final class Splash{

	public int posX;
	public int posY;
	public int spread;
	public byte life;
	public Boat owner;

	public Splash(Boat owner, int x, int y){
		this.owner = owner;
		posX = x;
		posY = y;
		spread = 2000;
		life = 15;
	}

	/**
	 * A splash expires after 15 ticks, starting from a spread of 2000 that grows by 3000 per tick.
	 * The tick that brings life to 0 advances the owner's ring head and shrinks its count.
	 */
	public final void tick(){
		life--;
		if (life == 0){
			owner.splashHead = (byte)((owner.splashHead + 1) % 3);
			owner.splashCount--;
		}
		spread += 3000;
	}

} // Splash
