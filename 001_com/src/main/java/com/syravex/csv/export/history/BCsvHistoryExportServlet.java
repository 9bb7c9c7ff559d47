package com.syravex.csv.export.history;

import com.syravex.csv.export.BCsvExportDeviceExt;
import com.syravex.csv.export.bql.BCsvBqlExportServlet;
import com.syravex.csv.util.BCsvTimeRange;

import java.io.OutputStream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Serves the history export's CSV over HTTP GET through its servlet, named after the export.
 */
public class BCsvHistoryExportServlet extends BCsvExportDeviceExt implements BCsvBqlExportServlet.Owner
{
  //region Property "servlet"
  public static final Property servlet = newProperty(0, BCsvBqlExportServlet.make("%parent.parent.displayName%"), null);
  public BCsvBqlExportServlet getServlet() { return (BCsvBqlExportServlet)get(servlet); }
  public void setServlet(BCsvBqlExportServlet v) { set(servlet, v, null); }
  //endregion Property "servlet"

  //region Property "timeRange"
  public static final Property timeRange = newProperty(0, new BCsvTimeRange(), null);
  public BCsvTimeRange getTimeRange() { return (BCsvTimeRange)get(timeRange); }
  public void setTimeRange(BCsvTimeRange v) { set(timeRange, v, null); }
  //endregion Property "timeRange"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExportServlet.class);
  //endregion Type

  public void write(OutputStream out) throws Exception
  {
    ((BCsvHistoryExport)getCsvDevice()).export(out, getTimeRange());
  }
}
