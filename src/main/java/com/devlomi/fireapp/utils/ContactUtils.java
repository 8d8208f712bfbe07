package com.devlomi.fireapp.utils;

import com.wafflecopter.multicontactpicker.d;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    public static List<h.c.a.i.b> fromPickerResult(List<d.c> results) {
        List<h.c.a.i.b> contacts = new ArrayList<>();
        for (d.c result : results) contacts.add(new h.c.a.i.b(result.getName(), new ArrayList<>(result.getNumbers())));
        return contacts;
    }
}
