package com.syravex.csv.export.history;

import com.syravex.csv.export.BCsvExportDevice;
import com.syravex.csv.util.BCsvTimeRange;
import com.syravex.csv.util.StringUtils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBitString;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BCsvHistoryExport is a CSV Export for History data.
 *
 */
public class BCsvHistoryExport extends BCsvExportDevice
{

//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }

/**
 * Slot for the {@code enabled} property.
 * Whether the extension is enabled.
 * @see #getEnabled
 * @see #setEnabled
 */
public static final Property enabled = newProperty(Flags.HIDDEN, true, null);

/**
 * Get the {@code enabled} property.
 * Whether the extension is enabled.
 * @see #enabled
 */
public boolean getEnabled() { return getBoolean(enabled); }

/**
 * Set the {@code enabled} property.
 * Whether the extension is enabled.
 * @see #enabled
 */
public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

/**
 * Slot for the {@code dataFacets} property.
 * Default setting for data facets.
 * @see #getDataFacets
 * @see #setDataFacets
 */
public static final Property dataFacets = newProperty(0, BFacets.make("timeFormat", "YYYY/MM/DD HH:mm:ss"), null);

/**
 * Get the {@code dataFacets} property.
 * Default setting for data facets.
 * @see #dataFacets
 */
public BFacets getDataFacets() { return (BFacets)get(dataFacets); }

/**
 * Set the {@code dataFacets} property.
 * Default setting for data facets.
 * @see #dataFacets
 */
public void setDataFacets(BFacets v) { set(dataFacets, v, null); }

/**
 * Slot for the {@code headerRow} property.
 * Export headerRow.
 * @see #getHeaderRow
 * @see #setHeaderRow
 */
public static final Property headerRow = newProperty(0, true, null);

/**
 * Get the {@code headerRow} property.
 * Export headerRow.
 * @see #headerRow
 */
public boolean getHeaderRow() { return getBoolean(headerRow); }

/**
 * Set the {@code headerRow} property.
 * Export headerRow.
 * @see #headerRow
 */
public void setHeaderRow(boolean v) { setBoolean(headerRow, v, null); }

/**
 * Slot for the {@code delimiter} property.
 * CSV Delimiter. Common choices are "," and "\t"
 * @see #getDelimiter
 * @see #setDelimiter
 */
public static final Property delimiter = newProperty(0, ",", BFacets.make("fieldWidth", BInteger.make(2)));

/**
 * Get the {@code delimiter} property.
 * CSV Delimiter. Common choices are "," and "\t"
 * @see #delimiter
 */
public String getDelimiter() { return getString(delimiter); }

/**
 * Set the {@code delimiter} property.
 * CSV Delimiter. Common choices are "," and "\t"
 * @see #delimiter
 */
public void setDelimiter(String v) { setString(delimiter, v, null); }

/**
 * Slot for the {@code merge} property.
 * Merge data exports.
 * @see #getMerge
 * @see #setMerge
 */
public static final Property merge = newProperty(0, true, null);

/**
 * Get the {@code merge} property.
 * Merge data exports.
 * @see #merge
 */
public boolean getMerge() { return getBoolean(merge); }

/**
 * Set the {@code merge} property.
 * Merge data exports.
 * @see #merge
 */
public void setMerge(boolean v) { setBoolean(merge, v, null); }

/**
 * Slot for the {@code mergeResolution} property.
 * Merge resolution in milliseconds (1/1000 of a second).
 * @see #getMergeResolution
 * @see #setMergeResolution
 */
public static final Property mergeResolution = newProperty(0, 1000, BFacets.make("units", BUnit.getUnit("millisecond")));

/**
 * Get the {@code mergeResolution} property.
 * Merge resolution in milliseconds (1/1000 of a second).
 * @see #mergeResolution
 */
public int getMergeResolution() { return getInt(mergeResolution); }

/**
 * Set the {@code mergeResolution} property.
 * Merge resolution in milliseconds (1/1000 of a second).
 * @see #mergeResolution
 */
public void setMergeResolution(int v) { setInt(mergeResolution, v, null); }

/**
 * Slot for the {@code zipSingleFile} property.
 * Always zip export.
 * @see #getZipSingleFile
 * @see #setZipSingleFile
 */
public static final Property zipSingleFile = newProperty(0, false, null);

/**
 * Get the {@code zipSingleFile} property.
 * Always zip export.
 * @see #zipSingleFile
 */
public boolean getZipSingleFile() { return getBoolean(zipSingleFile); }

/**
 * Set the {@code zipSingleFile} property.
 * Always zip export.
 * @see #zipSingleFile
 */
public void setZipSingleFile(boolean v) { setBoolean(zipSingleFile, v, null); }

/**
 * Slot for the {@code emailExport} property.
 * @see #getEmailExport
 * @see #setEmailExport
 */
public static final Property emailExport = newProperty(0, new BCsvHistoryExportEmail(), null);

/**
 * Get the {@code emailExport} property.
 * @see #emailExport
 */
public BCsvHistoryExportEmail getEmailExport() { return (BCsvHistoryExportEmail)get(emailExport); }

/**
 * Set the {@code emailExport} property.
 * @see #emailExport
 */
public void setEmailExport(BCsvHistoryExportEmail v) { set(emailExport, v, null); }

/**
 * Slot for the {@code fileExport} property.
 * @see #getFileExport
 * @see #setFileExport
 */
public static final Property fileExport = newProperty(0, new BCsvHistoryExportFile(), null);

/**
 * Get the {@code fileExport} property.
 * @see #fileExport
 */
public BCsvHistoryExportFile getFileExport() { return (BCsvHistoryExportFile)get(fileExport); }

/**
 * Set the {@code fileExport} property.
 * @see #fileExport
 */
public void setFileExport(BCsvHistoryExportFile v) { set(fileExport, v, null); }

/**
 * Slot for the {@code ftpExport} property.
 * @see #getFtpExport
 * @see #setFtpExport
 */
public static final Property ftpExport = newProperty(0, new BCsvHistoryExportFtp(), null);

/**
 * Get the {@code ftpExport} property.
 * @see #ftpExport
 */
public BCsvHistoryExportFtp getFtpExport() { return (BCsvHistoryExportFtp)get(ftpExport); }

/**
 * Set the {@code ftpExport} property.
 * @see #ftpExport
 */
public void setFtpExport(BCsvHistoryExportFtp v) { set(ftpExport, v, null); }

/**
 * Slot for the {@code urlExport} property.
 * @see #getUrlExport
 * @see #setUrlExport
 */
public static final Property urlExport = newProperty(0, new BCsvHistoryExportUrl(), null);

/**
 * Get the {@code urlExport} property.
 * @see #urlExport
 */
public BCsvHistoryExportUrl getUrlExport() { return (BCsvHistoryExportUrl)get(urlExport); }

/**
 * Set the {@code urlExport} property.
 * @see #urlExport
 */
public void setUrlExport(BCsvHistoryExportUrl v) { set(urlExport, v, null); }

/**
 * Slot for the {@code servletExport} property.
 * @see #getServletExport
 * @see #setServletExport
 */
public static final Property servletExport = newProperty(0, new BCsvHistoryExportServlet(), null);

/**
 * Get the {@code servletExport} property.
 * @see #servletExport
 */
public BCsvHistoryExportServlet getServletExport() { return (BCsvHistoryExportServlet)get(servletExport); }

/**
 * Set the {@code servletExport} property.
 * @see #servletExport
 */
public void setServletExport(BCsvHistoryExportServlet v) { set(servletExport, v, null); }

/**
 * Slot for the {@code histories} property.
 * @see #getHistories
 * @see #setHistories
 */
public static final Property histories = newProperty(0, new BCsvHistoryDeviceExt(), null);

/**
 * Get the {@code histories} property.
 * @see #histories
 */
public BCsvHistoryDeviceExt getHistories() { return (BCsvHistoryDeviceExt)get(histories); }

/**
 * Set the {@code histories} property.
 * @see #histories
 */
public void setHistories(BCsvHistoryDeviceExt v) { set(histories, v, null); }

//endregion Properties

//region Actions
/**
 * Slot for the {@code enable} action.
 * @see #enable()
 */
public static final Action enable = newAction(Flags.HIDDEN, null);

/**
 * Invoke the {@code enable} action.
 * @see #enable
 */
public void enable() { invoke(enable, null, null); }

/**
 * Slot for the {@code disable} action.
 * @see #disable()
 */
public static final Action disable = newAction(Flags.HIDDEN, null);

/**
 * Invoke the {@code disable} action.
 * @see #disable
 */
public void disable() { invoke(disable, null, null); }

//endregion Actions

//region Type

public static final Type TYPE = Sys.loadType(BCsvHistoryExport.class);

//endregion Type

//@formatter:on
//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////
  
