package com.brarario.android.vl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map that keeps its entries in a list order: look up by key, or walk by position. Adding a key
 * that is already there moves it to the new place with the new value.
 */
public class VLListMap<K, V> {

    private final ArrayList<K> mKeys = new ArrayList<K>();
    private final HashMap<K, V> mValues = new HashMap<K, V>();

    public void addHead(K key, V value) {
        remove(key);
        mKeys.add(0, key);
        mValues.put(key, value);
    }

    public void addTail(K key, V value) {
        remove(key);
        mKeys.add(key);
        mValues.put(key, value);
    }

    public V get(K key) {
        return mValues.get(key);
    }

    public V remove(K key) {
        if (!mValues.containsKey(key)) {
            return null;
        }
        mKeys.remove(key);
        return mValues.remove(key);
    }

    public int size() {
        return mKeys.size();
    }

    public K getKeyAt(int position) {
        return mKeys.get(position);
    }

    public V getValueAt(int position) {
        return mValues.get(mKeys.get(position));
    }

    public void clear() {
        mKeys.clear();
        mValues.clear();
    }
}
