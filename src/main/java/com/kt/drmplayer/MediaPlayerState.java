/*
 * Names player states with fixed numbers 0 to 9, read back through toInt; the numbers differ from
 * MediaPlayerInterface's for error and end.
 */
package com.kt.drmplayer;

public enum MediaPlayerState {
	Idle( 0 ),
	Initialized( 1 ),
	Preparing( 2 ),
	Prepared( 3 ),
	Started( 4 ),
	Paused( 5 ),
	Stopped( 6 ),
	PlaybackComplete( 7 ),
	Error( 8 ),
	End( 9 );
	
	private final int m_state;
	
	private MediaPlayerState( int state ){
		m_state = state;
	}
	
	public int toInt(){
		return m_state;
	}
}
