package com.baidu.mtjstatsdk.session;

/**
 * One timed event of a StatSession: a key, a value and the time it happened (ms).
 */
public class StatEvent {
	
	private final StatSession session;// the session the event belongs to
	
	private final String key;
	
	private final long value;
	
	private final long time;
	
	public StatEvent(StatSession session, String key, long value, long time) {
		this.session = session;
		this.key = key;
		this.value = value;
		this.time = time;
	}
	
	public String getKey() {
		return key;
	}
	
	public long getValue() {
		return value;
	}
	
	public long getTime() {
		return time;
	}

}
