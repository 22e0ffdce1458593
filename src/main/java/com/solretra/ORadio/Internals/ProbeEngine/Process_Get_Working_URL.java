package com.solretra.ORadio.Internals.ProbeEngine;

/**
 * Holds the link to resolve and asks MediaTypeProbe for the stream URL that works for it.
 */
public class Process_Get_Working_URL {

	String url_Value = "";

	public void set_Url_Value(String arg_url) {
		url_Value = arg_url;
	}

	public String get_Url_Woking() {
		return new MediaTypeProbe().getWorkingUrl(url_Value);
	}
}
