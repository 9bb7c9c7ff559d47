package com.syravex.csv.export.history;

import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.export.bql.BCsvBqlExportDeviceExt;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;
import com.syravex.csv.util.BCsvTimeRange;

import java.io.OutputStream;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mails the history export's CSV, named after the export, when its export action runs.
 */
public class BCsvHistoryExportEmail extends BCsvBqlExportDeviceExt
{
  //region Property "to"
  public static final Property to = newProperty(0, "", null);
  public String getTo() { return getString(to); }
  public void setTo(String v) { setString(to, v, null); }
  //endregion Property "to"

  //region Property "subject"
  public static final Property subject = newProperty(0, "CSV export", null);
  public String getSubject() { return getString(subject); }
  public void setSubject(String v) { setString(subject, v, null); }
  //endregion Property "subject"

  //region Property "timeRange"
  public static final Property timeRange = newProperty(0, new BCsvTimeRange(), null);
  public BCsvTimeRange getTimeRange() { return (BCsvTimeRange)get(timeRange); }
  public void setTimeRange(BCsvTimeRange v) { set(timeRange, v, null); }
  //endregion Property "timeRange"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExportEmail.class);
  //endregion Type

  public void doExport(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export,
      data -> CsvDelivery.mail(getTo(), getSubject(), CsvDelivery.name(getCsvDevice().getName(), data), data));
  }

  /** The history export's CSV over this part's time range. */
  protected void export(OutputStream out) throws Exception
  {
    ((BCsvHistoryExport)getCsvDevice()).export(out, getTimeRange());
  }
}
