/*
 * Sits between the station's socket stream and the relay, so that no read ever crosses a metadata
 * block. MyMetadataReader reports through GetSafeReadVal how many audio bytes may still be read,
 * is handed the raw stream to take the block off when that count reaches zero, and learns of each
 * read through SetConsumed. When getM_metaint is not positive, no reader is made and bytes pass
 * straight through.
 */
package com.solretra.ProxyServer.ORadio.Mp3.DS;

import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Metareder.MyMetadataReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The station's stream after its header, with audio bytes only: at each icy-metaint point the
 * metadata block goes to MyMetadataReader. Every audio byte read adds to MyMediaEngine.m_bandwidth.
 */
public class InputStreamWrap_MP3 extends InputStream {

	InputStream station_Stream;
	MyMetadataReader obj_MetadataReader = null;

	public InputStreamWrap_MP3(InputStream arg_stream) {
		station_Stream = arg_stream;
		if (MyMediaEngine.getM_metaint() > 0) {
			obj_MetadataReader = new MyMetadataReader();
		}
	}

	@Override
	public int read() throws IOException {
		byte[] one_Byte = new byte[1];
		// A zero or negative result from the array read is reported as end of stream; the 0xff
		// mask turns the signed byte into 0..255, so a 0xFF audio byte isn't mistaken for -1.
		return read(one_Byte, 0, 1) <= 0 ? -1 : (one_Byte[0] & 0xff);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (length == 0) {
			return 0;
		}
		if (obj_MetadataReader != null) {
			if (obj_MetadataReader.GetSafeReadVal() <= 0) {
				obj_MetadataReader.processMetaData(station_Stream);
			}
			// Caps the read at the bytes left before the next block: if GetSafeReadVal returns 10,
			// a 4096-byte request reads at most 10 bytes.
			length = Math.min(length, obj_MetadataReader.GetSafeReadVal());
		}
		int n = station_Stream.read(buffer, offset, length);
		if (n > 0) {
			if (obj_MetadataReader != null) {
				obj_MetadataReader.SetConsumed(n);
			}
			MyMediaEngine.m_bandwidth += n;
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		station_Stream.close();
	}
}
