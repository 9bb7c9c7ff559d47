package com.syravex.csv.export.history;

import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.export.bql.BCsvBqlExportDeviceExt;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;
import com.syravex.csv.util.BCsvTimeRange;

import java.io.OutputStream;

import javax.baja.security.BPassword;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Uploads the history export's CSV, named after the export, to an FTP server when its export
 * action runs.
 */
public class BCsvHistoryExportFtp extends BCsvBqlExportDeviceExt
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

  //region Property "timeRange"
  public static final Property timeRange = newProperty(0, new BCsvTimeRange(), null);
  public BCsvTimeRange getTimeRange() { return (BCsvTimeRange)get(timeRange); }
  public void setTimeRange(BCsvTimeRange v) { set(timeRange, v, null); }
  //endregion Property "timeRange"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExportFtp.class);
  //endregion Type

  public void doExport(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export, data -> CsvDelivery.ftp(getHost(), getPort(), getUser(),
      getPassword(), getDirectory(), CsvDelivery.name(getCsvDevice().getName(), data), data));
  }

  /** The history export's CSV over this part's time range. */
  protected void export(OutputStream out) throws Exception
  {
    ((BCsvHistoryExport)getCsvDevice()).export(out, getTimeRange());
  }
}
