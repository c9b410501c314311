/*
 * One entry of an asset's action log: the action, who did it, when, and an optional comment.
 * parseFromXml fills the four fields from attributes of a response element, and writeToParcel with
 * the reader constructor carry them across parcels in one fixed order.
 */
package com.mibetro.corrigonet.ui.asset.log;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.Session;

public class AssetActionLogItem implements OnlineListDataObject {
	private String _actionName;
	private String _actorName;
	private long _date;
	private String _comments;

	public AssetActionLogItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: action, actor, date, comments; any change
	 * must be made in both.
	 */
	private AssetActionLogItem(ParcelReader reader) {
		_actionName = reader.readString();
		_actorName = reader.readString();
		_date = reader.readLong();
		_comments = reader.readString();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		writer.writeString(_actionName);
		writer.writeString(_actorName);
		writer.writeLong(_date);
		writer.writeString(_comments);
	}

	@Override
	public void parseFromXml(Session session, XmlResponseElement parser) {
		_actionName = parser.getAttributeValue("a");
		_actorName = parser.getAttributeValue("e");
		_date = parser.getDateAttribute("dt");
		// Comments are normalised through stringOrEmpty, while the other attributes are stored as
		// returned.
		_comments = StringTools.stringOrEmpty(parser.getAttributeValue("c"));
	}

	public String getActionName() {
		return _actionName;
	}

	public long getDate() {
		return _date;
	}

	public String getActorName() {
		return _actorName;
	}

	public String getComments() {
		return _comments;
	}
}
