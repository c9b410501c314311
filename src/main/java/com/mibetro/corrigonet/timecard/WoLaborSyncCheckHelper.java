/*
 * Decides whether two labor records agree closely enough to count as synced.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.utils.tools.DateTools;

public class WoLaborSyncCheckHelper {
	/**
	 * A null on either side gives false. Otherwise the labor code and the duration must be equal,
	 * and both start times must be equal after each is passed through
	 * DateTools.getTimeWithoutSeconds.
	 */
	public static boolean isSynced(WoLaborSyncCheckData tcr, WoLaborSyncCheckData wol) {
		return tcr != null
           && wol != null
           && tcr.getLaborCodeId() == wol.getLaborCodeId()
           && DateTools.getTimeWithoutSeconds(tcr.getStartDateTime()) == DateTools.getTimeWithoutSeconds(wol.getStartDateTime())
           && tcr.getDuration() == wol.getDuration();
	}

	/**
	 * The few values the comparison needs, so that unrelated record types such as
	 * TimeCardWoLaborItem can be compared with each other.
	 */
	public interface WoLaborSyncCheckData {
		long getStartDateTime();
		int getDuration();
		int getLaborCodeId();
	}
}
