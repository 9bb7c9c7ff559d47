/*
 * Walks the remote and local trees level by level from the configured root and compares entries by
 * name. It creates missing folders on either side and queues a download or upload task for each
 * file that differs. Tasks sit in a private list. Up to two TaskQueue threads are started on
 * demand and take tasks through getNextTask. The runner holds a single FTP connection for listing
 * only, then waits on its own monitor until the worker count reaches zero.
 */
package ru.elteza.ae3mod.ftp2lfssync;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ru.elteza.ae3mod.ftplibrary.FtpClient;

/**
 * Main Task - runs sequentially, builds work list and distributes it to private
 * queue serviced by multiple threads.
 */
class TaskRunner extends Thread {

	private final TaskSettings settings;

	/**
	 * Number of worker threads running. addTask raises it and stops at two, and getNextTask lowers
	 * it when the queue is found empty. Guarded by this object's monitor.
	 */
	private int started = 0;

	/**
	 * Download/Upload tasks
	 */
	private final LinkedList<Runnable> queue = new LinkedList<>();

	TaskRunner(final TaskSettings settings) {
		super("FTP sync: " + settings.getRemoteHost() + ':' + settings.getRemotePort() + '/' + settings.getRemotePath()
				+ " " + settings.getDirection().getSymbol() + " " + settings.getLocalFolder());
		// Daemon, so this thread alone cannot keep the JVM alive; Main joins it explicitly.
		this.setDaemon(true);
		this.settings = settings;
	}

	private final void addDownloadTask(final String path, final String filename, final File target,
			final long date) {
		final TaskDownload task = new TaskDownload(this.settings, path, filename, target, date);
		this.addTask(task);
	}

	private final void addTask(final Runnable task) {
		synchronized (this) {
			this.queue.addLast(task);
			// The first two tasks each start a worker, and a third task is only queued while both
			// run. Once a worker exits on an empty queue, the next task starts a replacement.
			if (this.started < 2) {
				new TaskQueue(this).start();
				this.started++;
			}
		}
	}

	private final void addUploadTask(final String path, final String filename, final File source) {
		final TaskUpload task = new TaskUpload(this.settings, path, filename, source);
		this.addTask(task);
	}

	/**
	 * The root is level 1, so with maxLevel 5 folders down to level 5 are listed and deeper ones
	 * are skipped with a message.
	 */
	private final void checkDir(final FtpClient ftp, final String path, final File folder, final boolean recursive,
			final int level) throws IOException, FTPException, ParseException {

		stdout("Checking(" + level + "): " + path);

		if (level > this.settings.getMaxLevel()) {
			stderr("Skip(" + level + "): max level == " + this.settings.getMaxLevel() + ", path: " + path);
			return;
		}

		/**
		 * 1. Build map of remote entities: folders and files.
		 */
		final Map<String, FTPFile> remoteMap = new HashMap<>();
		{
			// Listing gets two attempts; the second FTPException is rethrown and aborts the whole
			// scan.
			int attempts = 2;
			FTPFile[] remote;
			while (true) {
				try {
					remote = ftp.list(path);
					break;
				} catch (final FTPException e) {
					if (--attempts == 0) {
						throw e;
					}
				}
			}

			{ // trim by exclude list
				if (remote != null) {
					for (final FTPFile file : remote) {
						final String name = file.getName();
						// Names such as "..", or names holding a separator or NUL, would point
						// outside this folder when joined to a path, so they are dropped.
						if (!isPlainName(name)) {
							stdout("Skipped name: " + path + '/' + name);
							continue;
						}
						// checkExclude returning true keeps the entry. The skip message is printed
						// only in modes that would have downloaded it.
						if (this.settings.checkExclude(name)) {
							remoteMap.put(name, file);
						} else if (this.settings.getDirection() != SyncDirection.UPLOAD) {
							stdout("Skipped exclude: " + path + '/' + name);
						}
					}
				}
			}
		}

		/**
		 * 2. Build map of local entities: folders and files.
		 */
		final Map<String, File> localMap = new HashMap<>();
		{
			// listFiles returns null for a missing or non-directory folder, which is then treated
			// as empty.
			final File[] listFiles = folder.listFiles();
			if (listFiles != null) {
				for (final File file : listFiles) {
					final String name = file.getName();
					if (this.settings.checkExclude(name)) {
						localMap.put(name, file);
					} else if (this.settings.getDirection() != SyncDirection.DOWNLOAD) {
						stdout("Skipped exclude: " + path + '/' + name);
					}
				}
			}
		}

		/**
		 * 3. Check unique remote items
		 */
		final Set<String> checkRecursive = new TreeSet<>();
		if (this.settings.getDirection() != SyncDirection.UPLOAD) { // remote -> local
			for (final FTPFile remote : remoteMap.values()) {
				final String name = remote.getName();
				final File local = localMap.get(name);
				if (remote.isDir()) {
					if (recursive) {
						// A local plain file with the name of a remote folder blocks that branch
						// instead of being replaced.
						if (local == null || local.isDirectory()) {
							if (local == null) {
								final File targetFolder = new File(folder, name);
								targetFolder.mkdir();
							}
							checkRecursive.add(name);
							/**
							 * Will check later.
							 */
						} else {
							stdout("Skipped, not a folder: " + path + '/' + name);
						}
					}
				} else {
					if (local == null || local.isFile()) {
						// Equal size counts as the same file. Only a newer local date is lowered
						// to the remote one here; the upload pass raises an older one.
						if (local != null && local.length() == remote.size()) {
							final long remoteDate = remote.lastModified().getTime();
							if (local.lastModified() > remoteDate) {
								stderr("Fix date: " + local.lastModified() + " -> " + remoteDate + ", file: " + path + '/' + name);
								local.setLastModified(remoteDate);
							}
							stdout("Skipped eq: " + path + '/' + name);
						} else if (this.settings.getDirection() != SyncDirection.BOTH || local == null
								|| local.lastModified() <= remote.lastModified().getTime()) {
							// In both mode a resized file goes one way only, from the newer side; a
							// newer local copy is left to the upload check below.
							stdout(" Queued download: " + path + '/' + name);
							final File targetFile = new File(folder, name);
							// The remote date travels with the task so that the downloaded copy
							// matches it next time.
							this.addDownloadTask(path, name, targetFile, remote.lastModified().getTime());
						}
					} else {
						stdout("Skipped, not a file: " + path + '/' + name);
					}
				}
			}
		}

		/**
		 * 4. Check unique local items
		 */
		if (this.settings.getDirection() != SyncDirection.DOWNLOAD) { // local -> remote
			for (final File local : localMap.values()) {
				final String name = local.getName();
				final FTPFile remote = remoteMap.get(name);
				if (local.isDirectory()) {
					if (recursive && (remote == null || remote.isDir())) {
						if (remote == null) {
							// Missing remote folders are created right away on the listing
							// connection, before recursion lists them.
							ftp.mkdir(path, name);
						}
						checkRecursive.add(name);
						/**
						 * Will check later.
						 */
					}
				} else {
					if (remote == null || !remote.isDir()) {
						// Equal size: an older local date is raised to the remote one. In both
						// mode this and the download pass together make the dates equal.
						if (remote != null && local.length() == remote.size()) {
							final long remoteDate = remote.lastModified().getTime();
							if (local.lastModified() < remoteDate) {

								stderr("Fix date: " + local.lastModified() + " -> " + remoteDate + ", file: " + path + '/' + name);
								local.setLastModified(remoteDate);
							}
							stdout("Skipped eq: " + path + '/' + name);
						} else if (this.settings.getDirection() != SyncDirection.BOTH || remote == null
								|| local.lastModified() > remote.lastModified().getTime()) {
							// In both mode a remote copy at least as new was queued for download above.
							stdout(" Queued upload: " + path + '/' + name);
							// A plain file with the name of a remote folder falls to the
							// not-a-file branch instead.
							this.addUploadTask(path, name, local);
						}
					} else {
						stdout("Skipped, not a file: " + path + '/' + name);
					}
				}
			}
		}

		/**
		 * 5: ended scan at this level. Do recursion
		 */
		for (final String name : checkRecursive) {
			final File targetFolder = new File(folder, name);
			stdout("Check folder: " + path + '/' + name);
			// Recursion runs after both passes, so this level's tasks are queued before deeper
			// ones. The TreeSet keeps one entry for a folder added by both passes and visits names
			// in sorted order.
			this.checkDir(ftp, path + '/' + name, targetFolder, true, level + 1);
		}
	}

