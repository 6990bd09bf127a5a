/*
 * Process-wide entry point for visit timing: newSession starts the clock and stopSession logs the
 * visit. The tracker keeps no list of open sessions.
 */
package com.zalralor.session;

public class SessionTracker {

	private static final SessionTracker instance = new SessionTracker();

	public static SessionTracker get() {
		return instance;
	}

	public Session newSession(String url, Class<?> screen) {
		return new Session(url, screen);
	}

	public void stopSession(Session session) {
		session.stop();
	}
}
