package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ProxyServer.ORadio.Mp3.DS.InputStreamWrap_MP3;

import java.io.InputStream;

/**
 * The AAC station's stream after its header; the same metadata handling as InputStreamWrap_MP3.
 */
public class InputStreamWrap_AAC extends InputStreamWrap_MP3 {

	public InputStreamWrap_AAC(InputStream arg_stream) {
		super(arg_stream);
	}
}
