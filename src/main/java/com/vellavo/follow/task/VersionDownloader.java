/*
 * Downloads an update package from a URL into the app cache directory on a background thread and
 * shows its progress in a status-bar notification. The constructor works out the target file and
 * the URL. download() starts a DownloadThread only when no download is running, guarded by the
 * static downloading flag that every instance shares. The thread posts TOTAL, then TOTAL_FINISH
 * after each 200 KiB or so, then FILE_COMPLETE to the handler, which runs on the thread that built
 * this object: TOTAL creates the notification, TOTAL_FINISH moves its progress bar, and
 * FILE_COMPLETE opens the file and removes the notification.
 */
package com.vellavo.follow.task;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellavo.follow.R;
import com.vellavo.follow.util.FileUtils;
import com.vellavo.follow.util.Log;
import com.vellavo.follow.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 新版本的下载线程
 */
public class VersionDownloader {
	/**
	 * Static, so every instance shares it: while one download runs, download() on any instance
	 * does nothing, and the thread clears it when it ends.
	 */
	public static boolean downloading;
	private Context context;
	private URL url;
	private File file;
	private NotificationManager nm;
	private Notification notification;

	/**
	 * Used together with TAG for both notify and cancel; the constructor sets it to a multiple of
	 * 100 from 0 to 900.
	 */
	private int id;
	private long totalLen;
	//完成大小
	private long totalFinish;
	/**
	 * Message codes the download thread sends to the handler.
	 */
	public static final int TOTAL=14;
	public static final int TOTAL_FINISH=15;
	public static final int FILE_COMPLETE=16;
	private String title;
	final public static String TAG = "version";

