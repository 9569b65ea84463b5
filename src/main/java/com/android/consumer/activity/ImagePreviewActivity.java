/*
 * Shows one image full-screen, first a bundled placeholder and then the large image whose path
 * comes from the "bigImageUrl" extra, loaded by ImageLoader. The activity registers itself with
 * the PhotoView's attacher as the tap callback. A tap starts a 250 ms thread that closes the
 * screen through myHandler, unless a second call arrives while that thread is alive or more than
 * one pointer is down. onDestroy clears ImageLoader's memory cache.
 */
package com.android.consumer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.android.consumer.R;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.android.consumer.util.ImageUtils;
import com.android.consumer.view.BackPhotoViewAttacher;
import com.android.consumer.view.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description:图片详情界面
 */
public class ImagePreviewActivity extends Activity implements BackPhotoViewAttacher.UpTwoLowerexitCurrApp {
	
    private PhotoView imagePhotoView;
    
    /**
     * Holds the pending close thread; while it is alive, another callback means cancel rather than
     * start a new one.
     */
    private Thread extiThread;
	/**
	 * Volatile because the close thread reads it while the tap callbacks write it.
	 */
	private volatile boolean isExit = true;
	
	/**
	 * dispatchMessage is overridden directly, and only a message with arg1 500 closes the screen.
	 */
	private Handler myHandler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.arg1 == 500) {
				finish();	
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which is why it sits ahead of the layout setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		
		imagePhotoView = (PhotoView)this.findViewById(R.id.image);
		
		//注册单击图片监听
        imagePhotoView.getmAttacher().setUpTwoLowerexitCurrApp(this);
		
		//先显示默认图片，再加载大图
        imagePhotoView.setImageResource(R.drawable.umeng_socialize_share_pic);
		// The raw extra is turned into a full URL by getImgActionUrl before loading.
		String bigImg = ConsumerHttpClientUtil.getImgActionUrl(getIntent().getStringExtra("bigImageUrl"));
		ImageLoader.getInstance().displayImage(bigImg, imagePhotoView, ImageUtils.IMAGE_LOADER_OPTIONS);
	}
	
	/**
	 * @Description:单击关闭当前界面，短时间内再次点击则取消关闭
	 */
	@Override
	public void exitCurrApp(final BackPhotoViewAttacher backPhotoViewAttacher) {
		// A second call within the 250 ms window clears isExit, so the sleeping thread wakes and
		// does not close.
		if (extiThread != null && extiThread.isAlive()) {
		    stopTwoLowerexitCurrApp();
		} else {
			// Reset before each new thread so a cancel from an earlier tap does not block this
			// one.
			isExit = true;
		    extiThread = new Thread(new Runnable(){
		    	@Override
		    	public void run(){
	    		    try {
			    	    Thread.sleep(250);
			        } catch (InterruptedException e) {
			    	    e.printStackTrace();
			        }
		    	    // Closes only if not cancelled and exactly one pointer is down, so a
		    	    // two-finger gesture does not dismiss the image.
		    	    if(isExit && backPhotoViewAttacher.pointerCount == 1){
			    	    Message msg = myHandler.obtainMessage();
					    // 500 is the marker the handler checks for; the message goes through
					    // myHandler so finish runs on the handler's thread.
					    msg.arg1 = 500;
					    myHandler.sendMessage(msg);
		    	    }
		    	}
		    });
		    extiThread.start();
		}
	}	
	
	@Override
	public void stopTwoLowerexitCurrApp() {
		isExit = false;
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Cache-clearing errors are caught so super.onDestroy still runs.
			ImageLoader.getInstance().clearMemoryCache();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