 public void changed(Property p, Context cx)
 {
	  if (isRunning())
		{
			if (p == dataFacets)
			{
				format = null;
			}
		}
		
		// The superclass is told of every change, whether or not the component is running.
		super.changed(p, cx);
	}
	
	////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////		
	
	private static BIcon icon = BIcon.make(BIcon.std("history.png"), BIcon.std("badges/export.png"));
	
	/**
	 * Registered descriptors keyed by name. As a TreeMap it iterates in key order, so
	 * getDescriptors returns them sorted by name. It is created in the constructor and emptied in
	 * started.
	 */
	private TreeMap map = null; 
	private BHistoryService service;
	private ArrayList descriptors;
	private SimpleDateFormat format;
	
	////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////
	
	/**
	 * Load all the CsvHistoryDescriptors.
	 */
	public synchronized BCsvHistoryDescriptor[] getDescriptors()
	{
		if (service == null)
		{
			// The history service is looked up once and then reused.
			service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
		}

		BHistoryDatabase database = service.getDatabase();
		ArrayList s = new ArrayList();
		Iterator i = map.values().iterator();

		while (i.hasNext())
		{
			BCsvHistoryDescriptor o = (BCsvHistoryDescriptor)i.next();
			try
			{
				BHistoryId id = o.getHistory();

				// Only descriptors with a valid id that exists in the history database are
				// returned. A descriptor that throws is logged and skipped, and with none left the
				// result is an empty array.
				if (id.isValid() && database.exists(id))
				{
					s.add(o);
				}
			}
			catch (Exception e)
			{
				getLog().error(o.toPathString(), e);
			}
		}

		return (BCsvHistoryDescriptor[])s.toArray(new BCsvHistoryDescriptor[s.size()]);
	}

