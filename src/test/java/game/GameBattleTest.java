package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import javax.microedition.lcdui.PortTestRunner;

@RunWith(PortTestRunner.class)
public class GameBattleTest {
	/** The catch lessons pin the row of the ball kind, wherever it stands in the list. */
	@Test
	public void ballRowFollowsTheListOrder() {
		GamePlayer p = GamePlayer.getInstance();
		p.pokBall.removeAllElements();
		p.pokBall.addElement(new int[] { 1, 8 });
		p.pokBall.addElement(new int[] { 0, 1 });
		assertEquals(1, GameBattle.ballRow(0));
		assertEquals(0, GameBattle.ballRow(1));
		assertEquals(-1, GameBattle.ballRow(2));
		p.pokBall.removeAllElements(); // the player is shared with the other tests
	}
}
