/*
 * Holds three RemoteViewContainerView slots, keyed for the music controller, the kids music
 * controller and the volume warning, and tracks which music player the cover can show.
 * setupChildViews inflates the layout, initialises each container with its key, then calls
 * updateMusicPlayerView. That method asks the CoverRemoteViewManager singleton which music keys
 * are available. getMusicPlayerState reports the result, and removeMusicRemoteView drops the
 * regular player.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.sviewcover.R;

public class MiniViewCoverMusicPlayerPage extends FrameLayout {

    private static final String TAG = "MiniViewCoverMusicPlayerPage";

    private RemoteViewContainerView mMiniKidsMusicPlayerContainer ;
    private RemoteViewContainerView mMiniMusicPlayerContainer ;
    private RemoteViewContainerView mMiniVolumeWarningContainer ;
    private boolean mMusicPlayerAvailable = false;
    private boolean mKidsMusicPlayerAvailable = false;

    private MiniViewCoverMainFrameView mMiniViewCoverMainFrameView;



    public MiniViewCoverMusicPlayerPage(Context context) {
        super(context);
        setupChildViews();
    }

    public MiniViewCoverMusicPlayerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews();
    }

    public MiniViewCoverMusicPlayerPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupChildViews();
    }

    private void setupChildViews() {
        View v = View.inflate(mContext, R.layout.mini_view_cover_music_player_page, null);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mMiniMusicPlayerContainer = (RemoteViewContainerView) findViewById(R.id.mini_music_player_contatiner);
        // The two music keys given to the containers are the same strings updateMusicPlayerView
        // checks for availability.
        mMiniMusicPlayerContainer.init("music_controller", true);

        mMiniKidsMusicPlayerContainer = (RemoteViewContainerView) findViewById(R.id.mini_kids_music_player_contatiner);
        mMiniKidsMusicPlayerContainer.init("kids_music_controller", true);

        mMiniVolumeWarningContainer = (RemoteViewContainerView) findViewById(R.id.mini_clear_sound_warning_contatiner);
        mMiniVolumeWarningContainer.init("volume", true);

        // Called last so both flags match availability when the page is created.
        updateMusicPlayerView();
    }

    /**
     * The flags change only here and in removeMusicRemoteView, so callers must call this again
     * after remote-view availability changes.
     */
    public void updateMusicPlayerView() {
        CoverRemoteViewManager remoteViewMgr = CoverRemoteViewManager.getInstance(mContext);
        mMusicPlayerAvailable = remoteViewMgr.isRemoteViewAvailable("music_controller");

        // The kids player counts only in kids mode; outside it the flag is forced false even when
        // that remote view is available.
        if (CoverUtils.isKidsMode(mContext)) {
            mKidsMusicPlayerAvailable = remoteViewMgr.isRemoteViewAvailable("kids_music_controller");
        }
        else {
            mKidsMusicPlayerAvailable = false;
        }

        // Remove Music PlayerView if Kids Music PlayerView is exist
        if(mKidsMusicPlayerAvailable) {
            // This keeps at most one flag true: in kids mode with both remote views available,
            // only the kids flag stays set.
            mMusicPlayerAvailable = false;
        }
    }

    public boolean getMusicPlayerState() {
        // The non-short-circuit | gives the same result as ||; it is true when either player can
        // be shown.
        return mMusicPlayerAvailable | mKidsMusicPlayerAvailable;
    }

    /**
     * Clears only the regular player's flag and container. The kids flag is untouched, so
     * getMusicPlayerState can still return true afterwards.
     */
    public void removeMusicRemoteView() {
        this.mMusicPlayerAvailable = false;
        mMiniMusicPlayerContainer.removeRemoteView();
    }

    public void setMiniCoverView(MiniViewCoverMainFrameView miniCoverMainFrameView) {
        mMiniViewCoverMainFrameView = miniCoverMainFrameView;
    }

}
