// Stand-in for sahooz country picker: told the country the user tapped.
package com.sahooz.library;

public interface OnPick {
    void onPick(Country country);
}
