package com.syravex.csv.export;

import com.syravex.csv.BCsvNetwork;

import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BCsvExportDeviceExt is the base of the parts under a CSV export: it finds its export, the
 * export's network and log, and runs its asynchronous actions on the network's queue.
 */
public abstract class BCsvExportDeviceExt extends BComponent
{
  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvExportDeviceExt.class);
  //endregion Type

  /** Return the nearest BCsvExportDevice above this part, or null. */
  public BCsvExportDevice getCsvDevice()
  {
    BComplex cur = getParent();
    while (cur != null && !(cur instanceof BCsvExportDevice))
    {
      cur = cur.getParent();
    }
    return (BCsvExportDevice)cur;
  }

  /** Return the network we are linked to, or null. */
  public BCsvNetwork getCsvNetwork()
  {
    BCsvExportDevice device = getCsvDevice();
    return device != null ? device.getCsvNetwork() : null;
  }

  /**
   * Log getter: the export's log.
   */
  public Log getLog()
  {
    return getCsvDevice().getLog();
  }

  /** Asynchronous actions run on the network's queue. */
  public IFuture post(Action a, BValue argument, Context cx)
  {
    getCsvNetwork().enqueue(new Invocation(this, a, argument, cx));
    return null;
  }
}
