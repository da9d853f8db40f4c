/*
 * Shows one user's statuses in sequence and lets the viewer reply to them or, for the signed-in
 * user's own statuses, see who viewed them. onCreate loads the filtered statuses for the uid
 * extra, gives StoriesProgressView one duration per status and shows the first one. The listener
 * callbacks g and h move currentIndex forward or back and call showStatus, which takes the image,
 * video or text path and refreshes the seen-by list and quoted preview. Touches on the skip and
 * reverse areas, the two bottom sheets and the pull-back gesture pause and resume playback through
 * pauseStatus and resumeStatus. Each reply method builds a ChatMessage quoting the current status
 * through getCurrentMessage, hands it to MessageSender and, once sent, calls afterReplySent.
 */
package com.devlomi.fireapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appzdigital.helloindiaApp.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.devlomi.fireapp.activities.main.messaging.ChatActivity;
import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.TextStatus;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.model.realms.StatusViewer;
import com.devlomi.fireapp.placespicker.PlaceItem;
import com.devlomi.fireapp.placespicker.PlacesPickerActivity;
import com.devlomi.fireapp.utils.MyApp;
import com.devlomi.fireapp.utils.KeyboardUtils;
import com.devlomi.fireapp.utils.StatusTextUtils;
import com.devlomi.fireapp.utils.LifecycleUtils;
import com.devlomi.fireapp.utils.TimeFormatter;
import com.devlomi.fireapp.utils.MessageBuilder;
import com.devlomi.fireapp.utils.FileUtils;
import com.devlomi.fireapp.utils.status.MessageRepository;
import com.devlomi.fireapp.utils.status.StatusRepository;
import com.devlomi.fireapp.utils.ImageUtils;
import com.devlomi.fireapp.utils.FileTypeUtils;
import com.devlomi.fireapp.utils.AudioPickerUtils;
import com.devlomi.fireapp.utils.MediaFileUtils;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.devlomi.fireapp.utils.StringUtils;
import com.devlomi.fireapp.utils.MessageSender;
import com.devlomi.fireapp.utils.CurrentUser;
import com.devlomi.fireapp.utils.ContactUtils;
import com.devlomi.fireapp.utils.DisplayUtils;
import com.devlomi.fireapp.views.AnimButton;
import com.devlomi.fireapp.views.AttachmentView;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import de.hdodenhof.circleimageview.CircleImageView;

import lib.common.ui.adapters.SeenByAdapter;
import lib.common.ui.adapters.SeenByAdapterListener;
import lib.common.ui.contacts.ContactItem;
import lib.gallery.picker.MediaPicker;
import lib.gallery.picker.MediaType;
import lib.gallery.picker.SelectionCreator;
import lib.gallery.picker.engine.impl.GlideEngine;
import lib.storage.chooser.FileChooser;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import ooo.oxo.library.widget.PullBackLayout;

import recorder.AudioChunk;
import recorder.PullTransport;
import recorder.Recorder;
import recorder.Recorders;

import support.activity.helper.permissions.PermissionHelper;

import widgets.emoji.keyboard.actions.EmojiActions;

/**
 * Acts as listener for the progress view, the pull-back layout and the seen-by adapter; the
 * one-letter overrides further down are those callbacks.
 */
public class ViewStatusActivity extends BaseActivity implements StoriesProgressView.b, PullBackLayout.b, SeenByAdapterListener {
    StoriesProgressView storiesView;
    /**
     * Index into statuses of the status on screen. g and h change it only after isValidIndex
     * accepts the new value, and the asynchronous callbacks compare their status id against
     * statuses.get(currentIndex) to drop results for a status no longer shown.
     */
    private int currentIndex = 0; // Start with the first status by default

    private ImageView statusImage;
    private VideoView videoView;
    private CircleImageView profileImage;
    private TextView usernameView;
    private TextView statusTimeView;
    private ImageButton backButton;
    private ProgressBar progressBar;
    private TextView statusTextView;
    private TextView seenCountView;
    private ImageView seenByArrow;
    private RecyclerView seenByRecycler;
    private LinearLayout seenBySheet;
    private LinearLayout replySheet;


    /**
     * Owner of the statuses shown, read from the "uid" intent extra in onCreate; it is also the id
     * used when marking statuses seen and in most typing-state updates.
     */
    String uid;
    /**
     * Loaded once in onCreate and never reassigned; its order fixes the segment order and which
     * status counts as the last one in showStatus.
     */
    List<Status> statuses;
    /**
     * The signed-in user when uid matches the current uid, otherwise the stored user with that id;
     * every reply builder takes it as the message's addressee.
     */
    User user;
    private SeenByAdapter seenByAdapter;
    /**
     * Rebuilt from the local database on each showStatus call and handed to a fresh SeenByAdapter
     * in loadSeenBy.
     */
    List<StatusViewer> seenByList;
    /**
     * Both behaviors are created in onCreate; while either sheet is expanded, tap pausing and the
     * pull-back swipe are skipped.
     */
    BottomSheetBehavior seenBySheetBehavior;
    BottomSheetBehavior replySheetBehavior;


    private FrameLayout quotedFrame;
    private View quotedColor;
    private EmojiconTextView quotedNameView;

    private EmojiconTextView quotedTextView;
    private ImageView quotedThumb;
    private ImageView quotedCancelButton;
    private View replyDimView;


    private LinearLayout typingLayout;
    private ImageView replyArrow;

    private ImageView emojiButton;
    private hani.momanii.supernova_emoji_library.Helper.b messageInput;
    private EmojiActions emojiPopup;
    private ImageView attachButton;
    private ImageView cameraButton;
    private ConstraintLayout rootLayout;

