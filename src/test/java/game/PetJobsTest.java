package game;

import static game.GameMenuTest.gm;
import static game.GameMenuTest.p;
import static game.GameMenuTest.w;
import static game.GameMenuTest.until;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ixviRia.mms.Launcher;

import CWAUI.CWAUIManager;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pet jobs from a new game, by the keys a player gives: the evolution with its material and
 * the egg's hatch. Each test has a sandbox of its own.
 */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PetJobsTest {

	/** A key once no lesson tip (they close by themselves) holds the keys back. */
	static void key(Activity a, String name) throws Exception {
		// A key sent while a tip is still open would be lost, so the wait has to come first.
		until("tips closed before " + name, () -> !w()._gui.msgSwitch());
		Launcher.key(a, name);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.evolve")
	public void theStarterEvolvesWithItsMaterial() throws Exception {
		Activity a = GameMenuTest.toWorld();
		GamePet starter = p().pokPet[0];
		short[] row = CWADataManager.DataBase[0][starter.getPetId()];
		// Column 19 is the next form. Column 20 counts from the first stone, which is material 12
		// after the 12 amulets. Column 21 is the amount the evolution takes, so all of it is used
		// up.
		int next = row[19], material = row[20] + 12;
		p().addItem(material, row[21], (byte) 2); // as the exchange store's material shop sells it
		starter.addLevel(); // level 6, as a won battle gives: the evolve tip
		until("evolve tip", () -> gm().getState() == 11 && !w()._gui.isCloseMsgWarm());
		key(a, "5"); // the tip's button: the evolve tutorial, the party list
		until("party list", () -> w().gamestate == 7);
		key(a, "DPAD_CENTER");
		until("pet menu", () -> w()._gui._ui_layer == 1);
		// The loop is bounded, so a missing entry fails at the evolve-screen wait instead of
		// looping forever.
		for (int i = 0; i < 8 && w()._gui._ui_index_2 != 5; i++) // down to 进化
			key(a, "DPAD_DOWN");
		key(a, "DPAD_CENTER");
		until("evolve screen", () -> w()._gui._ui_layer == 2);
		key(a, "DPAD_CENTER");
		until("evolved", () -> w()._gui._ui_layer == 3);
		assertEquals("the next form", next, p().pokPet[0].getPetId());
		assertEquals(6, p().pokPet[0].getLevel());
		assertEquals("the material used up", 0, p().getItemNum(material, (byte) 2));
	}

	@Test
	@Config(instrumentedPackages = "sandbox.hatch")
	public void theEggHatchesIntoThePartyFromTheBagsSpecialTab() throws Exception {
		Activity a = GameMenuTest.toWorld();
		assertTrue("the egg", p().isUserPokSpecial(0));
		// Setting eggExp directly skips the walking that would normally raise it.
		GameWorld.eggExp = 10; // as walking gives it
		until("the egg's notice", () -> GameWorld.eggHatch == 1 && w()._gui.isCloseItemTips());
		key(a, "MENU");
		until("world menu", () -> w().gamestate == 33);
		Launcher.tap(a, 320, 204); // 队伍
		until("game menu", () -> w().gamestate == 6);
		key(a, "DPAD_DOWN"); // 背包
		key(a, "DPAD_CENTER");
		until("bag", () -> w().gamestate == 8);
		assertEquals("the first tab's last row: the new game's one repel", 1, p().getItemNum(13, (byte) 0));
		// The bag's first tab lists the balls and then the consumables, so this is the index of
		// its last row, the repel.
		int row = p().pokBall.size() + p().pokConsumable.size() - 1;
		for (int i = 0; i < row; i++)
			key(a, "DPAD_DOWN");
		key(a, "DPAD_CENTER"); // 使用: the repel is used up
		until("used", () -> w()._gui._ui_layer == 1);
		assertEquals("its row is blanked", "", CWAUIManager.getInstance().getControl("/data/ui/bag.ui")
				.GetRefFromId(row * 5 + 19).GetUiFrontData().Content);
		key(a, "DPAD_CENTER");
		until("the note closed", () -> w()._gui._ui_layer == 0);
		key(a, "DPAD_RIGHT");
		key(a, "DPAD_RIGHT");
		// After two moves to the right, a tap brings the list back to tab 0. The keys then walk to
		// the special tab from a known place.
		Launcher.tap(a, 150, 92); // the first tab, two to the left
		until("the tapped tab", () -> w()._gui._ui_index_1 == 0);
		for (int i = 0; i < 6 && w()._gui._ui_index_1 != 3; i++) // to the 特殊 tab
			key(a, "DPAD_RIGHT");
		key(a, "DPAD_CENTER"); // the egg, row 0: 孵化
		until("孵化成功", () -> w()._gui._ui_layer == 2);
		key(a, "DPAD_CENTER"); // the hatch: "孵化得到X放入背包"
		until("hatched", () -> w()._gui._ui_layer != 2);
		assertEquals("a pet joins", 2, p().pokPetSize);
		assertEquals("the first hatch gives pet 58", 58, p().pokPet[1].getPetId());
		assertEquals(5, p().pokPet[1].getLevel());
		assertFalse("the egg is gone", p().isUserPokSpecial(0));
		until("back on the list", () -> w()._gui._ui_layer == 0);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.smslevel")
	public void thePaidLevelUpGoesOnPastAPetWithNoSkillToLearn() throws Exception {
		Activity a = GameMenuTest.toWorld();
		GamePet starter = p().pokPet[0];
		starter.learnSkill((byte) (CWADataManager.DataBase[0][starter.getPetId()][1] * 10 + 1)); // its 2nd: all level 10 allows
		p().smsReward(3); // as the paid order of type 3 gives it: 5 levels
		w().setState((byte) 25); // as the paid order's note closes
		// Both conditions are needed: the view open and its item tip closed. Otherwise the OK
		// would go to the tip.
		until("level-up view", () -> w()._gui._ui_layer == 2 && w()._gui.isCloseItemTips());
		key(a, "DPAD_CENTER");
		until("saved, back to walking", () -> w().gamestate == 0);
		assertEquals(10, starter.getLevel());
		assertEquals(2, GameWorld.haveLearn);
	}

	@After
	public void stopTheLoop() {
		GameMenuTest.stop();
	}
}
