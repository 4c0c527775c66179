package com.ixvovel.cdsz.b10.ywcb.utils;

/**
 * Messages of the prompt dialogs.
 */
public class Msg {

	/** Told which button closed a two-button prompt. */
	public interface MsgCallback {
		void onResult(boolean ok);
	}
}
