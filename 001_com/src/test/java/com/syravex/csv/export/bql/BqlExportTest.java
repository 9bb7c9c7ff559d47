/*
 * Tests the BQL export on the shared station. Its query keeps only the records of the last 40
 * minutes of dev/temp, so of the records from 60 and 30 minutes ago only the 21.0 one is written.
 * The table is written once in begin, compared with the servlet's GET body and then posted through
 * the URL part. The other tests cover the down status and the proxy settings.
 */
package com.syravex.csv.export.bql;

import static com.syravex.csv.export.TestStation.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.util.BFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The BQL export writes its query's table, posts it with basic auth and serves it. */
class BqlExportTest
{
  static BCsvBqlExport bql;
  static String csv;

  @BeforeAll
  static void begin() throws Exception
  {
    start();
    history();
    bql = new BCsvBqlExport();
    // 2_400_000 ms is 40 minutes back, which falls between the two records, so the filter leaves
    // one row.
    bql.setQuery(BOrd.make("history:/dev/temp|bql:select * where timestamp >= AbsTime '"
        + BAbsTime.make(Clock.millis() - 2_400_000L).encodeToString() + "'"));
    add("bql", bql);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bql.write(out);
    csv = out.toString();
  }

  @Test
  void writesTheTableServesItAndPostsItWithBasicAuth() throws Exception
  {
    String[] lines = csv.split("\n");
    assertEquals(2, lines.length);
    assertEquals("Timestamp,Value,Status", lines[0]);
    assertTrue(lines[1].endsWith(",21.0,{ok}"), lines[1]);
    // The copy served at /bql must equal the written table byte for byte.
    assertEquals(csv, new String(get("/bql")));

    BCsvBqlExportUrl url = bql.getUrlExport();
    url.setUrl(BFormat.make(url("/post?d=%time()%")));
    // The %time()% part resolves to today's ISO date, and resolvedUrl shows the result as soon as
    // url is set.
    assertEquals(url("/post?d=" + java.time.LocalDate.now()), url.getResolvedUrl());
    url.setHttpUser("u");
    url.setHttpPass(BPassword.make("p"));
    posts.clear();
    url.export();
    await(() -> posts.size() == 1);
    // The recorded header comes first, then the blank line, then the exact CSV body.
    assertEquals("Basic dTpw\n\n" + csv, posts.get(0));
    assertTrue(bql.getStatus().isOk());
  }

  @Test
  void aRefusedPostOrAMissingQueryMarksTheDeviceDown() throws Exception
  {
    BCsvBqlExport bad = add("bad", new BCsvBqlExport());
    bad.setQuery(bql.getQuery());
    bad.getUrlExport().setUrl(BFormat.make(url("/post")));
    // The test server answers this user with 401, and the export turns that into down status with
    // the code in the fault cause.
    bad.getUrlExport().setHttpUser("bad");
    bad.getUrlExport().export();
    await(() -> bad.getStatus() == BStatus.down);
    assertTrue(bad.getFaultCause().contains("401"), bad.getFaultCause());

    // After the user is cleared, the next post succeeds and the status returns to ok.
    bad.getUrlExport().setHttpUser("");
    bad.getUrlExport().export();
    await(() -> bad.getStatus().isOk());
    // A query on a history that does not exist also leaves the device down.
    bad.setQuery(BOrd.make("history:/dev/none|bql:select *"));
    bad.getUrlExport().export();
    await(() -> bad.getStatus() == BStatus.down);
  }

  @Test
  void proxyCredentialsGoToNoServer() throws Exception
  {
    List<String> seen = new CopyOnWriteArrayList<>();
    http.createContext("/login", ex ->
    {
      seen.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
      ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"csv\"");
      ex.sendResponseHeaders(401, -1);
      ex.close();
    });
    BCsvBqlExport viaProxy = add("viaProxy", new BCsvBqlExport());
    viaProxy.setQuery(bql.getQuery());
    BCsvBqlExportUrl u = viaProxy.getUrlExport();
    u.setUrl(BFormat.make(url("/login")));
    // loopback is never proxied, so the proxy itself is not reached
    u.setHttpProxyHost("proxy.invalid");
    u.setHttpProxyUser("pu");
    u.setHttpProxyPass(BPassword.make("pp"));
    try
    {
      u.export();
      await(() -> viaProxy.getStatus() == BStatus.down);
      // The /login handler always asks for basic credentials. A single request with no
      // Authorization header shows that the proxy user and password were never offered to this
      // server.
      assertEquals(List.of("null"), seen);
    }
    finally
    {
      // These JVM-wide proxy and authenticator settings are cleared so that later tests in the
      // same JVM are not routed through them.
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      java.net.Authenticator.setDefault(null);
    }
  }
}
