package ru.elteza.ae3mod.ftplibrary;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;

/**
 * One logged-in FTP connection (passive, binary). A null path means the current remote folder.
 */
public final class FtpClient {

	/**
	 * Opens its own connection, fetches path/filename into target and closes.
	 */
	public static final void get(final String user, final String password, final String host, final int port,
			final String path, final String filename, final File target) throws IOException, FTPException {
		final FtpClient client = new FtpClient(user, password, host, port);
		try {
			client.ftp.get(target.getPath(), FtpClient.resolve(path, filename));
		} finally {
			client.close();
		}
	}

	private static final String resolve(final String path, final String name) {
		return path == null
				? name
				: path + '/' + name;
	}

	private final FTPClient ftp = new FTPClient();

	public FtpClient(final String user, final String password, final String host, final int port)
			throws IOException, FTPException {
		this.ftp.setRemoteHost(host);
		this.ftp.setRemotePort(port);
		this.ftp.connect();
		try {
			// No user info in the login string means an anonymous login.
			this.ftp.login(user == null
					? "anonymous"
					: user, password == null
							? ""
							: password);
		} catch (final IOException | FTPException e) {
			this.close();
			throw e;
		}
	}

	public final void chdir(final String path) throws IOException, FTPException {
		this.ftp.chdir(path);
	}

	/**
	 * Closes the connection, ignoring a failure of the goodbye.
	 */
	private final void close() {
		try {
			this.ftp.quit();
		} catch (final IOException | FTPException e) {
			// ignore
		}
	}

	public final void delete(final String path, final String name) throws IOException, FTPException {
		this.ftp.delete(FtpClient.resolve(path, name));
	}

	/**
	 * @return the folders and files of path with sizes and dates
	 */
	public final FTPFile[] list(final String path) throws IOException, FTPException {
		return this.ftp.dirDetails(path);
	}

	public final void mkdir(final String path, final String name) throws IOException, FTPException {
		this.ftp.mkdir(FtpClient.resolve(path, name));
	}

	public final void put(final String path, final String remoteName, final File source)
			throws IOException, FTPException {
		this.ftp.put(source.getPath(), FtpClient.resolve(path, remoteName), false);
	}

	public final void quit() throws IOException, FTPException {
		this.ftp.quit();
	}

	/**
	 * Renames from to to, replacing a file already named to.
	 */
	public final void rename(final String path, final String from, final String to) throws IOException, FTPException {
		final String target = FtpClient.resolve(path, to);
		try {
			this.ftp.rename(FtpClient.resolve(path, from), target);
		} catch (final FTPException e) {
			// Some servers refuse to rename onto an existing file: it is deleted, then the
			// rename is tried again; with nothing to delete the first refusal stands.
			try {
				this.ftp.delete(target);
			} catch (final FTPException nothingToDelete) {
				throw e;
			}
			this.ftp.rename(FtpClient.resolve(path, from), target);
		}
	}
}
