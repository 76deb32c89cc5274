/*
 * Runs a turn-based pet battle as a single shared instance driven by a per-frame state machine.
 * init fills the combatant slots, enemies first and then the player's living party pets, loads
 * layout and effect tables from data files, and sorts every slot by speed into the turn queue
 * vPet. Each frame, update dispatches on gamestate: entry animations, action choice, enemy AI,
 * skill effect chains, damage and buff resolution, capture, victory and defeat. setState does the
 * one-time set-up for each state and remembers the previous one in prestate. render draws
 * according to the same state, the static tables and vectors are shared until release clears them,
 * and screen touches on fixed rectangles become key presses.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;

import CWAUI.CWAUIManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏战斗类
 */

public class GameBattle extends CWACommon implements CWAGlobal{

    /**
     * Index into numImg for the healing number style (image blood_2), passed as the index argument
     * of setNumIndex and read back in floatRender as numImg[vna[1]].
     */
    public static final byte ADD_BLOOD = 2;

    /**
     * Index into numImg for critical-hit damage numbers (image blood_1); calTarget picks it when
     * harmValue[1] is 1.
     */
    public static final byte CRIT_BLOOD = 1;

    /**
     * Largest level gap that calExp distinguishes: a pet six or more levels above the enemy uses
     * expReduce[6], the smallest factor (5).
     */
    public static final byte LEVEL_GAP = 6;

    public static final byte MUL_TIME = 15;

    /**
     * Index into numImg for ordinary damage numbers (image blood_0).
     */
    public static final byte NORMAL_BLOOD =0;

    /**
     * Sole instance, created on the first getInstance call and kept afterwards.
     */
    private static GameBattle _gamebattle;

    /**
     * Filled by calExp with every pet owed experience; addExp pays out each pet's addExp, and the
     * victory screen walks this list through _gui.expIndex.
     */
    public static Vector battleExp;//精灵升级

    /**
     * Player pets that have fought in this battle; calExp splits each kill's experience among
     * them, and fainted pets are removed from it.
     */
    public  static Vector battlePet;//战斗宠物队列

    /**
     * Read from blood.mid; one row per float type, holding x,y offset pairs per animation frame,
     * so a float lasts length/2 frames in floatNum.
     */
    public static  short[][] bloodPos;   //效果

    /**
     * Row 0 maps a buff type to a row of bufEffects and row 1 maps a debuff type to a row of
     * debufEffects, as used when setState builds the buff list.
     */
    public  static  byte[][]  bufDebufIndex;//Buf效果索引

    /**
     * Each row is a chain of BUF_EFFECT_MAX-byte steps played for one buff type.
     */
    public  static  byte[][]  bufEffects;//正面加载效果

    /**
     * Each row is a chain of BUF_EFFECT_MAX-byte steps played for one debuff type.
     */
    public  static  byte[][] debufEffects;//负面加载效果

    /**
     * Fifteen byte tables read one after another from layer.mid.
     */
    public static  byte[][][] effectLayer;  //效果图层

    /**
     * Indexed by skill id; each row is a chain of EFFECT_MAX-byte steps that initEffect reads one
     * at a time while a skill plays.
     */
    public static  byte[][]  effects;    //技能受击方效果

    /**
     * Party owner, set by init; its pokPet array is the source of the player's combatants.
     */
    private static GamePlayer gamePlayer;

    /**
     * Indexed [carMode][slot]; each slot row is a list of frames of four shorts: pet x, pet y,
     * marker x, marker y, so a row of 40 shorts is 10 frames.
     */
    public static  short[][][]   intoCartoon;  //入场动作

    /**
     * Three digit-strip images blood_0 to blood_2, chosen by NORMAL_BLOOD, CRIT_BLOOD and
     * ADD_BLOOD.
     */
    static Image[] numImg;

    /**
     * One row per playMode made of four-short groups per slot; entries 2 and 3 of a group are the
     * marker position, and row 0 entries 4 to 7 also place the victory screen.
     */
    public static  short[][]     pos;          //各界面位置

    /**
     * Screen-effect scripts; initEffect and initBufEffect copy a row and splice the pet's
     * position, sprite and facing in after its first value.
     */
    public static  short[][]  spEffect;  //扩散技能效果

    /**
     * calSeizeRate returns a certain catch (100) when this is 0.
     */
    public static byte ballId = 0;//捕捉物品索引

    public GamePet actorPet;//当前回合攻击对象

    private CWASprActor ballActor;//精灵球actor

    /**
     * Drawn at the origin each frame; when null, render fills the screen black instead.
     */
    public Image battleBackGround;

    /**
     * Case 7 calls battleResult() only once both this and hurtOver are set, so damage display and
     * effect chain must both finish.
     */
    public  boolean  battleResult;//战斗效果完成标识

    /**
     * 0, 1 or 2; in single mode 1 selects entry animation set 2, and 0 enables enemy fleeing and
     * makes targetMove wait on spEffect instead of sliding a defeated pet.
     */
    public byte battleType;

    /** 发起方Buf效果表 */
    private byte [][] bufDebufEffect;

    /** 发起方Buf效果表索引 */
    private byte [] bufDebufListIndex;

    /** 发起方Buf类型 */
    private byte [] bufDebufType;

    /**
     * Entry of bufDebufEffect currently being applied; bufOver resets it to 0 once it passes the
     * last entry.
     */
    private byte bufIndex;//当前BUf索引

    /**
     * Step chain of the current buff entry, taken from bufDebufEffect[bufIndex].
     */
    private byte[] bufList;

    /**
     * Next step of bufList to start; curBufListIndex keeps the step that is playing.
     */
    private byte bufListIndex;

    int bufNameId;

    /**
     * When set, the turn order is re-sorted by petAgileSort before the next round because a slot's
     * pet changed.
     */
    private boolean    cActor;//出场宠物变化标识

    /**
     * Copy of each slot's entry frame from pCount, written as the entry animations advance.
     */
    private byte[] cCount;//移动角色索引

    /**
     * Raised in case 7 once the hit animation is reached; calTarget() is then polled every frame
     * until damage is shown.
     */
    public  boolean  calTarget;//计算目标完成标识

    /**
     * First index of intoCartoon: 0 single, 1 double, 2 single with battleType 1.
     */
    public  byte carMode;//入场动作类型

    private byte curBufListIndex;

    int debufNameId;

    /**
     * Frame counter that makes entry animations advance one frame every other update.
     */
    private byte delay;

    /**
     * Full-screen effect for the current step; case 7 and the buff states start, update and drop
     * it, and render draws it while it is set.
     */
    private CWAEffect2D effect;//效果

    /**
     * Effect chain for actorPet.curSkillId, refreshed by every initEffect call.
     */
    private byte[] effectList;//效果列表

    /**
     * Enemy list from setEnemy; each row gives the pet index into table 0, its level and a third
     * value passed to GamePet.init; enemies spawn in row order.
     */
    private int[][] enemy;//敌方怪物

    /**
     * Element ENEMY_BORN counts spawned enemies and ENEMY_DEAD counts killed ones; the battle is
     * won when the death count reaches enemy.length.
     */
    private byte[] enemyIndex;//敌方怪物出生及死亡计数

    protected byte fucMenuIndex;//功能菜单索引

    /**
     * Combat slots; a slot number is also the screen position and the index used by pos,
     * intoCartoon and selectActor.
     */
    public GamePet[] gamePet;//战斗宠物列队

    /**
     * Damage result cached by setState(7): [0] amount, [1] equal to 1 for a critical, [2] a row of
     * data table 7 to show as text, or -1; null when the skill cannot harm.
     */
    private  int[] harmValue;

    /**
     * Set when damage has been shown or the chain ended without damage; cleared while calTarget()
     * is still working.
     */
    public  boolean  hurtOver;//伤害效果完成标识

    //悬浮数字索引组
    int imgDir;

    int imgH;

    int imgIndex;

    int imgW;

    /**
     * Position of the latest queued number; floatRender draws every queued number relative to this
     * single point.
     */
    int imgX;

    int imgY;

    /**
     * Whether the skill's extra effect applies this turn: skills 52 and 58 succeed on a roll of at
     * most 30 out of 0 to 99, about 31 percent, and others always do.
     */
    private boolean isAddHp;

    /**
     * Checked when a replacement pet finishes entering: if set, the turn passes to the next living
     * player pet instead of the usual end-of-turn checks.
     */
    public boolean isSelect;

    /**
     * Set when initEffect built a full-screen effect that case 7 still has to start.
     */
    private boolean isSpEffect;

    /**
     * Set when the screen effect of the chain's first step starts, so the target's own effect may
     * start without waiting for the actor's animation.
     */
    private boolean isfirst;

    /**
     * Bag item index kept for the battle item menu.
     */
    private byte itemIndex;//背包物品索引

    private byte[] pCount;//移动角色索引

    /**
     * Slot whose entry animation is playing; setState(15) points it at the replaced slot.
     */
    private int petCount;

    /**
     * Party position chosen in the pet check screen; render shows that pet's name in state 5.
     */
    private byte petIndex;//背包宠物索引

    public  byte petNext;//出战宠物队列下一个索引(物理速度排序)

    /**
     * Inverse of rank: petPos[turn] is the slot acting at that turn, filled by petAgileSort.
     */
    public byte[] petPos;//宠物出场摆放顺序

    /**
     * 0 for single and 1 for double, also used as the index into PET_MAX and pos.
     */
    public  int playMode;//出战模式(单打,双打)

    /**
     * Order of party indices; positions 0 and 1 hold pets currently in battle after changePet
     * moves them to the front.
     */
    public byte[] pokPet;

    /**
     * rank[slot] is the slot's place in the turn order (0 first).
     */
    public  byte[] rank;//宠物出场速度排列

    /**
     * Set when setState(1) runs past the end of vPet; case 1 then starts a new round from the
     * first living player pet.
     */
    private boolean roundOver;//回合结束标识

    /**
     * Outcome of the catch roll made in setState(17); decides whether the ball reaches the success
     * or the failure stage.
     */
    public  boolean seizeFlag;//捕捉成功标识

    /**
     * One marker sprite per slot plus two extra: index gamePet.length marks the acting pet and
     * index gamePet.length + 1 the chosen target.
     */
    private CWASprActor[] selectActor;//选中角色

    /**
     * Position in actorPet.vTarget of the highlighted target; pTarget holds the matching slot
     * index as a string.
     */
    private byte targetIndex;//目标选择索引

    /**
     * Slot counts per playMode: 2 in single, 4 in double; double with a single living party pet
     * uses 3 instead.
     */
    private final byte[] PET_MAX = {2,4};

    /**
     * Skill slots per pet; initData fills exactly this many.
     */
    private final byte SKILL_MAX = 5;//宠物最大技能数

    public final byte BATTLE_SINGLE = 0;//宠物战斗

    public final byte BATTLE_DOUBLE = 1;//宠物战斗

    /**
     * Value of skill column 9 for skills aimed at the other side; selectTarget(byte) then lists
     * living opponents.
     */
    private final byte SKILL_HARM = 0;//技能目标伤害

    /**
     * Value of skill column 9 for skills aimed at the user's own side.
     */
    private final byte SKILL_BENEFIT = 1;//技能目标有利

    private final byte ENEMY_BORN = 0;//敌方出生

    private final byte ENEMY_DEAD = 1;//敌方死亡

    /**
     * Bytes per step in an effects row: [0] 0 target or 1 actor, [1] 1 for a screen effect, [2]
     * and [3] effect ids, [4] frame that starts the next step or -1, [5] frame that changes the
     * pet's state or -1, [6] that state.
     */
    private final byte EFFECT_MAX = 7;//效果最多关键因子帧数

    /**
     * Bytes per buff step: [0] 1 for a screen effect, [1] and [2] effect ids, [3] frame that
     * starts the next step or -1.
     */
    private final byte BUF_EFFECT_MAX = 4;//效果最多关键因子帧

    /**
     * Capture stage, advanced in update case 17 each time ballActor reaches its end frame.
     */
    private byte ballState = 0;//精灵球状态

    /**
     * Slot being refilled, either by a new enemy (state 15) or a player replacement (state 5).
     */
    public  byte changePos = 0;//改变出场位置

    /**
     * Next effect step to start; initEffect copies it to curEffectIndex and then increments it, so
     * after the last step it equals the step count.
     */
    private byte effectIndex = 0;//效果索引

    private byte curEffectIndex = 0;//当前效果索引

    /**
     * Step whose state-change frame is still pending on the target, so its column 6 state is
     * applied even after curEffectIndex moved on.
     */
    private  byte effectState = 0;//当前效果索引

    /**
     * Step that owns the running screen effect, used to make the hidden pet visible again when it
     * ends.
     */
    private byte spEffectIndex = 0;//当前效果索引

    /**
     * Per kind (row 0 buffs, row 1 debuffs) the type ids that get an animated effect;
     * skipBufEffect applies every other type silently without playing anything.
     */
    private byte [][] bufDebufSkip = {
            {3, 5, 13},
            {0, 1, 2, 3, 8, 9, 10}
    };

    byte numType = 0;

    String imgStr = null;

    /**
     * Queue of floating numbers, each int[6]: type (0 digits, 1 text), image index, side, frame
     * starting at -1, glyph width, glyph height; vNumStr holds the matching strings.
     */
    public Vector vNumArray = new Vector();

    public Vector vNumStr = new Vector();

    /**
     * Candidate picked by key or touch in updateSelectTarget, or -1 when nothing was hit.
     */
    byte tempIndex = 0;//目标选择索引

    Vector bufV = new Vector();

    Vector debufV = new Vector();

    /**
     * Six touch rectangles as x, y, width, height: four pad rectangles, then two buttons, turned
     * into key codes by pointerPressed.
     */
    int[] rect = {66,66,70,70, 66,202,70,70, 0,134,70,70, 130,134,70,70, 549,121,75,75, 471,216,75,75};

    int[] keyPos = {5,71,549,121,471,216};

    /**
     * Press offsets per rectangle group set in pointerPressed and zeroed again in pointerReleased.
     */
    int[] posX = new int[3];

    int[] posY = new int[3];

    /**
     * Slide offset accumulated by targetMove, 10 more each call and reset at 100.
     */
    public  int movePos = 0;

    /**
     * Guards the one-time part of calTarget, calAttack and bufResult, which are polled every frame
     * until their display finishes.
     */
    boolean isCal = false;

    /**
     * HP snapshot used by calAttack to decide between a damage number and a heal number.
     */
    int preHp = 0;

    /**
     * Experience multiplier in tenths by enemy quality (property 0, values 1 to 5).
     */
    byte[]  enemyQu = {10,11,12,13,15};

    /**
     * Party bonus in tenths by number of sharing pets: alone 10, two 12, three 13 and so on.
     */
    byte[]  awardParty = {10,12,13,14,15,16};

    /**
     * Experience percentage by level gap: index 0 pet below the enemy, index 1 equal or one above,
     * up to index 6 for six or more above.
     */
    byte [] expReduce = {105,100,80,60,40,20,5};

    /**
     * Key code made up by the last touch; pointerReleased releases it.
     */
    int key = 0;

    private Vector vPet;//出战宠物速度队列

    /**
     * Creates the turn queue and the shared static vectors only when they are absent, so vectors
     * left by an earlier instance are reused.
     */
    public GameBattle(){
        if(vPet == null){
            vPet = new Vector();
        }

        if(battlePet == null){
            battlePet = new Vector();
        }

        if(battleExp == null){
            battleExp = new Vector();
        }
    }

    /**
     * 获得游戏战斗类单例对象
     */
    public static GameBattle getInstance()
    {
        // Created on first use; every later call returns the same object, whose battle fields are
        // reset by release and rebuilt by init.
        if (_gamebattle == null) {
            _gamebattle = new GameBattle();
        }

        return _gamebattle;
    }


    /**
     * 释放游戏战斗
     */
    public void release()
    {
        // Tears down one battle: party pets lose battle flags, buffs and target lists, slots and
        // sprites are dropped, and init must run again before update or render.
        vPet.removeAllElements();

        for (int i = 0; i < pokPet.length; i++) {
            getPokPet(i).removeAllDebuf();

            getPokPet(i).removeAllBuf();

            getPokPet(i).battleProp = 0;

            getPokPet(i).setBattle(false);

            getPokPet(i).vTarget.removeAllElements();

            getPokPet(i).pTarget.removeAllElements();

            // Snapshots current HP as the previous value so HP changes in the next battle are
            // measured from it.
            getPokPet(i).setPreHp(getPokPet(i).getCurProp((byte) 1));
        }

        battlePet.removeAllElements();

        battleExp.removeAllElements();

        for (int i = 0; i < gamePet.length; i++) {
            if (gamePet[i] != null) {
                // Stopping each slot before dropping it; player pets are party objects and live on
                // after the battle.
                gamePet[i].stop();

                gamePet[i] = null;
            }
        }

        // Images are only dereferenced here; the array itself is recreated by init.
        for (int i = 0; i < numImg.length; i++) {
            if (numImg[i] != null) {
                numImg[i] = null;
            }
        }

        numImg = null;

        if (ballActor != null) {
            ballActor.sprite.releaseSprite();

            ballActor = null;
        }

        if (selectActor != null) {
            for (int i = 0; i < selectActor.length; i++) {
                selectActor[i].sprite.releaseSprite();
                selectActor[i] = null;
            }

            selectActor = null;
        }



        enemyIndex = null;

        petNext = 0;

        petCount = 0;

        actorPet = null;

        roundOver = false;

        cActor = false;

        effect = null;

        gamePet = null;

        battleBackGround = null;

        rank = null;

        petPos = null;

        cCount = null;

        pCount = null;

        bufList = null;

        effectList = null;

        bufEffects = null;

        debufEffects = null;



        GameWorld.eggHatch  = 0;

        // Static tables go last since loadBattleData refills them at the next init.
        clearBattleData();

        _gui.clearBattle();
    }

