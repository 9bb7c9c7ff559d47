/*
 * Lists the devices in the local history space and collects one discovery result per device. doRun
 * clears the cancel flag and invokes discover, which post routes onto the network's queue so the
 * scan runs there; all other actions go to the BJob default. Results build up in a component keyed
 * by each device's escaped display name until getResults takes them and leaves the job empty. A
 * cancel sets a flag that is checked before each device, and the job then ends canceled instead of
 * succeeded.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.BCsvNetwork;

import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistorySpace;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * The job subclass for discovering BHistoryDatabase sources to
 * export.
 */
public class BCsvHistoryDiscoveryJob
    extends BJob
{
  public final static Action discover = newAction(Flags.ASYNC, null);

  public void discover()
  {
    invoke(discover, null, null);
  }

  public final static Action getResults = newAction(Flags.HIDDEN, null);

  public BComponent getResults()
  {
    return (BComponent)invoke(getResults, null, null);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

////////////////////////////////////////////////////////////////
// Discover
////////////////////////////////////////////////////////////////

  public void addResult(String msg, BValue result)
  {
    // The results component is created on the first call even when result is null; a null result
    // adds nothing.
    if(this.results == null)
    {
      this.results = new BComponent();
    }

    if(result != null)
    {
      this.results.add(msg, result);
    }
  }

  public void doDiscover()
  {
    try
    {
      // Resolve and cast the history space
      BOrd ord = BOrd.make("history:");
      // A space that is not a BHistorySpace fails the cast, and the catch turns that into a failed
      // job.
      BHistorySpace space = (BHistorySpace)ord.resolve().get();

      BHistoryDevice[] sources = space.listDevices();
      for(int i = 0; i < sources.length && !canceled; i++)
      {
        BCsvHistoryDiscoveryResult result = BCsvHistoryDiscoveryResult.make(sources[i]);
        result.setOrd(sources[i].getOrdInSpace());
        // Escaping turns the display name into a legal slot name for the results component.
        String msg = SlotPath.escape(sources[i].getNavDisplayName(null));
        addResult(msg, result);
      }

      // Cancel takes precedence over success, even if every device had already been listed.
      if(canceled) setJobState(BJobState.canceled);
      else success();
    }
    catch(Throwable e)
    {
      failed(e);
    }
  }

////////////////////////////////////////////////////////////////
// BJob
////////////////////////////////////////////////////////////////

  /**
   * Flag the job as canceled: discovery stops before its next device and ends canceled.
   */
  public void doCancel(Context cx)
  {
    canceled = true;
    super.doCancel(cx);
  }

  /**
   * Get and clear the accumulated results of this job.
   * If none are available then return an empty component.
   */
  public BComponent doGetResults()
  {
    // Example: after a discovery of three devices, the first call returns those three and the next
    // returns an empty component, until discovery adds more.
    BComponent result = this.results;
    this.results = null;
    return result != null ? result : new BComponent();
  }

  public void doRun(Context cx)
  {
    // Reset before discover so that a cancel flag from an earlier run does not stop this scan.
    canceled = false;
    discover();
  }

  public BCsvNetwork getNetwork()
  {
    return network;
  }

  public boolean isCanceled()
  {
    return canceled;
  }

  public void log(String msg)
  {
    log().message(msg);
  }

  public IFuture post(Action a, BValue arg, Context cx)
  {
    if(a == discover)
    {
      // network is set only by the constructor that takes an extension.
      network.enqueue(new Invocation(this, a, arg, cx));
      return null;
    }
    else
    {
      return super.post(a, arg, cx);
    }
  }

  public void startJob()
  {
    setJobState(BJobState.running);
    setStartTime(Clock.time());
    setProgress(-1);
    resetLog();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvHistoryDiscoveryJob.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BCsvHistoryDiscoveryJob()
  {
  }

  /**
   * Called submit via a DeviceExt.
   */
  public BCsvHistoryDiscoveryJob(BCsvHistoryDeviceExt ext)
  {
    this.network  = ext.getCsvNetwork();
    this.ext      = ext;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BCsvNetwork network;

  private BCsvHistoryDeviceExt ext;

  private boolean canceled;

  private BComponent results;

}
