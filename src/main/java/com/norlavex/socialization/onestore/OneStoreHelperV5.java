/*
 * Wraps the OneStore in-app purchase service as one shared instance. checkState reads manifest
 * metadata and the server setting to decide readiness. initPurchase binds the billing service or
 * starts the update-or-install flow, and requestPurchase opens the purchase screen whose answer
 * comes back through onActivityResult. Each paid purchase goes through consumePurchase, then
 * sendOrderNotify stores it in a local table and posts it to the notify URL, deleting the row on a
 * recognised answer. checkUnFinishedPurchase and checkUnFinishedPurchaseInDB replay store
 * purchases and stored rows. Remote and network work runs on AGSHelper's fixed executor, and
 * results reach callers only through AGSHelper.onAGSDataSubmitCallback.
 */
package com.norlavex.socialization.onestore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.components.AGSSystem;
import com.norlavex.socialization.components.AGSTester;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.onestore.extern.iap.IInAppPurchaseService;
import com.onestore.iap.api.AppInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneStore辅助类(支持V5)
 */
public class OneStoreHelperV5 {
	/** 唯一实例 */
	private static OneStoreHelperV5 instance = null;

	/** 初始化OneStore成功 */
	private static final int RESULT_INIT_ONESTORE_SUCCESS = 0;
	/** 初始化OneStore失败(没有配置参数) */
	private static final int RESULT_INIT_ONESTORE_WITHOUT_PARAM = 1;
	/** 初始化OneStore失败(没有开通支付) */
	private static final int RESULT_INIT_ONESTORE_WITHOUT_ABLE = 2;
	/** 初始化OneStore失败(没有配置AppId) */
	private static final int RESULT_INIT_ONESTORE_WITHOUT_APP = 3;
	/** 初始化OneStore失败(没有配置Notify网址) */
	private static final int RESULT_INIT_ONESTORE_WITHOUT_NOTIFY_URL = 4;

	/** Api版本号 */
	private int apiVersion = 5;
	/** 请求码 */
	private int currentRequestCode = -1;
	/** OneStore应用ID */
	private String oneStoreAppId;
	/** OneStore支付网址 */
	private String notifyUrl;
	/** OneStore通知次数 */
	private int notifyResendTime;
	/** 上下文, 用于续传 */
	private String continuationKey;

	/** 内部订单号 */
	private String eglsOrderId = "";
	/** 商品列表 */
	private ArrayList<String> productList;

	/** 活动对象 */
	private Activity mActivity;
	/** 服务连接 */
	private ServiceConnection mServiceConnection;
	/** IInAppPurchaseService */
	private IInAppPurchaseService mIInAppPurchaseService;
	/** 意图 */
	private Intent mIntent;
	/** 商品类型 */
	private String productType = "inapp";

	/** 状态 */
	private boolean checkState = false;
	/** 支持*/
	private boolean isBillingSupported = false;
	/** 连接 */
	private boolean isConnected = false;
	/** 使用沙盒测试 */
	private boolean isUseSandBoxMode = false;

	/**
	 * 初始化(构造函数)
	 */
	private OneStoreHelperV5() {
	}

	/**
	 * 获得唯一实例
	 * @return 唯一实例
	 */
	public synchronized static OneStoreHelperV5 getInstance() {
		// The method is synchronized on the class, so concurrent first calls still get a single
		// object, and nothing in this class ever clears it.
		if (instance == null) {
			instance = new OneStoreHelperV5();
		}

		return instance;
	}

