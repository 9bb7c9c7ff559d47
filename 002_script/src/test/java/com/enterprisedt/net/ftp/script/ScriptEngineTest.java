/*
 * Runs script files end to end through ScriptEngine.main and checks what the engine printed, which
 * files ended up on the server and which command lines the FTP server received. A single FTP
 * server runs with a plain listener and an implicit-TLS listener, alongside an SSH server offering
 * SFTP. Both are started once for the class and serve one shared root folder. The trust-store and
 * user.home properties set at startup let the client accept the test certificate and the SSH host
 * key. Before each test the root is emptied, the recorded commands are cleared and three local
 * files are recreated in a per-test folder. Each script is written to that folder and run with
 * optional user and password arguments.
 */
package com.enterprisedt.net.ftp.script;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/** Runs script files through ScriptEngine.main against in-process FTP, FTPS and SFTP servers. */
@Timeout(60)
class ScriptEngineTest {

    /**
     * Home of the FTP user and root of the SFTP file system, so files put over either protocol
     * appear in the same place.
     */
    static Path root;
    static FtpServer ftpServer;
    static SshServer sshd;
    /**
     * Listeners and the SSH server bind port 0, so the real ports are read back after start.
     */
    static int ftpPort, ftpsiPort, sftpPort;
    /** Command lines the FTP server received. */
    static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /**
     * JUnit gives each test a fresh folder, used as the script's local directory.
     */
    @TempDir
    Path local;

    @BeforeAll
    static void startServers() throws Exception {
        root = Files.createTempDirectory("ftproot");
        // the client trusts the test certificate and, from ~/.ssh/known_hosts, the SSH server's host key
        String store = new File(ScriptEngineTest.class.getResource("/ftpserver.p12").toURI()).getPath();
        System.setProperty("javax.net.ssl.trustStore", store);
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Points home at a fresh folder, so the known_hosts file written below is the one the
        // client reads.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        FtpServerFactory sf = new FtpServerFactory();
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(new File(store));
        ssl.setKeystorePassword("secret");
        ssl.setKeystoreType("PKCS12");
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("localhost");
        lf.setPort(0);
        lf.setSslConfiguration(ssl.createSslConfiguration());
        sf.addListener("default", lf.createListener());
        // Implicit TLS is switched on only after the first listener is built, so "default" is
        // plain FTP able to upgrade with AUTH and "implicit" starts in TLS; both share the SSL
        // configuration.
        lf.setImplicitSsl(true);
        sf.addListener("implicit", lf.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        user.setHomeDirectory(root.toString());
        // Write permission is what lets put, rename, delete, mkdir and rmdir succeed for this
        // user.
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        sf.setUserManager(users);
        // Records each command line before the server handles it; tests check PASV, PORT, AUTH,
        // PROT and QUIT through this list.
        sf.getFtplets().put("record", new DefaultFtplet() {
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                received.add(request.getRequestLine());
                return FtpletResult.DEFAULT;
            }
        });
        ftpServer = sf.createServer();
        ftpServer.start();
        ftpPort = sf.getListener("default").getPort();
        ftpsiPort = sf.getListener("implicit").getPort();

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("localhost");
        sshd.setPort(0);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        sshd.setKeyPairProvider(hostKey);
        sshd.setPasswordAuthenticator((u, p, s) -> "user".equals(u) && "pass".equals(p));
        sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Roots every SFTP session at the same folder as the FTP user's home.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
        sshd.start();
        sftpPort = sshd.getPort();
        // Writes a known_hosts entry in the "[host]:port" form used for a non-default port, built
        // from the generated host key's public key.
        Path known = Files.createDirectories(Path.of(System.getProperty("user.home"), ".ssh")).resolve("known_hosts");
        Files.writeString(known, "[localhost]:" + sftpPort + " "
                + PublicKeyEntry.toString(hostKey.loadKeys(null).iterator().next().getPublic()) + "\n");
    }

    @AfterAll
    static void stopServers() throws Exception {
        ftpServer.stop();
        sshd.stop();
    }

