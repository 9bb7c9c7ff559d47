package com.syravex.csv.export;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;
import com.syravex.csv.BCsvNetwork;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.email.BEmailService;
import javax.baja.history.BHistory;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BStation;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** One started station with the services and a CSV network, and in-process SMTP, FTP and HTTP servers on loopback. */
public final class TestStation
{
  public static File home, ftpRoot;
  public static BStation station;
  public static BCsvNetwork net;
  public static BWebService web;
  public static GreenMail mail;
  public static int ftpPort;
  public static HttpServer http;
  /** Each POST seen by http: its Authorization header, a blank line, its body. */
  public static final List<String> posts = new CopyOnWriteArrayList<>();

  /** Starts it all once; the components are added to the running network. */
  public static synchronized void start() throws Exception
  {
    // The station field doubles as the started flag. It is assigned only after the mail, FTP and
    // HTTP servers are running, and synchronized keeps concurrent callers from starting twice.
    if (station != null) return;
    home = Files.createTempDirectory("station").toFile();
    ftpRoot = Files.createTempDirectory("ftp").toFile();
    // Both home properties point at the temporary directory, so export files and the licence file
    // land under home, where the tests look for them.
    System.setProperty("baja.stationHome", home.getPath());
    System.setProperty("baja.home", home.getPath());

    mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
    mail.start();
    FtpServerFactory ftp = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("127.0.0.1");
    lf.setPort(0);
    ftp.addListener("default", lf.createListener());
    BaseUser user = new BaseUser();
    user.setName("u");
    user.setPassword("p");
    user.setHomeDirectory(ftpRoot.getPath());
    // WritePermission lets the FTP user upload into ftpRoot, where the tests look for hist.csv and
    // files.zip.
    user.setAuthorities(List.of(new WritePermission()));
    ftp.getUserManager().save(user);
    org.apache.ftpserver.FtpServer server = ftp.createServer();
    server.start();
    // Port 0 was requested, so the bound port is read back from the listener after the server
    // starts.
    ftpPort = ftp.getListener("default").getPort();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", ex ->
    {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      posts.add(auth + "\n\n" + new String(ex.getRequestBody().readAllBytes()));
      // The server answers 200 when there is no Authorization header or when the header equals the
      // one accepted value, and 401 otherwise. The post is recorded before the answer, so refused
      // posts are listed too.
      ex.sendResponseHeaders(auth == null || auth.equals("Basic dTpw") ? 200 : 401, -1);
      ex.close();
    });
    http.start();

    station = new BStation();
    station.add("history", new BHistoryService());
    web = new BWebService();
    station.add("web", web);
    station.add("jobs", new javax.baja.job.BJobService());
    station.add("platform", new com.tridium.platform.BSystemPlatformService());
    BEmailService email = new BEmailService();
    email.setSmtpHost("127.0.0.1");
    email.setSmtpPort(mail.getSmtp().getPort());
    station.add("email", email);
    net = new BCsvNetwork();
    station.add("csv", net);
    station.start();
  }

  /** The history dev/temp: 20.0 an hour ago, 21.0 half an hour ago (made once). */
  public static synchronized BHistoryId history()
  {
    BHistoryId id = BHistoryId.make("dev", "temp");
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    // The history is created only when it is absent, so repeated calls keep exactly two records,
    // timed relative to the clock at the first call.
    if (!hs.getDatabase().exists(id))
    {
      BHistory h = hs.getDatabase().makeHistory(id, BDouble.DEFAULT.getType(), null);
      h.append(BAbsTime.make(Clock.millis() - 3_600_000L), BDouble.make(20), BStatus.ok);
      h.append(BAbsTime.make(Clock.millis() - 1_800_000L), BDouble.make(21), BStatus.ok);
    }
    return id;
  }

  /** The body of a GET of the station's web service. */
  public static byte[] get(String path) throws Exception
  {
    return new URL("http://127.0.0.1:" + web.getPort() + path).openStream().readAllBytes();
  }

  public static String url(String path)
  {
    return "http://127.0.0.1:" + http.getAddress().getPort() + path;
  }

  public static <T extends BComponent> T add(String name, T c)
  {
    net.add(name, c);
    return c;
  }

  /** Waits up to 10 s for the condition (actions run on the network's worker). */
  public static void await(Cond cond) throws Exception
  {
    // 200 polls of 50 ms give the 10 s limit. The condition is checked once more after the loop,
    // so a success during the last sleep still passes.
    for (int i = 0; i < 200 && !cond.ok(); i++) Thread.sleep(50);
    if (!cond.ok()) throw new AssertionError("timed out");
  }

  public interface Cond
  {
    boolean ok() throws Exception;
  }
}
