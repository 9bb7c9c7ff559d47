package com.syravex.csv.export.point;

import com.syravex.csv.export.BCsvExportDevice;
import com.syravex.csv.util.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.status.BIStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Config for file creation
 *
 */
public class BCsvFileExportDevice extends BCsvExportDevice
{
    /**
     * A dataFacets change while running drops the cached date format so formatTheTime rebuilds it
     * from the new timeFormat. Changes made while not running keep an already built format.
     */
    public void changed(final Property property, final Context context)
    {
        if (isRunning())
        {
            if (property == dataFacets)
                format = null;
        }
        super.changed(property, context);
    }

    /**
     * A point under this device changed: a row is written as on the write trigger.
     */
    public void changeOfValue()
    {
        write();
    }

    protected void childChanged(BComponent child, Property property, Context context)
    {
        if (isRunning() && child instanceof BIStatusValue)
            changeOfValue();
    }

    /**
     * Builds currentFile from the directory and fileName formats, both evaluated with fileFacets.
     * The file: scheme is stripped so FilePath receives a bare path before the file name is merged
     * in.
     */
    public void doResolveFile(Context cx)
    {
        try
        {
            String dir = getDirectory().format(this, getFileFacets());

            if (dir.startsWith("file:"))
                dir = dir.substring(5);

            FilePath path = new FilePath(dir);
            String filename = getFileName().format(this, getFileFacets());
            path = path.merge(filename);
            String s = path.toString();

            updateCurrentFile(s);
        }
        catch(Exception e)
        {
            // On failure the exception text becomes currentFile, with previousFile left as it was
            // and no newCurrentFile event; the next successful resolve sees a different name and
            // shifts that text into previousFile.
            setCurrentFile(e.toString());
        }
    }

    /**
     * Appends one row to the current file: the time, then the value of each point under this
     * device, split by the delimiter. A new or empty file first gets a header row of the point
     * names; with appendFile off each write starts the file anew. With autoResolveFile the file is
     * resolved first, so a new file name starts a new file.
     */
    public void doWrite(Context cx)
    {
        try
        {
            if (getAutoResolveFile() || getCurrentFile().equals(""))
                doResolveFile(cx);
            // A failed resolve leaves its exception text as currentFile: formatting the name again
            // fails the write instead of writing a file of that text.
            getFileName().format(this, getFileFacets());
            BIFile file = resolveCurrentFile();
            BIStatusValue[] points = getChildren(BIStatusValue.class);
            byte[] old = new byte[0];
            if (getAppendFile() && file.getSize() > 0)
                try (InputStream in = file.getInputStream()) { old = in.readAllBytes(); }

            StringBuffer buf = new StringBuffer();
            if (old.length == 0 && getHeaderRow())
            {
                buf.append("time");
                for (int i = 0; i < points.length; i++)
                    buf.append(getDelimiter()).append(StringUtils.csvCell(((BComponent)points[i]).getName()));
                buf.append('\n');
            }
            buf.append(StringUtils.csvCell(formatTheTime()));
            for (int i = 0; i < points.length; i++)
                buf.append(getDelimiter()).append(StringUtils.csvCell(points[i].getStatusValue().getValueValue().toString(null)));
            buf.append('\n');

            try (OutputStream out = file.getOutputStream())
            {
                out.write(old);
                out.write(buf.toString().getBytes(StandardCharsets.UTF_8));
            }
            configOk();
        }
        catch(Exception e)
        {
            getLog().error(toPathString(), e);
            configFail(e.toString());
        }
    }

    /**
     * The device is reachable when its directory resolves (it is made when missing).
     */
    public void doPing(Context cx)
    {
        try
        {
            if (!(resolveDirectory() instanceof BIDirectory))
                throw new Exception("not a directory: " + getDirectory().format(this, getFileFacets()));
            pingOk();
        }
        catch(Exception e)
        {
            pingFail(e.toString());
        }
    }

