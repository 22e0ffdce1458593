/*
 * main closes any earlier listener, binds a new one and runs the accept loop on its own thread,
 * and each client is served on a thread of its own. serve_Client reads the request line, drops the
 * headers, opens a fresh MyOnlineRadioPlayer_MP3 connection for that request and copies its stream
 * to the socket in 4096-byte chunks until end of stream or a failed write. local_ServerSocket,
 * guarded by the class lock, is what lets StopMainLocalServer end the loop.
 */
package com.solretra.ProxyServer.ORadio.Mp3.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;
import com.solretra.ProxyServer.ORadio.Mp3.DS.MyOnlineRadioPlayer_MP3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local HTTP server on localhost:9099: a request for /a2songdummy opens the station at
 * MyMediaEngine.channel_Url and relays its audio, without the ICY metadata, as audio/mpeg.
 */
public class ElementalHttpServer {

	static final int LOCAL_PORT = 9099;
	static final String STREAM_PATH = "/a2songdummy";
	static ServerSocket local_ServerSocket = null;

	/**
	 * args[0] is the player's document root; only the stream path is served.
	 */
	public static synchronized void main(String[] args) throws IOException {
		// Calling main again first closes the previous socket, which makes that loop's accept
		// throw and end, so only one listener holds the port.
		StopMainLocalServer();
		final ServerSocket server_Socket = new ServerSocket();
		// Reuse lets a restart bind port 9099 again while connections from the old socket are
		// still in TIME_WAIT.
		server_Socket.setReuseAddress(true);
		server_Socket.bind(new InetSocketAddress(InetAddress.getByName("localhost"), LOCAL_PORT));
		local_ServerSocket = server_Socket;
		new Thread(new Runnable() {
			public void run() {
				// Closing the socket in StopMainLocalServer is the stop signal: accept throws, the
				// exception is logged, and isClosed then ends the loop.
				while (!server_Socket.isClosed()) {
					try {
						final Socket client = server_Socket.accept();
						new Thread(new Runnable() {
							public void run() {
								serve_Client(client);
							}
						}).start();
					} catch (IOException e) {
						MyDebugLog.i("ElementalHttpServer", "stopped listening " + e.toString());
					}
				}
			}
		}).start();
	}

	public static synchronized void StopMainLocalServer() {
		if (local_ServerSocket != null) {
			try {
				local_ServerSocket.close();
			} catch (IOException e) {
				MyDebugLog.e(e);
			}
			local_ServerSocket = null;
		}
	}

	static void serve_Client(Socket client) {
		MyOnlineRadioPlayer_MP3 obj_Mp3_Player = new MyOnlineRadioPlayer_MP3();
		try {
			InputStream request_Stream = client.getInputStream();
			OutputStream response_Stream = client.getOutputStream();
			String request_Line = read_Line(request_Stream);
			// The headers end at the first empty line; read_Line also returns "" at end of stream,
			// so a client that closes early can't keep this loop waiting.
			while (!read_Line(request_Stream).equals("")) {
				// skip the request headers
			}
			String[] request_Parts = request_Line.split(" ");
			InputStream station_Stream = null;
			// startsWith lets a query follow the path, so "GET /a2songdummy?x=1 HTTP/1.1" is
			// served. Any other path, or a line with no space in it, gets the 404 below.
			if (request_Parts.length > 1 && request_Parts[1].startsWith(STREAM_PATH)) {
				obj_Mp3_Player.MakeconnectionandTest(MyMediaEngine.channel_Url);
				station_Stream = obj_Mp3_Player.GetInputStream();
			}
			// A null stream from GetInputStream is answered with 404, the same as a path that
			// doesn't match.
			if (station_Stream == null) {
				response_Stream.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
				return;
			}
			response_Stream.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nConnection: close\r\n\r\n".getBytes());
			byte[] buffer = new byte[4096];
			int n;
			while ((n = station_Stream.read(buffer, 0, buffer.length)) >= 0) {
				response_Stream.write(buffer, 0, n);
				// Flushing after each chunk passes audio to the player as it arrives, instead of
				// holding it until the socket's buffer fills.
				response_Stream.flush();
			}
		} catch (IOException e) {
			MyDebugLog.i("ElementalHttpServer", "relay ended " + e.toString());
		} finally {
			// Runs on every exit path, the early 404 return included, so the station connection
			// opened for this client never outlives its socket.
			obj_Mp3_Player.closeMOP();
			try {
				client.close();
			} catch (IOException e) {
				MyDebugLog.e(e);
			}
		}
	}

	/**
	 * Reads bytes up to LF and drops CR, so both CRLF and bare-LF lines work; each byte becomes
	 * one char, which is enough for an ASCII request line.
	 */
	static String read_Line(InputStream arg_stream) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = arg_stream.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}
}
