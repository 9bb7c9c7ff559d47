package com.syravex.csv.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCsvTimeRange is the time range a history export exports: the hours before its end. A null
 * end leaves the range open up to now; 0 hours reach back to the first record.
 */
public class BCsvTimeRange extends BStruct
{
  //region Property "hours"
  /**
   * Slot for the {@code hours} property.
   * Length of the range in hours; 0 means from the first record.
   */
  public static final Property hours = newProperty(0, 24, null);
  public int getHours() { return getInt(hours); }
  public void setHours(int v) { setInt(hours, v, null); }
  //endregion Property "hours"

  //region Property "end"
  /**
   * Slot for the {@code end} property.
   * End of the range; null means now, with no upper bound.
   */
  public static final Property end = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getEnd() { return (BAbsTime)get(end); }
  public void setEnd(BAbsTime v) { set(end, v, null); }
  //endregion Property "end"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvTimeRange.class);
  //endregion Type

  /** The start of the range that ends at end (a null end counts from now). */
  public BAbsTime getStart(BAbsTime end)
  {
    if (getHours() <= 0)
    {
      return BAbsTime.make(0);
    }
    long to = end.isNull() ? Clock.time().getMillis() : end.getMillis();
    return BAbsTime.make(to - getHours() * 3600000L);
  }
}
