/*
 * Flattens the picked contacts into one checkable row per phone number, builds a list with a Send
 * button in code, and on Send regroups the checked rows into contacts. rows maps each list
 * position to its contact and number index. It must stay in the same order as the labels given to
 * the adapter, because sendResult reads the checked positions by index. A contact with no numbers,
 * or with all of its numbers unchecked, is left out of the result.
 */
package com.devlomi.fireapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lib.common.ui.contacts.ContactItem;

// Lists every number of the picked contacts, all checked; "Send" returns the contacts with their checked numbers.
public class SelectContactNumbersActivity extends Activity {
    private ArrayList<ContactItem> contacts;
    // For each row: the contact index and the number index.
    private final List<int[]> rows = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = getIntent().getParcelableArrayListExtra("contactList");
        // A missing extra gives an empty list, so the screen shows only the Send button and Send
        // returns an empty list.
        if (contacts == null) contacts = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            ContactItem contact = contacts.get(i);
            for (int j = 0; j < contact.getNumbers().size(); j++) {
                rows.add(new int[]{i, j});
                labels.add(contact.getName() + ": " + contact.getNumbers().get(j));
            }
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // All rows start checked, so Send with no changes returns every number.
        for (int k = 0; k < labels.size(); k++) listView.setItemChecked(k, true);

        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> sendResult());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(send);
        setContentView(root);
    }

    private void sendResult() {
        ArrayList<ContactItem> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        ContactItem current = null;
        int currentIndex = -1;
        for (int k = 0; k < rows.size(); k++) {
            if (!checked.get(k)) continue;
            int[] row = rows.get(k);
            ContactItem contact = contacts.get(row[0]);
            // Rows of one contact are adjacent, so a new result contact starts whenever the
            // contact index changes. For example, rows {0,0},{0,1},{1,0} with {0,1} unchecked give
            // contact 0 with number 0 and contact 1 with number 0.
            if (row[0] != currentIndex) {
                currentIndex = row[0];
                current = new ContactItem(contact.getName(), new ArrayList<>());
                result.add(current);
            }
            current.getNumbers().add(contact.getNumbers().get(row[1]));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("contactList", result));
        finish();
    }
}
