/*
 * Turns multi-contact-picker results into ContactItems, one per result in the same order. Each
 * phone number list is copied, so later changes to either side stay separate.
 */
package com.devlomi.fireapp.utils;

import com.wafflecopter.multicontactpicker.ContactResult;

import java.util.ArrayList;
import java.util.List;

import lib.common.ui.contacts.ContactItem;

public class ContactUtils {

    public static List<ContactItem> createContactsFromResults(List<ContactResult> results) {
        List<ContactItem> items = new ArrayList<>();
        for (ContactResult result : results) {
            items.add(new ContactItem(result.getDisplayName(), new ArrayList<>(result.getPhoneNumbers())));
        }
        return items;
    }
}
