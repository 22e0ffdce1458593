package com.solretra.ProxyServer.ORadio.AAC.Server;

/**
 * One RTP packet (version 2, payload type 96) carrying one AAC frame behind the AU header section
 * of mode=AAC-hbr (sizelength=13, indexlength=3).
 */
public class RTPpacket {

	static final int HEADER_SIZE = 12;
	static final int AU_SECTION_SIZE = 4;
	static final int PAYLOAD_TYPE = 96;
	static final int SSRC = 0x534F4C52;
	static int sequence_Number = 0;

	byte[] packet;

	public RTPpacket(int timestamp, byte[] frame, int length) {
		int seq;
		synchronized (RTPpacket.class) {
			seq = sequence_Number++;
		}
		packet = new byte[HEADER_SIZE + AU_SECTION_SIZE + length];
		packet[0] = (byte) 0x80;
		// marker bit: each packet holds one whole access unit
		packet[1] = (byte) (0x80 | PAYLOAD_TYPE);
		packet[2] = (byte) (seq >> 8);
		packet[3] = (byte) seq;
		packet[4] = (byte) (timestamp >> 24);
		packet[5] = (byte) (timestamp >> 16);
		packet[6] = (byte) (timestamp >> 8);
		packet[7] = (byte) timestamp;
		packet[8] = (byte) (SSRC >> 24);
		packet[9] = (byte) (SSRC >> 16);
		packet[10] = (byte) (SSRC >> 8);
		packet[11] = (byte) SSRC;
		// AU-headers-length in bits, then one AU header: 13 bits of size, 3 bits of index 0
		packet[12] = 0;
		packet[13] = 16;
		packet[14] = (byte) (length >> 5);
		packet[15] = (byte) ((length & 0x1F) << 3);
		System.arraycopy(frame, 0, packet, HEADER_SIZE + AU_SECTION_SIZE, length);
	}

	public int getlength() {
		return packet.length;
	}

	public byte[] getpacket(int length) {
		byte[] packet_bits = new byte[length];
		System.arraycopy(packet, 0, packet_bits, 0, Math.min(length, packet.length));
		return packet_bits;
	}
}
