/*
 * Binds one chat message to a reused list row. The constructor looks up the row's child views
 * once, and any of them may be absent from a given layout. bind then fills the time, the size, a
 * quoted-message preview, the transfer button and the click handlers. Clicks go to a
 * MessageActionListener read at click time. Selection highlight and transfer progress come from
 * two shared LiveData sources, which must be set, along with a LifecycleOwner, before bind for
 * their observers to attach. Subclasses call super.bind first and then fill their own views.
 */
package app.chat.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.appzdigital.helloindiaApp.R;
import com.bumptech.glide.Glide;
import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.MessageQueries;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.MessageUtils;
import com.devlomi.fireapp.utils.MyApp;
import com.devlomi.fireapp.utils.UserLookup;
import com.devlomi.fireapp.utils.CurrentUser;
import com.github.abdularis.buttonprogress.DownloadButtonProgress;

import app.chat.MessageActionListener;
import app.files.FileTypeChecker;
import app.extensions.AppExtensionsKt;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;
import java.util.Map;

public class MessageHolder extends RecyclerView.ViewHolder {

    /**
     * Used for resources, colours and Glide loads, and exposed to subclasses through getContext.
     */
    private final Context context;

    private @Nullable
    TextView timeView;

    private @Nullable View container;


    /**
     * Null in layouts without a quote section, in which case bind skips the whole quoted preview.
     */
    private final FrameLayout quotedFrame;
    private final View quotedColor;

    private final @Nullable
    EmojiconTextView quotedName;

    private final @Nullable
    EmojiconTextView quotedText;


    private final ImageView quotedThumb;


    /**
     * Shared with ButtonProgressHelper and the progress observer. Both do nothing when the layout
     * has no transfer button.
     */
    private @Nullable
    DownloadButtonProgress progressButton;

    public final Context getContext() {
        return context;
    }


    /**
     * Read when a click happens rather than captured, so replacing it also changes what the
     * handlers installed by earlier binds call.
     */
    private @Nullable
            MessageActionListener listener;


    /**
     * Consulted only during bind. Changing it later does not move observers already attached to
     * the previous owner.
     */
    private @Nullable LifecycleOwner lifecycleOwner;


