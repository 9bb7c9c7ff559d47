package com.syravex.csv.export.bql;

import com.syravex.csv.BCsvNetwork;
import com.syravex.csv.export.CsvDelivery;
import com.syravex.csv.util.StringUtils;

import java.io.OutputStream;

import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;

/**
 * BCsvBqlExportServlet provides an HTTP servlet that serves the CSV
 * output of its owner: a BCsvBqlExport, or an export part that holds it.
 */
public final class BCsvBqlExportServlet
    extends BWebServlet
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

/** Base name (without codes.) */
public final static Property servletName = newProperty(Flags.READONLY, "csv", null);

/** Format to generate the servlet name. */
public static final Property servletNameFormat = newProperty(0, BFormat.make("%parent.displayName%"), null);

public final BFormat getServletNameFormat()
{
  return (BFormat)get(servletNameFormat);
}

public final void setServletNameFormat(BFormat value)
{
  set(servletNameFormat, value, null);
}

/** Content type. */
public final static Property contentType = newProperty(0, "text/csv", null);

public final String getContentType()
{
  return getString(contentType);
}

public final void setContentType(String v)
{
  setString(contentType, v, null);
}

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

public final static Action updateServletName = newAction(0, null);

public static final Type TYPE = Sys.loadType(BCsvBqlExportServlet.class);

////////////////////////////////////////////////////////////////
// public
////////////////////////////////////////////////////////////////

public final void updateServletName()
{
  invoke(updateServletName, null, null);
}

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

public final Type getType()
{
  return TYPE;
}

////////////////////////////////////////////////////////////////
// Component Callbacks
////////////////////////////////////////////////////////////////

public final void changed(Property property, Context context)
{
  // Only a running servlet reacts to format edits; edits made while loading or stopped are picked
  // up by the update that started() performs.
  if(isRunning())
  {
    if(property == servletNameFormat)
    {
      updateServletName();
    }
  }

  super.changed(property, context);
}

////////////////////////////////////////////////////////////////
// Virtual Callbacks
////////////////////////////////////////////////////////////////

public final void doUpdateServletName()
{
  // The name is the format evaluated against this servlet, passed through makeHistoryName; the
  // default format gives the parent's display name.
  String s = StringUtils.makeHistoryName(getServletNameFormat().format(this));

  // Setting only on a real difference avoids a change event when the derived name is unchanged.
  if (!getServletName().equals(s))
  {
    setServletName(s);
  }
}

////////////////////////////////////////////////////////////////
// BWebServlet
////////////////////////////////////////////////////////////////

/** Return the Owner (a BCsvBqlExport or an export part) whose CSV this servlet serves. */
public final Owner getBqlExport()
{
  // The owner is found by walking up the ancestors and cached after the first hit; with no
  // Owner ancestor this returns null and nothing is cached.
  if(this.device == null)
  {
    BComplex cur = getParent();

    while(cur != null)
    {
      if(cur instanceof Owner)
      {
        this.device = (Owner)cur;
        break;
      }

      cur = cur.getParent();
    }
  }
  return device;
}

private Owner device;

public final BCsvNetwork getCsvNetwork()
{
  return getBqlExport().getCsvNetwork();
}

public final BIcon getIcon()
{
  return icon;
}

public final Log getLog()
{
  if(this.log == null)
  {
    this.log = getBqlExport().getLog();
  }
  return log;
}
private Log log;

private static BIcon icon = BIcon.std("web.png");

/** This servlet can only be a child of an Owner. */
public final boolean isParentLegal(BComponent parent)
{
  return parent instanceof Owner;
}

/** What a servlet serves: the CSV it writes, on its network, with its log. */
public interface Owner extends CsvDelivery.Source
{
  BCsvNetwork getCsvNetwork();

  Log getLog();
}

/** A servlet whose name comes from the given format. */
public static BCsvBqlExportServlet make(String nameFormat)
{
  BCsvBqlExportServlet servlet = new BCsvBqlExportServlet();
  servlet.setServletNameFormat(BFormat.make(nameFormat));
  return servlet;
}

public final IFuture post(Action a, BValue arg, Context cx)
{
  // Actions run on the network's queue, not the caller's thread; callers get no future to wait on.
  getCsvNetwork().enqueue(new Invocation(this, a, arg, cx));
  return null;
}

/** GET request callback. */
public final void doGet(WebOp op)
    throws Exception
{
  Owner export = getBqlExport();

  // The content type is set before the body is written so it goes out with the response headers.
  op.setContentType(getContentType());
  OutputStream out = op.getOutputStream();
  export.write(out);
  out.flush();
}

/** Handle starting up. */
public final void started()
    throws Exception
{
  // The name is derived here because changed() ignores format edits made before the component was
  // running.
  updateServletName();
  super.started();
}
}
