/*
 * Carries one event from the native player to Java: a type code from the constants below plus
 * three integer parameters whose meaning depends on the type.
 */
package com.kt.drmplayer;

class NativeEvent {
    static final int EVENT_NOP = 0;
    static final int EVENT_PREPARED = 1;
    static final int EVENT_PLAYBACK_COMPLETE = 2;
    static final int EVENT_BUFFERING_UPDATE = 3;
    static final int EVENT_SEEK_COMPLETE = 4;
    static final int EVENT_SET_VIDEO_SIZE = 5;
    static final int EVENT_ERROR = 100;
    static final int EVENT_INFO = 200;
    /**
     * Makes SFMediaPlayer.run return; this event is never posted to the handler.
     */
    static final int EVENT_FINISH_EVENT_LISTENER = 1000;

    public int type;
    public int parm1;
    public int parm2;
    public int parm3;

    public NativeEvent(int type, int parm1, int parm2, int parm3) {
        this.type = type;
        this.parm1 = parm1;
        this.parm2 = parm2;
        this.parm3 = parm3;
    }
}
