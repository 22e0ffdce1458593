/*
 * Opens a raw TCP connection to an internet radio stream URL, sends an HTTP/1.0 GET that asks for
 * ICY metadata, and reads the ICY response header so that only audio bytes remain on the socket.
 * The expected order is MakeconnectionandTest, which calls OnlineRadioExample and ParseUrls, then
 * prepare_and_ConnectStream, then GetInputStream to read the audio, then closeMOP to release the
 * connection. ParseUrls fills the shared url, port and url_Extension fields through
 * ProperChannel.publish, and PrepareConnectCMD and the connect step read them back. Header values
 * for name, bitrate, site URL, genre and metadata interval are written into MyMediaEngine fields
 * rather than returned.
 */
package com.solretra.ProxyServer.ORadio.AAC.DS;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;

/**
 * Connects to a radio server over a TCP socket, sends an HTTP/1.0 request,
 * reads the ICY response header and then hands the rest of the stream to a
 * handler.
 */
public class MyOnlineRadioPlayer_AAC {

    /**
     * Host name from the parsed URI. It is used for both the socket address and the Host header,
     * and it stays empty until a parse succeeds.
     */
    String url = "";
    Socket player_requestSocket;
    String requestCmd;
    OutputStream out_Stream;
    InputStream input_Stream;
    /**
     * lineBuffer and currentChar hold the header line being read. currentChar keeps the last byte
     * read, or -1 at end of stream, so the loop can tell a normal line end from a dropped
     * connection.
     */
    StringBuffer lineBuffer = new StringBuffer();
    int currentChar = 0;

    /**
     * Raw path plus "?query" when a query is present. For a URI with no path it is "", and
     * PrepareConnectCMD then requests "/".
     */
    String url_Extension;
    int port = 0;

    final String KSCOKHeader = "ICY 200 OK";
    final String KSCContentTypeTag = "content-type";
    final String KSCMimeTypeAudioMpeg = "audio/mpeg";
    final String KSCMimeTypeAudioAacp = "audio/aacp";
    final String KSCMimeTypeAudioAac = "audio/aac";
    final String KSCIcyMetaintTag = "icy-metaint";
    final String KSCIcyNameTag = "icy-name";
    final String KSCIcyGenreTag = "icy-genre";
    final String KSCIcyBrTag = "icy-br";
    final String KSCIcyUrlTag = "icy-url";

    /**
     * Socket connect timeout in milliseconds.
     */
    final int SOCKET_TIMEOUT = 1000 * 5;

    /**
     * Parses the url string into its components, which are later used for
     * connecting the socket and sending the HTTP request string.
     */
    public boolean OnlineRadioExample(String totalUrl) {

        // If parsing fails, the shared fields keep whatever an earlier call stored, and false is
        // returned before any logging.
        boolean isValidUri = ParseUrls(totalUrl);

        if ( isValidUri == false )
            return false;

        MyDebugLog.i("totalUrl url is :", totalUrl);

        MyDebugLog.i("url is :", url);
        MyDebugLog.i("port is: ", "" + port);
        MyDebugLog.i("Extra: ", url_Extension);

        return true;

    }

    public boolean ParseUrls(String Bigurl) {

        // Rejects null, empty and script-link strings early; any other malformed string makes the
        // URI constructor throw, which the catch below turns into false.
        if ( Bigurl == null || Bigurl.contains("window.open") == true
                || Bigurl.contains("javascript:void") == true
                || Bigurl.equals("") == true) {
            return false;
        }

        // Ip, Port, Extension
        MyDebugLog.i("Uri", "" + Bigurl);
        URI auri;
        ProperChannel pc = new ProperChannel();
        try {

            auri = new URI(Bigurl);

            if (auri == null )
                return false;

            pc.IpUri = auri.getHost();

            pc.KextStr = auri.getRawPath();
            pc.QueryStr = auri.getRawQuery();

            // getPort gives -1 when the URI names no port, so the HTTP default 80 is used. A URI
            // with port 8000, path "/live" and query "id=3" yields Port "8000" and url_Extension
            // "/live?id=3".
            int PortNo = auri.getPort();
            if (PortNo == -1)
                pc.Port = "80";
            else
                pc.Port = "" + auri.getPort();

        } catch (Exception e) {
            MyDebugLog.e(e);
            return false;

        }
        // Reached only when parsing succeeded, so the outer fields change only for a valid URI.
        pc.publish();

        return true;

    }

    /**
     * Prepares the http request string and returns it.
     */
    public String PrepareConnectCMD() {

        // The Host header carries the host name only, without the port.
        String KSCHost = "Host: " + url + "\r\n";

        // Adds a leading slash only when the path lacks one: "/live" stays "/live" and "" becomes
        // "/".
        String iPath = "/";
        if (url_Extension != null && url_Extension.startsWith("/")) {

            iPath = "";

        }

        iPath = iPath + url_Extension;

        MyDebugLog.i("mop_aac", "SendRequestToServerL:" + iPath);
        String HttpRequest_String = "GET " + iPath + " HTTP/1.0\r\n";
        HttpRequest_String += KSCHost;
        HttpRequest_String = HttpRequest_String
                + "User-Agent:SampleAndroidRadio/2.0\r\n";
        HttpRequest_String = HttpRequest_String + "Accept:*/*\r\n";
        HttpRequest_String = HttpRequest_String + "icy-metadata:1\r\n";
        // The header block already ends in CRLF, so this adds blank lines after it.
        // prepare_and_ConnectStream writes one more CRLF after the whole string.
        HttpRequest_String = HttpRequest_String + "\r\n\r\n";
        return HttpRequest_String;

    }

