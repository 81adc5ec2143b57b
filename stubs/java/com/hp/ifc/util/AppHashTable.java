/* Stand-in for the host platform's hash table: a Hashtable whose keys can be had as an array. */
package com.hp.ifc.util;

import java.util.Hashtable;

public class AppHashTable extends Hashtable<Object, Object> {
    public Object[] getKeyList() {
        return keySet().toArray();
    }
}
