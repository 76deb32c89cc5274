package MIDENIA.cwabase2d;

import MIDENIA.cwaEX.CWASprActor;

/** Follows an actor or stays on a fixed map point (the view's centre), clamped to the map. */
public class CWACamera {
	static CWACamera instance;
	public CWASprActor target;
	int x, y, w, h;

	public static CWACamera getInstance() {
		if (instance == null) instance = new CWACamera();
		return instance;
	}

	public void setTargetCamera(CWASprActor target, int w, int h, boolean b) {
		this.target = target;
		this.w = w;
		this.h = h;
	}

	public void setCommonCamera(int x, int y, int w, int h, boolean b) {
		target = null;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public int getActorX() {
		return target != null ? target.actorX : x;
	}

	public int getActorY() {
		return target != null ? target.actorY : y;
	}

	/** Sets map.leftTopX/Y so the focus is centred, never showing outside the map. */
	public void update(CWAMap map) {
		// A map smaller than the view uses the map's own size, so the scroll stays 0 on that axis.
		int vw = Math.min(w, map.mapW), vh = Math.min(h, map.mapH);
		// Example: map 800 wide, view 640, actor x 700: 700 - 320 = 380, clamped to 800 - 640 =
		// 160.
		map.leftTopX = Math.max(0, Math.min(getActorX() - vw / 2, map.mapW - vw));
		map.leftTopY = Math.max(0, Math.min(getActorY() - vh / 2, map.mapH - vh));
	}
}
