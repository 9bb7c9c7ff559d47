package com.syravex.csv.export.point;

import com.syravex.csv.export.BCsvExportDeviceExt;

import java.util.TreeMap;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Config for file cleanup
 *
 */
public class BCsvFileExportCleanup extends BCsvExportDeviceExt
{
    /**
     * Trigger-driven entry point, reached from the interval trigger through the link property; it
     * honours enabled, while the clean action runs regardless.
     */
    public void doAutoClean(Context cx)
    {
        if(!getEnabled()) return;
        doClean(cx);
    }

    /**
     * Does nothing unless the directory resolves to a BIDirectory holding more than maxFiles
     * entries; failures are logged, not thrown, so a trigger firing is never aborted.
     */
    public void doClean(Context cx)
    {
        try
        {
            BIFile dir = getFileExportDevice().resolveDirectory();

            if (dir instanceof BIDirectory)
            {
                BIFile[] files = ((BIDirectory) dir).listFiles();
                // Exactly maxFiles entries leave the directory untouched.
                if (files != null && files.length > getMaxFiles())
                    cleanup(files);
            }
        }
        catch(Exception e)
        {
            getLog().error(toPathString(), e);
        }
    }

    public BCsvFileExportDevice getFileExportDevice()
    {
        // Assumes this extension sits directly under a BCsvFileExportDevice; any other parent
        // throws ClassCastException, which doClean logs.
        return (BCsvFileExportDevice) getParent();
    }

    public BIcon getIcon()
    {
        return icon;
    }

    protected void cleanup(BIFile[] files)
    {
        // Keyed by last-modified time, then file name, so firstKey is always the oldest file and
        // files of equal times are each counted. With 35 files and maxFiles 31, the 4 oldest are
        // removed.
        TreeMap map = new TreeMap();
        for (int i = files.length; --i >= 0; )
            map.put(String.format("%020d %s", files[i].getLastModified().getMillis(), files[i].getFileName()), files[i]);

        int maxFiles = getMaxFiles();
        // A negative limit is treated as 0, so every tracked file is deleted.
        if (maxFiles < 0) maxFiles = 0;
        while (map.size() > maxFiles)
        {
            // The entry leaves the map before the delete is tried, so a failed delete still
            // shrinks the map and the loop always ends.
            BIFile cur = (BIFile)map.remove(map.firstKey());

            try
            {
                // Local files are deleted through the underlying java.io.File; files in other
                // stores go through BIFile.delete.
                if (cur.getStore() instanceof BLocalFileStore)
                    ((BLocalFileStore) cur.getStore()).getLocalFile().delete();
                else
                    cur.delete();
            }
            catch(Exception e)
            {
                getLog().error(toPathString(), e);
            }
        }
    }

  //region Property "enabled"

  /**
   * Slot for {@link #getEnabled() enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false,null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "maxFiles"

  /**
   * Slot for {@link #getMaxFiles() maxFiles} property.
   * @see #getMaxFiles
   * @see #setMaxFiles
   */
  public static final Property maxFiles = newProperty(0, 31,null);

  /**
   * Get the {@code maxFiles} property.
   * @see #maxFiles
   */
  public int getMaxFiles() { return getInt(maxFiles); }

  /**
   * Set the {@code maxFiles} property.
   * @see #maxFiles
   */
  public void setMaxFiles(int v) { setInt(maxFiles, v, null); }

  //endregion Property "maxFiles"

  //region Property "interval"

  /**
   * Slot for {@link #getInterval() interval} property.
   * @see #getInterval
   * @see #setInterval
   */
  public static final Property interval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT),null);

  /**
   * Get the {@code interval} property.
   * @see #interval
   */
  public BTimeTrigger getInterval() { return (BTimeTrigger)get(interval); }

  /**
   * Set the {@code interval} property.
   * @see #interval
   */
  public void setInterval(BTimeTrigger v) { set(interval, v, null); }

  //endregion Property "interval"

  //region Property "link"

  /**
   * Slot for {@link #getLink() link} property.
   * @see #getLink
   * @see #setLink
   */
  public static final Property link = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:interval"), "fireTrigger", "autoClean", true),null);

  /**
   * Get the {@code link} property.
   * @see #link
   */
  public BLink getLink() { return (BLink)get(link); }

  /**
   * Set the {@code link} property.
   * @see #link
   */
  public void setLink(BLink v) { set(link, v, null); }

  //endregion Property "link"

  //region Action "autoClean"

  /**
   * Slot for {@link #autoClean() autoClean} action.
   * @see #autoClean()
   */
  public static final Action autoClean = newAction(Flags.HIDDEN | Flags.ASYNC,null);

  /**
   * Invoke the {@code autoClean} action.
   * @see #autoClean
   */
  public void autoClean() { invoke(autoClean, null, null); }

  //endregion Action "autoClean"

  //region Action "clean"

  /**
   * Slot for {@link #clean() clean} action.
   * @see #clean()
   */
  public static final Action clean = newAction(Flags.ASYNC,null);

  /**
   * Invoke the {@code clean} action.
   * @see #clean
   */
  public void clean() { invoke(clean, null, null); }

  //endregion Action "clean"

  //region Type

  /**
   * Return the static type for {@code BCsvFileExportCleanup}.
   * @return the static type for {@code BCsvFileExportCleanup}.
   */
  public Type getType() { return TYPE; }
    
  /**
   * Type for {@link BCsvFileExportCleanup}.
   */
  public static final Type TYPE = Sys.loadType(BCsvFileExportCleanup.class);
  //endregion Type

    private static BIcon icon = BIcon.std("trashCan.png");
}
