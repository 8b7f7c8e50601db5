/*
 * Asks a server whether a newer app version exists, shows an update dialog, then downloads and
 * installs the APK while reporting progress. checkUpdate may show a progress dialog and sends the
 * request; UpdateCheckCallback gets the result and hands it to CheckResultHandler on the UI
 * thread. That handler compares versions and either reports back through UpdateCallback or shows
 * UpdateDialog. Confirming the dialog builds the download notification and calls downloadApk,
 * which streams the file on an OkHttp thread, updates the dialog and notification, and installs
 * when done. All state is static and shared; a non-null notificationBuilder and
 * notificationManager together mark a running download until cancelDownload clears them.
 */
package com.mellerex.gzjjb.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.mellerex.gzjjb.MyApplication;
import com.mellerex.gzjjb.model.req.UpdateVersionReq;
import com.mellerex.gzjjb.model.res.UpdateVersionRes;
import com.mellerex.gzjjb.net.ApiClient;
import com.mellerex.gzjjb.net.ResultCallback;
import com.mellerex.gzjjb.update2.UpdateDialog;
import com.mellerex.gzjjb.update.callback.UpdateCallback;
import com.mellerex.sgyl.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateManager {

	/**
	 * Set when a newer version is found; the dialog listeners read it, and download threads update
	 * it only through runOnUiThread.
	 */
	static UpdateDialog updateDialog;

	/**
	 * Exists only while a manual check is running; dismissProgressDialog nulls it once dismissed.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * 下载文件保存的文件名
	 */
	public static String apkFileName = "gzjjb.apk";

	// 定义通知对象
	static NotificationManager notificationManager;
	/**
	 * Together with notificationManager, serves as the flag onConfirm checks to refuse a second
	 * download while one runs.
	 */
	static Notification.Builder notificationBuilder;
	/**
	 * Fixed id, so each progress notify replaces the same notification and cancelDownload can
	 * remove it.
	 */
	private static int notificationId = 11000;  // id
	private static RemoteViews remoteViews;
	private static OkHttpClient httpClient;
	/**
	 * The current download; downloadApk cancels an executed earlier call before starting a new
	 * one.
	 */
	private static Call downloadCall;

	/**
	 * Returns early for a null or finishing activity; the reference is nulled only when the dialog
	 * was still showing.
	 */
	static void dismissProgressDialog(Activity activity) {
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Kept in static fields so updateDownloadProgress can change the same RemoteViews and rebuild
	 * the notification from the same builder.
	 */
	static void showDownloadNotification() {
		Context context = MyApplication.getInstance();
		String packName = context.getPackageName();
		remoteViews = new RemoteViews(packName, R.layout.notification_update);
		remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);  // 载进度条
		remoteViews.setTextViewText(R.id.tv_progress, "0%");
		//实例化NotificationManager对象
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		String CHANNEL_ID = context.getPackageName();
		int nCode = Build.VERSION.SDK_INT;
		MyApplication application= MyApplication.getInstance();
		// On Android O and later the builder is bound to a channel whose id is the package name.
		if(nCode >= Build.VERSION_CODES.O){
			notificationBuilder = new Notification.Builder(application,CHANNEL_ID);
		} else {
			notificationBuilder = new Notification.Builder(application);
		}


		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notificationBuilder.setContent(remoteViews);//设置自定义布局
		notificationBuilder.setOngoing(false);// 设置可以移动
		notificationBuilder.setTicker(context.getResources().getString(com.authapilib.R.string.app_name));// 收到信息后状态栏显示的文字信息
		notificationBuilder.setPriority(Notification.PRIORITY_MAX);// 最大限度上等级
		notificationBuilder.setWhen(System.currentTimeMillis());//设置时间发生时间
		notificationBuilder.setDefaults(8);
		long[] vibrate = {0};
		notificationBuilder.setVibrate(vibrate);
		notificationBuilder.setSound(null);
		Notification notification = notificationBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 将通知发送到系统顶部
		if (nCode >= Build.VERSION_CODES.O) {
			// The channel uses minimum importance, so progress updates come without sound or
			// vibration.
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "channel_1", NotificationManager.IMPORTANCE_MIN);
			notificationManager.createNotificationChannel(notificationChannel);
			notificationChannel.enableLights(false);
			notificationChannel.enableVibration(false);
			notificationChannel.setVibrationPattern(new long[]{0});  // 震动
			notificationChannel.setSound(null, null);
			notificationBuilder.setChannelId(CHANNEL_ID);
		}
		// From Android P on, the compat manager posts the notification; older versions use the
		// platform manager.
		if (nCode >= Build.VERSION_CODES.P) {
			NotificationManagerCompat.from(context).notify(notificationId, notification);
		} else {
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * isManual marks a user-started check: only then does being offline show a toast and stop. An
	 * automatic check is sent anyway and reports failure through onRetry.
	 */
	public static void checkUpdate(final Activity activity, final boolean isManual, final UpdateCallback callback) {
		int currentVersionCode = VersionUtil.getVersionCode(activity);
		UpdateVersionReq req = new UpdateVersionReq();
		if(NetworkUtil.isNetworkConnected(activity)==false && isManual){
			Toast.makeText(activity,R.string.please_check_network, Toast.LENGTH_LONG).show();
			return;
		}
		if(isManual){
			showProgressDialog(activity,activity.getResources().getString(R.string.now_check_update));
		}
		// currentVersionCode is read before the request and carried along, so the result is
		// compared with the installed build.
		ApiClient.checkUpdateVersion(req,new UpdateCheckCallback(activity,isManual,callback,currentVersionCode));
	}

	/**
	 * Carries the activity, mode and callback into the async result; both outcomes move to the UI
	 * thread because they touch dialogs and toasts.
	 */
	static final class UpdateCheckCallback implements ResultCallback<UpdateVersionRes>{
		final Activity activity;
		final boolean isManual;
		final UpdateCallback callback;
		final int currentVersionCode;

		UpdateCheckCallback(Activity activity, boolean isManual, UpdateCallback callback, int currentVersionCode) {
			this.activity = activity;
			this.isManual = isManual;
			this.callback = callback;
			this.currentVersionCode = currentVersionCode;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			// On a network failure a manual check shows the same toast as when no update exists.
			// onRetry is called in both modes.
			activity.runOnUiThread(new Runnable() {
	        	@Override
	        	public void run() {
	        		if(isManual){
	        			dismissProgressDialog(activity);
	        			Toast.makeText(activity,R.string.mine_newest_version,Toast.LENGTH_SHORT).show();
	        		}
	        		if (callback != null) {
						callback.onRetry();
					}
	        	}
	        });
		}

		@Override
		public void onSuccess(Call call, UpdateVersionRes res) {
			activity.runOnUiThread(new CheckResultHandler(this, res));
		}

		class CheckResultHandler implements Runnable {
			final UpdateCheckCallback owner;
			final UpdateVersionRes res;

			CheckResultHandler(UpdateCheckCallback owner, UpdateVersionRes res) {
				this.owner = owner;
				this.res = res;
			}

			@Override
			public void run() {
				if(owner.isManual){
					dismissProgressDialog(owner.activity);
				}
				int nApkVersion = 0;
				int nLocalApkVersion = 0;
				// A result counts only when code is "0" (case-insensitive) and data is present; it
				// is then cached in preferences under KEY_RESOURCE_INFO.
				if(res!=null && "0".equalsIgnoreCase(res.code) && res.data!=null){
					PreferenceUtil.putObject(owner.activity, "KEY_RESOURCE_INFO",res);
					try {
						nLocalApkVersion= owner.currentVersionCode;
						nApkVersion = res.data.apkVersion;
					} catch (NumberFormatException e) {
						nApkVersion = 0;
					}
					// An update is offered only when the server version is strictly higher. For
					// example, local 12 and server 13 shows the dialog, while 12 and 12 falls to
					// the else branch.
					if(nLocalApkVersion<nApkVersion){
						updateDialog = new UpdateDialog(owner.activity,res);
						updateDialog.setTitleText(owner.activity.getResources().getString(R.string.mine_new_version_title,""+res.data.apkVersion));
						// "(br)" markers become line breaks, e.g. "Fix A(br)Fix B" shows as two
						// lines.
						String strMessage = res.data.apkDescription.replace("(br)", "\n");
						updateDialog.setMessage(""+strMessage);
						updateDialog.setButtons(owner.activity.getResources().getString(R.string.update_no), owner.activity.getResources().getString(R.string.update_yes), new UpdateDialogListener(this));
						updateDialog.show();
						updateDialog.setOnCancelListener(new DialogCancelListener(this));//设定全局取消监听器
						return;
					}else{
						if (owner.isManual) {
							Toast.makeText(owner.activity, R.string.mine_newest_version, Toast.LENGTH_SHORT).show();
						}
						if (owner.callback != null) {
							owner.callback.onRetry();
						}
						return;
					}
				}else{
					// For a manual check the toast prefers the server's msg and returns without
					// calling the callback; an automatic check calls onRetry instead.
					if (owner.isManual) {
						Toast toast = null;
						if(TextUtils.isEmpty(res.msg)){
							toast = Toast.makeText(owner.activity,R.string.mine_newest_version,Toast.LENGTH_SHORT);
						}else{
							toast = Toast.makeText(owner.activity,res.msg,Toast.LENGTH_SHORT);
						}
						toast.show();
						return;
					}
					if (owner.callback != null) {
						owner.callback.onRetry();
					}
				}
			}

			/**
			 * Both dismiss paths hand apkForced to callback.onSuccess, so the caller decides
			 * whether it may continue without updating.
			 */
			class UpdateDialogListener implements UpdateDialog.UpdateDialogListener {
				final CheckResultHandler handler;

				UpdateDialogListener(CheckResultHandler handler) {
					this.handler = handler;
				}

				@Override
				public void onForceCancel() {
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					if (handler.owner.callback != null) {
						handler.owner.callback.onSuccess(handler.res.data.apkForced);
					}
				}

				@Override
				public void onCancel() {
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					if (handler.owner.callback != null) {
						// 取消
						handler.owner.callback.onSuccess(handler.res.data.apkForced);
					}
				}

				@Override
				public void onConfirm() {
					// An apkForced of "0" labels the extra button "隐藏"; any other value labels it
					// "取消". The dialog stays open to show progress.
					if ("0".equalsIgnoreCase(handler.res.data.apkForced)) {
						// 允许取消
						updateDialog.showForceCancel("隐藏");
					} else {
						// 禁止取消
						updateDialog.showForceCancel("取消");
					}
					// The callback learns of the confirm through onError with apkForced, before
					// the download starts.
					if (handler.owner.callback != null) {
						handler.owner.callback.onError(handler.res.data.apkForced);
					}
					// A second confirm during a running download only shows a toast.
					if (notificationBuilder != null && notificationManager != null) {
						Toast.makeText(MyApplication.getInstance(), "正在下载中，请稍候...", Toast.LENGTH_LONG).show();
						return;
					}
					// The notification must exist before downloadApk, so that progress updates
					// find remoteViews and notificationManager.
					showDownloadNotification();
					downloadApk(handler.owner.activity, handler.res.data.apkUrl);
				}
			}

			/**
			 * A back press or outside tap takes the same path as the dialog's own cancel button.
			 */
			class DialogCancelListener implements DialogInterface.OnCancelListener {
				final CheckResultHandler handler;

				DialogCancelListener(CheckResultHandler handler) {
					this.handler = handler;
				}

				@Override
				public void onCancel(DialogInterface dialog) {
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					if (handler.owner.callback != null) {
						handler.owner.callback.onSuccess(handler.res.data.apkForced);
					}
				}
			}
		}
	}

	/**
	 * The path must match the one downloadApk writes to: the files directory plus apkFileName.
	 */
	private static void installApk(Activity activity) {
		File apkFile = new File(activity.getFilesDir().getAbsolutePath(),apkFileName);
		ApkInstaller.install(activity,apkFile);
	}

	/**
	 * Called after a successful download and on failure. Clearing the builder and manager lets a
	 * later confirm start a new download.
	 */
	public static void cancelDownload() {
		if (downloadCall != null && downloadCall.isExecuted()) {
			downloadCall.cancel();
		}
		downloadCall = null;
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
		notificationManager = null;
		notificationBuilder = null;
	}

	/**
	 * Multiplies before dividing in long arithmetic, so integer division does not truncate to 0.
	 * For example, 1,500,000 of 6,000,000 bytes gives 25. An unknown length (-1) leaves 0.
	 */
	private static void updateDownloadProgress(Activity activity, long totalNum, long totalLength) {
		int totalProgress = 0;

		if (totalLength > 0) {
			totalProgress = (int) (totalNum * 100 / totalLength);
		}
		if (updateDialog != null) {
			final int dialogProgress = totalProgress;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateDialog.setProgress(dialogProgress);
				}
			});
		}
		// 更新Rmoteviews
		if (remoteViews != null) {
			remoteViews.setProgressBar(R.id.progressBar, 100, totalProgress, false);
			remoteViews.setTextViewText(R.id.tv_progress, totalProgress + "%");
		}
		// 更新资讯栏
		if (notificationManager != null) {
			// Rebuilding from the builder picks up the RemoteViews changed above.
			notificationManager.notify(notificationId,notificationBuilder.build());
		}
	}

	private static void showProgressDialog(Activity activity, String message) {
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		// Indeterminate and cancelable by the user.
		progressDialog = ProgressDialog.show(activity,activity.getResources().getString(R.string.warm_tip), message, true, true);
	}

	/**
	 * 下载失败：清除下载状态以便重新下载，并提示用户；已取消的下载不提示
	 */
	private static void downloadFailed(final Activity activity, Call call) {
		// A cancelled call returns without a toast and without clearing the shared download state.
		if (call.isCanceled()) {
			return;
		}
		cancelDownload();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.getInstance(), "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Checks the URL before cleanup, cancels any earlier call, and streams into a fresh file on an
	 * OkHttp worker thread.
	 */
	public static void downloadApk(final Activity activity,final String comfirmUrl){
		if(TextUtils.isEmpty(comfirmUrl)){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getInstance(), "下载地址不存在，请联系管理员", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// A new client is built for every download.
		httpClient = new OkHttpClient();
		File parent = new  File(activity.getFilesDir().getAbsolutePath());
		if(parent.getParentFile().exists()==false){
			parent.getParentFile().mkdir();
		}
		if(parent.exists()==false)
			parent.mkdir();//创建应用data目录
		if(downloadCall!=null && downloadCall.isExecuted()){
			downloadCall.cancel();
		}
		// Only the "http" prefix matters, since "https" also starts with "http"; a bare host or
		// relative path is rejected.
		if(!comfirmUrl.startsWith("http") && !comfirmUrl.startsWith("https")){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getInstance(), "下载地址有问题，请联系管理员", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		//默认保存到应用files目录下的apkFileName
		final File apkFile = new File(parent,apkFileName);
		// The old file is deleted so the write starts from an empty file.
		if(apkFile.exists()){
			apkFile.delete();
		}
		Request.Builder builder = new Request.Builder();
		builder.url(comfirmUrl);
		final Request request = builder.build();
		downloadCall = httpClient.newCall(request);
		downloadCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				downloadFailed(activity, call);
			}

			@Override
			public void onResponse(Call call, Response response) {
				ResponseBody body = null;
				RandomAccessFile randomAccessFile = null;
				try {
					body = response.body();
					long totalLength = body.contentLength();
					Logger.logInfo("totalLength: "+totalLength+"----");
					// A contentLength of -1 (unknown) still passes; only exactly 0 or a
					// non-success status fails.
					if (totalLength != 0 && response.isSuccessful()){
					    InputStream inputStream = body.byteStream();
						long totalNum = 0;
						int num = 0;
						byte[] buf = new byte[4096];
						int len=0;
						randomAccessFile = new RandomAccessFile(apkFile, "rw");
						randomAccessFile.seek(0);
						while ((len = inputStream.read(buf,0,buf.length)) != -1) {
							randomAccessFile.write(buf, 0, len);
							totalNum += len;
							num++;
							// Progress updates every 20 reads, e.g. about every 80 KB when each
							// read fills the 4096-byte buffer; shorter reads stretch that.
							if (num % 20 == 0) {  // 每20个包更新一次进度
								updateDownloadProgress(activity, totalNum, totalLength);
							}
						}
						// A final update after the loop; it shows 100% when the stream delivered
						// the full announced length.
						updateDownloadProgress(activity, totalNum, totalLength);
						// Clears the notification and the in-progress markers before the installer
						// is launched.
						cancelDownload();
						installApk(activity);
						Logger.logInfo("totalNum=="+totalNum+"---");
				    } else {
						downloadFailed(activity, call);
					}
				} catch(Exception e) {
					// Any exception, including an I/O error mid-stream, goes to downloadFailed.
					downloadFailed(activity, call);
				}finally {
					// The body and file are closed on every path; a failure while closing the file
					// is ignored.
					if (body != null) {
						body.close();
					}
					try {
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
					} catch (IOException e) {
					}
				}
			}
		});
	}
}
