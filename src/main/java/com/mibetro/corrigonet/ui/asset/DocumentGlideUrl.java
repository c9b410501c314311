package com.mibetro.corrigonet.ui.asset;

import com.bumptech.glide.load.model.GlideUrl;

import mibetro.enterprise.database.orm.table.state.ActorType;

import java.util.Locale;

public class DocumentGlideUrl extends GlideUrl
{
	private final int _documentId;
	private final ActorType _actorType;

	public DocumentGlideUrl(String url, int documentId, ActorType actorType)
	{
		super(url);
		_documentId = documentId;
		_actorType = actorType;
	}

	@Override
	public String getCacheKey()
	{
		// The key uses actor type and document id, not the URL, so a changing URL still maps to
		// one cache entry. Locale.ROOT keeps digits ASCII.
		return String.format(Locale.ROOT, "mibetro://%1$s_%2$d", _actorType.name(), _documentId);
	}
}
