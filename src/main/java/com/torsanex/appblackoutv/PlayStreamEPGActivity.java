/*
 * Plays live channels, VOD titles and series episodes through one of two engines: a StreamPlayer,
 * built through an ExoPlayer-style builder, or LibVLC. The ORT_WHICH_PLAYER setting picks the
 * engine, and a side layout shows the channel list, the programme guide and overlay controls.
 * onCreate reads the display size, binds views, reads intent extras and preferences, loads channel
 * and category data for live categories, and then calls playExoStream or playVlcStream. Remote
 * keys in onKeyUp switch channels or categories, seek, change the volume or leave the screen.
 * Timers are kept as Handler and DelayedTask field pairs so that cancelHandlers can drop them.
 * When ads are enabled, beginPlayback and pauseContent hand off to setupAdPlayback, which builds a
 * separate ad player, and startContent tears it down and resumes content. Guide data comes either
 * from the local EpgDatabase through loadEpg, or from a server request whose reply reaches
 * onSuccessJson and parseEpgData.
 */
package com.torsanex.appblackoutv;

import bandwidth.BandwidthEstimator;

import player.AdTagConfig;
import player.BufferControl;
import player.DrmSettings;
import player.LoadControlBuilder;
import player.MediaEntry;
import player.MediaEntryBuilder;
import player.PlayerBuilder;
import player.RendererSetup;
import player.StreamPlayer;

import tracks.TrackMapping;
import tracks.TrackParams;
import tracks.TrackParamsBuilder;
import tracks.TrackPicker;

import trackui.TrackDialogListener;

import upstream.BufferAllocator;
import upstream.RetryPolicy;
import upstream.StreamDataFactory;

import exoutil.MediaUtil;

import drm.DrmHandler;
import drm.DrmHandlers;
import drm.StandardDrmHandler;

import insets.InsetsHelper;

import ima.AdPlaybackConfig;
import ima.AdEventListener;
import ima.AdPlaybackHelper;

import extractor.ExtractorSet;

import format.TextFormat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.Assertions;
import com.torsanex.appblackoutv.encryption.Encrypt;
import com.torsanex.appblackoutv.util.AppSettings;
import com.torsanex.appblackoutv.util.Config;
import com.torsanex.appblackoutv.util.JsonCallback;
import com.torsanex.appblackoutv.util.Methods;
import com.torsanex.appblackoutv.util.SettingsLookups;
import com.torsanex.appblackoutv.util.StringGetRequest;

import receivers.ActionClickListener;
import receivers.ProgramMessageReceiver;

import collect.ArraySeq;
import collect.ImmutableSeq;

import support.AdTagConfigBuilder;
import support.TouchHandler;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import source.PlainStreamSource;
import source.SourceFactory;
import source.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.HWDecoderUtil;

import handlers.ButtonClickHandler;
import handlers.ButtonFocusHandler;
import handlers.CategoryLoadTask;
import handlers.DelayedAction;
import handlers.DelayedTask;
import handlers.DialogCloseHandler;
import handlers.EpgItemClickHandler;
import handlers.EpgListAdapter;
import handlers.MessageOkHandler;
import handlers.PanelAnimationListener;
import handlers.PlayerEventHandler;
import handlers.PlayerStateListener;
import handlers.ResumeChoiceHandler;
import handlers.SeekBarHandler;
import handlers.SubtitleClickHandler;
import handlers.SwipeGestureListener;

import storage.ProfileListener;
import storage.RecordingStore;
import storage.ResumeStore;
import storage.SeriesHistoryStore;

import network.HttpSourceFactory;
import data.ChannelRepository;
import display.CutoutHelper;
import broadcast.LocalBroadcasts;
import profile.Profile;
import hls.PlaylistParserFactory;
import loaders.ExtractorSupplier;
import epg.EpgDatabase;
import model.EpgProgram;
import sort.EpgComparator;
import builders.TextBuilder;

/**
 * All fields are public, and many helper objects (DelayedTask, ButtonClickHandler,
 * ButtonFocusHandler, PlayerStateListener, CategoryLoadTask and others) are constructed with this
 * activity passed in. The JsonCallback methods receive the reply of the guide request started in
 * loadEzServerEpg. The TrackDialogListener method is an empty hook.
 */
public class PlayStreamEPGActivity extends Activity implements JsonCallback, TrackDialogListener {
    /**
     * Assigned once in the static initializer below and never changed afterwards.
     */
    public static final String THEME;
    /**
     * Filled at class load from Methods.getLogoIcon(), before any instance exists.
     */
    public static final String logoIcon;
    /**
     * Real display height in pixels, read in onCreate. Together with screenWidth it drives every
     * size in the guide layout, the control buttons and the VLC output window.
     */
    public int screenHeight;
    public int screenWidth;
    public SeekBar volumeSeekBar;
    public SeekBar volumeSeekBarAlt;
    public SharedPreferences prefs;
    public StyledPlayerView playerView;
    public AdPlaybackHelper adsLoaderHelper;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Main content player. playExoStream builds a new instance on each call and releasePlayers
     * releases it and sets it to null, so code that reaches it between those calls must allow for
     * null.
     */
    public StreamPlayer exoPlayer;
    public EpgListAdapter epgAdapter;
    public ImageView leftArrow;
    public String channelName;
    public StreamDataFactory dataSourceFactory;
    public TextView channelNameText;
    public ImageView rightArrow;
    /**
     * Rebuilt with exoPlayer in playExoStream. updateTrackButtonTags reads its currentMapping to
     * find which renderer index serves audio, video and text.
     */
    public TrackPicker trackSelector;
    public TextView programTitleText;
    /**
     * The URL last handed to a player. It is built by playNextChannel, playPreviousChannel and
     * playNextEpisode, and playVlcStream rewrites it with spaces removed.
     */
    public String streamUrl;
    public BandwidthEstimator bandwidthMeter;
    public TextView programTimeText;
    /**
     * Panel state as text: "0" while the channel panel is slid out (full screen) and "1" while it
     * is open. onCreate sets it for the categories it handles and showFullscreen flips it. Channel
     * stepping and the left and right keys compare against it.
     */
    public String panelState;
    public RendererSetup renderersFactory;
    public String streamId;
    public TrackParams trackSelectorParams;
    /**
     * Refresh interval in minutes, kept as text. onCreate sets "1" and parses it to schedule
     * refreshRunnable, and showAnnouncement overwrites it from the ann_interval preference.
     */
    public String announcementIntervalText;
    public StyledPlayerView adPlayerView;
    public String announcementDisappearText;
    /**
     * Separate player used only for ad breaks. setupAdPlayback creates it, and startContent or
     * releasePlayers release it and set it to null.
     */
    public StreamPlayer adExoPlayer;
    public ImageButton zoomButton;
    public String messageText;
    public FrameLayout adContainerView;
    public SurfaceView vlcSurface;
    /**
     * Channels of the current category as JSON objects with name, stream_icon, stream_id,
     * epg_channel_id and direct_source keys, indexed by channelPosition.
     */
    public JSONArray channelsJson;
    public ImageButton playPauseButton;
    /**
     * Category rows loaded in onCreate. categoryIds and categoryNames below are parallel arrays
     * built from it, so index i in each refers to the same category.
     */
    public JSONArray categoriesJson;
    public ImageButton rewindButton;
    public Handler subtitleHandler;
    public ListView channelList;
    public ImageButton forwardButton;
    public ListView epgList;
    public ImageButton epgButton;
    public String[] categoryIds;
    public ImageButton subtitleTrackButton;
    public String[] categoryNames;
    public ImageButton captionButton;
    public FrameLayout leftPanel;
    public ImageButton audioTrackButton;
    public FrameLayout middlePanel;
    public ImageButton videoTrackButton;
    public FrameLayout rightPanel;
    public ImageButton recordButton;
    /**
     * Time stamp taken when a server guide request starts. parseEpgData keeps only programmes
     * whose stop time compares as later than this value.
     */
    public String currentTimeStamp;
    public FrameLayout controlsPanel;
    public FrameLayout epgLayoutContainer;
    public FrameLayout touchOverlay;
    public TextView timeText;
    /**
     * Display density from resources, used to turn dp-style margins into pixels; for example, 2.0
     * makes the 2-unit margins 4 px.
     */
    public float density;
    public TextView durationText;
    public ProgressBar loadingBar;
    public TextView titleText;
    public ImageView logoView;
    public TextView programInfoText;
    public Button reloadButton;
    public TextView announcementView;
    public TextView descriptionText;
    public FrameLayout seriesLoadingLayout;
    public TextView categoryTitleText;
    public TextView hiddenLabel;
    public TextView statusText;
    public SeekBar progressSeekBar;
    public FrameLayout announcementBar;
    public FrameLayout brightnessLayout;
    /**
     * Each Handler field here is paired with a DelayedTask or Runnable field. The scheduling
     * methods replace both, and cancelHandlers removes the pending runnable from its paired
     * handler.
     */
    public Handler delayHandler;
    public FrameLayout volumeLayout;
    public Handler hideControlsHandler;
    public FrameLayout epgLayout;
    public Handler volumeHideHandler;
    public FrameLayout playerContainer;
    public DelayedTask delayRunnable;
    public ResumeStore resumeStore;
    public Runnable hideControlsRunnable;
    public ImageView posterView;
    public SeriesHistoryStore seriesHelper;
    public DelayedTask volumeHideRunnable;
    public String currentLogoUrl;
    public RecordingStore recordHelper;
    public Handler epgUpdateHandler;
    public Profile profileHelper;
    public DelayedTask epgUpdateRunnable;
    /**
     * Recent searches, loaded in onCreate only when the category name is "recent search".
     */
    public ArrayList recentSearchList;
    /**
     * Index of the playing channel in channelsJson. onCreate reads it from the "position" extra,
     * and the channel step methods move it by one.
     */
    public int channelPosition;
    public String programDescription;
    public GestureDetector gestureDetector;
    /**
     * Volume on the active player's own scale: 0.0 to 1.0 for the StreamPlayer and 0 to 100 for
     * VLC. The key handlers step it by 0.1 or 10 to match.
     */
    public float currentVolume;
    public Handler announceHandler;
    public Handler hideOverlayHandler;
    public Handler channelSwitchHandler;
    public ArrayList tempList;
    public Handler refreshHandler;
    /**
     * Guide rows, each a HashMap with "title", "description", "start" and "end" keys. loadEpg and
     * loadEzServerEpg replace the list before filling it, and EpgListAdapter displays it.
     */
    public ArrayList epgItems;
    public DelayedTask announceRunnable;
    public DelayedTask hideOverlayRunnable;
    public DelayedTask channelSwitchRunnable;
    public DelayedTask refreshRunnable;
    public final PlayStreamEPGActivity context = this;
    public String channelTitle = "";
    public boolean showPanels = true;
    public boolean controlsVisible = true;
    /**
     * Play state as text for the StreamPlayer path only. The play/pause and stop keys flip it
     * between "playing" and "paused"; VLC asks isPlaying() instead.
     */
    public String playbackState = "stopped";
    public int epgPositionIndex = 0;
    /**
     * Index into categoryNames. nextCategory and previousCategory keep it between 0 and the last
     * index.
     */
    public int categoryIndex = 0;
    public ArrayList pendingEpg = new ArrayList<>();
    /**
     * While "yes", the next play/pause or stop key only hides the status text (through
     * hideStatusText) instead of toggling playback.
     */
    public String remoteFlag = "no";
    /**
     * Stored resume position read from ResumeStore when a VOD or series item starts; a value above
     * 0 means a resume prompt applies.
     */
    public int resumePosition = 0;
    /**
     * Resize mode handed to playerView for the StreamPlayer, or zoom index 0 to 4 read by
     * applyVlcZoom for VLC. onCreate loads it from video_resize_exo or video_resize_vlc, with
     * defaults 3 and 4.
     */
    public int zoomMode = 0;
    /**
     * Buffer sizes in milliseconds passed to setBufferDurationsMs in playExoStream, in the order
     * min, max, before playback, after rebuffer. onCreate may overwrite all four from the
     * plyer_exo_buffer preference.
     */
    public int exoMinBuffer = 50000;
    public int exoMaxBuffer = 50000;
    public int exoBufferForPlayback = 2500;
    public int exoBufferAfterRebuffer = 5000;
    /**
     * The defaults are bare numbers. Only when plyer_vlc_buffer is set does onCreate rebuild these
     * as option strings; playVlcStream passes the live and network values to Media.addOption.
     */
    public String vlcLiveCache = "300";
    public String vlcFileCache = "1000";
    public String vlcNetworkCache = "1000";
    /**
     * When "no", a found resume position makes playExoStream pause and show the resume dialog. Any
     * other value is used once to skip the dialog and is then reset to "no".
     */
    public String resumeChoice = "no";
    /**
     * "epg" makes playVlcStream size the VLC window to the small guide box; "full" uses the whole
     * screen. showEpgLayout and showFullscreen set it.
     */
    public String viewMode = "epg"; // "epg" or "full"
    public String defaultCategory = "default";
    public MediaPlayer vlcPlayer = null;
    public LibVLC libVlc = null;
    /**
     * Set by the category keys so the next guide load schedules a delayed task instead of
     * refocusing the channel list.
     */
    public boolean epgPending = false;
    /**
     * Intent extra for VOD. A value other than "no" skips the resume lookup and resume saving, and
     * sets resumeReady so no pre-roll runs.
     */
    public String isTrailer = "no";
    /**
     * When true, playVlcStream adds a duplicate output that also writes the stream to an mp4 file
     * and adds a RecordingStore entry.
     */
    public boolean recording = false;
    /**
     * Source kind chosen by buildMediaSource: "", "hls" or "other". playExoStream resets it to ""
     * before each build so the URL's inferred type decides again.
     */
    public String sourceType = "";
    public String userAgent = "";
    public int epgEntryCount = 0;
    public String epgTimeRange = "";
    public String nextTimeRange = "";
    public String nextTitle = "";
    public String currentProgramTitle = "";
    /**
     * When true, the up, down, left and right volume handling is skipped. playNextEpisode clears
     * it.
     */
    public boolean isBusy = false;
    /**
     * Set by layoutControls and cleared by showEpgLayout. While true, the arrow keys do not change
     * the volume.
     */
    public boolean overlayShown = false;
    /**
     * Stream id whose description was last shown, so replaying the same stream does not rewrite
     * the overlay text.
     */
    public String lastStreamId = "";
    public String currentCategory = "";
    public boolean rendererDisabled = false;
    public int retryCount = 0;
    public String restoredPosition = "";
    public final boolean showControls = true;
    /**
     * Ad tag of the current break, chosen in setupAdPlayback from the VOD or series URLs below
     * plus adTagSuffix.
     */
    public String adTagUrl = "";
    public String vodPreRollUrl = "";
    public String vodMidRollUrl = "";
    public String vodPostRollUrl = "";
    public String seriesPreRollUrl = "";
    public String seriesMidRollUrl = "";
    public String seriesPostRollUrl = "";
    /**
     * Query parameters, beginning with "&", appended to every ad tag. onCreate builds it once when
     * ads are enabled.
     */
    public String adTagSuffix = "";
    public int adCounter = 0;
    /**
     * Mid-roll intervals and the pre-roll skip value, read from the vmri, smri and prsa
     * preferences in onCreate when ads are enabled.
     */
    public int vodMidRollInterval = 7;
    public int seriesMidRollInterval = 7;
    public int preRollSkipAfter = 20;
    /**
     * When true, beginPlayback plays content directly instead of first starting a pre-roll.
     * setupAdPlayback sets it for a pre-roll, so content that follows does not trigger another
     * one.
     */
    public boolean resumeReady = false;
    public boolean seriesNextLoading = false;
    /**
     * True from the start of an ad break until startContent. While it is set, the media keys and
     * the centre key are ignored.
     */
    public boolean adPlaying = false;
    /**
     * Attached to touchOverlay in onCreate.
     */
    public final TouchHandler playerTouchListener = new TouchHandler(this, 4);
    /**
     * Registered in onResume for the "PlayStreamEPGActivityProgramAndMessageReceiver" action and
     * unregistered in onDestroy.
     */
    public final ProgramMessageReceiver playStreamReceiver = new ProgramMessageReceiver(this, 17);

