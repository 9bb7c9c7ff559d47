/*
 * Runs the sync-ftp2lfs command line through Main.main against an in-process FTP server bound to a
 * free loopback port. Each run captures what was printed to stderr, and the tests then check the
 * trees on both sides. Download, upload and both-way syncs are covered, along with argument
 * errors, skipped names and the depth limit. Size-equal files whose dates get reconciled are
 * tested, as are transfers through hidden temporary names. The server and its single user are set
 * up once. Each test uses its own subfolder of the server home and a fresh local folder. The
 * static transfer counters and the recorded command list are reset before every test so values
 * cannot carry over.
 */
package ru.elteza.ae3mod.ftp2lfssync;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** sync-ftp2lfs run through Main against an in-process FTP server on a free loopback port. */
class SyncTest {

	static FtpServer server;
	static int port;
	static Path home;
	/**
	 * Server threads append while the test reads, so a copy-on-write list is used.
	 */
	static final List<String> commands = new CopyOnWriteArrayList<>();

	@TempDir
	Path local;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory("ftphome");
		final FtpServerFactory factory = new FtpServerFactory();
		final ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(InetAddress.getLoopbackAddress().getHostAddress());
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		final BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		// The Map.of result is immutable, so it is copied into a HashMap before being handed to
		// the factory.
		factory.setFtplets(new HashMap<>(Map.of("log", new DefaultFtplet() {
			@Override
			public FtpletResult beforeCommand(final FtpSession session, final FtpRequest request) {
				commands.add(request.getRequestLine());
				return FtpletResult.DEFAULT;
			}
		})));
		server = factory.createServer();
		server.start();
		// The listener was bound to port 0, so the actual port is read from the started server's
		// listener.
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@BeforeEach
	void reset() {
		// The task counters are static and would otherwise accumulate across tests.
		TaskDownload.stCount = 0;
		TaskDownload.stTotalBytes = 0;
		TaskUpload.stCount = 0;
		TaskUpload.stTotalBytes = 0;
		commands.clear();
	}

	/** Runs Main as the user would, giving what it printed to stderr. */
	static String sync(final String... args) throws Exception {
		final PrintStream err = System.err;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Only stderr is captured; it is restored in finally even when Main throws, which the
		// argument test relies on.
		System.setErr(new PrintStream(buffer, true));
		try {
			Main.main(args);
		} finally {
			System.setErr(err);
		}
		return buffer.toString();
	}

	static String login() {
		// Builds the login argument as user:password@host:port using the loopback host name.
		return "u:p@" + InetAddress.getLoopbackAddress().getHostName() + ":" + port;
	}

	static Path write(final Path file, final String text) throws Exception {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}

	@Test
	void downloadMirrorsTheRemoteTree() throws Exception {
		final Path remote = home.resolve("dl");
		write(remote.resolve("a.txt"), "alpha");
		write(remote.resolve("sub/b.txt"), "beta");
		// A fixed date on the remote file, which the download is expected to copy onto the local
		// file.
		remote.resolve("sub/b.txt").toFile().setLastModified(1_600_000_000_000L);

		final String err = sync(login(), "/dl", "download", this.local.toString());

		assertEquals("alpha", Files.readString(this.local.resolve("a.txt")));
		assertEquals("beta", Files.readString(this.local.resolve("sub/b.txt")));
		assertEquals(1_600_000_000_000L, this.local.resolve("sub/b.txt").toFile().lastModified());
		// 9 bytes is "alpha" (5) plus "beta" (4).
		assertTrue(err.contains("Download summary: files: 2, bytes: 9"), err);
	}

	@Test
	void uploadMirrorsTheLocalTree() throws Exception {
		Files.createDirectories(home.resolve("ul"));
		write(this.local.resolve("c.txt"), "gamma");
		write(this.local.resolve("dir/d.txt"), "delta");

		final String err = sync(login(), "/ul", "upload", this.local.toString());

		assertEquals("gamma", Files.readString(home.resolve("ul/c.txt")));
		assertEquals("delta", Files.readString(home.resolve("ul/dir/d.txt")));
		// 10 bytes is "gamma" (5) plus "delta" (5).
		assertTrue(err.contains("Upload summary: files: 2, bytes: 10"), err);
	}

	@Test
	void bothSendsEachSideToTheOtherAndTheNewerCopyWins() throws Exception {
		final Path remote = home.resolve("both");
		write(remote.resolve("r.txt"), "remote");
		write(this.local.resolve("l.txt"), "local");
		// resized on both sides: the newer side wins
		write(remote.resolve("rn.txt"), "remote newer").toFile().setLastModified(1_700_000_000_000L);
		write(this.local.resolve("rn.txt"), "old").toFile().setLastModified(1_600_000_000_000L);
		write(remote.resolve("ln.txt"), "old").toFile().setLastModified(1_600_000_000_000L);
		write(this.local.resolve("ln.txt"), "local newer").toFile().setLastModified(1_700_000_000_000L);

		sync(login(), "/both", "both", this.local.toString());

		assertEquals("remote", Files.readString(this.local.resolve("r.txt")));
		assertEquals("local", Files.readString(remote.resolve("l.txt")));
		assertEquals("remote newer", Files.readString(this.local.resolve("rn.txt")));
		assertEquals("remote newer", Files.readString(remote.resolve("rn.txt")));
		assertEquals("local newer", Files.readString(remote.resolve("ln.txt")));
		assertEquals("local newer", Files.readString(this.local.resolve("ln.txt")));
	}

