package com.syravex.csv.export.point;

import com.syravex.csv.export.BCsvExportDeviceExt;
import com.syravex.csv.export.CsvDelivery;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * These are ER parts that appended onto the BCsvFileExportDevice
 *
 * */
public abstract class BCsvFileExportDeviceExt extends BCsvExportDeviceExt
{
    /**
     * Trigger-driven entry point reached through the link property; it honours enabled, while the
     * send action does not.
     */
    public void doAutoSend(Context cx)
    {
        if(!getEnabled()) return;
        doSend(cx);
    }

    public abstract void doSend(Context cx);

    public BCsvFileExportDevice getFileExportDevice()
    {
        return (BCsvFileExportDevice)getParent();
    }

    /**
     * Invokes the send action, so the enabled check in doAutoSend is not applied on this path.
     */
    public void fileChanged()
    {
        if (getSendPreviousFileCov())
        {
            send();
        }
    }

    protected void export(OutputStream out) throws Exception
    {
        try
        {
            BIFile file = null;
            // Ordinals follow BCsvFileRule: 0 previous file, 1 current file, 2 whole directory;
            // any other ordinal writes nothing. The device keeps its file names without the file:
            // scheme. A file that fails to resolve, is empty or is no file (the empty name of a
            // first resolve) also writes nothing and still counts as success below.
            switch(getFile().getOrdinal())
            {
                case BCsvFileRule.PREVIOUS_FILE:
                    try
                    {
                        file = (BIFile)BOrd.make("file:" + getFileExportDevice().getPreviousFile()).resolve(this).get();
                    }
                    catch(Exception e) { }
                    if (file != null && !(file instanceof BIDirectory) && file.getSize() > 0)
                        write(out, file);
                    break;

                case BCsvFileRule.CURRENT_FILE:
                    try
                    {
                        file = (BIFile)BOrd.make("file:" + getFileExportDevice().getCurrentFile()).resolve(this).get();
                    }
                    catch(Exception e) { }
                    if (file != null && !(file instanceof BIDirectory) && file.getSize() > 0)
                        write(out, file);
                    break;

                case BCsvFileRule.DIRECTORY:
                    BIDirectory dir = null;
                    try
                    {
                        // A directory that does not resolve, or is not a BIDirectory, leaves dir
                        // null and writes nothing.
                        dir = (BIDirectory)getFileExportDevice().resolveDirectory();
                    }
                    catch(Exception e) { }
                    if (dir != null)
                        writeDir(out, dir);
                    break;
            }
            // exportFault latches: only the first failure logs and calls configFail, and only the
            // first success after a failure calls configOk, so repeated failures do not repeat the
            // log entry.
            if (exportFault)
            {
                exportFault = false;
                getCsvDevice().configOk();
            }
        }
        catch(Exception e)
        {
            if (!exportFault)
            {
                exportFault = true;
                getLog().error(toPathString(), e);
                getCsvDevice().configFail(e.getMessage());
            }
        }
    }

    /**
     * The name the sent data goes by: the picked file's name, or the device's name for the
     * folder, ending in .zip when zipped.
     */
    protected String getExportName(byte[] data)
    {
        BCsvFileExportDevice device = getFileExportDevice();
        int rule = getFile().getOrdinal();
        String name = rule == BCsvFileRule.DIRECTORY ? device.getName() : rule == BCsvFileRule.PREVIOUS_FILE ? device.getPreviousFile() : device.getCurrentFile();
        return CsvDelivery.name(name.substring(name.lastIndexOf('/') + 1), data);
    }

    protected void write(OutputStream out, BIFile file) throws Exception
    {
        if (getZipSingleFile())
        {
            writeZipFile(out, file);
        }
        else
        {
            writeFile(out, file);
        }
    }

    /**
     * Copies in 512-byte chunks until read returns -1 and flushes the output stream; the output
     * stream itself stays open.
     */
    protected void writeFile(OutputStream out, BIFile file) throws Exception
    {
        byte[] array = new byte[512];

        InputStream in = file.getInputStream();
        try
        {
            // A zero-length file writes no bytes but still flushes.
            int x = in.read(array);
            while (x > 0)
            {
                out.write(array, 0, x);
                x = in.read(array);
            }
            out.flush();
        }
        finally
        {
            in.close();
        }
    }

