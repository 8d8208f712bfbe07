/*
 * Shows one user's statuses full screen as timed stories and lets the viewer reply to the status
 * on screen. onCreate loads the user's filtered statuses and hands their durations to a
 * StoriesProgressView; taps on the skip and reverse areas go through that view, which calls back
 * onNext or onPrev, and those call showStatus to render the status at currentIndex. Each story's
 * timer is started only once its image, video or text is ready, so slow loads do not eat into the
 * display time. A bottom sheet shows who has seen the viewer's own statuses; for other users a
 * reply sheet offers text, voice recording and attachments, and every reply is sent with the
 * current status as its quoted message. Opening either sheet, pressing on the screen or pulling it
 * down pauses the stories, and closing a sheet resumes them.
 */
package com.devlomi.fireapp.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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

import com.baat.chat.wh.messenger.R;
import com.codekidlabs.storagechooser.StorageChooser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.devlomi.fireapp.activities.main.messaging.ChatActivity;
import com.devlomi.fireapp.adapters.SeenByAdapter;
import com.devlomi.fireapp.adapters.SeenByHost;
import com.devlomi.fireapp.model.PickedContact;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.SeenBy;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.TextStatus;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.placespicker.Place;
import com.devlomi.fireapp.placespicker.PlacesPickerActivity;
import com.devlomi.fireapp.utils.AudioFileUtils;
import com.devlomi.fireapp.utils.ChatSender;
import com.devlomi.fireapp.utils.ContactUtils;
import com.devlomi.fireapp.utils.Constants;
import com.devlomi.fireapp.utils.DataManager;
import com.devlomi.fireapp.utils.DimensionUtils;
import com.devlomi.fireapp.utils.DurationFormatter;
import com.devlomi.fireapp.utils.FileUtils;
import com.devlomi.fireapp.utils.ImageUtils;
import com.devlomi.fireapp.utils.KeyboardUtils;
import com.devlomi.fireapp.utils.MessageBuilder;
import com.devlomi.fireapp.utils.MimeTypeUtils;
import com.devlomi.fireapp.utils.MyApp;
import com.devlomi.fireapp.utils.PermissionUtils;
import com.devlomi.fireapp.utils.StatusTypeHelper;
import com.devlomi.fireapp.utils.StorageUtils;
import com.devlomi.fireapp.utils.StringUtils;
import com.devlomi.fireapp.utils.ThreadUtils;
import com.devlomi.fireapp.utils.TimeFormatter;
import com.devlomi.fireapp.utils.UserHelper;
import com.devlomi.fireapp.utils.network.CurrentUser;
import com.devlomi.fireapp.utils.network.StatusRepository;
import com.devlomi.fireapp.views.AnimButton;
import com.devlomi.fireapp.views.AttachmentView;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.EmojiPopup;
import com.wafflecopter.multicontactpicker.MultiContactPicker;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import kotlin.Pair;

import omrecorder.AudioChunk;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.Recorder;

import ooo.oxo.library.widget.PullBackLayout;

/**
 * Works with the stories view through StoriesListener, and with the pull-to-dismiss layout through
 * PullBackLayout.Callback.
 */
public class ViewStatusActivity extends BaseActivity implements StoriesProgressView.StoriesListener, PullBackLayout.Callback, SeenByHost {
    private LinearLayout typingLayout;
    private ImageView emojiButton;
    private EmojiTextView quotedTextView;
    private EmojiTextView quotedNameText;
    private ImageView quotedThumb;
    private ImageView cancelQuotedButton;
    private FrameLayout quotedFrame;
    private View quotedColorView;
    private View replyDimView;
    private ConstraintLayout rootLayout;

    private VideoView videoView;
    StoriesProgressView storiesView;
    private ImageView statusImage;
    private CircleImageView profileImage;
    private TextView usernameText;
    private TextView statusTimeText;
    private ImageButton backButton;
    private ProgressBar progressBar;
    private ImageView arrowUp;
    private ImageView replyArrowUp;
    private TextView seenCountText;
    /**
     * Position in statuses of the status on screen; onNext and onPrev change it, and showStatus,
     * the story timers and every reply's quoted message read it.
     */
    private int currentIndex = 0;
    private EmojiEditText messageEdit;
    private ImageView attachmentButton;
    private RecyclerView seenByRecycler;
    String uid;
    private TextView statusText;
    private LinearLayout seenByBottomSheet;
    private LinearLayout replyBottomSheet;

    private RecordView recordView;
    private AnimButton recordButton;
    private AttachmentView attachmentView;
    private ImageView cameraButton;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    User user;
    RealmResults<Status> statuses;
    RealmResults<SeenBy> seenByList;
    Recorder mediaRecorder;
    private final Handler recordHandler = new Handler();
    private SeenByAdapter seenByAdapter;
    File recordFile;
    BottomSheetBehavior seenByBehavior;
    BottomSheetBehavior replyBehavior;
    String recordDurationText = "";

    /**
     * Time of the last press from pauseStory; resumeStories compares release time against it and
     * tapThresholdMillis (500 ms) to tell a tap from a hold.
     */
    long lastTouchMillis = 0;
    long tapThresholdMillis = 500;

    private StatusRepository statusRepository = new StatusRepository();
    private EmojiPopup emojiPopup;


    o.b.a.a.a permissionHelper;