	/**
	 * Next task, or null when the queue is empty.
	 */
	final Runnable getNextTask() {
		// Returning null tells the caller to stop and lowers the worker count; the last one to
		// stop wakes run.
		synchronized (this) {
			if (this.queue.isEmpty()) {
				this.started--;
				if (this.started == 0) {
					// notifyAll: Main's join() waits on this same Thread monitor and could take a
					// single notify, leaving run() asleep for its full timeout.
					this.notifyAll();
				}
				return null;
			}
			final Runnable task = this.queue.removeFirst();
			// A null element in the queue also counts as a stop.
			if (task == null) {
				this.started--;
				if (this.started == 0) {
					this.notifyAll();
				}
			}
			return task;
		}
	}

	private final int getTaskCount() {
		synchronized (this) {
			return this.queue.size();
		}
	}

	private static boolean isPlainName(final String name) {
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
	}

	@Override
	public void run() {

		// Creates the local root and any missing parents before the first listing.
		final File rootFolder = new File(this.settings.getLocalFolder());
		rootFolder.mkdirs();

		try {

			final FtpClient ftp = new FtpClient(this.settings.getRemoteUser(), this.settings.getRemotePassword(),
					this.settings.getRemoteHost(), this.settings.getRemotePort());
			try {
				this.checkDir(ftp, this.settings.getRemotePath(), rootFolder, true, 1);
			} finally {
				try {
					// A failure on quit is swallowed so that it cannot replace an exception thrown
					// by checkDir.
					ftp.quit();
				} catch (final Throwable t) {
					// ignore
				}
			}
			// Polls every 10 seconds or wakes on notifyAll. If no task was ever queued, started
			// stays 0 and the wait is skipped.
			while (this.started != 0) {
				final int queueSize = this.getTaskCount();
				stdout("Queue size: " + queueSize + ", sleeping 10 seconds");
				synchronized (this) {
					this.wait(10_000);
				}
			}
			// Reached only after the scan and all workers have finished; a scan exception skips
			// the wait and this line.
			System.out.println("Done.");
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final FTPException e) {
			e.printStackTrace();
		} catch (final ParseException e) {
			e.printStackTrace();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

	private final void stderr(final String string) {
		System.out.println("[" + Thread.currentThread().getId() + "] " + string);
		System.out.flush();
		System.err.println("[" + Thread.currentThread().getId() + "] " + string);
	}

	private final void stdout(final String string) {
		System.out.println("[" + Thread.currentThread().getId() + "] " + string);
	}
}
