package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.PickedContact;
import com.wafflecopter.multicontactpicker.d;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    public static List<PickedContact> fromPickerResult(List<d.c> results) {
        List<PickedContact> contacts = new ArrayList<>();
        for (d.c result : results) contacts.add(new PickedContact(result.getName(), new ArrayList<>(result.getNumbers())));
        return contacts;
    }
}