    /**
     * Returns true only after the URL parsed, the socket connected and the full response header
     * was read.
     */
    public boolean MakeconnectionandTest(String url_Play) {
        boolean status = OnlineRadioExample(url_Play);
        if (status == false )
            return false;
        return prepare_and_ConnectStream();

    }

    /**
     * Inner (non-static) class, so publish writes straight into the enclosing player's url, port
     * and url_Extension.
     */
    public class ProperChannel {

        public String IpUri;
        public String Port;
        public String KextStr;
        public String QueryStr;

        public void publish() {

            MyDebugLog.i("IpUri", "" + IpUri);
            MyDebugLog.i("Port", "" + Port);
            MyDebugLog.i("KextStr", "" + KextStr);
            url = IpUri;

            try {
                // The port string comes from getPort or the "80" default. If it does not parse,
                // port falls back to 80.
                port = Integer.parseInt(Port.trim());
            } catch (Exception numExp) {
                MyDebugLog.i("Exception", "-Parsing to int-"
                        + numExp.toString());
                port = 80; // WELL ASSUME
                MyDebugLog.e(numExp);
            }

            url_Extension = KextStr
                    + ((QueryStr != null && QueryStr.length() > 0) ? "?"
                    + QueryStr : "");

            return;
        }
    }

    public boolean prepare_and_ConnectStream() {

        // Reset before connecting, so a response with no icy-metaint line leaves the interval at
        // -1.
        MyMediaEngine.ResetM_metaint((-1));
        /**
         * 1. Sends the connection request string. 2. Reads the response
         * header up to its end, taking the icy tags from it.
         */

        requestCmd = PrepareConnectCMD();

        try {
            try{
                MyDebugLog.i("mop_aac","connecting to :" + url + " at " + port);
                InetSocketAddress myAddRess = new InetSocketAddress(url, port);

                // The socket is created unconnected and then connected with a timeout, so an
                // unreachable host fails after 5 seconds.
                player_requestSocket = new Socket();
                try{
                    MyDebugLog.i( "Try", "To connect in "+SOCKET_TIMEOUT/1000+" sec");
                    player_requestSocket.connect(myAddRess, SOCKET_TIMEOUT);
                }catch (SocketTimeoutException e){
                    MyDebugLog.e(e);
                    player_requestSocket.close();
                    player_requestSocket = null;
                    return false;
                }
                if ( player_requestSocket == null )
                    return false;

                out_Stream = player_requestSocket.getOutputStream();
                input_Stream = player_requestSocket.getInputStream();

                byte[] sendBuf = requestCmd.getBytes();
                out_Stream.write(sendBuf);
                sendBuf = "\r\n".getBytes();
                out_Stream.write(sendBuf);
                out_Stream.flush();
            }catch(UnknownHostException unknownHost){
                MyDebugLog.e(unknownHost);
                return false;
            }catch(IOException ioException){
                MyDebugLog.e(ioException);
                return false;
            }

            // -----------3.Read the Response Header. ---//
            // The header is sent only once, at the beginning of the stream.
            String line;
            // Reads one header line per pass until a blank line, end of stream or an exception
            // ends the method.
            for (;;) {
                try {
                    lineBuffer = new StringBuffer();

                    input_Stream.available();

                    // Reading byte by byte stops exactly at each newline, so no audio bytes after
                    // the header are consumed and GetInputStream starts at the first audio byte.
                    // Each byte becomes one char, with no charset decoding.
                    while ((currentChar = input_Stream.read()) != '\n'
                            && currentChar != (-1))
                        lineBuffer.append((char) currentChar);
                } catch (Exception e) {
                    MyDebugLog.e(e);
                    return false;
                }
                // The terminating character is kept, so header lines end with "\r\n"
                lineBuffer.append((char) currentChar);

                // Lowercasing makes tag matching case-insensitive, and the stored values are
                // lowercase too.
                line = lineBuffer.toString().toLowerCase();
                MyDebugLog.i("RESPONSE", "--FROM-- SERVER-->"
                        + line);

                if (line.startsWith(KSCOKHeader.toLowerCase())) {
                    MyDebugLog.i("RESPONSE",
                            "\n\n"
                                    + "  THE RESPONSE IS OK."
                                    + "\n\n");
                }
                if (line.startsWith(KSCIcyNameTag.toLowerCase())) {

                    // The value starts one past the tag length, skipping the colon. For
                    // "icy-br:128\r\n", characters 7 up to the CRLF give "128". A space after the
                    // colon stays in the value, and only icy-metaint is trimmed. A line ending in
                    // a bare "\n" makes indexOf return -1, and the substring exception reaches the
                    // outer catch.
                    int endofStrIndex = line.indexOf("\r\n");

                    MyMediaEngine.cur_Channel_NAME = line
                            .substring((KSCIcyNameTag.length() + 1),
                                    endofStrIndex);
                    MyDebugLog.i("mop_aac", "Channel Name :"
                            + MyMediaEngine.cur_Channel_NAME);
                }
                if (line.startsWith(KSCIcyBrTag.toLowerCase())) {

                    int endofStrIndex = line.indexOf("\r\n");
                    MyMediaEngine.cur_Channel_BITRATE = line
                            .substring((KSCIcyBrTag.length() + 1),
                                    endofStrIndex);
                    MyDebugLog.i("mop_aac", "Bitrate  :"
                            + MyMediaEngine.cur_Channel_BITRATE);
                }

                if (line.startsWith(KSCIcyUrlTag.toLowerCase())) {

                    int endofStrIndex = line.indexOf("\r\n");
                    MyMediaEngine.cur_Channel_SITEINFOURL = line
                            .substring((KSCIcyUrlTag.length() + 1),
                                    endofStrIndex);
                    MyDebugLog.i("mop_aac", "Server info URL :"
                            + MyMediaEngine.cur_Channel_SITEINFOURL);
                }

                if (line.startsWith(KSCIcyGenreTag.toLowerCase())) {

                    int endofStrIndex = line.indexOf("\r\n");
                    MyMediaEngine.cur_Channel_GENER = line
                            .substring((KSCIcyGenreTag.length() + 1),
                                    endofStrIndex);
                    MyDebugLog.i("mop_aac", "Gener Name :"
                            + MyMediaEngine.cur_Channel_GENER);
                }

                if (line.startsWith(KSCIcyMetaintTag.toLowerCase())) {

                    int endofStrIndex = line.indexOf("\r\n");
                    String number = line.substring(
                            (KSCIcyMetaintTag.length() + 1),
                            endofStrIndex);
                    MyDebugLog.i("mop_aac", "number:{" + number + "}");

                    try {

                        number = number.trim();
                        // Parsed as decimal. Any parse failure stores -1, the same value as when
                        // the tag is absent.
                        int metaInt = Integer.parseInt(
                                number.trim(), 10);
                        MyMediaEngine.setM_metaint((metaInt));
                        MyDebugLog.i("number:", "" + number);
                        MyDebugLog.i("lm_metaInt[**]: ", metaInt + "{"
                                + "*" + "*" + "}");
                    } catch (Exception e) {
                        MyDebugLog.e(e);

                        MyMediaEngine.setM_metaint((-1));

                    }

                }

                // The blank line ends the ICY header. Returning here leaves input_Stream
                // positioned at the start of the audio data.
                if (line.equals("\r\n")) {
                    MyDebugLog.i("mop_aac", "End of Header---");
                    return true;

                }
                // The stream ended before the blank line, so the header is incomplete.
                if (currentChar == ((-1))) {
                    MyDebugLog.i("mop_aac",
                            "OnlineRadio connectin error.");
                    return false;
                }

            }

        } catch (Exception e) {
            // Close connections
            try {
                // Reached by exceptions thrown outside the inner catches, such as a substring
                // failure. The streams and socket are closed before returning false.
                if (player_requestSocket != null)
                    player_requestSocket.close();
                if (input_Stream != null)
                    input_Stream.close();
                if (out_Stream != null)
                    out_Stream.close();
                if (player_requestSocket != null)
                    player_requestSocket.close();
            } catch (IOException ioException) {
                MyDebugLog.e(ioException);
                return false;
            }
            return false;

        }

    }

