package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the contact picker library: picks a contact's number through Android's own picker. */
public final class d {
    private static Context context;

    /** A picked contact. */
    public static class c {
        public final String name;
        public final List<String> numbers = new ArrayList<>();

        c(String name) {
            this.name = name;
        }
    }

    /** The picker's builder; the colours are those of the library's own screen. */
    public static class a {
        private final Activity activity;

        public a(Activity activity) {
            this.activity = activity;
            context = activity.getApplicationContext();
        }

        public void b(int color) {
        }

        public void a(int color) {
        }

        public void c(int requestCode) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), requestCode);
        }
    }

    public static List<c> b(Intent data) {
        List<c> contacts = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(data.getData(), new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                c contact = new c(cursor.getString(0));
                contact.numbers.add(cursor.getString(1));
                contacts.add(contact);
            }
        }
        return contacts;
    }
}