    @BeforeEach
    void files() throws Exception {
        try (var walk = Files.walk(root)) {
            // Reverse order visits children before their folders, so folders are empty when
            // deleted; root itself is kept.
            walk.sorted(Collections.reverseOrder()).filter(p -> !p.equals(root)).forEach(p -> p.toFile().delete());
        }
        received.clear();
        // a.txt mixes CRLF and LF, which lets the transfer tests tell ASCII transfers from binary
        // ones.
        Files.writeString(local.resolve("a.txt"), "x\r\ny\n");
        Files.writeString(local.resolve("b.txt"), "b");
        Files.writeString(local.resolve("c.log"), "c");
    }

    /** Writes the script and runs it as a user would; returns what the engine printed. */
    private String run(String script, String... credentials) throws Exception {
        Path file = local.resolve("test.ftp");
        Files.writeString(file, script);
        // The script path is the first argument and any credentials follow it.
        List<String> args = new ArrayList<>(List.of(file.toString()));
        args.addAll(List.of(credentials));
        return main(args.toArray(new String[0]));
    }

    private static String main(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured into a buffer and System.out restored in finally even if main throws;
        // the buffer is then echoed to the real stream so it still shows in test logs.
        System.setOut(new PrintStream(buf, true));
        try {
            ScriptEngine.main(args);
        } finally {
            System.setOut(out);
        }
        out.print(buf);
        return buf.toString();
    }

    /** The lines that open a connection with the given protocol, local folder and port. */
    private String open(String protocol) {
        // sftp and ftpsi use their own ports; ftp and ftps both use the plain listener, since
        // explicit FTPS upgrades on that port.
        int port = protocol.equals("sftp") ? sftpPort : protocol.equals("ftpsi") ? ftpsiPort : ftpPort;
        return "set protocol " + protocol + "\nset localdir " + local + "\nopen localhost " + port + "\n";
    }

    private static String read(Path p) throws Exception {
        return Files.readString(p);
    }

    private static List<String> list(Path dir) {
        List<String> names = new ArrayList<>(List.of(dir.toFile().list()));
        Collections.sort(names);
        return names;
    }

    @Test
    void runsScriptFileUntilUnknownCommandAndClosesConnection() throws Exception {
        // Comment lines starting with # or //, a blank line, one put, then an indented unknown
        // command: the test expects the engine to stop there, so b.txt is never sent, yet the
        // connection is still closed.
        String out = run("# a comment\n\n// another\n" + open("sftp") + "put a.txt\n  frobnicate now\nput b.txt\n",
                "user", "pass");
        assertTrue(out.contains("Cannot interpret command 'frobnicate now'"), out);
        assertFalse(out.contains("comment"), out);
        assertEquals(List.of("a.txt"), list(root));
        assertTrue(out.endsWith("Connection closed" + System.lineSeparator()), out);

        String missing = local.resolve("missing.ftp").toString();
        // No credentials are needed here because the run fails on reading the missing script.
        out = main(missing);
        assertTrue(out.contains("Failed to read script file " + missing), out);
    }

    @Test
    void setParameters() throws Exception {
        Path log = local.resolve("engine.log");
        // Mixes the "key=value" and "key value" forms of set and opens with no arguments, relying
        // on host, port, user and password set beforehand; active mode should make the client send
        // PORT or EPRT.
        String out = run("set protocol=ftp\nset connectmode active\nset user user\nset password pass\n"
                + "set host localhost\nset port " + ftpPort + "\nset localdir " + local + "\nset timeout 10\n"
                + "set tlsdebug 1\nset cryptodebug on\nset logfile " + log + "\nset loglevel 2\nset debug off\n"
                + "open\nput a.txt\nget missing.txt\nput b.txt\n");
        // The failed get ends the script, so b.txt is never put; the error is expected both in the
        // output and in the log file.
        assertEquals(List.of("a.txt"), list(root));
        assertTrue(received.stream().anyMatch(c -> c.matches("(PORT|EPRT).*")), received.toString());
        assertFalse(out.contains("put a.txt"), out);
        assertTrue(out.contains("Error: "), out);
        assertTrue(read(log).contains("Command failed:get missing.txt"), read(log));
        // tlsdebug and cryptodebug are expected to end up as these system properties.
        assertEquals("1", System.getProperty("edtftp.log.puretls.level"));
        assertEquals("on", System.getProperty("edtftp.log.cryptix.debug"));
    }

