package com.syravex.csv.export.point;

import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.export.bql.BCsvBqlExportUrl;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mails the file (or the folder as a zip) that its file rule picks, on send or on the trigger.
 */
public class BCsvFileExportEmail extends BCsvFileExportDeviceExt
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

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportEmail.class);
  //endregion Type

  public void doSend(Context cx)
  {
    BCsvBqlExportUrl.deliver(this, this::export,
      data -> CsvDelivery.mail(getTo(), getSubject(), getExportName(data), data));
  }
}