    public final @Nullable LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }


    public final void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public final @Nullable MessageActionListener getListener() {
        return listener;
    }

    public final @Nullable DownloadButtonProgress getProgressButton() {
        return progressButton;
    }


    /**
     * The shared selection list. Each row checks membership with List.contains, so ChatMessage
     * equality decides whether the row is highlighted.
     */
    private @Nullable LiveData<List<ChatMessage>> selectedMessages;

    /**
     * Transfer progress keyed by message id. Values are passed unchanged to the button's
     * setCurrentProgress.
     */
    private @Nullable LiveData<Map<String, Integer>> progressMap;

    // The observers of the last bind, removed when the holder is bound again.
    private @Nullable Observer<List<ChatMessage>> selectedObserver;

    private @Nullable Observer<Map<String, Integer>> progressObserver;

    /**
     * Also handed to ButtonProgressHelper as its text view, so the transfer state decides whether
     * the size text is visible.
     */
    private @Nullable TextView sizeView;

    /**
     * Unselected rows get a fully transparent colour, so a recycled row never keeps the
     * highlight of the message it showed before.
     */
    private final void setSelectedBackground(View itemView, boolean isSelected) {
        int selectedColor = context.getResources().getColor(R.color.item_selected_background_color);
        if (isSelected) {
            itemView.setBackgroundColor(selectedColor);
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Puts the grey icon for the quoted message's type to the left of the quoted text. When the
     * quote is deleted or its type maps to -1, it clears the compound drawables instead, so a
     * reused row does not keep the previous quote's icon.
     */
    private final void setQuotedIcon(ChatMessage quotedMessage) {
        if (quotedMessage.isDeleted() || MessageUtils.getIconRes(quotedMessage.getType()) == -1) {
            if (this.quotedText != null) {
                this.quotedText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            Drawable icon = context.getResources().getDrawable(MessageUtils.getIconRes(quotedMessage.getType()));
            // mutate gives this drawable its own state, so the grey filter does not tint other
            // drawables loaded from the same resource.
            icon.mutate().setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.SRC_IN);
            if (this.quotedText != null) {
                this.quotedText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }
    }


    /**
     * Builds the label above a quote. It is the "you" string when the quoted sender is the current
     * user, or the member's proper name in a group. Otherwise it is the chat partner's name, since
     * in a one-to-one chat any other sender is that partner. It is an empty string when none of
     * these match.
     */
    private final String getQuotedSenderName(ChatMessage quotedMessage, User user) {
        String senderKey = quotedMessage.getFromId();
        String senderName = "";
        if (TextUtils.equals(senderKey, CurrentUser.getUid())) {
            senderName = this.context.getResources().getString(R.string.you);
        } else if (user != null && user.isGroupBool() && user.getGroup() != null && user.getGroup().getUsers() != null) {
            User quotedUser = UserLookup.findUser(senderKey, user.getGroup().getUsers());
            if (quotedUser != null) {
                senderName = quotedUser.getProperUserName();
            }
        } else if (user != null && user.getUserName() != null) {
            senderName = user.getUserName();
        }

        // A non-null status marks the quote as a status reply: a name N becomes N, the separator,
        // and the status string. The suffix is added even to an empty name, so the label then
        // starts with the separator.
        if (quotedMessage.getStatus() != null) {
            senderName = senderName + " • " + MyApp.getInstance().getString(R.string.status);
        }

        return senderName;
    }

    /**
     * Must run on every reuse of the row. The quoted frame, thumbnail, icon and transfer views are
     * reset in each branch, and every handler is replaced with one that captures this message.
     * Click positions are read through getAdapterPosition when the click happens, not at bind
     * time.
     */
    public void bind(ChatMessage message, User user) {
        if (timeView != null) {
            timeView.setText(message.getTime());
        }
        if (sizeView != null) {
            sizeView.setText(message.getFileSize());
        }

        if (quotedFrame != null) {

            // Rows without a quote only hide the frame. The quoted views keep their old content
            // until the next bind that has a quote.
            if (message.getQuotedMessageId() == null) {
                quotedFrame.setVisibility(View.GONE);
            } else {
                // The lookup result is used below without a null check, so a message with this
                // quoted id is expected to be stored locally.
                ChatMessage quotedMessage = MessageQueries.findMessage(message.getQuotedMessageId());

                // The received-side colours are applied to every quoted preview, whichever
                // subclass is binding.
                quotedFrame.setBackgroundColor(ContextCompat.getColor(context, R.color.quoted_received_background_color));


                if (quotedName != null) {
                    quotedName.setTextColor(ContextCompat.getColor(context, R.color.quoted_received_text_color));
                }

                if (quotedColor != null)
                    quotedColor.setBackgroundColor(ContextCompat.getColor(context, R.color.quoted_received_quoted_color));

                quotedFrame.setVisibility(View.VISIBLE);

                if (quotedName != null) {
                    quotedName.setText(getQuotedSenderName(quotedMessage, user));
                }

                if (quotedText != null) {
                    quotedText.setText(MessageUtils.getPreviewText(quotedMessage, false));
                }

                setQuotedIcon(quotedMessage);

                // The thumbnail view is hidden when the quote has no thumb, so a reused row does
                // not show the previous quote's image.
                if (quotedMessage.getThumb() != null) {
                    if (quotedThumb != null) {
                        quotedThumb.setVisibility(View.VISIBLE);
                        Glide.with(context).load(quotedMessage.getThumb()).into(quotedThumb);
                    }
                } else {
                    if (quotedThumb != null) {
                        quotedThumb.setVisibility(View.GONE);
                    }
                }

                // Set again on each bind that has a quote, so the captured message is the one
                // shown. It reports a click on the quote to the listener.
                quotedFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        MessageActionListener actionListener = MessageHolder.this.getListener();
                        if (actionListener != null) {
                            actionListener.onQuotedMessageClick(MessageHolder.this.getAdapterPosition(), MessageHolder.this.itemView, message);
                        }

                    }
                });
            }
        }


        // Upload-type messages get an upload icon and all others a download icon. The icon is
        // tinted white and used as the button's idle icon.
        int progressIdleIconRes = R.drawable.ic_file_download;
        if (FileTypeChecker.isUploadType(message.getType())) {
            progressIdleIconRes = R.drawable.ic_file_upload;
        }

        Drawable drawable = AppCompatResources.getDrawable(this.context, progressIdleIconRes);
        // AppCompatResources returns null for a resource it cannot load, and the explicit throw
        // stops the bind here rather than inside tint.
        if (drawable == null) {
            throw new NullPointerException();
        }

        AppExtensionsKt.tint(drawable, this.context, R.color.white);

        if (progressButton != null) {
            progressButton.setIdleIcon(drawable);
        }
        // Runs after the idle icon is set and passes the size view, so the same transfer state
        // controls both the button and the size text.
        ButtonProgressHelper.bindDownloadState(progressButton, sizeView, message.getTransferState());

        // Each handler below fetches the listener when clicked and does nothing if none is set, so
        // a row bound before setListener still forwards clicks once a listener exists.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MessageActionListener actionListener = MessageHolder.this.getListener();
                if (actionListener != null) {
                    actionListener.onItemClick(MessageHolder.this.getAdapterPosition(), MessageHolder.this.itemView, message);
                }

            }
        });

        if (container != null)
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MessageActionListener actionListener = MessageHolder.this.getListener();
                    if (actionListener != null) {
                        actionListener.onContainerClick(MessageHolder.this.getAdapterPosition(), MessageHolder.this.itemView, message);
                    }

                }
            });


        // Returns true even without a listener, which consumes the long press so no ordinary click
        // follows it.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                MessageActionListener actionListener = MessageHolder.this.getListener();
                if (actionListener != null) {
                    actionListener.onItemLongClick(MessageHolder.this.getAdapterPosition(), MessageHolder.this.itemView, message);
                }

                return true;
            }
        });


        // The container reports a long press as onItemLongClick as well, so both areas lead to the
        // same listener call.
        if (container != null)
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    MessageActionListener actionListener = MessageHolder.this.getListener();
                    if (actionListener != null) {
                        actionListener.onItemLongClick(MessageHolder.this.getAdapterPosition(), MessageHolder.this.itemView, message);
                    }

                    return true;
                }
            });

        // The transfer button reports to its own callback, separate from the row and container
        // clicks.
        if (progressButton != null)
            progressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    MessageActionListener actionListener = MessageHolder.this.getListener();
                    if (actionListener != null) {
                        actionListener.onProgressButtonClick(MessageHolder.this.getAdapterPosition(), MessageHolder.this.itemView, message);
                    }

                }
            });


        // Observers attach only if an owner was set before this bind, and each one captures the
        // message passed to this call; those of the previous bind are removed first.
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        if (lifecycleOwner != null) {
            if (this.selectedMessages != null) {
                if (this.selectedObserver != null) {
                    this.selectedMessages.removeObserver(this.selectedObserver);
                }

                // A new observer is needed per bind because it captures this message. LiveData
                // delivers its current value on observe when one is set, so the highlight updates
                // right away.
                this.selectedObserver = new Observer<List<ChatMessage>>() {
                    @Override
                    public final void onChanged(List<ChatMessage> selected) {
                        // A message missing from the list resets the row to transparent, which
                        // also clears a highlight left by a previous message.
                        boolean isSelected = selected.contains(message);
                        MessageHolder.this.setSelectedBackground(MessageHolder.this.itemView, isSelected);
                    }
                };
                this.selectedMessages.observe(lifecycleOwner, this.selectedObserver);


            }


            if (this.progressMap != null) {
                if (this.progressObserver != null) {
                    this.progressMap.removeObserver(this.progressObserver);
                }

                this.progressObserver = new Observer<Map<String, Integer>>() {
                    @Override
                    public void onChanged(Map<String, Integer> progress) {
                        this.showProgress(progress);
                    }

                    public final void showProgress(Map<String, Integer> it) {
                        // Progress applies only while this message's transfer state is 1, the
                        // state in which ButtonProgressHelper shows the button. For example, an
                        // entry of 40 under this message's id makes the button visible and sets it
                        // to 40, while ids of other rows are ignored.
                        if (it.containsKey(message.getMessageId()) && message.getTransferState() == 1) {
                            Integer value = it.get(message.getMessageId());
                            if (value != null) {
                                DownloadButtonProgress progress = MessageHolder.this.getProgressButton();
                                if (progress != null) {
                                    progress.setVisibility(View.VISIBLE);
                                    progress.setCurrentProgress(value);
                                }
                            }
                        }

                    }
                };
                this.progressMap.observe(lifecycleOwner, this.progressObserver);
            }

        }


    }

    /**
     * Any lookup may return null when the layout lacks that id. The field then stays null, and
     * bind and its helpers check each one before use.
     */
    public MessageHolder(Context context, View itemView) {
        super(itemView);


        this.context = context;

        timeView = itemView.findViewById(R.id.tv_time);
        // This id comes from the Material library's R rather than the app's, so a layout must use
        // that id for container clicks to work.
        container = itemView.findViewById(com.google.android.material.R.id.container);


        // quoted
        this.quotedFrame = itemView.findViewById(R.id.quoted_message_frame);
        this.quotedColor = itemView.findViewById(R.id.quoted_color);
        this.quotedName = itemView.findViewById(R.id.tv_quoted_name);
        this.quotedText = itemView.findViewById(R.id.tv_quoted_text);
        this.quotedThumb = itemView.findViewById(R.id.quoted_thumb);

        sizeView = itemView.findViewById(R.id.tv_size);

        progressButton = itemView.findViewById(R.id.progress_button);


    }

    /**
     * Can be called before or after bind, since the handlers fetch the listener at click time.
     */
    public final void setListener(@Nullable MessageActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * Takes effect at the next bind, because the selection observer is attached only inside bind.
     */
    public final void setSelectedMessages(@Nullable LiveData<List<ChatMessage>> messages) {
        selectedMessages = messages;
    }

    /**
     * Like the selection source, it is observed only from the next bind, and only if a
     * LifecycleOwner is set by then.
     */
    public final void setProgressMap(@Nullable LiveData<Map<String, Integer>> progress) {
        progressMap = progress;
    }
}
