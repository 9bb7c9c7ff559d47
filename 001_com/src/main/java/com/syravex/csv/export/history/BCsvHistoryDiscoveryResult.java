/*
 * Builds a lazily expanded tree of snapshots of navigation nodes, used to browse and pick
 * histories. make copies a node's ord and icon and, for a history, its id, a CSV file name, record
 * type, record count and first and last timestamps. getKids expands a node once: it marks the node
 * discovered, lets discover resolve the ord against the job and add one child component per nav
 * child, then caches those children. hasKids asks the nav node directly before expansion, so a
 * caller can learn whether children exist without discovering them.
 */
package com.syravex.csv.export.history;

import com.syravex.csv.util.StringUtils;

import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCsvHistoryDiscoveryResult extends BComponent
{
	/**
	 * Where the snapshot's node lives; discover and hasKids resolve it against the job to reach
	 * that node again.
	 */
	public static final Property ord = newProperty(0, BOrd.NULL, null);
	
	public BOrd getOrd() { return (BOrd)get(ord); }
	public void setOrd(BOrd V) { set(ord, V, null); }

	//////////////////////////////////////////////////////////////////////////
	// icon
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property icon = newProperty(0, BIcon.std("history.png"), null);
	
	public BIcon getIcon() { return (BIcon)get(icon); }
	public void setIcon(BIcon V) { set(icon, V, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// isHistory
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property isHistory = newProperty(0,false,null);
	
	public boolean getIsHistory() { return getBoolean(isHistory); }
	public void setIsHistory(boolean V) { setBoolean(isHistory, V, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// historyId
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property historyId = newProperty(0,BHistoryId.DEFAULT,null);
	
	public BHistoryId  getHistoryId() { return (BHistoryId)get(historyId); }
	public void setHistoryId(BHistoryId v) { set(historyId, v, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// fileName
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property fileName = newProperty(0,"",null);
	
	public String getFileName() { return getString(fileName); }
	public void setFileName(String v) { setString(fileName, v, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// recordType
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property recordType = newProperty(0,"",null);
	
	public String getRecordType() { return getString(recordType); }
	public void setRecordType(String v) { setString(recordType, v, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// recordCount
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property recordCount = newProperty(0,"",null);
	
	/**
	 * Held as text, built as "" + count in make, so a history of 42 records stores "42".
	 */
	public String getRecordCount() { return getString(recordCount); }
	public void setRecordCount(String v) { setString(recordCount, v, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// firstTimestamp
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property firstTimestamp = newProperty(0,"",null);
	
	public String getFirstTimestamp() { return getString(firstTimestamp); }
	public void setFirstTimestamp(String v) { setString(firstTimestamp, v, null); }
	
	//////////////////////////////////////////////////////////////////////////
	// lastTimestamp
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property lastTimestamp = newProperty(0,"",null);
	
	public String getLastTimestamp() { return getString(lastTimestamp); }
	public void setLastTimestamp(String v) { setString(lastTimestamp, v, null); }
	

	//////////////////////////////////////////////////////////////////////////
	// discovered
	//////////////////////////////////////////////////////////////////////////
	
	public static final Property discovered = newProperty(0, false, null);
	
	/**
	 * Set before any expansion work, so each node is expanded at most once, even when discovery
	 * adds nothing or fails.
	 */
	public boolean getDiscovered() { return getBoolean(discovered); }
	public void setDiscovered(boolean V) { setBoolean(discovered, V, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	public static final Type TYPE = Sys.loadType(BCsvHistoryDiscoveryResult.class);
	public Type getType() { return TYPE; }
	
	////////////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////////////
	
	private BCsvHistoryDiscoveryResult[] kids = null;
	
	////////////////////////////////////////////////////////////////
	// methods
	////////////////////////////////////////////////////////////////
	
	public void discover(BJob job)
	{
		try
		{
			// A failed resolve or a target that is not a nav node lands in the catch below, which
			// prints the trace; children already added stay in place.
			BINavNode node = (BINavNode)getOrd().resolve(job).get();
			BINavNode[] childs = node.getNavChildren();
			
			for (int i = 0; i < childs.length; i++)
			{
				BCsvHistoryDiscoveryResult r = BCsvHistoryDiscoveryResult.make(childs[i]);
				
				if (r != null)
				{
					// A history child's slot name is the device name, '_' and the history name; any
					// other child takes its display name, as the discovery job names devices. Both
					// are escaped for a slot path. For example, device "dev1" and history "temp"
					// give "dev1_temp".
					add(SlotPath.escape(r.getIsHistory() ? r.getHistoryId().getDeviceName() + '_' + r.getHistoryId().getHistoryName()
						: childs[i].getNavDisplayName(null)), r);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Before expansion the answer comes from the nav node itself; if that lookup throws, control
	 * falls through to getKids, which expands the node. After expansion the answer is true only
	 * when children were cached.
	 */
	public boolean hasKids(BJob job)
	{
		if (kids == null)
		{
			try
			{		
				return ((BINavNode)getOrd().resolve(job).get()).hasNavChildren();
			}
			catch (Exception e)
			{
			}
		}
		
		return getKids(job) != null;
	}
	
	public BCsvHistoryDiscoveryResult[] getKids(BJob job)
	{
		if (kids == null)
		{
			// A node already expanded without finding children returns null here rather than
			// running discovery again.
			if (getDiscovered())
			{
				return null;
			}
			
			// Marked before the history check, so a history is also flagged and returns null on
			// this and every later call.
			setDiscovered(true);
			
			if (getIsHistory())
			{
				return null;
			}
			
			discover(job);
			
			// discover added the children as slots; loading slots before getChildren lets them be
			// read back here.
			loadSlots();
			
			Thread.yield();
			
			BCsvHistoryDiscoveryResult[] r = getChildren(BCsvHistoryDiscoveryResult.class);
						
			// An empty result is not cached, so kids stays null and later calls stop at the
			// discovered check above.
			if (r.length > 0)
			{
				kids = r;
			}
		}
		
		return kids;
	}
	
	public static BCsvHistoryDiscoveryResult make(BINavNode navNode)
	{
		BCsvHistoryDiscoveryResult r = new BCsvHistoryDiscoveryResult();
		r.setOrd(navNode.getNavOrd());
		r.setIcon(navNode.getNavIcon());
		
		if (navNode instanceof BIHistory)
		{
			BIHistory history = (BIHistory)navNode;
			
			// Slots are loaded before reading the id, record type, count and timestamps below.
			history.loadSlots();
			
			Thread.yield();
			
			r.setIsHistory(true);
			r.setHistoryId(history.getId());
			// The export file name comes from the history's display name run through
			// makeHistoryName, with ".csv" appended.
			r.setFileName(StringUtils.makeHistoryName(history.getId().getHistoryDisplayName()) + ".csv");
			r.setRecordType(history.getRecordType().getTypeName());
			r.setRecordCount("" + history.getRecordCount());
			// Both timestamps are stored as text with no context passed to toString.
			r.setFirstTimestamp(history.getFirstTimestamp().toString(null));
			r.setLastTimestamp(history.getLastTimestamp().toString(null));
		}
		
		return r;
	}
}
