package game;

import static game.GameMenuTest.keys;
import static game.GameMenuTest.p;
import static game.GameMenuTest.w;
import static game.GameMenuTest.until;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ixviRia.mms.Launcher;

import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The shop jobs of room 0 from a new game, by the keys and taps a player gives: the potion shop
 * (NPC 2, sprite 24), the pet bank (NPC 4, sprite 25) and the exchange store's material shop (NPC
 * 5, sprite 17). A buy list's OK opens the quantity box (layer 1), OK there buys (layer 2: the
 * "bought" note). Each test has a sandbox of its own.
 */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ShopJobsTest {

	/** Below the NPC at x,112 of room 0, a step up to face it, then OK until its screen opens. */
	static void talkTo(Activity a, int x, int npc, int screen) throws Exception {
		// The player stands at y 136, below an NPC at y 112. faceFromBelow steps him up so he
		// faces it.
		GameMenuTest.faceFromBelow(a, 0, 0, x, 136, npc);
		// Up to 20 presses of OK, through the NPC's words, to reach the screen. Beyond that the
		// test fails.
		for (int i = 0; w().gamestate != screen; i++) { // its words (a shop or the bank), then its menu
			assertTrue("NPC " + npc + "'s screen", i < 20);
			Launcher.key(a, "DPAD_CENTER");
		}
	}

	@Test
	@Config(instrumentedPackages = "sandbox.potionshop")
	public void ballsBoughtAndSoldAtThePotionShopChangeTheGold() throws Exception {
		Activity a = GameMenuTest.toWorld();
		talkTo(a, 320, 2, 1);
		Launcher.key(a, "DPAD_CENTER"); // 药水
		until("buy list", () -> w().gamestate == 2);
		Launcher.key(a, "DPAD_DOWN"); // row 1, the ball (row 0 is paid by text message)
		Launcher.key(a, "DPAD_CENTER");
		until("quantity box", () -> w()._gui._ui_layer == 1);
		Launcher.key(a, "DPAD_RIGHT"); // 2
		// The values are read before the OK. The price is column 3 of row 1 in table 4.
		int gold = p().getGold(), balls = p().getItemNum(1, (byte) 0), price = CWADataManager.DataBase[4][1][3];
		Launcher.key(a, "DPAD_CENTER");
		until("bought", () -> w()._gui._ui_layer == 2);
		assertEquals(gold - 2 * price, p().getGold());
		assertEquals(balls + 2, p().getItemNum(1, (byte) 0));

		Launcher.key(a, "DPAD_CENTER"); // closes the note
		Launcher.tap(a, 600, 336); // 返回
		until("shop menu", () -> w().gamestate == 1);
		Launcher.key(a, "DPAD_DOWN"); // 道具: sell
		Launcher.key(a, "DPAD_CENTER");
		until("sell list", () -> w().gamestate == 3);
		assertEquals("the balls head the list", 1, ((int[]) p().saleItem.elementAt(0))[0]);
		Launcher.key(a, "DPAD_CENTER");
		until("quantity box", () -> w()._gui._ui_layer == 1);
		keys(a, "DPAD_RIGHT", 2); // 3
		Launcher.key(a, "DPAD_CENTER");
		until("sold", () -> w()._gui._ui_layer == 0);
		// The expected value multiplies before halving: 3 balls at price 10 give 15.
		assertEquals("half the price", gold - 2 * price + 3 * price / 2, p().getGold());
		// 2 balls were bought and 3 sold, so the count is one less than at the start.
		assertEquals(balls - 1, p().getItemNum(1, (byte) 0));
	}

	@Test
	@Config(instrumentedPackages = "sandbox.petbank")
	public void thePetBankTakesAPetFromThePartyAndGivesItBack() throws Exception {
		Activity a = GameMenuTest.toWorld();
		// The first skill id of pet 29 is its column 1 times 10.
		int skill = CWADataManager.DataBase[0][29][1] * 10; // a second pet, as a catch gives it (GameEvent.give)
		p().addPokPet(29, 5, (short) -1, (byte) 2, (byte) -1, (byte) -1, new int[] {1, skill, CWADataManager.DataBase[1][skill][5]});
		talkTo(a, 448, 4, 16);
		Launcher.key(a, "DPAD_CENTER"); // 寄存
		until("party list", () -> w().gamestate == 7);
		Launcher.key(a, "DPAD_DOWN"); // the second pet
		Launcher.key(a, "DPAD_CENTER");
		until("deposited", () -> p().pokPetBank.size() == 1);
		assertEquals(1, p().pokPetSize);
		assertEquals(29, ((int[]) p().pokPetBank.elementAt(0))[0]);

		Launcher.key(a, "SOFT_RIGHT");
		until("bank menu", () -> w().gamestate == 16);
		Launcher.key(a, "DPAD_DOWN"); // 取出
		Launcher.key(a, "DPAD_CENTER");
		until("bank list", () -> w().gamestate == 15);
		Launcher.key(a, "DPAD_CENTER");
		// Taking out the only banked pet empties the bank, and its list returns to the bank menu.
		until("taken out, the empty bank's list closes", () -> w().gamestate == 16);
		assertEquals(2, p().pokPetSize);
		assertEquals(29, p().pokPet[1].getPetId());
		assertEquals(5, p().pokPet[1].getLevel());
		assertEquals(0, p().pokPetBank.size());

		// Rare pets cannot be released, so the bank still holds this pet afterwards.
		p().addBankPet(11, 5, (short) -1, (byte) 2, (byte) 3, (byte) -1, 60, 0, -1, new int[] {1, 0, 10}); // a rare pet (catch class 2)
		keys(a, "DPAD_DOWN", 2); // 放生
		Launcher.key(a, "DPAD_CENTER");
		until("bank list", () -> w().gamestate == 15);
		Launcher.key(a, "DPAD_CENTER");
		until("神兽不能放生", () -> w()._gui._ui_layer == 2);
		Launcher.key(a, "SOFT_RIGHT");
		until("back on the list", () -> w()._gui._ui_layer == 0);
		assertTrue("the warning closed", w()._gui.isCloseMsgWarm());
		assertEquals(1, p().pokPetBank.size());
	}

	@Test
	@Config(instrumentedPackages = "sandbox.materials")
	public void theExchangeStoresMaterialShopSellsAClassStone() throws Exception {
		Activity a = GameMenuTest.toWorld();
		talkTo(a, 512, 5, 27);
		keys(a, "DPAD_DOWN", 3); // 领奖 进化 异化 材料
		Launcher.key(a, "DPAD_CENTER");
		until("material list", () -> w().gamestate == 32);
		keys(a, "DPAD_DOWN", 12); // past the 12 amulets: the fire stone, material 12
		// The price is column 3 of row 12 in table 3, read before buying.
		int gold = p().getGold(), price = CWADataManager.DataBase[3][12][3];
		assertEquals(0, p().getItemNum(12, (byte) 2));
		Launcher.key(a, "DPAD_CENTER");
		until("quantity box", () -> w()._gui._ui_layer == 1);
		Launcher.key(a, "DPAD_CENTER");
		until("bought", () -> w()._gui._ui_layer == 2);
		assertEquals(gold - price, p().getGold());
		assertEquals(1, p().getItemNum(12, (byte) 2));
	}

	@After
	public void stopTheLoop() {
		GameMenuTest.stop();
	}
}