    protected void writeZipFile(OutputStream out, BIFile file) throws Exception
    {
        // Closing the ZipOutputStream finishes the entry and also closes the caller's stream, so
        // nothing more can be written to out afterwards.
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry(file.getFileName()));
        writeFile(zip, file);
        zip.close();
    }

    protected void writeDir(OutputStream out, BIDirectory dir) throws Exception
    {
        // Entries are added by file name only, so the archive is flat; an empty directory still
        // produces a valid, empty zip.
        BIFile[] files = dir.listFiles();
        ZipOutputStream zip = new ZipOutputStream(out);
        for(int i = 0; i < files.length; i++)
        {
            zip.putNextEntry(new ZipEntry(files[i].getFileName()));
            writeFile(zip, files[i]);
        }
        zip.close();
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

  //region Property "file"

  /**
   * Slot for {@link #getFile() file} property.
   * @see #getFile
   * @see #setFile
   */
  public static final Property file = newProperty(0, BCsvFileRule.previousFile,null);

  /**
   * Get the {@code file} property.
   * @see #file
   */
  public BCsvFileRule getFile() { return (BCsvFileRule)get(file); }

  /**
   * Set the {@code file} property.
   * @see #file
   */
  public void setFile(BCsvFileRule v) { set(file, v, null); }

  //endregion Property "file"

  //region Property "sendPreviousFileCov"

  /**
   * Slot for {@link #getSendPreviousFileCov() sendPreviousFileCov} property.
   * @see #getSendPreviousFileCov
   * @see #setSendPreviousFileCov
   */
  public static final Property sendPreviousFileCov = newProperty(0, false,null);

  /**
   * Get the {@code sendPreviousFileCov} property.
   * @see #sendPreviousFileCov
   */
  public boolean getSendPreviousFileCov() { return getBoolean(sendPreviousFileCov); }

  /**
   * Set the {@code sendPreviousFileCov} property.
   * @see #sendPreviousFileCov
   */
  public void setSendPreviousFileCov(boolean v) { setBoolean(sendPreviousFileCov, v, null); }

  //endregion Property "sendPreviousFileCov"

  //region Property "zipSingleFile"

  /**
   * Slot for {@link #getZipSingleFile() zipSingleFile} property.
   * @see #getZipSingleFile
   * @see #setZipSingleFile
   */
  public static final Property zipSingleFile = newProperty(0, false,null);

  /**
   * Get the {@code zipSingleFile} property.
   * @see #zipSingleFile
   */
  public boolean getZipSingleFile() { return getBoolean(zipSingleFile); }

  /**
   * Set the {@code zipSingleFile} property.
   * @see #zipSingleFile
   */
  public void setZipSingleFile(boolean v) { setBoolean(zipSingleFile, v, null); }

  //endregion Property "zipSingleFile"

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
  public static final Property link = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:interval"), "fireTrigger", "autoSend", true),null);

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

  //region Action "autoSend"

  /**
   * Slot for {@link #autoSend() autoSend} action.
   * @see #autoSend()
   */
  public static final Action autoSend = newAction(Flags.HIDDEN | Flags.ASYNC,null);

  /**
   * Invoke the {@code autoSend} action.
   * @see #autoSend
   */
  public void autoSend() { invoke(autoSend, null, null); }

  //endregion Action "autoSend"

  //region Action "send"

  /**
   * Slot for {@link #send() send} action.
   * @see #send()
   */
  public static final Action send = newAction(Flags.ASYNC,null);

  /**
   * Invoke the {@code send} action.
   * @see #send
   */
  public void send() { invoke(send, null, null); }

  //endregion Action "send"

  //region Type

  /**
   * Return the static type for {@code BCsvFileExportDeviceExt}.
   * @return the static type for {@code BCsvFileExportDeviceExt}.
   */
  public Type getType() { return TYPE; }
    
  /**
   * Type for {@link BCsvFileExportDeviceExt}.
   */
  public static final Type TYPE = Sys.loadType(BCsvFileExportDeviceExt.class);
  //endregion Type

    private boolean exportFault = false;

}