    private RecordView recordView;
    private AnimButton recordButton;

    private AttachmentView attachmentView;
    /**
     * Formatted length of the last finished recording, set in finishRecording just before the
     * voice reply is sent.
     */
    String recordDuration = "";
    /**
     * Temp file created by startVoiceRecording; finishRecording either deletes it or sends its
     * path.
     */
    File recordFile;
    Recorder recorder;
    // Runs the delayed start of a recording; finishRecording drops a start still pending.
    private final Handler recordHandler = new Handler();

    /**
     * Set by pauseStatus; resumeStatus measures how long the press lasted from this value.
     */
    long lastTapTime = 0L;
    // a touch held longer than this is a pause, not a tap
    long holdThresholdMs = 500L;

    private StatusRepository statusRepository = new StatusRepository();
    /**
     * Both listeners are created in onCreate, attached by playVideo, and detached on every status
     * change and in onDestroy.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;


    /**
     * Builds one duration per status, in the order of statuses, for the progress view. Image and
     * text statuses get fixed values; any other type uses its own getDuration value. For example,
     * image, text and a video whose getDuration is 12000 give {7000, 6000, 12000}. An empty list
     * gives an empty array.
     */
    private long[] getStatusDurations() {
        long[] durations = new long[statuses.size()];

        for (int i = 0; i < statuses.size(); i++) {
            Status status = statuses.get(i);

            if (status.getType() == 1) { // Image
                durations[i] = 7000; // 7 seconds
            } else if (status.getType() == 3) { // Text
                durations[i] = 6000; // 6 second
            } else {
                durations[i] = status.getDuration();
            }
        }

        return durations;
    }

    /**
     * Converts the status on screen into a ChatMessage for the reply builders to quote. It returns
     * null when currentIndex is outside statuses, as with an empty list.
     */
    private ChatMessage getCurrentMessage() {
        if (!isValidIndex(currentIndex)) {
            return null;
        }
        return Status.statusToMessage(statuses.get(currentIndex), uid);
    }

