// Stand-in for a field of a host IDE index entry: its tokens.
package com.ibm.wbit.index.search;

public class Field {
    public String[] value;

    public Field(String[] value) {
        this.value = value;
    }
}