    /**
     * 加载战斗数据
     */
    private void loadBattleData(){
        // Data files are read in fixed order from each stream, so the number and order of reads
        // must match the file layout.
        InputStream is = CWATools.getInputStream("/data/script/pos.mid");

        pos = CWATools.getShort2DArray(is);

        is = CWATools.getInputStream("/data/script/cpos.mid");

        // cpos.mid holds three tables back to back, one per carMode.
        intoCartoon = new short[3][][];

        for (int i = 0; i < 3; i++) {
            intoCartoon[i] = CWATools.getShort2DArray(is);
        }

        is = CWATools.getInputStream("/data/script/layer.mid");

        // layer.mid holds fifteen tables back to back.
        effectLayer = new byte[15][][];

        for (int i = 0; i < effectLayer.length; i++) {
            effectLayer[i] = CWATools.getByte2DArray(is);
        }

        effects = CWATools.getByte2DArray(CWATools.getInputStream("/data/script/effect.mid"));

        spEffect = CWATools.getShort2DArray(CWATools.getInputStream("/data/script/speffect.mid"));

        bloodPos = CWATools.getShort2DArray(CWATools.getInputStream("/data/script/blood.mid"));

        is = CWATools.getInputStream("/data/script/bufDebuf.mid");

        bufEffects = CWATools.getByte2DArray(is);

        debufEffects = CWATools.getByte2DArray(is);

        bufDebufIndex = CWATools.getByte2DArray(is);
    }

    /**
     * 清除战斗数据
     */
    public void clearBattleData(){
        pos = null;

        intoCartoon = null;

        effectLayer = null;

        effects = null;

        spEffect = null;

        bloodPos = null;

        bufEffects = null;

        debufEffects = null;

        bufDebufIndex = null;
    }

