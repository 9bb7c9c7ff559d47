package com.syravex.csv;

import java.util.concurrent.LinkedBlockingQueue;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Invocation;

/**
 * BCsvNetwork is the component the CSV export devices live under. It runs the invocations that
 * its devices, their parts and discovery jobs enqueue, in order, on its own worker thread, which
 * lives from started to stopped. It holds the module's licence, so the licence starts with it.
 */
public class BCsvNetwork extends BComponent
{
  //region Property "license"
  /**
   * Slot for the {@code license} property.
   * The licence of the CSV module.
   */
  public static final Property license = newProperty(0, new BCsvLicense(), null);
  public BCsvLicense getLicense() { return (BCsvLicense)get(license); }
  public void setLicense(BCsvLicense v) { set(license, v, null); }
  //endregion Property "license"

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvNetwork.class);
  //endregion Type

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    super.started();
    worker = new Thread(this::work, "CsvNetwork:" + getName());
    worker.setDaemon(true);
    worker.start();
  }

  public void stopped() throws Exception
  {
    Thread t = worker;
    worker = null;
    if (t != null) t.interrupt();
    super.stopped();
  }

  public BIcon getIcon()
  {
    return icon;
  }

////////////////////////////////////////////////////////////////
// Queue
////////////////////////////////////////////////////////////////

  /**
   * Add an invocation to the queue. Invocations enqueued before the network is started wait
   * for its worker.
   */
  public void enqueue(Invocation inv)
  {
    queue.add(inv);
  }

  private void work()
  {
    while (worker == Thread.currentThread())
    {
      Invocation inv;
      try
      {
        inv = queue.take();
      }
      catch (InterruptedException e)
      {
        return;
      }

      // A failing invocation is logged; the ones after it still run.
      try
      {
        inv.run();
      }
      catch (Throwable e)
      {
        getLog().error(toPathString(), e);
      }
    }
  }

  /**
   * Log getter.
   */
  public Log getLog()
  {
    return log;
  }

  private static final Log log = Log.getLog("csi3csv");
  private static BIcon icon = BIcon.std("network.png");

  private final LinkedBlockingQueue<Invocation> queue = new LinkedBlockingQueue<Invocation>();
  private volatile Thread worker;
}
