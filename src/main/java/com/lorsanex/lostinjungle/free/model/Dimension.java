/*
 * Mutable size holder whose two public int fields, width and heght, both start at zero.
 */
package com.lorsanex.lostinjungle.free.model;

public final class Dimension {

	 public int width = 0;
	 public int heght = 0;

	 public Dimension() {
	 }
	 
}
