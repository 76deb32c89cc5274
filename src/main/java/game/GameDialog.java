package game;

/**
 * 对话单例 (GameWorld keeps it; the dialog screens themselves are in GameUI).
 */
public class GameDialog {
	private static GameDialog _dialog = null;

	public static GameDialog getInstance()
	{
		// Created on the first call and shared after that.
		if(_dialog == null)
		{
			_dialog = new GameDialog();
		}
		return _dialog;
	}
}
