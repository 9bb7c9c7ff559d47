/*
 * Uploads one local file to an FTP folder as a Runnable, opening its own connection from
 * TaskSettings and always quitting it in finally. The file is first stored under a hidden
 * temporary name and only renamed to its real name after the transfer, so the final name appears
 * only once the upload has finished. Successful uploads add to static counters shared by all
 * instances. IOException and FTPException are printed and swallowed, but a failed rename escapes
 * run as a RuntimeException.
 */
package ru.elteza.ae3mod.ftp2lfssync;

import com.enterprisedt.net.ftp.FTPException;

import java.io.File;
import java.io.IOException;

import ru.elteza.ae3mod.ftplibrary.FtpClient;

/** @formatter:off
 *
 */
final class TaskUpload implements Runnable {

	/**
	 * Running totals across every upload in the process; reads go through volatile, while updates
	 * happen under the TaskUpload.class lock in run.
	 */
	static volatile long	stTotalTime	= 0;

	static volatile long	stTotalBytes	= 0;

	static volatile long	stCount		= 0;

	private final TaskSettings	settings;

	private final String		path;

	private final String		filename;

	private final File			source;

	/**
	 * @param settings
	 * @param path
	 * @param filename
	 * @param source
	 */
	TaskUpload(final TaskSettings settings, final String path, final String filename, final File source) {
		this.settings = settings;
		this.path = path;
		this.filename = filename;
		this.source = source;
	}

	/**
	 * @return the filename
	 */
	final String getFilename() {
		return this.filename;
	}

	/**
	 * @return the path
	 */
	final String getPath() {
		return this.path;
	}

	/**
	 * @return the settings
	 */
	final TaskSettings getSettings() {
		return this.settings;
	}

	/**
	 * @return the source
	 */
	final File getSource() {
		return this.source;
	}

	@Override
	public void run() {
		// For "a.txt" the upload goes to ".a.txt.upload" in the target folder.
		final String ftpFileName = "." + this.filename + ".upload";
		try {
			final FtpClient client = new FtpClient( this.settings.getRemoteUser(), this.settings.getRemotePassword(), this.settings.getRemoteHost(), this.settings.getRemotePort() );
			try {
				stdout( "Uploading: " + this.path + '/' + this.filename );
				final long started = System.currentTimeMillis();
				client.chdir( this.path );
				client.put( null, ftpFileName, this.source );
				try {
					client.rename( null, ftpFileName, this.filename );
				} catch (final Exception e) {
					stderr( "Rename faied: " + this.path + '/' + this.filename );
					client.delete( null, ftpFileName );
					throw new RuntimeException( "Rename failed: " + ftpFileName + " -> " + this.source.getAbsolutePath(), e );
				}
				final long elapsed = System.currentTimeMillis() - started;
				// The size is read from the local file after the transfer, so it reflects the file
				// at that moment.
				final long length = this.source.length();
				// These counters are shared by all TaskUpload instances, so they are added under one lock.
				synchronized (TaskUpload.class) {
					stCount++;
					stTotalBytes += length;
					stTotalTime += elapsed;
				}
				stderr( "Uploaded: " + this.path + '/' + this.filename + ", " + elapsed + " millis, " + length + " bytes." );
			} finally {
				try {
					// Errors from quit are swallowed so they cannot hide the upload's own result
					// or exception.
					client.quit();
				} catch (final Throwable t) {
					// ignore
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final FTPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param message
	 */
	private final void stderr(final String message) {
		// Writes the message to both streams, flushing stdout first so the copies line up when
		// both go to one console; each line is tagged with the thread id.
		System.out.println( "[" + Thread.currentThread().getId() + "] " + message );
		System.out.flush();
		System.err.println( "[" + Thread.currentThread().getId() + "] " + message );
	}

	/**
	 * @param message
	 */
	private final void stdout(final String message) {
		System.out.println( "[" + Thread.currentThread().getId() + "] " + message );
	}
}
// @formatter:on
