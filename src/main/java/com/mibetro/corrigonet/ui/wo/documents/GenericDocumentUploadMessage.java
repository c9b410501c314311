/*
 * A queued offline message that uploads a document for a parent record in chunks. Parent id, actor
 * type, document name, file name, extension and type are fixed at construction, while the chunk
 * info is set later through setChunksInfo. All fields, chunk info included, travel through
 * writeToParcel and the ParcelReader constructor, so a message keeps its chunk state when
 * restored. fillRequest writes the fields as request attributes and then lets the chunk info add
 * its own.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.chunks.ChunksInfo;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.messages.upload.WODocumentExtension;
import com.mibetro.corrigonet.messages.upload.WODocumentType;

import mibetro.enterprise.database.orm.table.state.ActorType;

/**
 * Uploads document to server in chunks
 */
public class GenericDocumentUploadMessage  extends BaseOfflineMessage implements UploadMessageWithChunks {
	private final int _serverId;
	private final ActorType _actorType;
	private final String _documentName;
	private final String _documentFileName;
	private final WODocumentExtension _extension; 
	private final WODocumentType _type; 
	/**
	 * Not final and null until setChunksInfo is called or it is restored from a parcel.
	 * fillRequest dereferences it, so it must be set before the request is filled.
	 */
	private ChunksInfo _chunksInfo;

	public GenericDocumentUploadMessage(int serverId, ActorType actorType, String documentName, String documentFileName, WODocumentExtension extension, WODocumentType documentType) {
		_serverId = serverId;
		_actorType = actorType;
		_documentName = documentName;
		_documentFileName = documentFileName;
		_extension = extension;
		_type = documentType;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, with chunk info last.
	 */
	public GenericDocumentUploadMessage(ParcelReader reader) {
		super(reader);
		_serverId = reader.readInt();
		_actorType = (ActorType) reader.readSerializable();
		_documentName = reader.readString();
		_documentFileName = reader.readString();
		_extension =  (WODocumentExtension) reader.readSerializable(); 
		_type =   (WODocumentType) reader.readSerializable();
		_chunksInfo = (ChunksInfo)reader.readSerializable();
	}

	@Override
	public void writeToParcel(ParcelWriter writer) {
		super.writeToParcel(writer);
		writer.writeInt(_serverId);
		writer.writeSerializable(_actorType);
		writer.writeString(_documentName);
		writer.writeString(_documentFileName);
		writer.writeSerializable(_extension);
		writer.writeSerializable(_type);
		writer.writeSerializable(_chunksInfo);
	}
	
	@Override
	public void setChunksInfo(ChunksInfo chunksInfo) {
		_chunksInfo = chunksInfo;
	}

	@Override
	public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
		// The actor type is sent as its integer value, and the extension and type as their ids.
		// The chunk attributes come last from ChunksInfo.fillRequest7x.
		xmlRequest.attribute("pid", _serverId);
		xmlRequest.attribute("xpat", _actorType.toInt());
		xmlRequest.attribute("dt", _documentName);
		xmlRequest.attribute("fn", _documentFileName);
		xmlRequest.attribute("xfe", _extension.getId());
		xmlRequest.attribute("xdt", _type.getId());
		_chunksInfo.fillRequest7x(xmlRequest);
	}

	@Override
	public String getTagName() {
		return "gdu";
	}
}