    /**
     * Formats getTime() with the dataFacets timeFormat, building the SimpleDateFormat once and
     * caching it. An empty timeFormat falls back to the BAbsTime default and caches nothing, so
     * facets are re-read on every call. A pattern SimpleDateFormat rejects throws
     * IllegalArgumentException to the caller.
     */
    protected String formatTheTime()
    {
        // Read into a local so a concurrent reset of the field by changed() cannot turn it null
        // between the check and the use.
        SimpleDateFormat myFormat = this.format;
        if (myFormat == null)
        {
            String javaPattern = getDataFacets().gets("timeFormat", "");
            if (javaPattern.equals(""))
                return BAbsTime.make(getTime()).toString(null);

            // Maps the facet letters to SimpleDateFormat ones, where Y is week year and D day of
            // year: YYYY/MM/DD HH:mm:ss becomes yyyy/MM/dd HH:mm:ss. Z becomes z, the general time
            // zone form.
            javaPattern = javaPattern.replace('Y', 'y').replace('D', 'd').replace('Z', 'z');

            myFormat = this.format = new SimpleDateFormat(javaPattern);
        }
        if (myFormat == null)
            return BAbsTime.make(getTime()).toString(null);

        return myFormat.format(new Date(getTime()));
    }

    /**
     * Every timestamp in formatTheTime comes from here, so an override changes the clock used for
     * data rows.
     */
    protected long getTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * currentFile is stored without the file: scheme, but one is stripped anyway; the path is made
     * in the file space of the resolved directory.
     */
    protected BIFile resolveCurrentFile() throws Exception
    {
        String file = getCurrentFile();
        if (file.startsWith("file:"))
            file = file.substring(5);

        FilePath filepath = new FilePath(file);
        return resolveDirectory().getFileSpace().makeFile(filepath);
    }

    /**
     * First treats the formatted directory text as an ord. If resolving fails, it is taken as a
     * path under file:^ and created with makeDir, so a missing directory appears on first use.
     */
    protected BIFile resolveDirectory() throws Exception
    {
        String dir = getDirectory().format(this, getFileFacets());
        try
        {
            BOrd ord = BOrd.make(dir);
            return (BIFile)ord.resolve(this, null).get();
        }
        catch(Exception e)
        {
            BIFile baseDir = (BIFile)BOrd.make("file:^").resolve(this, null).get();
            if (dir.startsWith("file:"))
                dir = dir.substring(5);
            return baseDir.getFileSpace().makeDir(new FilePath(dir));
        }
    }

    /**
     * Same name: only seeds previousFile when it is still empty. New name: current moves to
     * previous, then the event fires after both are set. The first resolve of x.csv gives current
     * x.csv, previous empty and an event; the next resolve of x.csv sets previous to x.csv too.
     */
    protected void updateCurrentFile(String newFile)
    {
        String oldFile = getCurrentFile();
        if (newFile.equals(oldFile))
        {
            if (getPreviousFile().equals(""))
                setPreviousFile(newFile);
        }
        else
        {
            setCurrentFile(newFile);
            setPreviousFile(oldFile);

            fireNewCurrentFile(null);
            // Each file export part is told, and sends the previous file when it is set to.
            BCsvFileExportDeviceExt[] parts = getChildren(BCsvFileExportDeviceExt.class);
            for (int i = 0; i < parts.length; i++)
                parts[i].fileChanged();
        }
    }

  //region Property "directory"

  /**
   * Slot for {@link #getDirectory() directory} property.
   * @see #getDirectory
   * @see #setDirectory
   */
  public static final Property directory = newProperty(0, BFormat.make("file:^%name%"),BFacets.make("fieldEditor", "csi3csv:CsvDirFE"));

  /**
   * Get the {@code directory} property.
   * @see #directory
   */
  public BFormat getDirectory() { return (BFormat)get(directory); }

  /**
   * Set the {@code directory} property.
   * @see #directory
   */
  public void setDirectory(BFormat v) { set(directory, v, null); }

  //endregion Property "directory"

  //region Property "fileName"

  /**
   * Slot for {@link #getFileName() fileName} property.
   * @see #getFileName
   * @see #setFileName
   */
  public static final Property fileName = newProperty(0, BFormat.make("%time()%.csv"),null);