	/**
	 * 检测状态
	 * @param activity 活动对象
	 */
	public void checkState(Activity activity) {
		// Stops at the first failing check and leaves checkState false; it becomes true only when
		// the pay switch is on, iap:api_version is nonzero, the app id metadata is non-empty and
		// the server index is non-negative.
		String message = "";

		//未开通
		if (!EglsBase.isOneStorePay()) {
			checkState = false;
			message = "OneStoreHelperV5 -> checkState():resultCode = "
					+ RESULT_INIT_ONESTORE_WITHOUT_ABLE;
		} else {
			//检测AppId
			apiVersion = AppUtil.getAppMeta(activity).getInt("iap:api_version", 0);
			// A missing iap:api_version entry reads as 0 and is reported with the same code as a
			// missing app id.
			if (apiVersion == 0) {
				this.checkState = false;
				message = "OneStoreHelperV5 -> checkState():resultCode = "
						+ RESULT_INIT_ONESTORE_WITHOUT_PARAM;
			} else {
				oneStoreAppId = AppUtil.getAppMeta(activity).getString(
						"CHANNEL_ONESTORE_APP_ID", "");
				if (TextUtils.isEmpty(oneStoreAppId)) {
					this.checkState = false;
					message = "OneStoreHelperV5 -> checkState():resultCode = "
							+ RESULT_INIT_ONESTORE_WITHOUT_PARAM;
				} else {
					//检测Notify地址
					notifyUrl = "http://"
							+ AGSSystem.getDefaultPassortPolicy(EglsBase.eglsPlatformServer)
							+ "/paycenter/tstore/notify";

					//检测错误(未配置网址)
					if (EglsBase.eglsPlatformServer < 0) {
						// A negative server index fails readiness even though notifyUrl has
						// already been assigned above.
						this.checkState = false;
						message = "OneStoreHelperV5 -> checkState():resultCode = "
								+ RESULT_INIT_ONESTORE_WITHOUT_NOTIFY_URL;
					} else {
						// mActivity is stored only on success; onDestory unbinds through it and
						// onResume rebinds with it.
						this.checkState = true;
						mActivity = activity;
						message = "OneStoreHelperV5 -> checkState():resultCode = "
								+ RESULT_INIT_ONESTORE_SUCCESS;
					}
				}
			}
		}

		//打印调试
		AGSTester.printDebug(message);
	}

