package com.solretra.ProxyServer.ORadio.AAC.Server;

/**
 * Thrown by RTSP_Server.main when the stream given to play can't be opened.
 */
public class MyOwnException extends Exception {

	public MyOwnException(String message) {
		super(message);
	}
}