    static {
        THEME = "yes";
        new CookieManager().setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Runs once when the class loads, so every instance sees the same logoIcon.
        logoIcon = Methods.getLogoIcon();
    }

    /**
     * Static so callers holding the activity can end an ad break. It stops and releases the ad
     * player, releases the ads helper, hides both ad views, shows the main player container again
     * and resumes whichever engine the setting names.
     */
    public static void startContent(PlayStreamEPGActivity activity) {
        activity.adPlaying = false;
        // The null check lets this run even when no ad player was ever built.
        if (activity.adExoPlayer != null) {
            if (activity.adExoPlayer.isPlaying()) {
                activity.adExoPlayer.stop();
            }
            activity.adExoPlayer.release();
            activity.adExoPlayer = null;
        }

        if (activity.adsLoaderHelper != null) {
            activity.adsLoaderHelper.release();
        }

        activity.adPlayerView.setVisibility(View.GONE);
        activity.adContainerView.setVisibility(View.GONE);
        activity.playerContainer.setVisibility(View.VISIBLE);

        // The StreamPlayer was left prepared while the ad played, so play() is enough to resume
        // it.
        if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("EXO")) {
            activity.exoPlayer.play(); // resume main content manually
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "VLC", "VLC")) {
            // setupAdPlayback shrank the VLC window to 1x1, so the full screen size and silent
            // zoom are restored before play.
            activity.vlcPlayer.getVLCVout().setWindowSize(activity.screenWidth, activity.screenHeight);
            activity.applyVlcZoom(true);
            activity.vlcPlayer.setScale(0.0f);
            activity.vlcPlayer.play();
        }
    }

    /**
     * Debounces channel switching. Each call removes any pending guide update and any pending
     * switch, then posts a new kind 8 task 1.5 s later. Several calls within 1.5 s leave just one
     * pending task, from the last call.
     */
    public static void scheduleChannelSwitch(PlayStreamEPGActivity activity) {
        if (activity.epgUpdateRunnable != null) {
            activity.epgUpdateHandler.removeCallbacks(activity.epgUpdateRunnable);
            activity.epgUpdateHandler.removeCallbacksAndMessages(null);
        }
        if (activity.channelSwitchRunnable != null) {
            activity.channelSwitchHandler.removeCallbacks(activity.channelSwitchRunnable);
            activity.channelSwitchHandler.removeCallbacksAndMessages(null);
        }
        // A fresh main-looper handler replaces the old one after the old queue was cleared, so no
        // earlier switch can still fire.
        activity.channelSwitchHandler = new Handler(Looper.getMainLooper());
        activity.channelSwitchRunnable = new DelayedTask(activity, 8);
        activity.channelSwitchHandler.postDelayed(activity.channelSwitchRunnable, 1500L);
    }

    /**
     * Static helper that shows messageText, prefixed with "Message!" and a line break, in a
     * dialog. The OK button's MessageOkHandler receives the dialog and the string s.
     */
    public static void showMessageDialog(PlayStreamEPGActivity activity, String s) {
        PlayStreamEPGActivity mContext = activity.context;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.message_dialog_for_all, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        ((TextView) SettingsLookups.setDialogView(alertDialog.getWindow(), new ColorDrawable(Color.parseColor("#4f000000")), alertDialog,
                contentView, R.id.dialog_message)).setText("Message!\n" + activity.messageText);
        Button successButton = (Button) contentView.findViewById(R.id.dialog_positive);
        successButton.setText("OK");
        successButton.setOnClickListener(new MessageOkHandler(activity, alertDialog, s, 2));
        alertDialog.show();
    }

    /**
     * Starts the hide timers: kind 1 after 5 s and kind 4 after 10 s. New timers replace any
     * pending ones.
     */
    public final void scheduleHideControls() {
        // controlsVisible becomes false as soon as the timers are set, not when they fire.
        controlsVisible = false;
        if (hideOverlayRunnable != null) {
            // The old runnable is removed from the old handler before that handler is replaced;
            // otherwise the earlier timer could still fire.
            hideOverlayHandler.removeCallbacks(hideOverlayRunnable);
        }
        hideOverlayHandler = new Handler(Looper.getMainLooper());
        hideOverlayRunnable = new DelayedTask(this, 4);
        hideOverlayHandler.postDelayed(hideOverlayRunnable, 10000L);
        if (hideControlsRunnable != null) {
            hideControlsHandler.removeCallbacks(hideControlsRunnable);
            hideControlsHandler.removeCallbacksAndMessages(null);
        }
        hideControlsHandler = new Handler(Looper.getMainLooper());
        hideControlsRunnable = new DelayedTask(this, 1);
        hideControlsHandler.postDelayed(hideControlsRunnable, 5000L);
    }

    /**
     * Moves focus back to the channel list and selects the playing channel. Clearing focus first
     * means requestFocus starts from an unfocused list.
     */
    public final void focusChannelList() {
        channelList.clearFocus();
        channelList.requestFocus();
        channelList.setSelection(channelPosition);
        // epgAdapter stays null until loadEpg or parseEpgData has run once, hence the check.
        BaseAdapter adapter = epgAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only for the TV and FAV categories. The index grows only while the panel is open ("1")
     * and is below the last index; for example, with 5 categories it stops at index 4.
     * CategoryLoadTask then reloads the list for the new index.
     */
    public final void nextCategory() {
        if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV") || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            // Set before the bounds check, so the next guide load takes the delayed path even when
            // the index did not move.
            epgPending = true;
            if (panelState.equals("1") && categoryIndex < categoriesJson.length() - 1) {
                categoryIndex++;
                new CategoryLoadTask(this, null).execute(new Void[0]);
            }
        }
    }

    /**
     * Pauses by clearing play-when-ready, which keeps the prepared media so playback can resume
     * from the same point.
     */
    public final void pauseExo() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * Switches to guide mode: the channel list shows, the overlay and description layout hide, and
     * in guide mode the screen is split into the channel list, the player and an info panel. Focus
     * returns to the channel list at the end, in both modes.
     */
    public final void showEpgLayout() {
        Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - Calling playerEPGView");
        viewMode = "epg";
        channelList.setVisibility(View.VISIBLE);
        epgLayoutContainer.setVisibility(View.GONE);
        epgLayout.setVisibility(View.GONE);
        overlayShown = false;
        // Without guide mode only visibility and focus change; the player keeps its current size.
        if (SettingsLookups.settingEquals("ORT_LIVE_TV_EPG_MODE", "yes", "yes")) {
            channelList.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
            // Player box is 45% of the width with height 0.56 of that, starting after the 30%
            // channel panel. On a 1920 px screen with density 2 this gives 864 x 483 px at left
            // margin 576 + 4 = 580.
            double width = screenWidth;
            double playerWidth = width * 0.45;
            playerParams.width = (int) playerWidth;
            playerParams.height = (int) (playerWidth * 0.56);
            playerParams.gravity = Gravity.LEFT;
            int playerMargin = (int) (density * 2.0F);
            playerParams.setMargins((int) (width * 0.3) + playerMargin, playerMargin, 0, 0);
            playerContainer.setLayoutParams(playerParams);
            LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middlePanel.getLayoutParams();
            // The info panel is 25% wide and as tall as the player, placed right of the player.
            // With 1920 px and density 2 that is 480 px wide at left margin 576 + 864 + 12 = 1452.
            double middleWidth = screenWidth;
            middleParams.width = (int) (0.25 * middleWidth);
            double middlePlayerWidth = 0.45 * middleWidth;
            middleParams.height = (int) (0.56 * middlePlayerWidth);
            int middleMargin = (int) (density * 2.0F);
            middleParams.setMargins((int) (middleWidth * 0.3) + (int) middlePlayerWidth + (int) (6.0F * density),
                    middleMargin, middleMargin, 0);
            middlePanel.setLayoutParams(middleParams);
            ViewGroup.MarginLayoutParams epgListParams = (LinearLayout.LayoutParams) epgList.getLayoutParams();
            // The guide list and the header label are indented by the same 30% width so they start
            // right of the channel panel.
            int listOffset = (int) (screenWidth * 0.3);
            int listMargin = (int) (density * 2.0F);
            epgListParams.setMargins(listOffset + listMargin, listMargin, listMargin, 0);
            epgList.setLayoutParams(epgListParams);
            ViewGroup.MarginLayoutParams labelParams = (LinearLayout.LayoutParams) hiddenLabel.getLayoutParams();
            labelParams.setMargins((int) (screenWidth * 0.3), 0, 0, 0);
            hiddenLabel.setLayoutParams(labelParams);
            // VLC draws into its own surface, so its output window is resized separately to match
            // the small player box.
            if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("VLC")) {
                setupVlcLayoutForEpg();
            }
        }
        focusChannelList();
    }

    /**
     * Mirrors nextCategory but never moves below index 0.
     */
    public final void previousCategory() {
        if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV") || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            epgPending = true;
            // The category is changed only while the panel is open.
            if (panelState.equals("1")) {
                if (categoryIndex > 0) {
                    categoryIndex = categoryIndex - 1;
                    new CategoryLoadTask(this, null).execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Parses the text reply of the server guide request into epgItems. Each programme is expected
     * as starttime=, stoptime=, title= and description= lines in that order. Programmes that have
     * not ended are kept, the first two of them fill the current and next headers, and the overlay
     * texts and guide list are then refreshed.
     */
    public final void parseEpgData(String result) {
        try {
            // Putting "epg--" before each "starttime=" and splitting on it yields one chunk per
            // programme; chunk 0 holds whatever preceded the first marker and is skipped by
            // starting at 1.
            String[] entries = result.replaceAll("starttime=", "epg--starttime=").split("epg--");
            for (int i = 1; i < entries.length; i++) {
                // A chunk with fewer than four lines throws when indexed. The catch below sits
                // outside the loop, so parsing stops there but rows already added stay.
                String[] lines = entries[i].split("\\n");
                String start = Methods.parseEpgTime(lines[0].replaceAll("starttime=", ""));
                String stop = Methods.parseEpgTime(lines[1].replaceAll("stoptime=", ""));
                // Ended programmes are skipped: only a stop time that compareTime reports as
                // "larger" than currentTimeStamp counts.
                if (Methods.compareTime(stop, currentTimeStamp).equals("larger")) {
                    // The check comes before the add, so at most 16 rows (counts 0 through 15) are
                    // added.
                    if (epgEntryCount > 15) {
                        break;
                    }
                    // The first kept programme is the current one, and it sets the current title,
                    // description and time range.
                    if (epgEntryCount == 0) {
                        currentProgramTitle = lines[2].replaceAll("title=", "");
                        descriptionText.setText(lines[3].replaceAll("description=", ""));
                        // ORT_TIME_FORMAT "24" selects 24-hour text; any other value uses 12-hour
                        // text.
                        if (AppSettings.getInstance().getString("ORT_TIME_FORMAT", "12").equals("24")) {
                            epgTimeRange = Methods.formatTime24(context, start, "yyyyMMddHHmmss") + " - "
                                    + Methods.formatTime24(context, stop, "yyyyMMddHHmmss");
                        } else {
                            epgTimeRange = Methods.formatTime12(start) + " - " + Methods.formatTime12(stop);
                        }
                    }
                    // The second kept programme fills the "next" title and time range.
                    if (epgEntryCount == 1) {
                        if (AppSettings.getInstance().getString("ORT_TIME_FORMAT", "12").equals("24")) {
                            // In 24-hour mode the raw starttime and stoptime text goes to
                            // formatTime24 with the pattern "yyyy/MM/dd HH:mm:ss". In 12-hour mode
                            // it is first run through parseEpgTime.
                            nextTimeRange = Methods.formatTime24(context, lines[0].replaceAll("starttime=", ""),
                                    "yyyy/MM/dd HH:mm:ss") + " - "
                                    + Methods.formatTime24(context, lines[1].replaceAll("stoptime=", ""),
                                    "yyyy/MM/dd HH:mm:ss");
                        } else {
                            nextTimeRange = Methods.formatTime12(Methods.parseEpgTime(lines[0].replaceAll("starttime=", "")))
                                    + " - "
                                    + Methods.formatTime12(Methods.parseEpgTime(lines[1].replaceAll("stoptime=", "")));
                        }
                        nextTitle = lines[2].replaceAll("title=", "");
                    }
                    // List rows always use 12-hour start and end text, whatever ORT_TIME_FORMAT
                    // says.
                    HashMap map = new HashMap<>();
                    map.put("title", lines[2].replaceAll("title=", ""));
                    map.put("description", lines[3].replaceAll("description=", ""));
                    map.put("start", Methods.formatTime12(Methods.parseEpgTime(lines[0].replaceAll("starttime=", ""))));
                    map.put("end", Methods.formatTime12(Methods.parseEpgTime(lines[1].replaceAll("stoptime=", ""))));
                    epgItems.add(map);
                    epgEntryCount++;
                }
            }
        } catch (Exception e) {
            Log.d("XCIPTV_TAG", String.valueOf(e));
        }
        // With no current programme a placeholder row is added, so the list shows a "no program
        // info" entry instead of being empty.
        if (epgEntryCount == 0) {
            HashMap map = new HashMap<>();
            map.put("title", context.getString(R.string.no_program_info));
            map.put("description", context.getString(R.string.no_program_info));
            map.put("start", context.getString(R.string.epg_placeholder_start));
            map.put("end", "");
            epgItems.add(map);
        }
        // Overlay shows the current range and title, then on a second line the next range and
        // title, each title in its own colour.
        programInfoText.setText(Html.fromHtml(epgTimeRange + "<font color=\"#08BF61\"> " + currentProgramTitle
                + "</font><br>" + nextTimeRange + "<font color=\"#F6A607\"> " + nextTitle + "</font><br>"));
        channelNameText.setText(channelName);
        programTitleText.setText(currentProgramTitle);
        programTimeText.setText(epgTimeRange);
        Glide.with(context).load(currentLogoUrl).centerCrop().placeholder(R.drawable.logo_placeholder).into(posterView);
        if (epgItems.size() == 0) {
            channelNameText.setText(channelName);
            programTitleText.setText(context.getString(R.string.no_program_info));
            programTimeText.setText("");
            programInfoText.setText(context.getString(R.string.no_program_info));
            descriptionText.setVisibility(View.GONE);
        }
        // A new adapter each time, so the list shows exactly the rows parsed here.
        EpgListAdapter adapter = epgAdapter = new EpgListAdapter(2, this, epgItems);
        epgList.setAdapter(adapter);
        epgList.setFocusable(false);
        epgList.setOnItemClickListener(new EpgItemClickHandler(this, 1));
        // Any pending guide task is cancelled before deciding whether to schedule a new one, so
        // two cannot overlap.
        if (epgUpdateRunnable != null) {
            epgUpdateHandler.removeCallbacks(epgUpdateRunnable);
            epgUpdateHandler.removeCallbacksAndMessages(null);
        }
        // epgPending is set by nextCategory and previousCategory. After such a category change, a
        // DelayedTask of kind 5 runs 10 s later. Otherwise focus goes back to the channel list.
        if (epgPending) {
            epgPending = false;
            channelTitle = channelName;
            if (epgUpdateRunnable != null) {
                epgUpdateHandler.removeCallbacks(epgUpdateRunnable);
                epgUpdateHandler.removeCallbacksAndMessages(null);
            }
            epgUpdateHandler = new Handler(Looper.getMainLooper());
            epgUpdateRunnable = new DelayedTask(this, 5);
            epgUpdateHandler.postDelayed(epgUpdateRunnable, 10000L);
        } else {
            focusChannelList();
        }
    }

    /**
     * Releases the engine named by the setting plus any ad player and ads helper. For the
     * StreamPlayer it also drops the track selector, data source factory, bandwidth meter and
     * renderer setup, so playExoStream builds all of them again.
     */
    public final void releasePlayers() {
        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
            if (exoPlayer != null) {
                Log.d("XCIPTV_TAG", "ExoPlayer not null");
                exoPlayer.release();
                exoPlayer = null;
                trackSelector = null;
                dataSourceFactory = null;
                bandwidthMeter = null;
                renderersFactory = null;
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            // The VLC player is released but the field keeps its reference.
            if (vlcPlayer != null) {
                vlcPlayer.release();
            }
        }
        if (adExoPlayer != null) {
            adExoPlayer.release();
            adExoPlayer = null;
        }
        // The ads helper is released but kept in its field, and setupAdPlayback reuses it for the
        // next break.
        if (adsLoaderHelper != null) {
            adsLoaderHelper.release();
        }
    }

    /**
     * Removes the pending runnable of each of the six timer pairs. A null runnable means that pair
     * was never scheduled, so its handler is not touched.
     */
    public final void cancelHandlers() {
        if (delayRunnable != null) {
            delayHandler.removeCallbacks(delayRunnable);
        }
        if (volumeHideRunnable != null) {
            volumeHideHandler.removeCallbacks(volumeHideRunnable);
        }
        if (hideControlsRunnable != null) {
            hideControlsHandler.removeCallbacks(hideControlsRunnable);
        }
        if (hideOverlayRunnable != null) {
            hideOverlayHandler.removeCallbacks(hideOverlayRunnable);
        }
        if (epgUpdateRunnable != null) {
            epgUpdateHandler.removeCallbacks(epgUpdateRunnable);
        }
        if (channelSwitchRunnable != null) {
            channelSwitchHandler.removeCallbacks(channelSwitchRunnable);
        }
    }

    /**
     * Clears remoteFlag so the next play/pause key controls playback again, and hides the status
     * line.
     */
    public final void hideStatusText() {
        remoteFlag = "no";
        statusText.setVisibility(View.GONE);
    }

    /**
     * Asks whether to resume. ResumeChoiceHandler kind 0 is on "Resume" and kind 1 on "From
     * Start", each holding the dialog. The playExoStream and playVlcStream callers have already
     * stored the position in resumePosition and deleted it from ResumeStore.
     */
    public final void showResumeDialog() {
        PlayStreamEPGActivity mContext = context;
        LayoutInflater factory = LayoutInflater.from(mContext);
        View dialogView = factory.inflate(R.layout.yes_or_no, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        TextView description = (TextView) SettingsLookups.setDialogView(
                alertDialog.getWindow(),
                new ColorDrawable(Color.parseColor("#4f000000")),
                alertDialog, dialogView,
                R.id.dialog_message);
        description.setText("Do you want to Resume Playback?");
        Button resumeButton = (Button) dialogView.findViewById(R.id.dialog_positive);
        resumeButton.setText("Resume");
        resumeButton.setOnClickListener(new ResumeChoiceHandler(this, alertDialog, 0));
        Button fromStartButton = (Button) dialogView.findViewById(R.id.dialog_negative);
        fromStartButton.setText("From Start");
        fromStartButton.setOnClickListener(new ResumeChoiceHandler(this, alertDialog, 1));
        alertDialog.show();
    }

    /**
     * Toggles between full-screen video and EPG mode; the player itself always fills the screen
     * here. If the channel panel is at the left edge, it slides out over 600 ms and panelState
     * becomes "0". Otherwise it slides back over 100 ms, panelState becomes "1" and the EPG
     * layout is restored. Key handling relies on "0" meaning full screen and "1" meaning the panel
     * is open.
     */
    public final void showFullscreen() {
        viewMode = "full";
        // The player container takes the full screen size in both branches below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        playerContainer.setLayoutParams(params);
        if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("VLC")) {
            if (vlcPlayer != null) {
                vlcPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);
                applyVlcZoom(true);
            }
        }
        layoutControls();
        Rect rect = new Rect();
        focusChannelList();
        leftPanel.getLocalVisibleRect(rect);
        Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - " + rect.left);
        // On a 1920 px screen the slide-out moves the panel to translationX -768 (40% of the
        // width) while fading it to transparent.
        if (rect.left == 0) {
            panelState = "0";
            leftPanel.animate().translationX(-(int) (screenWidth * 0.4)).alpha(0.0F).setDuration(600L)
                    .setListener(new PanelAnimationListener(this, 0));
            rightPanel.setVisibility(View.GONE);
        } else {
            panelState = "1";
            leftPanel.animate().translationX(0.0F).alpha(1.0F).setDuration(100L)
                    .setListener(new PanelAnimationListener(this, 1));
            showEpgLayout();
        }
    }

    /**
     * Starts a mid-roll or post-roll break, with postRoll true selecting post-roll. Only VLC is paused
     * here.
     */
    public final void pauseContent(boolean postRoll) {
        // The StreamPlayer is not paused here; the main container is hidden by setupAdPlayback.
        adPlaying = true;
        vlcPlayer.pause();
        adPlayerView.setVisibility(View.VISIBLE);
        adContainerView.setVisibility(View.VISIBLE);
        setupAdPlayback(false, postRoll);
    }

    /**
     * Acts only in full screen (panelState "0") and when this is not the last channel. The URL
     * is the decrypted server + "/live/" + user + "/" + pass + "/" + streamId + "." +
     * streamFormat, unless direct_source is set. The credentials are form-encoded, so "a b"
     * becomes "a+b".
     */
    public final void playNextChannel() {
        // Credentials are decrypted from settings before encoding. UTF-8 is a charset every Java
        // runtime must support, so the empty catch does not run in practice.
        String username = SettingsLookups.decryptedSetting("ORT_PROFILE_USERNAME", "");
        String password = SettingsLookups.decryptedSetting("ORT_PROFILE_PASSWORD", "");
        try {
            username = URLEncoder.encode(username, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // For example, with 10 channels at index 9 nothing happens, and with the panel open ("1")
        // the key is left to category handling.
        if (channelPosition < channelsJson.length() - 1 && panelState.equals("0")) {
            int position = ++channelPosition;
            try {
                // Every key read here throws JSONException if missing; the catch logs it and the
                // player keeps playing the previous stream.
                channelName = channelsJson.getJSONObject(position).getString("name");
                currentLogoUrl = channelsJson.getJSONObject(channelPosition).getString("stream_icon");
                streamId = channelsJson.getJSONObject(channelPosition).getString("stream_id");
                channelsJson.getJSONObject(channelPosition).getString("epg_channel_id");
                if (channelsJson.getJSONObject(channelPosition).getString("direct_source").equals("")) {
                    // With server S, user u, password p, stream id 42 and streamFormat "ts", the
                    // URL is S/live/u/p/42.ts.
                    streamUrl = Encrypt.decrypt(AppSettings.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                            + username + "/" + password + "/" + streamId + "." + prefs.getString("streamFormat", null);
                } else {
                    streamUrl = channelsJson.getJSONObject(channelPosition).getString("direct_source");
                }
                if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("EXO")) {
                    playExoStream(streamUrl);
                } else if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("VLC")) {
                    playVlcStream(streamUrl);
                }
                // Shows the overlay controls for the new channel and starts their hide timers.
                layoutControls();
                channelNameText.setText(channelName);
                titleText.setText(channelName);
                currentCategory = categoryNames[categoryIndex];
            } catch (JSONException e) {
                Log.d("XCIPTV_TAG", "JSON Error ----");
            }
            // Guide source depends on the panel setting. For the first two values the local
            // database is read, and only when ORT_PROCESS_STATUS is 0. For the third value a
            // server request is made. Any other value loads no guide.
            if (!SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes")
                    && !SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr")) {
                if (SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
                    loadEzServerEpg();
                }
            } else if (AppSettings.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
                // ResumeStore maps the stream id to the guide channel id used by the database.
                loadEpg(resumeStore.getEpgChannelId(streamId), "no");
            }
        }
    }

    /**
     * Mirrors playNextChannel but moves to the lower index. It acts only when channelPosition is
     * above 0 and the panel is slid out ("0"), so at index 0 the key does nothing.
     */
    public final void playPreviousChannel() {
        String username = SettingsLookups.decryptedSetting("ORT_PROFILE_USERNAME", "");
        String password = SettingsLookups.decryptedSetting("ORT_PROFILE_PASSWORD", "");
        try {
            username = URLEncoder.encode(username, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (channelPosition > 0 && panelState.equals("0")) {
            int position = --channelPosition;
            try {
                channelName = channelsJson.getJSONObject(position).getString("name");
                currentLogoUrl = channelsJson.getJSONObject(channelPosition).getString("stream_icon");
                streamId = channelsJson.getJSONObject(channelPosition).getString("stream_id");
                channelsJson.getJSONObject(channelPosition).getString("epg_channel_id");
                if (channelsJson.getJSONObject(channelPosition).getString("direct_source").equals("")) {
                    streamUrl = Encrypt.decrypt(AppSettings.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                            + username + "/" + password + "/" + streamId + "." + prefs.getString("streamFormat", null);
                } else {
                    streamUrl = channelsJson.getJSONObject(channelPosition).getString("direct_source");
                }
                if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("EXO")) {
                    playExoStream(streamUrl);
                } else if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("VLC")) {
                    playVlcStream(streamUrl);
                }
                layoutControls();
                channelNameText.setText(channelName);
                titleText.setText(channelName);
                currentCategory = categoryNames[categoryIndex];
            } catch (JSONException e) {
                Log.d("XCIPTV_TAG", "JSON Error ----");
            }
            if (!SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes")
                    && !SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr")) {
                if (SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
                    loadEzServerEpg();
                }
            } else if (AppSettings.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
                loadEpg(resumeStore.getEpgChannelId(streamId), "no");
            }
        }
    }

    // Tags the audio, video and subtitle buttons with the renderer index of their track type
    public final void updateTrackButtonTags() {
        // Before the first playExoStream there is no player and no mapping to read.
        if (exoPlayer == null) {
            return;
        }
        TrackMapping mapping = trackSelector.currentMapping;
        if (mapping == null) {
            return;
        }
        for (int i = 0; i < mapping.rendererCount; i++) {
            // Renderers with no track groups for the current media are skipped, so a button keeps
            // its previous tag when its type is absent.
            if (mapping.trackGroups[i].length != 0) {
                Log.d("XCIPTV_TAG", "-----renderindex -----" + String.valueOf(i));
                StreamPlayer player = exoPlayer;
                // Reading renderer data requires the player's application thread, which
                // verifyThread checks.
                player.verifyThread();
                // Renderer track types follow ExoPlayer's constants: 1 audio, 2 video, 3 text.
                int trackType = player.renderers[i].trackType;
                if (trackType != 1) {
                    if (trackType != 2) {
                        if (trackType == 3) {
                            subtitleTrackButton.setTag(Integer.valueOf(i));
                        }
                    } else {
                        videoTrackButton.setTag(Integer.valueOf(i));
                        // Finding a video renderer resets the subtitle tag to 0, and a text
                        // renderer later in the loop overwrites it. With video 0, audio 1 and text
                        // 2 the tags become 0, 1 and 2; if text came before video, the subtitle
                        // tag would end at 0.
                        subtitleTrackButton.setTag(Integer.valueOf(0));
                    }
                } else {
                    audioTrackButton.setTag(Integer.valueOf(i));
                }
            }
        }
    }

    @Override
    public final void onTrackDialogClosed() {
    }

    @Override
    public final void onFailureJson(int requestCode, String url, String error) {
        Log.d("XCIPTV_TAG", "PlayStreamEPGActivity -- onFailureJson Error");
    }

    /**
     * A long-pressed centre key going down is neither passed to super nor handled, so the views
     * and the key callbacks do not see it. All other events go to super unchanged.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER || action != KeyEvent.ACTION_DOWN
                || !event.isLongPress()) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public final void onSuccessJson(String result, String tag) {
        // Only the guide request from loadEzServerEpg uses this tag; other replies are ignored.
        if ("getEPGEZS".equals(tag)) {
            try {
                parseEpgData(result);
            } catch (Exception e) {
                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity -- getEPGEZS");
            }
        }
    }

    /**
     * Stores, clears or finishes the resume point of the playing item. The key is ORT_PROFILE_ID,
     * "-" and streamId. Past 15 s and more than 119 s before the end, the position is saved.
     * Within the last 120 s the entry is deleted and a series episode is marked watched; any other
     * position just deletes it.
     */
    public final void saveResumePosition() {
        StringBuilder sb = new StringBuilder();
        SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb, "-");
        String keyPid = sb.append(streamId).toString();

        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
            if (exoPlayer != null) {
                String data = String.valueOf(exoPlayer.getCurrentPosition());
                // For example, with a 3,000,000 ms duration: 2,000,000 is saved, 2,900,000 (100 s
                // left) deletes and marks watched, and 10,000 only deletes.
                if (Integer.parseInt(data) > 15000 && exoPlayer.getCurrentPosition() < exoPlayer.getDuration() - 119000L) {
                    // Series entries are grouped under the profile id plus the series id; other
                    // content is grouped under channelName.
                    if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        StringBuilder sb1 = new StringBuilder();
                        SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb1, "-");
                        resumeStore.addResume(sb1.append(SeriesActivity.seriesId).toString(), keyPid, data);
                    } else {
                        resumeStore.addResume(channelName, keyPid, data);
                    }
                } else if (exoPlayer.getCurrentPosition() > exoPlayer.getDuration() - 120000L) {
                    resumeStore.deleteResume(keyPid);
                    if (AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV").equals("SERIES")) {
                        seriesHelper.markWatched(keyPid);
                    }
                } else {
                    resumeStore.deleteResume(keyPid);
                }
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            // Same thresholds for VLC, using getTime and getLength in milliseconds; any exception
            // is caught and logged so leaving the screen continues.
            if (vlcPlayer != null) {
                try {
                    String data = String.valueOf(vlcPlayer.getTime());
                    if (vlcPlayer.getTime() > 15000L && vlcPlayer.getTime() < vlcPlayer.getLength() - 119000L) {
                        if (AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV").equals("SERIES")) {
                            resumeStore.addResume(AppSettings.getInstance().getString("ORT_PROFILE_ID", "") + "-"
                                    + SeriesActivity.seriesId, keyPid, data);
                        } else {
                            resumeStore.addResume(channelName, keyPid, data);
                        }
                    } else if (vlcPlayer.getTime() > vlcPlayer.getLength() - 120000L) {
                        resumeStore.deleteResume(keyPid);
                        if (AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV").equals("SERIES")) {
                            seriesHelper.markWatched(keyPid);
                        }
                    } else {
                        resumeStore.deleteResume(keyPid);
                    }
                } catch (Exception e) {
                    Log.d("XCIPTV_TAG", "-----------Add Resume Exception");
                }
            }
        }
    }

    /**
     * Plays an ad in a separate ExoPlayer on adPlayerView while the main player is hidden. preRoll
     * selects the pre-roll tag. Otherwise postRoll true selects the post-roll tag and false the
     * mid-roll tag. VOD and SERIES have their own tags, and for any other category adTagUrl keeps
     * its previous value. Main content comes back through startContent.
     */
    public final void setupAdPlayback(boolean preRoll, boolean postRoll) {
        // The main container is hidden so only the ad view shows during the break.
        playerContainer.setVisibility(View.GONE);
        if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("VLC")) {
            // VLC keeps its media but its output window is shrunk to 1x1 for the break.
            // startContent restores it.
            vlcPlayer.getVLCVout().setWindowSize(1, 1);
            applyVlcZoom(true);
            vlcPlayer.setScale(0.0f);
        }
        adPlaying = true;
        if (preRoll) {
            // Marking resumeReady during a pre-roll means content that starts after the ad goes
            // straight to play in beginPlayback.
            resumeReady = true;
            if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
                adTagUrl = vodPreRollUrl + adTagSuffix;
            } else if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                adTagUrl = seriesPreRollUrl + adTagSuffix;
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
            if (postRoll) {
                adTagUrl = vodPostRollUrl + adTagSuffix;
            } else {
                adTagUrl = vodMidRollUrl + adTagSuffix;
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
            if (postRoll) {
                adTagUrl = seriesPostRollUrl + adTagSuffix;
            } else {
                adTagUrl = seriesMidRollUrl + adTagSuffix;
            }
        }

        // Loop index for turning the ad items into media sources further down.
        int index = 0;
        adContainerView.setVisibility(View.VISIBLE);
        adPlayerView.setVisibility(View.VISIBLE);

        LoadControlBuilder loadBuilder = new LoadControlBuilder();
        loadBuilder.setAllocator(new BufferAllocator());
        loadBuilder.enablePrioritizeTime();
        // Ad buffering: 15 s minimum, 40 s maximum, 2.5 s before playback starts and 5 s after a
        // rebuffer, fixed rather than taken from the content settings.
        loadBuilder.setBufferDurationsMs(15000, 40000, 2500, 5000);
        loadBuilder.markBuilt();
        BufferControl loadControl = loadBuilder.build();

        RendererSetup adRenderersFactory = new RendererSetup(this);
        adRenderersFactory.enableDecoderFallback = true;
        adRenderersFactory.extensionRendererMode = 2;

        // The ad stack gets its own data source factory with the same user agent as content, and
        // an ad view pointing at adPlayerView.
        StreamDataFactory adDataSourceFactory = HttpSourceFactory.create(context, userAgent);
        SourceFactory adsMediaSourceFactory = new SourceFactory(adDataSourceFactory);
        adsMediaSourceFactory.adsLoaderProvider = new PlayerEventHandler(this);
        adsMediaSourceFactory.adViewProvider = adPlayerView;

        TrackParamsBuilder paramsBuilder = new TrackParamsBuilder(context);
        TrackParams adParams = new TrackParams(paramsBuilder);

        BandwidthEstimator adBandwidthMeter = new BandwidthEstimator(0, 0);
        TrackPicker adTrackSelector = new TrackPicker(context, adBandwidthMeter);
        adTrackSelector.setParameters(adParams);

        PlayerBuilder exoPlayerBuilder = new PlayerBuilder(this);
        exoPlayerBuilder.setRenderersFactory(adRenderersFactory);
        exoPlayerBuilder.setMediaSourceFactory(adsMediaSourceFactory);
        exoPlayerBuilder.setTrackSelector(adTrackSelector);
        exoPlayerBuilder.setLoadControl(loadControl);

        adExoPlayer = exoPlayerBuilder.build();
        adPlayerView.setPlayer(adExoPlayer);

        AdPlaybackHelper helper = adsLoaderHelper;
        StreamPlayer adPlayer = adExoPlayer;
        // Both checks throw IllegalStateException unless this runs on the main thread and the ad
        // player uses the main looper, which the ads helper requires.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper());
        boolean onMainLooper;
        if (adPlayer != null) {
            onMainLooper = adPlayer.applicationLooper == Looper.getMainLooper();
        } else {
            onMainLooper = true;
        }
        Assertions.checkState(onMainLooper);
        // adsLoaderHelper is created in onCreate, in the branch that also sets Config.adsEnabled,
        // which is the flag beginPlayback checks before reaching here.
        helper.player = adPlayer;
        helper.playerSet = true;

        Uri adTagUri = Uri.parse(adTagUrl);
        MediaEntryBuilder itemBuilder = new MediaEntryBuilder();
        itemBuilder.uri = Uri.parse("");
        AdTagConfigBuilder adTagBuilder = new AdTagConfigBuilder(adTagUri);
        adTagBuilder.adTagUri = adTagUri;
        // The media item carries the ad tag in its ads configuration; its own URI is set empty.
        itemBuilder.adsConfig = new AdTagConfig(adTagBuilder);
        MediaEntry adMediaItem = itemBuilder.build();
        StreamPlayer player = adExoPlayer;
        ArraySeq items = ImmutableSeq.of(adMediaItem);
        player.verifyThread();
        ArrayList sources = new ArrayList<>();
        // The sequence holds one item, so one media source is created and set on the ad player.
        for (; index < items.count; index++) {
            MediaEntry item = (MediaEntry) items.get(index);
            sources.add(player.mediaSourceFactory.createMediaSource(item));
        }
        player.setMediaSources(sources);
        adExoPlayer.prepare();
        adExoPlayer.setPlayWhenReady(true);

        float volumeFlag = 0.9f;
        // Volume comes from last_volume as a percent; "75" gives 0.75. A missing or unparsable
        // value leaves 0.9.
        if (prefs.contains("last_volume")) {
            String stringFlag = prefs.getString("last_volume", null);
            if (prefs.getString("last_volume", null) != null) {
                try {
                    volumeFlag = Integer.parseInt(stringFlag) / 100f;
                } catch (Exception e) {
                }
            }
        }
        adExoPlayer.setVolume(volumeFlag);
        // The ad player gets a kind 1 state listener, while content uses kind 0.
        adExoPlayer.listeners.add(new PlayerStateListener(this, 1));
    }

    public final void playExoStream(String playbackSrc) {
        // The previous players are released before new ones are built, so two content players are
        // not decoding at once.
        releasePlayers();
        PlayStreamEPGActivity mContext = context;
        TrackParamsBuilder paramsBuilder = new TrackParamsBuilder(mContext);
        trackSelectorParams = new TrackParams(paramsBuilder);
        dataSourceFactory = HttpSourceFactory.create(mContext, userAgent);
        bandwidthMeter = new BandwidthEstimator(0, 0);
        trackSelector = new TrackPicker(mContext, bandwidthMeter);
        trackSelector.setParameters(trackSelectorParams);

        LoadControlBuilder loadBuilder = new LoadControlBuilder();
        loadBuilder.setAllocator(new BufferAllocator());
        loadBuilder.enablePrioritizeTime();
        // These come from the fields set in onCreate. With plyer_exo_buffer "30000" they are
        // 30000, 30002, 2500 and 5000; with "0" they are 1, 2, 0 and 0.
        loadBuilder.setBufferDurationsMs(exoMinBuffer, exoMaxBuffer, exoBufferForPlayback, exoBufferAfterRebuffer);
        loadBuilder.markBuilt();
        BufferControl loadControl = loadBuilder.build();

        RendererSetup rendererSetup = new RendererSetup(this);
        rendererSetup.enableDecoderFallback = true;
        rendererSetup.extensionRendererMode = 2;
        renderersFactory = rendererSetup;

        SourceFactory mediaSourceFactory = new SourceFactory(dataSourceFactory);
        mediaSourceFactory.adViewProvider = playerView;

        PlayerBuilder exoPlayerBuilder = new PlayerBuilder(this);
        exoPlayerBuilder.setRenderersFactory(renderersFactory);
        exoPlayerBuilder.setMediaSourceFactory(mediaSourceFactory);
        exoPlayerBuilder.setTrackSelector(trackSelector);
        exoPlayerBuilder.setLoadControl(loadControl);
        exoPlayer = exoPlayerBuilder.build();
        exoPlayer.listeners.add(new PlayerStateListener(this, 0));

        float volumeFlag = 0.9f;
        // The percent also drives volumeSeekBar. A stored "60" gives 0.6 volume and a bar at 60;
        // without it both stay at 90.
        int volumePercent = 90;
        if (prefs.contains("last_volume")) {
            String stringFlag = prefs.getString("last_volume", null);
            if (prefs.getString("last_volume", null) != null) {
                try {
                    volumePercent = Integer.parseInt(stringFlag);
                    volumeFlag = volumePercent / 100.0F;
                } catch (Exception e) {
                }
            }
        }
        playerView.setPlayer(exoPlayer);
        // zoomMode is passed straight through as the view's resize mode.
        playerView.setResizeMode(zoomMode);
        exoPlayer.setVolume(volumeFlag);
        if (AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV").equals("TV") || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            // Repeat mode 2 is ExoPlayer's repeat-all, applied only to live TV and favourites.
            exoPlayer.setRepeatMode(2);
        }
        volumeSeekBar.setProgress(volumePercent);
        sourceType = "";
        // The description and title are rewritten only when the stream id changes.
        if (!streamId.equals(lastStreamId)) {
            lastStreamId = streamId;
            if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
                programInfoText.setText(programDescription);
            }
            if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                programInfoText.setText(programDescription);
                titleText.setText(channelName);
            }
        }
        // buildMediaSource picks DASH, SmoothStreaming, HLS or progressive loading from the URL's
        // last path segment.
        StreamSource mediaSource = buildMediaSource(Uri.parse(playbackSrc), dataSourceFactory);
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();

        String cat = AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV");
        switch (cat) {
            case "SERIES": {
                programInfoText.setText(programDescription);
                StringBuilder sb = new StringBuilder();
                SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb, "-");
                // The assignment inside the condition also records the stored position for later
                // use by the resume handler.
                if ((resumePosition = resumeStore.getResumePosition(sb.append(streamId).toString())) > 0) {
                    resumeReady = true;
                    // play() followed by setPlayWhenReady(false) leaves the media prepared but
                    // paused. The stored entry is deleted and the dialog decides how to continue.
                    if (resumeChoice.equals("no")) {
                        exoPlayer.play();
                        exoPlayer.setPlayWhenReady(false);
                        StringBuilder sb1 = new StringBuilder();
                        SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb1, "-");
                        resumeStore.deleteResume(sb1.append(streamId).toString());
                        showResumeDialog();
                    } else {
                        resumeChoice = "no";
                        beginPlayback();
                    }
                } else {
                    beginPlayback();
                }
                // Series and VOD both post the kind 2 task once playback has been set up.
                scheduleDelayedAction();
                break;
            }
            case "TV":
            case "FAV":
                // Live channels start at once with no resume lookup and no ad check.
                exoPlayer.seekTo(5, 0L);
                exoPlayer.play();
                break;
            case "VOD": {
                programInfoText.setText(programDescription);
                // Only non-trailers look up a stored position. Trailers set resumeReady so
                // beginPlayback plays them without a pre-roll.
                if (isTrailer.equals("no")) {
                    StringBuilder sb = new StringBuilder();
                    SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb, "-");
                    if ((resumePosition = resumeStore.getResumePosition(sb.append(streamId).toString())) > 0) {
                        resumeReady = true;
                        if (resumeChoice.equals("no")) {
                            exoPlayer.play();
                            exoPlayer.setPlayWhenReady(false);
                            StringBuilder sb1 = new StringBuilder();
                            SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb1, "-");
                            resumeStore.deleteResume(sb1.append(streamId).toString());
                            showResumeDialog();
                        } else {
                            resumeChoice = "no";
                            beginPlayback();
                        }
                    } else {
                        beginPlayback();
                    }
                } else {
                    resumeReady = true;
                    beginPlayback();
                }
                scheduleDelayedAction();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Hides the volume or brightness overlay 4 s after the last key press; each press replaces the
     * pending timer, so the overlay stays while keys keep coming.
     */
    public final void scheduleVolumeHide() {
        if (volumeHideRunnable != null) {
            volumeHideHandler.removeCallbacks(volumeHideRunnable);
            volumeHideHandler.removeCallbacks(null);
        }
        volumeHideHandler = new Handler(Looper.getMainLooper());
        volumeHideRunnable = new DelayedTask(this, 0);
        volumeHideHandler.postDelayed(volumeHideRunnable, 4000L);
    }

    /**
     * Buttons become INVISIBLE and keep their layout space, while the seek bar and time texts
     * become GONE.
     */
    public final void hideMediaControls() {
        progressSeekBar.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.INVISIBLE);
        rewindButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
    }

    public final void showMediaControls() {
        progressSeekBar.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts content or a pre-roll. With ads enabled and resumeReady false, setupAdPlayback runs a
     * pre-roll; otherwise the selected engine plays. With ads disabled on VLC, non-trailers also
     * get two delayed actions at 10 s and 11 s when video_subtiltes_vlc is "no".
     */
    public final void beginPlayback() {
        if (Config.adsEnabled) {
            if (resumeReady) {
                if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                    exoPlayer.play();
                } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "VLC", "VLC")) {
                    vlcPlayer.play();
                }
            } else {
                setupAdPlayback(true, false);
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
            exoPlayer.play();
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "VLC", "VLC")) {
            vlcPlayer.play();
            if (isTrailer.equals("no") && prefs.contains("video_subtiltes_vlc")
                    && prefs.getString("video_subtiltes_vlc", null).equals("no")) {
                subtitleHandler = new Handler();
                subtitleHandler.postDelayed(new DelayedAction(this, 0), 10000L);
                subtitleHandler.postDelayed(new DelayedAction(this, 1), 11000L);
            }
        }
    }

    /**
     * A zero delay runs the kind 2 task on a later turn of the main loop, after the current setup
     * code has returned.
     */
    public final void scheduleDelayedAction() {
        delayHandler = new Handler(Looper.getMainLooper());
        delayRunnable = new DelayedTask(this, 2);
        delayHandler.postDelayed(delayRunnable, 0L);
    }

    /**
     * Shows the overlay and sizes its buttons from the screen. Off TV the base size is 1/8 of the
     * height: 1080 px gives 135 px. On TV it is 1/12 of half the width: 1920 px gives 80 px. It
     * then starts the hide timers and focuses a control that suits the category.
     */
    public final void layoutControls() {
        overlayShown = true;
        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        epgLayoutContainer.setVisibility(View.VISIBLE);
        PlayStreamEPGActivity mContext = context;
        int buttonSize;
        if (!Methods.isTv(mContext) && !Methods.isAndroidTv()) {
            buttonSize = screenHeight / 8;
        } else {
            buttonSize = (int) (screenWidth * 0.5) / 12;
        }
        FrameLayout.LayoutParams playParams = (FrameLayout.LayoutParams) playPauseButton.getLayoutParams();
        playParams.height = buttonSize;
        playParams.width = buttonSize;
        playParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        playPauseButton.setLayoutParams(playParams);
        FrameLayout.LayoutParams rewindParams = (FrameLayout.LayoutParams) rewindButton.getLayoutParams();
        rewindParams.height = buttonSize;
        rewindParams.width = buttonSize;
        rewindParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        rewindButton.setLayoutParams(rewindParams);
        FrameLayout.LayoutParams forwardParams = (FrameLayout.LayoutParams) forwardButton.getLayoutParams();
        forwardParams.height = buttonSize;
        forwardParams.width = buttonSize;
        forwardParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        forwardButton.setLayoutParams(forwardParams);
        FrameLayout.LayoutParams subtitleParams = (FrameLayout.LayoutParams) subtitleTrackButton.getLayoutParams();
        // Smaller buttons are fractions below the base: with 135 px the subtitle height is 119,
        // zoom 116, video 113, and record, audio and guide 108.
        subtitleParams.height = buttonSize - buttonSize / 8;
        subtitleParams.width = buttonSize;
        subtitleParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        subtitleTrackButton.setLayoutParams(subtitleParams);
        FrameLayout.LayoutParams zoomParams = (FrameLayout.LayoutParams) zoomButton.getLayoutParams();
        zoomParams.width = zoomParams.height = buttonSize - buttonSize / 7;
        zoomParams.setMargins((int) (10.0F * density), 0, (int) (density * 15.0F), 0);
        zoomButton.setLayoutParams(zoomParams);
        FrameLayout.LayoutParams recordParams = (FrameLayout.LayoutParams) recordButton.getLayoutParams();
        int smallSize = buttonSize - buttonSize / 5;
        recordParams.height = smallSize;
        recordParams.width = smallSize;
        recordParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        recordButton.setLayoutParams(recordParams);
        FrameLayout.LayoutParams captionParams = (FrameLayout.LayoutParams) captionButton.getLayoutParams();
        captionParams.height = buttonSize;
        captionParams.width = buttonSize;
        captionParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        captionButton.setLayoutParams(captionParams);
        FrameLayout.LayoutParams audioParams = (FrameLayout.LayoutParams) audioTrackButton.getLayoutParams();
        audioParams.height = smallSize;
        audioParams.width = smallSize;
        audioParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        audioTrackButton.setLayoutParams(audioParams);
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoTrackButton.getLayoutParams();
        videoParams.width = videoParams.height = buttonSize - buttonSize / 6;
        videoParams.setMargins((int) (density * 2.0F), 0, (int) (density * 5.0F), 0);
        videoTrackButton.setLayoutParams(videoParams);
        FrameLayout.LayoutParams guideParams = (FrameLayout.LayoutParams) epgButton.getLayoutParams();
        guideParams.height = smallSize;
        guideParams.width = smallSize;
        guideParams.setMargins((int) (2.0F * density), 0, (int) (density * 5.0F), 0);
        epgButton.setLayoutParams(guideParams);
        // Each call restarts the hide timers, so the overlay stays up while the user keeps
        // interacting.
        scheduleHideControls();
        String cat = AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV");
        // Series and VOD focus the play button; live categories focus the guide button and show
        // the guide layout only off TV.
        switch (cat) {
            case "SERIES":
                controlsPanel.setVisibility(View.GONE);
                playPauseButton.requestFocus();
                break;
            case "TV":
            case "FAV":
                epgButton.requestFocus();
                if (!Methods.isTv(mContext) && !Methods.isAndroidTv()) {
                    epgLayout.setVisibility(View.VISIBLE);
                } else {
                    epgLayout.setVisibility(View.GONE);
                }
                controlsPanel.setVisibility(View.GONE);
                break;
            case "VOD":
                controlsPanel.setVisibility(View.VISIBLE);
                playPauseButton.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        // Font scale is forced to 1 and scaledDensity set to match, so text sizes ignore the
        // system font setting.
        config.fontScale = 1.0f;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // From Android R the activity's display gives the real size; earlier versions read plain
        // metrics and then overwrite them with the real size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getDisplay().getRealMetrics(displayMetrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        displayMetrics.scaledDensity = config.fontScale * displayMetrics.density;
        getBaseContext().getResources().updateConfiguration(config, displayMetrics);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fragment2);
        // Requesting landscape and then the locked orientation keeps the screen in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        PlayStreamEPGActivity mContext = context;

        prefs = mContext.getSharedPreferences("com.torsanex.appblackoutv", Context.MODE_PRIVATE);
        // Without a cutout preference, Android P and later let the window use the short-edge
        // cutout; with one, only "on" does.
        if (prefs.contains("cutout")) {
            if (prefs.getString("cutout", null).equals("on") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams mLay = getWindow().getAttributes();
                CutoutHelper.allowShortEdges(mLay);
                getWindow().setAttributes(mLay);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams mLay = getWindow().getAttributes();
            CutoutHelper.allowShortEdges(mLay);
            getWindow().setAttributes(mLay);
        }

        prefs = mContext.getSharedPreferences("com.torsanex.appblackoutv", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        ProfileListener dataListener = new ProfileListener(this, 0);

        resumeStore = new ResumeStore(this);
        seriesHelper = new SeriesHistoryStore(this, 0);
        recordHelper = new RecordingStore(mContext, 3);
        // Profile of the ORT_PROFILE setting, with "Default (XC)" as default. playNextEpisode and
        // loadEzServerEpg read its encrypted server and credentials.
        profileHelper = SettingsLookups.profileFromSetting("ORT_PROFILE", "Default (XC)", dataListener);

        // Metrics are read a second time for the fields, using the same version split as above.
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getDisplay().getRealMetrics(displayMetrics2);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics2);
        }
        screenHeight = displayMetrics2.heightPixels;
        screenWidth = displayMetrics2.widthPixels;
        density = getResources().getDisplayMetrics().density;

        channelPosition = 0;
        // Refresh interval text, parsed at the end of onCreate as minutes.
        announcementIntervalText = "1";

        gestureDetector = new GestureDetector(this, new SwipeGestureListener(this, 2));
        channelNameText = (TextView) findViewById(R.id.nvod_cat_name);
        programTitleText = (TextView) findViewById(R.id.epg_program_title);
        programTimeText = (TextView) findViewById(R.id.epg_time_text);
        hiddenLabel = (TextView) findViewById(R.id.epg_header_title);
        hiddenLabel.setVisibility(View.GONE);
        categoryTitleText = (TextView) findViewById(R.id.prot_cat_name);
        categoryTitleText.setText(AppSettings.getInstance().getString("ORT_CAT_NAME", "").toUpperCase());
        statusText = (TextView) findViewById(R.id.epg_description_text);
        statusText.setVisibility(View.GONE);
        logoView = (ImageView) findViewById(R.id.epg_channel_logo);
        logoView.setVisibility(View.GONE);
        loadingBar = (ProgressBar) findViewById(R.id.epg_progressBar);
        loadingBar.setVisibility(View.INVISIBLE);
        volumeSeekBar = (SeekBar) findViewById(R.id.epg_progress);
        volumeSeekBar.setMax(100);
        volumeSeekBarAlt = (SeekBar) findViewById(R.id.epg_volume_seekbar);
        volumeSeekBarAlt.setMax(100);
        playerContainer = (FrameLayout) findViewById(R.id.listFrameLayout);
        middlePanel = (FrameLayout) findViewById(R.id.listSecondFrameLayout);
        rightPanel = (FrameLayout) findViewById(R.id.listThirdFrameLayout);
        rightPanel.setVisibility(View.GONE);
        leftPanel = (FrameLayout) findViewById(R.id.channelFrameLayout);
        touchOverlay = (FrameLayout) findViewById(R.id.touchOverlay);
        touchOverlay.setOnTouchListener(playerTouchListener);
        announcementBar = (FrameLayout) findViewById(R.id.player_epg_ticker);
        brightnessLayout = (FrameLayout) findViewById(R.id.brightness_layout);
        brightnessLayout.setVisibility(View.GONE);
        volumeLayout = (FrameLayout) findViewById(R.id.volume_layout);
        volumeLayout.setVisibility(View.GONE);
        epgLayout = (FrameLayout) findViewById(R.id.player_nvod_layout);
        epgLayout.setVisibility(View.GONE);
        announcementView = (TextView) findViewById(R.id.player_epg_description);
        announcementView.setSelected(true);
        channelList = (ListView) findViewById(R.id.player_channels_list);
        epgList = (ListView) findViewById(R.id.player_nvod_list);
        Button menuButton = (Button) findViewById(R.id.epg_menu_button);
        playPauseButton = (ImageButton) findViewById(R.id.epg_player_pause_play);
        rewindButton = (ImageButton) findViewById(R.id.epg_player_rewind);
        forwardButton = (ImageButton) findViewById(R.id.epg_player_forward);
        epgButton = (ImageButton) findViewById(R.id.epg_player_guide);
        subtitleTrackButton = (ImageButton) findViewById(R.id.subtitles_settings_button);
        captionButton = (ImageButton) findViewById(R.id.caption_settings_button);
        captionButton.setVisibility(View.GONE);
        controlsPanel = (FrameLayout) findViewById(R.id.controller_player_view);
        controlsPanel.setVisibility(View.GONE);
        audioTrackButton = (ImageButton) findViewById(R.id.audio_settings_button);
        videoTrackButton = (ImageButton) findViewById(R.id.video_settings_button);
        recordButton = (ImageButton) findViewById(R.id.rec_settings_button);
        recordButton.setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.default_settings_button)).setVisibility(View.GONE);
        ImageButton prevButton = (ImageButton) findViewById(R.id.epg_player_prev);
        ImageButton nextButton = (ImageButton) findViewById(R.id.epg_player_next);
        ImageButton playerReloadButton = (ImageButton) findViewById(R.id.epg_player_reload);
        ImageButton playerReloadButton2 = (ImageButton) findViewById(R.id.epg_player_reload2);
        menuButton.setFocusable(false);
        playerReloadButton.setFocusable(false);
        playerReloadButton2.setFocusable(false);
        zoomButton = (ImageButton) findViewById(R.id.zoom_settings_button);
        zoomButton.setVisibility(View.GONE);
        Button menuDialogButton = (Button) findViewById(R.id.menu_dialog_button2);
        reloadButton = (Button) findViewById(R.id.menu_reload_button);
        seriesLoadingLayout = (FrameLayout) findViewById(R.id.seriesPoster);
        seriesLoadingLayout.setVisibility(View.GONE);
        posterView = (ImageView) findViewById(R.id.exo_artwork);
        ((TextView) findViewById(R.id.playBtnPlayer)).setVisibility(View.GONE);
        leftArrow = (ImageView) findViewById(R.id.seek_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.seek_right_arrow);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        // Non-default mode takes the sort mode last used by ChannelListActivity.
        if (Methods.isDefaultMode(mContext)) {
            defaultCategory = "default";
        } else {
            defaultCategory = ChannelListActivity.sortMode;
        }
        menuDialogButton.setOnClickListener(new ButtonClickHandler(this, 8));
        reloadButton.setOnClickListener(new ButtonClickHandler(this, 9));

        vlcSurface = (SurfaceView) findViewById(R.id.vlc_surface);

        prevButton.setOnClickListener(new ButtonClickHandler(this, 10));
        nextButton.setOnClickListener(new ButtonClickHandler(this, 11));

        menuButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 11));

        epgLayoutContainer = (FrameLayout) findViewById(R.id.epg_layout);
        timeText = (TextView) findViewById(R.id.live_time);
        durationText = (TextView) findViewById(R.id.live_total_time);
        titleText = (TextView) findViewById(R.id.overlay_title);
        programInfoText = (TextView) findViewById(R.id.overlay_program_info);
        descriptionText = (TextView) findViewById(R.id.overlay_description);
        progressSeekBar = (SeekBar) findViewById(R.id.epg_live_progress);
        playPauseButton.setBackgroundResource(R.drawable.exo_style_pause_button);

        epgLayoutContainer.setVisibility(View.GONE);

        // The channel panel is 30% of the width and full height, matching the 30% offsets in
        // showEpgLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftPanel.getLayoutParams();
        params.width = (int) (screenWidth * 0.3);
        params.height = screenHeight;
        leftPanel.setLayoutParams(params);

        // The launching intent is expected to carry name, streamurl, stream_id and position, and
        // program_desc or isTrailer for VOD and series.
        BaseBundle extras = getIntent().getExtras();
        channelName = extras.getString("name");
        streamUrl = extras.getString("streamurl");
        streamId = extras.getString("stream_id");
        extras.getString("direct_source");

        // Ads are enabled only when the vadse preference is "yes"; that sets the static
        // Config.adsEnabled, loads the six ad tag URLs and creates the ads helper.
        if (prefs.contains("vadse") && prefs.getString("vadse", null).equals("yes")) {
            Config.adsEnabled = true;
            vodPreRollUrl = prefs.getString("vpru", null);
            vodMidRollUrl = prefs.getString("vmru", null);
            vodPostRollUrl = prefs.getString("vporu", null);
            seriesPreRollUrl = prefs.getString("spru", null);
            seriesMidRollUrl = prefs.getString("smru", null);
            seriesPostRollUrl = prefs.getString("sporu", null);
            vodMidRollInterval = Integer.parseInt(prefs.getString("vmri", null));
            seriesMidRollInterval = Integer.parseInt(prefs.getString("smri", null));
            preRollSkipAfter = Integer.parseInt(prefs.getString("prsa", null));

            Context applicationContext = getApplicationContext();
            AdEventListener adsListener = new AdEventListener(null);
            adsLoaderHelper = new AdPlaybackHelper(
                    applicationContext,
                    new AdPlaybackConfig(10000L, -1, -1, true, true, -1),
                    adsListener
            );
            String ua = "";
            String title = String.valueOf(channelName);
            try {
                // Form-encoding turns spaces into "+", which the replace turns into %20, so "My
                // App" becomes My%20App.
                ua = URLEncoder.encode(getString(R.string.app_name), "UTF-8").replaceAll("\\+", "%20");
                title = URLEncoder.encode(title, "UTF-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
            }
            new WebView(mContext).getSettings().getUserAgentString();
            // cd holds the epoch seconds at creation and stays fixed for this activity; the other
            // values come from preferences and the encoded names.
            adTagSuffix = new StringBuilder()
                    .append("&cd=")
                    .append(String.valueOf(System.currentTimeMillis() / 1000L))
                    .append("&ip=")
                    .append(prefs.getString("external_ip", null))
                    .append("&app_bundle=com.torsanex.appblackoutv&app_name=")
                    .append(ua)
                    .append("&did=")
                    .append(prefs.getString("device_ad_id", null))
                    .append("&content_title=")
                    .append(title)
                    .toString();
        }

        // Guide mode is set up first, and the category switch below may then switch to full
        // screen.
        showEpgLayout();

        // A saved panel preference is copied into ORT_WHICH_PANEL, which channel stepping uses to
        // pick the guide source.
        if (prefs.contains("whichPanel")) {
            AppSettings.getInstance().putString("ORT_WHICH_PANEL", prefs.getString("whichPanel", null));
        }

        String cat = AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV");
        switch (cat) {
            case "SERIES": {
                // Series and VOD open in full screen with the channel panel hidden and media
                // controls shown.
                panelState = "0";
                showFullscreen();
                titleText.setText(channelName);
                programDescription = extras.getString("program_desc");
                leftPanel.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
                // Stored statically so playNextEpisode can advance from this episode.
                SeriesActivity.episodePosition = Integer.parseInt(extras.getString("position"));
                progressSeekBar.setFocusable(true);
                // A per-category player preference overwrites the global ORT_WHICH_PLAYER setting
                // for the rest of the app too.
                if (prefs.contains("whichplayer_series")) {
                    if (prefs.getString("whichplayer_series", null).equals("EXO")) {
                        AppSettings.getInstance().putString("ORT_WHICH_PLAYER", "EXO");
                    } else {
                        AppSettings.getInstance().putString("ORT_WHICH_PLAYER", "VLC");
                    }
                }
                showMediaControls();
                String posterUrl = extras.getString("movie_poster_from_list");
                Glide.with(mContext).load(posterUrl).centerCrop().placeholder(R.drawable.placeholder).into(posterView);
                break;
            }
            case "VOD": {
                panelState = "0";
                showFullscreen();
                titleText.setText(channelName);
                programDescription = extras.getString("program_desc");
                leftPanel.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
                isTrailer = extras.getString("isTrailer");
                progressSeekBar.setFocusable(true);
                if (prefs.contains("whichplayer_vod")) {
                    if (prefs.getString("whichplayer_vod", null).equals("EXO")) {
                        AppSettings.getInstance().putString("ORT_WHICH_PLAYER", "EXO");
                    } else {
                        AppSettings.getInstance().putString("ORT_WHICH_PLAYER", "VLC");
                    }
                }
                showMediaControls();
                String posterUrl = extras.getString("movie_poster_from_list");
                Glide.with(mContext).load(posterUrl).centerCrop().placeholder(R.drawable.placeholder).into(posterView);
                break;
            }
            case "TV":
            case "FAV":
            case "RADIO":
            case "CATCHUP": {
                channelPosition = Integer.parseInt(extras.getString("position"));
                progressSeekBar.setFocusable(false);
                if (prefs.contains("whichplayer_tv")) {
                    if (prefs.getString("whichplayer_tv", null).equals("EXO")) {
                        AppSettings.getInstance().putString("ORT_WHICH_PLAYER", "EXO");
                    } else {
                        AppSettings.getInstance().putString("ORT_WHICH_PLAYER", "VLC");
                    }
                }

                // Channels of the current category name feed channelsJson for channel stepping.
                ArrayList list = ChannelRepository.getChannels(mContext, false, "all", "default",
                        AppSettings.getInstance().getString("ORT_CAT_NAME", ""));
                channelsJson = new JSONArray(list);

                ArrayList catList = ChannelRepository.getCategories(mContext);
                categoriesJson = new JSONArray(catList);

                categoryIds = new String[categoriesJson.length()];
                categoryNames = new String[categoriesJson.length()];

                for (int i = 0; i < categoriesJson.length(); i++) {
                    try {
                        JSONObject c = categoriesJson.getJSONObject(i);
                        categoryNames[i] = c.getString("category_name");
                        categoryIds[i] = c.getString("category_id");
                    } catch (JSONException ignored) {
                    }
                }

                // For "recent search" the index is fixed at 1; otherwise it is the position of the
                // current category name in categoryNames.
                if (AppSettings.getInstance().getString("ORT_CAT_NAME", "").toLowerCase().equals("recent search")) {
                    categoryIndex = 1;
                    recentSearchList = Methods.getRecentSearches(mContext);
                } else {
                    categoryIndex = Arrays.asList(categoryNames).indexOf(AppSettings.getInstance().getString("ORT_CAT_NAME", ""));
                }
                currentCategory = categoryNames[categoryIndex];
                // In guide mode the panel starts open, unless the load-last-channel flag is set.
                // That flag is cleared as it is used, so only the next launch opens in full
                // screen.
                if (SettingsLookups.settingEquals("ORT_LIVE_TV_EPG_MODE", "yes", "yes")) {
                    panelState = "1";
                    if (AppSettings.getInstance().getBoolean("ORT_isLoadLastLiveTVChannel", false)) {
                        AppSettings.getInstance().putBoolean("ORT_isLoadLastLiveTVChannel", false);
                        panelState = "0";
                        showFullscreen();
                    }
                } else {
                    panelState = "0";
                    showFullscreen();
                }
                // Live media controls are shown only when livetv_mediacontrol exists and is not
                // "off".
                if (prefs.contains("livetv_mediacontrol")) {
                    if (prefs.getString("livetv_mediacontrol", null).equals("off")) {
                        hideMediaControls();
                    } else {
                        showMediaControls();
                    }
                } else {
                    hideMediaControls();
                }

                new CategoryLoadTask(this, null).execute(new Void[0]);
                break;
            }
            default:
                break;
        }
        titleText.setText(channelName);
        // Position is read again for all categories; for series and VOD it keeps the value set
        // from the same extra.
        channelPosition = Integer.parseInt(extras.getString("position"));
        playerView = (StyledPlayerView) findViewById(R.id.player_stream_view);
        adPlayerView = (StyledPlayerView) findViewById(R.id.player_ad_view);
        adPlayerView.setVisibility(View.GONE);
        adPlayerView.setUseController(false);
        adPlayerView.setFocusable(false);
        adContainerView = (FrameLayout) findViewById(R.id.ad_container);
        adContainerView.setVisibility(View.GONE);
        String whichPlayer = AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO");
        switch (whichPlayer) {
            case "EXO":
                subtitleTrackButton.setVisibility(View.VISIBLE);
                controlsPanel.setVisibility(View.VISIBLE);
                videoTrackButton.setVisibility(View.VISIBLE);
                audioTrackButton.setVisibility(View.VISIBLE);
                playerView.setUseController(false);
                if (prefs.contains("video_resize_exo")) {
                    zoomMode = Integer.parseInt(prefs.getString("video_resize_exo", null));
                } else {
                    zoomMode = 3;
                }

                // Example: "30000" gives min 30000 and max 30002 with 2500 and 5000 thresholds;
                // "0" gives 1, 2, 0 and 0 for near-zero buffering.
                if (prefs.contains("plyer_exo_buffer") && prefs.getString("plyer_exo_buffer", null) != null) {
                    int minBuffer = Integer.parseInt(prefs.getString("plyer_exo_buffer", null));
                    exoMaxBuffer = minBuffer;
                    if (minBuffer == 0) {
                        exoMinBuffer = 1;
                        exoMaxBuffer = 2;
                        exoBufferForPlayback = 0;
                        exoBufferAfterRebuffer = 0;
                    } else {
                        exoMinBuffer = minBuffer;
                        exoMaxBuffer = minBuffer + 2;
                        exoBufferForPlayback = 2500;
                        exoBufferAfterRebuffer = 5000;
                    }
                }
                break;
            case "VLC":
                if (prefs.contains("video_resize_vlc")) {
                    zoomMode = Integer.parseInt(prefs.getString("video_resize_vlc", null));
                } else {
                    zoomMode = 4;
                }
                // The VLC caching option strings are built only when plyer_vlc_buffer exists;
                // appendPref supplies the live caching text from the builder.
                if (prefs.contains("plyer_vlc_buffer") && prefs.getString("plyer_vlc_buffer", null) != null) {
                    StringBuilder builder = new StringBuilder("--live-caching=");
                    vlcLiveCache = SettingsLookups.appendPref(prefs, "plyer_vlc_buffer", null, builder);
                    vlcFileCache = "--file-caching=" + vlcFileCache + vlcLiveCache;
                    vlcNetworkCache = "--network-caching=" + vlcNetworkCache + vlcLiveCache;
                }
                if (prefs.contains("hide_recording")) {
                    if (prefs.getString("hide_recording", null).equals("yes")) {
                        recordButton.setVisibility(View.GONE);
                    } else {
                        recordButton.setVisibility(View.VISIBLE);
                    }
                }
                // VLC draws to vlcSurface, so the StreamPlayer view is hidden.
                playerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The announcement bar is transparent until showAnnouncement finds an active announcement.
        announcementBar.setAlpha(0f);
        playerReloadButton.setOnClickListener(new ButtonClickHandler(this, 12));
        playerReloadButton2.setOnClickListener(new ButtonClickHandler(this, 13));
        subtitleTrackButton.setOnClickListener(new SubtitleClickHandler(this));
        captionButton.setOnClickListener(new ButtonClickHandler(this, 0));
        videoTrackButton.setOnClickListener(new ButtonClickHandler(this, 1));
        audioTrackButton.setOnClickListener(new ButtonClickHandler(this, 2));
        epgButton.setOnClickListener(new ButtonClickHandler(this, 3));
        rewindButton.setOnClickListener(new ButtonClickHandler(this, 4));
        forwardButton.setOnClickListener(new ButtonClickHandler(this, 5));
        playPauseButton.setOnClickListener(new ButtonClickHandler(this, 6));
        zoomButton.setOnClickListener(new ActionClickListener(this, 22));
        recordButton.setOnClickListener(new ButtonClickHandler(this, 7));
        subtitleTrackButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 0));
        captionButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 1));
        videoTrackButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 2));
        audioTrackButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 3));
        epgButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 4));
        rewindButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 5));
        forwardButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 6));
        playPauseButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 7));
        zoomButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 8));
        recordButton.setOnFocusChangeListener(new ButtonFocusHandler(this, 9));
        progressSeekBar.setOnFocusChangeListener(new ButtonFocusHandler(this, 10));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarHandler(this, 0));
        volumeSeekBar.setFocusable(true);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarHandler(this, 1));
        volumeSeekBarAlt.setOnSeekBarChangeListener(new SeekBarHandler(this, 2));
        // agent "http" uses the system http.agent property; any other value is used as the agent
        // string, and without the preference the agent stays "".
        if (prefs.contains("agent")) {
            if (prefs.getString("agent", null).equals("http")) {
                userAgent = System.getProperty("http.agent");
            } else {
                userAgent = prefs.getString("agent", null);
            }
        }

        /////////////////////////////PLAY STREAM///////////////////////////////////////
        String playerToStart = AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO");
        // Playback starts only after all preferences above are applied, since both play methods
        // read the buffer, zoom, agent and category fields.
        switch (playerToStart) {
            case "EXO":
                playExoStream(streamUrl);
                break;
            case "VLC":
                playVlcStream(streamUrl);
                break;
            default:
                break;
        }

        // Kind 3 task after the interval in minutes; the default "1" gives 60000 ms.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshRunnable = new DelayedTask(this, 3);
        refreshHandler.postDelayed(refreshRunnable, Integer.parseInt(announcementIntervalText) * 60000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Marks the screen closed and the user offline in settings for the rest of the app.
        AppSettings.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", false);
        AppSettings.getInstance().putBoolean("ORT_isUpdateUserInfoRequired", true);
        AppSettings.getInstance().putString("ORT_USER_ONLINE_STATUS", "no");
        Log.v("XCIPTV_TAG", "onDestroy()...");
        releasePlayers();
        cancelHandlers();

        // The VLC player is released again here, after releasePlayers.
        if (vlcPlayer != null) {
            vlcPlayer.release();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Live TV exits save the profile and channel name to preferences and flag the categories
        // screen to reload.
        if (AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV").equals("TV")) {
            CategoriesActivity.reloadRequired = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_profile", AppSettings.getInstance().getString("ORT_PROFILE", "Default (XC)"));
            editor.putString("last_channel_name", channelName);
            editor.apply();
            editor.commit();
        }
        BroadcastReceiver receiver = playStreamReceiver;
        // Outside its own onReceive, a receiver's isOrderedBroadcast reports false, so the local
        // receiver registered in onResume is removed here.
        if (!receiver.isOrderedBroadcast()) {
            LocalBroadcasts.getInstance(this).unregister(receiver);
        }
        if (subtitleHandler != null) {
            subtitleHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Remote key handling. For TV and FAV, up and down step through the channel list, with up
     * going to the previous channel. For VOD and SERIES they change the volume. Left and right
     * change category when the panel is open (panelState "1"). Otherwise they seek 10 s in VOD
     * and SERIES or change the volume for live channels. Media keys are ignored while an ad plays.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("XCIPTV_TAG", "Keycode: " + keyCode);
        switch (keyCode) {
            // With guide mode on, Back first closes a shown overlay. VOD and series then save the
            // resume point (not for trailers) and close. Live TV in full screen returns to the
            // panel, and with the panel open it closes the screen.
            case KeyEvent.KEYCODE_BACK:
                epgLayout.setVisibility(View.GONE);
                if (AppSettings.getInstance().getString("ORT_LIVE_TV_EPG_MODE", "yes").equals("yes")) {
                    if (epgLayoutContainer.isShown()) {
                        epgLayoutContainer.setVisibility(View.GONE);
                    } else if (!SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV") && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                        if (isTrailer.equals("no")) {
                            saveResumePosition();
                        }
                        cancelHandlers();
                        releasePlayers();
                        finish();
                    } else if (panelState.equals("0")) {
                        epgLayoutContainer.setVisibility(View.GONE);
                        showFullscreen();
                    } else {
                        cancelHandlers();
                        releasePlayers();
                        finish();
                    }
                } else if (!SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV") && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                    if (epgLayoutContainer.isShown()) {
                        epgLayoutContainer.setVisibility(View.GONE);
                    } else {
                        if (isTrailer.equals("no")) {
                            saveResumePosition();
                        }
                        cancelHandlers();
                        releasePlayers();
                        finish();
                    }
                } else if (panelState.equals("0")) {
                    cancelHandlers();
                    releasePlayers();
                    finish();
                } else {
                    showFullscreen();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (!adPlaying) {
                    Log.d("XCIPTV_TAG", "Play Command Receive from remote!");
                    // When the status text is showing, the first key press only hides it.
                    if (remoteFlag.equals("yes")) {
                        hideStatusText();
                    } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                        // The StreamPlayer toggles on playbackState; pausing also brings up the
                        // controls, and resuming starts their hide timers.
                        if (playbackState.equals("paused")) {
                            exoPlayer.setPlayWhenReady(true);
                            exoPlayer.getPlaybackState();
                            playbackState = "playing";
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_pause_button);
                            scheduleHideControls();
                        } else {
                            layoutControls();
                            pauseExo();
                            playbackState = "paused";
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_play_button);
                        }
                    } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
                        // VLC toggles on isPlaying() instead of playbackState.
                        if (vlcPlayer.isPlaying()) {
                            layoutControls();
                            vlcPlayer.pause();
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_play_button);
                            playPauseButton.requestFocus();
                        } else {
                            scheduleHideControls();
                            vlcPlayer.play();
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_pause_button);
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (!adPlaying) {
                    Log.d("XCIPTV_TAG", "Play Command Receive from remote!");
                    if (remoteFlag.equals("yes")) {
                        hideStatusText();
                    } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                        if (playbackState.equals("paused")) {
                            exoPlayer.setPlayWhenReady(true);
                            exoPlayer.getPlaybackState();
                            playbackState = "playing";
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_pause_button);
                            scheduleHideControls();
                        } else {
                            layoutControls();
                            pauseExo();
                            playbackState = "paused";
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_play_button);
                            playPauseButton.requestFocus();
                        }
                    } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
                        if (vlcPlayer.isPlaying()) {
                            vlcPlayer.pause();
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_play_button);
                            playPauseButton.requestFocus();
                        } else {
                            vlcPlayer.play();
                            playPauseButton.setBackgroundResource(R.drawable.exo_style_pause_button);
                            scheduleHideControls();
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (!adPlaying) {
                    // Rewind and fast forward jump 15 s; the arrow keys use 10 s.
                    seekBackward(15000);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (!adPlaying) {
                    seekForward(15000);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV") && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                    if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")
                            || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            // Volume up for VOD and series is skipped while the overlay is shown
                            // or the screen is busy. 0.5 becomes 0.6, stored as last_volume "60",
                            // and 1.0 or more changes nothing.
                            if (!overlayShown && !isBusy) {
                                exoPlayer.verifyThread();
                                currentVolume = exoPlayer.volume;
                                volumeSeekBarAlt.setProgress((int) (currentVolume * 100.0F));
                                volumeLayout.setVisibility(View.VISIBLE);
                                if (currentVolume < 1.0F) {
                                    scheduleVolumeHide();
                                    currentVolume += 0.1F;
                                    exoPlayer.setVolume(currentVolume);
                                    volumeSeekBarAlt.setProgress((int) (currentVolume * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (currentVolume * 100.0F)));
                                    prefsEditor.commit();
                                }
                            }
                        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isAndroidTv() && !overlayShown
                                && !isBusy) {
                            // VLC uses 0 to 100 in steps of 10 and stores last_volume_vlc. This
                            // path is skipped on Android TV.
                            currentVolume = vlcPlayer.getVolume();
                            volumeSeekBarAlt.setProgress((int) currentVolume);
                            volumeLayout.setVisibility(View.VISIBLE);
                            if (currentVolume < 100.0F) {
                                scheduleVolumeHide();
                                currentVolume += 10.0F;
                                vlcPlayer.setVolume((int) currentVolume);
                                volumeSeekBarAlt.setProgress((int) currentVolume);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) currentVolume));
                                prefsEditor.commit();
                            }
                        }
                    }
                } else {
                    // For live TV and favourites, up moves to the previous channel and down to the
                    // next, both only in full screen.
                    playPreviousChannel();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV") && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                    if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")
                            || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            if (!overlayShown && !isBusy) {
                                exoPlayer.verifyThread();
                                currentVolume = exoPlayer.volume;
                                volumeSeekBarAlt.setProgress((int) (currentVolume * 100.0F));
                                volumeLayout.setVisibility(View.VISIBLE);
                                // Volume down stops once the value is at or below 0.
                                if (currentVolume > 0.0F) {
                                    scheduleVolumeHide();
                                    currentVolume -= 0.1F;
                                    exoPlayer.setVolume(currentVolume);
                                    volumeSeekBarAlt.setProgress((int) (currentVolume * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (currentVolume * 100.0F)));
                                    prefsEditor.commit();
                                }
                            }
                        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isAndroidTv() && !overlayShown
                                && !isBusy) {
                            currentVolume = vlcPlayer.getVolume();
                            volumeSeekBarAlt.setProgress((int) currentVolume);
                            volumeLayout.setVisibility(View.VISIBLE);
                            if (currentVolume > 0.0F) {
                                scheduleVolumeHide();
                                currentVolume -= 10.0F;
                                vlcPlayer.setVolume((int) currentVolume);
                                volumeSeekBarAlt.setProgress((int) currentVolume);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) currentVolume));
                                prefsEditor.commit();
                            }
                        }
                    }
                } else {
                    playNextChannel();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - KEYCODE_DPAD_LEFT");
                // With the panel open, left and right switch categories. Otherwise they act only
                // while the overlay is hidden.
                if (panelState.equals("1")) {
                    previousCategory();
                } else if (!epgLayoutContainer.isShown()) {
                    if (!SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")
                            && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        // Live channels use left and right as volume down and up, shown on the
                        // brightness layout with volumeSeekBar.
                        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            if (!overlayShown && !isBusy && (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV")
                                    || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                                exoPlayer.verifyThread();
                                currentVolume = exoPlayer.volume;
                                volumeSeekBar.setProgress((int) (currentVolume * 100.0F));
                                brightnessLayout.setVisibility(View.VISIBLE);
                                if (currentVolume > 0.0F) {
                                    scheduleVolumeHide();
                                    currentVolume -= 0.1F;
                                    exoPlayer.setVolume(currentVolume);
                                    volumeSeekBar.setProgress((int) (currentVolume * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (currentVolume * 100.0F)));
                                    prefsEditor.commit();
                                }
                            }
                        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isAndroidTv()
                                && !overlayShown && !isBusy && (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV")
                                || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                            currentVolume = vlcPlayer.getVolume();
                            volumeSeekBar.setProgress((int) currentVolume);
                            brightnessLayout.setVisibility(View.VISIBLE);
                            if (currentVolume > 0.0F) {
                                scheduleVolumeHide();
                                currentVolume -= 10.0F;
                                vlcPlayer.setVolume((int) currentVolume);
                                volumeSeekBar.setProgress((int) currentVolume);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) currentVolume));
                                prefsEditor.commit();
                            }
                        }
                    } else {
                        // VOD and series show a seek arrow and seek back 10 s; the kind 2 delayed
                        // action runs 2 s later.
                        leftArrow.setVisibility(View.VISIBLE);
                        seekBackward(10000);
                        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 2), 2000L);
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - KEYCODE_DPAD_RIGHT");
                if (panelState.equals("1")) {
                    nextCategory();
                } else if (!epgLayoutContainer.isShown()) {
                    if (!SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")
                            && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            if (!overlayShown && !isBusy && (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV")
                                    || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                                exoPlayer.verifyThread();
                                currentVolume = exoPlayer.volume;
                                volumeSeekBar.setProgress((int) (currentVolume * 100.0F));
                                brightnessLayout.setVisibility(View.VISIBLE);
                                if (currentVolume < 1.0F) {
                                    scheduleVolumeHide();
                                    currentVolume += 0.1F;
                                    exoPlayer.setVolume(currentVolume);
                                    volumeSeekBar.setProgress((int) (currentVolume * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (currentVolume * 100.0F)));
                                    prefsEditor.commit();
                                }
                                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - " + currentVolume);
                            }
                        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isAndroidTv()
                                && !overlayShown && !isBusy && (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "TV")
                                || SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                            currentVolume = vlcPlayer.getVolume();
                            Log.d("XCIPTV_TAG", "VLC current volume ----------------------------"
                                    + String.valueOf(currentVolume));
                            volumeSeekBar.setProgress((int) currentVolume);
                            brightnessLayout.setVisibility(View.VISIBLE);
                            if (currentVolume < 100.0F) {
                                scheduleVolumeHide();
                                currentVolume += 10.0F;
                                vlcPlayer.setVolume((int) currentVolume);
                                volumeSeekBar.setProgress((int) currentVolume);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) currentVolume));
                                prefsEditor.commit();
                            }
                        }
                    } else {
                        // Right shows the other arrow, seeks forward 10 s and posts the kind 3
                        // action after 2 s.
                        rightArrow.setVisibility(View.VISIBLE);
                        seekForward(10000);
                        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(this, 3), 2000L);
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!adPlaying) {
                    // In guide mode the centre key shows the controls only when the panel is slid
                    // out; without guide mode it toggles full screen.
                    if (SettingsLookups.settingEquals("ORT_LIVE_TV_EPG_MODE", "yes", "yes")) {
                        if (!panelState.equals("1")) {
                            layoutControls();
                        }
                    } else {
                        showFullscreen();
                    }
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A new intent releases the players and is stored, but playback is not restarted here.
        releasePlayers();
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        AppSettings.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", false);
        Log.v("XCIPTV_TAG", "onPause()...");
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppSettings.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", true);
        if (!AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("EXO")) {
            AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("VLC");
        }
        // The pause icon is shown on return, since playback is expected to be running.
        playPauseButton.setBackgroundResource(R.drawable.exo_style_pause_button);
        BroadcastReceiver receiver = playStreamReceiver;
        if (!receiver.isOrderedBroadcast()) {
            // Receives local broadcasts for this action only while the screen is in the
            // foreground.
            LocalBroadcasts.getInstance(this).register(receiver,
                    new IntentFilter("PlayStreamEPGActivityProgramAndMessageReceiver"));
        }
        AppSettings.getInstance().putBoolean("ORT_isUpdateUserInfoRequired", true);
        AppSettings.getInstance().putString("ORT_USER_ONLINE_STATUS", "yes");
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppSettings.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", true);
        Log.v("XCIPTV_TAG", "onStart()...");
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppSettings.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", false);
        Log.v("XCIPTV_TAG", "onStop()...");
        // The play icon is set before everything stops.
        playPauseButton.setBackgroundResource(R.drawable.exo_style_play_button);
        Log.v("XCIPTV_TAG", "onDestroy()...");
        if (announceRunnable != null) {
            announceHandler.removeCallbacks(announceRunnable);
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        // Stopping releases the players, cancels all timers and finishes the activity, so
        // returning to the app opens a new instance.
        releasePlayers();
        cancelHandlers();
        finish();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied on focus unless the device is both an Android TV and a TV
        // according to Methods.
        if (hasFocus && (!Methods.isAndroidTv() || !Methods.isTv(context))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R the insets controller hides the status and navigation bars and
                // makes them transient; older versions use flags, where the second call replaces
                // the first set.
                InsetsHelper.disableDecorFit(getWindow());
                if (getWindow().getInsetsController() != null) {
                    getWindow().getInsetsController()
                            .hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    InsetsHelper.setTransientBars(getWindow().getInsetsController());
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Sizes VLC output to the guide player box. On a 1920 px screen with density 2 the window is
     * 864 + 2 = 866 by 483 px, shown as 16:9 at automatic scale.
     */
    public final void setupVlcLayoutForEpg() {
        if (vlcPlayer != null) {
            IVLCVout vlcVout = vlcPlayer.getVLCVout();
            int width = screenWidth;
            vlcVout.setWindowSize((int) (width * 0.45) + (int) (density * 1.0F), (int) (width * 0.45 * 0.56));
            vlcPlayer.setAspectRatio("16:9");
            vlcPlayer.setScale(0.0F);
        }
    }

    // VLC FUNCTIONS
    public final void playVlcStream(String url) {
        // The description is only rewritten when the stream id changes, as in playExoStream.
        if (!streamId.equals(lastStreamId)) {
            lastStreamId = streamId;
            if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
                programInfoText.setText(programDescription);
            }
            if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                programInfoText.setText(programDescription);
                titleText.setText(channelName);
            }
        }
        // Spaces are stripped from the URL before use.
        streamUrl = url.replaceAll(" ", "");
        // The previous players are released before a new LibVLC instance is built for this stream.
        releasePlayers();

        final ArrayList<String> args = new ArrayList<>();
        args.add("--input-fast-seek");
        args.add("--http-reconnect");
        args.add("--repeat");
        args.add("--avcodec-hw=any");
        // The audio output option depends on what HWDecoderUtil reports for the device.
        if (HWDecoderUtil.getAudioOutputFromDevice() == HWDecoderUtil.AudioOutput.OPENSLES) {
            args.add("--aout=opensles");
        } else {
            args.add("--aout=android_audiotrack");
        }

        args.add("--audio-time-stretch");
        args.add("--avcodec-skip-frame");
        args.add("--avcodec-skip-idct");
        args.add("--no-ts-trust-pcr");
        args.add("--ts-seek-percent");
        args.add("--no-ts-cc-check");

        // Each call creates a new LibVLC and MediaPlayer with these options.
        libVlc = new LibVLC(context, args);
        vlcPlayer = new MediaPlayer(libVlc);
        vlcPlayer.setAudioDigitalOutputEnabled(true);

        final Media media = new Media(libVlc, Uri.parse(streamUrl));
        // Caching options come from the fields set in onCreate, and the user agent is sent as an
        // HTTP option.
        media.addOption(vlcLiveCache);
        media.addOption(vlcNetworkCache);
        media.addOption(":http-user-agent=" + userAgent);
        if (recording) {
            // File name keeps only letters and digits from the channel name: "News 24!" becomes
            // "News24", followed by a time stamp and ".mp4" under rec_path.
            String recName = channelName.replaceAll("[^a-zA-Z0-9]", "").replaceAll(" ", "");
            String rec_path = prefs.getString("rec_path", null) +
                    "/" + recName + Methods.getTimestamp() + ".mp4";
            Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - Rec_path -----" + rec_path);
            recordHelper.addRecording(
                    rec_path,
                    channelName,
                    streamUrl,
                    "Recorded",
                    "0",
                    Methods.getDateTime());
            // The duplicate output shows the video and at the same time muxes it to the mp4 file.
            media.addOption(":sout=#duplicate{dst=display,dst=standard{access=file,mux=mp4,dst=" + rec_path + "}}");
        }

        // Hardware decoding is on unless vlc_hw exists with a value other than "yes".
        if (prefs.contains("vlc_hw")) {
            if (prefs.getString("vlc_hw", null).equals("yes")) {
                media.setHWDecoderEnabled(true, false);
            } else {
                media.setHWDecoderEnabled(false, false);
            }
        } else {
            media.setHWDecoderEnabled(true, false);
        }

        vlcPlayer.setMedia(media);
        final IVLCVout vlcVout = vlcPlayer.getVLCVout();
        // The surface is attached before any window size is set, since the size calls act on this
        // output.
        vlcVout.setVideoView(vlcSurface);
        vlcVout.attachViews();

        // The window size follows viewMode: the small guide box in "epg", otherwise the full
        // screen with the current zoom.
        if (viewMode.equals("epg")) {
            setupVlcLayoutForEpg();
        } else {
            if (vlcPlayer != null) {
                vlcPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);
                applyVlcZoom(true);
            }
        }
        vlcPlayer.setEventListener(new PlayerEventHandler(this));
        applyVlcZoom(true);
        // VOD and series look up a stored position. If one is found, it is deleted, the media is
        // started and paused, and the resume dialog decides; if not, beginPlayback runs. Live
        // categories play at once.
        if (!AppSettings.getInstance().getString("ORT_WHICH_CAT", "TV").equals("TV") && !SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
                programInfoText.setText(programDescription);
                if (isTrailer.equals("no")) {
                    StringBuilder sb = new StringBuilder();
                    SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb, "-");
                    if ((resumePosition = resumeStore.getResumePosition(sb.append(streamId).toString())) > 0) {
                        resumeReady = true;
                        StringBuilder sb1 = new StringBuilder();
                        SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb1, "-");
                        resumeStore.deleteResume(sb1.append(streamId).toString());
                        vlcPlayer.play();
                        vlcPlayer.pause();
                        showResumeDialog();
                    } else {
                        beginPlayback();
                    }
                } else {
                    resumeReady = true;
                    beginPlayback();
                }
                scheduleDelayedAction();
            } else if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                programInfoText.setText(programDescription);
                StringBuilder sb = new StringBuilder();
                SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb, "-");
                if ((resumePosition = resumeStore.getResumePosition(sb.append(streamId).toString())) > 0) {
                    resumeReady = true;
                    StringBuilder sb1 = new StringBuilder();
                    SettingsLookups.appendSetting("ORT_PROFILE_ID", "", sb1, "-");
                    resumeStore.deleteResume(sb1.append(streamId).toString());
                    vlcPlayer.play();
                    vlcPlayer.pause();
                    showResumeDialog();
                } else {
                    beginPlayback();
                }
                scheduleDelayedAction();
            }
        } else {
            vlcPlayer.play();
        }
    }

    /**
     * Applies zoomMode to VLC: 0 best fit, 1 16:9, 2 4:3, 3 original size at scale 1, and 4 fill,
     * using the screen ratio such as "1920:1080". Other values change nothing. Unless silent, a
     * toast shows "ZOOM: " with the label.
     */
    public final void applyVlcZoom(boolean silent) {
        MediaPlayer player = vlcPlayer;
        String label;
        if (player != null) {
            if (zoomMode == 0) {
                player.setAspectRatio(null);
                vlcPlayer.setScale(0.0F);
                label = "BEST FIT";
            } else if (zoomMode == 1) {
                label = "16:9";
                player.setAspectRatio("16:9");
                vlcPlayer.setScale(0.0F);
            } else if (zoomMode == 2) {
                label = "4:3";
                player.setAspectRatio("4:3");
                vlcPlayer.setScale(0.0F);
            } else if (zoomMode == 3) {
                player.setAspectRatio(null);
                vlcPlayer.setScale(1.0F);
                label = "ORIGINAL SIZE";
            } else if (zoomMode == 4) {
                player.setAspectRatio(screenWidth + ":" + screenHeight);
                vlcPlayer.setScale(0.0F);
                label = "FILL";
            } else {
                label = "";
            }
        } else {
            label = "";
        }
        if (!silent) {
            Toast.makeText(this, "ZOOM: ".concat(label), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows msgData in the shared message dialog; DialogCloseHandler kind 3 on OK holds the
     * dialog.
     */
    public final void showAlert(String msgData) {
        final PlayStreamEPGActivity mContext = context;
        LayoutInflater factory = LayoutInflater.from(mContext);
        View contentView = factory.inflate(R.layout.message_dialog_for_all, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        TextView textView = (TextView) SettingsLookups.setDialogView(alertDialog.getWindow(), new ColorDrawable(Color.parseColor("#4f000000")),
                alertDialog, contentView, R.id.dialog_message);
        textView.setText(msgData);
        Button successButton = (Button) contentView.findViewById(R.id.dialog_positive);
        successButton.setText("OK");
        successButton.setOnClickListener(new DialogCloseHandler(alertDialog, 3));
        alertDialog.show();
    }

    /**
     * Picks a media source from the type inferred from the URL's last path segment: 0 DASH, 1
     * SmoothStreaming, 2 HLS and 4 progressive. Any other type throws IllegalStateException with
     * "Unsupported type: " and the number.
     */
    public final StreamSource buildMediaSource(Uri uri, StreamDataFactory sourceFactory) {
        Log.d("XCIPTV_TAG", "------------exoplayerTypeSource---------------" + sourceType);
        ExtractorSet extractors = new ExtractorSet();
        synchronized (extractors) {
            extractors.seekMode = 1;
        }
        extractors.addFlags(8);
        extractors.addFlags(1);
        int type = MediaUtil.inferContentType(uri.getLastPathSegment());
        if (type == 0) {
            return new DashMediaSource.Factory(sourceFactory).createMediaSource(MediaEntry.fromUri(uri));
        }
        if (type == 1) {
            return new SsMediaSource.Factory(sourceFactory).createMediaSource(MediaEntry.fromUri(uri));
        }
        StandardDrmHandler drmHandler = null;
        typeCheck:
        {
            if (type == 2) {
                // Type 2 with an empty or "hls" sourceType builds an HLS source with chunkless
                // preparation; with "other" it falls to progressive loading instead.
                if (sourceType.equals("") || sourceType.equals("hls")) {
                    sourceType = "hls";
                    Log.d("XCIPTV_TAG", " --------------TYPE_HLS---------------");
                    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(sourceFactory);
                    factory.allowChunklessPreparation = true;
                    factory.playlistParserFactory = new PlaylistParserFactory(9, false);
                    return factory.createMediaSource(MediaEntry.fromUri(uri));
                }
                if (sourceType.equals("other")) {
                    Log.d("XCIPTV_TAG", " --------------TYPE_OTHER---------------");
                    sourceType = "other";
                    ExtractorSupplier supplier = new ExtractorSupplier(extractors, 19);
                    Object lock = new Object();
                    RetryPolicy retryPolicy = new RetryPolicy();
                    MediaEntry entry = MediaEntry.fromUri(uri);
                    DrmSettings drmSettings = entry.localConfig.drmConfig;
                    DrmHandler drm;
                    // A DRM handler is created only when the entry has a DRM configuration and the
                    // SDK is 18 or later; otherwise the source gets DrmHandler.UNSUPPORTED.
                    if (drmSettings != null && MediaUtil.SDK_INT >= 18) {
                        synchronized (lock) {
                            if (!MediaUtil.areEqual(drmSettings, null)) {
                                drmHandler = DrmHandlers.create(drmSettings);
                            }
                            drm = drmHandler;
                        }
                    } else {
                        drm = DrmHandler.UNSUPPORTED;
                    }
                    return new PlainStreamSource(entry, sourceFactory, supplier, drm, retryPolicy, 1048576);
                }
            } else if (type != 4) {
                break typeCheck;
            }
            // Type 4 with an empty or "other" sourceType builds a progressive source; with "hls"
            // it builds an HLS source instead.
            if (sourceType.equals("") || sourceType.equals("other")) {
                sourceType = "other";
                Log.d("XCIPTV_TAG", " --------------TYPE_OTHER---------------");
                ExtractorSupplier supplier = new ExtractorSupplier(extractors, 19);
                Object lock = new Object();
                RetryPolicy retryPolicy = new RetryPolicy();
                MediaEntry entry = MediaEntry.fromUri(uri);
                DrmSettings drmSettings = entry.localConfig.drmConfig;
                DrmHandler drm;
                if (drmSettings != null && MediaUtil.SDK_INT >= 18) {
                    synchronized (lock) {
                        if (!MediaUtil.areEqual(drmSettings, null)) {
                            drmHandler = DrmHandlers.create(drmSettings);
                        }
                        drm = drmHandler;
                    }
                } else {
                    drm = DrmHandler.UNSUPPORTED;
                }
                return new PlainStreamSource(entry, sourceFactory, supplier, drm, retryPolicy, 1048576);
            }
            if (sourceType.equals("hls")) {
                sourceType = "hls";
                Log.d("XCIPTV_TAG", " --------------TYPE_HLS---------------");
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(sourceFactory);
                factory.allowChunklessPreparation = true;
                factory.playlistParserFactory = new PlaylistParserFactory(9, false);
                return factory.createMediaSource(MediaEntry.fromUri(uri));
            }
        }
        String message = TextFormat.concat("Unsupported type: ", type);
        throw new IllegalStateException(message);
    }

    public final void playNextEpisode() {
        // Clears the busy flag and the loading layout before moving on.
        isBusy = false;
        seriesLoadingLayout.setVisibility(View.GONE);
        // The index is raised before the check. With 8 episodes at index 7 it becomes 8, which
        // fails the check, and the screen closes.
        if (++SeriesActivity.episodePosition < SeriesActivity.episodes.length()) {
            String username = Encrypt.decrypt(profileHelper.username);
            String password = Encrypt.decrypt(profileHelper.password);

            try {
                username = URLEncoder.encode(username, "UTF-8");
                password = URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException unused) {
            }
            try {
                JSONObject c = SeriesActivity.episodes.getJSONObject(SeriesActivity.episodePosition);
                // ORT_SERIES_PORTAL, when not "no", replaces the profile server as the base. The
                // URL is then base/series/user/password/ followed by id.extension, unless
                // direct_source is set.
                streamUrl = (!AppSettings.getInstance().getString("ORT_SERIES_PORTAL", "no").equals("no")
                        ? AppSettings.getInstance().getString("ORT_SERIES_PORTAL", "no")
                        : Encrypt.decrypt(profileHelper.serverUrl)) + "/series/" + username + "/" + password + "/";
                if (c.getString("direct_source").equals("")) {
                    streamUrl = streamUrl + c.getString("id") + "." + c.getString("container_extension");
                } else {
                    streamUrl = c.getString("direct_source");
                }

                // Description reads as the season and episode labels from string resources with
                // the episode's values.
                programDescription = context.getString(R.string.season) + ": " + c.getString("season") + " "
                        + context.getString(R.string.episode) + ": " + c.getString("episode_num");
                channelName = c.getString("title");
                streamId = c.getString("id");

                // If a key is missing, the catch leaves the previous stream values in place and
                // that stream is played again.
                titleText.setText(channelName);
            } catch (JSONException ignored) {
            }
            releasePlayers();
            // The pending kind 2 task of the previous episode is removed before the next episode
            // starts.
            if (delayRunnable != null) {
                delayHandler.removeCallbacks(delayRunnable);
            }
            // resumeReady is cleared so that, with ads enabled, the next episode can run a
            // pre-roll again.
            resumeReady = false;
            seriesNextLoading = false;
            String whichPlayer = AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO");
            switch (whichPlayer) {
                case "EXO":
                    playExoStream(streamUrl);
                    break;
                case "VLC":
                    playVlcStream(streamUrl);
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * Moves the StreamPlayer forward by step ms, restarting the hide timers. Going past the
     * duration lands 2 s before the end and hides the status text. Otherwise, for example, 100000
     * plus 15000 goes to 115000 and the bar shows 115 s. VLC seeks only while playing.
     */
    public final void seekForward(int step) {
        scheduleHideControls();
        if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("EXO")) {
            if (exoPlayer.getCurrentPosition() + step > exoPlayer.getDuration()) {
                exoPlayer.seekTo(5, exoPlayer.getDuration() - 2000L);
                hideStatusText();
                progressSeekBar.setProgress(progressSeekBar.getProgress());
            } else {
                int target = (int) (exoPlayer.getCurrentPosition() + step);
                exoPlayer.seekTo(5, target);
                progressSeekBar.setProgress((int) (exoPlayer.getCurrentPosition() / 1000L));
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && vlcPlayer.isPlaying()) {
            if (vlcPlayer.getTime() + step > vlcPlayer.getLength()) {
                vlcPlayer.setTime(vlcPlayer.getTime() - step);
            } else {
                vlcPlayer.setTime(vlcPlayer.getTime() + step);
            }
        }
    }

    /**
     * Moves back by step ms. The StreamPlayer clamps to 1 ms and hides the status text when it
     * would go below 0; VLC clamps to 0 and acts only while playing.
     */
    public final void seekBackward(int step) {
        scheduleHideControls();
        if (AppSettings.getInstance().getString("ORT_WHICH_PLAYER", "EXO").equals("EXO")) {
            if (exoPlayer.getCurrentPosition() - step < 0L) {
                exoPlayer.seekTo(5, 1L);
                hideStatusText();
            } else {
                int target = (int) (exoPlayer.getCurrentPosition() - step);
                exoPlayer.seekTo(5, target);
                progressSeekBar.setProgress((int) (exoPlayer.getCurrentPosition() / 1000L));
            }
        } else if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && vlcPlayer.isPlaying()) {
            if (vlcPlayer.getTime() < step) {
                vlcPlayer.setTime(0L);
            } else {
                vlcPlayer.setTime(vlcPlayer.getTime() - step);
            }
        }
    }

    /**
     * Shows a stored announcement when ann_status is "ACTIVE": the text scrolls in the bar, the
     * bar becomes opaque, and a kind 7 task is scheduled after ann_disappear minutes ("2" gives
     * 120000 ms). The interval text is also refreshed from ann_interval.
     */
    public final void showAnnouncement() {
        if (prefs.contains("announcement")) {
            String announcement = prefs.getString("announcement", null);
            String status = prefs.getString("ann_status", null);
            prefs.getString("ann_expire", null);
            announcementIntervalText = prefs.getString("ann_interval", "1");
            announcementDisappearText = prefs.getString("ann_disappear", "1");
            if (status.equals("ACTIVE")) {
                announcementView.setSelected(true);
                announcementView.setText("");
                announcementView.setText(announcement);
                announcementBar.setAlpha(1.0F);
                if (announceRunnable != null) {
                    announceHandler.removeCallbacks(announceRunnable);
                }
                announceHandler = new Handler(Looper.getMainLooper());
                announceRunnable = new DelayedTask(this, 7);
                announceHandler.postDelayed(announceRunnable, Integer.parseInt(announcementDisappearText) * 60000);
            }
        }
    }

    /**
     * Clears the EPG state and requests the current month's EPG for channelName, URL-encoded with
     * spaces as %20. Other spaces in the URL become %20 and line breaks are removed. The
     * "getEPGEZS" tag is the one onSuccessJson matches before calling parseEpgData.
     */
    public final void loadEzServerEpg() {
        // Counters and the time stamp are reset before the request so parseEpgData counts from 0
        // against the current time.
        epgEntryCount = 0;
        currentTimeStamp = Methods.getTimestamp();
        epgItems = new ArrayList<>();
        String channel = channelName;
        try {
            channel = URLEncoder.encode(String.valueOf(channel).replaceAll("[\\r\\n]+", ""), "UTF-8")
                    .replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        String url = (Encrypt.decrypt(profileHelper.serverUrl) + "/server/get_epg_info?token="
                + Encrypt.decrypt(prefs.getString("token", null)) + "&ch_name=" + channel + "&from_year="
                + String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + "&from_month=" + Methods.getMonth()
                + "&to_month=" + Methods.getMonth()).replaceAll(" ", "%20").replaceAll("[\\r\\n]+", "");
        try {
            // The request gets this activity as callback, so the reply arrives at onSuccessJson
            // with the "getEPGEZS" tag.
            new StringGetRequest(this, this, "getEPGEZS", url);
        } catch (Exception e) {
            Log.d("XCIPTV_TAG", "XCUpdateContents -- VolleyGETStringRequest Error");
        }
    }

    /**
     * Builds the guide from the local EpgDatabase. Rows are formatted and sorted, the first two
     * fill the current and next headers, and the list adapter is replaced. refreshHeader "no" also
     * rewrites the channel, title and time header views; any other value leaves them as they are.
     */
    public final void loadEpg(String epgChannelId, String refreshHeader) {
        Log.d("XCIPTV_TAG", "-------------------------Calling epgChannelID" + epgChannelId);
        epgItems = new ArrayList<>();
        Methods.getTimestamp();
        Glide.with(context).load(currentLogoUrl).centerCrop().placeholder(R.drawable.logo_placeholder).into(posterView);
        EpgDatabase epgDatabase = new EpgDatabase(context, 1);
        String dateRange = epgDatabase.getDateRange(epgChannelId);
        ArrayList programs = new ArrayList<>();
        // A date range longer than 4 characters is split at 12 by Methods.splitAt into the two
        // bounds for the programme query; a shorter one leaves the list empty.
        if (dateRange.length() > 4) {
            String[] range = Methods.splitAt(12, dateRange);
            programs.clear();
            programs = epgDatabase.getPrograms(range[0], range[1], epgChannelId);
        }
        if (programs.size() > 0) {
            for (int i = 0; i < programs.size(); i++) {
                String start = Methods.formatEpgDate(((EpgProgram) programs.get(i)).start);
                String end = Methods.formatEpgDate(((EpgProgram) programs.get(i)).end);
                HashMap map = new HashMap<>();
                map.put("title", ((EpgProgram) programs.get(i)).title);
                map.put("description", ((EpgProgram) programs.get(i)).description);
                map.put("start", start);
                map.put("end", end);
                epgItems.add(map);
            }
        }
        if (epgItems.size() > 0) {
            // Sorted with EpgComparator kind 6 before the first two rows are used as current and
            // next.
            Collections.sort(epgItems, new EpgComparator(6));
        }
        // An empty result shows "no program info" and adds a single placeholder row, so the list
        // is not left blank.
        if (epgItems.size() == 0) {
            if (refreshHeader.equals("no")) {
                channelNameText.setText(channelName.toUpperCase());
                programTitleText.setText(context.getString(R.string.no_program_info));
                programTimeText.setText("");
                programInfoText.setText(context.getString(R.string.no_program_info));
                descriptionText.setVisibility(View.GONE);
            }
            HashMap map = new HashMap<>();
            map.put("title", context.getString(R.string.no_program_info));
            map.put("description", context.getString(R.string.no_program_info));
            map.put("start", context.getString(R.string.epg_placeholder_start));
            map.put("end", "");
            epgItems.add(map);
        } else {
            String nowTitle = (String) ((HashMap) epgItems.get(0)).get("title");
            String nowTime;
            // The current and next ranges use 24-hour text when ORT_TIME_FORMAT matches "24", and
            // 12-hour text otherwise.
            if (SettingsLookups.settingEquals("ORT_TIME_FORMAT", "12", "24")) {
                nowTime = Methods.formatTime24(context, (String) ((HashMap) epgItems.get(0)).get("start"), "yyyyMMddHHmmss")
                        + " - "
                        + Methods.formatTime24(context, (String) ((HashMap) epgItems.get(0)).get("end"), "yyyyMMddHHmmss");
            } else {
                nowTime = Methods.formatTime12((String) ((HashMap) epgItems.get(0)).get("start")) + " - "
                        + Methods.formatTime12((String) ((HashMap) epgItems.get(0)).get("end"));
            }
            descriptionText.setText((CharSequence) ((HashMap) epgItems.get(0)).get("description"));
            String upcomingTitle;
            String upcomingTime;
            // With only one programme, the next title and time stay empty.
            if (epgItems.size() > 1) {
                upcomingTitle = (String) ((HashMap) epgItems.get(1)).get("title");
                upcomingTime = SettingsLookups.settingEquals("ORT_TIME_FORMAT", "12", "24")
                        ? Methods.formatTime24(context, (String) ((HashMap) epgItems.get(1)).get("start"), "yyyyMMddHHmmss")
                        + " - "
                        + Methods.formatTime24(context, (String) ((HashMap) epgItems.get(1)).get("end"), "yyyyMMddHHmmss")
                        : Methods.formatTime12((String) ((HashMap) epgItems.get(1)).get("start")) + " - "
                        + Methods.formatTime12((String) ((HashMap) epgItems.get(1)).get("end"));
            } else {
                upcomingTitle = "";
                upcomingTime = "";
            }
            programInfoText.setText(Html.fromHtml(TextBuilder.start("<font color=\"#08BF61\"> <b>", nowTitle, " </b>",
                    nowTime, "</font>  <font color=\"#F6A607\"> NEXT: <b>").append(upcomingTitle).append("</b> ")
                    .append(upcomingTime).append("</font>").toString()));
            if (refreshHeader.equals("no")) {
                channelNameText.setText(channelName.toUpperCase());
                programTitleText.setText(nowTitle);
                programTimeText.setText(nowTime);
            }
            descriptionText.setVisibility(View.VISIBLE);
        }
        EpgListAdapter adapter = epgAdapter = new EpgListAdapter(2, this, epgItems);
        epgList.setAdapter(adapter);
        epgList.setFocusable(false);
        epgList.setOnItemClickListener(new EpgItemClickHandler(this, 0));
        // After a category change the kind 6 task runs 12 s later; otherwise focus returns to the
        // channel list.
        if (epgPending) {
            epgPending = false;
            if (epgUpdateRunnable != null) {
                epgUpdateHandler.removeCallbacks(epgUpdateRunnable);
                epgUpdateHandler.removeCallbacksAndMessages(null);
            }
            epgUpdateHandler = new Handler(Looper.getMainLooper());
            epgUpdateRunnable = new DelayedTask(this, 6);
            epgUpdateHandler.postDelayed(epgUpdateRunnable, 12000);
        } else {
            focusChannelList();
        }
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }
}