    @ParameterizedTest
    @CsvSource({"ftp, passive, PASV|EPSV", "ftp, active, PORT|EPRT", "ftps, passive, AUTH TLS",
            "ftpsi, passive, PASV|EPSV", "sftp, passive, "})
    void openPutGetRenameDelete(String protocol, String mode, String sent) throws Exception {
        // a.txt is put, renamed on the server, fetched back as local c.txt and deleted, so the
        // root ends empty and c.txt must equal a.txt byte for byte.
        String out = run("set connectmode " + mode + "\n" + open(protocol)
                + "put a.txt\nrename a.txt b.txt\nget b.txt c.txt\ndelete b.txt\n", "user", "pass");
        assertFalse(out.contains("Error"), out);
        assertEquals("x\r\ny\n", read(local.resolve("c.txt")));
        assertEquals(List.of(), list(root));
        // The blank third value of the sftp row arrives as null, skipping the command check
        // because the FTP server records nothing for SFTP.
        if (sent != null)
            assertTrue(received.stream().anyMatch(c -> c.matches("(" + sent + ").*")), received.toString());
        assertTrue(out.contains("Connection closed"), out);
    }

    @Test
    void openRefusesUnknownCertificateOrHostKey() throws Exception {
        // All properties are cloned and restored in finally so later tests get the trust store and
        // home back.
        Properties saved = (Properties) System.getProperties().clone();
        for (String key : List.of("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"))
            System.clearProperty(key);
        // The local folder has no .ssh/known_hosts, so the SFTP host key is unknown.
        System.setProperty("user.home", local.toString());
        try {
            // the JVM's own trust store lacks the test certificate; this home has no known_hosts
            for (String protocol : List.of("ftps", "ftpsi", "sftp"))
                assertTrue(run(open(protocol) + "put a.txt\n", "user", "pass").contains("Error: "), protocol);
        } finally {
            System.setProperties(saved);
        }
        // the certificate names localhost, not 127.0.0.1
        String out = run("set protocol ftps\nopen 127.0.0.1 " + ftpPort + "\nput a.txt\n", "user", "pass");
        assertTrue(out.contains("Error: "), out);
        // None of the refused connections may have stored a file.
        assertEquals(List.of(), list(root));
    }

    @ParameterizedTest
    @ValueSource(strings = {"ftp", "sftp"})
    void transfers(String protocol) throws Exception {
        Files.createDirectory(local.resolve("in"));
        // Trace: ascii put a.txt as t1.txt; bin put a.txt as t2.txt; append b.txt onto t2.txt
        // giving "x\r\ny\nb"; asc then binary ends in binary; mput *.txt sends a.txt and b.txt but
        // not c.log; localdir moves to in; mget t*.txt fetches t1 and t2; get a.txt fetches a.txt
        // into in.
        String out = run(open(protocol) + "ascii\nput a.txt t1.txt\nbin\nput a.txt t2.txt\nappend b.txt t2.txt\n"
                + "asc\nbinary\nmput *.txt\nset localdir " + local.resolve("in") + "\nmget t*.txt\nget a.txt\n",
                "user", "pass");
        assertFalse(out.contains("Error"), out);
        // SFTP has no transfer type: bytes go as they are
        assertEquals(protocol.equals("ftp") ? "x\ny\n" : "x\r\ny\n", read(root.resolve("t1.txt")));
        assertEquals("x\r\ny\nb", read(root.resolve("t2.txt")));
        assertEquals(List.of("a.txt", "b.txt", "t1.txt", "t2.txt"), list(root));
        // Only the names are checked for t1.txt in the local folder, since its bytes depend on the
        // protocol.
        assertEquals(List.of("a.txt", "t1.txt", "t2.txt"), list(local.resolve("in")));
        assertEquals("x\r\ny\nb", read(local.resolve("in/t2.txt")));
    }