  /**
   * Get the {@code fileName} property.
   * @see #fileName
   */
  public BFormat getFileName() { return (BFormat)get(fileName); }

  /**
   * Set the {@code fileName} property.
   * @see #fileName
   */
  public void setFileName(BFormat v) { set(fileName, v, null); }

  //endregion Property "fileName"

  //region Property "autoResolveFile"

  /**
   * Slot for {@link #getAutoResolveFile() autoResolveFile} property.
   * @see #getAutoResolveFile
   * @see #setAutoResolveFile
   */
  public static final Property autoResolveFile = newProperty(0, true,null);

  /**
   * Get the {@code autoResolveFile} property.
   * @see #autoResolveFile
   */
  public boolean getAutoResolveFile() { return getBoolean(autoResolveFile); }

  /**
   * Set the {@code autoResolveFile} property.
   * @see #autoResolveFile
   */
  public void setAutoResolveFile(boolean v) { setBoolean(autoResolveFile, v, null); }

  //endregion Property "autoResolveFile"

  //region Property "currentFile"

  /**
   * Slot for {@link #getCurrentFile() currentFile} property.
   * @see #getCurrentFile
   * @see #setCurrentFile
   */
  public static final Property currentFile = newProperty(Flags.READONLY, "",BFacets.make("fieldWidth",BInteger.make(80)));

  /**
   * Get the {@code currentFile} property.
   * @see #currentFile
   */
  public String getCurrentFile() { return getString(currentFile); }

  /**
   * Set the {@code currentFile} property.
   * @see #currentFile
   */
  public void setCurrentFile(String v) { setString(currentFile, v, null); }

  //endregion Property "currentFile"

  //region Property "previousFile"

  /**
   * Slot for {@link #getPreviousFile() previousFile} property.
   * @see #getPreviousFile
   * @see #setPreviousFile
   */
  public static final Property previousFile = newProperty(Flags.READONLY, "",BFacets.make("fieldWidth",BInteger.make(80)));

  /**
   * Get the {@code previousFile} property.
   * @see #previousFile
   */
  public String getPreviousFile() { return getString(previousFile); }

  /**
   * Set the {@code previousFile} property.
   * @see #previousFile
   */
  public void setPreviousFile(String v) { setString(previousFile, v, null); }

  //endregion Property "previousFile"

  //region Topic "newCurrentFile"

  /**
   * Slot for {@link #newCurrentFile newCurrentFile} topic.
   * @see #newCurrentFile
   * @see #fireNewCurrentFile
   */
  public static final Topic newCurrentFile = newTopic(0, null);

  /**
   * Fire an event for the {@code newCurrentFile} topic.
   * @see #newCurrentFile
   */
  public void fireNewCurrentFile(BValue v) { fire(newCurrentFile, v, null); }

  //endregion Topic "newCurrentFile"

  //region Property "fileFacets"

  /**
   * Slot for {@link #getFileFacets() fileFacets} property.
   * @see #getFileFacets
   * @see #setFileFacets
   */
  public static final Property fileFacets = newProperty(0, BFacets.make("timeFormat","YYYY-MM-DD"),null);

  /**
   * Get the {@code fileFacets} property.
   * @see #fileFacets
   */
  public BFacets getFileFacets() { return (BFacets)get(fileFacets); }

  /**
   * Set the {@code fileFacets} property.
   * @see #fileFacets
   */
  public void setFileFacets(BFacets v) { set(fileFacets, v, null); }

  //endregion Property "fileFacets"

  //region Property "dataFacets"

  /**
   * Slot for {@link #getDataFacets() dataFacets} property.
   * @see #getDataFacets
   * @see #setDataFacets
   */
  public static final Property dataFacets = newProperty(0, BFacets.make("timeFormat","YYYY/MM/DD HH:mm:ss"),null);

  /**
   * Get the {@code dataFacets} property.
   * @see #dataFacets
   */
  public BFacets getDataFacets() { return (BFacets)get(dataFacets); }

