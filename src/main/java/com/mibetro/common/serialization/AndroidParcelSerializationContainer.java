/*
 * Carries an Android Parcelable through Java object serialization. The private writeObject and
 * readObject hooks replace default field handling, so only the SerializationUtils encoding of
 * _data reaches the stream.
 */
package com.mibetro.common.serialization;

import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AndroidParcelSerializationContainer<T extends Parcelable> implements Serializable
{
    private T _data;

    public AndroidParcelSerializationContainer(T data)
    {
        _data = data;
    }

    public T getData()
    {
        return _data;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        SerializationUtils.writeToStream(stream, _data);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // The cast is unchecked because T is erased; a wrong type surfaces later, where the caller
        // uses getData.
        _data = (T)SerializationUtils.readParcelableFromStream(stream);
    }
}
