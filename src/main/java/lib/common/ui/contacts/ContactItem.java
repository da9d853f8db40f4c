/*
 * Carries a contact's name and list of phone numbers across Android parcels. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them: the name first,
 * then the number list.
 */
package lib.common.ui.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// A contact to send: its name and phone numbers.
public class ContactItem implements Parcelable {
    private final String name;
    private final ArrayList<String> numbers;

    public ContactItem(String name, ArrayList<String> numbers) {
        this.name = name;
        this.numbers = numbers;
    }

    protected ContactItem(Parcel in) {
        // The read order must match writeToParcel, because a parcel is read back in the order it
        // was written.
        this(in.readString(), in.createStringArrayList());
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumbers() {
        // Returns the list itself, so a caller's changes to it reach this item.
        return numbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(numbers);
    }

    /**
     * Android uses CREATOR to rebuild single items and arrays of items from a parcel.
     */
    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel in) {
            return new ContactItem(in);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };
}