    public VersionDownloader(String url, Context context){
    	this.context = context;
		String fileName = url.substring(url.lastIndexOf("/")+1);
    	// A random digit times 100: Math.random() returning 0.37 gives 3.7, which truncates to 3,
    	// so the id is 300.
    	id= (int) (Math.random()*10)*100;
    	if(!TextUtils.isEmpty(url)) {
			try {
				// On a malformed URL, url stays null and download() never starts a thread.
				this.url = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			File dir = context.getCacheDir();//保存到app专属目录，sd卡上的文件可被其他应用在安装前替换
			if(!dir.exists()){
				dir.mkdirs();
			}
			// The stored name is MD5.MD5_8 of the URL's file name plus ".apk", so the same URL
			// always writes to the same cache file.
			this.file = new File(dir, MD5.MD5_8(fileName) + ".apk");//设置下载到手机中的完整路径和文件名		
		}
    }
    
    public void setTitle(String title){
    	this.title = title;
    }
	public void download(){
		if(!downloading && url != null){
			downloading = true;//在启动线程前置位，连续调用时只会下载一次
			try {
				DownloadThread downloadThread = new DownloadThread();
				downloadThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands each check to the platform default verifier; the thread sets it on the HTTPS
	 * connection it uses.
	 */
	final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	private class DownloadThread extends Thread{

		@Override
		public void run() {
			try {
				// Reset so that a second download on the same instance counts from zero.
				totalFinish = 0;
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				//需要判断是否重定向，如果重定向需要用新地址重新生成conn
				if(conn.getResponseCode()==HttpURLConnection.HTTP_MOVED_TEMP){
					// Only a 302 is followed, and only once. Location is resolved against the
					// current URL, so relative targets work, and url keeps the new address for the
					// rest of the run.
					url = new URL(url, conn.getHeaderField("Location"));
					conn = (HttpURLConnection) url.openConnection();
				}

				if(conn instanceof HttpsURLConnection){
					HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
					httpsConn.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
					conn = httpsConn;
				}else{//http
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setConnectTimeout(8000);
				// Asks for an uncompressed body so the content length matches the bytes read;
				// getContentLength() returns -1 when the server sends no length.
				conn.setRequestProperty("Accept-Encoding", "identity");  
				totalLen = conn.getContentLength();
				
				Message msgtotal = new Message();
				msgtotal.what = TOTAL;
				msgtotal.getData().putLong("totalLen", totalLen);
				// TOTAL is queued before any TOTAL_FINISH, so the handler builds the notification
				// before it ever updates it.
				handler.sendMessage(msgtotal);
				InputStream in = conn.getInputStream();
				FileOutputStream ous = new FileOutputStream(file);
				int len = 0;
				int bytesSinceProgress = 0;
				byte[] buffer = new byte[1024];
				while((len=in.read(buffer))!=-1){
					ous.write(buffer, 0, len);
					totalFinish+=len;
					bytesSinceProgress+=len;
					Log.i("完成进度:"+totalFinish+"总大小:"+totalLen);
					// Progress is posted only after more than 200 KiB have arrived since the last
					// post: with full 1024-byte reads, the 201st read (205824 bytes) triggers it,
					// not the 200th (204800).
					if(bytesSinceProgress>200*1024){
						bytesSinceProgress=0;
						Message msg = new Message();
						msg.what = TOTAL_FINISH;
						msg.getData().putLong("totalFinish", totalFinish);
						handler.sendMessage(msg);
					}
				}
				in.close();
				ous.close();
				//读完即完成，服务器不给长度时也一样
				Message finishMsg = Message.obtain();
				finishMsg.what = FILE_COMPLETE;
				finishMsg.obj = file;
				handler.sendMessage(finishMsg);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after success or an IOException, so a later download() call can start a new
			// thread.
			downloading=false;
		}
	}
	private void trustAllHosts() {  
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {  
            @Override
            public X509Certificate[] getAcceptedIssuers() {  
                return new X509Certificate[] {};  
            }  
  
            @Override
            public void checkClientTrusted(X509Certificate[] chain,  
                    String authType) throws CertificateException {  
                Log.i("trustAllHosts", "checkClientTrusted");  
            }  
  
            @Override
            public void checkServerTrusted(X509Certificate[] chain,  
                    String authType) throws CertificateException {  
                Log.i("trustAllHosts", "checkServerTrusted");  
            }  
        } };  
  
        try {  
            SSLContext sc = SSLContext.getInstance("TLS");  
            sc.init(null, trustAllCerts, new SecureRandom());  
            HttpsURLConnection.setDefaultSSLSocketFactory(sc  
                    .getSocketFactory());  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    } 
	
	/**
	 * Builds the notification from the custom layout, using the default title text when setTitle
	 * was not called, and shows it. nm and notification are set only here, when the TOTAL message
	 * arrives.
	 */
	private void startDownload(){
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon=R.mipmap.ic_launcher;
		notification.tickerText="已经开始下载";
		notification.contentView= new RemoteViews(context.getPackageName(), R.layout.version_notify_layout);
		notification.contentView.setTextViewText(R.id.tv_notification_name, title==null?"版本更新":title);
		Intent notificationIntent = new Intent();   
		notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);   
		nm.notify(TAG , id, notification);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOTAL:
				//开始下载
				startDownload();
				totalLen = msg.getData().getLong("totalLen");
				break;
			case TOTAL_FINISH:
				long totalFinish = msg.getData().getLong("totalFinish");
				notification.contentView.setInt(R.id.pb_version_download, "setMax", 100);
				// Multiplies before dividing, in long arithmetic: 205824 bytes of 1029120 gives
				// 100*205824/1029120 = 20.
				int percent = (int) (100*totalFinish/totalLen);
				notification.contentView.setInt(R.id.pb_version_download, "setProgress", percent);
				nm.notify(TAG , id, notification);
				break;
			case FILE_COMPLETE:
				File file = (File) msg.obj;
				// The file goes to FileUtils.openFile before the progress notification is removed.
				FileUtils.openFile(file, context);
				nm.cancel(TAG , id);		
			}
		}
	};
}