    /**
     * Shared by the skip and reverse areas, so holding either one pauses the story and its video
     * until the finger lifts.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    // While either bottom sheet is expanded the story is already paused by the
                    // sheet callback, so the press does not pause it again.
                    if (!isReplySheetExpanded() && !isSeenBySheetExpanded()) {
                        pauseStory();

                    }
                    // Returning false leaves the view's own click handling running, so a tap can
                    // still reach the skip or reverse click listener.
                    return false;
                }
                case MotionEvent.ACTION_UP: {
                    // Whatever resumeStories returns is returned from the release, and returning
                    // true consumes it so the area's click listener does not fire. A press of 700
                    // ms gives 700 > 500, which is true, so the stories only resume; a 200 ms tap
                    // gives false, so the click also skips or reverses.
                    return resumeStories();
                }
            }

            return false;
        }
    };

    private boolean isSeenBySheetExpanded() {
        return seenByBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    private boolean isReplySheetExpanded() {
        return replyBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    // returns true when the touch was short enough to count as a tap
    private boolean resumeStories() {
        // The release time is compared with lastTouchMillis from pauseStory, e.g. a press at 1000
        // released at 1700 gives 700, which exceeds the 500 ms threshold and returns true. The
        // same call also runs when a sheet collapses or a pull is cancelled, where the return
        // value is ignored.
        long startTime = System.currentTimeMillis();
        boolean isVideo = statuses.get(currentIndex).getType() == 2;

        if (isVideo && !videoView.isPlaying()) {
            videoView.start();

        }

        storiesView.resume();


        return tapThresholdMillis < (startTime - lastTouchMillis);
    }

    /**
     * Stamps the press time first so resumeStories can measure how long the press lasted.
     */
    private void pauseStory() {
        lastTouchMillis = System.currentTimeMillis();
        storiesView.pause();
        if (statuses.get(currentIndex).getType() == 2 && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionHelper = new o.b.a.a.a(this, 1, 2);
        permissionHelper.a();
        setContentView(R.layout.activity_view_status);

        // The uid extra picks whose statuses are shown; the statuses, the user record and the
        // seen-count calls all key off it.
        uid = getIntent().getStringExtra("uid");

        statuses = DataManager.getInstance().getStatuses(uid).getFilteredStatuses();

        // The viewer's own profile comes from UserHelper, anyone else's from DataManager.
        user = uid.equals(CurrentUser.getCurrentUid()) ? UserHelper.getCurrentUser() : DataManager.getInstance().getUser(uid);


        bindViews();
        // The quoted preview stays visible in the reply sheet, so the viewer always sees which
        // status the reply quotes.
        quotedFrame.setVisibility(View.VISIBLE);
        applyQuotedColors();
        // Replaces the plain count set in bindViews with a duration per status, so each segment of
        // the progress bar runs for its own length.
        storiesView.setStoriesCountWithDurations(getStoryDurations());
        storiesView.setStoriesListener(this);
        // Attached to the VideoView by playVideo; the story timer for a video starts here, only
        // once the video is ready, and the blurred placeholder and spinner are hidden at the same
        // moment.
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                statusImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                storiesView.startStory(currentIndex);
                videoView.start();
            }

        };

        // Returning true marks the error as handled, so the player does not go on to report it
        // elsewhere; only a toast is shown.
        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Toast.makeText(ViewStatusActivity.this, R.string.error_playing_this, Toast.LENGTH_SHORT).show();
                return true;
            }
        };


        // With no statuses nothing is shown and the timer never starts; otherwise the first status
        // is rendered and the stories start at index 0.
        if (statuses.size() > 0) {
            showStatus(statuses.get(0));
            storiesView.startStories(currentIndex);
        }


        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving back goes through the stories view, which then calls onPrev() to show
                // the previous status.
                storiesView.reverse(currentIndex);

            }
        });

        reverse.setOnTouchListener(touchListener);
//bind skip view

        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping goes through the stories view, which then calls onNext() to show the
                // next status.
                storiesView.skip(currentIndex);
            }
        });
        skip.setOnTouchListener(touchListener);

