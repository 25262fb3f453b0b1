/*
 * A contract for types that expose a string id.
 */
package com.melvodor.nakamap.sdk;

/**
 * id をもつことを保証するインターフェース
 */
public interface Identifiable {
	public String getId();
}
