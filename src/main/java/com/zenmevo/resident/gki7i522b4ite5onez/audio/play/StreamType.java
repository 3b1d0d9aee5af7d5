/*
 * Output route for playback: AudioPlayHelper sends VOICE_TYPE to the voice-call stream and every
 * other type number to the music stream.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.play;

public enum StreamType {
	/** 听筒播放 */
	VOICE(1, "voice"),

	/** 扬声器播放 */
	MUSIC(2, "music");

	public final static int VOICE_TYPE = 1;

	public final static int MUSIC_TYPE = 2;

	private int type;
	private String suffix;

	private StreamType(int type, String suffix) {
		this.type = type;
		this.suffix = suffix;
	}

	public final int getType() {
		return type;
	}

	public final String getSuffix() {
		return suffix;
	}
}
