/*
 * Wraps the Glink SDK so the app can open a Naver cafe forum screen or start an image or text
 * post, using a client id, client secret and cafe id read from the app's metadata. checkState must
 * run first: it loads those three values and sets the flag that every public entry point tests
 * before doing anything. Each entry point then calls initNaver, which initializes Glink once and
 * registers a posted-article listener. The share methods store the caller's callback and raise
 * isBeginShare before opening the write screen; the listener reports onSuccess only while that
 * flag is set and then clears it, so one share yields at most one success report.
 */
package com.norlavex.socialization.naver;

import android.app.Activity;
import android.net.Uri;

import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.naver.glink.android.sdk.Glink;

import java.io.File;

public class NaverHelper {

	/**
	 * Within this class only onSuccess is invoked, from the posted-article listener.
	 */
	public interface NaverShareCallback {
		public void onSuccess();
		public void onError(int errorCode, String errorDesc);
		public void onCancel();
	}

	/**
	 * Values for openType in requestNaverCafe; any other value runs the setup steps but opens no
	 * screen.
	 */
	public static final int OPEN_FORUM_IN_HOME = 0;
	public static final int OPEN_FORUM_IN_NOTICE = 1;
	public static final int OPEN_FORUM_IN_EVENT = 2;
	public static final int OPEN_FORUM_IN_MENU = 3;
	public static final int OPEN_FORUM_IN_PROFILE = 4;
	
	
	/**
	 * These codes appear only in checkState's debug log lines.
	 */
	private static final int RESULT_INIT_NAVER_SUCCESS = 0;//정상 실행
	private static final int RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_ID = 1;//Manifest에 클라이언트 아이디 누락
	private static final int RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_SECRET = 2;//Manifest에 클라이언트 시크릿 누락
	private static final int RESULT_INIT_NAVER_WITHOUT_CAFE_ID = 3;//Manifest에 카페아이디 누락
	private static final int RESULT_INIT_NAVER_WITHOUT_APP = 4;//네이버 어플리케이션 미설치
	
	private static NaverHelper instance = null;
	
	/**
	 * Replaced by each share call and read later by the posted-article listener.
	 */
	private NaverShareCallback mNaverShareCallback = null;
	
	private String mNaverLoginClientId = null;
	private String mNaverLoginClientSecret = null;
	private String mNaverCafeId = null;
	
	
	/**
	 * Set once Glink init and listener registration succeed; never reset here, so a later
	 * checkState with new values does not re-run Glink.init.
	 */
	private boolean isInitOK = false;
	private boolean isBeginShare = false;//공유하기가 실행되었는지 여부, 게시물 작성 완료 콜백에 이 변수가 true일때만 콜백이 일어난다.
	
	/**
	 * Result of the last checkState; false until all three values are found.
	 */
	private boolean checkState = false;
	
	private NaverHelper(){
	}
	
	
	/**
	 * Returns the singleton instance.
	 */
	public synchronized static NaverHelper getInstance() {
		if(instance == null) {
			instance = new NaverHelper();
		}
		return instance;
	}