  /**
   * Set the {@code dataFacets} property.
   * @see #dataFacets
   */
  public void setDataFacets(BFacets v) { set(dataFacets, v, null); }

  //endregion Property "dataFacets"

  //region Property "appendFile"

  /**
   * Slot for {@link #getAppendFile() appendFile} property.
   * @see #getAppendFile
   * @see #setAppendFile
   */
  public static final Property appendFile = newProperty(0, true,null);

  /**
   * Get the {@code appendFile} property.
   * @see #appendFile
   */
  public boolean getAppendFile() { return getBoolean(appendFile); }

  /**
   * Set the {@code appendFile} property.
   * @see #appendFile
   */
  public void setAppendFile(boolean v) { setBoolean(appendFile, v, null); }

  //endregion Property "appendFile"

  //region Property "headerRow"

  /**
   * Slot for {@link #getHeaderRow() headerRow} property.
   * @see #getHeaderRow
   * @see #setHeaderRow
   */
  public static final Property headerRow = newProperty(0, true,null);

  /**
   * Get the {@code headerRow} property.
   * @see #headerRow
   */
  public boolean getHeaderRow() { return getBoolean(headerRow); }

  /**
   * Set the {@code headerRow} property.
   * @see #headerRow
   */
  public void setHeaderRow(boolean v) { setBoolean(headerRow, v, null); }

  //endregion Property "headerRow"

  //region Property "delimiter"

  /**
   * Slot for {@link #getDelimiter() delimiter} property.
   * @see #getDelimiter
   * @see #setDelimiter
   */
  public static final Property delimiter = newProperty(0, ",",BFacets.make("fieldWidth",BInteger.make(2)));

  /**
   * Get the {@code delimiter} property.
   * @see #delimiter
   */
  public String getDelimiter() { return getString(delimiter); }

  /**
   * Set the {@code delimiter} property.
   * @see #delimiter
   */
  public void setDelimiter(String v) { setString(delimiter, v, null); }

  //endregion Property "delimiter"

  //region Property "writeInterval"

  /**
   * Slot for {@link #getWriteInterval() writeInterval} property.
   * @see #getWriteInterval
   * @see #setWriteInterval
   */
  public static final Property writeInterval = newProperty(0, new BTimeTrigger(BManualTriggerMode.DEFAULT),null);

  /**
   * Get the {@code writeInterval} property.
   * @see #writeInterval
   */
  public BTimeTrigger getWriteInterval() { return (BTimeTrigger)get(writeInterval); }

  /**
   * Set the {@code writeInterval} property.
   * @see #writeInterval
   */
  public void setWriteInterval(BTimeTrigger v) { set(writeInterval, v, null); }

  //endregion Property "writeInterval"

  //region Property "writeLink"

  /**
   * Slot for {@link #getWriteLink() writeLink} property.
   * @see #getWriteLink
   * @see #setWriteLink
   */
  public static final Property writeLink = newProperty(Flags.HIDDEN, new BLink(BOrd.make("slot:writeInterval"), "fireTrigger", "write", true),null);

  /**
   * Get the {@code writeLink} property.
   * @see #writeLink
   */
  public BLink getWriteLink() { return (BLink)get(writeLink); }

  /**
   * Set the {@code writeLink} property.
   * @see #writeLink
   */
  public void setWriteLink(BLink v) { set(writeLink, v, null); }

  //endregion Property "writeLink"

  //region Property "emailExport"

  /**
   * Slot for {@link #getEmailExport() emailExport} property.
   * @see #getEmailExport
   * @see #setEmailExport
   */
  public static final Property emailExport = newProperty(0, new BCsvFileExportEmail(),null);

  /**
   * Get the {@code emailExport} property.
   * @see #emailExport
   */
  public BCsvFileExportEmail getEmailExport() { return (BCsvFileExportEmail)get(emailExport); }

  /**
   * Set the {@code emailExport} property.
   * @see #emailExport
   */
  public void setEmailExport(BCsvFileExportEmail v) { set(emailExport, v, null); }

  //endregion Property "emailExport"

  //region Property "ftpExport"