	@Test
	void wrongArgumentCountPrintsUsageAndUnknownDirectionFailsBeforeStarting() throws Exception {
		final File target = this.local.resolve("new").toFile();
		// Three arguments print the usage; an unknown direction throws before anything happens, so
		// neither the target folder is created nor any FTP command is sent.
		assertTrue(sync(login(), "/", "download").contains("sync-ftp2lfs <remoteHost>"));
		assertThrows(IllegalArgumentException.class, () -> sync(login(), "/", "sideways", target.getPath()));
		assertFalse(target.exists());
		assertTrue(commands.isEmpty(), commands.toString());
	}

	@Test
	void skipsDotNamesExcludesAndLevelsPastMax() throws Exception {
		final Path remote = home.resolve("ex");
		for (final String name : new String[] { ".hidden", ":colon", "libx.so.1", "keep.txt", "l2/f2.txt", "l2/l3/f3.txt" }) {
			write(remote.resolve(name), name);
		}
		write(this.local.resolve(".dot"), "x");
		write(this.local.resolve("liby.so.2"), "x");
		write(this.local.resolve("up.txt"), "x");

		// The trailing 2 is the maximum depth: l2/f2.txt sits at level 2 and is synced,
		// l2/l3/f3.txt at level 3 is not; names starting with a dot or colon and the .so.N names
		// are expected to be skipped both ways.
		sync(login(), "/ex", "both", this.local.toString(), "2");

		assertTrue(Files.exists(this.local.resolve("keep.txt")));
		assertTrue(Files.exists(this.local.resolve("l2/f2.txt")));
		assertFalse(Files.exists(this.local.resolve("l2/l3/f3.txt")));
		for (final String name : new String[] { ".hidden", ":colon", "libx.so.1" }) {
			assertFalse(Files.exists(this.local.resolve(name)), name);
		}
		assertTrue(Files.exists(remote.resolve("up.txt")));
		assertFalse(Files.exists(remote.resolve(".dot")));
		assertFalse(Files.exists(remote.resolve("liby.so.2")));
	}

	@Test
	void equalSizesAreSkippedAndOnlyTheirDatesSettle() throws Exception {
		final Path remote = home.resolve("eq");
		// All four files are 4 bytes long, so sizes match and no content moves; only modification
		// dates may change.
		final long date = 1_600_000_000_000L;
		final long hour = 3_600_000L;
		for (final String name : new String[] { "newer", "older" }) {
			write(remote.resolve(name), "1111").toFile().setLastModified(date);
		}
		final File newer = write(this.local.resolve("newer"), "2222").toFile();
		final File older = write(this.local.resolve("older"), "3333").toFile();
		newer.setLastModified(date + hour);
		older.setLastModified(date - hour);

		sync(login(), "/eq", "download", this.local.toString());
		// download: a newer local date is set back, an older one stays
		assertEquals(date, newer.lastModified());
		assertEquals(date - hour, older.lastModified());
		assertEquals("2222", Files.readString(newer.toPath()));
		assertEquals("3333", Files.readString(older.toPath()));

		// Restored because the download just set it back to date.
		newer.setLastModified(date + hour);
		sync(login(), "/eq", "upload", this.local.toString());
		// upload: an older local date takes the remote one, a newer one stays
		assertEquals(date, older.lastModified());
		assertEquals(date + hour, newer.lastModified());
		assertEquals("1111", Files.readString(remote.resolve("newer")));
		// No file counted as transferred in either run, since equal sizes skip the copy.
		assertEquals(0, TaskDownload.stCount + TaskUpload.stCount);
	}

	@Test
	void transfersGoToAHiddenTemporaryNameThenAreRenamed() throws Exception {
		final Path remote = home.resolve("tmp");
		write(remote.resolve("a.txt"), "remote a");
		write(this.local.resolve("a.txt"), "old");
		// A leftover hidden partial file is planted; the test expects the download to leave none
		// behind.
		write(this.local.resolve(".a.txt.download"), "stale partial download");

		sync(login(), "/tmp", "download", this.local.toString());
		assertEquals("remote a", Files.readString(this.local.resolve("a.txt")));
		assertFalse(Files.exists(this.local.resolve(".a.txt.download")));

		write(this.local.resolve("c.txt"), "local c");
		write(remote.resolve("c.txt"), "old");

		// Cleared so only commands from the upload run are examined.
		commands.clear();
		sync(login(), "/tmp", "upload", this.local.toString());
		assertEquals("local c", Files.readString(remote.resolve("c.txt")));
		assertFalse(Files.exists(remote.resolve(".c.txt.upload")));
		// the scan's connection may interleave its own commands
		final List<String> upload = commands.stream().filter(c -> c.contains("c.txt")).toList();
		// The first three commands naming c.txt must be STOR to the hidden .upload name, then RNFR
		// and RNTO onto the real name.
		assertEquals(List.of("STOR .c.txt.upload", "RNFR .c.txt.upload", "RNTO c.txt"), upload.subList(0, 3));
	}
}
