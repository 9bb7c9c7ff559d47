/*
 * Exports CSV by posting it over HTTP or HTTPS to a URL built from a format. doExport passes the
 * part's own export writer to deliver, which buffers the CSV, skips empty output and hands the
 * bytes to post. deliver then pings the owning device ok, or on any exception logs it and pings
 * the device failed. post formats the URL, applies the proxy and Basic auth settings, sends the
 * bytes as a POST body, and turns an HTTP status of 400 or above into an exception. resolvedUrl
 * mirrors the last formatted URL: it is refreshed on start, on edits to url or urlFacets while
 * running, and on each post.
 */
package com.syravex.csv.export.bql;

import com.syravex.csv.export.BCsvExportDeviceExt;
import com.syravex.csv.export.CsvDelivery;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.baja.nre.util.Base64;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BCsvBqlExportUrl provides an HTTP/HTTPS post uri to submit data.
 */
public class BCsvBqlExportUrl
    extends BCsvBqlExportDeviceExt
    implements CsvDelivery.UrlSettings
{
  /**
   * The %...% scripts are evaluated against the component and urlFacets each time the URL is
   * resolved, so the query part can differ from one post to the next.
   */
  public final static Property url = newProperty(
      0,
      BFormat.make("http://www.example.com/upload?ts=%time()%"),
      BFacets.make("fieldWidth", BInteger.make(80)));

  public BFormat getUrl()
  {
    return (BFormat)get(url);
  }

  public void setUrl(BFormat url)
  {
    this.set(BCsvBqlExportUrl.url, url, null);
  }

  /**
   * Facets used when formatting the url.
   */
  public final static Property urlFacets = newProperty(
      0,
      BFacets.make("timeFormat", "YYYY-MM-DD"),
      null);

  public BFacets getUrlFacets()
  {
    return (BFacets)get(urlFacets);
  }

  public void setUrlFacets(BFacets facets)
  {
    this.set(BCsvBqlExportUrl.urlFacets, facets, null);
  }

  /** Resolved URL read-only. */
  public final static Property resolvedUrl = newProperty(
      Flags.READONLY | Flags.TRANSIENT,
      "",
      BFacets.make("fieldWidth", BInteger.make(80)));

  public String getResolvedUrl()
  {
    return getString(resolvedUrl);
  }

  public void setResolvedUrl(String resolvedUrl)
  {
    this.setString(BCsvBqlExportUrl.resolvedUrl, resolvedUrl, null);
  }
  
  public final static Property httpUser = newProperty(0, "", null);

  public String getHttpUser()
  {
    return getString(httpUser);
  }

  public void setHttpUser(String s)
  {
    setString(httpUser, s, null);
  }

  /**
   * Used only when httpUser is non-empty; user and password are trimmed and sent in a Basic
   * Authorization header.
   */
  public final static Property httpPass = newProperty(0, BPassword.make(""), null);

  public BPassword getHttpPass()
  {
    return (BPassword)get(httpPass);
  }

  public void setHttpPass(BPassword password)
  {
    set(httpPass, password, null);
  }

  public final static Property httpProxyHost = newProperty(0, "", null);

  public String getHttpProxyHost()
  {
    return getString(httpProxyHost);
  }

  public void setHttpProxyHost(String s)
  {
    setString(httpProxyHost, s, null);
  }

  /**
   * Read only when httpProxyHost is non-empty, and then written as the http.proxyPort system
   * property.
   */
  public final static Property httpProxyPort = newProperty(0, 80, null);

  public int getHttpProxyPort()
  {
    return getInt(httpProxyPort);
  }

  public void setHttpProxyPort(int i)
  {
    setInt(httpProxyPort, i, null);
  }

  public final static Property httpProxyUser = newProperty(0, "", null);

  public String getHttpProxyUser()
  {
    return getString(httpProxyUser);
  }

  public void setHttpProxyUser(String s)
  {
    setString(httpProxyUser, s, null);
  }

  /**
   * Proxy credentials are installed only when both the proxy host and the proxy user are
   * non-empty.
   */
  public final static Property httpProxyPass = newProperty(0, BPassword.make(""), null);

  public BPassword getHttpProxyPass()
  {
    return (BPassword)get(httpProxyPass);
  }

  public void setHttpProxyPass(BPassword password)
  {
    set(httpProxyPass, password, null);
  }

  public final static Action resolveUrl = newAction(0, null);

  public void resolveUrl()
  {
    invoke(BCsvBqlExportUrl.resolveUrl, null, null);
  }

  ////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public void changed(Property property, Context cx)
  {
    if (isRunning())
    {
      // Edits made while the component is stopped do not resolve the URL; started resolves it
      // instead.
      if (property == url || property == urlFacets)
      {
        resolveUrl();
      }
    }
    super.changed(property, cx);
  }

  public void doResolveUrl(Context cx)
  {
    // resolvedUrl is transient, so it only ever holds what this action or post last computed.
    setResolvedUrl(getUrl().format(this, getUrlFacets()));
  }

  /**
   * Do export.
   */
  public void doExport(Context cx)
  {
    // The part's own export method is the CSV source, and the static post, using this part's
    // settings, is the sender.
    deliver(this, this::export, data -> post(this, data));
  }

  /**
   * Runs the export and hands a non-empty result to the sender; every delivering part of the
   * module goes through here.
   */
  public static void deliver(BCsvExportDeviceExt part, CsvDelivery.Source source, CsvDelivery.Sender sender)
  {
    try
    {
      // Gather up the resultant csv output.
      ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
      source.write(byteBuffer);
      byte[] postdata = byteBuffer.toByteArray();
      // Empty output ends the export without sending and without pinging the device, so the device
      // status stays as it was.
      if(postdata.length == 0) return;
      sender.send(postdata);
      // Reached only after send returns normally; a send that throws, such as post on an HTTP 404,
      // lands in the catch instead.
      part.getCsvDevice().pingOk();
    }
    catch(Exception e)
    {
      // Any failure is logged under the part's path and marks the device failed with the
      // exception message.
      part.getLog().error(part.toPathString(), e);
      part.getCsvDevice().pingFail(e.getMessage());
    }
  }

  /**
   * Posts the data with the url, auth and proxy settings of s; every URL export part posts here.
   */
  public static void post(CsvDelivery.UrlSettings s, byte[] postdata) throws Exception
  {
      // Formatted again on every post rather than taken from resolvedUrl, so time scripts reflect
      // the moment of posting. The result is stored so the read-only property shows the URL last
      // posted to.
      String sUrl = s.getUrl().format((BObject)s, s.getUrlFacets());
      s.setResolvedUrl(sUrl);
      if (!s.getHttpProxyHost().equals(""))
      {
        // These are JVM-wide system properties, and the default Authenticator is process-wide, so
        // both stay set after this post and apply to later connections in the same process.
        Properties systemProperties = System.getProperties();
        systemProperties.setProperty("http.proxyHost", s.getHttpProxyHost().trim());
        systemProperties.setProperty("http.proxyPort", String.valueOf(s.getHttpProxyPort()));
        if (!s.getHttpProxyUser().equals(""))
        {
          Authenticator.setDefault(
              new SimpleAuthenticator(s.getHttpProxyUser().trim(),
                  s.getHttpProxyPass().getString().trim()));
        }
      }
      URL url = new URL(sUrl);
      URLConnection conn = url.openConnection();
      if (!s.getHttpUser().equals(""))
      {
        // Example: user u and password p give the header value Basic dTpw, which is the Base64 of
        // u:p.
        conn.setRequestProperty("Authorization",
            new StringBuffer().append("Basic ").append(getAuth(s)).toString());
      }
      conn.setDoInput(true);      // this is probably the default value anyway
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      // Only HTTP connections get the POST method and these headers; any other connection type
      // gets the bytes written with its defaults.
      if (conn instanceof HttpURLConnection)
      {
        HttpURLConnection httpConn = (HttpURLConnection)conn;
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "text/csv");
        httpConn.setRequestProperty("Content-Length", String.valueOf(postdata.length));
      }
      // Writing to the output stream sends the request body. The stream is closed in finally even
      // when write fails, and a failing close is ignored.
      OutputStream output = conn.getOutputStream();
      try
      {
        output.write(postdata);
      }
      finally
      {
        try
        {
          output.close();
        }
        catch (Exception ex)
        {
        }
      }
      InputStream input = null;
      // An error status fails the export. The response is read only as far as available() reports
      // without blocking; read errors are ignored.
      if (conn instanceof HttpURLConnection && ((HttpURLConnection)conn).getResponseCode() >= 400)
        throw new java.io.IOException("HTTP " + ((HttpURLConnection)conn).getResponseCode() + " from " + sUrl);
      try
      {
        // If getInputStream throws, the exception is swallowed and input stays null, so the close
        // below is skipped.
        input = conn.getInputStream();
        while (input.available() > 0)
        {
          if (input.read() < 0) break;
        }
      }
      catch (Exception ex)
      {
      }
      try
      {
        if (input != null)
        {
          input.close();
        }
      }
      catch (Exception ex)
      {
      }
  }

  public BIcon getIcon()
  {
    return icon;
  }

  private static BIcon icon = BIcon.std("hyperlink.png");

  /**
   * Resolve the url on start.
   **/
  public void started() throws Exception
  {
    // Resolved before super.started, because changed does nothing until the component is running.
    resolveUrl();
    super.started();
  }

  /**
   * Joins the trimmed user and password with a colon and Base64-encodes the bytes in the platform
   * default charset.
   */
  private static String getAuth(CsvDelivery.UrlSettings s)
  {
    String cred = (new StringBuffer()).append(s.getHttpUser().trim())
        .append(':')
        .append(s.getHttpPass().getString().trim())
        .toString();
    return Base64.encode(cred.getBytes());
  }

  /**
   ** Authenticator for HTTP password protected resources.
   **/
  public static class SimpleAuthenticator
      extends Authenticator
  {
    /**
     * Credentials are returned to any proxy authentication request made while this is the default
     * Authenticator; a server asking for them gets none.
     */
    private String username, password;

    protected PasswordAuthentication getPasswordAuthentication()
    {
      if (getRequestorType() != RequestorType.PROXY) return null;
      return new PasswordAuthentication(username, password.toCharArray());
    }

    public SimpleAuthenticator(String username, String password)
    {
      this.username = username;
      this.password = password;
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvBqlExportUrl.class);

}
