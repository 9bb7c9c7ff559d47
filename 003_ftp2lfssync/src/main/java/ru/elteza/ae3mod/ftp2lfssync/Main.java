/*
 * Command-line entry point that synchronizes a remote FTP folder with a local folder. It checks
 * and parses four or five arguments into a TaskSettings, runs one TaskRunner thread and blocks
 * until it ends. It then prints totals read from the static counters that the transfer tasks fill
 * in.
 */
package ru.elteza.ae3mod.ftp2lfssync;

import java.util.Arrays;
import java.util.Collection;

final class Main {
	public static final void main(final String[] args) throws Exception {

		// Wrong argument counts print usage and return without starting any thread.
		if (args.length < 4 || args.length > 5) {
			System.err.println("AE3 MODULE FTP2LFSSYNC: ftp to local file system synchronizer.");
			System.err.println(
					"sync-ftp2lfs <remoteHost> <remotePath> <download|upload|both> <localFolder>[ <maxLevel(5)>]");
			return;
		}
		final String url = args[0];
		final String path = args[1];
		// The mode word is matched case-insensitively, so "both" becomes BOTH; any other word
		// makes valueOf throw and ends main.
		final SyncDirection direction = SyncDirection.valueOf(args[2].toUpperCase());
		final String local = args[3];
		// The depth limit defaults to 5, and a non-numeric fifth argument throws
		// NumberFormatException.
		final int maxLevel = args.length >= 5
				? Integer.parseInt(args[4])
				: 5;
		/**
		 * Excluded by name patterns
		 */
		final Collection<String> exclude = Arrays.asList(".so.");

		final TaskSettings settings = new TaskSettings(url, path, local, direction, false, maxLevel, exclude);

		final long started = System.currentTimeMillis();

		final TaskRunner runner = new TaskRunner(settings);

		runner.start();

		/**
		 * Wait for the runner thread to finish.
		 */

		while (runner.isAlive()) {
			// join returns once the runner thread has ended; the loop only repeats the wait if
			// join came back early.
			runner.join();
		}

		/**
		 * Summary
		 */

		if (TaskDownload.stCount != 0L || TaskUpload.stCount != 0L) {
			// The summary is printed only if at least one file was moved in either direction.
			System.err.println();

			// With only the three modes in the usage text, both mode passes this check and the
			// next one, so it prints both lines.
			if (direction != SyncDirection.UPLOAD) {
				System.err.println("[" + Thread.currentThread().getId() + "] Download summary: files: " + TaskDownload.stCount
						+ ", bytes: " + TaskDownload.stTotalBytes + ", time: " + TaskDownload.stTotalTime + " mills");
			}
			if (direction != SyncDirection.DOWNLOAD) {
				System.err.println("[" + Thread.currentThread().getId() + "] Upload summary: files: " + TaskUpload.stCount
						+ ", bytes: " + TaskUpload.stTotalBytes + ", time: " + TaskUpload.stTotalTime + " mills");
			}
			System.err.println("[" + Thread.currentThread().getId() + "] Summary: actual total sync duration: "
					+ (System.currentTimeMillis() - started) + " millis");
		}
	}
}
