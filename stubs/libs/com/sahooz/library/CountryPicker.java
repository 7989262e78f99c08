// Stand-in for sahooz country picker: a dialog listing a few countries and regions with their
// calling codes; a tap hands the country to OnPick and closes it.
package com.sahooz.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CountryPicker extends DialogFragment {
    private static final Country[] COUNTRIES = {
            new Country(86, "中国"), new Country(852, "香港"), new Country(853, "澳门"),
            new Country(886, "台湾"), new Country(1, "美国"), new Country(44, "英国"),
            new Country(81, "日本"), new Country(82, "韩国"), new Country(65, "新加坡"),
            new Country(61, "澳大利亚")
    };
    private OnPick onPick;

    public static CountryPicker newInstance(Bundle args, OnPick onPick) {
        CountryPicker picker = new CountryPicker();
        picker.setArguments(args);
        picker.onPick = onPick;
        return picker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = COUNTRIES[i].name + "  +" + COUNTRIES[i].code;
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(items, (dialog, which) -> {
                    onPick.onPick(COUNTRIES[which]);
                    dismiss();
                })
                .create();
    }
}
