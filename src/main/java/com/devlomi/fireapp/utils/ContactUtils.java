/*
 * Turns the contact picker's results into PickedContact objects, one per result and in the same
 * order, each holding its own copy of the result's numbers.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.PickedContact;
import com.wafflecopter.multicontactpicker.MultiContactPicker.ContactResult;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
    public static List<PickedContact> fromPickerResult(List<ContactResult> results) {
        List<PickedContact> contacts = new ArrayList<>();
        for (ContactResult result : results) contacts.add(new PickedContact(result.getName(), new ArrayList<>(result.getNumbers())));
        return contacts;
    }
}
