package MIDENIA.cwaEX;

import javax.microedition.lcdui.Graphics;

import MIDENIA.cwabase2d.CWASprite;

/**
 * An animated sprite at a map (or screen) point. A stopped or hidden actor draws nothing. Actors in
 * a CWAWorld are animated by world.update(); others by update() or updateAction().
 * faceDir 0 down, 1 right, 2 up, 3 left: picks the per-direction action and mirroring that the
 * sprite data declares.
 */
public class CWASprActor {
	static final int FOLLOW_GAP = 8; // leader moves the follower lags behind

	public CWASprite sprite;
	public int actorX, actorY;
	public byte faceDir;
	public CWASprActor target;
	public int layer = 1;
	public CWAWorld world;
	protected byte action, loopMode = -1;
	protected boolean active, visible = true, reflection, follow;
	/**
	 * FOLLOW_GAP entries of {x, y, faceDir}, oldest first.
	 */
	int[] trail = new int[FOLLOW_GAP * 3];
	int trailN;

	public void initSprite(int spriteId, boolean b) {
		sprite = new CWASprite(spriteId);
		action = 0;
		sprite.setAction(dirAction(), (byte) -1, true);
	}

	byte dirAction() {
		int n = sprite.data.dirs;
		// Example: dirs 4, action 2, facing left (3) gives sprite action 11. Facings past dirs - 1
		// use the last one, and dirs 1 uses the action as is.
		return (byte) (n > 1 ? action * n + Math.min(faceDir, n - 1) : action);
	}

	public void setAction(byte action, byte loopMode, boolean restart) {
		this.action = action;
		this.loopMode = loopMode;
		sprite.setAction(dirAction(), loopMode, restart);
	}

	public int getAction() {
		return action;
	}

	public void setActorDir(byte dir) {
		faceDir = dir;
		// Does not restart, so turning keeps the animation's current frame.
		if (sprite != null) sprite.setAction(dirAction(), loopMode, false);
	}

	public void start() {
		active = true;
	}

	public void stop() {
		active = false;
	}

	public boolean isAction() {
		return active;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public void setPosition(int x, int y) {
		actorX = x;
		actorY = y;
	}

	public int getActorX() {
		return actorX;
	}

	public int getActorY() {
		return actorY;
	}

	public void updateAction() {
		sprite.updateAction();
	}

	/** One tick of the actor: animates it when no world does. */
	public void update() {
		// Actors in a world are stepped by world.update(); this avoids stepping them twice.
		if (active && world == null) updateAction();
	}

	public boolean isEndFrame() {
		return sprite.isEndFrame();
	}

	public boolean isCheckFrame(int frame) {
		return sprite.isCheckFrame(frame);
	}

	/** Draws in world coordinates when in a world, else at its own point. */
	public void render(Graphics g) {
		if (world != null && world.map != null) drawSprite(g, world.map.leftTopX, world.map.leftTopY);
		else drawSprite(g, 0, 0);
	}

	public void drawSprite(Graphics g, int camX, int camY) {
		if (!active || !visible || sprite == null) return;
		// & 3 keeps the index within mirror's four entries.
		boolean flip = sprite.data.mirror[faceDir & 3];
		int x = actorX - camX, y = actorY - camY;
		// The reflection goes first so the sprite is drawn over it.
		if (reflection) sprite.drawFrame(g, sprite.getCurFrame(), x, y, flip, true);
		sprite.draw(g, x, y, flip);
	}

	public void setTarget(CWASprActor t) {
		target = t;
	}

	/** Follow mode: this actor walks the target's trail, FOLLOW_GAP moves behind it. */
	public void setFollowOn(int action) {
		follow = true;
		// The follower first moves on the target's ninth recorded position, after the trail has
		// filled.
		trailN = 0;
		setAction((byte) action, (byte) -1, false);
	}

	public void followTarget(CWASprite leader, CWASprite self) {
		if (!follow || target == null) return;
		// A new entry is taken only when the target has moved, so a standing target holds the
		// follower still.
		int last = (trailN - 1) * 3;
		if (trailN == 0 || trail[last] != target.actorX || trail[last + 1] != target.actorY) {
			// When the trail is full, the follower steps to the oldest entry and that entry is
			// dropped, which keeps it FOLLOW_GAP moves behind.
			if (trailN == FOLLOW_GAP) {
				setPosition(trail[0], trail[1]);
				setActorDir((byte) trail[2]);
				System.arraycopy(trail, 3, trail, 0, trail.length - 3);
				trailN--;
			}
			trail[trailN * 3] = target.actorX;
			trail[trailN * 3 + 1] = target.actorY;
			trail[trailN * 3 + 2] = target.faceDir;
			trailN++;
		}
		// Copies the target's action, so the follower walks or stands with it.
		if (target.getAction() != action) setAction((byte) target.getAction(), (byte) -1, false);
	}

	public void reCallImage() {
		sprite.reCallImage();
	}

	public void setReflection(boolean b) {
		reflection = b;
	}
}
