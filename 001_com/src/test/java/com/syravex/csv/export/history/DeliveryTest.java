/*
 * Checks that each delivery part sends the same bytes. For a history export, the file, email, FTP
 * and URL parts and the servlet all carry one CSV of dev/temp. For a file export device, the
 * email, FTP and servlet parts send what their file rule picks. The parts run asynchronously, so
 * each test triggers them all first and then waits for every result with await.
 */
package com.syravex.csv.export.history;

import static com.syravex.csv.export.TestStation.*;
import static org.junit.jupiter.api.Assertions.*;

import com.syravex.csv.export.point.BCsvFileExportDevice;
import com.syravex.csv.export.point.BCsvFileRule;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.sys.BFacets;
import javax.baja.util.BFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The history export parts and the file export parts deliver by file, email, FTP, URL and servlet. */
class DeliveryTest
{
  @BeforeAll
  static void begin() throws Exception
  {
    start();
  }

  static byte[] attachment(int i) throws Exception
  {
    MimeMessage m = mail.getReceivedMessages()[i];
    // Part 1 of the multipart message is the attachment. Carriage returns are stripped so that it
    // compares equal to the LF-only CSV.
    return new String(((MimeMultipart)m.getContent()).getBodyPart(1).getInputStream().readAllBytes()).replace("\r", "").getBytes();
  }

  static List<String> entries(byte[] zip) throws Exception
  {
    List<String> names = new ArrayList<>();
    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)))
    {
      // Each entry becomes name:content, so one string comparison checks both the name and the
      // content.
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName() + ":" + new String(in.readAllBytes()));
    }
    return names;
  }

  @Test
  void historyExportPartsDeliverTheCsv() throws Exception
  {
    BCsvHistoryExport hx = new BCsvHistoryExport();
    // A year-only time format keeps the timestamp column predictable at any time of day.
    hx.setDataFacets(BFacets.make("timeFormat", "YYYY"));
    BCsvHistoryDescriptor d = new BCsvHistoryDescriptor();
    d.setHistory(history());
    hx.add("temp", d);
    add("hist", hx);
    String year = String.valueOf(java.time.Year.now().getValue());
    // The header names the descriptor slot temp, and both records of the shared history appear,
    // each with the current year.
    String csv = "Timestamp,temp\n" + year + ",20.0\n" + year + ",21.0\n";

    mail.purgeEmailFromAllMailboxes();
    hx.getFileExport().export();
    hx.getEmailExport().setTo("ops@example.com");
    hx.getEmailExport().export();
    BCsvHistoryExportFtp ftp = hx.getFtpExport();
    ftp.setHost("127.0.0.1");
    ftp.setPort(ftpPort);
    ftp.setUser("u");
    ftp.setPassword(javax.baja.security.BPassword.make("p"));
    ftp.export();
    hx.getUrlExport().setUrl(BFormat.make(url("/hist")));
    posts.clear();
    hx.getUrlExport().export();

    File file = new File(home, "export/hist.csv"), up = new File(ftpRoot, "hist.csv");
    await(() -> file.length() > 0 && up.length() > 0 && posts.size() == 1 && mail.getReceivedMessages().length == 1);
    assertEquals(csv, Files.readString(file.toPath()));
    assertEquals(csv, Files.readString(up.toPath()));
    // No HTTP user is set, so the test server recorded a null header.
    assertEquals("null\n\n" + csv, posts.get(0));
    assertEquals(csv, new String(attachment(0)));
    // The servlet path /hist matches the export's slot name.
    assertEquals(csv, new String(get("/hist")));
  }

  @Test
  void fileExportPartsSendTheFileTheRulePicks() throws Exception
  {
    BCsvFileExportDevice dev = new BCsvFileExportDevice();
    dev.setFileName(BFormat.make("a.csv"));
    add("files", dev);
    // Each write waits for its file, so a.csv is older than b.csv and b.csv is the current file
    // when the parts send.
    dev.write();
    await(() -> new File(home, "files/a.csv").length() > 0);
    dev.setFileName(BFormat.make("b.csv"));
    dev.write();
    await(() -> new File(home, "files/b.csv").length() > 0);
    String a = Files.readString(new File(home, "files/a.csv").toPath());
    String b = Files.readString(new File(home, "files/b.csv").toPath());

    mail.purgeEmailFromAllMailboxes();
    dev.getEmailExport().setTo("ops@example.com");
    dev.getEmailExport().setFile(BCsvFileRule.currentFile);
    dev.getEmailExport().send();
    dev.getFtpExport().setHost("127.0.0.1");
    dev.getFtpExport().setPort(ftpPort);
    dev.getFtpExport().setUser("u");
    dev.getFtpExport().setPassword(javax.baja.security.BPassword.make("p"));
    // The directory rule sends both files, a.csv and b.csv, inside one zip.
    dev.getFtpExport().setFile(BCsvFileRule.directory);
    dev.getFtpExport().send();
    dev.getServletExport().setZipSingleFile(true);
    dev.getServletExport().setEnabled(true);
    // The servlet part is not sent directly. Firing its interval trigger stores what its rule
    // picks, here the previous file a.csv, zipped because zipSingleFile is set.
    dev.getServletExport().getInterval().fireTrigger();
    await(() -> mail.getReceivedMessages().length == 1 && new File(ftpRoot, "files.zip").length() > 0);

    assertEquals(b, new String(attachment(0)));
    assertEquals(List.of("a.csv:" + a, "b.csv:" + b),
        entries(Files.readAllBytes(new File(ftpRoot, "files.zip").toPath())).stream().sorted().toList());
    dev.setFileName(BFormat.make("c.csv"));
    dev.write();
    await(() -> new File(home, "files/c.csv").length() > 0);
    // Writing c.csv afterwards does not change the servlet's answer. It still serves the zip of
    // a.csv stored at the trigger, not the file the rule would pick now.
    assertEquals(List.of("a.csv:" + a), entries(get("/files")));
  }
}