	/** Get a CsvHistoryDescriptor. */
	public synchronized BCsvHistoryDescriptor getDescriptor(String name)
	{
		return (BCsvHistoryDescriptor)map.get(name);
	}

	/** Enable the export: its parts export again. */
	public void doEnable()
	{
		setEnabled(true);
	}

	/** Disable the export: its parts export nothing until it is enabled. */
	public void doDisable()
	{
		setEnabled(false);
	}

	/**
	 * Get the icon for this device.
	 */
	public BIcon getIcon()
	{
		return icon;
	}
	
	/**
	 * Zip unless exactly one descriptor is registered and zipSingleFile is off.
	 */
	public boolean isZip()
	{
		// This counts registered descriptors, not the array given to write. One registered means
		// zipSingleFile decides; zero or two or more always zip.
		if (map.size() == 1)
		{
			return getZipSingleFile();
		}

		return true;
	}

	public synchronized boolean registerDescriptor(String name, BCsvHistoryDescriptor d)
	{
		descriptors = null;
		// A duplicate name is rejected and the existing descriptor stays registered. The
		// descriptors field is reset even when the call returns false.
		if (map.get(name) != null)
		{
			return false;
		}

		map.put(name, d);
		return true;
	}

	public void started() throws Exception
	{
		// Registrations from a previous run are dropped before the superclass start runs.
		map.clear();
		super.started();
	}
	////////////////////////////////////////////////////////////////
	// Encoder
	////////////////////////////////////////////////////////////////
	
	static class Encoder
	{
		/**
		 * Formats the values of one column. The date pattern is built once from the column's
		 * facets; with no timeFormat it is null.
		 */
		public Encoder(
			BFacets facets)
		{
			this.facets = facets;
			format = makeDateFormat(facets);
		}
		
