package game;

import static game.GameMenuTest.enter;
import static game.GameMenuTest.gm;
import static game.GameMenuTest.p;
import static game.GameMenuTest.until;
import static org.junit.Assert.*;

import android.app.Activity;

import com.ixviRia.mms.Launcher;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.PortTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle jobs from a new game, by the keys and taps a player gives. Commands by tap on the
 * bottom row (y 332): 攻击 138, 捕捉 210, 逃跑 498. Each test has a sandbox of its own.
 */
@RunWith(PortTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BattleJobsTest {

	static GameBattle b() {
		return GameBattle.getInstance();
	}

	/** On the grass of the wild room 0/1 the pedometer runs out: a wild pet (pet 0) appears. */
	static void wildBattle() {
		enter(0, 1, 160, 200);
		// Zero means the pedometer has run out, so the next grass step brings the wild pet.
		p().passometer = 0;
		until("wild battle", () -> gm().getState() == 13 && b().gamestate == 20);
	}

	static boolean waitsForAKey() {
		return gm().getState() == 13 && (b().gamestate == 20 || b().gamestate == 8 || b().gamestate == 22);
	}

	/** 攻击 and the first skill every turn, OK on the victory and level-up screens, back to the world or until stop. */
	static void attackToTheEnd(Activity a, BooleanSupplier stop) throws Exception {
		// Stops on returning to the world (state 11) or when stop says so.
		for (int i = 0; gm().getState() != 11 && !stop.getAsBoolean(); i++) {
			// Caps the rounds, so a battle that never ends fails here instead of turning forever.
			assertTrue("the battle goes on", i < 30);
			// 攻击 is tapped only on the command row; on every other screen OK moves on.
			if (gm().getState() == 13 && b().gamestate == 20) {
				Launcher.tap(a, 138, 332);
				until("skill list", () -> b().gamestate != 20);
			}
			Launcher.key(a, "DPAD_CENTER");
			// stop is also checked while waiting, so the caller's condition is caught before the
			// next key.
			until("a turn", () -> stop.getAsBoolean() || gm().getState() == 11 || waitsForAKey());
		}
	}

	/** The console (#) puts pet 42 (水, beats the wild fire pet 0) in the lead at the enemy's level. */
	static void consoleFighter(Activity a) throws Exception {
		Launcher.key(a, "POUND");
		until("console", () -> gm().getState() == 20);
		// The key path follows the console's layout; moving its entries changes which pet it
		// makes.
		for (String k : new String[] { "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER" })
			Launcher.key(a, k);
		until("battle again", () -> gm().getState() == 13 && b().gamestate == 20);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.won")
	public void theConsolesFighterWinsAWildBattleWithAttack() throws Exception {
		Activity a = GameMenuTest.toWorld();
		wildBattle();
		GamePet enemy = b().gamePet[0];
		consoleFighter(a);
		assertEquals("the console's pet 42 (水, beats the fire pet 0) fights at the enemy's level", 42, b().gamePet[1].getPetId());
		assertEquals(enemy.getLevel(), b().gamePet[1].getLevel());

		Launcher.tap(a, 138, 332);
		until("skill list", () -> b().gamestate != 20);
		Launcher.key(a, "DPAD_CENTER");
		// Waits for the first hit, so the lowest HP is tracked from after it.
		until("hurt", () -> enemy.getCurProp((byte) 1) < enemy.getProp((byte) 1));
		GamePet f = b().gamePet[1];
		// An array, so that the lambda can change it.
		int[] low = { f.getCurProp((byte) 1) };
		attackToTheEnd(a, () -> { // the fighter's lowest HP up to the victory screen
			int hp = f.getCurProp((byte) 1);
			// Returns before recording, so the HP shown on the victory screen does not count
			// toward the minimum.
			if (b().gamestate == 8) return true;
			low[0] = Math.min(low[0], hp);
			return false;
		});
		// For max HP 100, battleHp 80 and lowest 30: 30 + (80-30)/2 = 55, and min(100, 55) = 55.
		assertEquals("the victory heals half the HP lost since the battle's start", Math.min(f.getProp((byte) 1),
				low[0] + Math.max(0, f.battleHp - low[0]) / 2), f.getCurProp((byte) 1));
		// Goes on through the remaining screens back to the world.
		attackToTheEnd(a, () -> false);
		assertFalse(enemy.canBattle());
		// A level-up can spend the experience, so a level past 5 also counts.
		assertTrue("experience given", p().pokPet[0].getExp() > 0 || p().pokPet[0].getLevel() > 5);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.short")
	public void aWinThatLeavesThePetAPointShortGivesNoLevel() throws Exception {
		Activity a = GameMenuTest.toWorld();
		wildBattle();
		consoleFighter(a);
		GamePet pet = b().gamePet[1], enemy = b().gamePet[0];
		// Brings the pet to level 5, so getNextLevelExp refers to level 5.
		while (pet.getLevel() < 5)
			pet.addLevel(); // as won battles give
		int l = enemy.getLevel(); // the win's experience, as GameBattle.calExp reckons it
		// For l = 3: 2*3*3+50 = 68, scaled by the quality's entry, then 400 added and expReduce[2]
		// percent taken; levels 4 and up all use expReduce[1].
		int g = ((2 * l * l + 50) * b().enemyQu[enemy.getProp((byte) 0) - 1] / 10 + 400) * b().expReduce[Math.max(1, 5 - l)] / 100;
		pet.addExp(pet.getNextLevelExp() - 1 - g); // the tally's 8-point steps overshoot but for g % 8 == 0
		for (int i = 0; b().gamestate != 8; i++) {
			assertTrue("the battle goes on", i < 30);
			Launcher.tap(a, 138, 332);
			until("skill list", () -> b().gamestate != 20);
			Launcher.key(a, "DPAD_CENTER");
			until("a turn", () -> b().gamestate == 20 || b().gamestate == 8);
		}
		// The level is read only after the tally has finished.
		until("the tally ends", () -> gm().getState() != 13 || b().gamestate == 22);
		assertEquals("no level-up", 5, pet.getLevel());
		assertEquals(pet.getNextLevelExp() - 1, pet.getExp());
	}

	@Test
	@Config(instrumentedPackages = "sandbox.defeat")
	public void aLostBattleBringsThePetsBackAt1Hp() throws Exception {
		Activity a = GameMenuTest.toWorld();
		// i == 0 forces one battle; more follow until the lead is down to 1 HP.
		for (int i = 0; i == 0 || p().pokPet[0].getCurProp((byte) 1) > 1; i++) {
			assertTrue(i < 3); // the fire pet 0 beats the grass starter but by two rare critical hits
			wildBattle();
			attackToTheEnd(a, () -> false);
		}
		assertEquals(1, p().pokPet[0].getCurProp((byte) 1));
		assertTrue("the next defeat offers the revive", GameWorld.getInstance()._event.eventSms);
	}

	@Test
	@Config(instrumentedPackages = "sandbox.catch")
	public void theSureCatchBallPutsTheWildPetInTheParty() throws Exception {
		Activity a = GameMenuTest.toWorld();
		// Given before the battle, so the ball list offers it.
		p().addItem(0, 1, (byte) 0); // the sure-catch ball, as the teacher's lesson gives it
		wildBattle();
		Launcher.tap(a, 210, 332);
		until("ball list", () -> b().gamestate == 21);
		Launcher.key(a, "DPAD_CENTER");
		// The caught pet joins after the starter, so the party holds two.
		until("caught", () -> p().pokPetSize == 2);
		assertEquals(0, p().pokPet[1].getPetId());
		assertEquals("the ball is used", 0, p().getItemNum(0, (byte) 0));
	}

	@Test
	@Config(instrumentedPackages = "sandbox.escape")
	public void escapeWorksInAWildBattleAndNotInTheTrainers() throws Exception {
		Activity a = GameMenuTest.toWorld();
		wildBattle();
		for (int i = 0; gm().getState() == 13; i++) { // a roll of 96..99 fails, and the turn passes
			assertTrue("escaped", i < 3);
			Launcher.tap(a, 498, 332);
			// && binds tighter than ||: the next turn is the command row with no UI layer open.
			until("escaped or the next turn", () -> gm().getState() != 13 || b().gamestate == 20 && b()._gui._ui_layer == 0);
		}
		until("world", () -> gm().getState() == 11);
		assertTrue(p().pokPet[0].canBattle());

		GameMenuTest.faceFromBelow(a, 0, 1, 320, 88, 1); // the trainer (320,64)
		// Caps the OK presses through the trainer's words.
		for (int i = 0; gm().getState() != 13 || b().gamestate != 20; i++) {
			assertTrue("the trainer's battle", i < 100);
			Launcher.key(a, "DPAD_CENTER"); // his words, then his battle
		}
		Launcher.tap(a, 498, 332);
		// The tip's text is matched as written; changing it in the game breaks this wait.
		until("refused", () -> "此战斗不能逃跑".equals(b()._gui.boxTip));
		// Half a second to show that the battle stays on after the refusal.
		Launcher.run(500);
		assertEquals(13, gm().getState());
	}

	@After
	public void stopTheLoop() {
		// @After runs even when the test fails, so the loop always stops before the next test.
		GameMenuTest.stop();
	}
}
