/*
 * Draws one day's column of a two-series temperature chart. A blue series comes from currentValue
 * and an orange series from currentValue_n; each gets a dot, a degree label and optional
 * half-lines toward the neighbouring days. The column also shows the weekday, date, weather text,
 * wind and icon from dailyBean, and a divider on the right. onMeasure fixes the size and the
 * centre pointX. onDraw maps both temperatures to heights and then calls the helpers in a fixed
 * order, each reconfiguring the shared mPaint. The values, neighbour flags and dailyBean must be
 * set before drawing, since drawDay reads dailyBean directly.
 */
package com.veldenor.calendar.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.veldenor.calendar.utils.CommonUtils;
import com.veldenor.calendar.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qweather.sdk.bean.weather.WeatherDailyBean;

import org.joda.time.DateTime;

public class TemperatureView extends View {

    private static final String TAG = "TemperatureView";

    private int maxValue;//最大温度
    private int minValue;//最小温度
    private int currentValue;//当前温度
    private int lastValue;//昨日温度
    private int nextValue;//明日温度


    private int maxValue_n;//最大温度
    private int minValue_n;//最小温度
    private int currentValue_n;//当前温度
    private int lastValue_n;//昨日温度
    private int nextValue_n;//明日温度

    /**
     * Height in pixels (40dp) where a temperature equal to maxValue is drawn; pointBottomY (180dp)
     * is where minValue lands, so warmer values sit higher.
     */
    private int pointTopY=(int) (40*DisplayUtil.getDensity(getContext()));//上点

    private int pointBottomY=(int) (180*DisplayUtil.getDensity(getContext()));//底点

    /**
     * Raw pixel offset that lifts the whole orange series above the blue one, so equal
     * temperatures in the two series are not drawn at the same height.
     */
    private int spacey = 100;
    private int pointY;//中心点

    private int pointY_n;//中心点

    private int pointX;//中心点
    private int viewWidth;
    private int viewHeight;
    /**
     * Vertical middle between pointTopY and pointBottomY, recomputed on every draw and reused by
     * drawGraph for the neighbour line ends.
     */
    private int mMiddleValue;
    private int mMiddleValue_n;

    private Paint mPaint;
    private WeatherDailyBean.DailyBean dailyBean;

    private boolean isDrawLeftLine;//是否画左边折线
    private boolean isDrawRightLine;//是否画右边折线

    private String iconUrl;//已请求的图标地址
    private Bitmap iconBitmap;//iconUrl 加载到的图标

    public TemperatureView(Context context) {
        super(context);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }

    public void setNextValue(int nextValue) {
        this.nextValue = nextValue;
    }

    public void setMinValue_n(int minValue_n) {
        this.minValue_n = minValue_n;
    }

    public void setMaxValue_n(int maxValue_n) {
        this.maxValue_n = maxValue_n;
    }

    public void setCurrentValue_n(int currentValue_n) {
        this.currentValue_n = currentValue_n;
    }

    public void setLastValue_n(int lastValue_n) {
        this.lastValue_n = lastValue_n;
    }

    public void setNextValue_n(int nextValue_n) {
        this.nextValue_n = nextValue_n;
    }

    public void setDrawLeftLine(boolean drawLeftLine) {
        isDrawLeftLine = drawLeftLine;
    }

    public void setDrawRightLine(boolean drawRightLine) {
        isDrawRightLine = drawRightLine;
    }

