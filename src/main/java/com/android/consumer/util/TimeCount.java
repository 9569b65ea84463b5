/*
 * Runs a countdown on a button: each tick disables it, greys it and shows the seconds left. When
 * the timer finishes, the button shows a resend label, gets the given colour back and becomes
 * clickable again.
 */
package com.android.consumer.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 *功能描述：验证码点击效果
 */
public class TimeCount extends CountDownTimer {
    Button button; 
    int color;
	//button 按钮
	public TimeCount(long millisInFuture, long countDownInterval, Button button, int color) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.color=color;
	}  

	//计时完毕时触发  
	@Override  
	public void onFinish() {  
	 button.setText("重新发送");  
	 button.setBackgroundColor(color);
	 button.setClickable(true);  
	}      

	//计时过程显示  
	@Override  
	public void onTick(long millisUntilFinished) {  
	 button.setClickable(false);  
	 button.setBackgroundColor(Color.parseColor("#9A9A9A"));
	 // Integer division drops the remainder, so 59500 ms left is shown as 59.
	 button.setText(millisUntilFinished / 1000 + "秒后重发");           
	}  
	
}
