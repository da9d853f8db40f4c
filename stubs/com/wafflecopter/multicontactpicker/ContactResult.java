// Stand-in for MultiContactPicker's ContactResult: a picked contact's name and numbers.
package com.wafflecopter.multicontactpicker;

import java.util.ArrayList;
import java.util.List;

public class ContactResult {
    private final String displayName;
    private final List<String> phoneNumbers = new ArrayList<>();

    ContactResult(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }
}
