/*
 * Holds one FTP sync task's settings. The constructor parses a "user:password@host:port" login
 * string through java.net.URL and stores it with the remote path, local folder, direction, clean
 * flag, depth limit and exclude list. The getters expose these values read-only, and checkExclude
 * decides whether a file or folder name is accepted for syncing.
 */
package ru.elteza.ae3mod.ftp2lfssync;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

/** @formatter:off
 *
 */
class TaskSettings {
	private final String				remoteHost;
	
	private final String				remoteUser;
	
	private final String				remotePassword;
	
	private final String				remotePath;
	
	private final int					remotePort;
	
	private final String				localFolder;
	
	private final SyncDirection			direction;
	
	private final boolean				clean;
	
	private final int					maxLevel;
	
	private final Collection<String>	exclude;
	
	/**
	 * @param remoteUserLogin
	 * @param remotePath
	 * @param localFolder
	 * @param direction
	 * @param clean
	 * @param maxLevel
	 * @param exclude
	 * @throws MalformedURLException
	 */
	TaskSettings(final String remoteUserLogin,
	 final String remotePath,
	 final String localFolder,
	 final SyncDirection direction,
	 final boolean clean,
	 final int maxLevel,
	 final Collection<String> exclude) throws MalformedURLException {
		final URL url = new URL( "ftp://" + remoteUserLogin );
		final String userInfo = url.getUserInfo();
		// Without an "@" part both credentials stay null, whereas user info without a colon gives
		// an empty password rather than null.
		if (userInfo == null) {
			this.remoteUser = null;
			this.remotePassword = null;
		} else {
			// Splits at the first colon only, so "bob:se:cret" yields user "bob" and password
			// "se:cret".
			final int pos = userInfo.indexOf( ':' );
			this.remoteUser = pos == -1
					? userInfo
					: userInfo.substring( 0, pos );
			this.remotePassword = pos == -1
					? ""
					: userInfo.substring( pos + 1 );
		}
		this.remoteHost = url.getHost();
		final int remotePort = url.getPort();
		// URL.getPort returns -1 when no port is written, so "host" becomes port 21 while
		// "host:2121" keeps 2121.
		this.remotePort = remotePort == -1
				? 21
				: remotePort;
		this.remotePath = remotePath;
		this.localFolder = localFolder;
		this.direction = direction;
		this.clean = clean;
		this.maxLevel = maxLevel;
		this.exclude = exclude;
	}

	/**
	 * @param nameUtf8
	 * @return Acceptance value boolean
	 */
	final boolean checkExclude(final String nameUtf8) {

		// An empty name is rejected before charAt(0) could throw.
		if (nameUtf8.length() == 0) {
			return false;
		}

		{
			final char check = nameUtf8.charAt( 0 );
			// Names starting with '.' or ':' are rejected, which covers "." and ".." and also the
			// ".name.upload" temporary names TaskUpload writes.
			if (check == '.' || check == ':') {
				return false;
			}
		}

		if (this.exclude != null) {
			// Exclude entries match as plain substrings, not patterns: with exclude ["tmp"],
			// "mytmp.txt" hits a match, breaks out of the labelled block and falls to return
			// false. If no entry matches, return true is reached, and a null list accepts every
			// name that passed the checks above.
			iterate : {
				for (final String skip : this.exclude) {
					if (nameUtf8.indexOf( skip ) >= 0) {
						break iterate;
					}
				}
				return true;
			}
			return false;
		}

		return true;
	}

	/**
	 * @return the direction
	 */
	final SyncDirection getDirection() {
		return this.direction;
	}

	/**
	 * @return the exclude
	 */
	final Collection<String> getExclude() {
		return this.exclude;
	}

	/**
	 * @return the localFolder
	 */
	final String getLocalFolder() {
		return this.localFolder;
	}

	/**
	 * @return the maxLevel
	 */
	final int getMaxLevel() {
		return this.maxLevel;
	}

	/**
	 * @return the remoteHost
	 */
	final String getRemoteHost() {
		return this.remoteHost;
	}

	/**
	 * @return the remotePassword
	 */
	final String getRemotePassword() {
		return this.remotePassword;
	}

	/**
	 * @return the remotePath
	 */
	final String getRemotePath() {
		return this.remotePath;
	}

	/**
	 * @return the remotePort
	 */
	final int getRemotePort() {
		return this.remotePort;
	}

	/**
	 * @return the remoteUser
	 */
	final String getRemoteUser() {
		return this.remoteUser;
	}

	/**
	 * @return the clean
	 */
	final boolean isClean() {
		return this.clean;
	}
}
// @formatter:on
