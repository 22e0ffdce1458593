package com.solretra.ProxyServer.ORadio.AAC.Server;

/**
 * States and request types share one number space, and parse_RTSP_request uses -1 for none. The
 * static state and framenb are shared by every server.
 */
public class Req_Rep_Data {
    static final int INIT = 0;                 // --- 000
    static final int READY = 1;                // --- 001
    static final int PLAYING = 2;              // --- 010
    static final int SETUP = 3;                // --- 011
    static final int PLAY = 4;                 // --- 100
    static final int PAUSE = 5;                // --- 101
    static final int TEARDOWN = 6;             // --- 110
    static final int OPTIONS = 7;              // --- 111
    static final int DESCRIBE = 8;             // --- 1000
    static final int ANNOUNCE_EOF = 10;
    static int state;
    static int framenb = 0;
}
