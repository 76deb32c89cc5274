package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {
    private CWACommon _game;
    public int _ui_index_0;
    public int _ui_index_1;
    protected boolean flash;
    protected byte skillIndex;
    private CWAUIManager _ui = CWAUIManager.getInstance();
    int baneCount1;
    int baneCount2;
    public int hpCount;
    public int flashCount;
    public int bufIndex;
    private GamePlayer _gameplayer;

    /**
     * The quality roll uses quaRand only when field 4 is 5 and field 3 is 2 or 3. Base quality 2
     * uses the four-entry table and base quality 3 uses the three-entry table, and the rolled
     * index is added to the base. Otherwise id stays -1 and the table is not used.
     */
    public byte hatchPet(int petId) {
        // weight tables for the extra quality rolled on top of the base quality
        final int[][] quaRand = { { 60, 20, 0 }, { 75, 50, 20, 0 } }; byte id = -1;
        byte qua = 2;
        if (CWADataManager.DataBase[0][petId][4] == 5) {
            if (CWADataManager.DataBase[0][petId][3] == 2) {
                id = 1;
                qua = 2;
            }
            else if (CWADataManager.DataBase[0][petId][3] == 3) {
                id = 0;
                qua = 3;
            }
        }
        final int skillId = CWADataManager.DataBase[0][petId][1] * 10;
        final int skillNum = CWADataManager.DataBase[1][skillId][5];
        // The canAddPet result decides where the pet goes: 0 puts it in the party and 1 puts it in
        // the bank. For any other value nothing is added, and that value is still returned to the
        // caller.
        final byte temp = this._gameplayer.canAddPet();
        if (id == -1) {
            if (temp == 0) {
                this._gameplayer.addPokPet(petId, 5, (short)(-1), (byte)2, id, (byte)(-1), new int[] { 1, skillId, skillNum });
            }
            else if (temp == 1) {
                // The lower and upper bounds here are the same value.
                final int quaRandom = CWATools.getRandom(CWADataManager.DataBase[0][petId][3], CWADataManager.DataBase[0][petId][3]);
                this._gameplayer.addBankPet(petId, 5, (short)(-1), (byte)2, (byte)quaRandom, (byte)(-1), GamePet.getHpProp(petId, 5, quaRandom), 0, -1, new int[] { 1, skillId, skillNum });
            }
        }
        else {
            final byte qua2 = (byte)(CWATools.getRandomIndex(quaRand[id], CWATools.getRandom(100)) + qua);
            if (temp == 0) {
                this._gameplayer.addPokPet(petId, 5, (short)(-1), (byte)2, qua2, (byte)(-1), new int[] { 1, skillId, skillNum });
            }
            else if (temp == 1) {
                this._gameplayer.addBankPet(petId, 5, (short)(-1), (byte)2, qua2, (byte)(-1), GamePet.getHpProp(petId, 5, qua2), 0, -1, new int[] { 1, skillId, skillNum });
            }
        }
        return temp;
    }

    public void initMount() {
        this._ui.show("/data/ui/ride.ui", 257, this); this._ui_index_1 = 0;
        this.setMount();
    }

    /**
     * Controls i+4 show the mount icons, i+8 show the name labels, and i+16 are overlays marking
     * mounts that cannot be ridden here. Frames are created lazily only once, when they are first
     * null, and later calls only change the sprite actions.
     */
    public void setMount() {
        for (int i = 0; i < 4; ++i) {
            if (this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setIndex(0);
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.Type = 3;
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.Type = 3;
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSprite(260, false, (byte)(-1));
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSprite(260, false, (byte)(-1));
            }
            if (this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(131);
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.Type = 2;
                this._ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte)0);
            }
            if (this._gameplayer.haveRidePet(i)) {
                // Action i is the highlighted icon, i+8 is owned but not selected, and i+4 is not
                // owned. Only the selected slot gets a name, and every other slot is cleared.
                if (this._ui_index_1 == i) {
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)i, (byte)(-1));
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)i, (byte)(-1));
                    if (this._ui_index_1 == 0) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u9646\u884c\u9e1f";
                    }
                    else if (this._ui_index_1 == 1) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u865a\u7a7a\u884c\u8005";
                    }
                    else if (this._ui_index_1 == 2) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u6d77\u9e25";
                    }
                    else if (this._ui_index_1 == 3) {
                        this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "\u5ca9\u5c71\u9f99";
                    }
                }
                else {
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(i + 8), (byte)(-1));
                    this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(i + 8), (byte)(-1));
                    this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "";
                }
                if (!this._gameplayer.canRidePet(i)) {
                    this._ui.curControl.GetRefFromId(i + 16).setVisable(true);
                }
                else {
                    this._ui.curControl.GetRefFromId(i + 16).setVisable(false);
                }
            }
            else {
                this._ui.curControl.GetRefFromId(i + 16).setVisable(false);
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(i + 4), (byte)(-1));
                this._ui.curControl.GetRefFromId(i + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(i + 4), (byte)(-1));
                this._ui.curControl.GetRefFromId(i + 8).GetUiFrontData().Content = "";
            }
        }
    }

    public void updateMount() {
        // The else-if chain takes at most one key per frame, and every key is ignored while
        // msgSwitch() is true. Touch points 6 and 7 still act even while msgSwitch() is true.
        if (!this.msgSwitch() && this._game.isKeyDown(16400)) {
            this._ui.curControl.KeyPressed(2);
        }
        else if (!this.msgSwitch() && this._game.isKeyDown(32832)) {
            this._ui.curControl.KeyPressed(3);
        }
        else if (!this.msgSwitch() && this._game.isKeyDown(512)) {
            this._ui.close("/data/ui/ride.ui"); this._game.setState((byte)0);
        }
        else if ((!this.msgSwitch() && this._game.isKeyDown(196640)) || this.pointPress(6)) {
            if (this._gameplayer.haveRidePet(this._ui_index_1)) {
                if (this._gameplayer.canRidePet(this._ui_index_1)) {
                    // The mount is ridden before the UI closes and the state goes back to 0.
                    this._gameplayer.ridePet(this._ui_index_1); this._ui.close("/data/ui/ride.ui"); this._game.setState((byte)0);
                }
                else {
                    this.boxItemTips("\u6b64\u5904\u4e0d\u80fd\u4f7f\u7528\u8be5\u5750\u9a91");
                }
            }
            else {
                this.boxItemTips("\u672a\u83b7\u5f97\u6b64\u9a91\u5ba0");
            }
        }
        else if ((!this.msgSwitch() && this._game.isKeyDown(262144)) || this.pointPress(7)) {
            this._ui.close("/data/ui/ride.ui"); this._game.setState((byte)0);
        }
        // The box update runs and flash is set every frame, whatever input was handled.
        this.updateOpenBox(); this.flash = true;
    }

    public void initBattle(final GamePet player, final GamePet enemy) {
        // The selection indices are reset before the widgets are filled. world.ui is closed only
        // after battle.ui is showing.
        this._ui.show("/data/ui/battle.ui", 257, this); this._ui_index_0 = 0;
        this.skillIndex = 0;
        this.setMyBattleUI(player, false, 11);
        this.setEnemyBattleUI(enemy, false);
        this.initBattleBane();
        this._ui.curControl.GetRefFromId(60).setVisable(false);
        this._ui.curControl.GetRefFromId(61).setVisable(false);
        this._ui.close("/data/ui/world.ui");
    }

    /**
     * This requires _game to be a GameBattle, or the cast throws ClassCastException.
     */
    public void initBattleBane() {
        this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        ((GameBattle)this._game).initBaneUi();
    }

    /**
     * isBane 0 means the actor has the advantage and 1 means the target does. getActorEnemy
     * chooses which side gets the 300% label and which gets 60%. Control 59 is one side and 58 is
     * the other, and any other result shows 100% on both.
     */
    public void setBattleBane(final GamePet actorPet, final GamePet target) {
        if (actorPet.isBane(target) == 0) {
            if (actorPet.getActorEnemy() == 0) {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
            }
            else {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
            }
        }
        else if (actorPet.isBane(target) == 1) {
            if (actorPet.getActorEnemy() == 0) {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
            }
            else {
                this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
            }
        }
        else {
            this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        }
    }

    /**
     * This shows a partial bonus for an animation step. count/totalCount decides how far the
     * display has moved toward +200% or -40%. Integer division truncates, so with totalCount 3 and
     * count 2 the step is 200/3 = 66 and the label reads "232%". A totalCount of 0 throws
     * ArithmeticException.
     */
    public void setBattleBane(final GamePet actorPet, final GamePet targetPet, final GamePet pet, final int count, final int totalCount) {
        if (actorPet.isBane(targetPet) == 0) {
            if (pet.getActorEnemy() == 0) {
                int i = count * (200 / totalCount); if (i == totalCount && i != 200) {
                    i = 200;
                } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(i + 100)).append("%").toString();
            }
            else if (pet.getActorEnemy() == 1) {
                int i = count * (40 / totalCount); if (i == totalCount && i != 40) {
                    i = 40;
                } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - i)).append("%").toString();
            }
        }
        else if (actorPet.isBane(targetPet) == 1) {
            if (pet.getActorEnemy() == 0) {
                int i = count * (40 / totalCount); if (i == totalCount && i != 40) {
                    i = 40;
                } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - i)).append("%").toString();
            }
            else if (pet.getActorEnemy() == 1) {
                int i = count * (200 / totalCount); if (i == totalCount && i != 200) {
                    i = 200;
                } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(i + 100)).append("%").toString();
            }
        }
        else {
            this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        }
    }

    /**
     * Both counters are zeroed first, so the += below works as a plain assignment. Each call sets
     * both labels for the given step. For example, with totalCount 4 and count 4, the labels read
     * 100+200 = "300%" and 100-40 = "60%".
     */
    public void BattleBaneChange(final GamePet actorPet, final GamePet targetPet, final GamePet pet, final int count, final int totalCount) {
        this.baneCount2 = 0; this.baneCount1 = 0;
        if (actorPet.isBane(targetPet) == 0) {
            this.baneCount1 += 200 / totalCount * count; if (this.baneCount1 == totalCount && this.baneCount1 != 200) {
                this.baneCount1 = 200;
            } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(this.baneCount1 + 100)).append("%").toString();
            this.baneCount2 += 40 / totalCount * count; if (this.baneCount2 == totalCount && this.baneCount2 != 40) {
                this.baneCount2 = 40;
            } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - this.baneCount2)).append("%").toString();
        }
        else if (actorPet.isBane(targetPet) == 1) {
            this.baneCount1 += 40 / totalCount * count; if (this.baneCount1 == totalCount && this.baneCount1 != 40) {
                this.baneCount1 = 40;
            } this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = new StringBuilder(String.valueOf(100 - this.baneCount1)).append("%").toString();
            this.baneCount2 += 200 / totalCount * count; if (this.baneCount2 == totalCount && this.baneCount2 != 200) {
                this.baneCount2 = 200;
            } this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = new StringBuilder(String.valueOf(this.baneCount2 + 100)).append("%").toString();
        }
        else {
            this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%"; this._ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
        }
    }

    /**
     * The portrait frame index is the pet's field 1 offset by 94, which is the same mapping
     * setMyBattleUI uses.
     */
    public void setMyBattleUi(final GamePet pet) {
        this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte)0));
        this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv" + pet.getLevel();
        this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(pet.getPetData((byte)1) + 94);
    }

    /**
     * Call this once per frame until it returns true. inc chooses whether HP counts up (healing)
     * or down (damage). If preHp already equals hp, the first call clamps at once and returns
     * true.
     */
    public boolean setMyBattleUI(final GamePet pet, final boolean inc, final int where) {
        boolean done = false; int incr = 0;
        // The step is computed only while hpCount is 0, and incr stays 0 after that, so hpCount
        // holds one fixed step for the whole animation. For example, a gap of 110 gives 10 per
        // frame over 11 frames. A gap of 15 gives 15/11 = 1, so it takes 15 frames, and the
        // minimum step is 1.
        if (this.hpCount == 0) {
            incr = Math.abs(pet.getPreHp() - pet.getCurProp((byte)1)) / 11;
            if (incr <= 1) {
                incr = 1;
            }
        }
        int preHp = pet.getPreHp(); final int hp = pet.getCurProp((byte)1);
        // flash the hp bars for a few frames before animating the change
        if (preHp != hp && ++this.flashCount < 4) {
            if (inc) {
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
            }
            else {
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getHpPer();
            }
        }
        else {
            this.hpCount += incr;
            if (inc) {
                // preHp is read fresh from the pet on every call, so each frame moves it by the
                // fixed hpCount and clamps it at hp so it never overshoots.
                if ((preHp += this.hpCount) >= hp) {
                    preHp = hp;
                }
                pet.setPreHp(preHp);
                this._ui.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P" + pet.getHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
            }
            else {
                if ((preHp -= this.hpCount) <= hp) {
                    preHp = hp;
                }
                pet.setPreHp(preHp);
                this._ui.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
                this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P" + pet.getHpPer();
                this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getHpPer();
            }
            this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = new StringBuilder(String.valueOf(pet.getPreHp())).append("/").append(pet.getProp((byte)1)).toString();
            this._ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P" + pet.getExpPer();
            this._ui.curControl.GetRefFromId(40).GetUiFrontData().Content = new StringBuilder(String.valueOf(pet.getExp())).append("/").append(pet.getNextLevelExp()).toString();
            this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte)0));
            this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv" + pet.getLevel();
            this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(pet.getPetData((byte)1) + 94);
            // Once the shown HP reaches the real value, all counters are reset and true is
            // returned. bufIndex is cleared here as well, so the next setMyBufDebufIcon pass fills
            // its slots from the first one again.
            if (preHp == hp) {
                this.hpCount = 0; this.flashCount = 0; this.bufIndex = 0; done = true;
            }
        }
        return done;
    }

    /**
     * This does not reset bufIndex itself and depends on it starting at 0. It uses six paired
     * slots, with icon controls 26 to 31 and counter controls 43 to 48. Each of the three rounds
     * can fill one buff slot and one debuff slot, so at most six are used.
     */
    public void setMyBufDebufIcon(final GamePet pet, final int where) {
        for (int i = 0; i < 6; ++i) {
            if (this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.Type = 2;
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.setSprite(325, false, (byte)0);
            }
            if (this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame == null) {
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.Type = 2;
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.setIndex(145);
                this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte)0);
            }
            // All six slots are returned to their empty frames on every call, so stale icons from
            // the last pass do not stay on screen.
            this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.setIndex(145);
            this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
        }
        for (int i = 0; i < 3; ++i) {
            // Entries set to -1 and entries with a remaining count of 0 are skipped. Filled slots
            // are packed together with no gaps.
            if (pet.bufType[0][i] != -1 && pet.bufArr[pet.bufType[0][i]][0] > 0) {
                this._ui.curControl.GetRefFromId(this.bufIndex + 43).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufArr[pet.bufType[0][i]][0] + 134);
                this._ui.curControl.GetRefFromId(this.bufIndex + 26).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[0][i] + 12);
                ++this.bufIndex;
            }
            if (pet.bufType[1][i] != -1 && pet.debufArr[pet.bufType[1][i]][0] > 0) {
                this._ui.curControl.GetRefFromId(this.bufIndex + 43).GetUiFrontData().UnSelectedIFrame.setIndex(pet.debufArr[pet.bufType[1][i]][0] + 134);
                this._ui.curControl.GetRefFromId(this.bufIndex + 26).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[1][i] + 1);
                ++this.bufIndex;
            }
        }
    }

    public void setMyBattleHp(final GamePet pet) {
        this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P" + pet.getHpPer(); this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = new StringBuilder(String.valueOf(pet.getPreHp())).append("/").append(pet.getProp((byte)1)).toString();
        this._ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv" + pet.getLevel();
    }
}
