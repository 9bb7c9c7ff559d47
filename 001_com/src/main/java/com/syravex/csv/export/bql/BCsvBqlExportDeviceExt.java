package com.syravex.csv.export.bql;

import com.syravex.csv.export.BCsvExportDeviceExt;

import java.io.OutputStream;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A part under an export that delivers the export's CSV when its export action runs.
 */
public abstract class BCsvBqlExportDeviceExt extends BCsvExportDeviceExt
{
  //region Action "export"

  /**
   * Slot for {@link #export() export} action.
   * @see #export()
   */
  public static final Action export = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code export} action.
   * @see #export
   */
  public void export() { invoke(export, null, null); }

  //endregion Action "export"

  //region Type

  /**
   * Return the static type for {@code BCsvBqlExportDeviceExt}.
   * @return the static type for {@code BCsvBqlExportDeviceExt}.
   */
  public Type getType() { return TYPE; }

  /**
   * Type for {@link BCsvBqlExportDeviceExt}.
   */
  public static final Type TYPE = Sys.loadType(BCsvBqlExportDeviceExt.class);
  //endregion Type

  /**
   * Writes the CSV of the BCsvBqlExport this part sits under.
   */
  protected void export(OutputStream out) throws Exception
  {
    ((BCsvBqlExport)getCsvDevice()).write(out);
  }
}
