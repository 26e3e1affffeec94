/*
 * Plays one video address in a VideoView, falling back to the app's web view when playback is not
 * possible. onCreate reads the extras and builds the views; it then finishes at once when the
 * address is empty, and otherwise startPlay hands the address to the player. Prepared, completion
 * and error listeners run the spinner. They share mPosition and mResumePlaying with onPause and
 * onResume, so a screen that goes to the background comes back at the same spot, playing only if
 * it was playing before. onDestroy stops playback, and the BlackView callbacks only pass on
 * non-empty toast messages.
 */
package com.evrenia.taoke.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evrenia.taoke.R;
import com.evrenia.taoke.helper.IntentHelper;
import com.evrenia.taoke.model.BlackModel;
import com.evrenia.taoke.model.BlackModelImpl;
import com.evrenia.taoke.presenter.BlackPresenter;
import com.evrenia.taoke.utils.ToastUtil;
import com.evrenia.taoke.view.BlackView;

/**
 * Plays one video from the web. Extras: "url" (required), "title" and "description". The
 * description line opens the same address in the app's web view, which is also the way out when
 * the address is a page rather than a video.
 */
public class VideoPlayerActivity extends BaseActivity<BlackModel, BlackView, BlackPresenter> implements BlackView, View.OnClickListener {

    private VideoView mVideoView;
    private ProgressBar mLoading;
    private String mUrl;
    private String mTitle;
    /**
     * Where playback was when the screen went to the background, in ms.
     */
    private int mPosition = 0;
    /**
     * Whether playback should go on when the screen comes back.
     */
    private boolean mResumePlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if a window feature is requested after content has been added, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setClipboardWatcherEnabled(false);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("description");
        // Views are looked up before the address check, so mVideoView is set even when the screen
        // finishes right away; onPause, onResume and onDestroy still run then, and they only
        // null-check it.
        initView(description);
        // isEmpty catches both a missing extra and "". Returning early keeps startPlay from
        // parsing an empty address.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showToast(this, "视频地址无效");
            finish();
            return;
        }
        startPlay();
    }

    private void initView(String description) {
        findViewById(R.id.tv_video_back).setOnClickListener(this);
        TextView titleView = findViewById(R.id.tv_video_title);
        titleView.setText(mTitle);
        TextView descriptionView = findViewById(R.id.tv_video_description);
        // With no description the line is hidden and has no click listener, so the web-view
        // fallback is only reachable when a description was passed.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
            descriptionView.setOnClickListener(this);
        }
        mLoading = findViewById(R.id.pb_video_loading);
        mVideoView = findViewById(R.id.video_view);
    }

    private void startPlay() {
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
                // mPosition is above 0 only after onPause saved a spot, so the first prepare
                // starts from the beginning. If the player is prepared again after the screen
                // returns, this puts it back at the saved spot.
                if (mPosition > 0) {
                    mVideoView.seekTo(mPosition);
                }
                if (mResumePlaying) {
                    mVideoView.start();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resetting here means a finished video is not sought to its end on the next
                // resume or prepare.
                mPosition = 0;
            }
        });
        // Returning true keeps the system's own "can't play" dialog away; the toast says it
        // instead and the description link stays usable.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Prepared never fires after a failure, so the spinner must be hidden here too.
                mLoading.setVisibility(View.GONE);
                ToastUtil.showToast(VideoPlayerActivity.this, "视频无法播放");
                return true;
            }
        });
        mVideoView.setVideoURI(Uri.parse(mUrl));
        // The spinner stays up until onPrepared or onError hides it.
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        if (mVideoView != null) {
            // The position is read before pausing. Example: playing at 42000 ms stores 42000 with
            // resume on and then pauses. Paused by the user at 42000 ms stores 42000 with resume
            // off. Not yet started (position 0) changes nothing, so an unprepared video still
            // starts when it is ready.
            int position = mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mPosition = position;
                mResumePlaying = true;
                mVideoView.pause();
            } else if (position > 0) {
                mPosition = position;
                mResumePlaying = false;
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; with mPosition still 0 it does nothing and
        // leaves the start to onPrepared.
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            if (mResumePlaying) {
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video_back:
                finish();
                break;
            case R.id.tv_video_description:
                // The same address and title go to the web view, which covers addresses that are
                // pages rather than video files.
                IntentHelper.openWebview(this, mUrl, mTitle);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTextData(String msg) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String error) {
        // A null or empty message is dropped, so no blank toast appears.
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.showToast(this, error);
        }
    }

    /**
     * The activity serves as its own BlackView; these factories fill BaseActivity's type
     * parameters.
     */
    @Override
    public BlackModel createModel() {
        return new BlackModelImpl();
    }

    @Override
    public BlackView createView() {
        return this;
    }

    @Override
    public BlackPresenter createPresenter() {
        return new BlackPresenter();
    }
}