  /**
   * Slot for {@link #getFtpExport() ftpExport} property.
   * @see #getFtpExport
   * @see #setFtpExport
   */
  public static final Property ftpExport = newProperty(0, new BCsvFileExportFtp(),null);

  /**
   * Get the {@code ftpExport} property.
   * @see #ftpExport
   */
  public BCsvFileExportFtp getFtpExport() { return (BCsvFileExportFtp)get(ftpExport); }

  /**
   * Set the {@code ftpExport} property.
   * @see #ftpExport
   */
  public void setFtpExport(BCsvFileExportFtp v) { set(ftpExport, v, null); }

  //endregion Property "ftpExport"

  //region Property "urlExport"

  /**
   * Slot for {@link #getUrlExport() urlExport} property.
   * @see #getUrlExport
   * @see #setUrlExport
   */
  public static final Property urlExport = newProperty(0, new BCsvFileExportUrl(),null);

  /**
   * Get the {@code urlExport} property.
   * @see #urlExport
   */
  public BCsvFileExportUrl getUrlExport() { return (BCsvFileExportUrl)get(urlExport); }

  /**
   * Set the {@code urlExport} property.
   * @see #urlExport
   */
  public void setUrlExport(BCsvFileExportUrl v) { set(urlExport, v, null); }

  //endregion Property "urlExport"

  //region Property "servletExport"

  /**
   * Slot for {@link #getServletExport() servletExport} property.
   * @see #getServletExport
   * @see #setServletExport
   */
  public static final Property servletExport = newProperty(0, new BCsvFileExportServlet(),null);

  /**
   * Get the {@code servletExport} property.
   * @see #servletExport
   */
  public BCsvFileExportServlet getServletExport() { return (BCsvFileExportServlet)get(servletExport); }

  /**
   * Set the {@code servletExport} property.
   * @see #servletExport
   */
  public void setServletExport(BCsvFileExportServlet v) { set(servletExport, v, null); }

  //endregion Property "servletExport"

  //region Property "cleanup"

  /**
   * Slot for {@link #getCleanup() cleanup} property.
   * @see #getCleanup
   * @see #setCleanup
   */
  public static final Property cleanup = newProperty(0, new BCsvFileExportCleanup(),null);

  /**
   * Get the {@code cleanup} property.
   * @see #cleanup
   */
  public BCsvFileExportCleanup getCleanup() { return (BCsvFileExportCleanup)get(cleanup); }

  /**
   * Set the {@code cleanup} property.
   * @see #cleanup
   */
  public void setCleanup(BCsvFileExportCleanup v) { set(cleanup, v, null); }

  //endregion Property "cleanup"

  //region Action "ping"

  /**
   * Slot for {@link #ping() ping} action.
   * @see #ping()
   */
  public static final Action ping = newAction(Flags.HIDDEN,null);

  /**
   * Invoke the {@code ping} action.
   * @see #ping
   */
  public void ping() { invoke(ping, null, null); }

  //endregion Action "ping"

  //region Action "write"

  /**
   * Slot for {@link #write() write} action.
   * @see #write()
   */
  public static final Action write = newAction(Flags.ASYNC,null);

  /**
   * Invoke the {@code write} action.
   * @see #write
   */
  public void write() { invoke(write, null, null); }

  //endregion Action "write"

  //region Action "resolveFile"

  /**
   * Slot for {@link #resolveFile() resolveFile} action.
   * @see #resolveFile()
   */
  public static final Action resolveFile = newAction(0,null);

  /**
   * Invoke the {@code resolveFile} action.
   * @see #resolveFile
   */
  public void resolveFile() { invoke(resolveFile, null, null); }

  //endregion Action "resolveFile"

  //region Type

  /**
   * Return the static type for {@code BCsvFileExportDevice}.
   * @return the static type for {@code BCsvFileExportDevice}.
   */
  public Type getType() { return TYPE; }
    
  /**
   * Type for {@link BCsvFileExportDevice}.
   */
  public static final Type TYPE = Sys.loadType(BCsvFileExportDevice.class);
  //endregion Type


    private SimpleDateFormat format;
}
