// Stand-in for the emoji library's emoji edit text: an EditText (emoji are plain Unicode text).
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class b extends AppCompatEditText {
    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
