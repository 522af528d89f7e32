/*
 * Wraps an EglsVideoView in a ViewGroup and lays a centre control image and a top-right skip
 * button over it, with every size stretched by scaleW and scaleH. Clicking the centre image
 * starts, pauses or resumes the inner view, depending on whether it is prepared and playing.
 * Status codes from the inner view go first to the outer listener and then pick the centre image.
 * The skip button only reports a skip status to the listener. After release() the inner view is
 * null and the playback methods return early.
 */
package com.norlavex.support.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norlavex.support.R;
import com.norlavex.support.base.Constants;
import com.norlavex.support.interfaces.OnVideoPlayListener;

/**
 * 自定义的可以进行视频播放控制的视频播放控制器
 *
 * */
public class EglsVideoPlayer extends ViewGroup implements View.OnClickListener {
	
	/** 上下文 */
	private Context mContext;
	/** 视频View */
	private EglsVideoView mEglsVideoView;
	/** 中央的控制按钮(包括默认状态、播放状态、暂停状态) */
	private ImageView ivCenterController;
	/** 跳过按钮 */
	private Button btnSkip;
	/** 控制按钮的宽 */
	private int ccWidth;
	/** 控制按钮的高 */
	private int ccHeight;
	/** 跳过按钮的宽 */
	private int btnSkipWidth;
	/** 跳过按钮的高 */
	private int btnSkipHeight;
	/** 视频的宽 */
	private int videoWitdh;
	/** 视频的高 */
	private int videoHeight;
	/** 宽度缩放 */
	private float scaleW = 1.0f;
	/** 高度缩放 */
	private float scaleH = 1.0f;
	/** 视频播放状态监听 */
	private OnVideoPlayListener mOnVideoPlayListener;
	
	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * */
	public EglsVideoPlayer(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * 构造方法
	 * 
	 * @param context 上下文
	 * @param scaleW 宽缩放值
	 * @param scaleH 高缩放值
	 * */
	public EglsVideoPlayer(Context context, float scaleW, float scaleH) {
		super(context);
		// The scales are stored before init because init reads scaleW to size the skip button and
		// its text; the other constructors keep 1.0f.
		this.scaleW = scaleW;
		this.scaleH = scaleH;
		init(context);
	}

	/**
	 * 构造方法 
	 * 
	 * @param context 上下文
	 * @param attrs 属性集
	 * */
	public EglsVideoPlayer(Context context,AttributeSet attrs) {
	    super(context,attrs);
	    init(context);
	}
	
	/**
	 * 构造方法 
	 * 
	 * @param context 上下文
	 * @param attrs 属性集
	 * @param defStyle 样式
	 * */
	public EglsVideoPlayer(Context context,AttributeSet attrs,int defStyle) {
	    super(context,attrs,defStyle);
	    init(context);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context 上下文
	 * */
	private void init(Context context) {
	    mContext = context;
	    mEglsVideoView = new EglsVideoView(mContext);
	    // This callback uses ivCenterController, which is created further down; no status can
	    // arrive during init, because the inner view reports status only from playback calls and
	    // surface callbacks.
	    mEglsVideoView.setOnVideoPlayListener(new OnVideoPlayListener() {
			
			@Override
			public void onStatus(int statusCode) {
				// The outer listener hears every code, including ones that change no image and
				// fall to the default case.
				if (mOnVideoPlayListener != null) {
					mOnVideoPlayListener.onStatus(statusCode);
				}
				switch (statusCode) {
				case Constants.STATUS_VIDEO_RELEASE: // 释放了
				case Constants.STATUS_VIDEO_PREPARE: // 准备
				case Constants.STATUS_VIDEO_START: // 播放
					ivCenterController.setImageResource(R.drawable.egls_support_media_play);
					break;
				case Constants.STATUS_VIDEO_PAUSE: // 暂停
					ivCenterController.setImageResource(R.drawable.egls_support_media_pause);
					break;
				case Constants.STATUS_VIDEO_RESUME: // 恢复
					ivCenterController.setImageResource(R.drawable.egls_support_media_play);
					break;
				case Constants.STATUS_VIDEO_STOP: // 停止
				case Constants.STATUS_VIDEO_COMPLETED: // 结束
					ivCenterController.setImageResource(R.drawable.egls_support_media_stop);
					break;
				default:
					break;
				}
			}
		});
	    addView(mEglsVideoView);
	    
	    ivCenterController = new ImageView(mContext);
	    ivCenterController.setBackgroundColor(Color.TRANSPARENT);
	    ivCenterController.setScaleType(ImageView.ScaleType.FIT_XY);
	    ivCenterController.setOnClickListener(this);
	    // The centre image is a fixed 60dp square here; onLayout shrinks it by the smaller of the
	    // two scales.
	    ccWidth = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
	    ccHeight = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
	    addView(ivCenterController);
	    
	    btnSkip = new Button(mContext);
	    // The skip size and text size are scaled once here, so onLayout places the button with
	    // these values as they are.
	    btnSkipWidth = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
	    btnSkipHeight = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
	    btnSkip.setLayoutParams(new LayoutParams(btnSkipWidth, btnSkipHeight));
	    btnSkip.setBackgroundColor(Color.TRANSPARENT);
	    btnSkip.setTextSize(scaleW * 12);
	    btnSkip.setGravity(Gravity.CENTER);
	    btnSkip.setTextColor(Color.WHITE);
	    btnSkip.setText(mContext.getString(R.string.egls_support_dialog_text_5));
	    btnSkip.setOnClickListener(this);
	    addView(btnSkip);
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * */
	@Override
	public void onClick(View v) {
		// An unprepared view gets start(), which on the inner view only acts after a stop, by
		// preparing again; a prepared view toggles between pause and resume.
		if (v.equals(ivCenterController)) {
			if (mEglsVideoView == null) return;
			if (!mEglsVideoView.isVideoPrepared()) { // 准备播放
				start();
			} else {
				if (mEglsVideoView.isPlaying()) { // 正在播放
					pause();
				} else { // 暂停了
					resume();
				}
			}
		} else if (v.equals(btnSkip)){
			// Skipping does not stop playback here; it only tells the listener.
			if (mOnVideoPlayListener == null) return;
			mOnVideoPlayListener.onStatus(Constants.STATUS_VIDEO_SKIP);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 * */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the video child at the origin with its measured size times the scales, centres
		// the control in the scaled area and puts the skip button against its right edge.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.equals(mEglsVideoView)) {
				childView.layout(0, 0, (int)(childView.getMeasuredWidth()*scaleW), (int)(childView.getMeasuredHeight()*scaleH));
			} else if (childView.equals(ivCenterController)) {
				float scale = 0.0f;
				// The two branches cover every case, so scale always ends as the smaller scale and
				// the control stays square.
				if (scaleW > scaleH) {
					scale = scaleH;
				} else if (scaleW <= scaleH) {
					scale = scaleW;
				}
				// Example: videoWitdh 1080, videoHeight 1920, scaleW 0.5, scaleH 0.8, ccWidth 180
				// gives scale 0.5, a 90px control, x = 540/2 - 45 = 225 and y = 1536/2 - 45 = 723.
				int x = ((int)(videoWitdh*scaleW))/2 - ((int)(ccWidth*scale)) / 2;
				int y = ((int)(videoHeight*scaleH))/2 - ((int)(ccHeight*scale)) / 2;
				childView.layout(x, y, x + (int)(ccWidth*scale), y + (int)(ccHeight*scale));
			} else if (childView.equals(btnSkip)) {
				childView.layout((int)(videoWitdh*scaleW - btnSkipWidth), 0, (int)(videoWitdh*scaleW), btnSkipHeight);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// videoWitdh and videoHeight keep the unscaled spec sizes for onLayout; only this view's
		// own measured size is scaled.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		videoWitdh = MeasureSpec.getSize(widthMeasureSpec);
		videoHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension((int) (videoWitdh*scaleW), (int) (videoHeight*scaleH));
		
		// 遍历所有的子控件,测量子View(显示SurfaceView,及额外的View)
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// Children are measured with the unscaled specs, and onLayout then stretches the video
			// child by the scales.
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * 暂停视频播放
	 * */
	public void pause() {
		if (mEglsVideoView == null) return;
		if (mEglsVideoView.isPlaying()) {
			mEglsVideoView.pause();
		}
	}
	
	/**
	 * 释放资源
	 * */
	public void release() {
		if (mEglsVideoView == null) return;
		mEglsVideoView.release();
		// Nulling the inner view makes pause, resume, start and stop return early from now on.
		mEglsVideoView = null;
	}
	
	/**
	 * 恢复视频播放
	 * */
	public void resume() {
		if (mEglsVideoView == null) return;
		mEglsVideoView.resume();
	}
	
	/**
	 * 设置control的Visibility
	 * 
	 * @param visibility
	 * */
	public void setCenterControllerVisibility(int visibility) {
		ivCenterController.setVisibility(visibility);
	}
	
	/**
	 * 设置OnVideoPlayListener
	 * 
	 * @param listener OnVideoPlayListener(事件监听,用来监听视频播放情况)
	 * */
	public void setOnVideoPlayListener(OnVideoPlayListener listener) {
		mOnVideoPlayListener = listener;
	}
	
	/**
	 * 设置skip的Visibility
	 * 
	 * @param visibility
	 * */
	public void setSkipVisibility(int visibility) {
		btnSkip.setVisibility(visibility);
	}
	
	/**
	 * 设置视频的路径
	 * 
	 * @param videoPath 该视频的路径
	 * */
	public void setVideoPath(String videoPath) {
		// The inner view only stores the path; playback is prepared once its surface reports a
		// size.
		mEglsVideoView.setVideoPath(videoPath);
	}

	/**
	 * 设置一个视频的Uri
	 * 
	 * @param uri Uri
	 * */
	public void setVideoUri(Uri uri) {
		mEglsVideoView.setVideoUri(uri);
	}

	/**
	 * 开始或重新播放视频
	 * */
	public void start() {
		if (mEglsVideoView == null) return;
		mEglsVideoView.start();
		// 修改控制按钮的前景图
		ivCenterController.setImageResource(R.drawable.egls_support_media_play);
	}
	
	/**
	 * 停止视频播放
	 * */
	public void stop() {
		if (mEglsVideoView == null) return;
		mEglsVideoView.stop();
	}

}
