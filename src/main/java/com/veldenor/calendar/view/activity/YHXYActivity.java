/*
 * Shows one of two bundled HTML documents in a WebView and returns the reader's answer to the
 * caller. bindView loads the page picked by the "ystk" intent extra and resizes the activity
 * window into a centred dialog. setListener then wires the two buttons so that each one sets a
 * result code and closes the screen.
 */
package com.veldenor.calendar.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.veldenor.calendar.R;

public class YHXYActivity extends AppCompatActivity {

    WebView webview;
    TextView tv_btn_check_no, tv_btn_check_yes, tv_title;

    /**
     * Defaults to 1. It is overwritten from the launching intent, and the accept button returns it
     * as the result code, so a caller can tell which document was accepted.
     */
    int ystk = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhxyactivity);

        bindView();

        setListener();
    }

    private void bindView() {
        tv_title = findViewById(R.id.tv_title);
        tv_btn_check_no = findViewById(R.id.tv_btn_check_no);
        tv_btn_check_yes = findViewById(R.id.tv_btn_check_yes);
        webview = findViewById(R.id.webview);

        //缓存 WebSettings.LOAD_NO_CACHE
        webview.getSettings().setCacheMode (WebSettings.LOAD_NO_CACHE);
        //字符集设置
        webview.getSettings().setDefaultTextEncodingName("utf-8");// 设置字符编码
        //字体缩放是否随android系统改变
        webview.getSettings().setTextZoom(100);

        //启用html5
        webview.getSettings().setJavaScriptEnabled(true);




        // A missing extra yields 1, which falls through to the fwtk.html branch below.
        ystk = getIntent().getIntExtra("ystk", 1);

        // Only exactly 2 selects ystk.html. Any other value, including the default 1, loads
        // fwtk.html.
        if (ystk == 2)
        {
            tv_title.setText("稳私条款");
            webview.loadUrl("file:///android_asset/webyhxy/ystk.html");
        }
        else {
            tv_title.setText("服务条款");
            webview.loadUrl("file:///android_asset/webyhxy/fwtk.html");
        }

        //弹出框的宽高
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);

        //设置布局弹出框的宽高
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);//内容居中
        // Clearing the decor view's padding lets the content fill the resized window edge to edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The casts truncate. For example, a 1080×1920 screen gives a 972×1536 window (90% by
        // 80%).
        layoutParams.width = (int) (screenWidth * 0.9);
        layoutParams.height = (int) (screenHeight * 0.8);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.getDecorView().setBackgroundResource(R.drawable.dialog_shape);
    }

    private void setListener() {
        tv_btn_check_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 signals decline. The caller can only tell it apart from acceptance while ystk
                // itself is not 0.
                setResult(0);
                finish();
            }
        });
        tv_btn_check_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Echoes the requested document, so a launch with ystk 2 returns result 2.
                setResult(ystk);
                finish();
            }
        });
    }
}
