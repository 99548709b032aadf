/*
 * Holds every live ContentsBoxSession in one process-wide map keyed by a random UUID string. A
 * caller gets the shared instance through getInstance, calls createSession to receive an id, and
 * looks the session up with getSession. The session ends through removeSession or removeAll, and
 * both close the session's open files before dropping it from the map.
 */
package com.kt.olleh.manager.mediainfo;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

public class ContentsBoxSessionManager {

	private static ContentsBoxSessionManager sessionManager = null;
	private HashMap<String,ContentsBoxSession> sessionMap = new HashMap<String, ContentsBoxSession>();

	private ContentsBoxSessionManager(){}
	
	public synchronized static ContentsBoxSessionManager getInstance() {
		
		if (sessionManager == null) {
			sessionManager = new ContentsBoxSessionManager();
		}
		
		return sessionManager;
	}
	
	public synchronized String createSession(String appId, int pid, int uid) {
		// The appId argument is not stored; the key is a fresh random UUID, so each call yields a
		// new session.
		String sessionId = String.valueOf(UUID.randomUUID());
		ContentsBoxSession session = new ContentsBoxSession(sessionId, pid, uid);
		synchronized (sessionMap) {
			sessionMap.put(sessionId, session);
		}
		
		return sessionId;
	}
	
	public synchronized ContentsBoxSession getSession(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		
		ContentsBoxSession session = null;
		synchronized (sessionMap) {
			session = sessionMap.get(sessionId);	
		}
	
		
		return session;
	}
	
	public synchronized void removeSession(String sessionId) {
		
		if (sessionId == null) {
			return;
		}
		
		// getSession is also synchronized on this object, and Java monitors are reentrant, so this
		// nested call does not block.
		ContentsBoxSession session = getSession(sessionId);
		
		if (session != null) {
			session.removeAllOpenFileInfo();
			synchronized (sessionMap) {
				sessionMap.remove(sessionId);
			}
			
		}
	}
	
	public synchronized void removeAll() {
		if(sessionMap != null){
			
			synchronized (sessionMap) {
				
				try{
					int  size 	= sessionMap.size();
					Set<String> key = sessionMap.keySet();
					// The keys are copied into an array first, so removing entries inside the loop
					// does not disturb iteration over the live key set.
					String [] sessionId = new String[size];

					key.toArray(sessionId);
					
					for(int cnt =0; cnt< size ; cnt++){
						sessionMap.get(sessionId[cnt]).removeAllOpenFileInfo();
						sessionMap.remove(sessionId[cnt]);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		}
	}
}
