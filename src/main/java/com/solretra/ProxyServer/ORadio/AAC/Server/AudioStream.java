package com.solretra.ProxyServer.ORadio.AAC.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.AAC.DS.MyOnlineRadioPlayer_AAC;

import java.io.IOException;
import java.io.InputStream;

/**
 * The AAC station at MyMediaEngine.channel_Url read as ADTS frames. The first header fills the
 * stream's profile, sampling and channel fields in MyMediaEngine; a failure sets STREAM_ERROR to -1.
 */
public class AudioStream {

	static final int[] SAMPLING_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
			11025, 8000, 7350 };

	MyOnlineRadioPlayer_AAC obj_Aac_Player = null;
	InputStream aac_Stream = null;
	byte[] adts_Header = new byte[7];
	int header_Length = 7;
	int frame_Length = 0;
	boolean header_Pending = false;

	public AudioStream() {
		obj_Aac_Player = new MyOnlineRadioPlayer_AAC();
		try {
			if (obj_Aac_Player.MakeconnectionandTest(MyMediaEngine.channel_Url)) {
				aac_Stream = obj_Aac_Player.GetInputStream();
				if (read_ADTS_Header()) {
					int sampling_Index = (adts_Header[2] >> 2) & 0x0F;
					MyMediaEngine.profile = (adts_Header[2] >> 6) & 0x03;
					MyMediaEngine.samplingFrequencyIndex = sampling_Index;
					MyMediaEngine.channel_configuration = ((adts_Header[2] & 0x01) << 2) | ((adts_Header[3] >> 6) & 0x03);
					MyMediaEngine.Stream_Sampling_Rate = SAMPLING_RATES[sampling_Index];
					MyMediaEngine.Stream_Channels = MyMediaEngine.channel_configuration;
					header_Pending = true;
					return;
				}
			}
		} catch (Exception e) {
			MyDebugLog.i("AudioStream", "" + e.toString());
		}
		MyMediaEngine.STREAM_ERROR = -1;
	}

	/**
	 * Finds the next sync word and reads the header behind it; false at the stream's end.
	 */
	private boolean read_ADTS_Header() throws IOException {
		int previous = 0, current;
		while ((current = aac_Stream.read()) >= 0) {
			if (previous == 0xFF && (current & 0xF0) == 0xF0) {
				adts_Header[0] = (byte) 0xFF;
				adts_Header[1] = (byte) current;
				if (!read_Fully(adts_Header, 2, 5)) {
					return false;
				}
				// protection_absent 0 means a 2-byte CRC follows the 7-byte header
				header_Length = (current & 0x01) == 1 ? 7 : 9;
				if (header_Length == 9 && !read_Fully(new byte[2], 0, 2)) {
					return false;
				}
				frame_Length = ((adts_Header[3] & 0x03) << 11) | ((adts_Header[4] & 0xFF) << 3) | ((adts_Header[5] & 0xE0) >> 5);
				return frame_Length > header_Length;
			}
			previous = current;
		}
		return false;
	}

	private boolean read_Fully(byte[] buffer, int offset, int length) throws IOException {
		while (length > 0) {
			int n = aac_Stream.read(buffer, offset, length);
			if (n < 0) {
				return false;
			}
			offset += n;
			length -= n;
		}
		return true;
	}

	/**
	 * The next AAC frame without its ADTS header, or null at the stream's end.
	 */
	public byte[] getnextframe() {
		try {
			if (aac_Stream == null || (!header_Pending && !read_ADTS_Header())) {
				return null;
			}
			header_Pending = false;
			byte[] frame = new byte[frame_Length - header_Length];
			return read_Fully(frame, 0, frame.length) ? frame : null;
		} catch (IOException e) {
			MyDebugLog.i("AudioStream", "" + e.toString());
			return null;
		}
	}

	public void Close_AudioStream() {
		obj_Aac_Player.closeMOP();
	}
}
