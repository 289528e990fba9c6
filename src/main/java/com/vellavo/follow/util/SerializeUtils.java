/*
 * Round-trips Serializable objects through text. writeObject runs Java serialization and
 * Base64-encodes the bytes without line wraps, and readObject decodes with the same flag and
 * deserializes. Callers must cast the result and handle IOException and ClassNotFoundException.
 */
package com.vellavo.follow.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象与字符串互转，便于存入SharedPreferences
 */
public class SerializeUtils {

    public static String writeObject(Serializable obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing flushes the object stream's buffered bytes into bos before they are read.
        oos.close();
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static Object readObject(String str) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        try {
            return ois.readObject();
        } finally {
            // Closes the stream even when deserialization throws.
            ois.close();
        }
    }
}
