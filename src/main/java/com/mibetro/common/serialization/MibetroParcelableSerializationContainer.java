package com.mibetro.common.serialization;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Lets a MibetroParcelable travel through Java serialization. The custom hooks replace default
 * field handling with SerializationUtils stream encoding of _data.
 */
public class MibetroParcelableSerializationContainer<T extends MibetroParcelable> implements Serializable {

    private T _data;

    public MibetroParcelableSerializationContainer(T data) {
        _data = data;
    }

    public T getData() {
        return _data;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        SerializationUtils.writeToStream(stream, _data);
    }

    /**
     * Unchecked cast: the stream must hold a T written by writeObject.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        _data = (T)SerializationUtils.readMibetroParcelableFromStream(stream);
    }
}
