/*
 * Runs a one-client RTSP server for AAC audio: a thread listens on TCP port 9990, takes one
 * connection, and then stops listening. A second thread reads the client's requests and answers
 * them with fixed text replies. OPTIONS and DESCRIBE are answered until SETUP opens a UDP socket.
 * After that, PLAY starts a Timer whose task sends one RTP packet per audio frame, and PAUSE swaps
 * that task for a new one. TEARDOWN, the end of the connection, or the end of the frames closes
 * every socket and stream. The request thread and the timer thread share the instance fields and
 * the static state in Req_Rep_Data.
 */
package com.solretra.ProxyServer.ORadio.AAC.Server;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class RTSP_Server {
    InetAddress ClientIPAddr;
    DatagramSocket RTPsocket;
    /**
     * Taken from the first number after "client_port=" in a Transport header; every RTP packet
     * goes to this port on the client's address.
     */
    int RTP_dest_port = 0;
    DatagramPacket senddp;
    String[] day_of_week = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Set from the clock when SETUP is answered, then sent unchanged in the SETUP, PLAY and
     * TEARDOWN replies.
     */
    long Cur_session_ID;
    int FRAME_PERIOD = 100;
    byte[] buf;
    Socket RTSPsocket;
    BufferedReader RTSPBufferedReader = null;
    BufferedWriter RTSPBufferedWriter = null;
    OutputStream obj_outstream = null;
    /**
     * Holds the last CSeq value that parse_RTSP_request read; each reply sends it back to the
     * client.
     */
    int RTSPSeqNb = 0;
    /**
     * Holds the Transport header text from "client_port" to the end of the line; the SETUP reply
     * sends it back word for word.
     */
    String RTP_ClientPorts = "";
    /**
     * send_RTSP_response picks its reply from this field, not from a parameter, so the caller must
     * store the parsed type here first; parse_RTSP_request has a local variable with the same name
     * and does not touch this field.
     */
    int request_type = -1;
    final String CRLF = "\r\n";
    ServerSocket listenSocket = null;
    /**
     * -1 means no packet has been sent yet; the first frame stores the clock here, and every later
     * frame reuses it as its timestamp base.
     */
    int timestamp_base_t0 = -1;
    Calendar obj_Calendar;

    /**
     * Creates the Timer and the first frame task; a task that has been cancelled is replaced in
     * process_TheRequest before the next PLAY.
     */
    private RTSP_Server() {
        MyDebugLog.i("SERVER", "---------CONSTRUCTOR CALLED----------");
        obj_Calendar = Calendar.getInstance();
        my_Packet_SendingTimer = new Timer();
        timerTask = new MyTimerTask();
    }

    /**
     * Starts the server and returns at once; the listen and session threads keep running after
     * main ends.
     */
    public static void main(String[] argv) throws MyOwnException {
        MyDebugLog.i("SERVER", "---------MAIN CALLED----------");
        // STREAM_ERROR is set to 1 before the AudioStream is built, so any other value afterwards
        // means that constructor reported a fault.
        MyMediaEngine.STREAM_ERROR = 1;
        MyMediaEngine.obj_AudeoStream = new AudioStream();
        if (MyMediaEngine.STREAM_ERROR != 1) {
            MyDebugLog.i("SERVER", "---------EXCEPTION NOT STARTED----------");
            throw new MyOwnException("Error In Stream / channel given to play..");
        }
        // framenb is static, so it is reset here to make the RTP timestamps of this session start
        // from the first frame.
        Req_Rep_Data.framenb = 0;
        RTSP_Server aServer = new RTSP_Server();
        aServer.Listen_Forever();
    }

    /**
     * Each resource is closed in its own try block, so one failure does not stop the rest from
     * closing; the fields are set to null so that a second call skips them.
     */
    private void stop_Server() {
        if (listenSocket != null) {
            try {
                if (!listenSocket.isClosed())
                    listenSocket.close();
                listenSocket = null;
            } catch (Exception e) {
                MyMediaEngine.Log_Exception_Site(e);
                MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
            }
        }
        if (RTSPBufferedReader != null) {
            try {
                RTSPBufferedReader.close();
                RTSPBufferedReader = null;
            } catch (IOException e) {
                MyMediaEngine.Log_Exception_Site(e);
                MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
            }
        }
        if (RTSPBufferedWriter != null) {
            try {
                RTSPBufferedWriter.close();
                RTSPBufferedWriter = null;
            } catch (IOException e) {
                MyMediaEngine.Log_Exception_Site(e);
                MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
            }
        }
        if (obj_outstream != null) {
            try {
                obj_outstream.close();
                obj_outstream = null;
            } catch (IOException e) {
                MyMediaEngine.Log_Exception_Site(e);
                MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
            }
        }
        if (MyMediaEngine.obj_AudeoStream != null)
            MyMediaEngine.obj_AudeoStream.Close_AudioStream();
    }

    /**
     * Listens on a background thread so the caller is not blocked; the accept call blocks until
     * one client connects.
     */
    private void Listen_Forever() {
        Runnable wait_request = new Runnable() {
            @Override
            public void run() {
                try {
                    MyDebugLog.i("SERVER", "---------ONE----------");
                    int RTSPport = 9990;
                    if (listenSocket != null && listenSocket.isBound())
                        listenSocket.close();
                    listenSocket = new ServerSocket(RTSPport);
                    // Only one client is served: the listen socket is closed right after the first
                    // connection is accepted, so later connections are refused.
                    RTSPsocket = listenSocket.accept();
                    if (listenSocket != null)
                        listenSocket.close();
                    handle_RTSPRequest_Session();
                } catch (IOException ee) {
                    MyMediaEngine.Log_Exception_Site(ee);
                    MyDebugLog.i(this.getClass().getSimpleName(), "" + ee.toString());
                }
            }
        };
        new Thread(wait_request).start();
    }

    /**
     * Builds the reader and the output stream on the accepted socket and then runs the whole
     * request loop on this new thread.
     */
    private void handle_RTSPRequest_Session() {
        Runnable init_Streams = new Runnable() {
            @Override
            public void run() {
                try {
                    MyDebugLog.i("SERVER", "---------REQUEST CAME----------");
                    ClientIPAddr = RTSPsocket.getInetAddress();
                    MyDebugLog.i("SERVER", "---------REQUEST CAME FROM----------" + ClientIPAddr);
                    Req_Rep_Data.state = Req_Rep_Data.INIT;
                    RTSPBufferedReader = new BufferedReader(new InputStreamReader(RTSPsocket.getInputStream()));
                    RTSPBufferedWriter = new BufferedWriter(new OutputStreamWriter(RTSPsocket.getOutputStream()));
                    obj_outstream = RTSPsocket.getOutputStream();
                } catch (IOException e) {
                    MyMediaEngine.Log_Exception_Site(e);
                    MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
                }
                // Runs even if building the streams failed; the reader is then null, so the first
                // parse returns -1.
                process_TheRequest();
            }
        };
        new Thread(init_Streams).start();
    }

    /**
     * Handles the setup phase and then the playback phase. The first loop answers OPTIONS and
     * DESCRIBE until SETUP arrives. The second loop acts on PLAY only in READY and on PAUSE only
     * in PLAYING, and acts on TEARDOWN in any state. A request that matches none of these gets no
     * reply.
     */
    private void process_TheRequest() {
        boolean done_Setup = false;
        while (!done_Setup) {
            MyDebugLog.i(this.getClass().getSimpleName(), "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^CALLING PARSE REQUEST^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
            request_type = parse_RTSP_request();
            if (request_type == Req_Rep_Data.OPTIONS) {
                MyDebugLog.i("SERVER", "---------REQUEST == OPTIONS CALLED----------");
                send_RTSP_response();
                MyDebugLog.i("SERVER", "OK 1  OPTIONS response completed");
            }
            if (request_type == Req_Rep_Data.DESCRIBE) {
                MyDebugLog.i("SERVER", "---------REQUEST == DESCRIBE CALLED----------");
                send_RTSP_response();
                MyDebugLog.i("SERVER", "OK 2 DESCRIBE response completed");
            }
            if (request_type == Req_Rep_Data.SETUP) {
                done_Setup = true;
                MyDebugLog.i("SERVER", "---------REQUEST == SETUP CALLED----------");
                Req_Rep_Data.state = Req_Rep_Data.READY;
                MyDebugLog.i(this.getClass().getSimpleName(), "New RTSP state: READY");
                send_RTSP_response();
                MyDebugLog.i("SERVER", "OK 3 SETUP response completed");
                try {
                    RTPsocket = new DatagramSocket();
                } catch (Exception e) {
                    MyMediaEngine.Log_Exception_Site(e);
                    MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
                }
            } else if (-1 == request_type) {
                break;
            }
        }
        MyDebugLog.i(this.getClass().getSimpleName(), "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!COMPLETED - 1 !!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        while (true) {
            request_type = parse_RTSP_request();
            MyDebugLog.i("SERVER", "--Response from client  request_type::" + request_type);
            if (request_type == Req_Rep_Data.PLAY && Req_Rep_Data.state == Req_Rep_Data.READY) {
                MyDebugLog.i("SERVER", "---------REQUEST == PLAY state = READY CALLED----------");
                send_RTSP_response();
                MyDebugLog.i(this.getClass().getSimpleName(), "Starting Timer ========================================");
                // 1024000 divided by the sampling rate is how long 1024 samples last, in
                // milliseconds; for example, 44100 gives 23, and the interval becomes 13 ms.
                float new_time = (1024000 / MyMediaEngine.Stream_Sampling_Rate) - 10;
                MyDebugLog.i("NextPacket", "--send at[" + new_time + "]");
                // Repeats with a fixed delay, starting at once; a TimerTask can be scheduled only
                // once, which is why PAUSE replaces it.
                my_Packet_SendingTimer.schedule(timerTask, 0, (int) new_time);
                Req_Rep_Data.state = Req_Rep_Data.PLAYING;
                MyDebugLog.i(this.getClass().getSimpleName(), "New RTSP state: PLAYING");
            } else if (request_type == Req_Rep_Data.PAUSE && Req_Rep_Data.state == Req_Rep_Data.PLAYING) {
                MyDebugLog.i("SERVER", "---------REQUEST == PAUSE state = PLAYING CALLED----------");
                send_RTSP_response();
                // The frames stop; a new task is ready for the next PLAY, as a task runs only once
                timerTask.cancel();
                timerTask = new MyTimerTask();
                Req_Rep_Data.state = Req_Rep_Data.READY;
                MyDebugLog.i(this.getClass().getSimpleName(), "New RTSP state: READY");
            } else if (request_type == Req_Rep_Data.TEARDOWN) {
                MyDebugLog.i("SERVER", "---------REQUEST == TEARDOWN CALLED----------");
                send_RTSP_response();
                try {
                    MyDebugLog.i("SERVER", "---------Cancel the timer()----------");
                    // A cancelled Timer accepts no more tasks, so after TEARDOWN this server
                    // cannot play again.
                    my_Packet_SendingTimer.cancel();
                    RTSPsocket.close();
                    RTPsocket.close();
                    stop_Server();
                } catch (IOException e) {
                    MyMediaEngine.Log_Exception_Site(e);
                    MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
                }
                break;
            } else if (-1 == request_type) {
                // The client is gone without TEARDOWN: the frames stop and the session closes
                my_Packet_SendingTimer.cancel();
                if (RTPsocket != null)
                    RTPsocket.close();
                stop_Server();
                break;
            }
        }
        MyDebugLog.i("SERVER", "--------- OUT OF LOOP process_TheRequest() Completed ----------");
    }

    /**
     * The Timer runs its tasks on its own thread, so action_SendFrame runs alongside the request
     * loop.
     */
    Timer my_Packet_SendingTimer;
    RTSP_Server.MyTimerTask timerTask;

    /**
     * Called by the timer on each tick. It takes the next frame from the shared AudioStream, wraps
     * it in an RTPpacket, and sends it over UDP to the client. When no frame is left, it answers
     * with a TEARDOWN reply and closes everything down.
     */
    private void action_SendFrame() {
        // The clock is read only on the first frame; after that, the stored base keeps the
        // timestamps on a steady step of 1024 per frame.
        int timestamp_base = (int) System.currentTimeMillis();
        if (-1 == timestamp_base_t0)
            timestamp_base_t0 = timestamp_base;
        else
            timestamp_base = timestamp_base_t0;
        FRAME_PERIOD = 1024;
        Req_Rep_Data.framenb++;
        try {
            buf = MyMediaEngine.obj_AudeoStream.getnextframe();
            if (buf != null) {
                int frame_length = buf.length;
                // framenb is raised before use, so with a base of B the first packet carries B +
                // 1024, the second B + 2048, and so on.
                RTPpacket rtp_packet = new RTPpacket((Req_Rep_Data.framenb * FRAME_PERIOD) + timestamp_base, buf, frame_length);
                int packet_length = rtp_packet.getlength();
                byte[] packet_bits = rtp_packet.getpacket(packet_length);
                senddp = new DatagramPacket(packet_bits, packet_length, ClientIPAddr, RTP_dest_port);
                // This check keeps a tick that races with TEARDOWN from sending on a socket that
                // is already closed.
                if (!RTPsocket.isClosed())
                    RTPsocket.send(senddp);
            } else {
                // The request_type field is overwritten so that send_RTSP_response builds the
                // TEARDOWN reply; this field is shared with the request thread.
                request_type = Req_Rep_Data.TEARDOWN;
                MyDebugLog.i("SERVER", "--------- Packets NULL so we send Teardown to client from SERVER ----------");
                send_RTSP_response();
                try {
                    // Timer allows cancel from inside its own task, and the task that is running
                    // becomes the last one.
                    my_Packet_SendingTimer.cancel();
                    RTSPsocket.close();
                    RTPsocket.close();
                    stop_Server();
                } catch (IOException e) {
                    MyDebugLog.e(e);
                }
            }
        } catch (Exception ex) {
            MyDebugLog.i(this.getClass().getSimpleName(), "Exception caught: ");
            MyDebugLog.e(ex);
        }
    }

    /**
     * Reads header lines until a blank line ends the request, and returns the type of the last
     * request line it matched. It returns -1 at the end of the stream, on a read error, when the
     * reader is null, or when a blank line comes first. Along the way it saves CSeq, the Transport
     * port text and the destination port into fields.
     */
    private int parse_RTSP_request() {
        MyDebugLog.i("Request", "--CAME FROM CLIENT-  in -parse_RTSP_request()-");
        int request_type = -1;
        String RTSP_SEQ_NEXT_HEADER = "CSeq";
        String RTSP_STR_OPTIONS = "OPTIONS";
        String RTSP_STR_DESCRIBE = "DESCRIBE";
        String RTSP_STR_SETUP = "SETUP";
        String RTSP_STR_PLAY = "PLAY";
        String RTSP_STR_PAUSE = "PAUSE";
        String RTSP_STR_TEARDOWN = "TEARDOWN";
        loop_1:
        while (true) {
            String RequestLine = null;
            try {
                if (RTSPBufferedReader != null) {
                    RequestLine = RTSPBufferedReader.readLine();
                }
                if (RequestLine == null) {
                    MyDebugLog.i(this.getClass().getSimpleName(), ".....................NULL.....................");
                    break loop_1;
                } else {
                    // Matching is by a case-sensitive prefix; a line that matches no method leaves
                    // the type unchanged, so any header line can pass through.
                    if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_STR_OPTIONS) == false)) {
                        MyDebugLog.i(this.getClass().getSimpleName(), "");
                        request_type = Req_Rep_Data.OPTIONS;
                    } else if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_STR_DESCRIBE) == false)) {
                        MyDebugLog.i("", "");
                        request_type = Req_Rep_Data.DESCRIBE;
                    } else if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_STR_SETUP) == false)) {
                        MyDebugLog.i("", "");
                        request_type = Req_Rep_Data.SETUP;
                    } else if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_STR_PLAY) == false)) {
                        MyDebugLog.i("", "");
                        request_type = Req_Rep_Data.PLAY;
                    } else if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_STR_PAUSE) == false)) {
                        MyDebugLog.i("", "");
                        request_type = Req_Rep_Data.PAUSE;
                    } else if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_STR_TEARDOWN) == false)) {
                        MyDebugLog.i("", "");
                        request_type = Req_Rep_Data.TEARDOWN;
                    }
                    try {
                        if (!RequestLine.equals("") && !(RequestLine.startsWith(RTSP_SEQ_NEXT_HEADER) == false)) {
                            // Everything after the first colon is parsed, so "CSeq: 3" gives 3; if
                            // the text is not a number, the error is logged and the previous value
                            // is kept.
                            RTSPSeqNb = Integer.parseInt(RequestLine.substring(RequestLine.indexOf(":") + 1, RequestLine.length()).trim());
                            MyDebugLog.i("RTSPSeqNb", "-----------is---->" + RTSPSeqNb);
                        }
                    } catch (Exception e) {
                        MyMediaEngine.Log_Exception_Site(e);
                        MyDebugLog.i(this.getClass().getSimpleName(), "" + e.toString());
                    }
                    // Only a Transport line that names client_port changes the fields; a SETUP
                    // without one keeps the earlier port, or 0.
                    if (!RequestLine.equals("") && !(RequestLine.startsWith("Transport:") == false) && RequestLine.contains("client_port")) {
                        MyDebugLog.i("RequestLine ::::", RequestLine);
                        String RTP_STR_Transport = "client_port";
                        RTP_ClientPorts = RequestLine.substring(RequestLine.indexOf(RTP_STR_Transport), RequestLine.length());
                        MyDebugLog.i("RTP_Transport", "-----------is---->" + RTP_ClientPorts);
                        try {
                            // For "client_port=5000-5001" the text between "=" and "-" is "5000",
                            // so RTP_dest_port becomes 5000; with no "-" the substring call throws
                            // and the port is left as it was.
                            String client_port = RTP_ClientPorts.substring(RTP_ClientPorts.indexOf("=") + 1, RTP_ClientPorts.indexOf("-"));
                            MyDebugLog.i("client_port", "  :client_port:=>" + client_port);
                            RTP_dest_port = Integer.parseInt(client_port.trim());
                            MyDebugLog.i("client_port", "  :RTP_dest_port:=>" + RTP_dest_port);
                        } catch (Exception e) {
                            MyDebugLog.i("Number ", "Exception-->while parse client port on SETUP-->" + e.toString());
                        }
                    }
                }
            } catch (IOException e1) {
                MyMediaEngine.Log_Exception_Site(e1);
                MyDebugLog.i(this.getClass().getSimpleName(), "" + e1.toString());
            }
            MyDebugLog.i("Request", "--" + RequestLine);
            // If the stream ends in the middle of a request, -1 is returned even when a method
            // line was already read.
            if (RequestLine == null) {
                request_type = -1;
                break loop_1;
            } else if (RequestLine.equals("")) {
                MyDebugLog.i("Request", "--COMPLETED--REQUEST ---*********************************************");
                break loop_1;
            }
        }
        MyDebugLog.i("return:", "request_type::" + request_type);
        return (request_type);
    }

    /**
     * Writes the reply for the type held in the request_type field, straight to the socket's
     * output stream, and flushes it; any error is logged and not thrown.
     */
    private void send_RTSP_response() {
        String Server_OK = "RTSP/1.0 200 OK";
        String Server_STR = "Examplesoft RTSP Media Server (Build/20.05.09; Platform/Win32; Release/Examplesoft; state/beta; )";
        obj_Calendar.setTimeInMillis(System.currentTimeMillis());
        int day_w = obj_Calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers the days from 1 for Sunday to 7, so subtracting 1 gives the index into
        // day_of_week.
        String day = day_of_week[(day_w - 1)];
        String time = day + "," + obj_Calendar.getTime().toGMTString();
        // SETUP opens the session; PLAY and TEARDOWN carry the same ID
        if (request_type == Req_Rep_Data.SETUP)
            Cur_session_ID = System.currentTimeMillis();
        try {
            if (request_type == Req_Rep_Data.OPTIONS) {
                String describe_STR = "DESCRIBE, SETUP, TEARDOWN, PLAY, PAUSE, OPTIONS, ANNOUNCE, RECORD";
                String resp_tosend_options = Server_OK + "\r\n"
                        + "Server: " + Server_STR + "\r\n"
                        + "Cseq: " + RTSPSeqNb + "\r\n"
                        + "Public: " + describe_STR + "\r\n"
                        + "\r\n";
                if (obj_outstream != null) {
                    obj_outstream.write(resp_tosend_options.getBytes());
                    obj_outstream.flush();
                }
                MyDebugLog.i("SERVER RESPONSE -->", "RTSP Server - Sent response (OPTIONS) to Client.");
                MyDebugLog.i(this.getClass().getSimpleName(), resp_tosend_options);
            }
            if (request_type == Req_Rep_Data.DESCRIBE) {
                String sample_rate = "" + MyMediaEngine.Stream_Sampling_Rate;
                int profile = MyMediaEngine.profile;
                int sampling_index = MyMediaEngine.samplingFrequencyIndex;
                int channel_config = MyMediaEngine.channel_configuration;
                // AAC AudioSpecificConfig: object type, sampling index and channel config packed into two bytes
                int audio_obj_type = profile + 1;
                // For example, profile 1, sampling index 4 and channel config 2 give an object
                // type of 2, a_a1 = 0x12 and b_b1 = 0x10 after masking, so the config string is
                // "1210".
                int a_a1 = (audio_obj_type << 3) | (sampling_index >> 1);
                int b_b1 = (sampling_index << 7) | (channel_config << 3);
                a_a1 = a_a1 & 0xFF;
                b_b1 = b_b1 & 0xFF;
                String config_str = "";
                config_str = config_str + Integer.toHexString((a_a1 & 0xF0) >> 4);
                config_str = config_str + Integer.toHexString(a_a1 & 0x0F);
                config_str = config_str + Integer.toHexString((b_b1 & 0xF0) >> 4);
                config_str = config_str + Integer.toHexString(b_b1 & 0x0F);
                String resp_tosend_describe_1 =
                        "v=0\r\n"
                                + "o=- 6681803132 1 IN IP4 192.168.1.101\r\n"
                                + "s=AAC Audio, streamed by the LIVE555 Media Server\r\n"
                                + "i=file_aac_sync.aac\r\n"
                                + "t=0 0\r\n"
                                + "a=tool:LIVE555 Streaming Media v2009.02.25\r\n"
                                + "a=type:broadcast\r\n"
                                + "a=control:*\r\n"
                                + "a=range:npt=0-\r\n"
                                + "a=x-qt-text-nam:AAC Audio, streamed by the Examplesoft RTSP Media Server\r\n"
                                + "a=x-qt-text-inf:file_aac_sync.aac\r\n"
                                + "m=audio 0 RTP/AVP 96\r\n"
                                + "c=IN IP4 0.0.0.0\r\n"
                                + "a=rtpmap:96 MPEG4-GENERIC/" + sample_rate + "\r\n"
                                + "a=fmtp:96 streamtype=5;profile-level-id=1;mode=AAC-hbr;sizelength=13;indexlength=3;indexdeltalength=3;config=" + config_str + "\r\n"
                                + "a=control:track1" + "\r\n";

                // Content-length must be the byte count of the SDP body that is sent; it is
                // measured from the same string and the same default charset used by getBytes when
                // writing.
                int length_next_header = (resp_tosend_describe_1.getBytes()).length;
                String resp_tosend_describe =
                        "RTSP/1.0 200 OK" + "\r\n"
                                + "Server: Examplesoft RTSP Media Server (Build/20.05.09; Platform/Win32; Release/Examplesoft; state/beta; )" + "\r\n"
                                + "Cseq: " + RTSPSeqNb + "\r\n"
                                + "Content-Base: rtsp://127.0.0.0:9990/file_aac_sync.aac/" + "\r\n"
                                + "Content-Type: application/sdp" + "\r\n"
                                + "Content-length: " + length_next_header + "\r\n"
                                + "\r\n";

                String response_tosend = resp_tosend_describe + resp_tosend_describe_1;
                MyDebugLog.i("ActualLength-->", "" + (resp_tosend_describe_1.getBytes()).length);
                if (obj_outstream != null) {
                    obj_outstream.write(response_tosend.getBytes());
                    obj_outstream.flush();
                }
                MyDebugLog.i("SERVER RESPONSE -->", "RTSP Server - Sent response (DESCRIBE) to Client.");
                MyDebugLog.i(this.getClass().getSimpleName(), response_tosend);
            }
            if (request_type == Req_Rep_Data.SETUP) {
                String resp_tosend_setup = Server_OK + "\r\n"
                        + "Cseq: " + RTSPSeqNb + "\r\n"
                        + "Date: " + time + "\r\n"
                        + "Session: " + Cur_session_ID + "\r\n"
                        + "Transport: RTP/AVP;unicast;destination=127.0.0.0;source=127.0.0.0;" + RTP_ClientPorts + ";server_port=6970-6971" + "\r\n"
                        + "\r\n";
                if (obj_outstream != null) {
                    obj_outstream.write(resp_tosend_setup.getBytes());
                    obj_outstream.flush();
                }
                MyDebugLog.i("SERVER RESPONSE -->", "RTSP Server - Sent response (SETUP) to Client.");
                MyDebugLog.i(this.getClass().getSimpleName(), resp_tosend_setup);
                MyDebugLog.i("Session ID", "--Sent-->" + Cur_session_ID);
            }
            if (request_type == Req_Rep_Data.PLAY) {
                String resp_tosend_Play = Server_OK + "\r\n"
                        + "Cseq: " + RTSPSeqNb + "\r\n"
                        + "Date: " + time + "\r\n"
                        + "Session: " + Cur_session_ID + "\r\n"
                        + "RTP-Info: url=rtsp://127.0.0.0/file_aac_sync_now.aac/track1;seq=3000;" + "\r\n"
                        + "\r\n";
                if (obj_outstream != null) {
                    obj_outstream.write(resp_tosend_Play.getBytes());
                    obj_outstream.flush();
                }
                MyDebugLog.i("SERVER RESPONSE -->", "RTSP Server - Sent response (PLAY) to Client.");
                MyDebugLog.i(this.getClass().getSimpleName(), resp_tosend_Play);
            }
            if (request_type == Req_Rep_Data.TEARDOWN) {
                String resp_tosend_Teardown = Server_OK + "\r\n"
                        + "Server: " + Server_STR + "\r\n"
                        + "Cseq: " + RTSPSeqNb + "\r\n"
                        + "Session: " + Cur_session_ID + "\r\n"
                        + "Connection: Close" + "\r\n"
                        + "\r\n";
                if (obj_outstream != null) {
                    obj_outstream.write(resp_tosend_Teardown.getBytes());
                    obj_outstream.flush();
                }
                MyDebugLog.i("SERVER RESPONSE -->", "RTSP Server - Sent response (TEARDOWN) to Client.");
                MyDebugLog.i(this.getClass().getSimpleName(), resp_tosend_Teardown);
            }
        } catch (Exception ex) {
            MyMediaEngine.Log_Exception_Site(ex);
            MyDebugLog.i(this.getClass().getSimpleName(), "" + ex.toString());
        }
    }

    /**
     * Each tick sends one frame; an instance can be scheduled only once, so PAUSE makes a new one.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            action_SendFrame();
        }
    }
}