	private void initNaver(Activity activity,String naverLoginClientId,String naverLoginClientSecret,String naverCafeId){
		
		
		if(!isReady()){
			return;
		}
		
		if(isInitOK){
			return;
		}
		isBeginShare = false;
		// A non-numeric cafe id makes parseInt throw; the callers' catch prints it and isInitOK
		// stays false, so the next call tries init again.
		Glink.init(activity,naverLoginClientId, naverLoginClientSecret, Integer.parseInt(naverCafeId));
		Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
	        @Override
	        public void onPostedArticle(int actionType, int cafeId, int articleId) {
	        	
	        	
	        	if(mNaverShareCallback!=null){
	        		if(isBeginShare){
	        			isBeginShare = false;
	        			mNaverShareCallback.onSuccess();
	        		}
	        	}
	        }
	    });
		isInitOK = true;
	}
	
	public void checkState(Activity activity){
		
		
		// Keys are checked in order and the first empty one stops the method; for example, a
		// present client id with an empty secret logs code 2 and leaves checkState false.
		mNaverLoginClientId = AppUtil.getAppMeta(activity).getString("naver_login_client_id", null);
		if(FormatUtil.isEmpty(mNaverLoginClientId)){
			AGSTester.printDebug("NaverHelper -> checkState():resultCode = "+RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_ID);
			checkState = false;
			return;
		}
		
		mNaverLoginClientSecret = AppUtil.getAppMeta(activity).getString("naver_login_client_secret", null);
		if(FormatUtil.isEmpty(mNaverLoginClientSecret)){
			AGSTester.printDebug("NaverHelper -> checkState():resultCode = "+RESULT_INIT_NAVER_WITHOUT_LOGIN_CLIENT_SECRET);
			checkState = false;
			return;
		}
		
		mNaverCafeId = AppUtil.getAppMeta(activity).getString("naver_cafe_id", null);
		if(FormatUtil.isEmpty(mNaverCafeId)){
			AGSTester.printDebug("NaverHelper -> checkState():resultCode = "+RESULT_INIT_NAVER_WITHOUT_CAFE_ID);
			checkState = false;
			return;
		}
		
		AGSTester.printDebug("NaverHelper -> checkState():resultCode = "+RESULT_INIT_NAVER_SUCCESS);
		checkState = true;

	}
	
	public boolean isReady(){
		return checkState;
	}
	
	
	public void requestNaverCafe(final Activity activity,final int openType,final String userId,final boolean isUseVideoRecord,final boolean isUseScreenShot){
		
		if(!isReady()){
			return;
		}

		try {
			initNaver(activity, mNaverLoginClientId, mNaverLoginClientSecret, mNaverCafeId);
			// The game user id is synced only when non-empty.
			if(!FormatUtil.isEmpty(userId)){
				Glink.syncGameUserId(activity, userId);
			}	
			Glink.setUseVideoRecord(activity, isUseVideoRecord);	
			Glink.setUseScreenshot(activity, isUseScreenShot);
			switch(openType){
				case OPEN_FORUM_IN_HOME:
					Glink.startHome(activity);
					break;				
				case OPEN_FORUM_IN_NOTICE:
					Glink.startNotice(activity);
					break;				
				case OPEN_FORUM_IN_EVENT:
					Glink.startEvent(activity);
					break;				
				case OPEN_FORUM_IN_MENU:
					Glink.startMenu(activity);
					break;				
				case OPEN_FORUM_IN_PROFILE:
					Glink.startProfile(activity);
					break;
				default : break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns silently, without calling the callback, when not ready or when path is empty,
	 * missing or not a regular file.
	 */
	public void shareImage(final Activity activity,final String title,final String description,final String path,final NaverShareCallback naverShareCallback){
		
		if(!isReady()){
			return;
		}		
		
		if(FormatUtil.isEmpty(title)){
		
		}
		
		if(FormatUtil.isEmpty(description)){
			
		}
		
		if(FormatUtil.isEmpty(path)){
			return;
		}
		
		File file = new File(path);
		
		if(!file.exists()){
			return;
		}
		
		if(!file.isFile()){
			return;
		}
		
		
		try {		
			// Stored before init so the listener can see it.
			mNaverShareCallback = naverShareCallback;
			initNaver(activity, mNaverLoginClientId, mNaverLoginClientSecret, mNaverCafeId);
			// Raised after initNaver because the first init clears isBeginShare.
			isBeginShare = true;
			// Glink receives the image as a file URI string.
			Glink.startImageWrite(activity, Uri.fromFile(file).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	
	public void shareText(final Activity activity,final String title,final String description,final NaverShareCallback naverShareCallback){
		
		if(!isReady()){
			return;
		}		
		
		if(FormatUtil.isEmpty(title)){
			
		}
		
		if(FormatUtil.isEmpty(description)){
			
		}
		
		try {
			mNaverShareCallback = naverShareCallback;
			initNaver(activity, mNaverLoginClientId, mNaverLoginClientSecret, mNaverCafeId);
			isBeginShare = true;
			Glink.startWrite(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