    public void setDailyBean(WeatherDailyBean.DailyBean dailyBean) {
        this.dailyBean = dailyBean;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is 200 raw pixels, not scaled by density, while the height is 220dp;
        // resolveSize lets an exact or smaller parent limit override either one.
        int width=200;
        int height=(int) (220*DisplayUtil.getDensity(getContext()));
        setMeasuredDimension(resolveSize(width,widthMeasureSpec),resolveSize(height,heightMeasureSpec));
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Horizontal centre used by every helper for dots, labels, text and line joints.
        pointX=viewWidth/2;
        Log.d(TAG, "onMeasure: "+viewWidth);


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mMiddleValue = (pointTopY + pointBottomY) / 2;
        // Maps currentValue linearly so that maxValue lands on pointTopY and minValue on
        // pointBottomY. Example with density 2 (top 80, bottom 360, middle 220), max 30, min 10:
        // the scale is 280/20 = 14 px per degree, so 25° gives 220 + 14 × (20 − 25) = 150 and 20°
        // gives 220. (maxValue + minValue) / 2 is integer division, so an odd sum drops the half
        // degree.
        pointY = mMiddleValue + (int) (((pointBottomY - pointTopY) * 1.0F / (maxValue - minValue)) * ((maxValue + minValue) / 2 - currentValue));


        mMiddleValue_n = (pointTopY + pointBottomY) / 2;
        // The orange series uses the same maxValue/minValue scale as the blue one, so both sit on
        // one axis before the spacey lift.
        pointY_n = mMiddleValue_n + (int) (((pointBottomY - pointTopY) * 1.0F / (maxValue - minValue)) * ((maxValue + minValue) / 2 - currentValue_n));
        pointY_n = pointY_n-spacey;
        Log.d(TAG, "onDraw: "+pointY);
        // A new Paint on each draw; every helper sets the colour, style and width it needs because
        // they all share this one object.
        mPaint=new Paint();


        // Each series draws its lines before its dot so the dot covers the line ends, and the
        // divider is drawn last on top of everything.
        drawGraph(canvas,true);
        drawValue(canvas,true);
        drawPoint(canvas,true);
        drawGraph(canvas,false);
        drawValue(canvas,false);
        drawPoint(canvas,false);
        drawDay(canvas);
        drawGraphLine(canvas);


    }

    private void drawDay(Canvas canvas) {
        mPaint.setTextSize(40);

        setTextColor();

        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Joda parses fxDate as an ISO date string; the same string feeds the weekday lookup
        // below.
        DateTime dateTime = new DateTime(dailyBean.getFxDate());
        String weekday = "";
        try {

        // If dateToWeek throws, the error is logged and the weekday row stays blank.
        weekday = CommonUtils.dateToWeek(dailyBean.getFxDate());
        }catch (Exception e){
            Log.e("drawDay", e.toString());

        }
        DateTime now = new DateTime();
        // Today's column shows 今天 instead of the weekday; only local dates are compared, so the
        // time of day does not matter.
        if(now.toLocalDate().equals(dateTime.toLocalDate())){
            weekday="今天";
        }
        // Baselines are raw pixels: 30 and 75 for weekday and month/day, 240 for the day's weather
        // text.
        canvas.drawText(weekday + "", pointX, 30, mPaint);

        canvas.drawText(dateTime.getMonthOfYear() + "/" + dateTime.getDayOfMonth(), pointX, 75, mPaint);

        canvas.drawText(dailyBean.getTextDay() + "", pointX, 240, mPaint);

        // The wind rows are placed from the bottom: the scale at viewHeight − 40, the direction 45
        // px above it.
        canvas.drawText(dailyBean.getWindScaleDay() + "级", pointX, viewHeight - 40, mPaint);

        canvas.drawText(dailyBean.getWindDirDay() + "", pointX, viewHeight - 40 - 40 - 5, mPaint);

        String iconDay = dailyBean.getIconDay();
        dailyBean.getIconNight();

        Bitmap bitmap_s=null;
            ImageLoader inc = ImageLoader.getInstance();
          // The icon loads off the UI thread, once per address; the view redraws when it arrives.
          // Until then, or when it fails, no icon is drawn.
          String url = "https://icons.example/imagestq/icon_"+iconDay+"d.png";
          if (!url.equals(iconUrl)) {
              iconUrl = url;
              iconBitmap = null;
              inc.loadImage(url, new SimpleImageLoadingListener() {
                  @Override
                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                      // Compares with the current iconUrl, so a load that finishes after the
                      // column was given a different icon address is dropped instead of showing
                      // the old icon.
                      if (imageUri.equals(iconUrl)) {
                          iconBitmap = loadedImage;
                          invalidate();
                      }
                  }
              });
          }
          bitmap_s = iconBitmap;

