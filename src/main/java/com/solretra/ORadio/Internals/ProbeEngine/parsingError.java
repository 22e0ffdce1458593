package com.solretra.ORadio.Internals.ProbeEngine;

/**
 * Probe results shared between plainUrlParser, MediaTypeProbe and the browser player.
 */
public class parsingError {

	public static final String format_NotSupport = "FORMAT_NOT_SUPPORTED";

	public static String parse_Error = null;
	public static String RedirectUrl_founded = "";
	public static String Content_Type_IN_PLAIN_URL = "";
}
