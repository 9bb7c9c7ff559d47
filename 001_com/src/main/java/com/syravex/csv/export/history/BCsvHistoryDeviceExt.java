/*
 * Device extension of a history export that offers two hidden actions: one returns the export's
 * slot path ord, and the other starts a history discovery job bound to this extension. Actions
 * posted to it run on the network's queue, and its network and log are taken from the parent
 * export.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.BCsvExportDeviceExt;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Device extension of a BCsvHistoryExport used to discover histories.
 */
public class BCsvHistoryDeviceExt
    extends BCsvExportDeviceExt
{
  public final static Action getDeviceOrd = newAction(Flags.HIDDEN, null);

  public BOrd getDeviceOrd()
  {
    return (BOrd)invoke(getDeviceOrd, null, null);
  }

  public final static Action submitDiscoveryJob = newAction(Flags.HIDDEN, null);

  public BOrd submitDiscoveryJob()
  {
    return (BOrd)invoke(submitDiscoveryJob, null, null);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public BOrd doGetDeviceOrd()
  {
    return getHistoryExport().getSlotPathOrd();
  }

  public BOrd doSubmitDiscoveryJob(Context context)
  {
    // The job takes its network from this extension, so the job's discover action is later queued
    // on the same network.
    BCsvHistoryDiscoveryJob job = new BCsvHistoryDiscoveryJob(this);
    return job.submit(context);
  }

  /** Get the type of the Device super-class */
  public Type getDeviceType()
  {
    return BCsvHistoryExport.TYPE;
  }

////////////////////////////////////////////////////////////////
// BCsvExportDeviceExt
////////////////////////////////////////////////////////////////

  /** Return the Device instance that owns this DeviceExt */
  public BCsvHistoryExport getHistoryExport()
  {
    // Assumes the direct parent is a BCsvHistoryExport; the network, the log and the device ord
    // are all reached through it.
    return (BCsvHistoryExport)getParent();
  }

  /** Return the network we are linked to */
  public BCsvNetwork getCsvNetwork()
  {
    return getHistoryExport().getCsvNetwork();
  }

  public BIcon getIcon()
  {
    return icon;
  }

  private static BIcon icon = BIcon.std("historyDatabase.png");

  /**
   * Log getter.
   */
  public Log getLog()
  {
    if(this.log == null)
    {
      try
      {
        // Cached after the first success. If reaching the export's log throws, the network's log
        // is used and cached instead.
        this.log = getHistoryExport().getLog();
      }
      catch(Exception e)
      {
        this.log = getCsvNetwork().getLog();
      }
    }
    return log;
  }

  private Log log;

////////////////////////////////////////////////////////////////
// Virtual
////////////////////////////////////////////////////////////////

  /** Enqueue an invocation that will be run on the network's queue */
  public IFuture post(Action a, BValue argument, Context cx)
  {
    // The invocation is queued and no future is returned, so a caller of post cannot wait on the
    // result.
    getCsvNetwork().enqueue(new Invocation(this, a, argument, cx));
    return null;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvHistoryDeviceExt.class);

}
