package com.syravex.csv.export.history;

import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.export.bql.BCsvBqlExportDeviceExt;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;
import com.syravex.csv.util.BCsvTimeRange;

import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Writes the history export's CSV to a file of the station when its export action runs; the
 * file's name is its format with .csv, or .zip for a zipped export.
 */
public class BCsvHistoryExportFile extends BCsvBqlExportDeviceExt
{
  //region Property "file"
  public static final Property file = newProperty(0, BFormat.make("file:^export/%parent.name%"), null);
  public BFormat getFile() { return (BFormat)get(file); }
  public void setFile(BFormat v) { set(file, v, null); }
  //endregion Property "file"

  //region Property "timeRange"
  public static final Property timeRange = newProperty(0, new BCsvTimeRange(), null);
  public BCsvTimeRange getTimeRange() { return (BCsvTimeRange)get(timeRange); }
  public void setTimeRange(BCsvTimeRange v) { set(timeRange, v, null); }
  //endregion Property "timeRange"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvHistoryExportFile.class);
  //endregion Type

  public void doExport(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export, data ->
    {
      String path = getFile().format(this);
      if (path.startsWith("file:")) path = path.substring(5);
      BIFile home = (BIFile)BOrd.make("file:^").resolve(this).get();
      BIFile file = home.getFileSpace().makeFile(new FilePath(CsvDelivery.name(path, data)));
      try (OutputStream out = file.getOutputStream())
      {
        out.write(data);
      }
    });
  }

  /** The history export's CSV over this part's time range. */
  protected void export(OutputStream out) throws Exception
  {
    ((BCsvHistoryExport)getCsvDevice()).export(out, getTimeRange());
  }
}