		public String encode(BObject obj)
		{
			// Only BAbsTime values use the date pattern. Every other value, and timestamps when
			// there is no pattern, use toString with the column facets.
			if (obj instanceof BAbsTime && format != null)
			{
				Date d = new Date(((BAbsTime)obj).getMillis());
				return format.format(d);
			}
			else
			{
				return obj.toString(facets);
			}
		}
		
		BFacets facets;
		SimpleDateFormat format;
	}
	
	/** Remove registration for a descriptor. */
	public synchronized BCsvHistoryDescriptor unregisterDescriptor(String name)
	{
		descriptors = null;
		return (BCsvHistoryDescriptor)map.remove(name);
	}

	////////////////////////////////////////////////////////////////
	// Conversion Helpers
	////////////////////////////////////////////////////////////////

	/** Utility to return a DateFormat based on facet strings. */
	protected static SimpleDateFormat makeDateFormat(BFacets facets)
	{
		String s = facets.gets("timeFormat", "");

		// A missing or empty timeFormat facet gives null, so timestamps fall back to their own
		// toString.
		if (s.equals(""))
		{
			return null;
		}

		// convert the facet's date pattern to SimpleDateFormat style
		s = s.replace('Y', 'y');
		// For example, the default "YYYY/MM/DD HH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss". MM and mm
		// are left as they are, so month and minute keep their meaning.
		s = s.replace('D', 'd');
		s = s.replace('Z', 'z');

		// This may throw if the date format is bad.
		return new SimpleDateFormat(s);
	}

	////////////////////////////////////////////////////////////////
	// Writing
	////////////////////////////////////////////////////////////////

	/**
	 * Return an export ord for a descriptor.
	 */
	protected BOrd makeOrd(BCsvHistoryDescriptor d, BCsvTimeRange range)
	{
		BAbsTime end, start;
		BHistoryId id = d.getHistory();
		end = range.getEnd();
		// The start is computed relative to the end of the range.
		start = range.getStart(end);

		StringBuffer buf = new StringBuffer();
		buf.append("history:");
		buf.append(id.getDeviceName());
		buf.append("/");
		buf.append(id.getHistoryName());
		// For example, "history:dev1/temp|bql:select * where timestamp >= AbsTime '<start>' and
		// timestamp <= AbsTime '<end>'".
		buf.append("|bql:select * where timestamp >= AbsTime '");

		buf.append(start.encodeToString());

		// With a null end only the lower bound is applied. The closing quote below ends whichever
		// literal was opened last.
		if (!end.isNull())
		{
			buf.append("' and timestamp <= AbsTime '");
			buf.append(end.encodeToString());
		}

		buf.append("'");
		return BOrd.make(buf.toString());
	}

	/**
	 * Write the history data for a collection of descriptors
	 * to an output stream. This is the main routine for exporting
	 * data in this extension.
	 */
	protected void write(BCsvHistoryDescriptor[] d,
		OutputStream os,
		BCsvTimeRange range) throws Exception
	{
		PrintWriter pw;

		// Merging applies only to more than one descriptor. The plain path writes d[0] alone, so
		// an empty array fails there.
		if (getMerge() && d.length > 1)
		{
			writeMerged(d, os, range);
		}
		else if (isZip())
		{
			writeZipped(d, os, range);
		}
		else
		{
			pw = new PrintWriter(os);
			write(d[0], pw, range);
			// Closing the PrintWriter also closes the caller's stream.
			pw.close();
		}

	}

	/**
	 * What the export parts deliver: the registered descriptors over the range. A disabled export,
	 * or one with no history to export, writes nothing.
	 */
	void export(OutputStream os, BCsvTimeRange range) throws Exception
	{
		BCsvHistoryDescriptor[] d = getDescriptors();
		if (getEnabled() && d.length > 0)
		{
			write(d, os, range);
		}
	}

	protected void write(BCsvHistoryDescriptor d, PrintWriter pw, BCsvTimeRange range) 
	{
		BOrd ord = makeOrd(d, range);
		BITable t = (BITable)ord.resolve(this).get();
		write(t, d, pw);
	}
	
