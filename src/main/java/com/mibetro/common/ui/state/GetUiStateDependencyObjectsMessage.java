/*
 * Online request that asks the server for the display names of objects referenced by UI states and
 * stores them locally. Each id is sent as an item with its number and actor type code. Each
 * returned item becomes a dependency object, and the whole result replaces the stored table, so
 * objects not returned are dropped.
 */
package com.mibetro.common.ui.state;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.database.OrmExtension;

import mibetro.enterprise.database.orm.table.state.ActorType;
import mibetro.enterprise.database.orm.table.state.OrmUiStateDependencyObject;

import java.util.ArrayList;
import java.util.List;

public class GetUiStateDependencyObjectsMessage extends BaseSingleMessage {

	private final List<UiStateDependencyId> _dependencyIds;

	public GetUiStateDependencyObjectsMessage(List<UiStateDependencyId> ids) {
		_dependencyIds = ids;
	}

	@Override
	public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
		for (UiStateDependencyId id : _dependencyIds) {
			request.startTag("item");
			request.attribute("id", id.getId());
			request.attribute("type", id.getActorType().toInt());
			request.endTag("item");
		}
	}

	@Override
	public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
		super.handleResponse(response);
		List<OrmUiStateDependencyObject> result = new ArrayList<>();

		for (XmlResponseElement displayNameElement : response.getChildren("item")) {
			OrmUiStateDependencyObject dependencyObject = parseDependencyObject(displayNameElement);
			result.add(dependencyObject);
		}

		getContext().getUiStateManager().setDependencyObjects(result);
	}

	private OrmUiStateDependencyObject parseDependencyObject(XmlResponseElement displayNameElement) {
		// The flag counts as found when the attribute is absent; a not-found item gets a localized
		// resource string as its name instead of the name attribute.
		boolean found = !displayNameElement.getBoolAttribute("notFound", false);
		int id = displayNameElement.getIntAttribute("id");
		ActorType actorType = ActorType.fromInt(displayNameElement.getIntAttribute("type"));
		String name = displayNameElement.getAttributeValue("name");
		UiStateDependencyId mapId = new UiStateDependencyId(id, actorType);
		OrmUiStateDependencyObject object = new OrmUiStateDependencyObject();
		// Stores the id and actor type on the object so getDependencyObjectsMap can rebuild the
		// same key.
		OrmExtension.setDependencyId(object, mapId);
		object.setDisplayableName(!found ? getContext().getStringFromResId(2131820916) : name);
		return object;
	}

	@Override
	public String getTagName() {
		return "get_display_names";
	}
}
