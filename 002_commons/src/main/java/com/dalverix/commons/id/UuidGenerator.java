package com.dalverix.commons.id;

import java.util.UUID;

import com.dalverix.commons.lang.StringUtil;

/**
 * The UUID generator class. Only version 4 (random) UUIDs are generated;
 * other versions result in a RuntimeException.
 * 
 */
public class UuidGenerator {
	/**
	 * The type value for V4MethodUuid(with randomly or pseudo-randomly
	 * generated UUID).
	 */
	public static final int RANDOM_UUID = 4;

	/**
	 * The type value for V1MethodUuid(with time-based UUID).
	 */
	private static final int TIME_BASED_UUID = 1;

	/** The default is RANDOM_UUID, the one version generated. */
	private static final int DEFAULT_UUID = RANDOM_UUID;

	/**
	 * Generate a new UUID of the default version, change it to String and
	 * remove the '-' characters.
	 * 
	 * @return A String value of the UUID.
	 * @throws RuntimeException
	 */
	public static String nextId() {
		return nextId(DEFAULT_UUID, false, false);
	}

	/**
	 * Generate a new UUID of the default version, first change it to String and then remove
	 * '-' characters and return it if specified.
	 * 
	 * @param format Whether the UUID should be formatted.
	 * @return A String value of the UUID.
	 * @throws RuntimeException
	 */
	public static String nextId(boolean format) {
		return nextId(DEFAULT_UUID, format, false);
	}

	/**
	 * Generate a new UUID of the default version, first change it to String and then remove
	 * '-' characters and return it if specified.
	 * In addition, add prefix ('urn:uuid:') as RFC 4122 specification if specified.
	 * 
	 * @param format Whether the UUID should be formatted.
	 * @param prefix Whether the prefix should be added.
	 * @return A String value of the UUID.
	 * @throws RuntimeException
	 */
	public static String nextId(boolean format, boolean prefix) {
		return nextId(DEFAULT_UUID, format, prefix);
	}

	/**
	 * Generate a new formatted UUID of the given version.
	 * 
	 * @param version
	 *            Indicate which V method will be used to generate UUID and
	 *            return result.
	 * @return A String value of the UUID.
	 * @throws RuntimeException
	 */
	private static String nextId(int version) {
		return nextId(version, true, false);
	}

	/**
	 * Generate a new UUID, first change it to String and then remove
	 * '-' characters and return it if specified.
	 * 
	 * @param version
	 *            Indicate which V method will be used to generate UUID and
	 *            return result.
	 * @param format
	 *            Whether the UUID should be formatted.
	 * @return A String value of the UUID.
	 * @throws RuntimeException
	 */
	private static String nextId(int version, boolean format) {
		return nextId(version, format, false);
	}

	/**
	 * Generate a new UUID, first change it to String and then remove
	 * '-' characters and return it if specified. In addition, the UUID
	 * will be added a prefix if specified. The prefix is "urn:uuid:" as RFC 4122
	 * specification.
	 * 
	 * @param version Indicate which V method will be used to generate UUID and
	 *            return result.
	 * @param format Whether the UUID should be formatted.
	 * @param prefix Whether the prefix should be added.
	 * @return A String value of the UUID.
	 * @throws RuntimeException If the version is not supported.
	 */
	private static synchronized String nextId(int version, boolean format, boolean prefix) {

		// Check which type and version of UUID should be generated.
		UUID uuid = null;
		switch (version) {
			case RANDOM_UUID :
				uuid = UUID.randomUUID();
				break;
			default :
				// No generator for other versions.
				;
		}

		// Remove the '-' character from the string.
		if (uuid != null) {
			String uuidStr = uuid.toString();
			if (!format)
				uuidStr = StringUtil.removeChar(uuidStr, "-");
			if (prefix)
				uuidStr = new StringBuffer().append("urn:uuid:").append(uuidStr).toString();

			return uuidStr;
		}
		else
			throw new RuntimeException("");
	}
}
