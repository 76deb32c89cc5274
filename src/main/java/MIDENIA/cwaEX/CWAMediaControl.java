package MIDENIA.cwaEX;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class CWAMediaControl {
	private byte[] volumeLevel = new byte[] { 0, 30, 60, 90 }; // 0~3 해당 볼륨 크기
	public Player[] sndMusic; // Midi 사운드 or Wave 사운드
	public Player[] sndEffect; // 사운드이펙트 (Amr)
	public final static byte MUSIC_NONE = -1;
	public final static byte MUSIC_STOP = -2;
	private String path = "";
	private static final String[] mFormat = { "audio/x-tone-seq", "audio/midi", "audio/x-wav", "audio/amr" };
	private short sndMusicLen, sndEffectLen;
	/**
	 * Row 0 holds the current levels (0..3, used as indexes into volumeLevel), row 1 the maximum
	 * levels, row 2 the index of the current track or -1, row 3 the loop count. The columns follow
	 * MEDIA_SFX=0, MEDIA_BGM=1, MEDIA_VIB=2.
	 */
	private byte[][] mediaData = { { 2/* SFX볼륨 */, 0/* BGM볼륨 */, 0/* UI동작볼륨 */},
			{ (byte) (volumeLevel.length - 1),/* mediaData[1][0] SFX최대볼륨값 */(byte) (volumeLevel.length - 1)/* mediaData[1][1] BGM최대볼륨값 */, 1 /* UI */},
			{ -1,/* 현재 Sfx음악 번호 */-1/* 현재 Bgm음악 번호 */, -1 /* 볼륨제어를 위해서 잠시 띄어놓는 변수 */},
			{ 0/* 현재 Sfx음악 몇번 연주할것인가는? */,0/* 현재 Bgm음악 몇번 연주할것인가는? */,0 /* 무조건 영구루프임 */} };
	public final static byte MEDIA_SFX = 0, MEDIA_BGM = 1, MEDIA_VIB = 2;
	public final static byte FM_TONE = 0, FM_MIDI = 1, FM_WAVE = 2, FM_AMR = 3;
	public final static byte S60 = 0, S40 = 1, OTHER = 2;// 플랫폼들어옵니다~~~
	private int nowIndex = 0, preIndex = 0;
	private boolean change = false;// S40 에서 사운드가 재생되면 트루~~~~
	private VolumeControl volumeControl = null;
	private byte type = 0; // 0==s60,1==s40 ,2== 옛날폰;;
	private PlayerListener playerlis = new PlayerListener() {
		@Override
		public void playerUpdate(Player player, String event, Object eventData) {
			if (mediaData[0][1] == 0) // bgm켜졌나
				return;
			if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) { // 오디오장치넘어왔어요
				try {
					player.stop();
				} catch (Exception e) {

				}
			} else if (event.equals(PlayerListener.DEVICE_AVAILABLE) || event.equals(PlayerListener.VOLUME_CHANGED)) {
				try {
					player.start();// 장치 복귀 또는 볼륨 변경시 다시 연주
				} catch (Exception e) {

				}
			}
		}
	};
	/**
	 * Shares the same listener instance as playerlis, so adding or removing either one acts on
	 * that single object.
	 */
	private PlayerListener playerlisBG = playerlis;

	// SName 은 사운드 파일 경로 접두사
	public CWAMediaControl(int mid_len, int effect_len, byte Ptype, String SName) {
		// Passing -1 for a length leaves that array null. The methods that index sndMusic or
		// sndEffect directly will then throw on use.
		if (sndMusic == null && mid_len != -1) {
			sndMusicLen = (short) mid_len;
			sndMusic = new Player[mid_len];
		}
		if (sndEffect == null && effect_len != -1) {
			sndEffectLen = (short) effect_len;
			sndEffect = new Player[effect_len];
		}
		type = Ptype;
		path =  SName;
	}

	// ---------------------------------------------------------------(해제)[START]
	public void release() {
		if (sndMusic != null)
			for (int i = 0; i < sndMusic.length; i++)
				sndMusic[i] = null;
		if (sndEffect != null)
			for (int i = 0; i < sndEffect.length; i++)
				sndEffect[i] = null;
		sndMusic = null;
		sndEffect = null;
	}

	public void initsndMusic(byte[] media) {
		for (int i = 0; i < media.length; i++) {
			// The value -1 in media marks an empty slot. Any other value must be a valid index
			// into sndMusic.
			if (media[i] != -1 && sndMusic[media[i]] == null) {
				sndMusic[media[i]] = soundInitial (path+media[i]+".mid", FM_MIDI);
				// soundInitial returns null for a file that is missing; that slot stays empty.
				if (sndMusic[media[i]] != null)
					setLoop(sndMusic[media[i]],-1);//루프는 안드로 전용된다~~미드~~
			}
		}
	}

	// ---------------------------------------------------------------(해제)[END]
	// ---------------------------------------------------------------(활성)[START]

	private void setLoop(Player sound, int t) {
		sound.setLoopCount(t);
	}

	/**
	 * sound사운드 넣는다.
	 */
	private Player soundInitial(String sound_name, int format) {
		Player player;
		try {

			player = Manager.createPlayer(sound_name, mFormat[format]);
		} catch (Exception e) {
			e.printStackTrace();
			player = null;
		}
		return player;
	}

	/**
	 * 사운드 플레이시킨다. 픽스리버전
	 */
	private void soundPlay(Player player, int mediaType, int times, boolean reset, boolean music) {
		try {
			if (player != null && isSupportClass("javax.microedition.media.Player")) {
				// A level of 0 means muted. The player is stopped instead of started, so the same
				// call acts as both play and silence.
				if (mediaData[0][mediaType] != 0) {
					if (type == S40) {

						change = true;
						if (music)
							player.addPlayerListener(playerlis);
						else
							player.addPlayerListener(playerlisBG);
					}
					player.prefetch();
					if (player.getState() == Player.PREFETCHED) {
						player.setLoopCount(times);
						// Here reset == false rewinds the track to the start. A true value (passed
						// on S60 when resuming) continues from the point where playback paused.
						if (!reset)
							player.setMediaTime(0);
						player.start();
					}
				} else {
					player.stop();
				}
			}
		} catch (Exception e) {
			System.out.println(" e === " + e.toString());
		}
	}

	public boolean isSupportClass(String fullNameofClass) {
		try {
			if (Class.forName(fullNameofClass) != null)
				return true;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 사운드 멈춘다(설정으면)
	 */
	private void soundStop(Player player, boolean music) {
		try {
			if (player != null && isSupportClass("javax.microedition.media.Player")) {
				player.stop();
				if (type == S40) {
					
					if(music)
						player.removePlayerListener(playerlis);
					else
						player.removePlayerListener(playerlisBG);
					change = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 볼륨 셋팅
	 */
	private void setVolume(Player player, int level, boolean resetVolume) {
		try {
			// A null control, or a volumeControl that fails, is caught below. Level 0 stops the
			// BGM track for any player, including effect players; a level above 0 starts again
			// only the current BGM track.
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			System.out.println(" level == " + level);
			if (level == 0) {
				soundStop(MEDIA_BGM);
				return;
			} else {
				if (resetVolume) // 사운드 변경시에만..
					volumeControl.setLevel(level);

				// isStopped prefetches the player as a side effect. A player that reports
				// PREFETCHED is treated as stopped.
				if (mediaData[2][MEDIA_BGM] > -1 && player == sndMusic[mediaData[2][MEDIA_BGM]] && isStopped(player)) // 정지상태이면
					player.start();// 다시 플레이 시작한다.
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 사운드를 메모리 해제한다.
	 */
	private void soundClose(Player player) {
		if (player != null) {
			player.deallocate();
			player.close();
		}
	}

	public void soundClose(byte mediaType) {
		switch (mediaType) {
			case MEDIA_SFX:
				if (sndEffect != null) {
					for (int i = 0; i < sndEffect.length; i++) {
						soundClose(sndEffect[i]);
					}
				}
				break;
			case MEDIA_BGM:
				if (sndMusic != null) {
					for (int i = 0; i < sndMusic.length; i++) {
						soundClose(sndMusic[i]);
					}
				}
				break;
			case MEDIA_VIB:
				break;
		}
	}

	/**
	 * 사운드의 미디어 상태값을 가져온다.
	 * 
	 * @return 리턴값이 true이면 미디어상태는 STOP이다.
	 */
	private boolean isStopped(Player player) {
		try {
			player.prefetch();
			if (player.getState() == Player.PREFETCHED)// 준비완료 상태 == 정지
				return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * mediaData[0][mediaType] 값을 비교해서 음량제어가 0일경우 사운드 실행을 하지 않는다.
	 */
	private boolean isMediaOff(byte mediaType) {
		return mediaData[0][mediaType] == 0;
	}

	public void setvolumeValue(int value) {
		mediaData[0][1] = (byte) value;
		mediaData[0][0] = (byte) value;
	}

	/*
	 * 픽스리버전 정확히 말해서 볼륨변화를 의미한다 mediaData[0][0]==>효과음,mediaData[0][1]==> bgm
	 * mediaData[0][2]==> 버튼
	 */
	public void setVolumeLevel(byte level) {
		// The value is clamped only on the high side. A negative level would index volumeLevel
		// out of range and throw.
		if (level >= volumeLevel.length) {
			level = (byte) (volumeLevel.length - 1);
		}
		mediaData[0][1] = level; // 배경음이0이면 음소거~~~ 1이상이어야된다.
		mediaData[0][0] = level; // 효과음이0이면 음소거~~~ 1이상이어야된다.
		if (sndMusic != null && nowIndex > -1 && nowIndex < sndMusic.length && sndMusic[nowIndex] != null)
			setVolume(sndMusic[nowIndex], volumeLevel[mediaData[0][1]], true);

		if (sndEffect != null) { // SE
			for (int i = 0; i < sndEffect.length; i++) {
				if (sndEffect[i] != null)
					setVolume(sndEffect[i], volumeLevel[mediaData[0][0]], true);
			}
		}

	}

	public void mediaSwitch(boolean add) {
		if (add) { // 증가
			// The check is done before incrementing so the byte never exceeds the maximum in row
			// 1. For example, with a level of 3 and a max of 3, the level stays at 3.
			if (mediaData[0][1] + 1 > mediaData[1][1]) {
				mediaData[0][1] = mediaData[1][1];
			} else
				mediaData[0][1]++;

			if (mediaData[0][0] + 1 > mediaData[1][0]) {
				mediaData[0][0] = mediaData[1][0];
			} else
				mediaData[0][0]++;
		} else {
			if (mediaData[0][1] - 1 < 0) {
				mediaData[0][1] = 0;
			} else
				mediaData[0][1]--;
			if (mediaData[0][0] - 1 < 0) {
				mediaData[0][0] = 0;
			} else
				mediaData[0][0]--;
		}
		if (sndMusic != null) {
			for (int i = 0; i < sndMusic.length; i++) {
				if (sndMusic[i] != null)
					setVolume(sndMusic[i], volumeLevel[mediaData[0][1]], true);
			}
		}
		if (sndEffect != null) { // SE
			for (int i = 0; i < sndEffect.length; i++) {
				if (sndEffect[i] != null)
					setVolume(sndEffect[i], volumeLevel[mediaData[0][0]], true);
			}
		}

	}

	/* 미디어데이터결과같은리턴값들 셋팅하자 */
	private void setNewSound(int index, int times, int mediaType) {
		soundStop(mediaType);
		// 몇번음악이왔는지 || 루프방식은??
		mediaData[2][mediaType] = (byte) index;
		mediaData[3][mediaType] = (byte) times;

	}

	/* UI루틴 */
	private void soundPlayGoOn() {
		if (mediaData[2][MEDIA_BGM] != -1)
			soundPlay(sndMusic[mediaData[2][MEDIA_BGM]], MEDIA_BGM, mediaData[3][MEDIA_BGM], type == S60, true);

		if (mediaData[2][MEDIA_SFX] != -1)
			soundPlay(sndEffect[mediaData[2][MEDIA_SFX]], MEDIA_SFX, mediaData[3][MEDIA_SFX], type == S60, false);

	}

	/**
	 * 사운드 기능 매크로 메소드.. [id] type 은 MEDIA_BGM(미디) 또는 MEDIA_SFX(amr)
	 */
	public void soundPlay(int index, int type) {
		// The BGM indexes are updated before validation, so even MUSIC_STOP (-2) becomes nowIndex
		// and is replayed by soundRun.
		if (type == MEDIA_BGM) {
			preIndex = nowIndex;
			nowIndex = index;
		}

		int sndIndex;
		switch (type) {
			case MEDIA_BGM:

				if (index > -1 && index < sndMusicLen) {
					sndIndex = index;
				} else {
					if (index == MUSIC_STOP || index == MUSIC_NONE) {
						soundStop(MEDIA_BGM);
						mediaData[2][MEDIA_BGM] = -1; // the next request starts its track again
					}
					return;
				}
				// If the requested track is already current, nothing is done, which avoids
				// restarting the same BGM.
				if (mediaData[2][MEDIA_BGM] != -1 && sndIndex == mediaData[2][MEDIA_BGM])
					break;// 같은 사운드라면
				// 무조건 정지 시키고..
				// get player / stop prev. music
				// --------//////////////////--------영구 루틴

				setNewSound(index, -1, MEDIA_BGM);// 추가루프방식도 추가시킬 것
				// ///정지시키는루틴!!!
				if (isMediaOff(MEDIA_BGM))
					return;
				soundStop(MEDIA_BGM);

				// The previous track is closed and dropped.
				if (preIndex != sndIndex && preIndex > -1 && preIndex < sndMusic.length && sndMusic[preIndex] != null) {
					soundClose(sndMusic[preIndex]);
					sndMusic[preIndex] = null;
				}

				/* 소리가 안났었다면*/
				if (sndMusic[sndIndex] == null)
					sndMusic[sndIndex] = soundInitial (path+index+".mid", FM_MIDI);
				/* 소리초기화이후 녀석이 다시 플레이되는것이다.. */
				setNewSound(sndIndex, -1, MEDIA_BGM);			
				// The loop count -1 plays indefinitely, and reset=false starts the new track from
				// time 0.
				soundPlay(sndMusic[sndIndex], MEDIA_BGM, -1, false, true);
				// The new track plays at the set volume.
				setVolume(sndMusic[sndIndex], volumeLevel[mediaData[0][MEDIA_BGM]], true);
				
				break;
			case MEDIA_SFX:
				if (index > -1 && index < sndEffectLen) {
					// //sndEffect
				} else {
					if (index == MUSIC_STOP || index == MUSIC_NONE)
						soundStop(MEDIA_SFX);
					return;

				}
				if (isMediaOff(MEDIA_SFX))
					return;
				sndIndex = index;
				/* 정지 하나씽난다가를 확인하는루틴 */
				// --------//////////////////--------한번 루틴
				if (mediaData[2][MEDIA_SFX] == -1 || sndIndex != mediaData[2][MEDIA_SFX] || isStopped(sndEffect[sndIndex])) {
					// 처음시작때나들어옵니다
					soundStop(MEDIA_SFX);
					if (sndEffect[sndIndex] == null) {
						sndEffect[sndIndex] = soundInitial (path+index+".amr",FM_AMR);
					}
					setNewSound(sndIndex, 1, MEDIA_SFX);// 추가루프방식도 추가시킬 것
					soundPlay(sndEffect[sndIndex], MEDIA_SFX, 1, false, false);
					break;
				} else {
					// 같은 효과음이 연주 중이면 아무것도 안합니다
					break;

				}

			default:
				return;
		}
	}

	/**
	 * 사운드 멈춘다[id]
	 */
	public void soundStop(int mediaType) {

		switch (mediaType) {
			case MEDIA_SFX:
				// Row 2 holds -1 when nothing has been started, so the guard skips the array
				// access.
				if (mediaData[2][MEDIA_SFX] > -1)
					soundStop(sndEffect[mediaData[2][MEDIA_SFX]], false);
				break;
			case MEDIA_BGM:
				if (mediaData[2][MEDIA_BGM] > -1)
					soundStop(sndMusic[mediaData[2][MEDIA_BGM]], true);
				break;
			case MEDIA_VIB:
				break;
		}

	}

	public void soundHideNotify() {
		soundStop(MEDIA_SFX);
		soundStop(MEDIA_BGM);
	}

	public void soundShowNotify() {
		soundPlayGoOn();
	}

	/*
	 * type 인덱스 사운드 최고볼륨 얻어오기
	 */
	public int getMediaMaxLevel(int type) {
		return mediaData[1][type];
	}

	/* type 인덱스 사운드 현재볼륨 얻어오기 */
	public int getMediaCurLevel(int type) {
		return mediaData[0][type];
	}

	/**
	 * On S40, change is set when playback starts, and this call re-issues the current BGM once.
	 * Because the same index is already current, the replay usually returns early.
	 */
	public void soundRun() {
		if (this.change) {
			soundPlay(nowIndex, MEDIA_BGM);
			this.change = false;
		}
	}

	public int getNowIndex() {
		return this.nowIndex;
	}

	public int getPreIndex() {
		return this.preIndex;
	}
}
