/*
 * Lets a Serializable TO travel in a Bundle or Intent as a Parcelable by writing it with Java
 * serialization. Each subclass adds a Creator built with its own class.
 */
package br.com.lannevio.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A TO that travels in a Parcel as its serialized form.
 */
public abstract class SerializableParcelable implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, so every field type of a subclass must be Serializable.
        dest.writeSerializable(this);
    }

    public static class Creator<T extends SerializableParcelable> implements Parcelable.Creator<T> {

        private final Class<T> tipo;

        public Creator(Class<T> tipo) {
            this.tipo = tipo;
        }

        @Override
        @SuppressWarnings("deprecation")
        public T createFromParcel(Parcel source) {
            return tipo.cast(source.readSerializable());
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // Reflection builds an array of the real class; for example, newArray(3) gives three
            // null slots.
            return (T[]) Array.newInstance(tipo, size);
        }
    }
}
