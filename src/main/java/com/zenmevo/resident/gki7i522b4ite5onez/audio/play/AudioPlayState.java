/*
 * Integer playback states stored in AudioPlayModule.state and checked by stopAudio.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.play;

public class AudioPlayState {
	/** 停止状态 */
	public static final int STOP = 0;

	/** 准备状态 */
	public static final int READY = 1;

	/** 播放中 */
	public static final int PLAYING = 2;
}