    /**
     * Creates a fresh temp file and a recorder writing to it; pulled audio chunks are ignored. The
     * start itself is posted 575 ms later on recordHandler instead of running here.
     */
    private void startVoiceRecording() {
        recordFile = FileUtils.createTempFile(11);

        recorder = Recorders.create(new PullTransport.Default(MyApp.getContext(), new PullTransport.OnAudioChunkPulledListener() {
            @Override
            public void onAudioChunkPulled(AudioChunk chunk) {
            }
        }), recordFile);

        recordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recorder.startRecording();
            }
        }, 575);


    }

    /**
     * Binds every view field and creates the emoji popup. It reads statuses.size(), so statuses
     * must be loaded first, as onCreate does.
     */
    private void initViews() {
        storiesView = findViewById(R.id.stories);
        // The image view is looked up by the id "image" from the Material library's R class, not
        // the app's own R.
        statusImage = findViewById(com.google.android.material.R.id.image);
        videoView = findViewById(R.id.video_view);
        profileImage = findViewById(R.id.profile_image);
        usernameView = findViewById(R.id.tv_username);
        statusTimeView = findViewById(R.id.tv_status_time);
        backButton = findViewById(R.id.back_button);
        progressBar = findViewById(R.id.progress_bar);
        statusTextView = findViewById(R.id.tv_status);
        seenCountView = findViewById(R.id.tv_seen_count);
        seenByArrow = findViewById(R.id.arrow_up);
        seenByRecycler = findViewById(R.id.rv_seen_by);
        seenBySheet = findViewById(R.id.bottom_sheet_seen_by);
        replySheet = findViewById(R.id.bottom_sheet_reply_status);
        quotedFrame = findViewById(R.id.quoted_message_frame);
        quotedColor = findViewById(R.id.quoted_color);
        quotedNameView = findViewById(R.id.tv_quoted_name);
        quotedTextView = findViewById(R.id.tv_quoted_text);
        quotedThumb = findViewById(R.id.quoted_thumb);
        quotedCancelButton = findViewById(R.id.btn_cancel_image);
        replyDimView = findViewById(R.id.reply_dim_view);
        typingLayout = findViewById(R.id.typing_layout);
        emojiButton = findViewById(R.id.emoji_btn);
        messageInput = findViewById(R.id.et_message);
        attachButton = findViewById(R.id.img_attachment);
        cameraButton = findViewById(R.id.camera_btn);
        rootLayout = findViewById(R.id.root);
        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        attachmentView = findViewById(R.id.attachment_view);

        // Sets one segment per status; onCreate later also passes the per-status durations.
        storiesView.setStoriesCount(statuses.size());
        replyArrow = findViewById(R.id.reply_arrow_up);


        // The emoji popup is tied to rootLayout, the input and the emoji button, and is given
        // three hex color strings.
        emojiPopup = new EmojiActions(getApplicationContext(), rootLayout, messageInput, emojiButton, "#495C66", "#DCE1E2", "#E6EBEF");
    }


    /**
     * True only in STATE_EXPANDED; a sheet that is dragging or settling counts as not expanded.
     */
    private boolean isReplySheetExpanded() {
        return replySheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }


    private boolean isSeenBySheetExpanded() {
        return seenBySheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;

    }

    /**
     * Records the press time for resumeStatus's hold check, calls storiesView.b() and pauses the
     * video when the current status is a playing video. It indexes statuses directly, so
     * currentIndex must be valid.
     */
    private void pauseStatus() {
        lastTapTime = System.currentTimeMillis();
        storiesView.b();
        if (statuses.get(currentIndex).getType() == 2) {// Video
            if (videoView.isPlaying()) videoView.pause();
        }
    }


    /**
     * Opens the multi-contact picker with request code 5491. onActivityResult passes the picks to
     * SelectContactNumbersActivity (5517), and that result reaches sendContactsReply.
     */
    private void pickContacts() {
        MultiContactPicker.Builder builder = new MultiContactPicker.Builder(this);
        builder.b(ContextCompat.getColor(this, R.color.primaryColor));
        builder.a(ContextCompat.getColor(this, R.color.primaryColor));
        builder.showPickerForResult(5491);
    }

    private void showTime(long timestamp) {
        statusTimeView.setText(TimeFormatter.format(timestamp));
    }

    /**
     * Fetches a video status into its local status file. On success the returned path is played
     * only if the status on screen is still the one requested, so a download that finishes after
     * the user has moved on does not start in the wrong segment. A null path changes nothing.
     */
    private void downloadStatus(Status status) {
        File file = FileUtils.getStatusFile(status.getStatusId(), status.getType());
        getDisposables().add(statusRepository.downloadStatus(status.getStatusId(), status.getContent(), file).subscribe(path -> {
            Status shownStatus = statuses.get(currentIndex);
            if (isValidIndex(currentIndex) && shownStatus != null && status.getStatusId().equals(shownStatus.getStatusId())) {
                if (path != null) playVideo(path);
            }
        }, error -> {
            // A failed download hides the spinner and runs the segment, if its status is still on screen.
            if (isValidIndex(currentIndex) && status.getStatusId().equals(statuses.get(currentIndex).getStatusId())) {
                progressBar.setVisibility(View.GONE);
                storiesView.c(currentIndex);
            }
        }));
    }

    /**
     * Called from showStatus for text statuses only, after showStatus has set the black background
     * that this may replace.
     */
    private void applyTextStatus(TextStatus textStatus) {
        // A color string that Color.parseColor rejects, or a font missing from assets/fonts,
        // throws, and the layout falls back to black. The text is shown and its segment runs either way.
        try {
            String backgroundColor = textStatus.getBackgroundColor();

            rootLayout.setBackgroundColor(
                    Color.parseColor(backgroundColor)
            );

            String fontName = textStatus.getFontName();
            // An empty font name skips the typeface change and keeps whatever typeface
            // statusTextView already has.
            if (StringUtils.isNotEmpty(fontName)) {
                statusTextView.setTypeface(
                        Typeface.createFromAsset(getAssets(), "fonts/" + fontName)
                );
            }
        } catch (Exception e) {
            rootLayout.setBackgroundColor(Color.BLACK);
        }
        statusTextView.setText(textStatus.getText());
        storiesView.c(currentIndex);
    }

    /**
     * Sends the picked place as a reply quoting the current status; the message is handed to
     * MessageSender by its id and recipient id.
     */
    private void sendLocationReply(PlaceItem place) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 18);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setPlace(place);

        ChatMessage message = builder.build();
        MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        afterReplySent();
    }

    /**
     * Sends an audio file picked from the media store. A null from build() shows the
     * space-or-permissions toast and returns, leaving the reply sheet open.
     */
    private void sendAudioFileReply(String filePath, String duration) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 9);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setFilePath(filePath);
        builder.setDuration(duration);

        ChatMessage message = builder.build();

        if (message == null) {
            Toast.makeText(this, R.string.space_or_permissions_error_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        afterReplySent();
    }

    /**
     * Sends a camera result as a video-path reply with the caller's compressed flag;
     * onActivityResult passes true for camera result 101.
     */
    private void sendVideoReply(String filePath, boolean isCompressed) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 2);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setFilePath(filePath);
        builder.setCompressed(isCompressed);


        ChatMessage message = builder.build();
        MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        afterReplySent();
    }

    /**
     * buildAll yields one message list for the chosen contacts. Each message is sent and followed
     * by afterReplySent, so the toast and sheet collapse repeat per message. An empty list sends
     * nothing and leaves the sheet as it is.
     */
    private void sendContactsReply(List<ContactItem> contactsList) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 16);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setContacts(contactsList);


        List<ChatMessage> messages = builder.buildAll();
        for (ChatMessage message : messages) {
            MessageSender.send(this, message.getMessageId(), message.getRecipientId());
            afterReplySent();
        }
    }

    /**
     * Ends a recording. It drops any pending delayed start, stops the recorder, then deletes the
     * file when fileExist is true (cancel or too short), or formats time into recordDuration and
     * sends the file as a voice reply. Callers pass -1 as time only together with true, where time
     * is not read.
     */
    private void finishRecording(boolean fileExist, long time) {
        // Clearing the handler first means a start posted less than 575 ms ago never runs after
        // this stop.
        recordHandler.removeCallbacksAndMessages(null);
        try {

            // The try keeps a failing stop from skipping the delete or send below; the exception
            // is only printed.
            if (recorder != null) recorder.stopRecording();


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileExist) {
            recordFile.delete();
        } else {
            recordDuration = FileUtils.formatDuration(time);

            String path = recordFile.getPath();
            sendVoiceReply(path, recordDuration);


        }

    }

    /**
     * Shows a single-select file chooser. A chosen file is sent only if its size in KB is within
     * ChatActivity.maxFileSizeKb and FileTypeUtils supports its extension; otherwise a matching
     * toast is shown.
     */
    private void pickDocument() {
        FileChooser.Builder builder = new FileChooser.Builder();
        builder.withActivity(this);
        builder.withFragmentManager(getFragmentManager());
        builder.withMemoryBar(true);
        builder.setType("file");
        builder.disableMultiSelect();
        FileChooser fileManager = builder.build();
        fileManager.show();
        fileManager.setOnSelectListener(new FileChooser.OnSelectListener() {
            @Override
            public void onSelect(String filePath) {

                File file = new File(filePath);
                // Integer division rounds down, so a 1,049,599-byte file counts as 1024 KB; a path
                // that does not exist has length 0.
                long fileSizeKb = file.length() / 1024;
                String extension = FileUtils.getExtension(filePath);

                if (fileSizeKb > ChatActivity.maxFileSizeKb) {
                    Toast.makeText(ViewStatusActivity.this, R.string.file_is_too_big, Toast.LENGTH_SHORT).show();

                } else {
                    if (FileTypeUtils.isSupported(extension)) {
                        sendDocumentReply(filePath);

                    } else {
                        Toast.makeText(ViewStatusActivity.this, R.string.type_not_supported, Toast.LENGTH_SHORT).show();

                    }
                }
            }

        });
    }

    /**
     * Called only for image statuses; the spinner and the progress-view call wait for the full
     * image.
     */
    private void showImageStatus(Status status) {
        // A local copy is used when present; otherwise the content value is loaded. The thumbnail
        // stays until the image is ready.
        String path = status.getLocalPath() == null ? status.getContent() : status.getLocalPath();
        // The current drawable, the thumbnail showStatus just set, becomes the placeholder, so it
        // stays visible while the full image loads.
        Glide.with(this).load(path).placeholder(statusImage.getDrawable()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                // Only a successful load hides the spinner and calls storiesView.c for this
                // segment; a failed load returns false and leaves both unchanged.
                progressBar.setVisibility(View.GONE);
                storiesView.c(currentIndex);
                statusImage.setImageDrawable(resource);
                // Returning false lets Glide still hand the drawable to the into() target as
                // usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(statusImage);

    }

    /**
     * Called only from finishRecording, with the temp file path and the formatted duration.
     */
    private void sendVoiceReply(String path, String duration) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 11);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setFilePath(path);
        builder.setDuration(duration);

        ChatMessage message = builder.build();
        MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        afterReplySent();
    }

    /**
     * Builds and sends one uncompressed message per path, each quoting the current status, and
     * calls afterReplySent once after the loop.
     */
    private void sendImagesReply(List<String> images) {
        for (String path : images) {
            MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 2);
            builder.setQuotedMessage(getCurrentMessage());
            builder.setFilePath(path);
            builder.setCompressed(false);

            ChatMessage message = builder.build();
            MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        }
        afterReplySent();
    }

    /**
     * Opens the media picker for the listed video and image types with request code 4815, allowing
     * one item at most; onActivityResult decides how to send the result.
     */
    private void pickGallery() {
        SelectionCreator selection = MediaPicker.from(this).choose(MediaType.of(MediaType.MP4, MediaType.THREEGPP, MediaType.THREEGPP2, MediaType.JPEG, MediaType.BMP, MediaType.PNG, MediaType.GIF));
        selection.countable(true);
        selection.maxSelectable(1);
        selection.restrictOrientation(-1);
        selection.thumbnailScale(0.85f);
        selection.imageEngine(new GlideEngine());
        selection.forResult(4815);

    }

    /**
     * Shows the status at currentIndex. It resets the media views to a loading state, shows the
     * decoded thumbnail for image and video statuses, dispatches on type, refreshes the seen-by
     * data and quoted preview, and records the view. Callers set currentIndex to this status's
     * index first, because the asynchronous callbacks compare against statuses.get(currentIndex).
     */
    private void showStatus(Status status) {
        showTime(status.getTimestamp());
        storiesView.setCurrent(currentIndex);

        // Each call starts from the same reset state so nothing from the previous status's type
        // stays on screen; the text branch then hides the image and spinner again.
        videoView.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        statusTextView.setVisibility(View.GONE);
        rootLayout.setBackgroundColor(Color.BLACK);



        if (status.getType() == 1 || status.getType() == 2) {
            statusImage.setImageBitmap(ImageUtils.prepareThumb(this, ImageUtils.decodeThumb(status.getThumbImg())));
        }


        if (status.getType() == 1) { // Image
            showImageStatus(status);
        } else if (status.getType() == 2) { // Video
            showMediaStatus(status);
        } else if (status.getType() == 3) {
            progressBar.setVisibility(View.GONE);
            statusTextView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
            applyTextStatus(status.getTextStatus());
        }

        // The count shown first comes from the locally stored seen-by ids; loadSeenBy may replace
        // it with the repository's count.
        seenByList = DatabaseManager.getInstance().getSeenByUsers(status.getSeenBy());
        seenCountView.setText(seenByList.size() + "");
        loadSeenBy(status);
        loadQuotedMessage();

        // The local seen flag is set once per status. The whole set for uid is marked seen only
        // when this status is the last one.
        if (!status.isSeen()) {
            DatabaseManager.getInstance().setStatusSeen(status.getStatusId());
            if (status.getStatusId().equals(statuses.get(statuses.size() - 1).getStatusId()))
                DatabaseManager.getInstance().markStatusesSeen(uid);
        }
        // A seen receipt goes to the repository only for someone else's status, and only while
        // isSeenCountSent is false.
        if (!status.getUserId().equals(MessageRepository.getCurrentUid()) && !status.isSeenCountSent()) {
            getDisposables().add(statusRepository.markStatusSeen(uid, status.getStatusId()).subscribe());
        }

    }

    /**
     * Sends one message per picked path with the same builder type and context call as
     * sendGifReply, calling afterReplySent after each. onActivityResult uses it when the first
     * picked gallery item is a video.
     */
    private void sendContactsReplyFromPicker(List<String> contacts) {
        for (String path : contacts) {
            MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 5);
            builder.setQuotedMessage(getCurrentMessage());
            builder.setFilePath(path);
            builder.setContext(this);


            ChatMessage message = builder.build();
            MessageSender.send(this, message.getMessageId(), message.getRecipientId());
            afterReplySent();
        }
    }

    /**
     * With text present the button is set to mode 2 and stops listening for record gestures, so a
     * press goes to the click listener set in onCreate, which sends the text. Empty text restores
     * mode 1 and recording.
     */
    private void setRecordButtonMode(boolean hasText) {
        if (hasText) {

            recordButton.setMode(2);
            recordButton.setListenForRecord(false);
        } else {
            recordButton.setMode(1);
            recordButton.setListenForRecord(true);
        }
    }


    /**
     * Request code 7125; the result carries the chosen place under the "place" extra.
     */
    private void pickLocation() {
        Intent i = new Intent(this, PlacesPickerActivity.class);
        startActivityForResult(i, 7125);
    }

    /**
     * Plays the local copy when its path is set and the file exists; otherwise it downloads first,
     * and playback starts from the download callback.
     */
    private void showMediaStatus(Status status) {

        if (status.getLocalPath() == null ||
                !MediaFileUtils.isFileExist(status.getLocalPath())) {
            downloadStatus(status);
        } else {
            playVideo(status.getLocalPath());
        }
    }

    /**
     * Loads the owner's thumbnail and shows the "you" string instead of a name when the owner is
     * the signed-in user.
     */
    private void showUserHeader(User user) {

        Glide.with(this)
                .load(user.getThumbImg())
                .into(profileImage);

        if (user.getUid().equals(MessageRepository.getCurrentUid()))
            usernameView.setText(getResources().getString(R.string.you));
        else
            usernameView.setText(user.getProperUserName());

    }

    /**
     * True shows the typing row and hides the record view, false the reverse; the record listener
     * passes false when a recording starts.
     */
    private void setRecordVisible(boolean hasText) {
        if (hasText) {
            recordView.setVisibility(View.GONE);
            typingLayout.setVisibility(View.VISIBLE);

        } else {
            recordView.setVisibility(View.VISIBLE);
            typingLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Picks from the shared audio media store with request code 159; AudioPickerUtils later turns
     * the returned uri into a path and duration.
     */
    private void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 159);
    }

    /**
     * Binds a new adapter over seenByList, then asks the repository for the viewers of this
     * status. The response pairs a status id with a viewer list. If that id is still on screen,
     * the count shows the fetched size and the adapter is refreshed. Errors go to an empty
     * handler, leaving the local count in place.
     */
    private void loadSeenBy(Status status) {

        seenByAdapter = new SeenByAdapter(seenByList, this);
        // A new layout manager and adapter are set on every status change.
        seenByRecycler.setLayoutManager(new LinearLayoutManager(this));
        seenByRecycler.setAdapter(seenByAdapter);

        getDisposables().add(
                statusRepository.getStatusViewers(status.getStatusId())
                        .subscribe(usersList -> {

                            Status currentStatus = statuses.get(currentIndex);
                            String statusId = usersList.getFirst();
                            List<StatusViewer> users = usersList.getSecond();
                            // Only when the response is for the status still on screen: the count
                            // is updated, and the rows show the viewers just saved into seenByList.
                            if (statusId.equals(currentStatus.getStatusId())) {
                                seenCountView.setText(users.size() + "");
                                seenByAdapter.notifyDataSetChanged();

                            }

                        }, error -> {
                        })
        );

    }

    /**
     * Runs once after the first layout pass: the listener removes itself before toggling the emoji
     * popup, so later layouts do not toggle it again.
     */
    private void setupEmojiPopup() {
        emojiButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                emojiButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                emojiPopup.toggleEmojiPopup();
            }
        });
    }

    /**
     * Only sets the uri and listeners. The video starts in preparedListener once the player is
     * prepared, which also hides the thumbnail and spinner; errors show a toast through
     * errorListener.
     */
    private void playVideo(String path) {
        videoView.requestFocus();
        videoView.setVideoURI(Uri.parse(path));
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
    }

    /**
     * Focuses the text input 100 ms later through a new Handler, after the record view has been
     * swapped back for the typing row.
     */
    private void requestInputFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageInput.requestFocus();
            }
        }, 100);

    }


    /**
     * Used by pickDocument once its size and type checks pass.
     */
    private void sendDocumentReply(String path) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 13);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setFilePath(path);


        ChatMessage message = builder.build();
        MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        afterReplySent();
    }

    /**
     * Restarts a paused video, calls storiesView.c() and reports whether the press since
     * pauseStatus lasted longer than holdThresholdMs. For example, lastTapTime 1000 and now 1600
     * give 600 > 500, so it returns true and the touch listener consumes the release; now 1300
     * gives 300, false, and the tap's click runs.
     */
    private boolean resumeStatus() {

        long currentTime = System.currentTimeMillis();

        // Indexes statuses directly, so currentIndex must be valid here, as in pauseStatus.
        if (statuses.get(currentIndex).getType() == 2) // Video
            if (!videoView.isPlaying()) videoView.start();

        storiesView.c();
        return holdThresholdMs < currentTime - lastTapTime;
    }

    /**
     * Whitespace-only text is ignored. Text whose byte count in the default charset exceeds
     * FireConstants.MAX_MESSAGE_BYTES is refused with a toast; counting bytes rather than chars
     * means multi-byte characters such as emoji use up the limit faster. Otherwise the popup
     * closes, the reply is sent and the input is cleared.
     */
    private void sendTextReply(String messageText) {
        if (messageText.trim().isEmpty()) return;
        if (messageText.getBytes().length > FireConstants.MAX_MESSAGE_BYTES) {
            Toast.makeText(this, R.string.message_is_too_long, Toast.LENGTH_SHORT).show();
            return;
        }

        emojiPopup.closeEmojiPopup();

        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 1);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setText(messageText);

        ChatMessage message = builder.build();
        MessageSender.send(this, message.getMessageId(), message.getRecipientId());

        messageInput.setText("");
        afterReplySent();
    }


    /**
     * Bounds check used before moving currentIndex in g and h, before quoting or previewing the
     * current status, and in the asynchronous callbacks.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < statuses.size();
    }

    /**
     * Shared last step of the reply methods: a toast, hiding the keyboard and collapsing the reply
     * sheet. If the sheet was expanded, its collapse callback then resumes playback.
     */
    private void afterReplySent() {
        Toast.makeText(this, R.string.sending_reply, Toast.LENGTH_SHORT).show();
        KeyboardUtils.hideKeyboard(this, messageInput);
        replySheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }

    /**
     * Sends the camera's result-102 path as a reply, with the activity passed to the builder as
     * context.
     */
    private void sendGifReply(String path) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 5);
        builder.setQuotedMessage(getCurrentMessage());
        builder.setFilePath(path);
        builder.setContext(this);

        ChatMessage message = builder.build();
        MessageSender.send(this, message.getMessageId(), message.getRecipientId());
        afterReplySent();
    }

    /**
     * Applies the sent-quote colors to the preview frame, name, color bar and cancel icon; it is
     * called once in onCreate.
     */
    private void applyQuotedStyle() {
        quotedFrame.setBackgroundColor(ContextCompat.getColor(this, R.color.quoted_sent_background_color));
        quotedNameView.setTextColor(ContextCompat.getColor(this, R.color.quoted_sent_text_color));
        quotedColor.setBackgroundColor(ContextCompat.getColor(this, R.color.quoted_sent_quoted_color));
        quotedCancelButton.setColorFilter(ContextCompat.getColor(this, R.color.quoted_cancel_color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Fills the reply sheet's quoted preview for the current status: the owner's name, the text
     * StatusTextUtils derives from the status, the thumbnail when there is one, and a grey type
     * icon.
     */
    private void loadQuotedMessage() {
        if (!isValidIndex(currentIndex)) return;

        quotedCancelButton.setVisibility(View.VISIBLE);

        Status status = statuses.get(currentIndex);

        quotedNameView.setText(user.getProperUserName());
        quotedTextView.setText(StatusTextUtils.helper.getText(status));

        String thumb = status.getThumbImg();
        if (thumb != null) {
            quotedThumb.setVisibility(View.VISIBLE);
            Glide.with(this).load(thumb).into(quotedThumb);
        } else {
            quotedThumb.setVisibility(View.GONE);
        }

        int type = status.getType();
        // text statuses and types without an icon get no drawable
        if (type != 3 && StatusTextUtils.helper.getIcon(type) != -1) {
            int icon = StatusTextUtils.helper.getIcon(type);
            Drawable drawable = getResources().getDrawable(icon);
            // mutate() gives this drawable its own state, so the grey filter does not tint other
            // drawables from the same resource.
            drawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.grey), PorterDuff.Mode.SRC_IN);
            quotedTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            quotedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Request code 4659; onActivityResult reads the camera's custom result codes rather than
     * RESULT_OK.
     */
    private void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 4659);
    }

    /**
     * Progress-view callback whose only step is to finish the activity.
     */
    @Override
    public void a() {
        // onComplete - all stories finished
        finish();
    }

    /**
     * Progress-view callback that moves forward. It stops the current video and detaches its
     * listeners so a late prepare or error from that video has no effect, then shows the next
     * status if there is one. At the last status it only stops playback.
     */
    @Override
    public void g() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        int newIndex = currentIndex + 1;
        if (!isValidIndex(newIndex)) return;

        currentIndex = newIndex;
        showStatus(statuses.get(currentIndex));
    }

    /**
     * Mirror of g that moves back one status; at index 0 it stops playback and stays.
     */
    @Override
    public void h() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);

        int newIndex = currentIndex - 1;
        if (!isValidIndex(newIndex)) return;

        currentIndex = newIndex;
        showStatus(statuses.get(currentIndex));
    }

    /**
     * Latest pull-back progress from a(float); l reads it to decide whether to animate the layout
     * back.
     */
    float swipeProgress = 0f;
    /**
     * Set once the 0.2 threshold starts the exit animation, so later progress updates are ignored;
     * r clears it.
     */
    boolean dismissing = false;

    /**
     * Pull-back progress callback. Below 0.2 the layout follows the finger: with height 2000 and
     * progress 0.1 it moves down 200 px at alpha 0.9. At 0.2 or more it slides out and fades over
     * 200 ms, and the activity finishes after the same delay. Nothing moves while a sheet is
     * expanded.
     */
    @Override
    public void a(float progress) {

        // Stored before the early returns, so l sees the last value even while dismissing or with
        // a sheet open.
        swipeProgress = progress;

        if (dismissing)
            return;

        if (isSeenBySheetExpanded() || isReplySheetExpanded()) {
            return;
        }

        int height = rootLayout.getHeight();

        float opacity = 1 - progress;
        float y = height * progress;


        if (progress >= 0.2) {

            rootLayout.animate().translationY(height).setDuration(200).start();
            rootLayout.animate().alpha(0).setDuration(200).start();
            dismissing = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        } else {
            rootLayout.animate().alpha(opacity).setDuration(0).start();
            rootLayout.animate().translationY(y).setDuration(0).start();

        }


    }

    /**
     * Reports false unconditionally.
     */
    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Pull-back callback that clears the dismissing flag, so a(float) reacts to progress again.
     */
    @Override
    public void r() {
        dismissing = false;
    }

    /**
     * Pull-back release callback: at progress 0.2 or less the layout animates back to its place
     * and full opacity; playback resumes in every case.
     */
    @Override
    public void l() {
        if (swipeProgress <= 0.2) {

            rootLayout.animate().translationY(0).setDuration(200).start();
            rootLayout.animate().alpha(1).setDuration(200).start();
        }
        resumeStatus();
    }

    @Override
    public void p() {

    }

    /**
     * Routes picker results to the reply senders by request code. Each code matches the method
     * that started it: 4815 pickGallery, 159 pickAudio, 4659 openCamera, 5491 pickContacts, 5517
     * the number selection and 7125 pickLocation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every picked path must exist on disk, or a single toast ends the handling. Only the
        // first path decides whether the batch is treated as video.
        if (requestCode == 4815 && resultCode == Activity.RESULT_OK) {
            List<String> imageResults = MediaPicker.obtainPathResult(data);
            for (String path : imageResults) {
                if (!MediaFileUtils.isFileExist(path)) {
                    Toast.makeText(this, R.string.image_video_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String path = imageResults.get(0);
            boolean isVideo = MediaFileUtils.isVideo(path);

            if (isVideo)
                sendContactsReplyFromPicker(imageResults);
            else
                sendImagesReply(imageResults);


        } else if (requestCode == 159 && resultCode == Activity.RESULT_OK) {
            // getAudioInfo gives the path and then the duration; a null result shows a toast
            // instead.
            String[] fileData = AudioPickerUtils.getAudioInfo(this, data.getData());
            if (fileData != null) {
                String filePath = fileData[0];
                String duration = fileData[1];
                sendAudioFileReply(filePath, duration);
            } else {
                Toast.makeText(this, R.string.could_not_get_audio_file, Toast.LENGTH_SHORT).show();

            }


        } else if (requestCode == 4659 && resultCode != 103) {
            // The camera branch does not check RESULT_OK. 103 skips it, 101 sends the path as a
            // compressed video reply, 102 as a gif reply, and any other code does nothing.
            if (resultCode == 101) {
                String path = data.getStringExtra("path_result");
                sendVideoReply(path, true);
            } else if (resultCode == 102) {
                String path = data.getStringExtra("path_result");
                sendGifReply(path);
            }
        } else if (requestCode == 5491 && resultCode == Activity.RESULT_OK) {
            // Picked contacts go to SelectContactNumbersActivity for choosing numbers; its result
            // (5517) carries the final list under the same "contactList" key.
            List<ContactItem> list = ContactUtils.createContactsFromResults(MultiContactPicker.obtainResult(data));
            Intent intent = new Intent(this, SelectContactNumbersActivity.class);
            intent.putParcelableArrayListExtra("contactList", (ArrayList<? extends Parcelable>) list);
            startActivityForResult(intent, 5517);


        } else if (requestCode == 5517 && resultCode == Activity.RESULT_OK) {
            ArrayList<ContactItem> selectedContactsList = data.getParcelableArrayListExtra("contactList");
            sendContactsReply(selectedContactsList);
        }
        else if (requestCode == 7125 && resultCode == Activity.RESULT_OK) {
            PlaceItem place = data.getParcelableExtra("place");
            sendLocationReply(place);
        }
    }

    /**
     * Back first closes an open attachment panel; only a later press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (attachmentView.isOpen()) attachmentView.close(attachButton);
        else super.onBackPressed();
    }

    /**
     * Shared by the skip and reverse areas. A press pauses playback unless a sheet is expanded,
     * and on release the value from resumeStatus decides whether their click fires.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isSeenBySheetExpanded() && !isReplySheetExpanded()) {
                        pauseStatus();
                    }
                    // Returning false on down keeps the gesture going, so the view can still
                    // deliver its click on release.
                    return false;
                case MotionEvent.ACTION_UP:
                    // Returning true consumes the release, so the click on skip or reverse does
                    // not fire after a long hold. A quick tap returns false and the click runs.
                    // With a sheet expanded the press paused nothing, so nothing resumes.
                    if (isSeenBySheetExpanded() || isReplySheetExpanded()) return false;
                    return resumeStatus();
            }
            return false;
        }
    };
    PermissionHelper permissionHelper;

    /**
     * The order matters. Statuses are loaded before initViews, which sizes the progress view, and
     * before getStatusDurations. Both media listeners exist before showStatus can reach playVideo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are requested here before the layout is set, and again from the callback
        // registered in onStart.
        permissionHelper = new PermissionHelper(this, 1, 2);
        permissionHelper.request();
        setContentView(R.layout.activity_view_status);

        uid = getIntent().getStringExtra("uid");
        // getFilteredStatuses decides which of the owner's statuses appear. The uid extra must be
        // present, since uid.equals is called right after.
        statuses = DatabaseManager.getInstance().getUserStatuses(uid).getFilteredStatuses();
        if (uid.equals(MessageRepository.getCurrentUid())) {
            user = CurrentUser.getCurrentUser();
        } else
            user = DatabaseManager.getInstance().getUserById(uid);


        initViews();

        quotedFrame.setVisibility(View.VISIBLE);

        applyQuotedStyle();
        long[] durations = getStatusDurations();
        storiesView.setStoriesCountWithDurations(durations);
        storiesView.setStoriesListener(this);



        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                statusImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                storiesView.c(currentIndex);
                videoView.start();
            }
        };

        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(ViewStatusActivity.this, R.string.error_playing_this, Toast.LENGTH_SHORT).show();
                return true;
            }
        };
        // An owner with no statuses gets no first status; the progress view is still set up with
        // an empty durations array.
        if (statuses.size() > 0) {
            showStatus(statuses.get(0));
            storiesView.d(currentIndex);

        }

        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse and skip clicks call storiesView.a and storiesView.b with currentIndex;
                // the index itself changes only in the h and g callbacks.
                storiesView.a(currentIndex);

            }
        });
        reverse.setOnTouchListener(touchListener);

        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesView.b(currentIndex);
            }
        });
        skip.setOnTouchListener(touchListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PullBackLayout pull = findViewById(R.id.pull);
        pull.setCallback(this);

        showUserHeader(user);


        // Expanding the seen-by sheet pauses playback, lifts the list 50 dp and flips the arrow;
        // collapsing reverses all three and resumes.
        seenBySheetBehavior = BottomSheetBehavior.from(seenBySheet);
        seenBySheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        seenByRecycler.animate().translationY(-DisplayUtils.dpToPx(50, MyApp.getContext())).start();
                        seenByArrow.animate().rotation(180).setDuration(200).start();
                        pauseStatus();

                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        seenByArrow.animate().rotation(0).setDuration(200).start();
                        seenByRecycler.animate().translationY(0).start();

                        resumeStatus();
                        break;

                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Expanding the reply sheet shows the dim overlay and pauses; collapsing hides the
        // keyboard and overlay and resumes, which afterReplySent depends on after each send.
        replySheetBehavior = BottomSheetBehavior.from(replySheet);
        replySheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    KeyboardUtils.hideKeyboard(ViewStatusActivity.this, bottomSheet);
                    replyArrow.animate().rotation(0).setDuration(200).start();
                    replyDimView.setVisibility(View.GONE);

                    resumeStatus();
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    replyArrow.animate().rotation(180).setDuration(200).start();
                    replyDimView.setVisibility(View.VISIBLE);
                    pauseStatus();


                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });


        setupEmojiPopup();

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentView.open(v);
                KeyboardUtils.hideKeyboard(ViewStatusActivity.this, messageInput);
            }
        });
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.closeEmojiPopup();
                if (attachmentView.isOpen()) attachmentView.close(attachButton);

            }
        });
        attachmentView.setOnAttachmentClick(new AttachmentView.OnAttachmentClickListener() {
            @Override
            public void onAttachmentClick(int id) {
                switch (id) {
                    case R.id.attachment_gallery:
                        pickGallery();
                        break;
                    case R.id.attachment_audio:
                        pickAudio();
                        break;
                    case R.id.attachment_camera:
                        openCamera();
                        break;
                    case R.id.attachment_contact:
                        pickContacts();
                        break;
                    case R.id.attachment_document:
                        pickDocument();
                        break;
                    case R.id.attachment_location:
                        pickLocation();
                        break;
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggleEmojiPopup();
            }
        });

        recordView.setCancelBounds(0);
        recordButton.setRecordView(recordView);
        // With text in the input the record button works as a send button for sendTextReply.
        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                String textMessage = messageInput.getText().toString();
                sendTextReply(textMessage);
            }
        });

        // onStart swaps in the record view, posts typing state 2 and starts recording. Cancel,
        // finish and too-short each post state 0 and call finishRecording, and only onFinish
        // passes false so the file is sent.
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {
                setRecordVisible(false);
                getDisposables().add(getMessageRepository().setTypingState(user.getUid(), 2, false, false).subscribe());

                startVoiceRecording();
            }

            @Override
            public void onCancel() {
                finishRecording(true, -1);

                getDisposables().add(getMessageRepository().setTypingState(uid, 0, false, false).subscribe());
            }

            @Override
            public void onFinish(long recordTime) {
                setRecordVisible(true);
                getDisposables().add(getMessageRepository().setTypingState(uid, 0, false, false).subscribe());

                finishRecording(false, recordTime);

                requestInputFocus();
            }

            @Override
            public void onLessThanSecond() {
                Toast.makeText(ViewStatusActivity.this, R.string.voice_message_is_short_toast, Toast.LENGTH_SHORT).show();

                setRecordVisible(true);
                getDisposables().add(getMessageRepository().setTypingState(uid, 0, false, false).subscribe());

                finishRecording(true, -1);

                requestInputFocus();
            }
        });

        // After the cancel animation the typing row comes back and the input regains focus.
        recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                setRecordVisible(true);
                requestInputFocus();

            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Whitespace-only input counts as empty, so the button stays in record mode.
            @Override
            public void afterTextChanged(Editable editable) {
                String word = editable.toString();
                if (word.trim().length() > 0) {
                    setRecordButtonMode(true);
                } else {

                    setRecordButtonMode(false);
                }
            }
        });

        // Only one sheet is made visible: seen-by for the owner, reply for anyone else.
        boolean isMe = user.getUid().equals(MessageRepository.getCurrentUid());

        (isMe ? seenBySheet : replySheet).setVisibility(View.VISIBLE);

    }

    /**
     * Stops the video and detaches its listeners before teardown, then calls storiesView.a().
     */
    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        storiesView.a();
        super.onDestroy();
    }

    /**
     * Registers a lifecycle callback that requests permissions again; onStop unregisters it, so
     * the registration lasts only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleUtils.register(this,
                enabled -> {
                    permissionHelper.request();

                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleUtils.unregister();
    }
}
