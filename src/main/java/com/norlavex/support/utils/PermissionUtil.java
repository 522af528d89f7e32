/*
 * Drives one Android runtime-permission request at a time, using static state shared by all
 * callers. request stores the callback and flags, then does one of three things: reports the
 * permission as active at once, asks the system, or, for the draw-over-other-apps permission,
 * shows its own dialog that can open the overlay settings screen. The host activity must pass its
 * onRequestPermissionsResult calls to the method of the same name here, which reports the outcome
 * or shows a warning dialog. setNecessary changes the dialog texts and decides whether the overlay
 * request may end silently.
 */
package com.norlavex.support.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norlavex.support.R;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnPermissionCallback;

public class PermissionUtil
{
	/**
	 * Set by setNecessary and read when dialogs are built; it stays set for later requests until
	 * changed.
	 */
	private static boolean   isNecessary;
	private static boolean   isAGPRequest;
	private static boolean   isAGMRequest;
	/**
	 * Replaced on every request, so only the callback of the most recent request hears results,
	 * even results that arrive for an earlier request.
	 */
	private static OnPermissionCallback mOnPermissionCallback;
	
	public static int check(Activity activity, String permissionName)
	{
		return activity.checkSelfPermission(permissionName);
	}
	
	public static boolean isNecessary()
	{
		return isNecessary;
	}
	
  public static boolean isAGMRequest()
  {
    return isAGMRequest;
  }
  
  public static boolean isAGPRequest()
  {
    return isAGPRequest;
  }
	
	/**
	 * Runtime checks apply only when both the device and the app's target SDK are at API 23 or
	 * later; otherwise request treats the permission as already active.
	 */
	public static boolean isNeedCheck(Activity activity)
	{
		int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
		boolean isSystemAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		return isSystemAtLeastM && targetSdkVersion >= Build.VERSION_CODES.M;
	}
	
	/**
	 * Reloads the game property file into EglsBase.gamePropData on each call. A null or empty map,
	 * or a missing or empty value, gives false, and any text other than "true" (ignoring case)
	 * also gives false.
	 */
	private static boolean isRefusedDrawOverlays()
	{
	  FileUtil.loadPropFile(EglsBase.gamePropFile, EglsBase.gamePropData);
    boolean result = false;
    if (EglsBase.gamePropData != null && EglsBase.gamePropData.size() > 0) {
      String value = EglsBase.gamePropData.get("isRefusedDrawOverlays");
      if (FormatUtil.isEmpty(value)) {
        return false;
      }
      result = Boolean.parseBoolean(value);
    }
    return result;
	}
	
