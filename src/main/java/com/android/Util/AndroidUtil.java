package com.android.Util;

import android.content.Context;
import android.media.AudioManager;

import java.io.InputStream;

import javax.microedition.lcdui.CwaActivity;

public class AndroidUtil {
	/** A data file packed as a Java resource, e.g. "/data/event/scene_1.mid"; null if missing. */
	public static InputStream getResourceAsStream(String path) {
		// A leading "/" makes Class.getResourceAsStream resolve the path from the classpath root.
		return AndroidUtil.class.getResourceAsStream(path);
	}

	/** The current volume of the given Android audio stream. */
	public static int getCurrentMusic(int stream) {
		// Needs the CwaActivity instance to exist already.
		AudioManager am = (AudioManager) CwaActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(stream);
	}
}
