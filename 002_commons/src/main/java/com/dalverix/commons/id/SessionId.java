package com.dalverix.commons.id;

import java.security.SecureRandom;
import java.util.Random;

/**
 * SessionId class is used to generate web session IDs and has a method to
 * generate a unique ID. SessionId generates a String value with digits and
 * lower-case letters.
 */
public class SessionId extends BaseId {

	/** Unique object ID. */
	private static final long serialVersionUID = 3328303457695552367L;

	/** The initial capacity of the buffer for the alphanumeric identifier. */
	private static final int DEFAULT_ALPHANUMERIC_IDENTIFIER_SIZE = 15;

	/** Number of different characters in the alphanumeric character set. */
	private static final int ALPHA_NUMERIC_CHARSET_SIZE = 36;

	/** Maximum number range of the six letters random code. */
	private static final long MAX_RANDOM_LEN = (long) ALPHA_NUMERIC_CHARSET_SIZE * ALPHA_NUMERIC_CHARSET_SIZE
			* ALPHA_NUMERIC_CHARSET_SIZE * ALPHA_NUMERIC_CHARSET_SIZE * ALPHA_NUMERIC_CHARSET_SIZE
			* ALPHA_NUMERIC_CHARSET_SIZE;

	/** Maximum number range of the three letters time section number. */
	private static final long MAX_TIME_SECTION_LEN = (ALPHA_NUMERIC_CHARSET_SIZE * ALPHA_NUMERIC_CHARSET_SIZE * ALPHA_NUMERIC_CHARSET_SIZE);

	/** The step time section for the two-second time slot. */
	private static final long TIC_DIFFERENCE = 2000; // milliseconds

	/** Counter that keeps changing between two-second intervals */
	private int counter = 0;

	/** The time section , represents the two-second interval number */
	private long lastTimeValue = 0L;

	/** Source of the random part of the ID. */
	private static Random randomizer = new SecureRandom();

	/**
	 * Generates and returns a unique text ID that can be used as an
	 * authentication ID or a cached object key. The ID consists of three
	 * parts: 6 random characters, 3 characters from the two-second time slot
	 * and the counter within that time slot. The letter-and number-based format
	 * (rather than digits-only) is to keep the IDs shorter.
	 * 
	 * @return a unique ID in String format, from several parts.
	 */
	public synchronized String nextId() {
		// If prefix and suffix are all null, return SessionId only.
		if ((prefix == null) && (suffix == null))
			return nextStringIdentifier();

		// Set default values to the string buffer.
		StringBuffer sb = new StringBuffer();

		// Concatenate the prefix to the string buffer.
		if (prefix != null)
			sb.append(getPrefixString());

		// Generate the String ID and append it
		sb.append(nextStringIdentifier());

		// Concatenate the suffix to the string buffer.
		if (suffix != null)
			sb.append(getSuffixString());
		return sb.toString();
	}

	private String nextStringIdentifier() {
		// Generate a long random code
		long currentRandom = randomizer.nextLong();
		// We do not want negative integers
		if (currentRandom < 0)
			currentRandom = -currentRandom;

		// Limit it into the MAX_RANDOM_LEN
		currentRandom %= MAX_RANDOM_LEN;
		// Add the range to avoid 0
		currentRandom += (MAX_RANDOM_LEN);

		long currentTimeValue = 0L;
		int currentCount = 0;

		// Keep the time slot and counter update atomic.
		synchronized (this) {
			currentTimeValue = System.currentTimeMillis();
			// Divide to two-second long slots
			currentTimeValue = currentTimeValue / TIC_DIFFERENCE;
			// We want to use the MAX_TIME_SECTION_LEN as the maximum,
			// because the ID will be then
			// in three base-36 number format
			currentTimeValue = currentTimeValue % MAX_TIME_SECTION_LEN;
			// Add the maximum to guarantee non-0
			currentTimeValue = currentTimeValue + MAX_TIME_SECTION_LEN;

			if (lastTimeValue != currentTimeValue) {
				// We should not report the same two-second in the counter.
				lastTimeValue = currentTimeValue;
				counter = 0;
			}

			// Get the current counter and increase it.
			currentCount = counter++;
		}

		StringBuffer id = new StringBuffer(DEFAULT_ALPHANUMERIC_IDENTIFIER_SIZE);
		// We want to have the representation of the random part at base-36.
		// The added range makes the leftmost digit always 1, therefore we
		// discard it from the representation.
		id.append(Long.toString(currentRandom, ALPHA_NUMERIC_CHARSET_SIZE).substring(1));

		// append the remaining representation
		id.append(Long.toString(currentTimeValue, ALPHA_NUMERIC_CHARSET_SIZE).substring(1));

		String countStr = Long.toString(currentCount, ALPHA_NUMERIC_CHARSET_SIZE);
		id.append(countStr);
		return id.toString();
	}
}
