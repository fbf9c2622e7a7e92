/*
 * Base activity for the app's screens. onCreate runs a fixed chain of subclass hooks: layout,
 * background, view lookup, intent reading, data preparation and page code. It also registers for
 * the app's exit and logout broadcasts and records the pause state in ActivityStateList. Loading
 * goes through prepareData(DataTask): it checks the network, shows a loading overlay, runs
 * DataTask.doInBackground on an AsyncTask thread, and delivers showData or showErr through a
 * main-thread Handler. A list "load more" footer sends its work through the same Handler, but runs
 * it on one static single-thread executor. The class also has title-bar button helpers, animation
 * builders and a one-time full-screen guide image.
 */
package alrinor.rufengda.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import alrinor.rufengda.DefaultExceptionHandler;
import alrinor.rufengda.R;
import alrinor.rufengda.Alrinor;
import alrinor.rufengda.AlrinorPreferences;
import alrinor.rufengda.activity.ActivityStateList;
import alrinor.rufengda.util.NetWorkInfo;
import alrinor.rufengda.view.LoadingView;

public abstract class BasicActivity extends Activity {
    public static final String WEBVIEW_HTML_URL_DIR = "file:///android_asset/";

    public static final String WEBVIEW_HTML_NAME_KEY = "com.alrinor.android.htmlName";

    public static final String WEBVIEW_TITLE_KEY = "com.alrinor.android.title";

    private TextView center;

    private Button left;

    private Button right;

    /**
     * Callbacks of the latest prepareData(DataTask) call. updateTask and handler read this field
     * when they run, not when the task started, so a later call redirects where results go.
     */
    private DataTask dataTask;

    /**
     * Most recent load task. prepareData cancels it if still running before starting a new one,
     * and onDestroy cancels it too.
     */
    private updateTask uTask;

    /**
     * 加载过程中的progressbar
     */
    private ImageView progressImgview;

    private LinearLayout progressLL;

    private TextView errmsgTextView;

    /**
     * Taken from the progress image background in addLoadingProgress, so it points at the newest
     * overlay.
     */
    private AnimationDrawable loadingAnimation;// 帧动画

    private Animation animationRotate;// RotateAnimation的引用

    private Animation animationTranslate;// TranslateAnimation的引用

    private Animation animationScale;// ScaleAnimation的引用

    protected int pagecode;

    protected int index_bg;

    /** 记录Activity 恢复（Resume）与暂停（Pause）状态 */
    private ActivityStateList.ActivityState thisActivityState = new ActivityStateList.ActivityState(false);

    /**
     * Registered in onCreate for the exit and logout actions and unregistered in onDestroy; the
     * null check there covers a receiver that was never created.
     */
    private BroadcastReceiver mKillReceiver;

    protected Bundle savedInstanceState;

    /**
     * Last hook in onCreate, called after prepareData().
     */
    protected abstract void setPageCode();

    /**
     * Callbacks for one load. onPreExecute runs on the main thread before the work, and
     * doInBackground runs on a worker thread. Its boolean picks showData (true) or showErr
     * (false), both delivered on the main thread through handler.
     */
    public interface DataTask {
        void onPreExecute();

        boolean doInBackground();

        void showData();

        void showErr();
    }

    /**
     * A 0x0 parameter object; animTranslate's end listener writes its margins.
     */
    private RelativeLayout.LayoutParams params = new LayoutParams(0, 0);

    /**
     * Read by animTranslate; while false, the animated button is set GONE when its animation ends.
     */
    private boolean isClick;

    /** 列表加载更多的页脚布局 */
    protected RelativeLayout footerView;

    private ProgressBar footerprogressBar;

    private TextView footertextView;

    private Button footerbutton;
    
