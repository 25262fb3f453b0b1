/*
 * An immutable pairing of a string value with a name, an int kind and a long timestamp; only value
 * and timestamp are readable from outside.
 */
package com.melvodor.nakamap.sdk;

public final class TimedValue {
	public final String value;
	private final String name;
	private final int kind;
	public final long timestamp;

	public TimedValue(final String value, final String name, final int kind, final long timestamp) {
		this.value = value;
		this.name = name;
		this.kind = kind;
		this.timestamp = timestamp;
	}
}