        if(bitmap_s!=null) {
            Log.d("loadbitmap_ok","https://icons.example/imagestq/icon_"+iconDay+"d.png");
            // Drawn 35 px left of centre with its top at y = 110, between the date and the weather
            // text.
            canvas.drawBitmap(bitmap_s, pointX - 35, 110, mPaint);
        }

    }

    private void drawValue(Canvas canvas,boolean isdraw) {
        mPaint.setTextSize(40);

        setTextColor();

        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        //绘制当前温度
        if (isdraw) {
            // The label sits 20 px above its dot, so it moves up and down with the temperature.
            canvas.drawText(currentValue + "°", pointX, pointY - 20, mPaint);
        } else {
            canvas.drawText(currentValue_n + "°", pointX, pointY_n - 20, mPaint);
        }


    }

    public void setTextColor() {

        // The range branches pick a colour from currentValue (0–10, 11–20, 21–30, 31–40; anything
        // else matches none). The unconditional setColor below always runs last, though, so text
        // is drawn in dark grey.
        if (currentValue <= 10 && currentValue >= 0) {
            mPaint.setColor(Color.BLUE);
        } else if (currentValue <= 20 && currentValue > 10) {
            mPaint.setColor(Color.GREEN);
        } else if (currentValue <= 30 && currentValue > 20) {
            mPaint.setColor(Color.rgb(255,128,0));
        } else if (currentValue <= 40 && currentValue > 30) {
            mPaint.setColor(Color.RED);
        }

        mPaint.setColor(Color.argb(255,81,81,81));

    }

    public void drawPoint(Canvas canvas,boolean isdraw) {
        if (isdraw) {
            // Dot colours match the line colours in drawGraph: blue for the main series, orange
            // for the _n series; the radius is 10 px.
            mPaint.setColor(Color.argb(255,78, 150, 231));
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pointX, pointY, 10, mPaint);
        } else {
            mPaint.setColor(Color.argb(255,242, 96, 8));
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pointX, pointY_n, 10, mPaint);
        }

    }

    public void drawGraph(Canvas canvas,boolean isdraw) {
        // This cyan is replaced by the series colour in both branches; the stroke width 3 is what
        // the lines are drawn with.
        mPaint.setColor(0xff24c3f1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        if (isdraw) {
            mPaint.setColor(Color.argb(255,78, 150, 231));
            if (isDrawLeftLine) {
                // A neighbour line ends, at the column edge, at the height of the temperature
                // halfway between this day and the neighbour, so adjacent columns meet. Example:
                // current 20, last 16 gives 20 − (20 − 16)/2 = 18 here. The previous column, with
                // current 16 and next 20, computes 16 − (16 − 20)/2 = 18 for its right end, so
                // both segments join at the same y.
                float lineStartY = mMiddleValue + (int) (((pointBottomY - pointTopY) * 1.0F / (maxValue - minValue)) * ((maxValue + minValue) / 2 - (currentValue - (currentValue - lastValue) / 2.0F)));
                canvas.drawLine(0, lineStartY, pointX, pointY, mPaint);
            }

            if (isDrawRightLine) {

                // Local copy holding the same value as the field mMiddleValue.
                int mMiddleValue = (pointTopY + pointBottomY) / 2;
                float lineStopY = mMiddleValue + (int) (((pointBottomY - pointTopY) * 1.0F / (maxValue - minValue)) * ((maxValue + minValue) / 2 - (currentValue - (currentValue - nextValue) / 2.0F)));
                canvas.drawLine(pointX, pointY, viewWidth, lineStopY, mPaint);

            }
        } else {
            mPaint.setColor(Color.argb(255,242, 96, 8));
            if (isDrawLeftLine) {
                float lineStartY = mMiddleValue_n + (int) (((pointBottomY - pointTopY) * 1.0F / (maxValue - minValue)) * ((maxValue + minValue) / 2 - (currentValue_n - (currentValue_n - lastValue_n) / 2.0F)));
                // Lifted by spacey like pointY_n so the orange half-lines stay attached to the
                // orange dot.
                lineStartY = lineStartY-spacey;
                canvas.drawLine(0, lineStartY, pointX, pointY_n, mPaint);
            }

            if (isDrawRightLine) {

                float lineStopY = mMiddleValue_n + (int) (((pointBottomY - pointTopY) * 1.0F / (maxValue - minValue)) * ((maxValue + minValue) / 2 - (currentValue_n - (currentValue_n - nextValue_n) / 2.0F)));
                lineStopY = lineStopY-spacey;
                canvas.drawLine(pointX, pointY_n, viewWidth, lineStopY, mPaint);

            }

        }


    }
public void drawGraphLine(Canvas canvas) {
    // Translucent grey 1 px line from top to bottom at the right edge, separating this column from
    // the next.
    mPaint.setColor(Color.argb(80,175,175,175));
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setStrokeWidth(1);
    mPaint.setAntiAlias(true);
    canvas.drawLine(viewWidth-1,0, viewWidth, viewHeight, mPaint);

}


}