    /**
     * Per-frame driver: does nothing until onListen, then runs SMS handling, input, the current
     * state's step, every slot's animation and finally the UI manager, in that order.
     */
    public void update() {
        if(!onListen)  return;

        Sms_run();
        
        getKey();

        switch (gamestate){
            case 0:
                // Entry animation: the current slot steps through its intoCartoon frames, moving
                // both the pet and its marker.
                delay ++;

                cCount[petCount] = pCount[petCount];

                gamePet[petCount].setPosition(intoCartoon[carMode][petCount][pCount[petCount] * 4],
                        intoCartoon[carMode][petCount][pCount[petCount] * 4 + 1]);

                selectActor[petCount].setPosition(intoCartoon[carMode][petCount][pCount[petCount] * 4 + 2],
                        intoCartoon[carMode][petCount][pCount[petCount] * 4 + 3]);

                // In double mode an even slot lets its partner start once it is within its last
                // two frames; with 10 frames, slot 1 starts when slot 0 reaches frame 8, because
                // 10 - 3 = 7.
                if(playMode == BATTLE_DOUBLE){
                    if(pCount[petCount] > intoCartoon[carMode][petCount].length/4 - 3){
                        if(petCount % 2 == 0){
                            if(pCount.length > petCount + 1){
                                pCount[petCount + 1]++;

                                cCount[petCount + 1] = pCount[petCount + 1];

                                gamePet[petCount + 1].setPosition(intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4],
                                        intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4 + 1]);

                                selectActor[petCount + 1].setPosition(intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4 + 2],
                                        intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4 + 3]);
                            }
                        }
                    }
                }

                if (playMode == BATTLE_SINGLE){
                    // The single-mode banner tracks the entry progress as current frame + 1 out of
                    // the frame count.
                    _gui.setBattleBane(gamePet[1], gamePet[0], gamePet[petCount], pCount[petCount] + 1, intoCartoon[carMode][petCount].length/4);
                }

                // delay goes 1 then 2, so the frame advances on every second update.
                if (delay > 1) {
                    pCount[petCount] ++;

                    delay = 0;
                }

                // Past the last frame the slot is clamped there and the next slot begins; after
                // the last slot the player gets to choose an action in state 20.
                if(pCount[petCount] > intoCartoon[carMode][petCount].length/4 - 1){
                    pCount[petCount]= (byte) (intoCartoon[carMode][petCount].length/4 - 1);

                    cCount[petCount] = pCount[petCount];

                    petCount++;

                    if(petCount > gamePet.length - 1){
                        petCount = gamePet.length - 1;
                        setState((byte) 20);
                    }
                }
                break;
            case 1:
                // Nothing proceeds until the status tip is closed; the tip and the acting marker
                // still animate meanwhile.
                if(_gui.isCloseTaskTips()){//回合开始关闭宠物状态提示

                    // In battleType 0, an enemy with pet index 33 or 59 that is below full HP
                    // flees through state 10 instead of acting.
                    if(actorPet.getActorEnemy() == 1 && battleType==0){
                        //魔袋判断
                        if((actorPet.getPetId() == 33 || actorPet.getPetId() == 59)&& actorPet.getCurProp((byte) 1) < actorPet.getProp((byte) 1)){
                            setState((byte) 10);

                            return;
                        }
                    }

                    // Start of a new round: re-sort if a slot changed, then hand the first living
                    // player pet to its buffs (state 13) or to action choice (state 20).
                    if(roundOver){
                        if(cActor){
                            petAgileSort();

                            petNext = 0;

                            cActor = false;
                        }

                        petNext = 0;

                        // The scan relies on vPet holding at least one living player pet; without
                        // one, elementAt would run past the end.
                        while(((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0 || (((GamePet)vPet.elementAt(petNext)).getActorEnemy() == 0 && !((GamePet)vPet.elementAt(petNext)).canBattle())){petNext++;}

                        if(bufDebuf((GamePet)vPet.elementAt(petNext))){
                            setState((byte) 13);//Buff、Debuff 效果处理
                        }

                        else setState((byte) 20);

                        roundOver = false;
                    }

                    else if(actorPet.getActorEnemy() == 1){
                        if(bufDebuf(actorPet)){
                            setState((byte) 12);
                        }
                        else setState((byte) 2);
                    }

                    else{
                        setState((byte) 2);
                    }
                }
                _gui.updateTaskTip();

                selectActor[gamePet.length].updateAction();
                break;
            case 2:
                // Enemy AI: picks a weighted random skill, builds a candidate list, then a random
                // candidate; the slot index for the hit position comes from the parallel pTarget
                // list.
                if(actorPet.getActorEnemy() == 1){//建立宠物AI,寻找攻击目标
                    byte skId = (byte) getRandSkill(actorPet);

                    // Debuff 9 makes the pet pick among every other living pet, either side.
                    if(actorPet.findDebuf(9)){//受控状态,随机选择目标
                        selectTarget(actorPet);
                    }
                    else{
                        boolean canUseKill = true;

                        // With debuff 8 a harmful skill keeps its targets only if the roll is at
                        // most skill column 8; with 40 there, rolls 41 to 99 send it at a random
                        // pet instead.
                        if(actorPet.getSkillPro(skId,(byte) 9)==SKILL_HARM && actorPet.findDebuf(8)){
                            int rd = CWATools.getRandom(100);

                            if(rd > CWADataManager.getDataBase((byte) 1,skId,(byte) 8)){
                                selectTarget(actorPet);

                                canUseKill = false;
                            }
                        }

                        if(canUseKill) selectTarget(skId);
                    }

                    int index = CWATools.getRandom(actorPet.vTarget.size());

                    GamePet targetPet = (GamePet)actorPet.vTarget.elementAt(index);

                    actorPet.hurtPos = Byte.parseByte((String)actorPet.pTarget.elementAt(index));

                    actorPet.useSkill(skId,targetPet);

                    _gui.setBattleBane(actorPet, targetPet);

                    setState((byte) 7);
                }
                else if(actorPet.findDebuf(9)) { //受控状态,随机选择目标
                    selectTarget(actorPet);

                    int index = CWATools.getRandom(actorPet.vTarget.size());

                    GamePet targetPet = (GamePet)actorPet.vTarget.elementAt(index);

                    actorPet.hurtPos = Byte.parseByte((String)actorPet.pTarget.elementAt(index));

                    byte skId = (byte) getRandSkill(actorPet);

                    actorPet.useSkill(skId,targetPet);

                    _gui.setBattleBane(actorPet, targetPet);

                    setState((byte) 7);
                }
                else{
                    boolean canUseKill = true;

                    if(actorPet.getSkillPro(actorPet.getUseSkillId(),(byte) 9)==SKILL_HARM && actorPet.findDebuf(8)){
                        int rd = CWATools.getRandom(100);//瞎眼判断

                        if(rd > CWADataManager.getDataBase((byte) 1,actorPet.getUseSkillId(),(byte) 8)){
                            selectTarget(actorPet);

                            canUseKill = false;
                        }
                    }

                    if(canUseKill){
                        // If the locked target can no longer fight, the skill is sent at entries
                        // of vTarget that still can.
                        if((GamePet)actorPet.target != null){                       //如果锁定目标为已死宠物
                            if(!((GamePet)actorPet.target).canBattle()){            //则寻找还活着的宠物进行攻击
                                for(int i = 0;i<actorPet.vTarget.size();i++){
                                    if(((GamePet)actorPet.vTarget.elementAt(i)).canBattle()){
                                        actorPet.hurtPos = Byte.parseByte((String)actorPet.pTarget.elementAt(i));

                                        actorPet.useSkill(actorPet.getUseSkillId(),(GamePet)actorPet.vTarget.elementAt(i));
                                    }
                                }
                            }
                            else {
                                actorPet.useSkill(actorPet.getUseSkillId(),(GamePet)actorPet.target);
                            }
                        }
                        else actorPet.useSkill(actorPet.getUseSkillId(),(GamePet)actorPet.target);
                    }

                    // Whatever path was taken, state 7 then plays the skill's effect chain.
                    _gui.setBattleBane(actorPet, (GamePet) actorPet.target);

                    setState((byte) 7);
                }
                break;
            case 3:
                _gui.updateBattleSkill((GamePet)vPet.elementAt(petNext));
                break;
            case 4:
                _gui.updateBattleItem();
                break;
            case 5:
                _gui.updateCheckPet();
                break;
            case 6:
                updateSelectTarget();

                selectActor[gamePet.length].updateAction();

                selectActor[gamePet.length + 1].updateAction();
                break;
            case 7:
                // Plays the skill's effect chain: each step is an actor effect, a target effect or
                // a screen effect, and a finished step starts the next with initEffect until the
                // steps run out or skipSkillEffect ends the chain.
                if(actorPet.effect != null){
                    if(actorPet.getState() == 0){
                        if(actorPet.effect.isAction()){
                            // When the actor's effect ends, the chain is complete if effectIndex
                            // is past the last step; with 14 bytes there are two steps and
                            // effectIndex 2 passes 14 / 7 - 1 = 1.
                            if(actorPet.effect.isEndFrame()){
                                actorPet.effect.stop();

                                actorPet.effect = null;

                                if(effectIndex > effectList.length/EFFECT_MAX - 1 || skipSkillEffect()){
                                    battleResult = true;

                                    hurtOver = true;
                                }
                                else{
                                    initEffect();

                                    if(actorPet.effect != null) actorPet.effect.start();

                                    if(effect != null) isSpEffect = true;
                                }
                            }
                            else if(effectList[curEffectIndex * EFFECT_MAX + 4] != -1 && actorPet.effect.isCheckFrame(effectList[curEffectIndex * EFFECT_MAX + 4])){
                                actorPet.effect.stop();

                                if(effectIndex < effectList.length/EFFECT_MAX - 1 || skipSkillEffect()){
                                    initEffect();

                                    if(effect != null) isSpEffect = true;
                                }
                            }
                            else if(effectList[curEffectIndex * EFFECT_MAX + 5] != -1 && actorPet.effect.isCheckFrame(effectList[curEffectIndex * EFFECT_MAX + 5])){
                                actorPet.setState(effectList[curEffectIndex * EFFECT_MAX + 6],(byte) 0,true);
                            }
                        }
                        else{
                            // An actor effect that is set up but idle is started here on the first
                            // pass.
                            isfirst = false;

                            actorPet.effect.start();
                        }
                    }
                    else if(actorPet.getState() == 1){
                        // Actor in state 1 returns to state 0 after its animation ends.
                        if(actorPet.isEndFrame()){
                            actorPet.setState((byte) 0,(byte) 0,true);
                        }
                    }
                }
                else{
                    // The actor has no effect of its own, so the chain is running on the target.
                    if(((GamePet)actorPet.target).effect != null){
                        if(((GamePet)actorPet.target).effect.isAction()){
                            if(((GamePet)actorPet.target).effect.isEndFrame()){

                                ((GamePet)actorPet.target).effect.stop();

                                // Last step done: the target plays its hit animation (state 2),
                                // whose end later raises calTarget.
                                if(effectIndex > effectList.length/EFFECT_MAX - 1 || skipSkillEffect()){
                                    ((GamePet)actorPet.target).setState((byte) 2, (byte) 0, true);
                                }
                                else{
                                    // Next step belongs to the actor, so the target still plays
                                    // its hit first and the next step starts after it.
                                    if(effectList[effectIndex * EFFECT_MAX] == 1){
                                        ((GamePet)actorPet.target).setState((byte) 2, (byte) 0, true);
                                    }
                                    else{
                                        effectState = 0;

                                        ((GamePet)actorPet.target).effect = null;

                                        initEffect();

                                        if(((GamePet)actorPet.target).effect != null) ((GamePet)actorPet.target).effect.start();

                                        if(effect != null) isSpEffect = true;
                                    }
                                }
                            }

                            else{
                                // Remembers the step with a pending state-change frame, so the
                                // change fires even if a later step has been started.
                                if(effectList[curEffectIndex * EFFECT_MAX + 5] != -1){
                                    effectState = curEffectIndex;
                                }

                                if(effectList[effectState * EFFECT_MAX + 5] != -1 && ((GamePet)actorPet.target).effect.isCheckFrame(effectList[effectState * EFFECT_MAX + 5])){
                                    ((GamePet)actorPet.target).setState(effectList[effectState * EFFECT_MAX + 6],(byte) 0,true);

                                    effectState = 0;
                                }


                                // Column 4 frame on the target's effect starts the next step
                                // early.
                                if(effectList[curEffectIndex * EFFECT_MAX + 4] != -1 && ((GamePet)actorPet.target).effect.isCheckFrame(effectList[curEffectIndex * EFFECT_MAX + 4])){
                                    initEffect();

                                    if(effect != null) isSpEffect = true;
                                }
                            }
                        }
                        else if((actorPet.getState() == 1 && actorPet.isEndFrame()) || isfirst){
                            actorPet.setState((byte) 0,(byte) 0,true);

                            ((GamePet)actorPet.target).effect.start();

                            isfirst = false;
                        }
                        else if(((GamePet)actorPet.target).getState() == 2 && ((GamePet)actorPet.target).isEndFrame()){
                            calTarget = true;

                            ((GamePet)actorPet.target).effect = null;

                            if(effectIndex > effectList.length/EFFECT_MAX-1 || skipSkillEffect()){
                                battleResult = true;
                            }
                            else{
                                initEffect();

                                if(effect != null) isSpEffect = true;
                            }
                        }
                    }
                }

                // A prepared screen effect starts once the actor is idle or done, and hides the
                // pet it replaces: the target when column 0 is 0, otherwise the actor.
                if(effect != null && ! effect.isAction()){
                    if((actorPet.getState() == 1 && actorPet.isEndFrame()) || isSpEffect || actorPet.getState() == 0){
                        // Marks that the opening step used a screen effect.
                        if(curEffectIndex == 0) isfirst = true;

                        actorPet.setState((byte) 0, (byte) 0, true);

                        effect.start();

                        spEffectIndex = curEffectIndex;

                        if(effectList[curEffectIndex * EFFECT_MAX] == 0) {
                            ((GamePet) actorPet.target).setVisible(false);
                        }
                        else actorPet.setVisible(false);
                    }
                }

                if(effect != null && effect.isAction()){
                    // When the screen effect finishes, the hidden pet reappears, and if no sprite
                    // effect is running the chain ends or moves on.
                    if(!effect.update()){
                        effect = null;

                        isSpEffect = false;

                        if(effectList[spEffectIndex * EFFECT_MAX] == 0){
                            ((GamePet)actorPet.target).setVisible(true);
                        }
                        else actorPet.setVisible(true);

                        if(((GamePet)actorPet.target).effect == null &&  actorPet.effect == null){
                            if(effectIndex > effectList.length/EFFECT_MAX-1 || skipSkillEffect()){
                                // A finished chain whose last step hit the target still needs its
                                // damage shown.
                                if(effectList[curEffectIndex * EFFECT_MAX] == 0) calTarget = true;

                                hurtOver = true;

                                battleResult = true;
                            }
                            else{
                                // When the next step plays on the actor, damage to the target is
                                // resolved now, before it.
                                if(effectList[effectIndex * EFFECT_MAX] == 1) calTarget = true;

                                initEffect();

                                if(effect != null) isSpEffect = true;
                            }
                        }

                        spEffectIndex = 0;
                    }
                }

                // calTarget() is polled until the numbers and health bar finish; a defeated target
                // must also finish targetMove before hurtOver is set.
                if(calTarget){
                    hurtOver = false;

                    if(calTarget()){
                        if(!((GamePet)actorPet.target).canBattle()){
                            if(targetMove((GamePet)actorPet.target,true)){
                                hurtOver = true;

                                calTarget = false;
                            }
                        }
                        else{
                            hurtOver = true;

                            calTarget = false;
                        }
                    }
                }

                // battleResult() is polled until buffs, drain and UI finish; it then chooses the
                // next turn or ends the battle, and both flags are cleared.
                if(hurtOver && battleResult){
                    if(battleResult()){
                        hurtOver = false;

                        battleResult = false;
                    }
                }
                break;
            case 8:
                //精灵升级逻辑处理
                _gui.updateBattleWin();
                break;
            case 10:
                // Fleeing: while no message is open the pet slides away, a tip shows when it is
                // gone, and closing the tip leaves the battle through GameManager state 10.
                if(!_gui.msgSwitch()){
                    if(targetMove(actorPet,false)){
                        _gui.taskTips(CWACommon.STR(CWADataManager.DataBase[0][actorPet.getPetId()][0]) + "\u9003\u8dd1\u4e86");
                    }
                }

                if(_gui.updateTaskTip()){
                    GameManager.getInstance().setState((byte) 10);
                }
                break;
            case 11://战斗购买背包道具界面
                _gui.updateShopBuy((byte) 4,(byte) 0);
                break;
            case 12:
            case 13:
                updateBufeffect();
                break;
            case 15://怪物出场
                // Entry of a replacement pet into slot petCount, set up by setState(15).
                if(playMode == BATTLE_SINGLE){
                    _gui.BattleBaneChange(gamePet[1], gamePet[0], gamePet[petCount], pCount[petCount] + 1, intoCartoon[carMode][petCount].length/4);
                }

                // Alternates one frame of waiting with one frame of moving, so the pet advances
                // every other update.
                if(delay >= 1){
                    pCount[petCount] ++;

                    delay = 0;
                }
                else{
                    delay ++;

                    if(pCount[petCount] > intoCartoon[carMode][petCount].length/4 - 3){
                        cCount[petCount] = pCount[petCount];
                    }

                    gamePet[petCount].setPosition(intoCartoon[carMode][petCount][pCount[petCount] * 4],
                            intoCartoon[carMode][petCount][pCount[petCount] * 4 + 1]);
                }

                // Animation complete: decide whose turn is next.
                if(pCount[petCount] > intoCartoon[carMode][petCount].length/4 - 1){
                    cCount[petCount] = pCount[petCount] = (byte) (intoCartoon[carMode][petCount].length/4 - 1);

                    boolean canShow = true;

                    if(isSelect){
                        // Moves to the next living player pet after petNext; if none is left the
                        // round goes on through state 1.
                        while(petNext < vPet.size() && (!((GamePet)vPet.elementAt(petNext)).canBattle() || ((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0)){petNext++;}

                        if(petNext >= vPet.size()){
                            petNext = 0;

                            setState((byte) 1);
                        }
                        else if(bufDebuf((GamePet)vPet.elementAt(petNext))){
                            setState((byte) 13);
                        }
                        else{
                            canShow = false;

                            setState((byte) 20);
                        }

                        isSelect = false;
                    }
                    else{
                        // In single mode there is no further player pet this round, so the
                        // round-rollover path below is forced.
                        if(playMode == BATTLE_SINGLE) petNext = (byte) vPet.size();

                        if(petNext >= vPet.size()){
                            for (int i = 0; i < gamePet.length; i++) {
                                gamePet[i].cActor = false;
                            }

                            if(cActor){
                                petAgileSort();

                                cActor = false;
                            }

                            // Replacement followed a normal attack, not a buff tick, so the
                            // attacker may still earn another action.
                            if(prestate != 12 && prestate != 13){
                                boolean canNext = false;

                                // Buff 12 at value 2 grants one extra action: the value drops and,
                                // if the target still lives, the same pet acts again.
                                if(actorPet.findBuf(12) && actorPet.value[12] == 2){
                                    actorPet.value[12] --;

                                    if(!((GamePet) actorPet.target).canBattle()){
                                        canNext = true;
                                    }
                                    else{
                                        // setState(15) advanced petNext, so stepping back makes
                                        // the same attacker act again in state 2.
                                        petNext--;

                                        setState((byte) 2);
                                    }
                                }
                                else{
                                    int random = CWATools.getRandom(100);

                                    // Skills 63 and 69 give another action when a roll of 0 to 99
                                    // is at most skill column 8 and the target still lives.
                                    if((actorPet.curSkillId != 63 && actorPet.curSkillId != 69) || random > CWADataManager.DataBase[1][actorPet.curSkillId][8]){
                                        canNext = true;
                                    }
                                    else if(!((GamePet) actorPet.target).canBattle()){
                                        canNext = true;
                                    }
                                    else{
                                        petNext--;

                                        setState((byte) 2);
                                    }
                                }

                                if(canNext){
                                    petNext = 0;

                                    while(((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0 || (((GamePet)vPet.elementAt(petNext)).getActorEnemy() == 0 && !((GamePet)vPet.elementAt(petNext)).canBattle())){petNext++;}

                                    if(bufDebuf((GamePet)vPet.elementAt(petNext))){
                                        setState((byte) 13);
                                    }
                                    else{
                                        canShow = false;

                                        setState((byte) 20);
                                    }
                                }
                            }
                            else{
                                petNext = 0;

                                while(((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0 || (((GamePet)vPet.elementAt(petNext)).getActorEnemy() == 0 && !((GamePet)vPet.elementAt(petNext)).canBattle())){petNext++;}

                                if(bufDebuf((GamePet)vPet.elementAt(petNext))){
                                    setState((byte) 13);
                                }
                                else{
                                    canShow = false;

                                    setState((byte) 20);
                                }
                            }
                        }
                        else if(prestate != 13 && prestate != 12){
                            boolean canNext = false;

                            if(actorPet.findBuf(12) && actorPet.value[12] == 2){
                                actorPet.value[12] --;

                                if(!((GamePet) actorPet.target).canBattle()){
                                    canNext = true;

                                    actorPet.value[12] --;
                                }
                                else{
                                    petNext--;

                                    setState((byte) 2);
                                }
                            }
                            else{
                                int random = CWATools.getRandom(100);

                                if((actorPet.curSkillId != 63 && actorPet.curSkillId != 69) || random > CWADataManager.DataBase[1][actorPet.curSkillId][8]){
                                    canNext = true;
                                }
                                else if(!((GamePet) actorPet.target).canBattle()){
                                    canNext = true;
                                }
                                else{
                                    petNext--;

                                    setState((byte) 2);
                                }
                            }

                            if(canNext){
                                setState((byte) 1);
                            }
                        }
                        else{
                            setState((byte) 1);
                        }
                    }

                    // canShow stays true when the turn did not go straight to state 20, so the
                    // banner and the new pet's panel are refreshed.
                    if(canShow){
                        initBaneUi();

                        if(gamePet[changePos].getActorEnemy() == 0){
                            _gui.setMyBattleUI(gamePet[changePos],false,6);

                            _gui.setMyBufDebufIcon(gamePet[changePos],0);
                        }
                        else{
                            _gui.setEnemyBattleUI(gamePet[changePos],false);

                            _gui.setBufDebufIcon(gamePet[changePos],0);
                        }
                    }
                }
                break;
            case 16:
                _gui.updateBattlePetItem();
                break;
            case 17:
                // Capture sequence on layer 0; higher layers are the result tips that follow.
                if(_gui._ui_layer == 0 ){
                    // Each stage waits for the ball's animation to reach its end frame before
                    // moving on.
                    if(ballState == 0 && ballActor.isEndFrame()){
                        setBallState((byte) 1);
                    }
                    else if(ballState == 1 && ballActor.isEndFrame()){
                        // Stage 1 also waits for the screen effect that pulls the target into the
                        // ball.
                        if(!effect.update()){
                            setBallState((byte) 2);
                        }
                    }
                    else if(ballState == 2 && ballActor.isEndFrame()){
                        if(seizeFlag){
                            setBallState((byte) 3);
                        }
                        else {
                            setBallState((byte) 4);
                        }
                    }
                    else if(ballState == 3 && ballActor.isEndFrame()){
                        // canAddPet selects where the catch goes: 0 party, 1 bank, anything else
                        // means no room and nothing is added.
                        byte temp = gamePlayer.canAddPet();//物品添加策略
                        if(temp == 0){
                            _gui._ui_layer = 1;

                            _gui.boxItemTips("\u6210\u529f\u6355\u83b7#2" + CWACommon.STR(CWADataManager.DataBase[0][((GamePet)actorPet.target).getPetId()][0]));

                            gamePlayer.addPokPet(((GamePet)actorPet.target).getBaseData());
                        }
                        else if(temp == 1){
                            _gui._ui_layer = 2;

                            _gui.boxItemTips("\u6210\u529f\u6355\u83b7#2" + CWACommon.STR(CWADataManager.DataBase[0][((GamePet)actorPet.target).getPetId()][0]));

                            gamePlayer.addBankPet(((GamePet)actorPet.target).getBaseData());
                        }
                        else {
                            _gui._ui_layer = 1;

                            _gui.boxItemTips("\u6ca1\u6709\u7a7a\u95f4\uff0c\u6b64\u5ba0\u5df2\u653e\u751f");
                        }
                    }
                    else if(ballState == 4 && ballActor.isEndFrame()){
                        // Failure stage: once the release effect ends, the pet is shown again and
                        // the turn passes on.
                        if(!effect.update()){
                            effect = null;

                            gamePet[0].setVisible(true);

                            ballActor.stop();

                            actorPet.cActor = true;

                            if(seizeFlag){
                                _gui.boxItemTips("\u80cc\u5305\u548c\u94f6\u884c\u5df2\u6ee1");

                                _gui._ui_layer = 3;
                            }
                            else {
                                // The player pet's turn is spent, so the next pet in vPet acts.
                                petNext++;

                                setState((byte) 1);
                            }
                        }
                    }
                    ballActor.updateAction();
                }
                else{
                    // Tip layers after a catch: 3 resumes the battle, 2 shows a second tip as
                    // layer 4, and 1 or 4 close the battle with eventBattleResult -1.
                    if(_gui.isCloseItemTips()){
                        if(_gui._ui_layer == 3){
                            _gui._ui_layer = 0;

                            actorPet.cActor = true;

                            petNext++;

                            setState((byte) 1);
                        }
                        else if(_gui._ui_layer == 2){
                            _gui.boxItemTips("\u5ba0\u7269\u80cc\u5305\u5df2\u6ee1,\u5df2\u653e\u5165\u94f6\u884c");

                            _gui._ui_layer = 4;
                        }
                        else if(_gui._ui_layer == 4 ||_gui._ui_layer == 1){

                            _gui._ui_layer = 0;

                            // eventBattleResult -1 is the value used when the battle ends in a
                            // catch rather than a win or loss.
                            GameWorld.getInstance()._event.eventBattleResult = -1;

                            updateTeach();

                            GameManager.getInstance().setState((byte) 10);
                        }
                    }

                    _gui.updateOpenBox();
                }
                break;
            case 19:
                // Key mask 786432 moves state 19 on to state 18.
                if(isKeyDown(786432)){
                    setState((byte) 18);
                }
                break;
            case 20:
                selectActor[gamePet.length].updateAction();
                if(isKeyDown(2048)) GameManager.getInstance().setState((byte)19); // '#': test console

                _gui.updateBattleSelect(actorPet);
                break;
            case 21:
                _gui.updatePetBall();
                break;
            case 22://技能升级
                _gui.updateLevelUp();
                break;
            case 23://技能选择
                _gui.updateLearnSkill();
                break;
            case 24://战斗失败复活
                _gui.updateBattleRevive();
                break;
            case 101:
            case 102:
            case 104:
                _gui.updateSms();
                break;
        }

        // Every slot animates every frame, whatever the state, after the state step above.
        for (int i = 0; i < gamePet.length; i++) {
            gamePet[i].update();
        }

        _ui.update();
    }


    /**
     * Draws background, then state-specific markers, pets, effects and numbers, then the UI
     * manager on top.
     */
    public void render(Graphics g) {
        if(!onListen)  return;

        if(battleBackGround != null){
            g.drawImage(battleBackGround,0, 0, Graphics.LEFT|Graphics.TOP);
        }
        else{
            g.setColor(0);

            g.fillRect(0, 0, getWidth(), getHeight());
        }

        switch (gamestate){
            case 0:
                petBackRender(g,false,0,0);

                petRender(g);
                break;
            case 1:
            case 10:
                petBackRender(g,false,0,0);

                petRender(g);
                break;
            case 2:
                petBackRender(g,false,0,0);

                petRender(g);
                break;
            case 3:
                g.setColor(0xffffff);
                break;
            case 4:
                g.setColor(0xffffff);
                break;
            case 5:
                g.setColor(0xffffff);

                // The pet check screen shows the name of the party pet at petIndex.
                g.drawString(CWACommon.STR(CWADataManager.DataBase[0][getPokPet(pokPet[petIndex]).getPetId()][0]), getWidth()>>1, 200, Graphics.TOP|Graphics.HCENTER);
                break;
            case 6:
                // In double mode the target markers are drawn while choosing a target.
                if(playMode == BATTLE_DOUBLE){
                    petBackRender(g,true,0,0);
                }
                else petBackRender(g,false,0,0);

                petRender(g);
                break;
            case 7:
                petBackRender(g,false,0,0);

                // The screen effect goes under the pets and the floating numbers go over them.
                if(effect != null) effect.render(g,0,0);

                petRender(g);

                floatRender(g);
                break;
            case 8:
                // Victory screen: the marker and the pet whose experience is being shown.
                selectActor[0].drawSprite(g,0,0);

                if(_gui.expIndex < battleExp.size()) ((GamePet)battleExp.elementAt(_gui.expIndex)).render(g);
                break;
            case 12:
            case 13:
                petBackRender(g,false,0,0);

                if(effect != null) effect.render(g,0,0);

                petRender(g);

                floatRender(g);
                break;
            case 15:
                petBackRender(g,false,0,0);

                petRender(g);
                break;
            case 17:
                petBackRender(g,false,0,0);

                petRender(g);

                // During capture the effect is drawn under the ball only while it is in action 8.
                if(effect != null && effect.isAction((byte) 8)){
                    effect.render(g,0,0);

                    ballActor.drawSprite(g,0,0);
                }
                else ballActor.drawSprite(g,0,0);
                break;
            case 20:
                petBackRender(g,true,0,0);

                petRender(g);
                break;
        }

        _ui.draw(g);


        pointDir();
    }

    /**
     * 初始化游戏战斗
     */
    public boolean init()
    {
        // Builds a battle; playMode, battleType and the enemy list must already be set, since all
        // are read here.
        enemyIndex = new byte[2];

        gamePlayer = GamePlayer.getInstance();

        // pokPet starts as the identity order 0, 1, 2 and so on; changePet later swaps the
        // fighting pets to the front.
        pokPet = new byte[gamePlayer.pokPetSize];

        int livePet = 0;

        for (int i = 0; i < gamePlayer.pokPetSize; i++) {
            pokPet[i] = (byte) i;

            if(getPokPet(i) != null && getPokPet(i).canBattle())  livePet++;

            // Experience snapshot so the victory screen can show the gain.
            getPokPet(i).setPreExp(getPokPet(i).getExp());
        }

        // A double battle with one living party pet uses three slots: two enemies and one player
        // pet.
        if(livePet == 1 && playMode == BATTLE_DOUBLE){
            gamePet = new GamePet[3];
        }
        else{
            gamePet = new GamePet[PET_MAX[playMode]];
        }

        loadBattleData();

        if(playMode == BATTLE_SINGLE){
            if(battleType == 1)  carMode = 2;
            else  carMode = 0;
        }
        else {
            carMode = 1;
        }

        // Two extra markers after the slot markers: the acting pet and the chosen target, the
        // latter running only in single mode.
        selectActor = new CWASprActor[gamePet.length + 2];

        for (int i = 0; i < selectActor.length; i++) {
            selectActor[i] = new CWASprActor();

            selectActor[i].initSprite(294, false);

            if(i == gamePet.length + 1){
                selectActor[i].setAction((byte) 2, (byte) -1, false);

                if(playMode == BATTLE_SINGLE) selectActor[i].start();
            }
            else if(i == gamePet.length){
                selectActor[i].setAction((byte) 1, (byte) -1, false);

                selectActor[i].start();

                selectActor[i].setVisible(false);
            }
            else{
                selectActor[i].setAction((byte) 0, (byte) -1, false);

                // Slot markers start at the first frame of their entry path.
                selectActor[i].setPosition(intoCartoon[carMode][i][2],intoCartoon[carMode][i][3]);

                selectActor[i].start();
            }
        }

        cCount = new byte[gamePet.length];

        pCount = new byte[gamePet.length];

        initRank(gamePet.length);

        int petNum = 0;

        for (int i = 0; i < gamePet.length; i++) {
            // Single mode: slot 0 is the enemy and slot 1 the first living party pet, swapped to
            // pokPet position 0.
            if(playMode == BATTLE_SINGLE){
                if(i>0){
                    while(!getPokPet(pokPet[petNum]).canBattle()){
                        petNum++;
                    }

                    initActorPet(i,petNum);

                    battlePet.addElement(getPokPet(pokPet[petNum]));

                    changePet(0,petNum);
                }
                else{
                    switch (battleType) {
                        case 0:
                        case 1:
                            initEnemyPet(i);
                            break;
                        case 2:
                            initEnemyPet(i);
                            break;
                    }
                }
            }
            else {
                // Double mode: slots 0 and 1 are enemies, slots 2 and 3 the first two living party
                // pets, swapped to pokPet positions 0 and 1.
                if (i>1) {
                    while(!getPokPet(pokPet[petNum]).canBattle()){
                        petNum++;
                    }

                    initActorPet(i,petNum);

                    battlePet.addElement(getPokPet(pokPet[petNum]));

                    changePet(i-2,petNum);

                    petNum++;
                }
                else{
                    switch (battleType) {
                        case 0:
                        case 1:
                            initEnemyPet(i);
                            break;
                        case 2:
                            initEnemyPet(i);
                            break;
                    }
                }
            }
        }

        // Sort must follow filling every slot, since it reads each slot's speed.
        petAgileSort();

        numImg = new Image[3];

        for (int i = 0; i < numImg.length; i++) {
            numImg[i] = CWATools.createImage("/data/tex/", "blood_" + i);
        }

        // HP at battle start, used by setState(8) to heal part of what was lost.
        for (int i = 0; i < gamePlayer.pokPetSize; i++) {
            gamePlayer.pokPet[i].battleHp = gamePlayer.pokPet[i].getCurProp((byte) 1);
        }

        // State 0 runs the entry animations; setState also points petNext at the first player pet
        // in vPet.
        setState((byte) 0);

        return true;
    }



    /**
     * Rebuilds the player's side and every marker while keeping the enemy pets in their current
     * slots; tempPet relies on enemies sitting in the lowest slots.
     */
    public void initActorPet(){
        int livePet = 0;

        for (int i = 0; i < gamePlayer.pokPetSize; i++) {
            if(getPokPet(i) != null && getPokPet(i).canBattle())  livePet++;

            getPokPet(i).setPreExp(getPokPet(i).getExp());
        }

        GamePet[] tempPet;

        if(playMode == BATTLE_SINGLE) tempPet = new GamePet[1];
        else tempPet = new GamePet[2];

        for (byte i = 0; i < gamePet.length; i++) {
            if(gamePet[i].getActorEnemy() == 1) tempPet[i] = gamePet[i];
        }

        // Slot count is recomputed from the living party, as in init.
        if(livePet == 1 && playMode == BATTLE_DOUBLE){
            gamePet = new GamePet[3];
        }
        else{
            gamePet = new GamePet[PET_MAX[playMode]];
        }

        selectActor = new CWASprActor[gamePet.length + 2];

        for (int i = 0; i < selectActor.length; i++) {
            selectActor[i] = new CWASprActor();

            selectActor[i].initSprite(294, false);

            if(i == gamePet.length + 1){
                selectActor[i].setAction((byte) 2, (byte) -1, false);

                if(playMode == BATTLE_SINGLE) selectActor[i].start();
            }
            else if(i == gamePet.length){
                selectActor[i].setAction((byte) 1, (byte) -1, false);

                selectActor[i].start();

                selectActor[i].setVisible(false);
            }
            else {
                selectActor[i].setAction((byte) 0, (byte) -1, false);

                selectActor[i].setPosition(intoCartoon[carMode][i][2],intoCartoon[carMode][i][3]);

                selectActor[i].start();
            }
        }

        cCount = new byte[gamePet.length];

        pCount = new byte[gamePet.length];

        // Entry animation restarts from the first slot.
        petCount = 0;

        initRank(gamePet.length);

        int petNum = 0;

        for (int i = 0; i < gamePet.length; i++) {
            if(playMode == BATTLE_SINGLE){
                if(i>0){
                    while(!getPokPet(pokPet[petNum]).canBattle()){
                        petNum++;
                    }

                    initActorPet(i,petNum);

                    battlePet.addElement(getPokPet(pokPet[petNum]));

                    changePet(0,petNum);
                }
                else{
                    gamePet[i] = tempPet[i];
                }
            }
            else {
                if (i>1) {
                    while(!getPokPet(pokPet[petNum]).canBattle()){
                        petNum++;
                    }

                    initActorPet(i,petNum);

                    battlePet.addElement(getPokPet(pokPet[petNum]));

                    changePet(i-2,petNum);

                    petNum++;
                }
                else{
                    gamePet[i] = tempPet[i];
                }
            }
        }

        petAgileSort();
    }

    /**
     * In double mode, shows the banner for the first living player pet in turn order against enemy
     * slot 0, or slot 1 when slot 0 cannot fight.
     */
    public void initBaneUi(){
        if(playMode == BATTLE_DOUBLE){
            int turn = 0;

            while(((GamePet)vPet.elementAt(turn)).getActorEnemy() != 0 || (((GamePet)vPet.elementAt(turn)).getActorEnemy() == 0 && !((GamePet)vPet.elementAt(turn)).canBattle())){turn++;}

            if(gamePet[0].canBattle()) {
                _gui.setBattleBane(gamePet[petPos[turn]], gamePet[0]);
            }
            else{
                _gui.setBattleBane(gamePet[petPos[turn]], gamePet[1]);
            }
        }
    }

    /**
     * Sets the player's slot 1 (the lead party pet itself) to GameConsole.petIndex at the level of
     * the enemy in slot 0, with the five skills of its class (class * 10 + 0..4).
     */
    public void initData(){

        // The new pet copies the enemy's level, read before slot 1 is reinitialised.
        int level = gamePet[0].getLevel();

        gamePet[1].init(GameConsole.getInstance().petIndex,level,(short)-1,(byte) 2,(short)-1,(byte)-1);

        gamePet[1].init();

        int dep = CWADataManager.DataBase[0][GameConsole.getInstance().petIndex][1];

        // Skill array layout: [0] count 5, [1..5] skill ids class*10+0..4, [6..10] column 5 of
        // each skill; with class 3 the ids are 30 to 34.
        int[] skill = new int[11];

        skill[0] = 5;

        for(int i = 0;i <5;i++){
            skill[i + 1] = dep * 10 + i;

            skill[i + 1 + 5] = CWADataManager.DataBase[1][dep * 10 + i][5];
        }

        gamePet[1].setSkill(skill);

        gamePet[1].start();

        // Prints the resulting skill list to standard output.
        for(int i = 0;i< gamePet[1].curSkill.length;i++){
            System.out.print(" " + gamePet[1].curSkill[i]);
        }
    }


    /**
     * Binds the battle UI; the player's panel starts on slot 1 in single mode and slot 2 in double
     * mode, facing enemy slot 0.
     */
    public void initUI() {
        _gui = GameUI.getInstance();

        _gui.setGame(this);

        _ui = CWAUIManager.getInstance();

        if(playMode == BATTLE_SINGLE){
            _gui.initBattle(gamePet[1],gamePet[0]);
        }
        else{
            _gui.initBattle(gamePet[2],gamePet[0]);
        }
    }

    /**
     *  初始化控制角色宠物
     */
    public void initActorPet(int i,int pokIndex){
        // Puts party pet pokPet[pokIndex] into slot i, marks it in battle on the player side (0),
        // facing direction 0, at the first frame of its entry path.
        gamePet[i] = getPokPet(pokPet[pokIndex]);

        gamePet[i].setBattle(true);

        gamePet[i].setActorEnemy(0);

        gamePet[i].setActorDir((byte) 0);

        gamePet[i].setPosition(intoCartoon[carMode][i][0],intoCartoon[carMode][i][1]);

        gamePet[i].start();
    }

    /**
     * Spawns the next enemy from enemy[enemyIndex[ENEMY_BORN]] into slot i and counts the spawn; it also
     * marks the pet as seen.
     */
    public void initEnemyPet(int i){
        // Row enemy[enemyIndex[ENEMY_BORN]] supplies pet index, level and a third value for the
        // new pet.
        gamePet[i] = new GamePet();

        gamePet[i].init(enemy[enemyIndex[ENEMY_BORN]][0],enemy[enemyIndex[ENEMY_BORN]][1],(short)-1,(byte) 2,(short)enemy[enemyIndex[ENEMY_BORN]][2],(byte)-1);

        gamePet[i].setActorEnemy(1);

        gamePet[i].setActorDir((byte) 1);

        gamePet[i].setPosition(intoCartoon[carMode][i][0],intoCartoon[carMode][i][1]);

        int petDep = CWADataManager.DataBase[0][enemy[enemyIndex[ENEMY_BORN]][0]][1];//获得宠物类别

        // The first skill of a class has id class*10, as in initData.
        gamePet[i].learnSkill((byte)(petDep * 10));//获得首技能id

        gamePet[i].getRandSkill();

        gamePet[i].start();

        gamePlayer.setPokPetMapValue((byte)gamePet[i].getPetData((byte) 1),gamePet[i].getPetId(),(byte) 1);//添加宠物到战斗图鉴

        enemyIndex[ENEMY_BORN] ++;
    }

    /**
     * Prepares step curEffectIndex of the current skill: a screen effect goes in effect, otherwise
     * the actor's or the target's sprite effect is set up from columns 2 and 3.
     */
    public void initEffect(){//初始化效果
        curEffectIndex = effectIndex;

        effectList = effects[actorPet.curSkillId];

        if(effectList[curEffectIndex * EFFECT_MAX + 1] == 1){
            effect = new CWAEffect2D();

            short x, y, petId, spId, spState, faceDir;

            // Column 0 chooses whose position, sprite and facing drive the effect: 0 target, 1
            // actor.
            if(effectList[curEffectIndex * EFFECT_MAX] == 0){
                x = (short) ((GamePet)actorPet.target).getActorX();

                y = (short) ((GamePet)actorPet.target).getActorY();

                petId = (short) ((GamePet)actorPet.target).getPetId();

                spId = CWADataManager.DataBase[0][petId][17];

                spState = (short) ((GamePet)actorPet.target).getState();

                faceDir = ((GamePet)actorPet.target).faceDir;
            }
            else{
                x = (short) actorPet.getActorX();

                y = (short) actorPet.getActorY();

                petId = (short) actorPet.getPetId();

                spId = CWADataManager.DataBase[0][petId][17];

                spState = (short) actorPet.getState();

                faceDir = actorPet.faceDir;
            }

            // The spEffect row is rebuilt as [first value, x, y, sprite, state, facing, rest]; a
            // 4-short row becomes 9 shorts, 6 header values plus 3 copied.
            short[] tempData = spEffect[effectList[curEffectIndex * EFFECT_MAX + 2]];

            short[] data = new short[tempData.length + 5];

            System.arraycopy(tempData,1,data,6,tempData.length-1);

            short[] data1 = new short[]{tempData[0],x,y,spId,spState,faceDir};

            System.arraycopy(data1,0,data,0,data1.length);

            effect.init(data);

            effect.setScreen(true);
        }
        else{
            if(effectList[curEffectIndex * EFFECT_MAX] == 0){
                ((GamePet)actorPet.target).initEffect(effectList[curEffectIndex * EFFECT_MAX + 2],effectList[curEffectIndex * EFFECT_MAX + 3]);
            }
            else{
                actorPet.initEffect(effectList[curEffectIndex * EFFECT_MAX + 2],effectList[curEffectIndex * EFFECT_MAX + 3]);
            }
        }

        // Moving past the step; the chain ends once this passes the last step.
        effectIndex ++;
    }

    /**
     * 跳过部分BUFf效果
     */
    public boolean skipBufEffect(GamePet pet){
        // Applies and skips every buff entry whose type is not listed in bufDebufSkip; returns
        // false at the first entry that needs an animation, or true when the list is used up.
        boolean bufr = false;

        if(!bufOver(pet)){
            // Listed types stop the skip so updateBufeffect plays them.
            for(int i = 0;i< bufDebufSkip[bufDebufType[bufIndex * 2]].length;i++){
                if(bufDebufSkip[bufDebufType[bufIndex * 2]][i] == bufDebufType[bufIndex * 2 + 1]){
                    return bufr;
                }
            }

            // Unlisted types apply their value and update immediately, then the pet's panel and
            // icons refresh.
            if(bufDebufType[bufIndex * 2] == 0){
                pet.bufVal(bufDebufType[bufIndex * 2 + 1]);

                pet.bufUpdate(bufDebufType[bufIndex * 2 + 1],bufDebufListIndex[bufIndex]);
            }
            else if(bufDebufType[bufIndex * 2] == 1){
                pet.debufVal(bufDebufType[bufIndex * 2 + 1]);

                pet.debufUpdate(bufDebufType[bufIndex * 2 + 1],bufDebufListIndex[bufIndex]);
            }

            if(pet.getActorEnemy() == 0){
                _gui.setMyBattleUI(pet,false,1);

                _gui.setMyBufDebufIcon(pet,0);
            }
            else{
                _gui.setEnemyBattleUI(pet,isCal);

                _gui.setBufDebufIcon(pet,0);
            }

            bufIndex++;

            // Recursion goes one level per skipped entry, at most six since a pet holds up to
            // three buffs and three debuffs.
            return skipBufEffect(pet);
        }
        else{
            // bufOver already reset the list and handed the turn on.
            bufr = true;
        }

        return bufr;
    }

    /**
     * Prepares the next step of the current buff entry on the pet at petNext: a screen effect when
     * column 0 is 1, otherwise the pet's own sprite effect.
     */
    public void initBufEffect(int where){//初始化bufDebuf效果
        GamePet pet = (GamePet)vPet.elementAt(petNext);

        curBufListIndex = bufListIndex;

        bufList = bufDebufEffect[bufIndex];

        if(bufList[curBufListIndex * BUF_EFFECT_MAX] == 1){
            effect = new CWAEffect2D();

            short x, y, petId, spId, spState, faceDir;

            x = (short) pet.getActorX();

            y = (short) pet.getActorY();

            petId = (short) pet.getPetId();

            spId = CWADataManager.DataBase[0][petId][17];

            spState = (short) pet.getState();

            faceDir = pet.faceDir;

            // Same splice as initEffect: spEffect row values after the first go behind the
            // six-value header.
            short[] tempData = spEffect[bufList[curBufListIndex * BUF_EFFECT_MAX + 1]];

            short[] data = new short[tempData.length + 5];

            System.arraycopy(tempData,1,data,6,tempData.length-1);

            short[] data1 = new short[]{tempData[0],x,y,spId,spState,faceDir};

            System.arraycopy(data1,0,data,0,data1.length);

            effect.init(data);

            effect.setScreen(true);
        }
        else{
            pet.initEffect(bufList[curBufListIndex * BUF_EFFECT_MAX + 1], bufList[curBufListIndex * BUF_EFFECT_MAX + 2]);
        }

        bufListIndex ++;
    }

    /**
     * Ends an enemy's buff phase: a dead enemy gives experience and counts as killed; all killed
     * wins, a dead one with enemies left is replaced, and a living one acts when over is set.
     */
    public void enemyBuf(GamePet pet,boolean over){
        if(!pet.canBattle()){
            pet.removeAllDebuf();

            pet.removeAllBuf();

            _gui.setBufDebufIcon(pet, 12);

            calExp(pet);

            enemyIndex[ENEMY_DEAD] ++;
        }

        // Winning is checked before any replacement, so the last kill goes to state 8.
        if(enemyIndex[ENEMY_DEAD] >= enemy.length){
            addExp();

            setState((byte) 8);
        }
        else{
            if(!pet.canBattle()){
                for(int j = 0;j<gamePet.length;j++){
                    // Buff 11 names a slot in bufArr[11][1]; any pet linked to the dead one loses
                    // the buff.
                    if(gamePet[j].findBuf(11) && gamePet[gamePet[j].bufArr[11][1]].equals(pet)) gamePet[j].removeBuf(11);
                }

                if(enemyIndex[ENEMY_BORN] < enemy.length){
                    // The replacement enters at the slot acting at this turn, which is the dead
                    // enemy's slot.
                    initEnemyPet(petPos[petNext]);

                    changePos = petPos[petNext];

                    setState((byte) 15);
                }
                else {
                    // No enemy left to spawn: the dead enemy's turn is skipped.
                    petNext++;

                    roundOver();
                }
            }
            else if(over){
                setState((byte) 2);
            }
        }
    }

    /**
     * Ends a player pet's buff phase: no living party pet loses the battle (state 9), a fainted
     * one is removed and replaced if a benched pet can fight, and a living one acts.
     */
    public void actorBuf(GamePet pet,boolean over){
        int i = 0;

        // i stops at the first party position whose pet can still fight.
        while(i < pokPet.length  && !getPokPet(pokPet[i]).canBattle()){i++;}

        if(i >= pokPet.length){
            setState((byte) 9);
        }
        else{
            if(!pet.canBattle()){
                for(int j = 0;j<gamePet.length;j++){
                    if(gamePet[j].findBuf(11) && gamePet[gamePet[j].bufArr[11][1]].equals(pet)) gamePet[j].removeBuf(11);
                }

                pet.removeAllDebuf();

                pet.removeAllBuf();

                _gui.setMyBufDebufIcon(pet, 12);

                battlePet.removeElement(pet);

                battleExp.removeElement(pet);

                pet.addExp = 0;

                pet.setBattle(false);

                pet.battleProp = 0;

                // A benched pet that can fight leads to the replacement picker in state 5.
                if(isHavePet()){
                    changePos = petPos[petNext];

                    setState((byte) 5);
                }
                else {
                    petNext++;

                    roundOver();
                }
            }
            else if(over){
                // A controlled pet (debuff 9) goes straight to state 2; otherwise the player
                // chooses in state 20.
                if(pet.findDebuf(9)){
                    setState((byte) 2);
                }
                else setState((byte) 20);
            }
        }
    }

    /**
     * Returns whether every entry was handled; if so it resets the list and effect and hands over
     * to enemyBuf or actorBuf according to gamestate.
     */
    public boolean bufOver(GamePet pet){
        boolean over = true;

        if(bufIndex >= bufDebufEffect.length){
            bufIndex = 0;

            bufListIndex = 0;

            curBufListIndex = 0;

            bufDebufEffect = null;

            bufDebufType = null;

            bufDebufListIndex = null;

            effect = null;

            if(gamestate == 12){
                enemyBuf(pet,true);
            }
            else if(gamestate == 13){
                actorBuf(pet,true);
            }
        }
        else over = false;

        return over;
    }

    /**
     * Moves to the next buff entry after one finished: skips silent entries, starts the first step
     * of an animated one, and clears the list when the pet died and will be replaced.
     */
    public void bufChange(GamePet pet){//执行下一个Buf效果
        bufIndex++;

        if(bufOver(pet)) return;

        if(skipBufEffect(pet)) return;

        bufListIndex = 0;

        curBufListIndex = 0;

        initBufEffect(0);

        // over is false here, so enemyBuf and actorBuf only act when the pet died.
        if(gamestate == 12){
            if(isChangePet(pet) == 2){
                bufIndex = 0;

                bufDebufEffect = null;

                bufDebufType = null;

                bufDebufListIndex = null;
            }
            enemyBuf(pet,false);
        }
        else if(gamestate == 13){
            if(isChangePet(pet) == 1){
                bufIndex = 0;

                bufDebufEffect = null;

                bufDebufType = null;

                bufDebufListIndex = null;
            }
            actorBuf(pet,false);
        }
    }
    /*invoke in updateBufeffect()*/
    public boolean bufResult(GamePet pet){
        // Polled every frame after a buff's effect: the first call applies the value and queues
        // numbers, and it returns true once the floating numbers and health bar finish.
        boolean bufr = false;

        int preHp = pet.getPreHp();

        int addHp = 0;

        if(!isCal){
            if(bufDebufType[bufIndex * 2] == 0){
                addHp = pet.bufVal(bufDebufType[bufIndex * 2 + 1]);

                pet.bufUpdate(bufDebufType[bufIndex * 2 + 1],bufDebufListIndex[bufIndex]);
            }
            else if(bufDebufType[bufIndex * 2] == 1){
                pet.debufVal(bufDebufType[bufIndex * 2 + 1]);

                pet.debufUpdate(bufDebufType[bufIndex * 2 + 1],bufDebufListIndex[bufIndex]);
            }

            // Damage from the buff shows as the negative difference, so preHp 120 and HP 100 give
            // -20.
            if(pet.getCurProp((byte)1) < preHp){
                setNumIndex(""+(pet.getCurProp((byte)1) - preHp), (byte) 0, NORMAL_BLOOD, pet.getActorEnemy(), pet.getActorX(), pet.getActorY(), 9, 12);
            }

            if(addHp > 0){
                setNumIndex("+" + addHp, (byte) 0, ADD_BLOOD, pet.getActorEnemy(), pet.getActorX(), pet.getActorY(), 9, 12);
            }

            isCal = true;

            _gui.bufIndex = 0;

            if(pet.getActorEnemy() == 0){
                _gui.setMyBufDebufIcon(pet,4);
            }
            else{
                _gui.setBufDebufIcon(pet,4);
            }
        }

        // Advances the floating numbers; true once the queue is empty.
        boolean fn = floatNum();

        if(pet.getActorEnemy() == 0){
            // The bar animates up when HP rose from preHp, otherwise down.
            if(preHp < pet.getCurProp((byte)1)){
                if(_gui.setMyBattleUI(pet,true,2) && fn){
                    isCal = false;

                    bufr = true;

                    bufChange(pet);
                }
            }
            else {
                if(_gui.setMyBattleUI(pet,false,3)&& fn){
                    isCal = false;

                    bufr = true;

                    bufChange(pet);
                }
            }
        }
        else{
            if(preHp < pet.getCurProp((byte)1)){
                if(_gui.setEnemyBattleUI(pet,true) && fn){
                    isCal = false;

                    bufr = true;

                    bufChange(pet);
                }
            }
            else {
                if(_gui.setEnemyBattleUI(pet,false) && fn){
                    isCal = false;

                    bufr = true;

                    bufChange(pet);
                }
            }
        }

        return bufr;
    }

    /**
     * Per-frame step of buff states 12 and 13 for the pet at petNext: runs its sprite or screen
     * effect chain, then polls bufResult until it reports done.
     */
    public void updateBufeffect(){
        GamePet pet = (GamePet)vPet.elementAt(petNext);

        if(pet.effect != null){
            if(pet.effect.isAction()){
                if(pet.effect.isEndFrame()){
                    pet.effect.stop();

                    pet.effect = null;

                    // Column count past the last step means the entry's animation is over.
                    if(bufListIndex > bufList.length/BUF_EFFECT_MAX - 1){

                        if(effect == null){
                            battleResult = true;
                        }
                    }
                    else{
                        initBufEffect(1);

                        if (pet.effect != null){
                            pet.effect.start();
                        }
                    }
                }
                else{
                    // Column 3 frame starts the next step while the current one is still showing.
                    if(bufList[curBufListIndex * BUF_EFFECT_MAX + 3] != -1 && pet.effect.isCheckFrame(bufList[curBufListIndex * BUF_EFFECT_MAX + 3])){
                        if(bufListIndex < bufList.length/BUF_EFFECT_MAX){
                            initBufEffect(3);
                        }
                    }
                }
            }
            else{
                pet.effect.start();
            }
        }

        // A new screen effect starts and hides the pet until it ends.
        if(effect != null && !effect.isAction()){
            effect.start();

            pet.setVisible(false);
        }

        if(effect != null && effect.isAction()){
            if(!effect.update()){
                effect = null;

                pet.setVisible(true);

                if(bufListIndex > bufList.length/BUF_EFFECT_MAX - 1){
                    battleResult = true;
                }
                else initBufEffect(2);
            }
        }

        // battleResult doubles here as the flag that the buff animation finished.
        if(battleResult){
            if(bufResult(pet)){
                battleResult = false;
            }
        }
    }
    /******************************回合处理*************************************************/

    /**
     * 初始化出战宠物列
     */
    public void initRank(int len){
        // Resets turn positions to slot order; petPos is only filled by petAgileSort.
        rank = new byte[len];

        petPos = new byte[len];

        for (int i = 0; i < rank.length; i++) {
            rank[i] = (byte) i;
        }
    }


    /**
     * 设置精灵球状态
     * @param ballState
     */
    public void setBallState(byte ballState)
    {
        // Moves the capture animation to the given stage; stages 1 and 4 also build a screen
        // effect around the target.
        switch(ballState)
        {
            case 0: // 站立
                ballActor.setAction (ballState, (byte) 0, true);
                break;
            case 1: // 出场
                // Stage 1 hides the enemy in slot 0 while the pull-in effect plays.
                gamePet[0].setVisible(false);

                short spId = CWADataManager.DataBase[0][((GamePet)actorPet.target).getPetId()][17];

                short[] data = new short[]{8,(short) ((GamePet)actorPet.target).getActorX(),(short) ((GamePet)actorPet.target).getActorY(),spId,0,(short) ((GamePet)actorPet.target).faceDir,0,9,1,3,0,10,0,0,7,0,-10,4,0,-20};

                effect = new CWAEffect2D();

                effect.init(data);

                effect.setScreen(true);

                effect.start();

                ballActor.setAction (ballState, (byte) -2, true);
                break;
            case 2: // 摇晃
                ballActor.setAction (ballState, (byte) 0, true);
                break;
            case 3: // 捕获成功
                ballActor.setAction (ballState, (byte) -2, true);
                break;
            case 4: //捕获失败
                short spId1 = CWADataManager.DataBase[0][((GamePet)actorPet.target).getPetId()][17];

                short[] data1 = new short[]{8,(short) ((GamePet)actorPet.target).getActorX(),(short) ((GamePet)actorPet.target).getActorY(),spId1,0,(short) ((GamePet)actorPet.target).faceDir,0,8,1,4,1,4,0,-20,6,0,-12,8,0,-4,10,0,0};

                effect = new CWAEffect2D();

                effect.init(data1);

                effect.setScreen(true);

                effect.start();

                // The failure stage reuses ball action 1.
                ballActor.setAction ((byte) 1, (byte) -2, true);
                break;
        }
        this.ballState = ballState;
    }

    /**
     * 设置玩家控制目标背景宠物
     * @param index
     * @param flag
     */
    public void setSelectBackPos(int index,boolean flag){
        // Shows or hides the target marker over the given slot, at pos[playMode] entries index*4+2
        // and index*4+3.
        selectActor[gamePet.length + 1].setVisible(flag);

        selectActor[gamePet.length + 1].setPosition(pos[playMode][index * 4 + 2],pos[playMode][index * 4 + 3]);
    }
    /**
     * 设置选中角色背景宠物
     * @param index
     * @param flag
     */
    public void setBackPos(int index,boolean flag){
        // Shows or hides the acting-pet marker over the given slot.
        selectActor[gamePet.length].setVisible(flag);

        selectActor[gamePet.length].setPosition(pos[playMode][index * 4 + 2],pos[playMode][index * 4 + 3]);
    }

    /**
     * 设置游戏状态
     */
    public void setState(byte state)
    {
        // Switches state and runs its one-time set-up; prestate keeps the old state for the
        // replacement checks in case 15.
        prestate = gamestate;

        gamestate = state;

        switch (state) {
            case 0://第一回合开始
                petNext = 0;

                // First action goes to the first player pet in turn order.
                while(((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0){petNext++;}
                break;
            case 1://下一个行动宠物
                // Picks the next pet that can act, skipping dead pets and those marked cActor,
                // which lose that mark; running off the end flags the round as over.
                if(petNext >= vPet.size()){
                    petNext = 0;
                }

                actorPet = (GamePet)vPet.elementAt(petNext);


                while(actorPet.cActor || !actorPet.canBattle()){
                    petNext ++;

                    if(actorPet.cActor)actorPet.cActor = false;

                    if(petNext >= vPet.size()) {
                        roundOver = true;

                        petNext = 0;

                        break;
                    }

                    actorPet =(GamePet)vPet.elementAt(petNext);
                }

                // A pet under debuff 2 with every skillPro at 0 loses its turn and the turn moves
                // on.
                if(actorPet.findDebuf(2) && actorPet.getActorEnemy() == 0){//技能锁定无法使用状态
                    boolean skill = false;

                    for(int i = 0;i < actorPet.skillPro.length;i++){
                        if(actorPet.skillPro[i] != 0) skill = true;
                    }

                    if(!skill){
                        _gui.taskTips("\u6ca1\u7cbe\u529b,\u65e0\u6cd5\u6218\u6597");

                        petNext ++;

                        if(petNext >= vPet.size()){
                            roundOver = true;

                            petNext = 0;
                        }
                    }
                }
                break;
            case 3://技能释放开始
                _gui.initBattleSkill((GamePet)vPet.elementAt(petNext));
                break;
            case 4://背包回合
                _gui.initBattleItem();
                break;
            case 5://出战宠物索引选择
                _gui._ui_index_2 = 0;

                _gui.initCheckPet();

                petIndex = 0;
                break;
            case 6://目标选择

                // Target choice starts on the first candidate, shown with its panel, banner, icons
                // and marker.
                targetIndex = 0;

                _gui.setEnemyBattleUI((GamePet)actorPet.vTarget.elementAt(targetIndex), false);

                _gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget.elementAt(targetIndex));

                _gui.setBufDebufIcon((GamePet) actorPet.vTarget.elementAt(targetIndex), 0);

                setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),true);
                break;
            case 7:

                // Refreshes both panels before the effect chain starts.
                if(actorPet.getActorEnemy() == 0){
                    _gui.setMyBattleUI(actorPet,false,5);

                    _gui.setMyBufDebufIcon(actorPet,0);
                }
                else{
                    _gui.setEnemyBattleUI(actorPet,false);

                    _gui.setBufDebufIcon(actorPet,0);
                }

                if(((GamePet)actorPet.target).getActorEnemy() == 1){
                    _gui.setEnemyBattleUI((GamePet)actorPet.target,false);

                    _gui.setBufDebufIcon(((GamePet)actorPet.target),0);
                }
                else {
                    _gui.setMyBattleUI((GamePet)actorPet.target,false,6);

                    _gui.setMyBufDebufIcon(((GamePet)actorPet.target),0);
                }

                calTarget = false;

                battleResult = false;

                // Prepares the first step; effectIndex was reset by battleResult after the
                // previous attack.
                initEffect();

                // Damage is worked out once here, so the hit shown later matches the animation; a
                // skill that cannot harm keeps no damage from an earlier one.
                if(canHarm()){
                    harmValue = actorPet.calHarm((GamePet)actorPet.target);//缓存伤害值
                }
                else harmValue = null;

                switch (actorPet.curSkillId) {
                    case 52:
                    case 58:
                        if(CWATools.getRandom(100) <= 30){
                            isAddHp = true;
                        }
                        else isAddHp = false;
                        break;
                    default:
                        isAddHp = true;
                }

                // A first step on the target puts the actor in state 1 first; the target's effect
                // waits for it to end.
                if(effectList[curEffectIndex * EFFECT_MAX] == 0){
                    actorPet.setState((byte) 1, (byte) 0, true);
                }
                else{
                    actorPet.setState((byte) 0, (byte) 0, true);
                }
                break;
            case 8://战斗成功，开始加载胜利动画
                // Victory heals each pet that fought by half the HP lost since battle start, or 20
                // percent when isSMSCheck is set: 200 at start and 120 now gives +40, or +16.
                GameWorld.getInstance()._event.eventBattleResult = 0;

                for (int i = 0; i < battlePet.size(); i++) {
                    int addHp = ((GamePet)battlePet.elementAt(i)).battleHp - ((GamePet)battlePet.elementAt(i)).getCurProp((byte) 1);

                    if(isSMSCheck){
                        addHp = (addHp * 20)/100;
                    }
                    else addHp = (addHp * 50)/100;

                    if(addHp > 0){
                        ((GamePet)battlePet.elementAt(i)).addHp(addHp);

                        ((GamePet)battlePet.elementAt(i)).setPreHp(((GamePet)battlePet.elementAt(i)).getCurProp((byte) 1));
                    }
                }

                selectActor[0].setPosition(pos[0][6], pos[0][7]);

                _gui.initBattleWin(pos[0][4], pos[0][5]);
                break;
            case 9://失败
                battleLose();
                break;
            case 11://战斗购买背包道具界面
                _gui.initShopBuy(4, (byte) 0);
                break;
            case 12:
            case 13:
                if(actorPet.getActorEnemy() == 0){
                    _gui.setMyBattleUI(actorPet,false,4);

                    _gui.setMyBufDebufIcon(actorPet,0);
                }
                else{
                    _gui.setEnemyBattleUI(actorPet,false);

                    _gui.setBufDebufIcon(actorPet,0);
                }

                GamePet pet = (GamePet)vPet.elementAt(petNext);

                // Buff 13 or 14 clears every debuff before the list is built.
                if(pet.findBuf(13) || pet.findBuf(14)) pet.removeAllDebuf();

                // Builds one entry per active buff then per debuff from the pet's three slots
                // each, where -1 is empty, recording effect chain, kind and type id, and slot
                // number.
                bufDebufEffect = new byte[pet.getBufDebufNum(0) + pet.getBufDebufNum(1)][];

                bufDebufType = new byte[bufDebufEffect.length * 2];

                bufDebufListIndex = new byte[bufDebufEffect.length];

                int index = 0;

                for (int i = 0; i < 3; i++) {
                    if(pet.bufType[0][i] != -1){
                        bufDebufListIndex[index] = (byte) i;

                        bufDebufEffect[index] = bufEffects[bufDebufIndex[0][pet.bufType[0][i]]];

                        bufDebufType[index * 2] = 0;

                        bufDebufType[index * 2 + 1] = (byte) pet.bufType[0][i];

                        index++;
                    }
                }

                for (int i = 0; i < 3; i++) {
                    if(pet.bufType[1][i] != -1){
                        bufDebufListIndex[index] = (byte) i;

                        bufDebufEffect[index] = debufEffects[bufDebufIndex[1][pet.bufType[1][i]]];

                        bufDebufType[index * 2] = 1;

                        bufDebufType[index * 2 + 1] = (byte) pet.bufType[1][i];

                        index++;
                    }
                }

                bufListIndex = 0;

                curBufListIndex = 0;

                // If any entry needs an animation it starts now; otherwise skipBufEffect has
                // already applied all and moved on.
                if(!skipBufEffect(pet)) initBufEffect(4);
                break;
            case 15://怪物出场
                // The new pet takes its slot's place in the turn queue and is marked as acted, so
                // it waits until the next round.
                _gui._ui_index_0 = 0;

                cActor = true;

                petCount = changePos;

                pCount[petCount] = 0;

                vPet.setElementAt(gamePet[changePos], rank[changePos]);

                gamePet[changePos].cActor = true;

                setBackPos(changePos, false);

                // Steps past the dead pet's turn; case 15 may step back when an extra action
                // follows.
                petNext++;
                break;
            case 16://手动上场,战斗下场
                _gui._ui_index_2 = 0;

                _gui.useItem = false;

                _gui.initCheckPet();
                break;
            case 17://精灵球捕获
                // Capture always aims at slot 0.
                actorPet.setTarget(gamePet[0]);

                ballActor = new CWASprActor();

                ballActor.initSprite(269, false);

                ballActor.setPosition(actorPet.getActorX(), actorPet.getActorY());

                ballActor.start();

                setBallState((byte) 0);

                seizeFlag = false;

                // Catch is rolled here, before the animation: it succeeds when a roll of 0 to 99
                // is below the rate.
                int rate = calSeizeRate(ballId, 0);

                if(CWATools.getRandom(100) < rate){
                    seizeFlag = true;
                }
                else seizeFlag = false;

                // Tutorial 0 at step 5 always fails the catch.
                if(teachId == 0 && teachStep == 5) seizeFlag = false;

                _gui._ui_layer = 0;
                break;
            case 20://玩家选择行动
                actorPet = (GamePet)vPet.elementAt(petNext);

                // Shows panels for every living enemy while the player chooses.
                for (int i = 0; i < gamePet.length; i++) {
                    if(gamePet[i].getActorEnemy() == 1 && gamePet[i].canBattle()){
                        _gui.setEnemyBattleUI(gamePet[i], false);

                        _gui.setBufDebufIcon(gamePet[i], 0);
                    }
                }

                setBackPos(petPos[petNext], true);

                _gui.initBattleSelect(actorPet);

                // The banner faces enemy slot 0, or slot 1 when slot 0 cannot fight.
                if(gamePet[0].canBattle()){
                    _gui.setBattleBane(actorPet, gamePet[0]);
                }
                else{
                    _gui.setBattleBane(actorPet, gamePet[1]);
                }
                break;
            case 21://捕获精灵球选择
                actorPet.setTarget(gamePet[0]);

                _gui.initPetBall();
                break;
            case 22://技能升级
                _gui.initLevelUp();
                break;
            case 23://技能选择
                _gui.initLearnSkill();
                break;
            case 24://战斗失败复活
                _gui.initBattleRevive();
                break;
            case 101://短信精灵球
                _gui.initSmsBall();
                break;
            case 102://普通短信充值
                _gui.initSmsGold();
                break;
            case 104://短信徽章
                _gui.initSmsBadge();
                break;
        }
    }

    /**
     * Touch hit test for target choice: returns the candidate index whose marker area of 66 by 30
     * was pressed, or -1.
     */
    public byte posTarget(){
        for (byte i = 0; i < actorPet.vTarget.size(); i++) {
            switch (actorPet.getSkillPro(_gui.skillIndex, (byte) 9)) {
                case SKILL_HARM:
                    byte index;

                    if(gamePet[i].canBattle()){
                        index = i;
                    }
                    else {
                        // When slot i cannot fight the next slot's area is tested instead.
                        index = (byte) (i + 1);
                    }

                    if(isPointerDown(pos[playMode][index * 4 + 2], pos[playMode][index * 4 + 3], 66, 30)) return i;
                    break;
                case SKILL_BENEFIT:
                    if(gamePet[i].canBattle()){
                        index = i;
                    }
                    else {
                        index = (byte) (i + 1);
                    }

                    // Helpful skills test marker groups 8 entries further on, which is two slots
                    // later in pos.
                    if(isPointerDown(pos[playMode][index * 4 + 8 + 2], pos[playMode][index * 4 + 8 + 3], 66, 30)) return i;
                    break;
            }
        }

        return -1;
    }

    /**
     * Two pairs of key masks step the highlight back or forward, in double mode only and kept
     * inside the list; confirm selects, a touch moves the highlight or confirms it, and 786432
     * returns to the skill menu.
     */
    public void updateSelectTarget(){
        if(isKeyDown(4100)) {
            if(playMode == BATTLE_DOUBLE){
                targetIndex --;

                if(targetIndex <= 0) targetIndex = 0;

                setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),true);

                _gui.setEnemyBattleUI((GamePet)actorPet.vTarget.elementAt(targetIndex), false);

                _gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget.elementAt(targetIndex));

                _gui.setBufDebufIcon(((GamePet) actorPet.vTarget.elementAt(targetIndex)),0);
            }
        }
        else if(isKeyDown(8448)){
            if(playMode == BATTLE_DOUBLE){
                targetIndex ++;

                if(targetIndex >= actorPet.vTarget.size() - 1) targetIndex = (byte) (actorPet.vTarget.size() - 1);

                setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),true);

                _gui.setEnemyBattleUI((GamePet)actorPet.vTarget.elementAt(targetIndex), false);

                _gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget.elementAt(targetIndex));

                _gui.setBufDebufIcon(((GamePet) actorPet.vTarget.elementAt(targetIndex)),0);
            }
        }
        else if(isKeyDown(16400)){
            if(playMode == BATTLE_DOUBLE){
                targetIndex --;

                if(targetIndex <= 0) targetIndex = 0;
                setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),true);

                _gui.setEnemyBattleUI((GamePet)actorPet.vTarget.elementAt(targetIndex), false);

                _gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget.elementAt(targetIndex));

                _gui.setBufDebufIcon(((GamePet) actorPet.vTarget.elementAt(targetIndex)),0);
            }
        }
        else if(isKeyDown(32832)){
            if(playMode == BATTLE_DOUBLE){
                targetIndex ++;

                if(targetIndex >= actorPet.vTarget.size() - 1) targetIndex = (byte) (actorPet.vTarget.size() - 1);

                setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),true);

                _gui.setEnemyBattleUI((GamePet)actorPet.vTarget.elementAt(targetIndex), false);

                _gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget.elementAt(targetIndex));

                _gui.setBufDebufIcon(((GamePet) actorPet.vTarget.elementAt(targetIndex)),0);
            }
        }
        else if((tempIndex = isKeyDown(196640) ? targetIndex : posTarget()) != -1){
            if(tempIndex == targetIndex){
                selectTarget();
            }
            else{
                targetIndex = tempIndex;

                setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),true);

                _gui.setEnemyBattleUI((GamePet)actorPet.vTarget.elementAt(targetIndex), false);

                _gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget.elementAt(targetIndex));

                _gui.setBufDebufIcon(((GamePet) actorPet.vTarget.elementAt(targetIndex)),0);
            }
        }
        else if(isKeyDown(786432)){
            setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),false);

            setState((byte) 3);
        }
    }
    /******************************效果处理列队*************************************************/

    public  void petRender(Graphics g) {
        g.setColor(0xffffff);

        for (int i = 0; i < gamePet.length; i++) {
            gamePet[i].render(g);
        }
    }

    /**
     * Draws every slot marker; select adds the acting marker and, in double mode, the target
     * marker.
     */
    public void petBackRender(Graphics g,boolean select,int x,int y){
        for (int i = 0; i < gamePet.length; i++) {
            selectActor[i].drawSprite(g, x,y);
        }

        if(select) {
            selectActor[gamePet.length].drawSprite(g, 0,0);

            if(playMode == BATTLE_DOUBLE)  selectActor[gamePet.length + 1].drawSprite(g, 0,0);
        }
    }

    /**
     * Queues a floating number and moves the shared draw point to x, y; its frame starts at -1 so
     * the first floatNum call makes it frame 0.
     */
    public void setNumIndex(String str , byte numType, int index, int dir, int x, int y, int w, int h) {
        imgStr = str;

        this.imgX = x;

        this.imgY = y;

        this.numType = numType;

        this.imgIndex = index;

        this.imgDir = dir;

        this.imgW = w;

        this.imgH = h;

        vNumStr.addElement(imgStr);

        vNumArray.addElement(new int[]{numType, imgIndex, imgDir, -1, imgW, imgH});
    }

    public void setNumStr(String str) {
        this.imgStr = str;
    }

    /**
     * Draws each queued number at its current frame offset from the shared point: digit images
     * shifted right for the player side and left for enemies, or text at 10 pixels either side.
     */
    public void floatRender(Graphics g){
        int offY = 30;

        int offX = 30;

        for (int i = 0; i < vNumArray.size(); i++) {
            int[] vna = (int[])vNumArray.elementAt(i);

            String str = (String)vNumStr.elementAt(i);

            switch (vna[0]) {
                case 0:
                    if(vna[2] == 0)
                        drawNum(g, numImg[vna[1]],str, imgX+ bloodPos[vna[0]][vna[3]*2]+ offX, imgY+bloodPos[vna[0]][vna[3]*2 +1] - offY, vna[4], vna[5], 1);
                    else
                        drawNum(g, numImg[vna[1]],str, imgX - bloodPos[vna[0]][vna[3]*2]- offX, imgY+bloodPos[vna[0]][vna[3]*2 +1] - offY, vna[4], vna[5], 1);
                    break;
                case 1:
                    if(vna[2] == 0)
                        CWATools.drawStringBorder(g, str, 0xfee4bb, imgX - 10, imgY+bloodPos[vna[0]][vna[3]*2 +1] - offY,17,17, _ui.fonts, 2);
                    else
                        CWATools.drawStringBorder(g, str, 0xfee4bb, imgX + 10, imgY+bloodPos[vna[0]][vna[3]*2 +1] - offY,17,17, _ui.fonts, 2);
                    break;
            }
        }
    }
    /******************************效果处理列队*************************************************/

    /******************************出场宠物处理*************************************************/
    public void nextActivePet(){
        // Passes the turn to the next living player pet for its choice, after its buffs if it has
        // any; past the end, state 1 starts executing the actions.
        petNext++;

        if(petNext < vPet.size()){
            while((((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0 || (((GamePet)vPet.elementAt(petNext)).getActorEnemy() == 0 && !((GamePet)vPet.elementAt(petNext)).canBattle())))  {petNext++;if(petNext >= vPet.size())break;}
        }

        if((petNext) >= vPet.size()){
            setState((byte) 1);
        }
        else{
            if(bufDebuf((GamePet)vPet.elementAt(petNext))){
                setState((byte) 13);
            }
            else{
                setState((byte) 20);
            }
        }
    }

    /**
     * Ends a turn: after the last pet a new round re-sorts if needed, clears acted marks and
     * starts the first living player pet; otherwise the next pet acts through state 1.
     */
    public void roundOver(){
        if(petNext >= vPet.size()){
            if(cActor){
                petAgileSort();

                cActor = false;
            }

            for(int i = 0;i < vPet.size();i++){
                ((GamePet)vPet.elementAt(i)).cActor = false;
            }

            petNext = 0;

            while(((GamePet)vPet.elementAt(petNext)).getActorEnemy() != 0 || (((GamePet)vPet.elementAt(petNext)).getActorEnemy() == 0 && !((GamePet)vPet.elementAt(petNext)).canBattle())){petNext++;}

            if(bufDebuf((GamePet)vPet.elementAt(petNext))){
                setState((byte) 13);//Buff、Debuff 效果处理
            }
            else{
                setState((byte) 20);
            }
        }
        else{
            setState((byte) 1);
        }
    }

    /******************************胜利结算*************************************************/
    public boolean battleResult(){//战斗结果
        // Polled after an attack's effects: calAttack shows drain, reflection and buff numbers,
        // then deaths are booked and the outcome is 0 continue, 1 win or 2 loss.
        if(calAttack()){
            effectIndex = 0;

            curEffectIndex = 0;

            int i = 0;

            // i reaching pokPet.length means no party pet can fight, which is a loss.
            while(i < pokPet.length  && !getPokPet(pokPet[i]).canBattle()){i++;}

            // A dead enemy, target or attacker, gives experience and counts as killed.
            if((((GamePet)actorPet.target).getActorEnemy() == 1 && !((GamePet)actorPet.target).canBattle()) || (actorPet.getActorEnemy()==1  && !actorPet.canBattle())){//计算怪物是否挂
                ((GamePet)actorPet.target).removeAllDebuf();

                ((GamePet)actorPet.target).removeAllBuf();

                _gui.setBufDebufIcon(((GamePet)actorPet.target), 12);

                calExp(((GamePet)actorPet.target));

                enemyIndex[ENEMY_DEAD] ++;
            }

            else if((((GamePet)actorPet.target).getActorEnemy() == 0 && !((GamePet)actorPet.target).canBattle())|| (actorPet.getActorEnemy() == 0&& !actorPet.canBattle())){
                ((GamePet)actorPet.target).removeAllDebuf();

                ((GamePet)actorPet.target).removeAllBuf();

                _gui.setMyBufDebufIcon(((GamePet)actorPet.target), 12);

                battlePet.removeElement(((GamePet)actorPet.target));

                battleExp.removeElement(((GamePet)actorPet.target));

                ((GamePet)actorPet.target).addExp = 0;

                ((GamePet)actorPet.target).setBattle(false);

                ((GamePet)actorPet.target).battleProp = 0;
            }

            int result;

            if(i >= pokPet.length) result = 2;
            else if(enemyIndex[ENEMY_DEAD] >= enemy.length) result = 1;
            else result = 0;

            switch (result) {
            case 0:
                boolean next = false;

                if(!((GamePet)actorPet.target).canBattle() || !actorPet.canBattle()){
                    for(int j = 0;j<gamePet.length;j++){
                        if(gamePet[j].findBuf(11)  && gamePet[gamePet[j].bufArr[11][1]].equals(((GamePet)actorPet.target))) gamePet[j].removeBuf(11);
                    }
                    if(((GamePet)actorPet.target).getActorEnemy() == 1 && !((GamePet)actorPet.target).canBattle() || (actorPet.getActorEnemy()==1&&!actorPet.canBattle())){
                        // More enemies to spawn: the replacement enters where the dead one stood,
                        // the attacker's slot when it died or the hit slot otherwise.
                        if(enemyIndex[ENEMY_BORN] < enemy.length){//怪物出生
                            if(actorPet.getActorEnemy()==1 && !actorPet.canBattle()){
                                changePos = petPos[petNext];
                            }
                            else {
                                changePos = actorPet.hurtPos;
                            }

                            initEnemyPet(changePos);

                            setState((byte) 15);
                        }
                        else{
                            next = true;
                        }
                    }
                    else{//回合挂
                        // A benched pet can replace the fainted player pet through state 5.
                        if(isHavePet()){

                            if(actorPet.getActorEnemy() == 0 && !actorPet.canBattle()){
                                changePos = petPos[petNext];
                            }
                            else{
                                changePos = actorPet.hurtPos;
                            }

                            setState((byte) 5);
                        }
                        else{
                            next = true;
                        }
                    }
                }
                else{
                    next = true;
                }

                if(next){
                    boolean canNext = false;

                    // Extra action from buff 12 at value 2, lowered twice when the target is
                    // already dead.
                    if(actorPet.findBuf(12) && actorPet.value[12] == 2){
                        actorPet.value[12] --;

                        if(!((GamePet) actorPet.target).canBattle()){
                            actorPet.value[12] --;

                            canNext = true;
                        }
                        else{
                            setState((byte) 2);
                        }
                    }
                    else{
                        int random = CWATools.getRandom(100);

                        // Skills 63 and 69 attack again when the roll is at most column 8 and the
                        // target lives.
                        if(actorPet.curSkillId == 63 || actorPet.curSkillId == 69){
                            if(random <= CWADataManager.DataBase[1][actorPet.curSkillId][8]){
                                if(((GamePet) actorPet.target).canBattle()){
                                    setState((byte) 2);
                                }
                                else{
                                    canNext = true;
                                }
                            }
                            else{
                                canNext = true;
                            }
                        }
                        else{
                            canNext = true;
                        }
                    }

                    if(canNext){
                        petNext++;

                        roundOver();
                    }
                }
                break;
            case 1://回合完完全胜利
                    addExp();

                    setState((byte) 8);
                    break;
            case 2://回合完完全败北
                setState((byte) 9);
                break;
            }

            // Badge 5 at values 2 and 1 calls chCurProp on every living player pet after each
            // attack.
            if(gamePlayer.getPokBadgeValue((byte) 5,(byte) 0) == 2 && gamePlayer.getPokBadgeValue((byte) 5,(byte) 1) == 1){
                for(int j = 0;j<gamePet.length;j++){
                    if(gamePet[j].getActorEnemy() == 0 && gamePet[j].canBattle()){
                        gamePet[j].chCurProp();
                    }
                }
            }

            return true;
        }

        return false;
    }
    /******************************败北结算*************************************************/
    public void battleLose(){
        // Without eventSms every party pet is revived at 1 HP and the battle is left; with it the
        // revive screen (state 24) opens.
        if(!GameWorld.getInstance()._event.eventSms){
            for (int i = 0; i < gamePlayer.pokPetSize; i++) {
                gamePlayer.pokPet[i].addHp(1);

                gamePlayer.pokPet[i].setPreHp(1);

                gamePlayer.pokPet[i].start();
            }

            GameManager.getInstance().setState((byte) 10);
        }
        else{
            setState((byte) 24);
        }

        GameWorld _gameworld = GameWorld.getInstance();

        _gameworld._event.eventBattleResult = 1;

        // eventSms is set after every loss, so while it stays set a later loss opens the revive
        // screen.
        _gameworld._event.eventSms = true;
    }
    /******************************判定类型*************************************************/

    /**
     * 判定是否存在BufDebuf
     * @param target
     * @return
     */
    public boolean bufDebuf(GamePet target){
        // True when the pet has at least one buff or debuff, so buff states 12 and 13 are needed.
        return target.getBufDebufNum(0) > 0 || target.getBufDebufNum(1) > 0;
    }

    /**
     * Damage applies to the other side, or to any side for an attacker with debuff 8 or 9 (both
     * pick targets on either side).
     */
    public boolean canHarm(){
        return !(actorPet.getActorEnemy() == ((GamePet)actorPet.target).getActorEnemy())||actorPet.findDebuf(8)||actorPet.findDebuf(9);
    }

    /**
     * Weighted pick: a usable skill slot qualifies when the roll is below its threshold and the
     * last qualifying slot wins; a roll of 12 passes 50, 20 and 15 but not 10, choosing slot 2.
     */
    public int getRandSkill(GamePet actor){
        int id = actor.curSkill[0];

        int[] rand = {50,20,15,10,5,5,5,5,5,5};

        int rd = CWATools.getRandom(100);

        for (int i = 0; i < actor.curSkill.length; i++) {
            if(actor.curSkill[i] != -1 && actor.skillPro[i] > 0 &&  rd < rand[i]) id = actor.curSkill[i];
        }

        return id;
    }

    /**
     * Lists living opponents for harmful skills or living allies for helpful ones, with slot
     * indices kept as strings in pTarget.
     */
    public void selectTarget(byte skId){
        actorPet.vTarget.removeAllElements();

        actorPet.pTarget.removeAllElements();

        switch(actorPet.getSkillPro(skId,(byte) 9)){
            case SKILL_HARM:
                for (int i = 0; i < gamePet.length; i++) {
                    if(gamePet[i].getActorEnemy()!= actorPet.getActorEnemy()&& gamePet[i].canBattle()){
                        actorPet.vTarget.addElement(gamePet[i]);

                        actorPet.pTarget.addElement("" + i);
                    }
                }
                break;
            case SKILL_BENEFIT:
                for (int i = 0; i < gamePet.length; i++) {
                    if(gamePet[i].getActorEnemy()== actorPet.getActorEnemy()&& gamePet[i].canBattle()){
                        actorPet.vTarget.addElement(gamePet[i]);

                        actorPet.pTarget.addElement("" + i);
                    }
                }
                break;
        }
    }
    /*选择除自身外的全部存活目标*/
    public void selectTarget(GamePet actorPet){
        // Lists every living pet except the given one, either side.
        actorPet.vTarget.removeAllElements();

        actorPet.pTarget.removeAllElements();

        for (int i = 0; i < gamePet.length; i++) {
            if(gamePet[i].canBattle() && !gamePet[i].equals(actorPet)){
                actorPet.vTarget.addElement(gamePet[i]);

                actorPet.pTarget.addElement("" + i);
            }
        }
    }

    /**
     * Confirms the highlighted target, records its slot as the hit position and the chosen skill
     * slot, then passes the turn on.
     */
    public void selectTarget(){
        actorPet.setTarget((GamePet)actorPet.vTarget.elementAt(targetIndex));

        actorPet.hurtPos = Byte.parseByte((String)actorPet.pTarget.elementAt(targetIndex));

        actorPet.setUseSkillSlot(_gui.skillIndex);

        setSelectBackPos(Integer.parseInt((String)actorPet.pTarget.elementAt(targetIndex)),false);

        nextActivePet();
    }
    /**
     * 判定宠物是被改变(0,无改变,1己方宠物改变,2怪物宠物改变)
     * @param pet
     */
    public int isChangePet(GamePet pet) {
        int change = 0;

        if(!pet.canBattle()){
            if(pet.getActorEnemy() == 0){
                if(isHavePet()) change = 1;
            }
            else{
                if(enemyIndex[ENEMY_BORN] < enemy.length) change = 2;
            }
        }

        return change;
    }

    /**
     * True when a party pet can fight and is not already in battle.
     */
    public boolean isHavePet(){
        int petNum = 0;

        boolean have = false;

        for (int i = 0; i < gamePlayer.pokPetSize; i++) {
            if(getPokPet(i).canBattle() && !getPokPet(i).isBattle()) petNum++;
        }

        if(petNum >= 1) have = true;

        return have;
    }
    /*******************************数据变换处理************************************/

    /**
     * 改变宠物栏宠物位置
     * */
    public void changePet(int index, int petIndex)
    {
        // Swaps two entries of pokPet.
        byte tempPet;

        tempPet = pokPet[petIndex];

        pokPet[petIndex] = pokPet[index];

        pokPet[index] = tempPet;
    }

    /**
     * 改变战斗宠物
     */
    public int changePet(int petIndex)
    {
        // Returns 0 if the chosen pet cannot fight, 1 if it is already fighting, or -1 after it
        // replaced actorPet.
        int i = 0;

        if(!getPokPet(pokPet[petIndex]).canBattle()) return i;

        if(getPokPet(pokPet[petIndex]).isBattle()) return ++i;

        byte tempPet;

        tempPet = pokPet[petIndex];

        // Shifts earlier entries back one place: pokPet [3,1,4,0] with petIndex 2 becomes
        // [4,3,1,0].
        for (i = petIndex - 1; i >= 0; i--) {
            pokPet[i + 1] = pokPet[i];
        }

        pokPet[0] = tempPet;

        for(i =0;i< battlePet.size();i++){
            if(battlePet.elementAt(i).equals(getPokPet(pokPet[0]))) break;
        }

        if(i >= battlePet.size()) battlePet.addElement(getPokPet(pokPet[0]));

        // The new pet is marked as acted so it waits for the next round, and it joins battlePet if
        // absent.
        getPokPet(pokPet[0]).cActor = true;

        getPokPet(pokPet[0]).setBattle(true);

        actorPet.setBattle(false);

        actorPet.battleProp = 0;

        /*删除中断宠物*/
        for(int j = 0;j<gamePet.length;j++){
            if(gamePet[j].findBuf(11) && gamePet[gamePet[j].bufArr[11][1]].equals(actorPet)){
                gamePet[j].removeBuf(11);
            }
        }

        return -1;
    }
    /*******************************宠物移动********************************************/
    /**
     * 重新设置宠物出场队首
     * */
    public  void petAgileSort(){
        // Rebuilds the turn queue by speed (property 4), except that the first slot holding item 7
        // always goes first.
        vPet.removeAllElements();

        int flag = -1;

        // A new zeroed array; each pairwise comparison below adds one to the slower pet.
        rank = new byte[rank.length];
        //速度排序
        for (int i = 0; i < rank.length - 1; i++) {
            for (int j = i + 1; j < rank.length; j++) {
                // rank counts the pets ahead: of each pair the slower one (on a tie the later
                // slot) goes one turn back.
                if(gamePet[i].getProp((byte) 4) < gamePet[j].getProp((byte) 4)){
                    rank[i] ++;
                }
                else rank[j] ++;
            }
        }
        //首位
        for (int i = 0; i < rank.length; i++) {
            if(gamePet[i].isAdornItem((byte) 7)) {
                flag = i;

                rank[i] = 0;

                break;
            }
        }
        //其余宠物重新排序
        if(flag != -1){
            int index = 1;

            int[] trank = new int[rank.length - 1];

            for (int i = 0; i < rank.length; i++) {
                if(i != flag){
                    trank[index - 1] = i;

                    rank[i] = 1;

                    index ++;
                }
            }

            for (int i = 0; i < trank.length - 1; i++) {
                for (int j = i + 1; j < trank.length; j++) {
                    if(gamePet[trank[i]].getProp((byte) 4) < gamePet[trank[j]].getProp((byte) 4)){
                        rank[trank[i]] ++;
                    }
                    else rank[trank[j]] ++;
                }
            }
        }

        // Inverts rank into petPos and fills vPet in turn order.
        for (int i = 0; i < rank.length; i++) {//取宠物的攻击顺位
            petPos[rank[i]] = (byte)(i);
        }

        for (int i = 0; i < petPos.length; i++) {
            vPet.addElement(gamePet[petPos[i]]);
        }
    }
    /**
     * 计算状态改变
     */
    public void calChange(){
        // Item 10 keeps the target at no less than the HP in item table row 10, column 5; then the
        // target plays state 3 at zero HP or returns to idle.
        if(actorPet.isAdornItem((byte) 10) && (((GamePet)actorPet.target).getCurProp((byte)1) <= CWADataManager.DataBase[3][10][5])){
            ((GamePet)actorPet.target).setCurProp((byte)1, CWADataManager.DataBase[3][10][5]);
        }

        if(((GamePet)actorPet.target).getCurProp((byte)1) <= 0){
            ((GamePet)actorPet.target).setState((byte) 3, (byte) -2, true);
        }
        else{
            ((GamePet)actorPet.target).setState((byte) 0, (byte) 0, true);
        }
    }

    /**
     * Returns true when the defeated or fleeing pet is gone: in battleType 0 battles it waits for
     * the pet's spEffect, otherwise it slides off.
     */
    public boolean targetMove(GamePet pet,boolean isBattle){
        boolean done = true;

        if(battleType == 0 && isBattle){
            if(pet.spEffect!= null && !pet.spEffect.isAction()) return done;
        }
        else{
            // The slide grows by 10 each call: moves of 10, 20 up to 90, 450 pixels in all, then
            // stops at movePos 100; player pets move left and enemies right.
            int x = pet.getActorX();

            if(pet.getActorEnemy() == 0){
                movePos -= 10;
            }
            else movePos += 10;

            x += movePos;

            if(Math.abs(movePos)>= 100){
                pet.stop();

                movePos = 0;

                return done;
            }

            pet.setPosition(x,pet.getActorY());
        }

        return false;
    }

    /*******************************悬浮数字********************************************/

    public boolean floatNum(){
        // Advances every queued number by one frame and drops those past their last bloodPos
        // frame; returns true only when the queue is empty.
        int i;

        for (i = 0; i < vNumArray.size(); i++) {
            int[] vna = (int[])vNumArray.elementAt(i);

            vna[3] ++;

            if(vna[3] >= bloodPos[vna[0]].length/2){
                vNumArray.removeElementAt(i);

                vNumStr.removeElementAt(i);

                i--;
            }
        }

        return i <= 0;
    }

    /**
     * With damage cached, the chain ends at the step equal to the chain's last byte when calHarm
     * gave no text (harmValue[2] == -1); without damage it ends whenever isAddHp is false.
     */
    public boolean skipSkillEffect(){
        boolean skip = false;

        if(harmValue != null){
            if(harmValue[2] == -1 && (effectList[effectList.length - 1] == effectIndex)){
                skip = true;
            }
        }
        else{
            if(!isAddHp){
                skip = true;
            }
        }

        return skip;
    }

    /**
     * Refreshes the panel and icons of every living pet on both sides.
     */
    public void setLiveUi(){
        for (int i = 0; i < gamePet.length; i++) {
            if(gamePet[i].getActorEnemy() == 1){
                if(gamePet[i].canBattle()){
                    _gui.setEnemyBattleUI(gamePet[i],false);

                    _gui.setBufDebufIcon(gamePet[i], 0);
                }
            }
            else{
                if(gamePet[i].canBattle()){
                    _gui.setMyBattleUI(gamePet[i],false,13);

                    _gui.setMyBufDebufIcon(gamePet[i], 0);
                }
            }
        }
    }

    /**
     * Polled after the hit: applies damage once (dodge roll, number and text), then returns true
     * after the numbers and bar finish and calChange set the target's state.
     */
    public boolean calTarget(){
        boolean done;

        // Skills with column 3 equal to 0 deal no damage; only icons refresh and the target
        // returns to idle.
        if(CWADataManager.DataBase[1][actorPet.curSkillId][3] == 0){
            _gui.bufIndex = 0;

            if(((GamePet)actorPet.target).getActorEnemy() == 0){
                _gui.setMyBufDebufIcon(((GamePet)actorPet.target),1);
            }
            else{
                _gui.setBufDebufIcon(((GamePet)actorPet.target),1);
            }

            ((GamePet)actorPet.target).setState((byte) 0, (byte) 0, true);

            done = true;
        }
        else if(((GamePet)actorPet.target).getState() == 3){
            done = true;
        }
        else{
            if(!isCal){
                int actorLevel = actorPet.getLevel();

                // Badge 4 at values 2 and 1 raises a player pet's level for this check by table 2
                // row 4 column 6.
                if(actorPet.getActorEnemy() == 0 && gamePlayer.getPokBadgeValue((byte) 4,(byte) 0) == 2 && gamePlayer.getPokBadgeValue((byte) 4,(byte) 1) == 1){
                    actorLevel += CWADataManager.DataBase[2][4][6];
                }

                /* level weaken */
                int dodgeRate;

                // Dodge chance is twice the level gap, kept within 0 to 20 percent: target 15 and
                // actor 10 give 10; debuff 4 lowers the actor's level first and item 9 removes the
                // chance.
                if(actorPet.findDebuf(4)){
                    dodgeRate = (((GamePet)actorPet.target).getLevel() - (actorLevel - actorPet.debufArr[4][1])) * 2;
                }

                else dodgeRate = (((GamePet)actorPet.target).getLevel() - actorLevel) * 2;

                if(actorPet.isAdornItem((byte) 9)) dodgeRate = 0;

                if(dodgeRate <= 0) dodgeRate = 0;
                else if(dodgeRate >= 20) dodgeRate = 20;

                int rand = CWATools.getRandom(100);

                // Hit when the roll of 0 to 99 is at least the dodge chance.
                if(rand >= dodgeRate){
                    ((GamePet)actorPet.target).hurt(harmValue[0]);

                    if(actorPet.isAdornItem((byte) 10) && (((GamePet)actorPet.target).getCurProp((byte)1) <= CWADataManager.DataBase[3][10][5])){
                        ((GamePet)actorPet.target).setCurProp((byte)1, CWADataManager.DataBase[3][10][5]);
                    }

                    if(harmValue[1] == 1){
                        setNumIndex("-"+harmValue[0], (byte) 0, CRIT_BLOOD, ((GamePet)actorPet.target).getActorEnemy(), ((GamePet)actorPet.target).getActorX(), ((GamePet)actorPet.target).getActorY(), 15, 19);
                    }
                    else{
                        setNumIndex("-"+harmValue[0], (byte) 0, NORMAL_BLOOD, ((GamePet)actorPet.target).getActorEnemy(), ((GamePet)actorPet.target).getActorX(), ((GamePet)actorPet.target).getActorY(), 9, 12);
                    }

                    if(harmValue[2] != -1){
                        setNumIndex( CWACommon.STR(CWADataManager.DataBase[7][harmValue[2]][0]), (byte) 1, 0, ((GamePet)actorPet.target).getActorEnemy(), ((GamePet)actorPet.target).getActorX(), ((GamePet)actorPet.target).getActorY(), 9, 12);
                    }
                }
                else {
                    setNumIndex( "\u95ea\u907f", (byte) 1, 0, ((GamePet)actorPet.target).getActorEnemy(), ((GamePet)actorPet.target).getActorX(), ((GamePet)actorPet.target).getActorY(), 9, 12);
                }

                isCal = true;

                _gui.bufIndex = 0;

                if(((GamePet)actorPet.target).getActorEnemy() == 0){
                    _gui.setMyBufDebufIcon(((GamePet)actorPet.target),1);
                }
                else{
                    _gui.setBufDebufIcon(((GamePet)actorPet.target),1);
                }
            }

            boolean fn = floatNum();

            // The bar animates down; once it and the numbers finish, the target's state is
            // settled.
            if(((GamePet)actorPet.target).getActorEnemy() == 0){
                if(_gui.setMyBattleUI(((GamePet)actorPet.target),false,7)&& fn) {
                    calChange();

                    isCal = false;

                    return true;
                }
            }
            else {
                if(_gui.setEnemyBattleUI(((GamePet)actorPet.target),false) && fn){
                    calChange();

                    isCal = false;

                    return true;
                }
            }

            done = false;
        }

        return done;
    }

    /**
     * Animates the given pet's bar, up when HP rose above preHp; returns true, clearing isCal,
     * once it and the numbers finish.
     */
    public boolean setAttackUI(GamePet pet,boolean fn,int preHp){
        boolean done =true;

        if(pet.getActorEnemy() == 0){
            if(preHp < pet.getCurProp((byte)1)){
                if(_gui.setMyBattleUI(pet,true,8) && fn){
                    isCal = false;

                    return done;
                }
            }
            else {
                if(_gui.setMyBattleUI(pet,false,9) && fn){
                    isCal = false;

                    return done;
                }
            }
        }
        else {
            if(preHp < pet.getCurProp((byte)1)){
                if(_gui.setEnemyBattleUI(pet,true) && fn){
                    isCal = false;

                    return done;
                }
            }
            else {
                if(_gui.setEnemyBattleUI(pet,false) && fn){
                    isCal = false;

                    return done;
                }
            }
        }

        return false;
    }

    /**
     * Applies a skill's side effects once: self-heals, buffs, drain, reflection and buff names as
     * floating numbers, then polls the bar until the display is done.
     */
    public boolean calAttack(){
        if(!isCal){

            int addHp  = 0;

            // preHp is the attacker's HP for harmful skills and the target's for helpful ones,
            // matching whose bar is shown.
            if(CWADataManager.DataBase[1][actorPet.curSkillId][9] == SKILL_HARM){
                preHp = actorPet.getPreHp();
            }
            else{
                preHp = ((GamePet)actorPet.target).getPreHp();
            }

            int skillId = actorPet.curSkillId;

            switch (skillId){
                case 11:
                case 17:
                    // Skills 11 and 17 heal by attack times column 8 percent, at least 1.
                    addHp = (short) (actorPet.getAttack() * CWADataManager.DataBase[1][skillId][8]/100);

                    actorPet.setPreHp(actorPet.getCurProp((byte)1));

                    if(addHp <= 0) addHp = 1;

                    actorPet.addHp(addHp);
                    break;
                /*onlyBuf*/
                case 21:
                case 27:
                case 42:
                case 48:
                case 62:
                case 68:
                        actorPet.addBuf((byte)CWADataManager.DataBase[1][skillId][7],-1,skillId);
                    break;
                case 52:
                case 58:
                    // Skills 52 and 58 drain column 8 percent of the damage when isAddHp, then
                    // continue into the 64 case, which adds a buff aimed at the hit slot.
                    if(isAddHp){
                        addHp = harmValue[0] * CWADataManager.DataBase[1][skillId][8]/100;

                        actorPet.setPreHp(actorPet.getCurProp((byte) 1));

                        actorPet.addHp(harmValue[0] * CWADataManager.DataBase[1][skillId][8]/100);
                    }
                case 64:
                    actorPet.addBuf((byte)CWADataManager.DataBase[1][skillId][7], actorPet.hurtPos,skillId);
                    break;
                default:
                    // Other skills with column 6 equal to 1 add buff column 7 to the target; its
                    // return value is shown as healing.
                    if(CWADataManager.DataBase[1][skillId][6] == 1){
                        addHp = ((GamePet)actorPet.target).addBuf((byte)CWADataManager.DataBase[1][skillId][7],-1,skillId);
                    }
                    break;
            }

            int buf = (byte)CWADataManager.DataBase[1][skillId][6];

            if(CWADataManager.DataBase[1][actorPet.curSkillId][9] == SKILL_HARM){
                // Item 8 drains table row 8 column 6 percent of the damage when the roll is at
                // most column 5.
                if(actorPet.isAdornItem((byte) 8)){
                    int rand = CWATools.getRandom(100);

                    if(rand <= CWADataManager.DataBase[3][8][5]){
                        actorPet.setPreHp(actorPet.getCurProp((byte)1));

                        actorPet.addHp((short)(harmValue[0] * CWADataManager.DataBase[3][8][6]/100));
                    }
                }

                // Buff 2 on the target reflects bufArr[2][2] percent of the damage: 25 with 80
                // damage hurts the attacker by 20.
                if(((GamePet)actorPet.target).findBuf(2)){
                    int harm = ((GamePet)actorPet.target).bufArr[2][2] * harmValue[0]/100;

                    actorPet.hurt(harm);
                }

                // Buff 5 on the target makes the attacker take its stored value[5] once, then it
                // is cleared.
                if(((GamePet)actorPet.target).findBuf(5)){
                    int harm = actorPet.value[5];

                    if(harm > 0){
                        actorPet.hurt(harm);

                        actorPet.value[5] = 0;
                    }
                }


                if(actorPet.getCurProp((byte)1) < preHp){
                    setNumIndex(""+(actorPet.getCurProp((byte)1) - preHp), (byte) 0, NORMAL_BLOOD, actorPet.getActorEnemy(), actorPet.getActorX(), actorPet.getActorY(), 9, 12);
                }
                else {
                    if(addHp > 0){
                        setNumIndex("+" + addHp, (byte) 0, ADD_BLOOD, actorPet.getActorEnemy(), actorPet.getActorX(), actorPet.getActorY(), 9, 12);
                    }
                }
            }
            else{
                if(addHp > 0){
                    setNumIndex("+" + addHp, (byte) 0, ADD_BLOOD, ((GamePet)actorPet.target).getActorEnemy(), ((GamePet)actorPet.target).getActorX(), ((GamePet)actorPet.target).getActorY(), 9, 12);
                }
            }


            // A skill that adds a buff shows the buff's name over the user for self-buff skills,
            // otherwise over the target.
            if(buf == 1){
                int bufId = CWADataManager.DataBase[1][skillId][7];

                switch (skillId){
                    case 21:
                    case 27:
                    case 42:
                    case 48:
                    case 62:
                    case 64:
                    case 68:setNumIndex(CWACommon.STR(CWADataManager.DataBase[6][bufId][0]), (byte) 1, 2, actorPet.getActorEnemy(), actorPet.getActorX(), actorPet.getActorY(), 9, 12);
                        break;
                    default:setNumIndex(CWACommon.STR(CWADataManager.DataBase[6][bufId][0]), (byte) 1, 2, ((GamePet)actorPet.target).getActorEnemy(), ((GamePet)actorPet.target).getActorX(), ((GamePet)actorPet.target).getActorY(), 9, 12);
                        break;
                }
            }

            if(CWADataManager.DataBase[1][actorPet.curSkillId][9] == SKILL_HARM){
                _gui.bufIndex = 0;

                if(actorPet.getActorEnemy() == 0){
                    _gui.setMyBufDebufIcon(actorPet,2);
                }
                else{
                    _gui.setBufDebufIcon(actorPet,2);
                }
            }
            else{
                _gui.bufIndex = 0;

                if(((GamePet)actorPet.target).getActorEnemy() == 0){
                    _gui.setMyBufDebufIcon(((GamePet)actorPet.target),3);
                }
                else{
                    _gui.setBufDebufIcon(((GamePet)actorPet.target),3);
                }
            }

            isCal = true;
        }

        boolean fn = floatNum();

        // The target's bar is shown when it is on the actor's side and the actor is not
        // controlled; otherwise the actor's bar.
        return ((GamePet)actorPet.target).getActorEnemy() == actorPet.getActorEnemy() && !actorPet.findDebuf(9)?setAttackUI((GamePet)actorPet.target,fn,preHp):setAttackUI(actorPet,fn,preHp);
    }

    /*******************************经验计算************************************/
    public void addExp(){
        // Pays each fighter its accumulated experience and removes fainted pets; badge 0 at values
        // 2 and 1 then heals living pets by table 0 column 5 times table 2 row 0 column 6 percent.
        int i;

        for(i = 0;i<battleExp.size();i++){
            if(((GamePet)battleExp.elementAt(i)).canBattle()){
                ((GamePet)battleExp.elementAt(i)).addExp(((GamePet)battleExp.elementAt(i)).addExp);

                ((GamePet)battleExp.elementAt(i)).addExp = 0;

                ((GamePet)battleExp.elementAt(i)).setBattle(false);
            }
            else{
                battleExp.removeElementAt(i);

                i--;
            }
        }

        if(gamePlayer.getPokBadgeValue((byte) 0,(byte) 0) == 2 && gamePlayer.getPokBadgeValue((byte) 0,(byte) 1) == 1){
            for (int j = 0; j < gamePlayer.pokPetSize; j++) {
                if(gamePlayer.pokPet[j].canBattle()){
                    gamePlayer.pokPet[j].setPreHp(gamePlayer.pokPet[j].getCurProp((byte) 1)+(CWADataManager.DataBase[0][gamePlayer.pokPet[j].getPetId()][5] * CWADataManager.DataBase[2][0][6])/100);

                    gamePlayer.pokPet[j].addHp((CWADataManager.DataBase[0][gamePlayer.pokPet[j].getPetId()][5] * CWADataManager.DataBase[2][0][6])/100);
                }
            }
        }
    }

    /**
     * Experience for one kill, split among battlePet and scaled by level gap, party size and item
     * 5; benched pets may get a share through badge 7 or item 6.
     */
    public void calExp(GamePet target){//等级*2*等级+50
        int enemyLevel = target.getLevel();//敌人等级

        // Level 10 with quality 1 gives (200 + 50) * 10 / 10 + 400 = 650.
        int enemyExp = (((enemyLevel*2*enemyLevel) + 50) * enemyQu[target.getProp((byte) 0) - 1])/10 + 400; //敌人经验

        int shareNum = battlePet.size();//分享宠物数

        int[] temp = new int[shareNum];

        GamePet pet = null;

        byte reduceExp = 0;

        int tempExp ;

        for (int i = 0; i < shareNum; i++) {
            pet = (GamePet)battlePet.elementAt(i);

            if(pet.getLevel() - enemyLevel >= LEVEL_GAP){
                reduceExp = expReduce[LEVEL_GAP];
            }
            else if(pet.getLevel() - enemyLevel >= 1){
                reduceExp = expReduce[pet.getLevel() - enemyLevel];
            }
            else if(pet.getLevel() == enemyLevel){
                reduceExp = expReduce[1];
            }
            else if(pet.getLevel() < enemyLevel){
                reduceExp = expReduce[0];
            }

            // Two sharers at equal level each get 650 / 2 * 12 * 100 / 1000 = 390.
            tempExp = ((enemyExp / shareNum * awardParty[shareNum - 1]) * reduceExp)/1000;

            if(pet.isAdornItem((byte) 5)){
                tempExp = (CWADataManager.DataBase[3][5][5] + 100) * tempExp /100;
            }

            pet.addExp += tempExp;

            temp[i] = tempExp;

            if(!battleExp.contains(pet))  battleExp.addElement(pet);
        }

        for(int i =0;i<gamePlayer.pokPetSize;i++){
            if(!getPokPet(i).canBattle())continue;

            if(!battlePet.contains(getPokPet(i))){
                // Badge 7 gives living benched pets a third of the rate (divided by 3000); without
                // it, item 6 gives them the full rate.
                if(gamePlayer.getPokBadgeValue((byte)7,(byte)0) == 2){

                    if(pet.getLevel() - enemyLevel >= LEVEL_GAP){
                        reduceExp = expReduce[LEVEL_GAP];
                    }
                    else if(pet.getLevel() - enemyLevel >= 1){
                        reduceExp = expReduce[pet.getLevel() - enemyLevel];
                    }
                    else if(pet.getLevel() == enemyLevel){
                        reduceExp = expReduce[1];
                    }
                    else if(pet.getLevel() < enemyLevel){
                        reduceExp = expReduce[0];
                    }

                    tempExp = ((enemyExp / shareNum * awardParty[shareNum - 1]) * reduceExp)/3000;

                    getPokPet(i).addExp += tempExp;

                    getPokPet(i).start();

                    if(!battleExp.contains(getPokPet(i))) battleExp.addElement(getPokPet(i));
                }

                else if(getPokPet(i).isAdornItem((byte) 6)){
                    if(pet.getLevel() - enemyLevel >= LEVEL_GAP){
                        reduceExp = expReduce[LEVEL_GAP];
                    }
                    else if(pet.getLevel() - enemyLevel >= 1){
                        reduceExp = expReduce[pet.getLevel() - enemyLevel];
                    }
                    else if(pet.getLevel() == enemyLevel){
                        reduceExp = expReduce[1];
                    }
                    else if(pet.getLevel() < enemyLevel){
                        reduceExp = expReduce[0];
                    }

                    tempExp = ((enemyExp / shareNum * awardParty[shareNum - 1]) * reduceExp)/1000;

                    getPokPet(i).addExp += tempExp;

                    getPokPet(i).start();

                    if(!battleExp.contains(getPokPet(i))) battleExp.addElement(getPokPet(i));
                }
            }
        }

        // Pets no longer in battle leave battlePet after the share.
        for (int j = battlePet.size() - 1; j >= 0; j--) {
            GamePet tempPet = (GamePet)battlePet.elementAt(j);

            if(!tempPet.isBattle()) battlePet.removeElement(tempPet);
        }

        // Egg progress grows with each kill by a pet of level 30 or more, to a cap of 10, or level
        // 40 and a cap of 30 once hatchPetNum is not 0.
        if(gamePlayer.isUserPokSpecial(0)){
            if(gamePlayer.hatchPetNum == 0){
                if(pet.getLevel() >= 30){
                    GameWorld.eggExp ++ ;

                    if(GameWorld.eggExp >= 10) GameWorld.eggExp = 10;
                }
            }
            else{
                if(pet.getLevel() >= 40){
                    GameWorld.eggExp ++ ;

                    if(GameWorld.eggExp >= 30) GameWorld.eggExp = 30;
                }
            }
        }
    }

    /**
     * Chance in percent from 1 to 100 that ball saleItemId catches the target, built from
     * remaining HP, ball, quality, buff state, item 11 and table 0 column 22.
     */
    public int calSeizeRate(int saleItemId,int motype){
        int rate = 0;

        if(saleItemId == 0){
            return 100;
        }

        int mostate = 0;
        //Buf捕获率加成
        if(((GamePet)actorPet.target).findBuf(1)) mostate = 1;
        // Later checks replace earlier ones, so item 11 outranks buff 10, which outranks buffs 2
        // and 1.
        if(((GamePet)actorPet.target).findBuf(2)) mostate = 2;
        if(((GamePet)actorPet.target).findBuf(10)) mostate = 3;
        if(actorPet.isAdornItem((byte) 11)) mostate = 4;

        int rate1 = 1;//暂存变化概率值

        int curPro = ((GamePet)actorPet.target).getCurProp((byte) 1);

        int basePro = ((GamePet)actorPet.target).getProp((byte) 1);

        // HP at or below 15 percent scores 85, at most 50 percent 45, up to full 20; above full it
        // stays at 1.
        if(curPro <= basePro * 15/100) rate1 *= 85;
        else if(curPro <= basePro * 50/100) rate1 *= 45;
        else if(curPro <= basePro) rate1 *= 20;
        //球种概率计算
        rate1 = rate1 * CWADataManager.DataBase[4][saleItemId][6] / 100;
        //怪物品质率计算
        int i = ((GamePet)actorPet.target).getProp((byte) 0) - 1;

        // Example: 85 with ball column 6 of 100 stays 85, quality 1 makes it 93, buff 1 makes it
        // 102, and column 22 of 0 keeps 102, later capped at 100.
        rate1 = new int[]{110,100,95,80,70}[i] *  rate1 / 100;
        //状态率计算
        rate1 = new int[]{10,11,12,12,12}[mostate] * rate1 / 10;

        if(actorPet.isAdornItem((byte) 11))  rate1 = (CWADataManager.DataBase[3][11][5]+100) * rate1/100;

        short s = CWADataManager.DataBase[0][((GamePet)actorPet.target).getPetId()][22];

        rate = new int[]{1000,500,1,1000}[s] * rate1 / 1000;

        // From level 20 the result cannot exceed 15, 35 or 65 for ball ids 1, 2 and 3.
        if(((GamePet)actorPet.target).getLevel() >= 20){
            byte[] maxRate = new byte[4]; //捕获上限
            maxRate[1] = 15;
            maxRate[2] = 35;
            maxRate[3] = 65;
            if(rate >= maxRate[saleItemId]){
                rate = maxRate[saleItemId];
            }
        }

        if(rate >= 100){
            rate = 100;
        }
        else if(rate <= 0){
            rate = 1;
        }

        return rate;
    }

    /**
     * 获得玩家宠物
     * @param petIndex int
     * @return GamePet
     */
    public GamePet getPokPet(int petIndex)
    {
        // Looks up the party by raw index, not through pokPet; null past the end.
        return petIndex > (pokPet.length - 1) ? null :  gamePlayer.pokPet[petIndex];
    }

    public GamePet getBattlePokPet(int petIndex)
    {
        // Looks up the party through the pokPet order, so position 0 is the lead fighter.
        return petIndex > (pokPet.length - 1) ? null :  gamePlayer.pokPet[pokPet[petIndex]];
    }

    public void setEnemy(int[][] data){
        // Must be set before init, which spawns enemies from it in order.
        this.enemy = data;
    }

    public int getEnemyNum(){
        return enemy.length;
    }

    public int getEnemyId(int en){
        return enemy[en][0];
    }

    public void updateTeach()
    {
        // Tutorial steps driven from battle events: each case shows a tip, sets tutorial keys with
        // setTeachKey and advances teachStep; keyTeach advances the steps that wait for input.
        switch (teachId)
        {
            case 0:
                if(teachStep == 0) {
                    if(actorPet != null){
                        // Tutorial 0 goes on once the enemy in slot 0 is at half HP or below.
                        int leftHp = gamePet[0].getProp((byte) 1) * 50 / 100;

                        if(gamePet[0].getCurProp((byte) 1) <= leftHp){

                            setTeachKey(0, 1);

                            teachStep++;

                            _gui.taskTips("\u5f25\u52d2\u5154\u5154\u5df2\u7ecf\u53d7\u4f24\uff0c\u5feb\u4f7f\u7528#2\u5c01\u5370\u7403#1\u8fdb\u884c\u6355\u83b7\u5427");
                        }
                    }
                    break;
                }
                else if(teachStep == 1){
                    if(_gui.isCloseTaskTips()){
                        teachStep++;

                        setTeachKey(1,1);
                        
                        _gui.taskTips("\u8bf7\u70b9\u51fb#2\u6355\u83b7#0\u6309\u94ae");
                    }
                    break;
                }
                else if(teachStep == 3){
                    teachStep++;

                    setTeachKey(2, 0);

                    setTeachKey(1, 1);
                    
                    _gui.taskTips("\u8bf7\u9009\u62e9\u5c01\u5370\u7403");
                    break;
                }
                else if(teachStep == 5){
                    teachStep++;
                    
                    _gui.taskTips("\u592a\u53ef\u60dc\u4e86\uff0c\u7528\u66f4\u597d\u7684#2\u5fc5\u4e2d\u7403#1\u8bd5\u8bd5");
                    break;
                }
                else if(teachStep == 6){
                    if(_gui.isCloseTaskTips()){
                        setTeachKey(1,0);

                        teachStep++;

                        setState((byte) 21);
                    }

                }
                break;
            case 2:
                if(teachStep == 0){
                    setTeachKey(0, 0);

                    teachStep++;

                    _gui.taskTips("\u8d76\u7d27\u9009\u62e9#2\u5fc5\u4e2d\u7403#1\u8fdb\u884c\u6355\u5ba0\u5427");
                    break;
                }
                else if(teachStep == 2){
                    if(actorPet != null){
                        // Tutorial 2 steps back while the enemy is near half HP and ends once map
                        // entry 29 reaches 2.
                        int leftHp = gamePet[0].getProp((byte) 1) * 50 / 100 + 2;

                        if(gamePet[0].getCurProp((byte) 1) <= leftHp){
                            teachStep--;

                            _gui.taskTips("\u9009\u62e9#2\u5fc5\u4e2d\u7403#1\u8fdb\u884c\u6355\u5ba0\u5427");
                        }
                    }

                    if(gamePlayer.getPokPetMapValue((byte) 1,29) == 2){
                        teachId = -1;

                        teachStep = 0;
                    }
                }
                break;
            case 5:
                if(teachStep == 0){
                    setTeachKey(0,1);

                    setTeachKey(1,1);

                    teachStep++;
                    
                    _gui.taskTips("\u8d76\u7d27\u9009\u62e9#2\u5fc5\u4e2d\u7403#1\u8fdb\u884c\u6355\u5ba0\u5427");
                }
                break;
        }
    }

    /**
     * Advances tutorial steps on key input; tutorial 0 ends after step 7 and tutorial 5 after step
     * 2, setting teachId to -1.
     */
    public void keyTeach(){
        switch (teachId) {
            case 0:
                if(teachStep == 2 || teachStep ==4){
                    teachStep++;
                }
                else if(teachStep == 7){
                    setTeachKey(1, -1);
                    
                    setTeachKey(0, 0);

                    teachId = -1;

                    teachStep = 0;
                }
                break;
            case 5:
                if(teachStep == 1){
                    teachStep++;

                    setTeachKey(1,0);
                }
                else if(teachStep == 2){
                    setTeachKey(0,0);

                    teachId = -1;

                    teachStep = 0;
                }
                break;
        }
    }

    /**
     * States in which the touch pad rectangles act as keys.
     */
    private boolean   pointDir(){
        return gamestate == 4 || gamestate == 5 || gamestate == 11
                || gamestate == 16 || gamestate == 18 || gamestate == 19
                || gamestate == 21 || gamestate == 23 || gamestate == 23;
    }

    /**
     * Pad rectangles become key codes -1 to -4, 53 and -7 with a press offset; other touches go to
     * the current UI control unless keyUnEffect blocks them.
     */
    public    void pointerPressed(int x, int y) {
        key = 0;

        if(pointDir()){
            if(CWATools.isCollides(x, y, rect[0], rect[1], rect[2], rect[3])){
                key = -1;

                posX[0] = 0;

                posY[0] = -3;
            }
            else if(CWATools.isCollides(x, y, rect[4], rect[5], rect[6], rect[7])){
                key = -2;

                posX[0] = 0;

                posY[0] = 3;
            }
            else if(CWATools.isCollides(x, y, rect[8], rect[9], rect[10], rect[11])){
                key = -3;

                posX[0] = -3;

                posY[0] = 0;
            }
            else if(CWATools.isCollides(x, y, rect[12], rect[13], rect[14], rect[15])){
                key = -4;

                posX[0] = 3;

                posY[0] = 0;
            }
            else if(CWATools.isCollides(x, y, rect[16], rect[17], rect[18], rect[19])){
                key = 53;

                posX[1] = 0;

                posY[1] = 3;
            }
            else if(CWATools.isCollides(x, y, rect[20], rect[21], rect[22], rect[23])){
                key = -7;

                posX[2] = 0;

                posY[2] = 3;
            }
        }

        if(key != 0){
            keyPressed(key);
        }
        else if(_ui != null && _ui.curControl != null && keyUnEffect()){
            keyPress = _ui.curControl.PointPress(x, y, 4);
        }

        super.pointerPressed(x, y);
    }

    public boolean keyUnEffect(){
        // States that run on their own, where touches on UI controls are ignored.
        return  gamestate != 0 && gamestate != 12 && gamestate != 13
                && gamestate != 17 && gamestate != 2 && gamestate != 1
                && gamestate != 15;
    }

    /**
     * Clears the press offsets and releases the key made up by the last press.
     */
    public    void pointerReleased(int x, int y) {
        posX[2] = posX[1] = posX[0] = 0;

        posY[2] = posY[1] = posY[0] = 0;

        keyReleased(key);

        super.pointerReleased(x, y);

        keyPress = false;
    }

}
