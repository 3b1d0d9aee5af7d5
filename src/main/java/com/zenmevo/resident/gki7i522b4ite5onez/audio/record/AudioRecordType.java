/*
 * Output format choices with file suffixes; the type number is compared with AAC_FORMAT by
 * AudioRecordHelper and against the SDK output format by AudioRecordModule, any other value
 * meaning AMR.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.audio.record;

public enum AudioRecordType {
	/**
	 * AAC后缀
	 */
	AAC(1, ".aac"),

	/**
	 * AMR后缀
	 */
	AMR(2, ".amr");

	/**
	 * AAC标记
	 */
	public final static int AAC_FORMAT = 1;

	/**
	 * AMR标记
	 */
	public final static int AMR_FORMAT = 2;

	private int type;

	private String suffix;

	private AudioRecordType(int type, String suffix) {
		this.type = type;
		this.suffix = suffix;
	}

	/**
	 * AAC, AMR
	 */
	public final int getType() {
		return type;
	}

	/**
	 * AAC后缀为.aac, AMR后缀为.amr
	 */
	public final String getSuffix() {
		return suffix;
	}
}
