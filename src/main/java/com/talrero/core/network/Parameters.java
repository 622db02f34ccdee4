/*
 * Collects named request values in a HashMap and renders them as name=value pairs joined with &.
 * Integers are stored as their decimal strings. The order of pairs follows HashMap iteration
 * rather than insertion order, and values are appended as they are, without encoding.
 */
package com.talrero.core.network;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Parameters implements Serializable {
    private Map<String, Object> _params = new HashMap<String, Object>();

    public Parameters() {
    }

    public void put(String name, int value) {
        _params.put(name, Integer.toString(value));
    }

    public void put(String name, String value) {
        _params.put(name, value);
    }

    public Object get(String key) {
        return _params.get(key);
    }

    public String toString(boolean post) {
        StringBuffer buffer = new StringBuffer();

        // i counts the pairs written so far, so that only the first pair lacks a leading &.
        int i = 0;

        Iterator<String> it = iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object raw = _params.get(key);
            String value = raw == null ? null : raw.toString();
            Log.d("test", "key: " + key);
            Log.d("test", "value: " + value);

            // A null value still writes its key with an empty value: for a=1 and b=null the result
            // is a=1&b= or b=&a=1, depending on map order.
            if (value == null) {
                if (i++ == 0) {
                    buffer.append(key + "=");
                } else {
                    buffer.append("&" + key + "=");
                }

                continue;
            }

            if (i++ == 0) {
                buffer.append(key + "=" + value);
            } else {
                buffer.append("&" + key + "=" + value);
            }
        }

        Log.d("test", "buffer: " + buffer.toString());
        return buffer.toString();
    }

    public Iterator<String> iterator() {
        return _params.keySet().iterator();
    }
}