	/**
	 * 初始化购买
	 * @param activity 活动对象
	 */
	public void initPurchase(final Activity activity) {
		//创建连接对象
		mServiceConnection = new ServiceConnection() {
			/**
			 * 当连接时
			 * @param name 组件名称
			 * @param service 服务
			 */
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The billing-support query is a blocking remote call, so it is handed to the
				// executor instead of running in this connection callback.
				isConnected = true;
				// Every later remote call reads this field, so it stays null until this callback
				// has run.
				mIInAppPurchaseService = IInAppPurchaseService.Stub.asInterface(service);
				AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
					public void run() {
						try {
							//检测可用与支持结果码
							int responseCode = mIInAppPurchaseService.isBillingSupported(
									apiVersion, EglsBase.packageName);
							AGSTester.printDebug("ServiceConnection -> onServiceConnected()"
									+ ":responseCode = " + responseCode);

							// Only code 0 marks billing as supported, and onResume calls
							// initPurchase again while the flag stays false. Code 11 also starts
							// the update-or-install flow, which updateOrInstall posts to the UI
							// thread.
							if (responseCode == 0) {
								//处理成功
								isBillingSupported = true;
							} else if (responseCode == 11) {
								//未安装应用
								updateOrInstall(activity);
								isBillingSupported = false;
							} else {
								//处理失败
								isBillingSupported = false;
							}
						} catch (RemoteException e) {
							// A remote failure leaves isBillingSupported as it was.
							e.printStackTrace();
						}
					}
				});
			}

			/**
			 * 当断开连接时
			 * @param name 组件名称
			 */
			public void onServiceDisconnected(ComponentName name) {
				// isBillingSupported is not touched here, so a disconnect alone does not make
				// onResume rebind.
				isConnected = false;
				mIInAppPurchaseService = null;
			}
		};

		//创建OneStore的App的意图
		mIntent = new Intent();
		// The explicit component and action select the store app's billing service; resolveService
		// below tests the same intent to find out whether that app is installed.
		mIntent.setComponent(new ComponentName("com.skt.skaf.OA00018282",
				"com.onestore.extern.iap.InAppPurchaseService"));
		mIntent.setAction("com.onestore.extern.iap.InAppPurchaseService.ACTION");

		//判断应用是否存在
		boolean isInstalled =
				activity.getApplicationContext().getPackageManager()
						.resolveService(mIntent, 0) != null;

		//如果已经安装
		if (isInstalled) {
			// Binding succeeds only when onServiceConnected fires later, so isConnected and the
			// service field do not change on this path yet.
			AGSTester.printDebug("OneStoreHelperV5 -> checkState():bind service");

			//绑定活动, 启动服务
			activity.getApplicationContext().bindService(
					mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		//如果未安装
		else {
			AGSTester.printDebug("OneStoreHelperV5 -> checkState():no service");

			//设置未连接
			isConnected = false;
			// With the connection object cleared, onDestory skips unbinding, because nothing was
			// bound.
			mServiceConnection = null;

			//开启更新或安装
			updateOrInstall(activity);
		}
	}

	/**
	 * 检测是否可用
	 * @return 可用情况(true:可用, false:不可用)
	 */
	public boolean isReady() {
		// Reflects only the last checkState result, not whether the service is bound, so
		// requestPurchase also checks mIInAppPurchaseService itself.
		return checkState;
	}

	/**
	 * 当活动返回时
	 * @param activity 活动对象
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 数据
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored, so every activity result can be passed
		// in; currentRequestCode stays -1 until requestPurchase has launched a purchase intent.
		if (requestCode == currentRequestCode) {
			AGSTester.printDebug("OneStoreHelperV5 -> onActivityResult():requestCode = "
					+ requestCode);
			AGSTester.printDebug("OneStoreHelperV5 -> onActivityResult():resultCode = "
					+ resultCode);

			//如果结果码为确定
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra reads as -1, which matches none of the handled codes, so no
				// callback is made.
				int responseCode = data.getIntExtra("responseCode", -1);
				AGSTester.printDebug("OneStoreHelperV5 -> onActivityResult():responseCode = "
						+ responseCode);

				// Code 0 consumes the purchase and codes 1 and 11 both report cancel; any other
				// code inside an OK result reports nothing.
				if (responseCode == 0) {
					String purchaseData = data.getStringExtra("purchaseData");
					String purchaseSignature = data.getStringExtra("purchaseSignature");

					//初始化JSON对象(并消费)
					JSONObject orderDetailJson = null;
					try {
						// Malformed purchaseData leaves orderDetailJson null, which leads to the
						// failure callback below.
						orderDetailJson = new JSONObject(purchaseData);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					//如果JSON对象不为空
					if (orderDetailJson != null) {
						//消费购买
						consumePurchase(activity, orderDetailJson, purchaseSignature);
					} else {
						if (AGSHelper.onAGSDataSubmitCallback != null) {
							//回调请求失败
							AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
									Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
						}
					}
				} else if (responseCode == 1) {
					if (AGSHelper.onAGSDataSubmitCallback != null) {
						//回调请求取消
						AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
								Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
					}
				} else if (responseCode == 11) {
					if (AGSHelper.onAGSDataSubmitCallback != null) {
						//回调请求取消
						AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
								Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
					}
				}
			} else {
				// Any result other than RESULT_OK reports failure, not cancel.
				if (AGSHelper.onAGSDataSubmitCallback != null) {
					//回调请求失败
					AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
							Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
				}
			}
		}
	}

	/**
	 * 当销毁时
	 */
	public void onDestory() {
		//检测可用
		if (isReady()) {
			//设置支持和连接状态
			isBillingSupported = false;
			// Both flags are cleared even when there is no live binding, so a later onResume sees
			// billing as unsupported and rebinds.
			isConnected = false;

			//当前服务连接和服务对象有效
			if (mServiceConnection != null && mIInAppPurchaseService != null) {
				//打印调试
				AGSTester.printDebug("OneStoreHelperV5 -> onDestory():isConnected = "
						+ isConnected);

				//解除挂载服务
				mActivity.getApplicationContext().unbindService(mServiceConnection);
				// Unbinds on the application context, the same context that initPurchase bound on.
				mServiceConnection = null;
				mIInAppPurchaseService = null;
			}
		}
	}

	/**
	 * 当重启时
	 */
	public void onResume() {
		//检测可用
		if (isReady()) {
			//如果不支持购买且活动对象有效
			if (!isBillingSupported && mActivity != null) {
				//初始化购买
				initPurchase(mActivity);
			}
		}
	}

	/**
	 * 检测未完成的购买
	 * @param activity 活动对象
	 */
	public void checkUnFinishedPurchase(final Activity activity) {
		//检测可用
		if (isReady()) {
			//打印调试
			AGSTester.printDebug("OneStoreHelperV5 -> checkUnFinishedPurchase()");

			// The scan runs on the executor because getPurchases is a blocking remote call. The
			// saved order id is the one requestPurchase stored in shared preferences, and an empty
			// id skips straight to the database replay.
			AGSHelper.getInstance().getFixedExecutorService()
					.execute(new Runnable() {
						public void run() {
							//获得内部订单号
							eglsOrderId = FileUtil.getSPString(activity, "eglsOrderId", "");
							//订单ID不为空
							if (!TextUtils.isEmpty(eglsOrderId)) {
								//购买数据
								ArrayList<String> purchaseDataList;
								//数据签名
								ArrayList<String> signatureList;
								// Pages through getPurchases, passing back the continuationKey
								// field until the service returns an empty one. Because the key is
								// a field, it also seeds the next scan.
								do {
									//初始化束
									Bundle bundle = new Bundle();
									try {
										if (mIInAppPurchaseService == null) {
											// Returning here also skips the database replay at the
											// end of this task.
											return;
										}

										//获得购买数据
										bundle = mIInAppPurchaseService.getPurchases(apiVersion,
												EglsBase.packageName, productType, continuationKey);
									} catch (RemoteException e) {
										e.printStackTrace();
									}

									//获得应答码
									int responseCode = bundle.getInt("responseCode");
									if (responseCode != 0) {
										AGSTester.printDebug(
												"OneStoreHelperV5 -> checkUnFinishedPurchase():responseCode = "
														+ responseCode);
										// Any nonzero code returns early and skips the database
										// replay as well.
										return;
									}

									//获得购买数据
									purchaseDataList = bundle.getStringArrayList("purchaseDetailList");
									//获得数据签名
									signatureList = bundle.getStringArrayList("purchaseSignatureList");

									continuationKey = bundle.getString("continuationKey");
									//如果连续键不为空, 继续循环
								} while (!TextUtils.isEmpty(continuationKey));

								//遍历各个购买数据
								for (int i = 0; i < purchaseDataList.size(); ++i) {
									//初始化数据
									String purchaseData = purchaseDataList.get(i);
									//初始化签名
									String signature = signatureList.get(i);
									//订单详情JSON对象
									JSONObject orderDetailJson = null;
									// Purchase data and signatures are paired by index, and an
									// entry that does not parse is skipped without a callback.
									try {
										//创建订单详情JSON对象
										orderDetailJson = new JSONObject(purchaseData);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									//如果JSON对象不为空
									if (orderDetailJson != null) {
										//消费购买
										consumePurchase(activity, orderDetailJson, signature);
									}
								}
							}
							// Runs after the store scan, or right away when no order id is saved,
							// and queues the stored-row replay as a separate task.
							checkUnFinishedPurchaseInDB(activity);
						}
					});
		}
	}

	/**
	 * 检查订单
	 * @param activity 活动对象
	 */
	private void checkUnFinishedPurchaseInDB(final Activity activity) {
		AGSTester.printDebug("OneStoreHelperV5 -> checkUnFinishedPurchaseInDB()");
		// Sends every row of the OneStore table through sendOrderNotify, keyed by txid, and waits
		// 60000 ms after each one, so a table of 3 rows holds an executor thread for about 3
		// minutes.
		AGSHelper.getInstance().getFixedExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				OneStoreDBManager db = new OneStoreDBManager(activity);

				Cursor c = db.tableSelect("OneStore");
				if (c != null && c.moveToFirst()) {
					while (c != null && !c.isAfterLast()) {
						String txid = c.getString(c.getColumnIndex("txid"));
						String receipt = c.getString(c.getColumnIndex("receipt"));
						String time = c.getString(c.getColumnIndex("time"));
						String orderId = c.getString(c.getColumnIndex("orderId"));
						String appId = c.getString(c.getColumnIndex("appId"));
						String sandbox = c.getString(c.getColumnIndex("sandbox"));
						String purchaseData = c.getString(c.getColumnIndex("purchaseData"));

						// Rebuilds the same seven columns that consumePurchase writes; sandbox
						// comes back as a string here, and getUrlParamString handles it the same
						// way through toString.
						ContentValues contentValues = new ContentValues();
						contentValues.put("txid", txid);
						contentValues.put("receipt", receipt);
						contentValues.put("time", time);
						contentValues.put("orderId", orderId);
						contentValues.put("appId", appId);
						contentValues.put("sandbox", sandbox);
						contentValues.put("purchaseData", purchaseData);
						// sendOrderNotify only queues the HTTP post, so the sleep spaces out the
						// posts rather than waiting for their answers.
						sendOrderNotify(activity, contentValues, "txid", txid);
						try {
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						c.moveToNext();
					}
				}
				// Closes the cursor after the walk, including when the table is empty.
				if (c != null) {
					c.close();
				}
			}
		});
	}

	/**
	 * 消费购买
	 * @param activity 活动对象
	 * @param orderDetailJson 订单详情JSON对象
	 * @param signature 签名
	 */
	public void consumePurchase(final Activity activity, final JSONObject orderDetailJson, final String signature) {
		//检测可用
		if (isReady()) {
			// Works on the executor; optString turns missing orderId, purchaseTime or purchaseId
			// keys into empty strings.
			AGSHelper.getInstance().getFixedExecutorService()
					.execute(new Runnable() {
						public void run() {
							//初始化订单ID
							String orderId = orderDetailJson.optString("orderId");
							//初始化购买时间
							String purchaseTime = orderDetailJson.optString("purchaseTime");
							//初始化购买ID
							String purchaseId = orderDetailJson.optString("purchaseId");

							//初始化束
							Bundle bundle = new Bundle();
							try {
								//获得购买数据
								bundle = mIInAppPurchaseService.consumePurchase(apiVersion,
										EglsBase.packageName, purchaseId);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							//初始化应答码
							int responseCode = bundle.getInt("responseCode", -1);
							//如果不是请求已经消费购买和请求成功
							if (responseCode != 8 && responseCode != 0) {
								//打印调试
								AGSTester.printDebug("OneStoreHelperV5 -> consumePurchase():responseCode = "
										+ responseCode);
								// Codes 0 and 8 both go on to the notify step; any other code, or
								// -1 when responseCode is missing, stops here without a callback.
								return;
							}

							//读取是否使用沙盒模式
							isUseSandBoxMode = AppUtil.getAppMeta(activity).getBoolean(
									"EGLS_PAY_IS_SANDBOX", false);

							//添加内容数据
							ContentValues contentValues = new ContentValues();
							// txid holds the store order id and is later the key for deleting the
							// row, while orderId holds the internal id last saved by
							// requestPurchase or checkUnFinishedPurchase.
							contentValues.put("txid", orderId);
							contentValues.put("receipt", "unknown");
							contentValues.put("time", purchaseTime);
							contentValues.put("orderId", eglsOrderId);
							contentValues.put("appId", oneStoreAppId);
							// The flag comes from the EGLS_PAY_IS_SANDBOX metadata, defaults to
							// false and is stored as a boolean.
							contentValues.put("sandbox", isUseSandBoxMode);
							contentValues.put("purchaseData", orderDetailJson.toString());

							sendOrderNotify(activity, contentValues, "txid", orderId);
						}
					});
		}
	}

	/**
	 * 发送订单通知
	 * @param activity 活动对象
	 * @param contentValues 内容数据
	 * @param selectionField 选择字段
	 * @param selectionValue 选择值
	 */
	private void sendOrderNotify(final Activity activity, final ContentValues contentValues,
			final String selectionField, final String selectionValue) {
		//添加购买数据
		try {
			// The row is written before the post, so a failed or cut-off post leaves it for
			// checkUnFinishedPurchaseInDB to replay. A database error is only printed and the post
			// still goes ahead.
			OneStoreDBManager dbManager = new OneStoreDBManager(activity);
			dbManager.tableReplace("OneStore", null, contentValues);
			dbManager.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//如果支付网址不为空
		if (notifyUrl != null && notifyUrl.length() > 0) {
			//在固定线程池中执行的
			AGSHelper.getInstance().getFixedExecutorService()
					.execute(new Runnable() {
						//打印日志标题
						private String mAppServerTag = "OneStoreHelperV5 -> ";

						public void run() {
							//发送消费结果到服务器
							PrintWriter oneStorePrintWriter = null;
							BufferedReader responseReader = null;
							StringBuffer response = new StringBuffer();
							HttpURLConnection con = null;
							String paramStr = getUrlParamString(contentValues);

							try {
								AGSTester.printDebug(mAppServerTag
										+ "sendOrderNotify():oneStoreNotifyUrl = "
										+ notifyUrl + "?" + paramStr);

								// The same parameter string is sent both in the query string and
								// as the POST body.
								con = (HttpURLConnection) (new URL(notifyUrl + "?" + paramStr))
										.openConnection();
								//输入输出都需要数据
								con.setDoOutput(true);
								con.setDoInput(true);
								//POST提交方法
								con.setRequestMethod("POST");
								// Connect and read each time out after 10000 ms; a timeout throws
								// into the catch below, which reports retry.
								con.setReadTimeout(10000);
								con.setConnectTimeout(10000);
								oneStorePrintWriter = new PrintWriter(con.getOutputStream());
								oneStorePrintWriter.print(paramStr);
								oneStorePrintWriter.flush();
								int code = con.getResponseCode();
								if (code == HttpURLConnection.HTTP_OK) {
									responseReader =
											new BufferedReader(new InputStreamReader(con.getInputStream()));
									String tempLine;

									// Only an HTTP 200 reads the body, which is joined without
									// line breaks before the comparisons below.
									while ((tempLine = responseReader.readLine()) != null) {
										response.append(tempLine);
									}

									//打印日志
									AGSTester.printDebug(mAppServerTag + "sendOrderNotify():" +
											"responseResult = " + response.toString());
									//如果响应结果成功
									if (response.toString().equals("success")) {
										//删除数据库
										if (activity != null && selectionField != null && selectionValue != null) {
											// A body of exactly "success" deletes the row matching
											// selectionField=selectionValue and passes the
											// internal order id to the success callback.
											OneStoreDBManager dbManager = new OneStoreDBManager(activity);
											dbManager.tableDelete("OneStore",
													selectionField + "=?", new String[]{selectionValue});
										}
										if (AGSHelper.onAGSDataSubmitCallback != null) {
											ContentValues values = new ContentValues();
											values.put("eglsOrderId", contentValues.getAsString("orderId"));
											//回调请求成功
											AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
													Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), values);
										}
										// Resets the backoff counter that all notify posts share.
										notifyResendTime = 0;
									} else {
										// A body contained in the txid also counts as success, and
										// since every string contains "", an empty body passes
										// this test too. Any other body deletes the row and
										// reports failure with the full values, so it is not
										// retried.
										if (contentValues.getAsString("txid").contains(response.toString())) {
											//删除数据库
											if (activity != null && selectionField != null && selectionValue != null) {
												OneStoreDBManager dbManager = new OneStoreDBManager(activity);
												dbManager.tableDelete("OneStore",
														selectionField + "=?", new String[]{selectionValue});
											}
											if (AGSHelper.onAGSDataSubmitCallback != null) {
												ContentValues values = new ContentValues();
												values.put("eglsOrderId", contentValues.getAsString("orderId"));
												//回调请求成功
												AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
														Action.Client.HTTP_REQUEST_SUCCESS.ordinal(), values);
											}
											notifyResendTime = 0;
										} else {
											//删除数据库
											if (activity != null && selectionField != null && selectionValue != null) {
												OneStoreDBManager dbManager = new OneStoreDBManager(activity);
												dbManager.tableDelete("OneStore",
														selectionField + "=?", new String[]{selectionValue});
											}
											if (AGSHelper.onAGSDataSubmitCallback != null) {
												//回调请求失败
												AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
														Action.Client.HTTP_REQUEST_FAILED.ordinal(), contentValues);
											}
										}
									}
								} else {
									// On a status other than 200, the wait and replay happen only
									// when a callback is registered.
									if (AGSHelper.onAGSDataSubmitCallback != null) {
										//回调请求重试
										AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
												Action.Client.HTTP_REQUEST_AGAIN.ordinal(), null);

										//休眠
										Thread.sleep(notifyResendTime * 60 * 500);
										// The wait is notifyResendTime × 30000 ms and is taken
										// before the increment: 0 ms at first, then 30 s, growing
										// by 30 s up to 300000 ms (5 minutes) once the counter
										// reaches its cap of 10.
										checkUnFinishedPurchaseInDB(activity);
										if (notifyResendTime < 10) {
											++notifyResendTime;
										}
									}
								}
								//其他异常
							} catch (Exception e) {
								if (AGSHelper.onAGSDataSubmitCallback != null) {
									//回调请求重试
									AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
											Action.Client.HTTP_REQUEST_AGAIN.ordinal(), null);
								}
								// Any exception, such as a timeout, reports retry and replays the
								// stored rows at once, without the backoff wait.
								checkUnFinishedPurchaseInDB(activity);
							} finally {
								//断开连接
								con.disconnect();

								// Errors while closing the streams are only logged.
								try {
									//关闭打印流
									if (oneStorePrintWriter != null) {
										oneStorePrintWriter.close();
									}

									//关闭缓冲读取流
									if (responseReader != null) {
										responseReader.close();
									}
								} catch (IOException e) {
									//打印异常
									AGSTester.printDebug(mAppServerTag + "sendOrderNotify():ex = "
											+ e.getMessage());
								}
							}
						}
					});
		}
	}

	/**
	 * 获取提交给Url的参数字符串
	 * @param contentValues 用于转换的内容数据
	 * @return 提交给Url的参数字符串
	 */
	private String getUrlParamString(ContentValues contentValues) {
		// Emits sandbox, apiVersion and purchaseData in that order. For example, true, 5 and
		// {"a":1} give sandbox=true&apiVersion=5&purchaseData=%7B%22a%22%3A1%7D. txid, time and
		// the ids are not sent.
		StringBuffer paramStr = new StringBuffer();
		if (contentValues != null && contentValues.size() > 0) {
			try {
				paramStr.append("sandbox="
						+ URLEncoder.encode(contentValues.get("sandbox").toString(), "utf-8") + "&");
				paramStr.append("apiVersion=" + apiVersion + "&");
				paramStr.append("purchaseData="
						+ URLEncoder.encode(contentValues.get("purchaseData").toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return paramStr.toString();
	}

	/**
	 * 获得应用内购买服务对象
	 * @return 应用内购买服务对象
	 */
	public IInAppPurchaseService getIInAppPurchaseService() {
		// Returns null before the service connects and after a disconnect or onDestory.
		return this.mIInAppPurchaseService;
	}

	/**
	 * 获取商品详情
	 */
	private void getProductDetails() {
		//在固定线程池中执行
		AGSHelper.getInstance().getFixedExecutorService()
				.execute(new Runnable() {
					// Readiness is checked inside the task. The current productList is sent under
					// productDetailList, and on code 0 the returned list replaces it and is only
					// logged.
					public void run() {
						//检测可用
						if (isReady()) {
							//初始化束(存放商品列表)
							Bundle productDetailsBundle = new Bundle();
							productDetailsBundle.putStringArrayList(
									"productDetailList", productList);

							//初始化束
							Bundle bundle = new Bundle();
							try {
								//向服务连接请求获得商品详情
								bundle = mIInAppPurchaseService.getProductDetails(
										apiVersion, EglsBase.packageName,
										productType, productDetailsBundle);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							//初始化应答码
							int responseCode = bundle.getInt("responseCode");
							//如果应答失败
							if (responseCode != 0) {
								//打印调试
								AGSTester.printDebug(
										"OneStoreHelperV5 -> getProductDetails()" +
												":responseCode = " + responseCode);
								return;
							}

							//获得商品列表
							productList = bundle.getStringArrayList("productDetailList");
							if (productList != null && productList.size() > 0) {
								for (int i = 0; i < productList.size(); ++i) {
									//打印商品详情
									AGSTester.printDebug(
											"OneStoreHelperV5 -> getProductDetails()" +
													":productList[" + i + "] = "
													+ productList.get(i));
								}
							}
						}
					}
				});
	}

	/**
	 * 更新或安装
	 */
	public void updateOrInstall(final Activity activity) {
		//在UI线程中执行
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Posted to the UI thread because it is also reached from executor threads, such
				// as the billing-support check.
				AppInstaller.updateOrInstall(activity);
			}
		});
	}

	/**
	 * 请求购买(向OneStore服务器请求购买)
	 * @param activity 活动对象
	 * @param eglsOutTradeNo 内部订单号
	 * @param itemName 物品名称
	 * @param productId 物品编号(在OneStore平台注册的物品ID)
	 * @param requestCode 请求码
	 */
	public void requestPurchase(final Activity activity, final String eglsOutTradeNo,
			final String itemName, final String productId, final int requestCode) {
		//检测可用
		if (isReady()) {
			//在固定线程池中执行
			AGSHelper.getInstance().getFixedExecutorService()
					.execute(new Runnable() {
						// When not ready, failure is reported at once on the caller's thread.
						// Otherwise the internal order id goes into both the field and shared
						// preferences before the intent is requested, so checkUnFinishedPurchase
						// can recover it later.
						public void run() {
							//服务连接不为空(且已连接)
							if (mIInAppPurchaseService != null) {
								//设置内部订单号
								eglsOrderId = eglsOutTradeNo;
								FileUtil.setSPString(activity, "eglsOrderId", eglsOutTradeNo);

								//初始化束
								Bundle bundle = new Bundle();
								// A missing responseCode reads as 0. On 0, currentRequestCode is
								// set before startActivityForResult so that onActivityResult
								// accepts the answer.
								try {
									//请求购买
									bundle = mIInAppPurchaseService.getPurchaseIntent(
											apiVersion, EglsBase.packageName, productId, itemName,
											productType, eglsOutTradeNo);
								} catch (RemoteException e) {
									e.printStackTrace();
								}

								//初始化应答号
								int responseCode = bundle.getInt("responseCode");
								//打印调试
								AGSTester.printDebug("OneStoreHelperV5 -> requestPurchase()"
										+ ":responseCode = " + responseCode);

								//如果成功
								if (responseCode == 0) {
									//初始化意图
									Intent purchaseIntent = bundle.getParcelable("purchaseIntent");

									//设置请求码
									currentRequestCode = requestCode;
									//开始活动以获得结果
									activity.startActivityForResult(purchaseIntent, requestCode);
								}
								//如果应答码为11
								else if (responseCode == 11) {
									// Code 11 maps to cancel, like the unbound-service case below,
									// and other nonzero codes map to failure.
									if (AGSHelper.onAGSDataSubmitCallback != null) {
										//回调请求取消
										AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
												Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
									}
								}
								//其他类型错误
								else if (AGSHelper.onAGSDataSubmitCallback != null) {
									//回调请求失败
									AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
											Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
								}
							} else if (AGSHelper.onAGSDataSubmitCallback != null) {
								//回调请求取消
								AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
										Action.Client.HTTP_REQUEST_CANCEL.ordinal(), null);
							}
						}
					});
		} else if (AGSHelper.onAGSDataSubmitCallback != null) {
			//回调请求失败
			AGSHelper.onAGSDataSubmitCallback.onDataSubmit(
					Action.Client.HTTP_REQUEST_FAILED.ordinal(), null);
		}

	}
}
