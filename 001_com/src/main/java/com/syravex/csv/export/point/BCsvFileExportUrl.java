package com.syravex.csv.export.point;

import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;

import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Posts the file (or the folder as a zip) that its file rule picks to a URL, as BCsvBqlExportUrl
 * does, on send or on the trigger.
 */
public class BCsvFileExportUrl extends BCsvFileExportDeviceExt implements CsvDelivery.UrlSettings
{
  //region Property "url"
  public static final Property url = newProperty(0, BFormat.make("http://www.example.com/upload?ts=%time()%"), BFacets.make("fieldWidth", BInteger.make(80)));
  public BFormat getUrl() { return (BFormat)get(url); }
  public void setUrl(BFormat v) { set(url, v, null); }
  //endregion Property "url"

  //region Property "urlFacets"
  public static final Property urlFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);
  public BFacets getUrlFacets() { return (BFacets)get(urlFacets); }
  public void setUrlFacets(BFacets v) { set(urlFacets, v, null); }
  //endregion Property "urlFacets"

  //region Property "resolvedUrl"
  public static final Property resolvedUrl = newProperty(Flags.READONLY | Flags.TRANSIENT, "", BFacets.make("fieldWidth", BInteger.make(80)));
  public String getResolvedUrl() { return getString(resolvedUrl); }
  public void setResolvedUrl(String v) { setString(resolvedUrl, v, null); }
  //endregion Property "resolvedUrl"

  //region Property "httpUser"
  public static final Property httpUser = newProperty(0, "", null);
  public String getHttpUser() { return getString(httpUser); }
  public void setHttpUser(String v) { setString(httpUser, v, null); }
  //endregion Property "httpUser"

  //region Property "httpPass"
  public static final Property httpPass = newProperty(0, BPassword.make(""), null);
  public BPassword getHttpPass() { return (BPassword)get(httpPass); }
  public void setHttpPass(BPassword v) { set(httpPass, v, null); }
  //endregion Property "httpPass"

  //region Property "httpProxyHost"
  public static final Property httpProxyHost = newProperty(0, "", null);
  public String getHttpProxyHost() { return getString(httpProxyHost); }
  public void setHttpProxyHost(String v) { setString(httpProxyHost, v, null); }
  //endregion Property "httpProxyHost"

  //region Property "httpProxyPort"
  public static final Property httpProxyPort = newProperty(0, 80, null);
  public int getHttpProxyPort() { return getInt(httpProxyPort); }
  public void setHttpProxyPort(int v) { setInt(httpProxyPort, v, null); }
  //endregion Property "httpProxyPort"

  //region Property "httpProxyUser"
  public static final Property httpProxyUser = newProperty(0, "", null);
  public String getHttpProxyUser() { return getString(httpProxyUser); }
  public void setHttpProxyUser(String v) { setString(httpProxyUser, v, null); }
  //endregion Property "httpProxyUser"

  //region Property "httpProxyPass"
  public static final Property httpProxyPass = newProperty(0, BPassword.make(""), null);
  public BPassword getHttpProxyPass() { return (BPassword)get(httpProxyPass); }
  public void setHttpProxyPass(BPassword v) { set(httpProxyPass, v, null); }
  //endregion Property "httpProxyPass"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportUrl.class);
  //endregion Type

  public void doSend(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export, data -> BCsvBqlExportUrl.post(this, data));
  }
}
