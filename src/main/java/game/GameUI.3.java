package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAScreenChange;

import CWAUI.CWAUICommandListener;
import CWAUI.CWAUIContainer;
import CWAUI.CWAUIIFrames;
import CWAUI.CWAUIManager;

/**
 * Drives the menu-animation steps, the world help and settings screens and the pet bank screen
 * through the shared UI manager; every control is looked up by numeric id in whichever layout is
 * current.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, CWAUICommandListener {

    private CWACommon _game;

    private CWAUIManager _ui = CWAUIManager.getInstance(); //UI管理类
    public int _ui_index_1; //当前选择的控件引索
    protected int _ui_layer;
    private GamePlayer _gameplayer;

    /**
     * act picks the animation step; frame is used only by acts 0, 26, 27 and 28, where it is a
     * control id or, for 26, the value passed to CWAImageUtil.transparent. Act 14 and any act
     * above 28 do nothing.
     */
    public void updateMenuCartoon(int act, int frame) {

        switch (act) {

        case 0: {
            _ui.curControl.GetRefFromId(frame).setVisable(false);
        }
            break;
        case 1: {

            _ui.curControl.GetRefFromId(8).setVisable(false);
            _ui.curControl.GetRefFromId(9).setVisable(false);
        }
            break;
        case 2: {

            _ui.curControl.GetRefFromId(10).setVisable(false);
            _ui.curControl.GetRefFromId(11).setVisable(false);
        }
            break;
        case 3: {

            _ui.curControl.GetRefFromId(12).setVisable(false);
            _ui.curControl.GetRefFromId(13).setVisable(false);
        }
            break;
        case 4: {
            for (int i = 0; i < 2; i++) {
                // The null check means each control gets its frame once; calling the same act
                // again leaves an existing frame untouched.
                if (_ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    // setIndex(0) runs before setSprite, and the per-control index is set
                    // afterwards, so the final index is 8 for control 16 and 10 for control 17.
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setSprite(336, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(8);
                    } else {
                        _ui.curControl.GetRefFromId(i + 16).GetUiFrontData().UnSelectedIFrame.setIndex(10);
                    }
                }
            }
        }
            break;
        case 5: {
            _ui.curControl.GetRefFromId(16).setVisable(false);
            _ui.curControl.GetRefFromId(17).setVisable(false);

            // The pair 16 and 17 is hidden and released here, and its successors 18 and 19 get
            // frames with indexes 8 and 11.
            for (int i = 0; i < 2; i++) {
                // Release takes the id i + 16 while the frame work below uses i + 18, so one loop
                // pass retires one control and readies the next.
                _ui.curControl.GetRefFromId(i + 16).Release();
                if (_ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setSprite(336, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setIndex(8);
                    } else {
                        _ui.curControl.GetRefFromId(i + 18).GetUiFrontData().UnSelectedIFrame.setIndex(11);
                    }
                }
            }
        }
            break;
        case 6: {
            // Control 19 was given a frame by act 5 and is retired here; control 20 takes over
            // with index 12.
            _ui.curControl.GetRefFromId(19).setVisable(false);
            _ui.curControl.GetRefFromId(19).Release();

            if (_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(12);
            }
        }
            break;
        case 7: {
            _ui.curControl.GetRefFromId(20).setVisable(false);
            _ui.curControl.GetRefFromId(20).Release();

        }
            break;
        case 8: {
            for (int i = 0; i < 2; i++) {
                if (_ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setSprite(336, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setIndex(7);
                    } else {
                        _ui.curControl.GetRefFromId(i + 21).GetUiFrontData().UnSelectedIFrame.setIndex(13);
                    }
                }
            }
        }
            break;
        case 9: {
            _ui.curControl.GetRefFromId(21).setVisable(false);
            _ui.curControl.GetRefFromId(22).setVisable(false);

            // Same pattern as act 5, one step on: 21 and 22 are released and 23 and 24 get indexes
            // 7 and 14.
            for (int i = 0; i < 2; i++) {
                _ui.curControl.GetRefFromId(i + 21).Release();
                if (_ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setSprite(336, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setIndex(7);
                    } else {
                        _ui.curControl.GetRefFromId(i + 23).GetUiFrontData().UnSelectedIFrame.setIndex(14);
                    }
                }
            }
        }
            break;
        case 10: {
            _ui.curControl.GetRefFromId(24).setVisable(false);
            _ui.curControl.GetRefFromId(24).Release();

            if (_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(15);
            }
        }
            break;
        case 11: {
            _ui.curControl.GetRefFromId(25).setVisable(false);
            _ui.curControl.GetRefFromId(25).Release();
        }
            break;
        case 12: {
            // Acts 12 to 19 form a chain: each hides and releases the control readied by the act
            // before it (26, 28, 29, 30) and readies the next one with the same index for the
            // pair.
            if (_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(5);
            }
        }
            break;
        case 13: {
            _ui.curControl.GetRefFromId(26).setVisable(false);
            _ui.curControl.GetRefFromId(26).Release();

            if (_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(5);
            }
        }
            break;
        case 15: {

            if (_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 16: {
            _ui.curControl.GetRefFromId(28).setVisable(false);
            _ui.curControl.GetRefFromId(28).Release();

            if (_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 17: {
            _ui.curControl.GetRefFromId(29).setVisable(false);
            _ui.curControl.GetRefFromId(29).Release();

            if (_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        // Acts 18 and 19 share one body, so running both in a row releases control 30 twice; on
        // the second run control 31 keeps the frame it already has.
        case 18:
        case 19: {
            _ui.curControl.GetRefFromId(30).setVisable(false);
            _ui.curControl.GetRefFromId(30).Release();

            if (_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
                _ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(6);
            }
        }
            break;
        case 20: {

            // Starts a screen change with colour 0x00FFFFFF in mode 2 and step 0x55 (85); act 24
            // uses mode 1 with step 255.
            CWAScreenChange.getInstance().init(0x00FFFFFF, 2);
            CWAScreenChange.getInstance().step = 0x55;
        }
            break;
        // Acts 21 to 23 all clear the end of each chain in one pass: 18, 23, 27 and 31 are hidden
        // and released. 14 and 15 are only hidden.
        case 21:
        case 22:
        case 23: {
            _ui.curControl.GetRefFromId(18).setVisable(false);
            _ui.curControl.GetRefFromId(18).Release();
            _ui.curControl.GetRefFromId(23).setVisable(false);
            _ui.curControl.GetRefFromId(23).Release();
            _ui.curControl.GetRefFromId(27).setVisable(false);
            _ui.curControl.GetRefFromId(27).Release();
            _ui.curControl.GetRefFromId(31).setVisable(false);
            _ui.curControl.GetRefFromId(31).Release();
            _ui.curControl.GetRefFromId(14).setVisable(false);
            _ui.curControl.GetRefFromId(15).setVisable(false);
        }
            break;
        case 24: {

            CWAScreenChange.getInstance().init(0x00FFFFFF, 1);
            CWAScreenChange.getInstance().step = 255;

            // Control 32 keeps index 0, and act 25 releases it.
            if (_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame == null) {
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                _ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
            }
        }
            break;
        case 25: {
            _ui.curControl.GetRefFromId(32).setVisable(false);
            _ui.curControl.GetRefFromId(32).Release();

            // Controls 33 to 37 get indexes 0, 8, 5, 7 and 6. Here setIndex is not called before
            // setSprite, unlike the other acts.
            for (int i = 0; i < 5; i++) {
                if (_ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame == null) {
                    _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.Type = 2;
                    _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setSprite(336, false,
                            (byte) 0);
                    if (i == 0) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    } else if (i == 1) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(8);
                    } else if (i == 2) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(5);
                    } else if (i == 3) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(7);
                    } else if (i == 4) {
                        _ui.curControl.GetRefFromId(i + 33).GetUiFrontData().UnSelectedIFrame.setIndex(6);
                    }
                }
            }
        }
            break;
        case 26:
            // Replaces the shared ARGB image with the result of transparent, using frame as the
            // second argument.
            GameManager.getInstance().imgArgb = CWAImageUtil.transparent(GameManager.getInstance().imgArgb, frame);
            break;
        case 27: {
            // Above the first id in the run, 38, the control before this one is retired first; so
            // frames 38, 39, 40 step through a run of controls with index 4.
            if (frame > 38) {

                _ui.curControl.GetRefFromId(frame - 1).setVisable(false);
                _ui.curControl.GetRefFromId(frame - 1).Release();
            }
            if (_ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.Type = 2;
                // In acts 27 and 28 the index is set before setSprite rather than after it, as the
                // other acts do.
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setIndex(4);
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
            }
        }
            break;
        case 28: {
            // Same as act 27 for the run starting at id 43, using index 1.
            if (frame > 43) {

                _ui.curControl.GetRefFromId(frame - 1).setVisable(false);
                _ui.curControl.GetRefFromId(frame - 1).Release();
            }

            if (_ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame == null) {

                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.Type = 2;
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                _ui.curControl.GetRefFromId(frame).GetUiFrontData().UnSelectedIFrame.setSprite(336, false, (byte) 0);
            }
        }
            break;
        }
    }

    // /world help
    public void initWorldHelp() {

        // The help layout is shown before the system menu is closed, so curControl points at
        // help1.ui when controls 6 and 7 are used below.
        _ui.show("/data/ui/help1.ui", 0x101, this);
        _ui.close("/data/ui/gamesystem.ui");
        // Help pages run from 0 to 2; each key press moves one page and the value is clamped at
        // both ends.
        _ui_index_1 = 0;
        _ui.curControl.GetRefFromId(6).setVisable(true);
        _ui.curControl.GetRefFromId(7).setVisable(false);
        setMenuHelp();
    }

    public void updateWorldHelp() {

        // The key check or a touch on point 2 turns the page back. Only one of back, forward and
        // close is handled per update because of the else-if chain.
        if (_game.isKeyDown(4100) || pointPress(2)) {
            _ui_index_1--;
            if (_ui_index_1 <= 0) {
                _ui_index_1 = 0;
            }
            setMenuHelp();
        } else if (_game.isKeyDown(8448) || pointPress(3)) {
            _ui_index_1++;
            // Clamped at 2, so three help pages are reachable (0, 1, 2).
            if (_ui_index_1 >= 2) {
                _ui_index_1 = 2;
            }
            setMenuHelp();
        } else if (_game.isKeyDown(262144) || pointPress(7)) {

            // State 13 is set before help1.ui is closed; that is also how the settings screen
            // leaves.
            _game.setState((byte) 13);
            _ui.close("/data/ui/help1.ui");
        }
    }

    // /world setting
    public void initWorldSetting() {
        // The setting screen is built by initMenuSetting before gamesystem.ui is closed, the same
        // order as initWorldHelp.
        initMenuSetting();
        _ui.close("/data/ui/gamesystem.ui");
    }

    public void updateWorldSetting() {

        // Volume changes go to GameManager first, then get copied into the media control only when
        // one exists, so volume still changes with no player active.
        if (_game.isKeyDown(16400) || pointPress(2)) {

            GameManager.getInstance().reduceVolume();
            if (GameWorld.getInstance().cMediaControl != null) {
                GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
            }
            setMenuSetting();
        } else if (_game.isKeyDown(32832) || pointPress(3)) {

            GameManager.getInstance().addVolume();
            if (GameWorld.getInstance().cMediaControl != null) {
                GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
            }
            setMenuSetting();
        } else if (_game.isKeyDown(131072) || pointPress(6)) {

            _game.setState((byte) 13);
            // This closes help.ui, not the file opened by initWorldHelp, so the settings layout is
            // taken to be help.ui.
            _ui.close("/data/ui/help.ui");
        }

    }

    // /petbank
    public void initPetBank() {
        _ui.show("/data/ui/petstate.ui", 0x101, this);
        // Layer 0 is the first level of the pet bank screen.
        _ui_layer = 0;

        // Up and down paging is turned on only when the bank holds more than 6 pets; with 6 or
        // fewer it is turned off with type -1.
        if (_gameplayer.pokPetBank.size() > 6) {
            ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
        } else {
            ((CWAUIContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
        }
        // The petstate layout is reused for the bank, so the title is replaced and controls 75 and
        // 76 are hidden before setPetBank fills it.
        _ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "宠物银行";
        _ui.curControl.GetRefFromId(75).setVisable(false);
        _ui.curControl.GetRefFromId(76).setVisable(false);
        setPetBank();
    }

}
