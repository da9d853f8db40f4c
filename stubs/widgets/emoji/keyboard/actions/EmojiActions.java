// Stand-in for the emoji keyboard's EmojiActions: a popup row of emoji that types into the input.
package widgets.emoji.keyboard.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class EmojiActions {
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D", "\u2764\uFE0F"};

    private final View rootView;
    private final EditText input;
    private final PopupWindow popup;

    public EmojiActions(Context context, View rootView, EditText input, ImageView emojiButton,
                        String iconColor, String backgroundColor, String pressedColor) {
        this.rootView = rootView;
        this.input = input;
        emojiButton.setColorFilter(Color.parseColor(iconColor));
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.parseColor(backgroundColor));
        for (String emoji : EMOJI) {
            TextView button = new TextView(context);
            button.setText(emoji);
            button.setTextSize(24);
            button.setGravity(Gravity.CENTER);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(pressedColor)));
            bg.addState(new int[0], new ColorDrawable(Color.parseColor(backgroundColor)));
            button.setBackground(bg);
            button.setOnClickListener(v -> insert(emoji));
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        popup = new PopupWindow(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void toggleEmojiPopup() {
        if (popup.isShowing()) popup.dismiss();
        else popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void closeEmojiPopup() {
        if (popup.isShowing()) popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    // Replaces the selection (or inserts at the cursor) with the emoji.
    private void insert(String emoji) {
        int start = Math.max(0, input.getSelectionStart()), end = Math.max(0, input.getSelectionEnd());
        input.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
