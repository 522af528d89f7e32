/*
 * Plays a video Uri on a SurfaceView through a MediaPlayer and reports each state change to one
 * OnVideoPlayListener as a status code. Surface callbacks drive the work: surfaceChanged records
 * the surface size and calls prepare(), which builds a new player and prepares it asynchronously.
 * onPrepared marks the video prepared only when the surface matches the video size, then starts,
 * resumes or seeks according to videoStatus. All methods share videoStatus, seekTime and
 * isVideoPrepared; surfaceDestroyed saves the position and drops the player, so a rebuilt surface
 * continues from seekTime. A Uri must be set before the surface changes, because prepare() returns
 * early without one.
 */
package com.norlavex.support.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norlavex.support.base.Constants;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The view is its own listener for every MediaPlayer event that prepare() registers, as well as
 * its own surface callback.
 */
public class EglsVideoView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/** 视频的宽 */
	private int videoWidth;
	/** 视频的高 */
	private int videoHeight;
	/** SurfaceView 宽 */
	private int mSurfaceWidth;
	/** SurfaceView 高 */
	private int mSurfaceHeight;
	/** 上下文 */
	private Context mContext = null;
	/** SurfaceHolder */
	private SurfaceHolder mSurfaceHolder = null;
	/** MediaPlayer */
	private MediaPlayer mMediaPlayer = null;
	/** Video播放状态监听 */
	private OnVideoPlayListener mOnVideoPlayListener = null;
	/** Video是否准备完毕 */
	private boolean isVideoPrepared = false;
	/** Video是否需要准备 */
	private boolean isNeedPrepare = false;
	/** video Uri */
	private Uri videoUri = null;
	/** video 总时间 */
	private int totalTime = 0;
	/** video 当前播放时间 */
	private int seekTime = 0;
	/** 
	 * 视频播放状态
	 * <ul>
	 * <li>-1: 已释放
	 * <li> 0: 准备播放
	 * <li> 1: 正在播放
	 * <li> 2: 暂停了
	 * <li> 3: 恢复了
	 * <li> 4: 停止了
	 * <li> 5: 播放完毕
	 * </ul>
	 * */
	private int videoStatus = Constants.STATUS_VIDEO_PREPARE;
	/** Video缓冲百分比 */
	private int videoBufferPercent = 0;

	/**
	 * 构造方法 
	 * 
	 * @param context 上下文
	 * */
	public EglsVideoView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造方法 
	 * 
	 * @param context 上下文
	 * @param attrs 属性集
	 * */
	public EglsVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 构造方法 
	 * 
	 * @param context 上下文
	 * @param attrs 属性集
	 * @param defStyle 样式
	 * */
	public EglsVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context 上下文
	 * */
	private void init(Context context) {
		mContext = context;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        requestFocus();
	}
	
	/**
     * 创建MediaPlayer
	 * 
	 * @param context 上下文
     * @return mp
     * */
    @SuppressWarnings("unchecked")
    private MediaPlayer makeMediaPlayer(Context context) {
    	MediaPlayer mp = new MediaPlayer();
        // On KitKat and later this uses reflection to build a SubtitleController with a null time
        // provider and a null listener. It puts a new Handler into the controller's private
        // mHandler field and passes the controller to setSubtitleAnchor with a null anchor. new
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. Any exception is printed and the plain player is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class mediaTimeProvider_class = Class.forName("android.media.MediaTimeProvider");
                Class subtitleController_class = Class.forName("android.media.SubtitleController");
                Class anchor_class = Class.forName("android.media.SubtitleController$Anchor");
                Class listener_class = Class.forName("android.media.SubtitleController$Listener");
                // 通过反射创建SubtitleController并为其设置Handler
                Constructor constructor = subtitleController_class.getConstructor(new Class[]{Context.class, mediaTimeProvider_class, listener_class});
                Object mSubtitleController = constructor.newInstance(context, null, null);
                Field field = subtitleController_class.getDeclaredField("mHandler");
                field.setAccessible(true);
                try {
                    field.set(mSubtitleController, new Handler());
                } catch (IllegalAccessException e) {
					// If the field cannot be set, the player is returned without a subtitle
					// anchor, and the finally block still resets accessibility.
					return mp;
                }finally {
                    field.setAccessible(false);
                }
                Method setSubtitleAnchor = mp.getClass().getMethod("setSubtitleAnchor", subtitleController_class,anchor_class);
                setSubtitleAnchor.invoke(mp,mSubtitleController,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return mp;
    }
    
    /**
     * 准备
     * */
	private void prepare() {
		// Without both a Uri and a surface nothing is built; a later surfaceChanged or a start
		// after a stop tries again.
		if (videoUri == null || mSurfaceHolder == null) return;
		// The prepare status is reported only while no playback state has been reached yet.
		if (videoStatus == Constants.STATUS_VIDEO_PREPARE) {
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		}
		// Sends a broadcast with a pause command on the music service command action before this
		// player takes the music stream.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);
		// Any earlier player is reset and released first, so at most one player exists at a time.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		try {
			// Prepared state, duration cache and buffer percent are cleared here; onPrepared sets
			// the flag again.
			isVideoPrepared = false;
			totalTime = 0;
			videoBufferPercent = 0; // 缓冲百分比
			mMediaPlayer = makeMediaPlayer(mContext);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setDataSource(mContext, videoUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once; onPrepared follows, or onError, which lets the player
			// go on to onCompletion.
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			onCompletion(mMediaPlayer); // the video cannot be played: the listener hears that it ended
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			onCompletion(mMediaPlayer);
		}
	}
		
	/**
	 * 获取当前播放时间
	 * 
	 * @return int 返回当前播放的时间，如果播放错误返回0
	 * */
	public int getCurrentPosition() {
		if (mMediaPlayer != null && isVideoPrepared) {
			return mMediaPlayer.getCurrentPosition();
		} 
		return 0;
	}
	
	/**
	 * 获取视频总时间
	 * 
	 * @return int 返回该视频的总播放时间，如果播放错误返回0
	 * */
	public int getDuration() {
		if (mMediaPlayer != null && isVideoPrepared) {
			// The duration is read from the player once and then cached; while unprepared the
			// cache is reset and 0 is returned.
			if (totalTime > 0) return totalTime;
			totalTime = mMediaPlayer.getDuration();
		} else {
			totalTime = 0;
		}
		return totalTime;
	}
	
	/**
	 * 获取MediaPlayer
	 * 
	 * @return MediaPlayer
	 * */
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	
	/**
	 * 获取视频当前缓冲百分比
	 * 
	 * @return int Video当前缓冲百分比
	 * */
	public int getVideoBufferPercent() {
		if (mMediaPlayer != null) {
			// The value is the last percent from onBufferingUpdate, and prepare() resets it to 0.
			return videoBufferPercent;
		}
		return 0;
	}
	
	/**
	 * 是否在播放
	 * 
	 * @return boolean 正在播放则返回true，否则返回false
	 * */
	public boolean isPlaying() {
		if (mMediaPlayer != null && isVideoPrepared) {
			return mMediaPlayer.isPlaying();
		} 
		return false;
	}
	
	/**
	 * 是否准备好了
	 * 
	 * @return boolean 准备好了则返回true，否则返回false
	 * */
	public boolean isVideoPrepared() {
		return isVideoPrepared;
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
	 * */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		videoBufferPercent = percent;
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 * */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Setting COMPLETED means a later onPrepared seeks to seekTime and onSeekComplete then
		// starts playback again.
		videoStatus = Constants.STATUS_VIDEO_COMPLETED;
		if (mOnVideoPlayListener != null) {
			mOnVideoPlayListener.onStatus(videoStatus);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 * */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.debug("EglsVideoView -> onError():what = " + what);
		LogUtil.debug("EglsVideoView -> onError():extra = " + extra);
		// Not handled here, so the player goes on to call onCompletion and the listener hears that
		// playback ended.
        return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceView#onMeasure(int, int)
	 * */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultWidth = 0,defaultHeight = 0;
		int videoWidth = defaultWidth;
		int videoHeight = defaultHeight;
        // With a default of 0, getDefaultSize takes the spec size for EXACTLY and AT_MOST and
        // gives 0 for UNSPECIFIED; these locals hide the fields of the same name.
        videoWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        videoHeight = getDefaultSize(videoHeight, heightMeasureSpec);
		LogUtil.debug("EglsVideoView -> onMeasure():width = " + videoWidth);
		LogUtil.debug("EglsVideoView -> onMeasure():height = " + videoHeight);
        setMeasuredDimension(videoWidth, videoHeight);
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 * */
	@Override
	public void onPrepared(MediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		LogUtil.debug("EglsVideoView -> onPrepared():videoWidth = " + videoWidth);
		LogUtil.debug("EglsVideoView -> onPrepared():videoHeight = " + videoHeight);
		// A zero size, as with audio only or an unknown size, leaves the video unprepared.
		if (videoWidth == 0 || videoHeight == 0) return;
		getHolder().setFixedSize(videoWidth, videoHeight);
		// If the sizes differ, setFixedSize causes a new surfaceChanged, and since isVideoPrepared
		// is still false that call prepares a new player whose sizes match. Example: video
		// 1280x720 on a 1080x1920 surface returns here; surfaceChanged(1280, 720) then rebuilds
		// the player, and the next onPrepared goes on.
		if (mSurfaceWidth != videoWidth || mSurfaceHeight != videoHeight) return;
		if (mMediaPlayer == null || isVideoPrepared) return;
		isVideoPrepared = true;
		// START and RESUME go through resume(), which seeks to seekTime and lets onSeekComplete
		// start playback. PAUSE and COMPLETED seek only, and onSeekComplete restarts playback only
		// after COMPLETED, so a paused video stays paused at its position. Every other status
		// plays from the start.
		switch (videoStatus) {
		case Constants.STATUS_VIDEO_START: // 正在播放
		case Constants.STATUS_VIDEO_RESUME: // 恢复了
			resume();
			break;
		case Constants.STATUS_VIDEO_PAUSE: // 暂停了
		case Constants.STATUS_VIDEO_COMPLETED: // 播放完毕
			seekTo(seekTime);
			break;
		default: // 新播放
			start();
			break;

		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnSeekCompleteListener#onSeekComplete(android.media.MediaPlayer)
	 * */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The saved position is used up once a seek finishes, so a later resume seeks to 0 unless
		// a pause saves a new one.
		seekTime = 0;
		if (videoStatus == Constants.STATUS_VIDEO_START || videoStatus == Constants.STATUS_VIDEO_RESUME || videoStatus == Constants.STATUS_VIDEO_COMPLETED) {
			mp.start();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged(android.media.MediaPlayer, int, int)
	 * */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		LogUtil.debug("EglsVideoView -> onVideoSizeChanged():videoWidth = " + videoWidth);
		LogUtil.debug("EglsVideoView -> onVideoSizeChanged():videoHeight = " + videoHeight);
		if (videoWidth == 0 || videoHeight == 0) return;
		// Keeps the surface buffer at the video's own size when the stream reports a new one.
		getHolder().setFixedSize(videoWidth, videoHeight);
	}

	/**
	 * 暂停播放
	 * */
	public void pause() {
		if (mMediaPlayer != null && isVideoPrepared) {
			// The position is saved even when the player is not playing, so a later seek goes back
			// to it.
			seekTime = mMediaPlayer.getCurrentPosition();
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				videoStatus = Constants.STATUS_VIDEO_PAUSE;
				if (mOnVideoPlayListener != null) {
					mOnVideoPlayListener.onStatus(videoStatus);
				}
			}
		}
	}
	
	/**
	 * 释放资源
	 * */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			// The release status is reported only when a player existed.
			videoStatus = Constants.STATUS_VIDEO_RELEASE;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		}
	}
	
	/**
	 * 恢复播放
	 * */
	public void resume() {
		if (mMediaPlayer != null && isVideoPrepared && !mMediaPlayer.isPlaying()) {
			// After a surface rebuild the status is still START or RESUME, so playback seeks back
			// to seekTime and onSeekComplete starts it; after a pause it starts directly.
			if (videoStatus == Constants.STATUS_VIDEO_START || videoStatus == Constants.STATUS_VIDEO_RESUME) {
				mMediaPlayer.seekTo(seekTime);
			} else {
				mMediaPlayer.start();
			}
			videoStatus = Constants.STATUS_VIDEO_RESUME;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		} else if (videoStatus == Constants.STATUS_VIDEO_STOP) { // stopped: onPrepared plays the new player
			prepare();
		}
	}
	
	/**
	 * 跳转到指定时间
	 * 
	 * @param seekTime 指定播放的时间
	 * */
	public void seekTo(int seekTime) {
		// The target is stored even while unprepared, so onPrepared can apply it once the player
		// is ready.
		this.seekTime = seekTime;
		if (mMediaPlayer != null && isVideoPrepared) {
			try {
				mMediaPlayer.seekTo(seekTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置OnVideoPlayListener
	 * 
	 * @param listener OnVideoPlayListener(事件监听,用来监听video播放情况)
	 * */
	public void setOnVideoPlayListener(OnVideoPlayListener listener) {
		this.mOnVideoPlayListener = listener;
	}
	
	/**
	 * 设置视频的路径
	 * 
	 * @param videoPath 该视频的路径
	 * */
	public void setVideoPath(String videoPath) {
		// Only the Uri is stored; it takes effect at the next prepare().
		videoUri = Uri.parse(videoPath);
	}
	
	/**
	 * 设置一个视频的Uri
	 * 
	 * @param uri Uri
	 * */
	public void setVideoUri(Uri uri) {
		videoUri = uri;
	}
	
	/**
	 * 开始播放
	 * */
	public void start() {
		if (mMediaPlayer != null && isVideoPrepared) {
			mMediaPlayer.start();
			videoStatus = Constants.STATUS_VIDEO_START;
			if (mOnVideoPlayListener != null) {
				mOnVideoPlayListener.onStatus(videoStatus);
			}
		} else if (videoStatus == Constants.STATUS_VIDEO_STOP) { // stopped: onPrepared plays the new player
			prepare();
		}
	}
	
	/**
	 * 停止播放
	 * */
	public void stop() {
		// Nothing happens unless the player is prepared and playing; a paused video cannot be
		// stopped.
		if (mMediaPlayer != null && isVideoPrepared) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				isVideoPrepared = false; // a stopped player must be prepared again before it plays
				videoStatus = Constants.STATUS_VIDEO_STOP;
				if (mOnVideoPlayListener != null) {
					mOnVideoPlayListener.onStatus(videoStatus);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 * */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		LogUtil.debug("EglsVideoView -> surfaceChanged():mSurfaceWidth = " + mSurfaceWidth);
		LogUtil.debug("EglsVideoView -> surfaceChanged():mSurfaceHeight = " + mSurfaceHeight);
		// Each size change while unprepared builds a new player; this is also how onPrepared's
		// size check is met.
		if (!isVideoPrepared) {
			prepare();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 * */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.debug("EglsVideoView -> surfaceCreated()");
		// Preparing waits for surfaceChanged, which supplies the surface size that onPrepared
		// compares.
		mSurfaceHolder = holder;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 * */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.debug("EglsVideoView -> surfaceDestroyed()");
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			// videoStatus is left unchanged, so the next onPrepared continues playback, or a
			// pause, from this saved position.
			seekTime = mMediaPlayer.getCurrentPosition(); // 记录暂停时候播放的位置
			isVideoPrepared = false; // 准备为false
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null; // 销毁mMediaPlayer
		}
	}
	
}
