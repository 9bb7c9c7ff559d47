package com.syravex.csv.export.history;

import com.syravex.csv.export.bql.BCsvBqlExportUrl;
import com.syravex.csv.util.BCsvTimeRange;

import java.io.OutputStream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Posts the history export's CSV to a URL, as BCsvBqlExportUrl does, when its export action runs.
 */
public class BCsvHistoryExportUrl extends BCsvBqlExportUrl
{
  //region Property "timeRange"
  public static final Property timeRange = newProperty(0, new BCsvTimeRange(), null);
  public BCsvTimeRange getTimeRange() { return (BCsvTimeRange)get(timeRange); }
  public void setTimeRange(BCsvTimeRange v) { set(timeRange, v, null); }
  //endregion Property "timeRange"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExportUrl.class);
  //endregion Type

  /** The history export's CSV over this part's time range. */
  protected void export(OutputStream out) throws Exception
  {
    ((BCsvHistoryExport)getCsvDevice()).export(out, getTimeRange());
  }
}
