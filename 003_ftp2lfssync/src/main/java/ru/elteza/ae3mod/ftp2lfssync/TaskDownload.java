/*
 * Performs one queued FTP download. The file is fetched into a hidden temporary file beside the
 * target and stamped with the remote modification time. It then replaces the target by rename, and
 * the elapsed time and size are added to static totals that Main reads after the run. IO and FTP
 * errors are printed and leave the totals unchanged; a failed rename throws out of run.
 */
package ru.elteza.ae3mod.ftp2lfssync;

import com.enterprisedt.net.ftp.FTPException;

import java.io.File;
import java.io.IOException;

import ru.elteza.ae3mod.ftplibrary.FtpClient;

final class TaskDownload implements Runnable {

	/**
	 * Sum of per-file elapsed milliseconds; files that download at the same time are each counted
	 * in full, so this can exceed the wall-clock time.
	 */
	static volatile long stTotalTime = 0L;

	static volatile long stTotalBytes = 0L;

	static volatile long stCount = 0L;

	private final TaskSettings settings;

	private final String path;

	private final String filename;

	private final File target;

	/**
	 * Remote modification time in milliseconds, applied to the downloaded file.
	 */
	private final long date;

	TaskDownload(final TaskSettings settings, final String path, final String filename, final File target,
			final long date) {
		this.settings = settings;
		this.path = path;
		this.filename = filename;
		this.target = target;
		this.date = date;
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
	 * @return the target
	 */
	final File getTarget() {
		return this.target;
	}

	@Override
	public void run() {

		// For target "a.txt" this gives ".a.txt.download" in the same folder, so the final rename
		// never crosses directories.
		final String tempName = "." + this.target.getName() + ".download";

		/**
		 * temporary file name, it will have downloaded content until it is fully
		 * downloaded.
		 */
		final File temp = new File(this.target.getParentFile(), tempName);
		temp.setReadable(true);

		try {
			{
				stdout("Downloading: " + this.path + '/' + this.filename);
				final long started = System.currentTimeMillis();
				FtpClient.get(this.settings.getRemoteUser(), this.settings.getRemotePassword(),
						this.settings.getRemoteHost(), this.settings.getRemotePort(), this.path, this.filename, temp);

				// The date is set before the rename, so the finished file already carries the
				// remote time that the next size-and-date comparison uses.
				temp.setLastModified(this.date);
				// The old file is removed first because File.renameTo may refuse to overwrite an
				// existing target on some platforms.
				this.target.delete();
				if (!temp.renameTo(this.target)) {
					stderr("Rename failed: " + this.path + '/' + this.filename);
					// RuntimeException is not caught by the handlers below, so a failed rename
					// ends this task with an exception.
					throw new RuntimeException("Rename failed: " + temp.getAbsolutePath() + " -> " + this.target.getAbsolutePath());
				}

				final long elapsed = System.currentTimeMillis() - started;
				// The length is read after the rename, from the file at its final name.
				final long length = this.target.length();

				/**
				 * Collect statistics: two workers may finish at once, so the totals are added under one lock
				 */
				synchronized (TaskDownload.class) {
					stCount += 1L;
					stTotalBytes += length;
					stTotalTime += elapsed;
				}

				stderr("Downloaded: " + this.path + '/' + this.filename + ", " + elapsed + " millis, " + length + " bytes.");
			}

		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final FTPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes to both streams, flushing stdout first so that its pending lines print before the
	 * stderr copy.
	 */
	private final void stderr(final String string) {
		System.out.println("[" + Thread.currentThread().getId() + "] " + string);
		System.out.flush();
		System.err.println("[" + Thread.currentThread().getId() + "] " + string);
	}

	private final void stdout(final String string) {
		System.out.println("[" + Thread.currentThread().getId() + "] " + string);
	}

}
