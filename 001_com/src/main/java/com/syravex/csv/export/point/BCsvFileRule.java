package com.syravex.csv.export.point;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a file export part sends: the previous file, the current file or the whole directory.
 */
public final class BCsvFileRule extends BFrozenEnum
{
  public static final int PREVIOUS_FILE = 0;
  public static final int CURRENT_FILE = 1;
  public static final int DIRECTORY = 2;

  public static final BCsvFileRule previousFile = new BCsvFileRule(PREVIOUS_FILE, "previousFile");
  public static final BCsvFileRule currentFile = new BCsvFileRule(CURRENT_FILE, "currentFile");
  public static final BCsvFileRule directory = new BCsvFileRule(DIRECTORY, "directory");

  public static final BCsvFileRule DEFAULT = previousFile;

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileRule.class);
  //endregion Type

  private BCsvFileRule(int ordinal, String tag)
  {
    super(ordinal, tag);
  }
}
