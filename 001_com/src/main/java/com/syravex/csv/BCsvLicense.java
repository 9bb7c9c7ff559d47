package com.syravex.csv;

import com.syravex.license.BAbstractLicense;

import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvLicense is the licence of the CSV module. Its key and its user-defined-1 options are
 * recorded in, and loaded from, the shared licence file; its product code names the host, the
 * module and the options.
 */
public class BCsvLicense extends BAbstractLicense
{
  //region Property "maxExports"
  /**
   * Slot for the {@code maxExports} property.
   * Licence option: the number of exports the licence is for.
   */
  public static final Property maxExports = newProperty(Flags.USER_DEFINED_1, 0, null);
  public int getMaxExports() { return getInt(maxExports); }
  public void setMaxExports(int v) { setInt(maxExports, v, null); }
  //endregion Property "maxExports"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvLicense.class);
  //endregion Type
}