    @ParameterizedTest
    @ValueSource(strings = {"ftp", "sftp"})
    void folders(String protocol) throws Exception {
        // Trace: make d and e, enter d, put a.txt, b.txt, c.log and c.log as f.log; mdel *.txt
        // removes a and b; ren turns c.log into e.log; del removes f.log; cdup returns to the
        // root; rmdir removes e, leaving d holding only e.log with content "c".
        String out = run(open(protocol) + "mkdir d\nmkdir e\ncd d\nput a.txt\nput b.txt\nput c.log\n"
                + "put c.log f.log\nmdel *.txt\nren c.log e.log\ndel f.log\ncdup\nrmdir e\n", "user", "pass");
        assertFalse(out.contains("Error"), out);
        assertEquals(List.of("d"), list(root));
        assertEquals(List.of("e.log"), list(root.resolve("d")));
        assertEquals("c", read(root.resolve("d/e.log")));
    }

    @Test
    void authProtAndCcc() throws Exception {
        // The engine's printed lines end with the platform separator, so the expected text uses it
        // too.
        String nl = System.lineSeparator();
        // auth tls and prot private protect the first put, protect clear the second; private and
        // clear are the short forms; after quit a second connection tries auth tls-c.
        String out = run(open("ftp") + "auth tls\nprot private\nput a.txt\nprotect clear\nput b.txt\nprivate\n"
                + "clear\nquit\n" + open("ftp") + "auth tls-c\n", "user", "pass");
        for (String c : List.of("AUTH TLS", "PROT P", "PROT C", "AUTH TLS-C"))
            assertTrue(received.contains(c), c + " not in " + received);
        assertEquals(List.of("a.txt", "b.txt"), list(root));
        // Apache FtpServer takes AUTH TLS and SSL only, and no CCC: the engine prints the refusal
        assertTrue(out.contains("auth tls-c" + nl + "Error: 502 "), out);
        // AUTH SSL is accepted but ccc is refused, which stops the script, so c.log is not put and
        // the root still holds only a.txt and b.txt.
        out = run(open("ftp") + "auth ssl\nccc\nput c.log\n", "user", "pass");
        assertTrue(received.contains("AUTH SSL"), received.toString());
        assertTrue(out.contains("ccc" + nl + "Error: 502 "), out);
        assertEquals(List.of("a.txt", "b.txt"), list(root));
    }

    @Test
    void quitByeCloseDisconnect() throws Exception {
        // No protocol is set, so each open uses the engine's default; the test expects FTP because
        // QUIT is recorded by the FTP server.
        String open = "open localhost " + ftpPort + "\n";
        String out = run(open + "quit\n" + open + "bye\n" + open + "close\n" + open + "disconnect\n", "user", "pass");
        // Splitting on the message and subtracting one counts its occurrences: one per closing
        // command.
        assertEquals(4, out.split("Successfully closed connection").length - 1, out);
        assertEquals(4, received.stream().filter("QUIT"::equals).count());
        // Every connection was closed by the script itself, and the test expects no extra close
        // message at the end.
        assertFalse(out.contains("Connection closed"), out);
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "set colour blue|Error: Unknown parameter 'colour'",
            "set protocol sftp\\nauth tls|Error: auth can only be called for the ftp protocol",
            "rename a.txt|Error: Two filenames must be supplied",
            "mdelete|Error: mdelete requires a wildcard argument"})
    void checkedErrorsStopTheScript(String script, String error) throws Exception {
        // The CSV values write newlines as a literal \n, restored here; the trailing set user line
        // must not show up, meaning the script stopped at the error before reaching it.
        String out = run(script.replace("\\n", "\n") + "\nset user later\n");
        assertTrue(out.contains(error), out);
        assertFalse(out.contains("set user later"), out);
    }
}
