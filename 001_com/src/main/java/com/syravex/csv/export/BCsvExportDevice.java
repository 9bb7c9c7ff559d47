package com.syravex.csv.export;

import com.syravex.csv.BCsvNetwork;

import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BCsvExportDevice is the base of the CSV exports. It lives under a BCsvNetwork, whose queue
 * runs its asynchronous actions, and shows its health: down after a failed ping, in fault after
 * a failed configuration, with the cause in faultCause.
 */
public abstract class BCsvExportDevice extends BComponent
{
  //region Property "status"
  /**
   * Slot for the {@code status} property.
   * Status of this export.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  //endregion Property "status"

  //region Property "faultCause"
  /**
   * Slot for the {@code faultCause} property.
   * The cause of the current fault (if any).
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  //endregion Property "faultCause"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvExportDevice.class);
  //endregion Type

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  /** The device answered. */
  public void pingOk() { pingCause = null; updateStatus(); }

  /** The device did not answer: it goes down, showing why. */
  public void pingFail(String cause) { pingCause = text(cause); updateStatus(); }

  /** The configuration works again. */
  public void configOk() { configCause = null; updateStatus(); }

  /** The configuration failed: the device goes to fault, showing why. */
  public void configFail(String cause) { configCause = text(cause); updateStatus(); }

  private void updateStatus()
  {
    // A configuration fault outranks a failed ping.
    if (configCause != null)
    {
      setStatus(BStatus.fault);
      setFaultCause(configCause);
    }
    else if (pingCause != null)
    {
      setStatus(BStatus.down);
      setFaultCause(pingCause);
    }
    else
    {
      setStatus(BStatus.ok);
      setFaultCause("");
    }
  }

  private static String text(String cause)
  {
    return cause == null ? "failed" : cause;
  }

////////////////////////////////////////////////////////////////
// Network
////////////////////////////////////////////////////////////////

  /** Return the nearest BCsvNetwork above this device, or null. */
  public BCsvNetwork getCsvNetwork()
  {
    BComplex cur = getParent();
    while (cur != null && !(cur instanceof BCsvNetwork))
    {
      cur = cur.getParent();
    }
    return (BCsvNetwork)cur;
  }

  /**
   * Log getter: the network's log.
   */
  public Log getLog()
  {
    return getCsvNetwork().getLog();
  }

  /** Asynchronous actions run on the network's queue. */
  public IFuture post(Action a, BValue argument, Context cx)
  {
    getCsvNetwork().enqueue(new Invocation(this, a, argument, cx));
    return null;
  }

  private String pingCause;
  private String configCause;
}
