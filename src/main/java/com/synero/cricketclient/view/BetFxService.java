/*
 * Shows a draggable floating overlay with live cricket scores and keeps it fed by polling a URL.
 * onCreate builds the overlay, and each start intent carrying an "api" extra makes that URL
 * current and begins a fetch loop that reschedules itself 10 s after every success or failure.
 * Responses are read on OkHttp threads, handed over through the json field and rendered on the
 * main thread by upData. A tap on the overlay starts PushBridgeServer with the current event id,
 * the close button stops the service, and nowApi decides which poll chain may still run or render.
 */
package com.synero.cricketclient.view;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.cricketclient.PushBridgeServer;
import com.synero.cricketclient.rct.js.JSON;
import com.cricketchamp.cricketclient.gp.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BetFxService extends Service {

    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    LinearLayout mFloatLayout;
    RelativeLayout mFloatView;
    /**
     * Created in onCreate on the main thread, so both the retries and the UI updates posted
     * through it run there.
     */
    private Handler handler = null;
    private final String CODE_SUCCESSFUL = "0";
    /**
     * Static so callers can ask isShowView without a service reference; it is true from the end of
     * createFloatView until onDestroy.
     */
    private static boolean _isShowView = false;
    /**
     * Written on the OkHttp callback thread and read by updateUIRunnable on the main thread; it
     * holds only the latest body.
     */
    String json = null;
    String nowApi = "";
    /**
     * Refreshed from res_data on every successful update and sent on by a tap.
     */
    String eventId = "";
    /**
     * One shared instance that reads json when it runs, so if two posts are pending both render
     * the newest body.
     */
    Runnable updateUIRunnable = new Runnable() {
        @Override
        public void run() {
            upData(json);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isShowView() {
        return _isShowView;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BetFxService=======", "onStartCommand: flags" + flags + "/startId" + startId);
        if (intent != null) {
            String api = intent.getStringExtra("api");
            if (api != null) {
                nowApi = api;
                getData(api);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Posts the 10 s retry to the main thread's handler, so the callback thread is free to end.
     */
    private void onDelayed(final String api) {
        handler.postDelayed(() -> {
            // This compares references, so the chain continues only while nowApi still holds the
            // same String object that onStartCommand stored.
            if (api != nowApi) return;
            getData(api);
        }, 10000);

    }

    /**
     * The thread only enqueues an asynchronous call with a fresh OkHttpClient; every outcome,
     * including a non-200 status, ends in onDelayed, so polling repeats about 10 s after each
     * completion.
     */
    private void getData(final String api) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(api).get().build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("BetFxService=======", "onFailure: ");
                        onDelayed(api);

                    }

                    @Override
                    public void onResponse(Call call,
                                           Response response) throws IOException {
                        if (response.code() == 200) {
                            String body = response.body().string();
                            // Compared by content here, so a body for an api that is no longer
                            // current is dropped but its chain still reaches onDelayed.
                            if (nowApi.equals(api)) {//如果不能与最新api相同,刚不执行更新view
                                json = body;
                                handler.post(updateUIRunnable);
                            }

                        }
                        // Closed after the body has been read as a string, on every path that
                        // returns normally.
                        response.close();
                        onDelayed(api);
                    }
                });
            }
        }).start();
    }

    private void upData(String json) {
        // Needs msg_code "0" and a res_data object with match_status, team short names, event_id
        // and a p_list of innings entries.
        JSON res = new JSON(json);
        if (!res.get("msg_code").equals(CODE_SUCCESSFUL)) return;
        JSON data = res.getJsonObj("res_data");

        // A missing status counts as 0; a non-numeric value makes Integer.valueOf throw.
        int matchStatus = Integer.valueOf(data.get("match_status", "0"));
        String homeShortName = data.get("home_short_name", "--");
        String awayShortName = data.get("away_short_name", "--");
        eventId = data.get("event_id");

        TextView home = mFloatLayout.findViewById(R.id.score1);
        TextView away = mFloatLayout.findViewById(R.id.score2);
        TextView ov = mFloatLayout.findViewById(R.id.bet_ov);
        TextView crr = mFloatLayout.findViewById(R.id.bet_crr);

        int Gray = Color.parseColor("#999999");
        int Deep_gray = Color.parseColor("#333333");
        // Both sides start as "name/--", so a team with no innings in p_list keeps this
        // placeholder.
        home.setText(homeShortName + "/" + "--");
        away.setText(awayShortName + "/" + "--");
        // A status of 3 or more darkens both names, and anything lower keeps them gray.
        if (matchStatus >= 3) {
            home.setTextColor(Deep_gray);
            away.setTextColor(Deep_gray);
        } else {
            home.setTextColor(Gray);
            away.setTextColor(Gray);
        }

        List<JSON> p_list = data.getJsonList("p_list");

        // With no innings, overs and run rate show placeholders and the scores stay as reset
        // above.
        if (p_list.size() == 0) {
            ov.setText("Ov: --");
            crr.setText("CRR: --");
            return;
        }

        //类似 RCB: 182/6&92/4
        boolean isComplex = p_list.size() > 2;

        for (int i = 0; i < p_list.size(); i++) {
            JSON bj = p_list.get(i);
            int wickets_ = bj.getInteger("wickets");
            String runs_ = bj.get("runs", "--");
            String overs_ = bj.get("overs", "-");
            String balls_ = bj.get("balls", "-");
            String crrNumber_ = bj.get("crrNumber", "--");
            boolean i_home_ = bj.get("i_home").equals("1");

            if (isComplex) {
                boolean isDisplayStyle = i <= 1;
                // A side with 10 wickets shows runs alone, e.g. "150", and other values show
                // "150/7".
                if (wickets_ != 10) {
                    runs_ = runs_ + "/" + wickets_;
                }
                if (isDisplayStyle) {
                    if (i_home_) {
                        home.setText(homeShortName + ": " + runs_);
                    } else {
                        away.setText(awayShortName + ": " + runs_);
                    }
                } else {
                    if (i_home_) {
                        home.setText(home.getText() + "&" + runs_);
                    } else {
                        away.setText(away.getText() + "&" + runs_);
                    }
                }
            } else {

                // With one or two entries, runs/wickets is always shown, even at 10 wickets.
                if (i_home_) {
                    home.setText(homeShortName + ": " + runs_ + "/" + wickets_);

                } else {
                    away.setText(awayShortName + ": " + runs_ + "/" + wickets_);
                }
            }

            // The last entry is taken as the live innings: overs "12" and balls "3" show "Ov:
            // 12.3", and its batting side is darkened.
            if (i == p_list.size() - 1) {
                ov.setText("Ov: " + overs_ + "." + balls_);
                crr.setText("CRR: " + crrNumber_);
                if (i_home_) {
                    home.setTextColor(Deep_gray);
                } else {
                    away.setTextColor(Deep_gray);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        Log.i("BetFxService=======", "oncreatonCreate");
        createFloatView();
    }

    /**
     * l_x and l_y hold the touch point inside the view at press; r_x and r_y hold the screen point
     * at press. barHeight is a 25 px fallback, replaced below when the system status_bar_height
     * dimension is found.
     */
    int l_x = 0, l_y = 0;
    double r_x = 0, r_y = 0;
    int barHeight = 25;

    private void createFloatView() {

        // Returns 0 when the dimension does not exist, which keeps the fallback.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) barHeight = getResources().getDimensionPixelSize(resourceId);

        wmParams = new WindowManager.LayoutParams();
        // 获取WindowManager
        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        //设置window type
        int layoutFlag;
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_PHONE; either way the overlay permission must be granted before addView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        wmParams.type = layoutFlag;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = mFloatLayout.findViewById(R.id.content_view);

        Button floatButton = mFloatLayout.findViewById(R.id.float_close);

        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //设置监听浮动窗口的触摸移动
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press the offsets are stored; any action other than release moves the window
                // so the finger keeps that offset.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //getX返回的是相对于控件左上角的坐标
                    l_x = (int) event.getX();
                    l_y = (int) event.getY();
                    //getRawX返回的是相对于屏幕左上角的坐标
                    r_x = event.getRawX();
                    r_y = event.getRawY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //如果抬起时和按下时的坐标极度接近，将其当成一次点击事件
                    double sy = event.getRawY();
                    // A release within 10 px of the press on both axes counts as a tap and opens
                    // the bet flow, while a larger move ends the drag where it is.
                    if (Math.abs(sy - r_y) < 10) {
                        double sx = event.getRawX();
                        if (Math.abs(sx - r_x) < 10) {
                            if (eventId != null) {
                                goBet(eventId);
                            }
                        }

                    }
                    return true;
                }
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                wmParams.x = (int) event.getRawX() - l_x;
                wmParams.y = (int) event.getRawY() - l_y - barHeight;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                return true;
            }
        });

        // 设置监听浮动窗口中按钮点击
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除浮动窗口
                stopSelf();
            }
        });
        _isShowView = true;
    }

    private void goBet(String eventId) {
        // 跳转投注流程
        Intent intent = new Intent(this, PushBridgeServer.class);
        Bundle bundle = new Bundle();
        bundle.putString("ext_params", "{\"URL\":\"\",\"matchID\":\"" + eventId + "\"}");
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is removed only if createFloatView got far enough to create the layout.
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
        _isShowView = false;
        // Ends the polling: a pending retry and a late response both find another api.
        nowApi = "";

    }

}