//back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Pulling the screen down reports progress to onPull and the other callbacks below, which
        // fade and slide the root layout.
        PullBackLayout layout = findViewById(R.id.pull);
        layout.setCallback(this);


        bindUser(user);


        // Expanding the seen-by sheet pauses the story, and collapsing it resumes the story, so
        // the timer does not run while the list is open.
        seenByBehavior = BottomSheetBehavior.from(seenByBottomSheet);
        seenByBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int state) {

                switch (state) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        // The list is lifted 50 dp while the sheet is open, and drops back when it
                        // collapses.
                        seenByRecycler.animate().translationY(-DimensionUtils.dpToPx(50, MyApp.getContext())).start();
                        arrowUp.animate().rotation(180).setDuration(200).start();
                        pauseStory();
                        break;
                    }
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        arrowUp.animate().rotation(0).setDuration(200).start();
                        seenByRecycler.animate().translationY(0).start();
                        resumeStories();
                        break;
                    }

                }
            }
        });



        // The reply sheet pauses the story when expanded; on collapse it also hides the keyboard
        // and the dim overlay before resuming.
        replyBehavior = BottomSheetBehavior.from(replyBottomSheet);
        replyBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    KeyboardUtils.hideKeyboard(ViewStatusActivity.this, bottomSheet);
                    replyArrowUp.animate().rotation(0).setDuration(200).start();
                    replyDimView.setVisibility(View.GONE);
                    resumeStories();
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    replyArrowUp.animate().rotation(180).setDuration(200).start();
                    replyDimView.setVisibility(View.VISIBLE);
                    pauseStory();
                }
            }
        });
        // Fills the quoted preview once, from the status at index 0.
        bindQuoted();
        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentView.show(v);
                KeyboardUtils.hideSoftKeyboard(ViewStatusActivity.this, messageEdit);

            }
        });

        // Tapping into the text field closes the emoji popup and any open attachment panel so the
        // keyboard has the space.
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.dismiss();
                if (attachmentView.isShowing())
                    attachmentView.hide(attachmentButton);
            }
        });

        // Each attachment choice starts a picker whose result comes back through onActivityResult
        // under that picker's request code.
        attachmentView.setOnAttachmentClick(new AttachmentView.OnAttachmentClickListener() {
            @Override
            public void onAttachmentClick(int id) {
                switch (id) {
                    case R.id.attachment_document: {
                        pickDocument();

                        break;
                    }
                    case R.id.attachment_camera: {
                        openCamera();

                        break;
                    }
                    case R.id.attachment_gallery: {
                        pickGallery();


                        break;
                    }
                    case R.id.attachment_audio: {
                        pickAudio();


                        break;
                    }
                    case R.id.attachment_location: {
                        pickLocation();

                        break;
                    }
                    case R.id.attachment_contact: {
                        pickContacts();

                        break;
                    }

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
                emojiPopup.toggle();

            }
        });
        // A cancel bound of 0 and theme colors set how the slide-to-cancel recorder looks and
        // where cancelling starts.
        recordView.setCancelBounds(0);
        recordView.setSlideToCancelArrowColor(ContextCompat.getColor(ViewStatusActivity.this, R.color.iconTintColor));
        recordView.setCounterTimeColor(ContextCompat.getColor(ViewStatusActivity.this, R.color.colorText));
        recordView.setSlideToCancelTextColor(ContextCompat.getColor(ViewStatusActivity.this, R.color.colorText));

        recordButton.setRecordView(recordView);


        // The record button doubles as the send button: updateSendButton stops it recording once
        // there is text, and then a click sends the text.
        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEdit.getText().toString();
                sendText(text);
            }
        });


        // Each path of the recorder gesture swaps the text row back in with
        // setRecordingVisible(true), reports a typing state through the typing manager, and stops
        // the recorder; only onFinish keeps and sends the file.
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onFinish(long time) {
                setRecordingVisible(true);


                // The typing-state subscription is added to the activity's disposables so it is
                // tied to the activity's lifetime.
                getDisposables().add(
                        getTypingManager().updateTypingState(uid, 0, false, false)
                                .subscribe()
                );

                finishRecording(false, time);


                focusMessageEdit();


            }

            @Override
            public void onLessThanSecond() {
                Toast.makeText(ViewStatusActivity.this, R.string.voice_message_is_short_toast, Toast.LENGTH_SHORT).show();

                setRecordingVisible(true);
                getDisposables().add(getTypingManager().updateTypingState(uid, 0, false, false)
                        .subscribe());
                // A recording shorter than a second is discarded like a cancel; -1 is passed as
                // the time because it is never used on the cancel path.
                finishRecording(true, -1);
                focusMessageEdit();


            }

            @Override
            public void onCancel() {
                // On cancel the record row stays visible until the basket animation ends;
                // onAnimationEnd below then restores the text row.
                finishRecording(true, -1);
                getDisposables().add(getTypingManager().updateTypingState(uid, 0, false, false)
                        .subscribe());

            }


            @Override
            public void onStart() {
                setRecordingVisible(false);

                // Typing state 2 is reported for the viewed user's uid while recording starts.
                getDisposables().add(getTypingManager().updateTypingState(user.getUid(), 2, false, false)
                        .subscribe());
                startRecording();
            }
        });


        recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                setRecordingVisible(true);
                focusMessageEdit();

            }
        });
        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentView.show(v);
                KeyboardUtils.hideSoftKeyboard(ViewStatusActivity.this, messageEdit);

            }
        });


        // Checks the trimmed text after every edit, so input made only of spaces leaves the button
        // in record mode.
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String text = editable.toString();
                if (text.trim().length() > 0) {
                    updateSendButton(true);
                } else if (text.trim().length() == 0) {
                    updateSendButton(false);
                }

            }
        });

        (user.getUid().equals(CurrentUser.getCurrentUid()) ? seenByBottomSheet : replyBottomSheet).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the quoted preview from the current status: the owner's name, a label from
     * StatusTypeHelper, an optional thumbnail and a type icon. It returns early when statuses is
     * empty.
     */
    private void bindQuoted() {
        if (!isValidIndex(currentIndex)) return;
        cancelQuotedButton.setVisibility(View.VISIBLE);

        Status status = statuses.get(currentIndex);
        quotedNameText.setText(user.getProperUserName());

        quotedTextView.setText(StatusTypeHelper.INSTANCE.getStatusLabel(status));

        if (status.getThumbImg() != null) {
            quotedThumb.setVisibility(View.VISIBLE);
            Glide.with(this).load(status.getThumbImg()).into(quotedThumb);
        } else {
            quotedThumb.setVisibility(View.GONE);
        }

        // Type 3 statuses and types with no icon (-1 from the helper) get no leading drawable; any
        // other type gets its icon tinted grey.
        if (status.getType() == 3 || StatusTypeHelper.INSTANCE.getStatusIcon(status.getType()) == -1) {
            quotedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            int iconRes = StatusTypeHelper.INSTANCE.getStatusIcon(status.getType());
            if (iconRes != -1) {
                Drawable drawable = getResources().getDrawable(iconRes);
                // mutate() gives this view its own copy of the drawable, so the grey tint does not
                // change other users of the same resource.
                drawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.grey), PorterDuff.Mode.SRC_IN);
                quotedTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    /**
     * Sets fixed theme colors on the quote frame, the name, the side bar and the cancel button.
     */
    private void applyQuotedColors() {
        quotedFrame.setBackgroundColor(ContextCompat.getColor(this, R.color.quoted_sent_background_color));
        quotedNameText.setTextColor(ContextCompat.getColor(this, R.color.quoted_sent_text_color));
        quotedColorView.setBackgroundColor(ContextCompat.getColor(this, R.color.quoted_sent_quoted_color));
        cancelQuotedButton.setColorFilter(ContextCompat.getColor(this, R.color.quoted_cancel_color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds one duration in milliseconds per status, in list order: 7000 for type 1, 6000 for
     * type 3, and the status's own duration for anything else. For example, types [1, 3, 2 lasting
     * 15000] give [7000, 6000, 15000].
     */
    private long[] getStoryDurations() {
        long[] durations = new long[statuses.size()];
        for (int i = 0; i < statuses.size(); i++) {
            Status status = statuses.get(i);
            if (status.getType() == 1) {
                durations[i] = 7000;
            } else if (status.getType() == 3) {
                durations[i] = 6000;
            } else {
                durations[i] = status.getDuration();
            }
        }
        return durations;
    }

    /**
     * Focus is requested on a new Handler 100 ms later instead of in the current call.
     */
    private void focusMessageEdit() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageEdit.requestFocus();
            }
        }, 100);
    }

    /**
     * Stops the recorder, if one exists, and either deletes the file or sends it; a failing stop
     * is only logged so the file is still handled.
     */
    private void finishRecording(boolean isCancelled, long time) {
        // A press shorter than the start delay must not start the recorder afterwards.
        recordHandler.removeCallbacksAndMessages(null);
        try {
            if (mediaRecorder != null)
                mediaRecorder.stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isCancelled) {
            recordFile.delete();
        } else {

            // The elapsed time from the record view is formatted once and sent with the audio as
            // its duration text.
            recordDurationText = DurationFormatter.formatDuration(time);

            sendAudio(recordFile.getPath(), recordDurationText);

        }
    }

    /**
     * Creates the target file and a WAV recorder that pulls audio on the shared executor, then
     * starts recording 575 ms later on recordHandler. finishRecording clears that handler, so a
     * press shorter than the delay never starts the recorder.
     */
    private void startRecording() {
        recordFile = StorageUtils.createFile(11);
        mediaRecorder = OmRecorder.wav(new PullTransport.Default(ThreadUtils.getExecutor(), new PullTransport.OnAudioChunkPulledListener() {
            @Override
            public void onAudioChunkPulled(AudioChunk e) {
            }
        }), recordFile);
        recordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaRecorder.startRecording();
            }
        }, 575);
    }

    /**
     * true hides the record view and shows the typing row, and false does the reverse while a
     * recording is in progress.
     */
    private void setRecordingVisible(boolean isRecording) {
        if (isRecording) {
            recordView.setVisibility(View.GONE);
            typingLayout.setVisibility(View.VISIBLE);
        } else {
            recordView.setVisibility(View.VISIBLE);
            typingLayout.setVisibility(View.GONE);

        }
    }


    /**
     * Must run after setContentView and after statuses is loaded, because it sizes the stories
     * view from statuses.
     */
    private void bindViews() {
        storiesView = findViewById(R.id.stories);
        statusImage = findViewById(R.id.image);
        videoView = findViewById(R.id.video_view);


        profileImage = findViewById(R.id.profile_image);
        usernameText = findViewById(R.id.tv_username);
        statusTimeText = findViewById(R.id.tv_status_time);
        backButton = findViewById(R.id.back_button);
        progressBar = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.tv_status);
        seenCountText = findViewById(R.id.tv_seen_count);
        arrowUp = findViewById(R.id.arrow_up);
        seenByRecycler = findViewById(R.id.rv_seen_by);
        seenByBottomSheet = findViewById(R.id.bottom_sheet_seen_by);
        replyBottomSheet = findViewById(R.id.bottom_sheet_reply_status);
        quotedFrame = findViewById(R.id.quoted_message_frame);
        quotedColorView = findViewById(R.id.quoted_color);
        quotedNameText = findViewById(R.id.tv_quoted_name);
        quotedTextView = findViewById(R.id.tv_quoted_text);
        quotedThumb = findViewById(R.id.quoted_thumb);
        cancelQuotedButton = findViewById(R.id.btn_cancel_image);
        replyDimView = findViewById(R.id.reply_dim_view);
        typingLayout = findViewById(R.id.typing_layout);
        emojiButton = findViewById(R.id.emoji_btn);
        messageEdit = findViewById(R.id.et_message);
        attachmentButton = findViewById(R.id.img_attachment);
        cameraButton = findViewById(R.id.camera_btn);
        rootLayout = findViewById(R.id.root);
        recordView = findViewById(R.id.record_view);
        recordButton = findViewById(R.id.record_button);
        attachmentView = findViewById(R.id.attachment_view);

        storiesView.setStoriesCount(statuses.size());
        replyArrowUp = findViewById(R.id.reply_arrow_up);

        // The emoji popup is anchored to the root layout, and it swaps the emoji button's icon
        // when it opens or closes.
        EmojiPopup.Builder emojiBuilder = EmojiPopup.Builder.fromRootView(rootLayout);
        emojiBuilder.setOnEmojiPopupShownListener(() -> showKeyboardIcon());
        emojiBuilder.setOnEmojiPopupDismissListener(() -> showEmojiIcon());


        emojiPopup = emojiBuilder
                .build(messageEdit);
    }

    private void showEmojiIcon() {
        emojiButton.setImageResource(R.drawable.ic_insert_emoticon_black);
    }

    private void showKeyboardIcon() {
        emojiButton.setImageResource(R.drawable.ic_baseline_keyboard_24);
    }


    /**
     * Converts the current status into a Message for quoting; it returns null when there is no
     * valid index, and that null is passed straight to setQuotedMessage.
     */
    private Message buildStatusMessage() {
        if (!isValidIndex(currentIndex)) return null;
        return Status.statusToMessage(statuses.get(currentIndex), uid);
    }

    /**
     * The result comes back under request code 5491 and starts a second step, choosing numbers,
     * under 5517.
     */
    private void pickContacts() {
        MultiContactPicker.Builder builder = new MultiContactPicker.Builder(this);
        builder.handleColor(ContextCompat.getColor(ViewStatusActivity.this, R.color.colorPrimary));
        builder.bubbleColor(ContextCompat.getColor(ViewStatusActivity.this, R.color.colorPrimary));
        builder.showPickerForResult(5491);
    }

    /**
     * Allows one image or video at a time; the result returns under request code 4815.
     */
    private void pickGallery() {
        SelectionCreator matisse = Matisse.from(this)
                .choose(MimeType.of(
                        MimeType.MP4,
                        MimeType.THREEGPP,
                        MimeType.THREEGPP2,
                        MimeType.JPEG,
                        MimeType.BMP,
                        MimeType.PNG,
                        MimeType.GIF));
        matisse.countable(true);
        matisse.maxSelectable(1);
        matisse.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        matisse.thumbnailScale(0.85f);
        matisse.imageEngine(new GlideEngine());
        matisse.forResult(4815);
    }

    /**
     * Picks from the device's audio media store; the result returns under request code 159.
     */
    private void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 159);
    }

    /**
     * CameraActivity replies under request code 4659 with its own result codes, which
     * onActivityResult reads.
     */
    private void openCamera() {
        startActivityForResult(new Intent(ViewStatusActivity.this, CameraActivity.class), 4659);
    }

    private void pickLocation() {
        startActivityForResult(new Intent(ViewStatusActivity.this, PlacesPickerActivity.class), 7125);
    }

    /**
     * The file chooser reports a single path through its select listener instead of
     * onActivityResult.
     */
    private void pickDocument() {
        StorageChooser.Builder builder = new StorageChooser.Builder();
        builder.withActivity(ViewStatusActivity.this);
        builder.withFragmentManager(getFragmentManager());
        builder.withMemoryBar(true);
        builder.setType("file");
        builder.disableMultiSelect();

        StorageChooser materialDialog = builder.build();
        materialDialog.show();
        materialDialog.setOnSelectListener(new StorageChooser.OnSelectListener() {
            @Override
            public void onSelect(String path) {

                // Size is rounded down to whole kilobytes, e.g. 1536 bytes gives 1 KB, and
                // compared with the chat screen's limit.
                long sizeInBytes = new File(path).length();
                long sizeInKb = sizeInBytes / 1024;

                String extension = DurationFormatter.getExtension(path);

                if (sizeInKb > ChatActivity.MAX_FILE_SIZE_KB)
                    Toast.makeText(ViewStatusActivity.this, R.string.file_is_too_big, Toast.LENGTH_SHORT).show();
                else {

                    // Only extensions that MimeTypeUtils accepts are sent as documents; anything
                    // else shows a toast.
                    boolean isSupportedType = MimeTypeUtils.isSupportedType(extension);
                    if (isSupportedType) {
                        sendDocument(path);
                    } else {
                        //this file type not supported
                        Toast.makeText(ViewStatusActivity.this, R.string.type_not_supported, Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });

    }

    /**
     * A released pull clears isDismissing, so the next pull can animate the layout again.
     */
    @Override
    public void onPullRelease() {
        isDismissing = false;
    }

    @Override
    public void onPullComplete() {
        finish();
    }

    /**
     * isDismissing blocks further pull animations once the exit animation has begun; dragProgress
     * keeps the last pull value for onPullCancel.
     */
    boolean isDismissing = false;
    float dragProgress = 0.0f;

    /**
     * Moves the root layout with the pull, as long as neither sheet is open and no dismissal is
     * under way.
     */
    @Override
    public void onPull(float progress) {
        dragProgress = progress;
        if (!isDismissing && !isReplySheetExpanded() && !isSeenBySheetExpanded()) {

            // At progress 0.1 on a 2000 px layout, alpha becomes 0.9 and the layout moves down 200
            // px.
            float alpha = 1 - progress;
            float height = rootLayout.getHeight();
            float translationY = progress * height;

            // From 20% onward the layout slides fully down and fades out over 200 ms, and the
            // activity finishes once that animation is done.
            if (progress >= 0.2) {
                rootLayout.animate().translationY(height).setDuration(200).start();
                rootLayout.animate().alpha(0f).setDuration(200).start();

                isDismissing = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            } else {
                rootLayout.animate().alpha(alpha).setDuration(0).start();
                rootLayout.animate().translationY(translationY).setDuration(0).start();
            }


        }
    }

    @Override
    public void onPullCancel() {
        // A pull that stayed at or under 20% animates the layout back into place; the stories
        // resume either way.
        if (dragProgress <= 0.2) {
            rootLayout.animate().translationY(0).setDuration(200).start();
            rootLayout.animate().alpha(1).setDuration(200).start();
        }

        resumeStories();
    }

    /**
     * Sends one video as a reply that quotes the current status, using message type code 5.
     */
    private void sendVideo(String path) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 5);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setPath(path);
        builder.setContext(this);


        Message message = builder.build();
        ChatSender.send(this, message.getMessageId(), message.getChatId());
        onMessageSent();
    }

    /**
     * Each path becomes its own message quoting the current status, and the confirmation runs once
     * for each.
     */
    private void sendVideos(List<String> list) {
        for (String path : list) {
            MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 5);
            builder.setQuotedMessage(buildStatusMessage());
            builder.setPath(path);
            builder.setContext(this);
            Message message = builder.build();
            ChatSender.send(this, message.getMessageId(), message.getChatId());
            onMessageSent();
        }
    }

    /**
     * An open attachment panel is closed first; only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {


        if (attachmentView.isShowing()) {
            attachmentView.hide(attachmentButton);
        } else
            super.onBackPressed();
    }

    /**
     * Stops any playing video and detaches its listeners before moving back, so a late prepared
     * callback from the old video cannot start a story. At index 0 the index stays put and nothing
     * new is shown.
     */
    @Override
    public void onPrev() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        // The bounds check keeps currentIndex inside statuses, so stepping past either end leaves
        // the current status on screen.
        int newPosition = currentIndex - 1;
        if (newPosition >= 0 && newPosition < statuses.size()) {
            currentIndex = newPosition;
            showStatus(statuses.get(newPosition));
        }

    }

    /**
     * Called by the stories view to go forward; the same cleanup as onPrev() runs before the index
     * moves.
     */
    @Override
    public void onNext() {

        videoView.stopPlayback();

        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);

        int newPosition = currentIndex + 1;
        if (newPosition >= 0 && newPosition < statuses.size()) {
            currentIndex = newPosition;
            showStatus(statuses.get(newPosition));
        }


    }

    @Override
    public void onComplete() {

    }

    @Override
    public boolean enablePresence() {
        return false;
    }

    /**
     * Stops the video and drops its listeners, then releases the stories view, before the base
     * class tears down.
     */
    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);

        storiesView.destroy();
        super.onDestroy();
    }

    /**
     * Routes each picker's result by the request code it was started with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4815 && resultCode == RESULT_OK) {

            List<String> paths = Matisse.obtainPathResult(data);


            // doesn't exist
            for (String path : paths) {
                // A single missing file aborts the whole batch with a toast, and nothing is sent.
                if (!FileUtils.fileExists(path)) {
                    Toast.makeText(this, R.string.image_video_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The first path alone decides whether the whole selection is sent as videos or as
            // images.
            boolean isVideo = FileUtils.isVideoFile(paths.get(0));
            if (isVideo) {
                //send videos
                sendVideos(paths);
            } else {
                //send pictures
                sendImages(paths);
            }

        } else if (requestCode == 159 && resultCode == RESULT_OK) {


            // getAudioInfo returns the file path at index 0 and its duration text at index 1, or
            // null when the file cannot be read.
            String[] info = AudioFileUtils.getAudioInfo(this, data.getData());
            if (info == null) {
                Toast.makeText(this, R.string.could_not_get_audio_file, Toast.LENGTH_SHORT).show();
            } else {
                String destPath = info[0];
                String duration = info[1];
                sendAudioFile(destPath, duration);
            }


        } else if (requestCode == 4659 && resultCode != 103) {
            // CameraActivity's result code picks the message: 101 sends a compressed image, 102 a
            // video, and 103 is ignored by the check above.
            if (resultCode == 101) {
                sendImage(data.getStringExtra("path_result"), true);
            } else if (resultCode == 102) {
                sendVideo(data.getStringExtra("path_result"));
            }


        } else if (requestCode == 5491 && resultCode == RESULT_OK) {
            // Picked contacts are passed to SelectContactNumbersActivity, whose result under 5517
            // carries the contacts with their chosen numbers.
            List<PickedContact> contacts = ContactUtils.fromPickerResult(MultiContactPicker.obtainResult(data));

            Intent intent = new Intent(ViewStatusActivity.this, SelectContactNumbersActivity.class);
            intent.putParcelableArrayListExtra("contactList", (ArrayList) contacts);
            startActivityForResult(intent, 5517);

        } else if (requestCode == 5517 && resultCode == RESULT_OK) {
            List<PickedContact> contactsWithNumbers = data.getParcelableArrayListExtra("contactList");
            sendContacts(contactsWithNumbers);
        } else if (requestCode == 7125 && resultCode == RESULT_OK) {
            // The picked place comes back as the "place" parcelable extra.
            Place place = data.getParcelableExtra("place");
            sendLocation(place);
        }


    }

    /**
     * Sends the picked place as a reply quoting the current status, with message type code 18.
     */
    private void sendLocation(Place place) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 18);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setPlace(place);

        Message message = builder.build();
        ChatSender.send(this, message.getMessageId(), message.getChatId());

        onMessageSent();
    }

    /**
     * Sends a document as a reply quoting the current status, with message type code 13.
     */
    private void sendDocument(String path) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 13);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setPath(path);

        Message message = builder.build();
        ChatSender.send(this, message.getMessageId(), message.getChatId());

        onMessageSent();
    }

    private void sendContacts(List<PickedContact> contactsList) {

        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 16);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setContacts(contactsList);

        // buildList can return several messages; each is sent and confirmed on its own.
        List<Message> messages = builder.buildList();
        for (Message message : messages) {
            ChatSender.send(this, message.getMessageId(), message.getChatId());
            onMessageSent();

        }
    }


    /**
     * Ignores blank text and text over the byte limit; otherwise it sends the text as a reply
     * quoting the current status and clears the field.
     */
    private void sendText(String text) {


        if (text.trim().isEmpty()) return;


        // The limit counts encoded bytes rather than characters, so "héllo" is 5 characters but 6
        // bytes in UTF-8.
        int bytes = text.getBytes().length;
        if (bytes > Constants.MAX_MESSAGE_BYTES) {

            Toast.makeText(this, R.string.message_is_too_long, Toast.LENGTH_SHORT).show();

            return;
        }

        emojiPopup.dismiss();

        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 1);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setText(text);

        Message message = builder.build();
        ChatSender.send(this, message.getMessageId(), message.getChatId());
        // Clearing the field fires the text watcher, which returns the record button to record
        // mode.
        messageEdit.setText("");
        onMessageSent();
    }


    /**
     * Sends a recorded voice clip with its formatted duration, using message type code 11.
     */
    private void sendAudio(String path, String durationText) {
        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 11);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setPath(path);
        builder.setDuration(durationText);

        Message message = builder.build();
        ChatSender.send(this, message.getMessageId(), message.getChatId());
        onMessageSent();
    }


    /**
     * Sends an audio file picked from the media store, using message type code 9; a null build
     * shows a space or permissions toast and nothing is sent.
     */
    private void sendAudioFile(String path, String durationText) {

        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 9);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setPath(path);
        builder.setDuration(durationText);

        Message message = builder.build();
        if (message == null) {
            Toast.makeText(this, R.string.space_or_permissions_error_toast, Toast.LENGTH_SHORT).show();
        } else {
            ChatSender.send(this, message.getMessageId(), message.getChatId());
            onMessageSent();
        }

    }

    /**
     * isCompressed is true for camera captures, and sendImages passes false for gallery picks.
     */
    private void sendImage(String path, boolean isCompressed) {


        MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 2);
        builder.setQuotedMessage(buildStatusMessage());
        builder.setPath(path);
        builder.setCompressed(isCompressed);
        Message message = builder.build();

        ChatSender.send(this, message.getMessageId(), message.getChatId());

        onMessageSent();
    }


    private void sendImages(List<String> paths) {

        for (String path : paths) {
            MessageBuilder.Builder builder = new MessageBuilder.Builder(user, 2);
            builder.setQuotedMessage(buildStatusMessage());
            builder.setPath(path);
            builder.setCompressed(false);
            Message message = builder.build();
            ChatSender.send(this, message.getMessageId(), message.getChatId());
        }

        // The confirmation runs once for the whole batch, not once per image.
        onMessageSent();


    }

    /**
     * Collapsing the reply sheet triggers its callback, which hides the dim overlay and resumes
     * the stories.
     */
    private void onMessageSent() {
        Toast.makeText(this, R.string.sending_reply, Toast.LENGTH_SHORT).show();
        KeyboardUtils.hideSoftKeyboard(this, messageEdit);
        replyBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * With text present the button changes to state 2 and stops listening for recording, so a
     * press sends the text; with no text it returns to state 1 and records.
     */
    private void updateSendButton(boolean isNotEmpty) {

        if (isNotEmpty) {
            recordButton.animateToState(2);
            recordButton.setListenForRecord(false);
        } else {
            recordButton.animateToState(1);
            recordButton.setListenForRecord(true);
        }

    }


    /**
     * The viewer's own statuses are labelled with the "you" string instead of a name.
     */
    private void bindUser(User user) {
        Glide.with(this).load(user.getThumbImg()).into(profileImage);
        if (user.getUid().equals(CurrentUser.getCurrentUid())) {
            usernameText.setText(getResources().getString(R.string.you));
        } else
            usernameText.setText(user.getProperUserName());
    }


    /**
     * Builds a fresh adapter over seenByList, which showStatus has just loaded, then subscribes to
     * the live seen count for this status.
     */
    private void setupSeenBy(Status status) {
        seenByAdapter = new SeenByAdapter(seenByList, this);
        seenByRecycler.setLayoutManager(new LinearLayoutManager(this));
        seenByRecycler.setAdapter(seenByAdapter);

        // Errors from the seen-count stream are ignored, so the count loaded from local data stays
        // on screen.
        getDisposables().add(statusRepository.observeSeenCount(status.getStatusId())
                .subscribe(this::onSeenCount,
                        error -> {
                        }));

    }

    private void setTimestamp(long timestamp) {

        statusTimeText.setText(TimeFormatter.formatTime(timestamp));
    }

    /**
     * Valid indexes run from 0 to statuses.size() - 1, so an empty list has no valid index.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && index < statuses.size();
    }

    /**
     * A download can finish after the viewer has moved on; the result is used only if its status
     * id still matches the status on screen, and a null path is dropped.
     */
    private void onVideoUrlReady(Status status, String urlOrPath) {
        Status current = statuses.get(currentIndex);
        if (!isValidIndex(currentIndex) || current == null || !status.getStatusId().equals(current.getStatusId()))
            return;
        if (urlOrPath != null) {
            playVideo(urlOrPath);
        }
    }

    /**
     * Each showStatus adds another seen-count subscription, and earlier ones can still emit, so
     * the count is written only when the pair's status id matches the current status.
     */
    private void onSeenCount(Pair pair) {
        Status status = statuses.get(currentIndex);
        String statusId = (String) pair.getFirst();
        List<Object> seenBy = (List<Object>) pair.getSecond();
        if (statusId.equals(status.getStatusId())) {
            seenCountText.setText(seenBy.size() + "");
        }
    }

    /**
     * Only loads the video and attaches the listeners; playback and the story timer start in
     * preparedListener once the video is ready.
     */
    private void playVideo(String path) {
        videoView.requestFocus();
        videoView.setVideoURI(Uri.parse(path));
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
    }

    /**
     * Renders one status and records that it was seen. It resets the views to a black background
     * with the spinner and image showing, dispatches by type, loads the seen-by list and pushes
     * seen state locally and to the server.
     */
    private void showStatus(Status status) {

        setTimestamp(status.getTimestamp());
        // Moves the stories progress bar to currentIndex, which the caller has already set to this
        // status's position.
        storiesView.setCurrent(currentIndex);


        videoView.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);

        rootLayout.setBackgroundColor(Color.BLACK);


        // Image and video statuses show a blurred copy of their thumbnail while the full media
        // loads.
        if (status.getType() == 1
                || status.getType() == 2) {

            statusImage.setImageBitmap(
                    ImageUtils.blur(this, ImageUtils.decodeThumb(status.getThumbImg()))
            );
        }


        // Type 1 loads an image, type 2 plays a video, type 3 renders text; any other type starts
        // no timer.
        if (status.getType() == 1) {
            loadImage(status);
        } else if (status.getType() == 2) {
            showMediaStatus(status);

        } else if (status.getType() == 3) {
            progressBar.setVisibility(View.GONE);

            statusText.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
            showTextStatus(status.getTextStatus());
        }
        // The seen-by list is resolved locally from the status's seen-by data, and its size is
        // shown right away before the live count arrives.
        seenByList = DataManager.getInstance().getSeenByUsers(status.getSeenBy());
        seenCountText.setText(seenByList.size() + "");
        setupSeenBy(status);

        if (!status.isSeen()) {
            DataManager.getInstance().markStatusSeen(status.getStatusId());

            // Seeing the last status in the list also marks all of this user's statuses as seen.
            if (status.getStatusId().equals(statuses.last().getStatusId())) {
                //it was last status

                DataManager.getInstance().markStatusesSeen(uid);
            }
        }

        //send seen count only for statuses that sent by others
        if (!status.getUserId().equals(CurrentUser.getCurrentUid()) && !status.isSeenCountSent()) {
            // Only statuses posted by someone else, and only once each, report that the viewer has
            // seen them; success and errors are both ignored.
            getDisposables().add(
                    statusRepository.sendSeenCount(uid, status.getStatusId()).subscribe(() -> {
                            },
                            error -> {
                            }));
        }



    }

    private void showTextStatus(TextStatus textStatus) {
        // A bad color string or missing font falls back to a black background; the text and timer
        // still start.
        try {
            String backgroundColorString = textStatus.getBackgroundColor();


            rootLayout.setBackgroundColor(Color.parseColor(backgroundColorString));

            // Fonts are loaded from the assets fonts folder by name; an empty name leaves the
            // current typeface.
            String fontName = textStatus.getFontName();
            if (StringUtils.isNotEmpty(fontName)) {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                statusText.setTypeface(font);
            }

            statusText.setText(textStatus.getText());
            storiesView.startStory(currentIndex);
        } catch (Exception e) {
            rootLayout.setBackgroundColor(Color.BLACK);
            statusText.setText(textStatus.getText());
            storiesView.startStory(currentIndex);
        }
    }

    /**
     * Loads the status image with Glide and starts the story timer only when the image is ready.
     */
    private void loadImage(Status status) {

        // A downloaded local copy is preferred; without one the status content is loaded instead.
        String urlOrPath = status.getLocalPath() == null ? status.getContent() : status.getLocalPath();

        Glide.with(this)
                .load(urlOrPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning false lets Glide carry on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false afterwards still lets Glide set the image into
                        // statusImage as usual.
                        progressBar.setVisibility(View.GONE);
                        storiesView.startStory(currentIndex);
                        statusImage.setImageDrawable(resource);


                        return false;
                    }

                })


                .into(statusImage);
    }

    /**
     * Plays the local video file when it exists; otherwise it downloads the media first.
     */
    private void showMediaStatus(Status status) {
        if (status.getLocalPath() == null || !FileUtils.fileExists(status.getLocalPath())) {
            downloadStatusMedia(status);
        } else {
            String path = status.getLocalPath();
            playVideo(path);
        }
    }

    /**
     * Downloads the status media into a file named from its id and type. Success goes through
     * onVideoUrlReady, which drops stale results; errors are handled in place.
     */
    private void downloadStatusMedia(Status status) {
        File destinationFile = StorageUtils.getStatusFile(status.getStatusId(), status.getType());
        getDisposables().add(
                statusRepository.downloadMedia(status.getStatusId(), status.getContent(), destinationFile)
                        .subscribe(
                                path -> onVideoUrlReady(status, path),
                                error -> {
                                    // The error is shown and the story's timer runs so the viewer moves on.
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(this, R.string.error_playing_this, Toast.LENGTH_SHORT).show();
                                    storiesView.startStory(currentIndex);
                                })
        );
    }

    /**
     * The granted flag is not read; the same follow-up runs whatever the user chose.
     */
    private void onPermissionResult(boolean granted) {
        permissionHelper.a();
    }


    /**
     * Asks for permissions each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PermissionUtils.requestPermissions(this, this::onPermissionResult);
    }

    /**
     * Pending permission requests are cancelled once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PermissionUtils.cancelPermissionRequests();
    }
}