    /**
     * Callbacks from the latest getListFooterView call, read by the footer click and by handler
     * for the footer messages.
     */
    private onFooterClick of;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Process-wide default handler, replaced again each time any subclass is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
                this));
        RequestHead.init(getApplicationContext());
        // A window feature must be requested before any content view is set, so this precedes
        // setlayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        // 注册退出与注销广播接收器
        registerAlrinorReceiver();
        // setlayout comes before init and findView because findViewById returns null until a
        // layout is set.
        setlayout();
        setlayoutBackGround();
        init();
        findView();
        getIntentParams();
        // Subclass hook. If it calls prepareData(DataTask), the layout must already hold
        // R.id.loadingLayout, which addLoadingProgress fills.
        prepareData();
        setPageCode();

        // 将自己加入私有保存类
        ActivityStateList.addState(thisActivityState);
        // Logs the class name when its state is added; onDestroy logs the matching removal.
        Logger.d("UpdateReceiver", "add " + this.getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 判断是否显示新手引导页
        addGuideImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause keep isPause current on the shared state object that
        // ActivityStateList holds.
        thisActivityState.isPause = false;
    }

    /**
     * 注册退出与注销广播接收器
     */
    private void registerAlrinorReceiver() {
        // The receiver is given this activity, so it can act on it when an exit or logout
        // broadcast arrives.
        mKillReceiver = new AlrinorBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Alrinor.EXITACTION);
        filter.addAction(Alrinor.LOGOUTACTION);
        registerReceiver(mKillReceiver, filter);
    }

    /**
     * 注销退出与注销广播接收器
     */
    private void unregisterAlrinorReceiver() {
        if (mKillReceiver != null) {
            unregisterReceiver(mKillReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        thisActivityState.isPause = true;
    }

    @Override
    protected void onDestroy() {
        // 反注册退出与注销广播接收器
        unregisterAlrinorReceiver();

        super.onDestroy();
        // 取消仍在运行的加载任务
        if (uTask != null && uTask.getStatus() == AsyncTask.Status.RUNNING) {
            uTask.cancel(true);
        }
        // Removes the state added in onCreate so the shared list stops holding this activity.
        ActivityStateList.delState(thisActivityState);
        Logger.d("UpdateReceiver", "del " + this.getClass().getSimpleName());
    }

    /**
     * Footer load callbacks. doInThread runs on singleExecutor; true leads to notifyChanged and
     * false to showErr, both on the main thread.
     */
    public interface onFooterClick{
        boolean doInThread();
        void showErr();
        void notifyChanged();
    }
    
    /**
     * Static, so one thread serves every BasicActivity instance: footer loads from any screens run
     * one at a time in submission order.
     */
    private static final ExecutorService singleExecutor = Executors
            .newSingleThreadExecutor();

    /**
     * Message codes for handler: 0 and 1 end the main load, 2 and 3 end a footer load.
     */
    private static final int EXE_SUCCESS = 0;

    private static final int EXE_FAIL = 1;

    private static final int FOOT_EXE_SUCCESS = 2;

    private static final int FOOT_EXE_FAIL = 3;

    /**
     * Inflates a new footer on each call, replacing footerView and of, and returns it for the
     * caller to attach. While a load runs, the button is hidden and the spinner and text are
     * shown.
     */
    protected RelativeLayout getListFooterView(onFooterClick of) {
        this.of = of;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (RelativeLayout) inflater.inflate(R.layout.listfooterview,
                null);
        footerprogressBar = (ProgressBar) footerView
                .findViewById(R.id.footer_progressbar);
        footertextView = (TextView) footerView
                .findViewById(R.id.footer_textview);
        footerprogressBar.setVisibility(View.GONE);
        footertextView.setVisibility(View.GONE);
        footerbutton = (Button) footerView.findViewById(R.id.footer_button);

        footerbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                footerprogressBar.setVisibility(View.VISIBLE);
                footertextView.setVisibility(View.VISIBLE);
                footerbutton.setVisibility(View.GONE);
                singleExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the executor thread, so doInThread may block but must not touch
                        // views.
                        boolean flag = of.doInThread();
                        // The result message is sent before the reset runnable is posted. Both
                        // enter the same main queue in order, so notifyChanged or showErr runs
                        // before the button reappears.
                        if (flag) {
                            Message message = new Message();
                            message.what = FOOT_EXE_SUCCESS;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = FOOT_EXE_FAIL;
                            handler.sendMessage(message);
                        }

                        // Posted whatever the result, so the button returns after both success and
                        // failure.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                footerprogressBar.setVisibility(View.GONE);
                                footertextView.setVisibility(View.GONE);
                                footerbutton.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                });
            }
        });

        return footerView;
    }

    /**
     * 说明: 添加进度条
     */
    private void addLoadingProgress() {
        // The current layout must contain R.id.loadingLayout. Old children are removed first, so
        // repeated loads do not stack overlays.
        progressLL = (LinearLayout) findViewById(R.id.loadingLayout);
        progressLL.removeAllViews();

        // A fresh overlay is built on each call; progressImgview and errmsgTextView then point
        // into the newest one.
        LoadingView loadingProgress = new LoadingView(this);
        LinearLayout progressLayout = loadingProgress
                .addLoadingLinearLayout();
        progressImgview = (ImageView) progressLayout
                .findViewById(R.id.progressimg);
        errmsgTextView = (TextView) progressLayout
                .findViewById(R.id.noMsg_textView);// 进度显示提示信息
        if (progressLL != null) {
            progressLL.addView(progressLayout);
            // The cast requires the background of R.id.progressimg to be a frame animation
            // drawable.
            loadingAnimation = (AnimationDrawable) progressLayout
                    .findViewById(R.id.progressimg).getBackground();
        }
    }

    /**
     * When online, shows the overlay and starts a new updateTask. When offline, it shows a dialog:
     * "重试" calls this again with the stored dataTask, and "返回" finishes the activity.
     */
    protected void prepareData(DataTask dataTask) {
        this.dataTask = dataTask;
        if (NetWorkInfo.isNetAvailable(this)) {
            addLoadingProgress();
            // 判断是否在运行中
            if (uTask != null && uTask.getStatus() == AsyncTask.Status.RUNNING) {
                uTask.cancel(true);
            }
            // An AsyncTask instance can be executed only once, so each load needs a new one.
            uTask = new updateTask();
            uTask.execute();
        } else if (NetWorkInfo.isNetAvailable(this) == false) {
            final Activity activity = this;
            new AlertDialog.Builder(this).setTitle(R.string.dialog_noNetTitle)
                    .setMessage(R.string.dialog_noNetMsg).setPositiveButton(
                            "重试", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Uses the field, which holds the last dataTask passed in.
                                    prepareData(BasicActivity.this.dataTask);
                                }
                            }).setNegativeButton("返回",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    activity.finish();
                                }
                            }).create().show();
        }
    }

    /**
     * isCheckNet is unboxed, so it must not be null. If it is true and there is no network, the
     * dealNoNet dialog is shown. Otherwise the call goes to prepareData(dataTask), which checks
     * the network again and may show its own retry dialog.
     */
    protected void prepareData(Boolean isCheckNet, DataTask dataTask) {
        boolean flag = true;
        if (isCheckNet) {
            flag = NetWorkInfo.isNetAvailable(this);
        }
        if (flag) {
            prepareData(dataTask);
        } else {
            dealNoNet();
        }
    }

    /**
     * onPreExecute shows the overlay, then calls dataTask.onPreExecute, both on the main thread.
     * doInBackground maps the boolean to 0 (success) or 1 (failure), and onPostExecute turns that
     * into a handler message.
     */
    private class updateTask extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            boolean flg = dataTask.doInBackground();
            if (flg) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Message msg = handler.obtainMessage();
            // On success the guide image, added INVISIBLE by addGuideImage, becomes visible. This
            // is the only place in this class that shows it.
            if (result == 0) {
                msg.what = EXE_SUCCESS;
                if (guideImage != null) {
                    guideImage.setVisibility(View.VISIBLE);
                }
            } else {
                msg.what = EXE_FAIL;
            }
            // The message is queued, so hideProgress below runs before showData or showErr.
            msg.sendToTarget();
            hideProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("正在载入");
            dataTask.onPreExecute();
        }

    }

    /**
     * Built without a Looper on the thread creating the activity, the main thread, so all four
     * callbacks run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXE_SUCCESS:
                    dataTask.showData();
                    break;
                case EXE_FAIL:
                    dataTask.showErr();
                    break;
                case FOOT_EXE_SUCCESS:
                    // of is set only by getListFooterView, and footer codes come only from its
                    // click.
                    of.notifyChanged();
                    break;
                case FOOT_EXE_FAIL:
                    of.showErr();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 创建选项菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 选择菜单项时触发
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 6 finishes the activity. The method returns true for every item, which marks each
        // selection as handled.
        int itemId = item.getItemId();
        switch (itemId) {
            case 6:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 说明:无网络提示处理
     */
    public void dealNoNet() {
        // The network is checked again, so no dialog appears if it has come back. "退出" finishes
        // the activity and "设置网络" opens the wireless settings.
        if (NetWorkInfo.isNetAvailable(this) != true) {
            new AlertDialog.Builder(this).setTitle("无网络连接").setMessage("没有可用的网络连接")
                    .setNegativeButton("退出",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    finish();
                                    dialog.cancel();
                                }
                            }).setPositiveButton("设置网络",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The action given here is replaced below; the explicit
                                    // component opens the system wireless settings screen, and
                                    // the settings action does where that component is missing.
                                    Intent intentToNetwork = new Intent("/");
                                    ComponentName cName = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    intentToNetwork.setComponent(cName);
                                    intentToNetwork
                                            .setAction("android.intent.action.VIEW");
                                    try {
                                        startActivity(intentToNetwork);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                    }
                                    dialog.cancel();
                                }
                            }).create().show();
        }
    }

    /**
     * 说明: 获取相应的Button
     */
    public Button getRightButton() {
        // Null when the layout has no R.id.right_btn.
        return right;
    }

    /**
     * 说明: GridView 所占线性高度
     */
    public void setGridViewTabHeightToDefault(GridView gridViewTabToSet) {
        if (gridViewTabToSet != null) {
            ViewGroup.LayoutParams lp = gridViewTabToSet.getLayoutParams();
            // LayoutParams heights are in pixels, so this is 96 px whatever the screen density.
            lp.height = 96;
            gridViewTabToSet.setLayoutParams(lp);
        }
    }

    /**
     * 说明: 显示进度条 传入提示信息
     * 
     * @param txt
     *            提示信息
     */
    public void showProgress(String txt) {
        // Needs the overlay views from addLoadingProgress; prepareData creates them before
        // updateTask calls this.
        progressLL.setVisibility(View.VISIBLE);
        progressImgview.setVisibility(View.VISIBLE);
        errmsgTextView.setVisibility(View.VISIBLE);
        errmsgTextView.setText(txt);
    }

    /**
     * 说明: 显示进度条 不传入提示信息
     */
    @SuppressWarnings("unused")
    private void showProgressIV() {
        // Same as showProgress but hides the text line.
        progressLL.setVisibility(View.VISIBLE);
        progressImgview.setVisibility(View.VISIBLE);
        errmsgTextView.setVisibility(View.GONE);
    }

    /**
     * 传入提示信息
     * 
     * @param string
     */
    protected void showProgressMsg(String string) {
        // Creates the overlay on first use. The image is hidden so only the message shows.
        if (progressLL == null) {
            addLoadingProgress();
        }
        progressLL.setVisibility(View.VISIBLE);
        progressImgview.setVisibility(View.GONE);
        errmsgTextView.setText(string);
    }

    /**
     * 说明: 隐藏进度条 也就隐藏掉progress
     */
    public void hideProgress() {
        // INVISIBLE keeps the overlay's layout space, unlike GONE.
        progressLL.setVisibility(View.INVISIBLE);
    }

    /**
     * Any title-bar view missing from the layout stays null. The left button defaults to finishing
     * the activity.
     */
    private void init() {
        left = (Button) findViewById(R.id.left_btn);
        center = (TextView) findViewById(R.id.center_tv);
        right = (Button) findViewById(R.id.right_btn);

        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Called in onCreate after findView and before prepareData().
     */
    protected abstract void getIntentParams();

    /**
     * First hook in onCreate, before init and findView look views up by id.
     */
    protected abstract void setlayout();

    protected abstract void setlayoutBackGround();

    protected abstract void findView();

    protected abstract void prepareData();

    /**
     * A String argument picks this over Activity.setTitle(CharSequence). It writes the title-bar
     * TextView, not the window title, and does nothing if center is missing.
     */
    protected void setTitle(String title) {
        if (center != null) {
            center.setText(title);
        }
    }

    /**
     * Unlike setTitle, these setters do not check for null, so the layout must contain the button
     * they touch. Setting text or a background also makes the button visible.
     */
    protected void setRightTextStr(String str) {
        right.setText(str);
        right.setVisibility(View.VISIBLE);
    }

    protected void setLeftTextStr(String str) {
        left.setText(str);
        left.setVisibility(View.VISIBLE);
    }

    protected void setRightBg(Drawable d) {
        right.setBackgroundDrawable(d);
        right.setVisibility(View.VISIBLE);
    }

    protected void setRightBg(int resourceId) {
        right.setBackgroundResource(resourceId);
        right.setVisibility(View.VISIBLE);
    }

    protected void setLeftBg(Drawable d) {
        left.setBackgroundDrawable(d);
    }

    protected void setLeftOnClick(android.view.View.OnClickListener o) {
        left.setOnClickListener(o);
    }

    protected void setRightOnClick(android.view.View.OnClickListener o) {
        right.setOnClickListener(o);
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its place in the title bar.
     */
    protected void setLeftVisible(boolean v) {
        if (v) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.INVISIBLE);
        }
    }

    protected void setRightVisible(boolean v) {
        if (v) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 说明: 快速提示语
     */
    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds images on external storage whose display name equals imgName. It takes the first row's
     * _ID (column 0 of the projection) and loads that image's thumbnail of the given kind. Returns
     * null when nothing matches.
     */
    protected Bitmap loadImgThumbnail(String imgName, int kind) {
        Bitmap bitmap = null;
        String[] proj = { MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME };
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
                new String[] { String.valueOf(imgName) }, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            ContentResolver crThumb = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 keeps full thumbnail resolution.
            options.inSampleSize = 1;
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb,
                    cursor.getInt(0), kind, options);
        }
        return bitmap;
    }

    private String shareImgPath;

    protected void setShareImgPath(String filepath) {
        shareImgPath = filepath;
    }

    /**
     * 说明: 图片缩放动画
     */
    protected Animation setAnimScale(float toX, float toY) {
        // Scales from normal size to toX and toY around a point at 50% of the view's width and 45%
        // of its height, over 500 ms; toX 1.2 grows the width by 20%. fillAfter is false, so the
        // view snaps back afterwards.
        animationScale = new ScaleAnimation(1f, toX, 1f, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.45f);
        animationScale
                .setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(500);
        animationScale.setFillAfter(false);
        return animationScale;
    }

    /**
     * 说明: 图片旋转动画
     */
    protected Animation animRotate(float toDegrees, float pivotXValue,
            float pivotYValue) {
        // Rotates from 0 to toDegrees around a pivot given as fractions of the view's own size;
        // 0.5 and 0.5 is its centre.
        animationRotate = new RotateAnimation(0, toDegrees,
                Animation.RELATIVE_TO_SELF, pivotXValue,
                Animation.RELATIVE_TO_SELF, pivotYValue);

        animationRotate.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationRotate.setFillAfter(true);
            }

        });
        return animationRotate;
    }

    /**
     * 说明: 图片平移动画
     */
    protected Animation animTranslate(float toX, float toY, final int lastX,
            final int lastY, final Button button, long durationMillis) {
        // Shifts the view by toX and toY pixels from where it is, over durationMillis. At the end
        // it sets params margins with lastX as top and lastY as right, then clears the button's
        // animation.
        animationTranslate = new TranslateAnimation(0, toX, 0, toY);
        animationTranslate.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isClick) {
                    button.setVisibility(View.GONE);
                }
                params.setMargins(0, lastX, lastY, 0);
                button.clearAnimation();
            }

        });
        animationTranslate.setDuration(durationMillis);
        return animationTranslate;
    }

    /**
     * 说明: 快速发送邮件
     */
    @SuppressWarnings("unused")
    private void sendEmail(String emailSubject, String emailBody) {
        // Opens a chooser for a send intent with an empty recipient list and the given subject and
        // body.
        Intent email = new Intent(android.content.Intent.ACTION_SEND);

        email.setType("plain/text");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});// 收件人

        email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);// 发送邮件标题
        email.putExtra(android.content.Intent.EXTRA_TEXT,

                emailBody);// 发送邮件内容
        startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
    }

    /**
     * 0 means no guide; addGuideImage adds an image only for a non-zero id.
     */
    private int guideResourceId = 0;

    private ImageView guideImage;

    /**
     * 设置页面新手引导页图片资源
     * @param resId 图片资源ID
     */
    public void setGuideResId(int resId) {
        // Must be called before onStart, for example from a onCreate hook, because addGuideImage
        // reads it there.
        guideResourceId = resId;
    }

    /**
     * Activity新手引导页
     */
    public void addGuideImage() {
        // Runs on every onStart. The guide shows only when alrinor_content_view sits directly in a
        // FrameLayout, this class is not yet marked as guided, and setGuideResId got a non-zero id
        // before onStart.
        View view = getWindow().getDecorView().findViewById(R.id.alrinor_content_view);
        if (view != null) {
            // The preference is keyed by the full class name, so each subclass is guided once,
            // independently of the others.
            boolean isGuided = AlrinorPreferences.activityIsGuided(this, this.getClass().getName());
            if (!isGuided) {
                // 主内容父布局必须为FrameLayout
                final FrameLayout frameLayout;
                ViewParent tempParent = view.getParent();
                if (tempParent instanceof FrameLayout) {
                    frameLayout = (FrameLayout) tempParent;
                } else {
                    return;
                }
                // A guide added on an earlier onStart is not added again.
                if (guideResourceId != 0 && guideImage == null) {
                    // Starts INVISIBLE; a successful updateTask load makes it visible.
                    guideImage = new ImageView(this);
                    guideImage.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    guideImage.setLayoutParams(params);
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);
                    // A tap removes the image, detaches its drawable callback and records the
                    // class as guided, so later starts skip it.
                    guideImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideImage);
                            guideImage.getDrawable().setCallback(null);
                            AlrinorPreferences.setIsGuided(getApplicationContext(),
                                    BasicActivity.this.getClass().getName());
                        }
                    });
                    // Added last, it is drawn above the content in the FrameLayout.
                    frameLayout.addView(guideImage);
                }
            }
        }
    }
}