	protected void write(BITable table,
		BCsvHistoryDescriptor descriptor,
		PrintWriter pw)
	{
		BFacets table_facets;
		Column[] cols;
		int i = 0, size, cnt;
		Column col;
		TableCursor cursor;
		Encoder[] encoders;

		table_facets = BFacets.make(getDataFacets(), descriptor.getDataFacets());
		cols = table.getColumns().list();
		cnt = cols.length;
		col = null;

		// With status hidden, BBitString columns are dropped from both the header and the data
		// rows.
		if (!descriptor.getShowStatus())
		{
			ArrayList r = new ArrayList();
			cnt = cols.length;

			for (i = 0; i < cnt; i++)
			{
				if (cols[i].getType().is(BBitString.TYPE) == false)
				{
					r.add(cols[i]);
				}
			}
			cols = (Column[])r.toArray(new Column[r.size()]);
		}

		// column count after status columns are dropped
		size = cols.length;

		// output header
		if (getHeaderRow())
		{
			for (i = 0; i < size; ++i)
			{
				if (i > 0) pw.print(getDelimiter());
				String s = cols[i].getDisplayName(table_facets);
				// A column named "value", in any case, is headed with the descriptor's display
				// name so the column shows which history it came from.
				if (s.equalsIgnoreCase("value"))
				{
					s = descriptor.getDisplayName(table_facets);
				}
				pw.print(
					StringUtils.csvCell(s));
			}

			pw.println();
		}

		// one encoder per column
		encoders = new Encoder[size];
		for (i = 0; i < size; ++i)
		{
			// Table facets, column facets, then the export and descriptor facets are combined for
			// each column's encoder.
			BFacets col_facets =
				BFacets.make(table.getTableFacets(),
					cols[i].getFacets());
			col_facets = BFacets.make(col_facets, table_facets);
			encoders[i] = new Encoder(col_facets);
		}

		// table loop
		cursor = table.cursor();

		while (cursor.next())
		{
			for (i = 0; i < size; ++i)
			{
				// The delimiter goes between cells, never before the first one, and every cell
				// passes through csvCell.
				if (i > 0) pw.print(getDelimiter());
				col = cols[i];
				BObject r = cursor.get(col);
				pw.print(
					StringUtils.csvCell(
						encoders[i].encode(r)));
			}
			pw.println();
		}
	}

	protected void writeMerged(BCsvHistoryDescriptor[] d,
		OutputStream os,
		BCsvTimeRange range) throws Exception
	{
		ZipOutputStream zip;
		PrintWriter pw = null;

		// Merged output is a single CSV. It is zipped as the one entry "data.csv" only when
		// zipSingleFile is set; otherwise it is written directly, even when isZip would be true.
		if (getZipSingleFile())
		{
			zip = new ZipOutputStream(os);
			pw = new PrintWriter(zip);
			zip.putNextEntry(new ZipEntry("data.csv"));
		}
		else
		{
			pw = new PrintWriter(os);
		}

		new SuperCursor(this, d, range, pw).run();

		// Closing here also closes the zip stream, if any, and the caller's stream.
		pw.close();
	}

	protected void writeZipped(BCsvHistoryDescriptor[] d,
		OutputStream os,
		BCsvTimeRange range) throws Exception
	{
		ZipOutputStream zip;
		PrintWriter pw = null;
		int i;

		zip = new ZipOutputStream(os);
		pw = new PrintWriter(zip);

		for (i = 0; i < d.length; ++i)
		{
			// Each descriptor gets an entry named by its file name. Two descriptors with the same
			// file name make putNextEntry throw a ZipException.
			zip.putNextEntry(new ZipEntry(d[i].getFileName()));
			write(d[i], pw, range);
			pw.flush(); // do not close stream, as ZipEntry would be lost!
		}

		// This finishes the archive and closes the caller's stream. The PrintWriter was flushed
		// after each entry, so nothing is left buffered in it.
		zip.close();
	}
	
	private final void initMap(){
		map = new TreeMap();
	}
	
	/**
	 * The map is created here, so registration works before started runs.
	 */
	public BCsvHistoryExport(){
		initMap();
	}
}