    public InputStream GetInputStream() {
        // Each call wraps the same socket stream in a new wrapper. It is meaningful only after
        // prepare_and_ConnectStream returned true.
        return new InputStreamWrap_AAC(input_Stream);

    }

    /**
     * Closes the streams and the socket of the current connection.
     */
    public void closeMOP() {

        MyDebugLog.i("CLOSING PREVIOUS OPENED CONNECTION",
                "IN ONLINE MEDIA PLAYER---------------CLOSE---MOP");
        // Each resource is closed in its own try, so a failure on one still lets the others close.
        // A field is set to null only when its close succeeded.
        if (input_Stream != null) {
            try {
                MyDebugLog.i("CLOSING", "input_Stream");
                input_Stream.close();
                input_Stream = null;
            } catch (IOException e) {
                MyDebugLog.e(e);

            }
        }
        if (out_Stream != null) {
            try {
                MyDebugLog.i("CLOSING", "out_Stream");
                out_Stream.close();
                out_Stream = null;
            } catch (IOException e) {
                MyDebugLog.e(e);

            }
        }
        if (player_requestSocket != null) {
            try {
                MyDebugLog.i("CLOSING", "player_requestSocket");
                player_requestSocket.close();
                player_requestSocket = null;
            } catch (IOException e) {
                MyDebugLog.e(e);

            }
        }
    }

}
