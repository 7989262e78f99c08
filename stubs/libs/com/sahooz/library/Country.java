// Stand-in for sahooz country picker: a country or region with its calling code.
package com.sahooz.library;

public class Country {
    public final int code;
    public final String name;

    public Country(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
