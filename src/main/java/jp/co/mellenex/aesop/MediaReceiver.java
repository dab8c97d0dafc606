/*
 * Broadcast receiver that follows ringer-mode and headset-plug broadcasts and tells a listener
 * when its mute decision flips. No decision is made until at least one broadcast of each kind has
 * arrived. After that, every broadcast recomputes the mute state, and onMute or onUnmute is called
 * only when the result differs from the last one.
 */
package jp.co.mellenex.aesop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class MediaReceiver extends BroadcastReceiver {
	private boolean lastState = false;
	private boolean ringerChanged = false;
	private int ringerMode;
	private boolean headsetPlugged = false;
	private String headsetName = null;
	private boolean hasMicrophone = false;
	private boolean headsetChanged = false;
	private StateListener stateListener = null;
	
	MediaReceiver(StateListener listener) {
		stateListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			// A missing extra gives -1, which is neither silent nor vibrate, so it falls through
			// to the normal-mode case and plays sound.
			ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
			ringerChanged = true;
		} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// イヤホン接続中と非接続中でマナーモード時の動作が異なる
			if (intent.getIntExtra("state", 0) > 0) {
				headsetPlugged = true;
			} else {
				headsetPlugged = false;
			}
			headsetName = intent.getStringExtra("name");
			hasMicrophone = (intent.getIntExtra("microphone", 0) == 1);
			headsetChanged = true;
		}
		// Both flags are set once and never cleared, so after the first pair of broadcasts every
		// later broadcast is evaluated.
		if (ringerChanged && headsetChanged) {
			// true のとき消音
			boolean state = true;
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				if (headsetPlugged) {
					// イヤホン接続時はマナーモード中でも再生
					state = false;
				}
			} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
				if (headsetPlugged) {
					// バイブレーション時もイヤホンが接続されていたら再生
					state = false;
				}
			} else {
				// 通常モードの時は無条件で再生
				state = false;
			}
			// lastState starts false (unmuted), so a first evaluation that also comes out unmuted
			// fires no callback.
			if (lastState != state) {
				if (stateListener != null) {
					if (state) {
						stateListener.onMute();
					} else {
						stateListener.onUnmute();
					}
				}
				lastState = state;
			}
		}
	}
}