	/**
	 * Reads only the first permission and the first result, which matches request asking for one
	 * permission per call; other request codes are ignored.
	 */
	public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permission, int[] grantResult)
	{
		if (requestCode == Constants.CODE_REQUEST_PERMISSON && permission.length > 0)
		{
      final String permissionName = permission[0];
      LogUtil.debug("PermissionUtil -> onRequestPermissionsResult():permissionName = " + permissionName);
			
			if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED)
			{
				if(mOnPermissionCallback != null)
				{
					mOnPermissionCallback.onActive(activity, permissionName);
				}
      }
			else
			{
        // The system returns false here when the user has denied and chosen not to be asked again,
        // so that case gets a final notice instead of a warning dialog that offers another try.
        if(activity.shouldShowRequestPermissionRationale(permissionName))
        {
          showPermissionWarningDialog(activity, permissionName);
        }
        else
        {
          final String message;
          if(isNecessary)
          {
            message = activity.getString(R.string.egls_support_permission_nolonger_exit);  
          }
          else
          {
            message = activity.getString(R.string.egls_support_permission_nolonger);
          }
          
          DialogUtil.showDialog(activity, activity.getString(R.string.egls_support_dialog_text_1), message, null, new OnDialogCallback()
          {
            public void dialogCallBack(DialogInterface dialog, int code)
            {
              if (mOnPermissionCallback != null)
              {
                // true is sent where no further prompt is offered; the warning dialog's close
                // button sends false.
                mOnPermissionCallback.onClosed(activity, permissionName, true);
              }
              dialog.dismiss();
            }
            
          });
        }
	    }
		}
	}
	
	public static void request(final Activity activity, final String permissionName, final boolean isAGMRequest, final boolean isAGPRequest, OnPermissionCallback onPermissionCallback)
  {
    LogUtil.debug("PermissionUtil -> request():permissionName = " + permissionName);
    // These are written before any check so that the dialogs and the later result handling read
    // this request's values.
    PermissionUtil.mOnPermissionCallback = onPermissionCallback;
    PermissionUtil.isAGMRequest = isAGMRequest;
    PermissionUtil.isAGPRequest = isAGPRequest;
    
    // Settings.canDrawOverlays exists only from API 23, and isNeedCheck makes sure of that before
    // it is reached.
    if(PermissionUtil.isNeedCheck(activity) && PermissionUtil.check(activity, permissionName) != PackageManager.PERMISSION_GRANTED)
    {
      if (permissionName.equals("android.permission.SYSTEM_ALERT_WINDOW"))
      {
        if (Settings.canDrawOverlays(activity))
        {
          if (mOnPermissionCallback != null) {
            mOnPermissionCallback.onActive(activity, permissionName);
          }
        }
        else if ((isRefusedDrawOverlays()) && (mOnPermissionCallback != null) && (!isNecessary)) {
          mOnPermissionCallback.onClosed(activity, permissionName, true);
        } else {
          String title = activity.getString(R.string.egls_support_dialog_text_1);
          String message = activity.getString(R.string.egls_support_permission_request_systemalertwindow);
          String leftText = activity.getString(R.string.egls_support_dialog_text_2);
          String rightText = activity.getString(R.string.egls_support_dialog_text_3);
          DialogUtil.showDialog(activity, title, message, leftText, new OnDialogCallback()
          {
            public void dialogCallBack(DialogInterface dialog, int code)
            {
              // The overlay settings screen is opened with the same request code used for ordinary
              // permission requests.
              Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
              intent.setData(Uri.parse("package:" + activity.getPackageName()));
              activity.startActivityForResult(intent, Constants.CODE_REQUEST_PERMISSON);
              
              dialog.dismiss();
            }
          }, rightText, new OnDialogCallback()
          {
            public void dialogCallBack(DialogInterface dialog, int code)
            {
              dialog.dismiss();
              // Declining the overlay explanation leads to the general warning dialog, whose
              // buttons end in onClosed or onContinue.
              PermissionUtil.showPermissionWarningDialog(activity, permissionName);
            }
          });
        }
      }
      else
      {
        // The outcome arrives later through onRequestPermissionsResult, which the activity must
        // forward here.
        activity.requestPermissions(new String[] { permissionName }, Constants.CODE_REQUEST_PERMISSON);
      }
    }
    else if (PermissionUtil.mOnPermissionCallback != null)
    {
      PermissionUtil.mOnPermissionCallback.onActive(activity, permissionName);
    }
  }
	
	public static void setNecessary(boolean isNecessary)
	{
		PermissionUtil.isNecessary = isNecessary;
	}
	
	/**
	 * Offers a close or continue choice after a refusal, and the necessary flag overrides any
	 * permission-specific message. Nothing here requests again after onContinue, so any retry is
	 * up to the callback.
	 */
	@SuppressLint("InlinedApi")
  private static void showPermissionWarningDialog(final Activity activity, final String permissionName)
	{
    String title = activity.getString(R.string.egls_support_dialog_text_1);
    
	  final String message;
	  if(isNecessary)
	  {
      message = activity.getString(R.string.egls_support_permission_warning_nec_perms);
	  }
	  else if (permissionName.equals("android.permission.GET_ACCOUNTS"))
    {
      message = activity.getString(R.string.egls_support_permission_warning_getaccounts);
    }
    else if (permissionName.equals("android.permission.SYSTEM_ALERT_WINDOW"))
    {
      message = activity.getString(R.string.egls_support_permission_warning_systemalertwindow);
    }
    else if (permissionName.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
    {
      message = activity.getString(R.string.egls_support_permission_warning_writeexternalstorage);
    }
    else
    {
      message = activity.getString(R.string.egls_support_permission_warning);
    }
    
    String leftText;
    if(isNecessary)
    {
      leftText = activity.getString(R.string.egls_support_permission_dialog_close);
    }
    else
    {
      leftText = activity.getString(R.string.egls_support_dialog_text_4);
    }
    
    String rightText = activity.getString(R.string.egls_support_permission_dialog_request);
    
    DialogUtil.showDialog(activity, title, message, leftText, new OnDialogCallback()
    {
      public void dialogCallBack(DialogInterface dialog, int code)
      {
        dialog.dismiss();
        if(mOnPermissionCallback != null)
        {
          mOnPermissionCallback.onClosed(activity, permissionName, false);
        }
      }
    }, rightText, new OnDialogCallback()
    {
      public void dialogCallBack(DialogInterface dialog, int code)
      {
        dialog.dismiss();
        if(mOnPermissionCallback != null)
        {
          mOnPermissionCallback.onContinue(activity, permissionName);
        }
      }
    });
	}
}
