/*
 * Collects static helpers that do Android-side work for the game's script layer and send results
 * back by evaluating script strings through the Cocos2dx JavaScript bridge. Many calls go to the
 * AppActivity instance, hopping to its UI thread for billing, clipboard, toasts and analytics, and
 * to its GL thread for script evaluation. The resource cache maps a URL's path from its last
 * "res/" onward into a hidden folder on external storage. It records per-URL download start times
 * in shared preferences, so a repeated request inside a short window is not downloaded again.
 * Other helpers hash files, read device data, schedule a restart and delete outdated update
 * archives, manifests and downloaded media.
 */
package com.dorleria.android;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.billingmodule.billing.BillingManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class NativeMethod {
	
	/**
	 * Runs downloadResourceSync off the calling thread, then posts an empty message to the given
	 * handler; the download result string is ignored, so the handler fires on success and failure
	 * alike.
	 */
	public static class DownloadResTask extends AsyncTask<String, Void, String> {
		private File mLocalFile;
		private String mUrl;
		private Handler mHandler;
		
		public DownloadResTask(String url, File localFile, Handler handler) {
			mUrl = url;
			mLocalFile = localFile;
			mHandler = handler;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadResourceSync(mUrl, mLocalFile);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The handler is bound to the looper of the thread that created it, so this message
			// wakes that thread's loop in getAccessFilePath rather than the main thread.
			mHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * Lazily set by getRootPath and reused afterwards, so every cache path shares one root folder.
	 */
	private static File sRootDir;
	/**
	 * Marker that getFileName searches for; everything from its last occurrence onward becomes the
	 * local relative path.
	 */
	private static String SPLITTER = "res/";
	/**
	 * Controls logging, and also picks the duplicate-download window in isDownloading: 1 second
	 * when true, 180 seconds when false.
	 */
	private static boolean ENABLE_LOG = true;
	/**
	 * Preferences file holding one long per URL: the time its download started, or 0 once cleared.
	 */
	private static final String PREF_NAME = "native_preferences"; 
	private static String TAG = "Alchemist";
	
	/**
	 * Pending script for callJsMethod(); it is read and reset to null on each call, so a script
	 * runs at most once.
	 */
	private static String callBackJsMethod;
	
	public static void log(String logContent) {
		if (ENABLE_LOG) {
			Log.d(TAG, logContent);
		}
	}
	
	/**
	 * Relative folders emptied by clearDynamicRes; each is appended to a base directory that must
	 * end with a separator.
	 */
	private static String[] DYNAMIC_RES_PATH = new String[]{"res/downloadfiles/adv/img/", "res/downloadfiles/adv/tuto_event_voice/", "res/downloadfiles/sound/"};
	/**
	 * Name prefixes that deleteDirectory keeps; any file whose name starts with one of these
	 * survives clearDynamicRes.
	 */
	private static String[] EXCLUDE_STATIC_SOUND_NAME_START = new String[]{
		"title_bgm.mp3",
		"SOUND_SE_KARMA_DROP.mp3",
		"bgm",
		"SE_"
	};
	/**
	 * js参数
	 */
	public static void getPushState(String readTxt){
		log("getPushState = " + readTxt);
		
		JSONObject obj;
		try {
			// Expects JSON with an int "notice"; 0 turns pushes off, any other value turns them
			// on, and bad JSON or a missing key also leaves them on.
			obj = new JSONObject(readTxt);
			int pushState = obj.getInt("notice");
			if(pushState == 0){
				AppActivity.getInstance().isStopPush = true;
			}else{
				AppActivity.getInstance().isStopPush = false;
			}
		} catch (Exception e) {
			AppActivity.getInstance().isStopPush = false;
		}
		
		log("getPushState = " + readTxt+AppActivity.getInstance().isStopPush);
	}
	
	public static void getGpLoginInfo(String cbString){
		log("getGpLoginInfo start " + cbString);
		// Saved before sign-in starts, so callbackGpLogin can run it once the account becomes
		// available.
		callBackJsMethod = cbString;
		if(AppActivity.getInstance().getGpAccount() != null){
			log("getGpLoginInfo account != null callJsMethod ");
			callJsMethod();
		}else{
			AppActivity.getInstance().startSignInIntent();
		}
	}
	
	/**
	 * js参数
	 */
	public static void buyItem(String itemStr){
		List<String> skuList = new ArrayList<String> ();
		skuList.add(itemStr);
		BillingManager.log("buyItem : " + skuList);
		BillingManager.log("buyItem isReady = " + AppActivity.getInstance().getBillingManager().getBillingClient().isReady());
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		// The details query only logs the returned titles; nothing below waits for it or uses its
		// result.
		AppActivity.getInstance().getBillingManager().getBillingClient().querySkuDetailsAsync(
				params.build(), 
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(int responseCode,
							List<SkuDetails> skuDetailsList) {
						BillingManager.log("querySkuDetailsAsync = " + responseCode + " size :" + skuDetailsList);
						if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
							BillingManager.log("querySkuDetailsAsync = " + responseCode + " size :" + skuDetailsList.size());
							for(int i = 0; i < skuDetailsList.size() ; i++  ){
								BillingManager.log(i + " : " + skuDetailsList.get(i).getTitle());
							}
						
						}
					}
			});
		
			// The purchase flow starts right away on the UI thread, in parallel with the query
			// above.
			AppActivity.getInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("BillingManager", "NativeMethod initiatePurchaseFlow onStart " + itemStr);
					AppActivity.getInstance().getBillingManager().initiatePurchaseFlow(itemStr, BillingClient.SkuType.INAPP);
					Log.d("BillingManager", "NativeMethod initiatePurchaseFlow onEnd " + itemStr);
				}
			});
	}
	
	/**
	 * Has an empty body; calls to it have no effect.
	 */
	public static void Payment(String id, String name, int price, int number, String itemid, String itemtype, String cguid, String billingGuid, String userid, String description){
		
	}
	
	public static String getSystemVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getSystemModel(){
		return Build.MODEL;
	}
	
	public static void callMarket(){
		AppActivity.getInstance().callMarket();
	}
	
	public static void callSendMail(String address, String title){
		AppActivity.getInstance().callSendMail(address,title);
	}
	
	public static void addNoticfy(String title, String content,int limitDay,int fixHour1,int fixHour2){
		log("addNoticfy【"+title+"】【"+content+"】【"+limitDay+"】【"+fixHour1+"】【"+fixHour2+"】");
		AppActivity.addNoticfy(title, content, limitDay, fixHour1, fixHour2);
	}
	
	public static void handleOnStop(){
		// Routes through the pending-script slot, replacing any script stored earlier by
		// getGpLoginInfo.
		callJsMethod("AndroidUtils.handleOnStop();");
	}
	
	public static void callbackGpLogin(){
		log("callbackGpLogin start ");
		// With no account yet, the stored callback stays pending and nothing runs.
		if(AppActivity.getInstance().getGpAccount() != null){
			callJsMethod();
		}
	}
	
	public static void callJsMethod(String JsString){
		callBackJsMethod = JsString; 
		callJsMethod();
	}
	
	public static void callJsMethod(){
		log("callJsMethod start. " + callBackJsMethod);
		// Copying and clearing the shared slot before posting means a later call can store a new
		// script without this one seeing it.
		final String cbString = callBackJsMethod;
		callBackJsMethod = null;
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			public void run() {
	        	String js = cbString;
	            if (js == null) {
	                // A null script means no callback was stored, so the default after-login
	                // action runs instead.
	                js  = "AndroidUtils.curlayer.afterLoginAction();";
	            }
	            log("callJsMethod runOnUiThread start : ");
        		Cocos2dxJavascriptJavaBridge.evalString(js);
            	log("callJsMethod runOnUiThread end : " + cbString);
	        }
	    });
	}
	
	/**
	 * Reports whether an asset exists by trying to open it; any failure, including a missing file,
	 * gives false.
	 */
	public static boolean isInAssets(String assetPath) {
	    InputStream is = null;
	    try {
	    	AssetManager assetManager = AppContext.getContext().getResources().getAssets();
	        is = assetManager.open(assetPath);
	        is.close();
	        log(assetPath + " is in assets folder!");
	        return true;
	    } catch (Exception e) {
	    	try {
		        if (is != null) {
		            is.close();
		        }
	    	} catch (Exception ex) {
	    		
	    	}
	        return false;
	    }
	}
	
	/**
	 * 检查本地文件是否存在，若不存在则进行更新下载
	 * @param url 资源远程URL，如：http://cdn.example/page/r10000010/res/audio/SOUND_SE_DROP.mp3
	 * @param redownloadIfExists true-如果本地文件存在则下载文件覆盖本地文件，false-如果本地文件存在则直接返回本地文件路径不进行下载
	 * @return 资源的本地路径，如：”mnt/sdcard/.alchemist/res/audio/SOUND_SE_DROP.mp3“
	 */
	public static String getAccessFilePath(String url, boolean isAsyncDownload, boolean redownloadIfExists, final String cbString) {
		// Return values: "" when the URL has no "res/" part or there is no network; the local path
		// if the file exists and redownloadIfExists is false; the URL itself while downloading,
		// after a mkdirs failure or for any async download; otherwise the synchronous result.
		Context ctx = AppContext.getContext();
		// Example: ".../page/r10000010/res/audio/SOUND_SE_DROP.mp3" gives
		// "res/audio/SOUND_SE_DROP.mp3", placed under the root folder.
		String filename = getFileName(url);
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		File rootDir = getRootPath();
		if (rootDir == null) {
			return url;
		}
		
		File localFile = new File(rootDir, filename);
		if (localFile.exists()) {
			if (redownloadIfExists) {
				localFile.delete();
			} else {
				log("NativeMethod.getAccessFilePath() local file exists!");
				return localFile.getAbsolutePath();
			}
		}
		
		if (!isNetworkAvailable(ctx)) {
			log("NativeMethod.getAccessFilePath() Invalid network.");
			return "";
		}
		
		// If the same URL started within the window set by ENABLE_LOG, the URL is returned and no
		// second download begins.
		if (isDownloading(ctx, url)) {
			log("NativeMethod.getAccessFilePath() is in downloading state");
			return url;
		}
			
		if (!mkdirs(localFile)) {
			log("NativeMethod.getAccessFilePath() mkdirs failed " + localFile.getAbsolutePath());
			return url;
		}

		// Stamped just before any download starts; this is the value isDownloading compares
		// against.
		setDownloadTime(ctx, url);
		
		if (isAsyncDownload) {
			// 异步下载：无回调时交给系统下载管理器，有回调时在后台任务完成后执行回调
			if (TextUtils.isEmpty(cbString)) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
				} else {
					request.setShowRunningNotification(false);
				}
				request.setVisibleInDownloadsUi(false);
				// External public dir named after the root folder plus the relative file name
				// gives the same path as localFile, so a later call finds the file there.
				request.setDestinationInExternalPublicDir(rootDir.getName(), filename);
	            long id = ((DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	            // Zero is treated as a failed enqueue and only skips the log line.
	            if (0l != id) {
	            	log("Start download " + url);
	            }
			} else {
				// Gives the calling thread the looper that the Handler below binds to. The calling
				// thread must not already have a looper, or Looper.prepare throws.
				Looper.prepare();
				// Evaluates the callback on this thread, then quits the looper so the blocking
				// loop below returns.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						log("call " + cbString + "in Java layer");
						Cocos2dxJavascriptJavaBridge.evalString(cbString);
						
						Looper looper = Looper.myLooper();
						looper.quit();
					}
				};
				DownloadResTask task = new DownloadResTask(url, localFile, handler);
				task.execute(new String[]{});
				// Blocks the calling thread until the task's message arrives, so this method
				// returns only after the download and callback finish.
				Looper.myLooper().loop();
			}
			return url;
		} else {
			return downloadResourceSync(url, localFile);
		}
	}

	/**
	 * Reads the whole response into memory, then writes it to localFile; returns the file's
	 * absolute path, or "" on any exception or an empty body.
	 */
	private static String downloadResourceSync(String url, File localFile) {
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			URL u = new URL(url);
            HttpURLConnection hc = (HttpURLConnection) u.openConnection();
            // Reads wait up to 30 s for data and connecting waits up to 60 s; a timeout throws and
            // gives "".
            hc.setReadTimeout(30000); // 30s
            hc.setConnectTimeout(60000); // 60s

            is = hc.getInputStream();
            os = new ByteArrayOutputStream();
            byte[] buf = new byte[10240];
            int len;
            while (-1 != (len = is.read(buf))) {
            	os.write(buf, 0, len);
            }
            os.flush();
            hc.disconnect();
            
            // ISO-8859-1 maps each byte to one char and back, so converting here and in
            // writeStringToLocalFile keeps the bytes unchanged.
            return writeStringToLocalFile(localFile, new String(os.toByteArray(), "ISO8859-1"));
            
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex2) {
					
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception ex2) {
					
				}
			}
		}
		
		return "";
	}
	
	/**
	 * 删除本地路径下的文件。
	 * @param url 资源的远程URL
	 * @return 资源删除结果，true-本地资源不存在或者删除本地资源成功；false-本地资源删除失败。
	 */
	public static boolean clearLocalRes(String url) {
		Context ctx = AppContext.getContext();
		// The stamp is reset first, so isDownloading returns false for this URL even when there is
		// no file to delete.
		clearDownloadTime(ctx, url);
		
		String filename = getFileName(url);
		if (TextUtils.isEmpty(filename)) {
			// No mappable path or root folder means nothing to delete, which counts as success.
			return true;
		}
		File rootDir = getRootPath();
		if (rootDir == null) {
			return true;
		}
		
		File localFile = new File(rootDir, filename);
		if (localFile.exists()) {
			return localFile.delete();
		}

		return true;
	}
	
	/**
	 * 获取资源对应的本地文件路径
	 * @param url 远程资源地址
	 * @return 本地文件地址
	 */
	public static String getLocalResPath(String url) {
		// Only looks up an existing file; unlike getAccessFilePath it never downloads and returns
		// "" when the file is absent.
		String filename = getFileName(url);
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		File rootDir = getRootPath();
		if (rootDir == null) {
			return "";
		}
		
		File localFile = new File(rootDir, filename);
		if (localFile.exists()) {
			return localFile.getAbsolutePath();
		}
		return "";
	}
	
	public static String writeStringToLocalFile(String relatePath, String content) {
		// The path is resolved relative to the cache root folder.
		return writeStringToLocalFile(new File(getRootPath(), relatePath), content);
	}
	
	public static String writeStringToLocalFile(File localFile, String content) {
		String path = "";
		// Empty content writes nothing and returns "", which callers also get when writing throws.
		if (TextUtils.isEmpty(content)) {
			return path;
		}
		try {
			// Deleting first makes the write replace the file; without it, shorter content would
			// leave old trailing bytes, since RandomAccessFile does not truncate.
			if (localFile.exists()) {
				localFile.delete();
			}
			
			localFile.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(localFile, "rw");
			raf.write(content.getBytes("ISO8859-1"));
			raf.close();
			path = localFile.getAbsolutePath();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return path;
	}
	
	/**
	 * 获取资源缓存目录
	 * @return 可写的本地存储路径
	 */
	private static File getRootPath() {
		if (null == sRootDir) {
			// 使用外部存储下的隐藏目录
			sRootDir = new File(Environment.getExternalStorageDirectory() , ".alchemist");
			if (!sRootDir.exists()) {
				sRootDir.mkdir();
			}
		}
		return sRootDir;
	}

	/**
	 * 创建path所在的目录
	 * @param path
	 */
	private static boolean mkdirs(File path) {
		String absPath = path.getAbsolutePath();
		// Cuts at the last separator to get the parent folder, e.g.
		// "/x/.alchemist/res/audio/a.mp3" gives "/x/.alchemist/res/audio".
		String dirPath = absPath.substring(0, absPath.lastIndexOf(File.separator));
		File dirPathFile = new File(dirPath);
		if (!dirPathFile.exists()) {
			log( "mkdirs " + dirPathFile.getAbsolutePath());
			return dirPathFile.mkdirs();
		}
		// An existing parent counts as success; false only when creating it fails.
		return true;
	}
	
	private static boolean isNetworkAvailable(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isAvailable();
		} catch (Exception ex) {
		}
		// Any exception from the service lookup is treated as no network.
		return false;
	}

	private static String getFileName(String url) {
		// Uses the last "res/" so nested markers keep only the innermost tail; a URL without the
		// marker gives "".
		return url.contains(SPLITTER) ? url.substring(url.lastIndexOf(SPLITTER)) : "";
	}

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setDownloadTime(Context ctx, String url) {
		try {
			// commit writes synchronously, so the stamp is stored before the download starts.
			getPrefs(ctx).edit().putLong(url, System.currentTimeMillis()).commit();
		} catch (Exception ex) {}
	}

	public static void clearDownloadTime(Context ctx, String url) {
		try {
			getPrefs(ctx).edit().putLong(url, 0).commit();
		} catch (Exception ex) {}
	}

	/**
	 * Synchronized so concurrent checks read stamps one at a time; note the check and
	 * setDownloadTime are separate calls.
	 */
	public static synchronized boolean isDownloading(Context ctx, String url) {
		try {
			long lastDownloadTime = getPrefs(ctx).getLong(url, 0);
			// A missing key gives 0, so the difference is large and the URL counts as not
			// downloading.
			return System.currentTimeMillis() - lastDownloadTime < (ENABLE_LOG ? 1000 : 180000);
		} catch (Exception ex) {
			return false;
		}
	}
	
	public static void copy2Clipboard(final String text) {
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cmg = (ClipboardManager) AppContext.getContext().getSystemService(AppActivity.CLIPBOARD_SERVICE);
				// Replaces the primary clip with plain text labelled "SA_PASTE"; posted to the UI
				// thread.
				cmg.setPrimaryClip(ClipData.newPlainText("SA_PASTE", text));
			}
		});
	}
	
	/**
	 * 隐藏虚拟操作按键
	 */
	public static void hideActionBar() {
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.getInstance().hideSystemUI();
			}
		});
	}
	
	/**
	 * Despite the name, returns free space at the Cocos2dx writable path in whole MiB; e.g. 5000
	 * free blocks of 4096 bytes is 20,480,000 / 1,048,576 = 19 after integer division.
	 */
	public static float getRamSpace(){
		String sdcard =  Cocos2dxHelper.getCocos2dxWritablePath();
		StatFs statFs = new StatFs(sdcard);
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		long availableSpare = (blocks * blockSize)/(1024 * 1024);
		Log.d("MyApp", "Free:" + availableSpare);
		return availableSpare;
	}
	
	public static void launchDMMStore() {
		// Opens the Google Play details page for this app's own package name.
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppActivity.getInstance().getApplication().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppActivity.getInstance().startActivity(intent);
	}
	
	public static boolean checkAndroidVersion() {
		return AppActivity.getInstance().checkAndroidVersion();
	}
	
	/**
	 * 销毁整个进程，重启进程
	 */
	public static void restartGame() {
		Context ctx = AppContext.getContext();
		Intent intent = new Intent(ctx, AppActivity.class);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
		// only the newest restart is scheduled.
		PendingIntent pi = PendingIntent.getActivity(ctx, 321456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 200 ms later and relaunches AppActivity after the process ends below.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 200l, pi);
		System.exit(0);
	}

	public static void exitGame(){
		System.exit(0);
	}
	/**
	 * 检测当前网络可用情况，仅作为一些特殊情况的网络检测用，比如在检测更新的时候
	 * @return 网络可用返回true,不可用返回false
	 */
	public static boolean isNetworkAvailable() {
		return AppActivity.getInstance().isNetworkAvailable();
	}
	
	//获取app版本号
	public static int getVersion(){
		return AppActivity.getInstance().getVersion();
	}
	
	public static String getFileMD5(String rawpath){ 
		AssetManager assetManager= null;
		File f = null; 
		// A slash after the first character marks an asset path, e.g. "res/a.png"; no slash, or
		// one only at index 0 such as "/sdcard/a", means a file path.
		int pos = rawpath.indexOf("/");
		
		if(pos > 0) {
			assetManager = AppContext.getContext().getAssets();	
		} else {
			f = new File(rawpath);  
			// A missing file gives "" without hashing; a missing asset fails in open and also
			// gives "".
			if (!f.exists()) {
				return "";
			}
			
		}
		
		InputStream fis = null;
		int len;   
		byte[] buffer = new byte[1024 * 4]; 
		MessageDigest digest;
		try {
			fis = (null != f)? new FileInputStream(f) : assetManager.open(rawpath);
			digest = MessageDigest.getInstance("MD5"); 
			while ((len=fis.read(buffer)) != -1) {  
			digest.update(buffer, 0, len);   
			}  
			byte[] bytes = digest.digest();		
			StringBuilder sb = new StringBuilder(32);
	        for (byte aByte : bytes) {
	            // Each byte becomes two lowercase hex digits, high nibble first; the mask undoes
	            // sign extension, e.g. byte 0xA3 gives "a3", and 16 digest bytes give 32 chars.
	            sb.append(HEX_DIGITS[(aByte >> 4) & 0xf]).append(HEX_DIGITS[aByte & 0xf]);
	        }
	        
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex2) {
					
				}
			}
		}
		return "";
	} 
	
	private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();  

	public static void reportJSUncaughtExceptions(final String error) {
		AppActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppContext application = (AppContext) AppActivity.getInstance().getApplication();
				Tracker mTracker = application.getDefaultTracker();
				// Sends a non-fatal exception hit with the script error as its description,
				// through the application's default tracker.
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(error).setFatal(false).build());
			}

		});
	}

	
	public static void reportCustomEvent(final String category, final String action,final String label, final int value) {
		AppActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppContext application = (AppContext) AppActivity.getInstance().getApplication();
				Tracker mTracker = application.getDefaultTracker();
				// Posted to the UI thread, like the other tracker calls, so reporting never runs
				// on the caller's thread.
				mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
			}

		});
	}

	public static String getDmmUserId() {
		// Each profile getter returns a value taken from the signed-in player's profile, or its
		// own method name as a placeholder when any link is null.
		if(AppActivity.getInstance().getPlayer() != null)
		{
			if(AppActivity.getInstance().getPlayer().getProfile() != null)
			{
				if(AppActivity.getInstance().getPlayer().getProfile().getUid() != null)
				{
					return  AppActivity.getInstance().getPlayer().getProfile().getUid();
				}
				
			}
		}
		return "getDmmUserId";
	}

	public static String getDmmNickname() {
		if(AppActivity.getInstance().getPlayer() != null)
		{
			if(AppActivity.getInstance().getPlayer().getProfile() != null)
			{
				if(AppActivity.getInstance().getPlayer().getProfile().getDisplayName() != null)
				{
					return  AppActivity.getInstance().getPlayer().getProfile().getDisplayName();
				}
				
			}
		}
		return "getDmmNickname";
	}
	
	public static String getDmmDisplayname() {
		if(AppActivity.getInstance().getPlayer() != null)
		{
			if(AppActivity.getInstance().getPlayer().getProfile() != null)
			{
				if(AppActivity.getInstance().getPlayer().getProfile().getEmail() != null)
				{
					// This getter returns the profile's email, not a display name.
					return  AppActivity.getInstance().getPlayer().getProfile().getEmail();
				}
				
			}
		}
		return "getDmmDisplayname";
	}
	
	public static String getDmmGrade() {
		// Returns a fixed value that ignores the signed-in player.
		return "81651624";
	}
	
	public static String getDmmUserType() {
		return "GP";
	}
	
	public static String getFirebaseRegId(){
		return AppActivity.getInstance().getFirebaseToken();
	}
	
	public static void reportCustomEventHotupdate(final String category, final String action,final String label, final int value,final String path) {
		// get available free sd card size
		float availableSpare = getRamSpace();
		
		// get file size
		float fileSize  = 0;
		File file = new File(path);
		if (file.exists()) {
			// length() is 0 for a missing path, and the branch gives 0 too, so missing files
			// report size 0.
			fileSize  = file.length();
		} else {
			fileSize = 0;
		}

		// Example: label "x", 19 MiB free, path "/p/a.zip" of 1024 bytes gives "x\nram:19.0 |
		// /p/a.zip:1024.0".
		reportCustomEvent(category, action, "" + label + "\nram:" + availableSpare + " | " + path + ":" + fileSize, value);
	}
	
	public static void reportScreenViewEvent(final String screenName) {
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppContext application = (AppContext) AppActivity.getInstance().getApplication();
				Tracker tracker = application.getDefaultTracker();
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		});
	}
	
	public static void removeOutDatedZipFile(String path, String version) {
		try {
			System.out.println("versionString: " + version);
			File f = new File(path);
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];

				String filename = file.getName();
				// Keeps only the archive and partial archive for the given version, e.g. version
				// "12": "11.zip" and "11.zip.tmp" are deleted, "12.zip" and "12.zip.tmp" stay.
				if(filename.endsWith(".zip.tmp") && !filename.equals(version + ".zip.tmp")) {
					file.delete();
					System.out.println("remove out-date file: " + filename);
				}

				if(filename.endsWith(".zip") && !filename.equals(version + ".zip")) {
					file.delete();
					System.out.println("remove out-date file: " + filename);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public static void removeManifestFiles(String path){
		try {
			// Names are appended to path directly, so path must end with a separator.
			String filename = path + "project.manifest.temp";
			File f = new File(filename);
			if (f.exists()){
				f.delete();
			}
			
			filename = path + "project.manifest";
			f = new File(filename);
			if (f.exists()){
				f.delete();
			}
			
			filename = path + "version.manifest";
			f = new File(filename);
			if (f.exists()){
				f.delete();
			}
		} catch (Exception e) {
		}
	}
	
	public static void removeFile(String path) {
		File f = new File(path);
		if(f.exists()){
			if(f.isDirectory()){
				// Deletes files depth-first but never deletes a directory, so the folder tree
				// stays in place, empty.
				for(File temp : f.listFiles()){
					if(temp.exists()){
						removeFile(temp.getAbsolutePath());
					}
				}
			}else if(f.isFile()){
				Log.d("AppContext remove", f.getAbsolutePath());
				f.delete();
			}
		}
	} 
	
	public static void playRemoteMusic(String url) {
		try {
			AppActivity.getInstance().playRemoteAudio(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void stopAllRemoteMusic() {
		try {
			AppActivity.getInstance().stopAllRemoteAudio();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void stopCurrentRemoteMusic() {
		try {
			AppActivity.getInstance().stopCurrentRemoteAudio();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean isDynamicRes(String name) {
		for(int i=0;i<EXCLUDE_STATIC_SOUND_NAME_START.length;i++){
            // Prefix match, so "bgm_title.mp3" and "SE_hit.mp3" are kept while "voice_01.mp3" is
            // deleted.
            if(name.startsWith(EXCLUDE_STATIC_SOUND_NAME_START[i])){
				return false;
			}
		}

		return true;
	}

	private static void deleteDirectory(File file) {
		if(file.exists() == false) return;

		File[] files = file.listFiles();
		// A null listing, such as for a non-folder or an I/O error, ends this level quietly.
		if(files == null) return;

		for(int i = 0; i < files.length; i++)
		{
			// Recurses into subfolders and deletes only their files, keeping the folders.
			if(files[i].isDirectory()) {
				deleteDirectory(files[i]);
			}
            else {
                if(isDynamicRes(files[i].getName()) ) {
					files[i].delete();
					System.out.println("deleting:" + files[i].getName());
				}
            }
		}
	}

	public static boolean clearDynamicRes(String resdir) {
		try {
			for(int i=0; i<DYNAMIC_RES_PATH.length; i++)
			{
				// resdir must end with a separator, since the relative folder is appended
				// directly.
				deleteDirectory(new File(resdir + DYNAMIC_RES_PATH[i]));
			}
		}
		catch (Exception e) {
			// Returns false only when an exception escapes; missing folders still count as
			// success.
			return false;
		}
		return true;
	}

	public static void toast(final String text){
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Long toast shown on the UI thread, using the application context.
				Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private static String request_host_domain = "";
	public static void setRequestHostDomain(String domain){
		 request_host_domain = domain;
	}


}
