/*
 * Holds a selected year, month and day as shared statics, each -1 until set, and a helper that
 * copies a stream in 4 KiB chunks and returns the byte count.
 */
package com.calretix.BloodV2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {
	static int  sY = -1;
	static int  sM = -1;
	static int  sD = -1;



	private static final int  DEFAULT_BUFFER_SIZE = 1024 * 4;
	private static final int  EOF                 = -1;

	public static long copy(final InputStream input, final OutputStream output) throws IOException {
		final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		long count = 0;
		int n = 0;
		// Runs until read returns -1, so 10000 bytes are copied as 4096, 4096 and 1808; neither
		// stream is closed.
		while (EOF != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

}
