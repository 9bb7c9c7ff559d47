package com.syravex.csv.export.point;

import com.syravex.csv.export.bql.BCsvBqlExportServlet;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;

import java.io.OutputStream;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Serves the file (or the folder as a zip) that its file rule picks over HTTP GET through its
 * servlet, named after the device: the one sent last, on send or on the trigger, or before any
 * send the one the rule picks now.
 */
public class BCsvFileExportServlet extends BCsvFileExportDeviceExt implements BCsvBqlExportServlet.Owner
{
  //region Property "servlet"
  public static final Property servlet = newProperty(0, BCsvBqlExportServlet.make("%parent.parent.displayName%"), null);
  public BCsvBqlExportServlet getServlet() { return (BCsvBqlExportServlet)get(servlet); }
  public void setServlet(BCsvBqlExportServlet v) { set(servlet, v, null); }
  //endregion Property "servlet"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportServlet.class);
  //endregion Type

  public void doSend(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export, data -> sent = data);
  }

  public void write(OutputStream out) throws Exception
  {
    byte[] data = sent;
    if (data == null)
      export(out);
    else
      out.write(data);
  }

  private volatile byte[] sent;
}
