// Stand-in for the record view library's OnRecordClickListener.
package com.devlomi.record_view;

import android.view.View;

public interface OnRecordClickListener {
    void onClick(View v);
}
