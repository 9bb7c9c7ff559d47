package com.syravex.csv.export.point;

import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;

import javax.baja.security.BPassword;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Uploads the file (or the folder as a zip) that its file rule picks to an FTP server, on send or
 * on the trigger.
 */
public class BCsvFileExportFtp extends BCsvFileExportDeviceExt
{
  //region Property "host"
  public static final Property host = newProperty(0, "", null);
  public String getHost() { return getString(host); }
  public void setHost(String v) { setString(host, v, null); }
  //endregion Property "host"

  //region Property "port"
  public static final Property port = newProperty(0, 21, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }
  //endregion Property "port"

  //region Property "user"
  public static final Property user = newProperty(0, "", null);
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }
  //endregion Property "user"

  //region Property "password"
  public static final Property password = newProperty(0, BPassword.make(""), null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }
  //endregion Property "password"

  //region Property "directory"
  public static final Property directory = newProperty(0, "", null);
  public String getDirectory() { return getString(directory); }
  public void setDirectory(String v) { setString(directory, v, null); }
  //endregion Property "directory"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportFtp.class);
  //endregion Type

  public void doSend(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export, data -> CsvDelivery.ftp(getHost(), getPort(), getUser(),
      getPassword(), getDirectory(), getExportName(data), data));
  }
}
