package com.syravex.csv.export;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.email.BEmailService;
import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;

/**
 * Delivery shared by the history export parts and the file export parts; the export and report
 * step they all go through is BCsvBqlExportUrl.deliver, the HTTP POST is BCsvBqlExportUrl.post.
 */
public final class CsvDelivery
{
  /** Writes an export. */
  public interface Source
  {
    void write(OutputStream out) throws Exception;
  }

  /** Sends the bytes of an export. */
  public interface Sender
  {
    void send(byte[] data) throws Exception;
  }

  /** The settings an HTTP POST is made with (see BCsvBqlExportUrl.post). */
  public interface UrlSettings
  {
    BFormat getUrl();
    BFacets getUrlFacets();
    void setResolvedUrl(String url);
    String getHttpUser();
    BPassword getHttpPass();
    String getHttpProxyHost();
    int getHttpProxyPort();
    String getHttpProxyUser();
    BPassword getHttpProxyPass();
  }

  /** Mails the bytes as the attachment name through the station's email service. */
  public static void mail(String to, String subject, String name, byte[] data) throws Exception
  {
    BEmailService service = (BEmailService)Sys.getService(BEmailService.TYPE);
    service.send(to, subject, name, name, data);
  }

  /** Uploads the bytes as name into the directory (none: the login folder) of an FTP server. */
  public static void ftp(String host, int port, String user, BPassword pass, String dir, String name, byte[] data)
    throws Exception
  {
    File tmp = File.createTempFile("csvexport", ".tmp");
    FTPClient ftp = new FTPClient();
    try
    {
      Files.write(tmp.toPath(), data);
      ftp.setRemoteHost(host);
      ftp.setRemotePort(port);
      ftp.connect();
      ftp.login(user, pass.getString());
      ftp.setType(FTPTransferType.BINARY);
      if (!dir.equals("")) ftp.chdir(dir);
      ftp.put(tmp.getPath(), name, false);
      ftp.quit();
    }
    finally
    {
      tmp.delete();
      if (ftp.connected())
        try { ftp.quit(); } catch(Exception e) { }
    }
  }

  /** base without a .csv ending, then .zip when the bytes are a zip archive, else .csv. */
  public static String name(String base, byte[] data)
  {
    if (base.endsWith(".csv")) base = base.substring(0, base.length() - 4);
    boolean zip = data.length > 3 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4;
    return base + (zip ? ".zip" : ".csv");
  }

  private CsvDelivery()
  {
  }
}
