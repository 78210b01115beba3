package com.landalin.utils;

import java.util.Random;

public class Mathematic {

	private final Random rnd = new Random();

	/**
	 * A random whole number from min to max, both included.
	 */
	public int rndRange(int min, int max) {
		return min + rnd.nextInt(max - min + 1);
	}
}
