package com.syravex.csv.export.history;

import com.syravex.csv.util.StringUtils;

import javax.baja.history.BHistoryId;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * BCsvHistoryDescriptor is used to provide configuration that
 * controls what and how BHistoryDatabase sources are exported.
 */
public class BCsvHistoryDescriptor
    extends BComponent
    implements BIStatus
{
  /**
   * Slot for the <code>Status</code> property.
   * Status of this descriptor.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  /**
   * Get the <code>Status</code> property.
   * Status of this descriptor.
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the <code>Status</code> property.
   * Status of this descriptor.
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Slot for the <code>FaultCause</code> property.
   * The cause of the current fault (if any).
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  /**
   * Get the <code>FaultCause</code> property.
   * The cause of the current fault (if any).
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the <code>FaultCause</code> property.
   * The cause of the current fault (if any).
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
   * Slot for the <code>identifierText</code> property.
   * Format code to create the identifier for this export point.
   */
  public final static Property identifierText = newProperty(0, "%displayName%", null);

  /**
   * Get the <code>identifierText</code> property.
   * Format code to create the identifier for this export point.
   */
  public String getIdentifierText()
  {
    return getString(identifierText);
  }

  /**
   * Set the <code>identifierText</code> property.
   * Format code to create the identifier for this export point.
   */
  public void setIdentifierText(String text)
  {
    setString(identifierText, text, null);
  }

  /**
   * Slot for the <code>history</code> property.
   * Point to export.
   */
  public final static Property history = newProperty(
      0,
      BHistoryId.DEFAULT,
      BFacets.make(BFacets.FIELD_EDITOR, "csi3csv:CsvHistoryIdFe"));

  /**
   * Get the <code>history</code> property.
   * Point to export.
   */
  public BHistoryId getHistory()
  {
    return (BHistoryId)get(history);
  }

  /**
   * Set the <code>history</code> property.
   * Point to export.
   */
  public void setHistory(BHistoryId id)
  {
    set(history, id, null);
  }

  /**
   * Slot for the <code>dataFacets</code> property.
   * Facets
   */
  public final static Property dataFacets = newProperty(0, makeFacets(), null);

  /**
   * Get the <code>dataFacets</code> property.
   * Facets
   */
  public BFacets getDataFacets()
  {
    return (BFacets)get(dataFacets);
  }

  /**
   * Set the <code>dataFacets</code> property.
   * Facets
   */
  public void setDataFacets(BFacets f)
  {
    set(dataFacets, f, null);
  }

  /**
   * Configuration that determines if BStatus columns should be pushed into
   * the export data stream.
   */
  public final static Property showStatus = newProperty(0, false, null);

  /**
   * Get the <code>showStatus</code> slot.
   * Configuration that determines if BStatus columns should be pushed into
   * the export data stream.
   */
  public boolean getShowStatus()
  {
    return getBoolean(showStatus);
  }

  /**
   * Set the <code>showStatus</code> slot.
   * Configuration that determines if BStatus columns should be pushed into
   * the export data stream.
   */
  public void setShowStatus(boolean show)
  {
    setBoolean(showStatus, show, null);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public String getColumnName()
  {
    // The identifier format is evaluated against this descriptor; with the default "%displayName%"
    // the column takes the descriptor's display name.
    return BFormat.format(getIdentifierText(), this);
  }

  public String getFileName()
  {
    // For example, a column name "Zone1" gives "Zone1.csv". This file name is the key that must be
    // unique within the owning export.
    return getColumnName() + ".csv";
  }

  /** Return the BCsvHistoryExport node that owns this descriptor */
  public BCsvHistoryExport getHistoryExport()
  {
    // The owner is found by walking up the ancestors and cached; started() clears the cache so a
    // moved descriptor looks it up again.
    if(export == null)
    {
      BComplex cur = getParent();

      while(cur != null)
      {
        if(cur instanceof BCsvHistoryExport)
        {
          export = (BCsvHistoryExport)cur;
          break;
        }

        cur = cur.getParent();
      }
    }
    return export;
  }

  private BCsvHistoryExport export;

  public String getRegisteredName()
  {
    return registered;
  }

  public BIcon getIcon()
  {
    return icon;
  }

  public String historyName(Context context)
  {
    // The context is not used; the name comes from the history id's display name.
    String name = getHistory().getHistoryDisplayName();
    return StringUtils.makeHistoryName(name);
  }

  /**
   * When I am started I must go ensure that the BCsvHistoryExport
   * has me registered.
   */
  public void started() throws Exception
  {
    // Clear any cached state
    export = null;

    // Migrate the old omitStatusFlags property to showStatus.
    if(get("omitStatusFlags") != null)
    {
      // Omitted status flags mean the status is not shown, so showStatus takes the inverse of
      // the old value. Removing the slot makes the migration run only once.
      BBoolean omitStatusFlags = (BBoolean)get("omitStatusFlags");
      remove("omitStatusFlags");
      setShowStatus(!omitStatusFlags.getBoolean());
    }

    // Registration happens on every start, so an identifier changed while stopped takes effect on
    // the next start.
    registerDescriptor();

    super.started();
  }

  public void stopped() throws Exception
  {
    // Once the descriptor is no longer running, this call only releases the previously registered
    // name.
    registerDescriptor();
    super.stopped();
  }

  protected void registerDescriptor()
  {
    // Unregister the previously registered name, if any
    if(registered != null)
    {
      // The old name is released first so that re-registering under the same name does not collide
      // with this descriptor's own entry.
      getHistoryExport().unregisterDescriptor(registered);
    }

    registered = null;

    if(isRunning())
    {
      // We should have a unique name
      String n = getFileName();

      // A false result means another descriptor already holds this file name. This one then goes
      // to fault, names the holder, and keeps no registration.
      if(getHistoryExport().registerDescriptor(n, this))
      {
        registered = n;
        setStatus(BStatus.ok);
        setFaultCause("");
      }
      else
      {
        setStatus(BStatus.fault);

        BComponent other = getHistoryExport().getDescriptor(n);
        setFaultCause("Filename " + n + " registered by " + other.toPathString());
      }
    }
  }

  /**
   * The file name currently registered with the export, or null when none is held.
   */
  private String registered;

  private static final BFacets makeFacets()
  {
    // By default the data facets carry a null unit.
    return BFacets.make(BFacets.UNITS, BUnit.NULL);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCsvHistoryDescriptor.class);

  private static BIcon icon = BIcon.std("history.png");

}
