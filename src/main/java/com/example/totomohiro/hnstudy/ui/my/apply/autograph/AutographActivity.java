/*
 * Collects handwritten signatures drawn with a finger on an image view and uploads each one as a
 * PNG. The launching intent's "type" extra decides what happens next. onTouch draws stroke
 * segments into an off-screen bitmap shown in the view, and the save button writes that bitmap to
 * the cache directory and hands it to upImg. Types 0 and 1 ask for two signatures in turn, keeping
 * the first in declarant and the second in declarantEn, then either return both to the caller or
 * post them to the server. Types 2 and 3 take one signature and pass its upload result to
 * contractSign.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.autograph;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.utils.SelectImageUtils;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ThreadPool;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AutographActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView iv;
    /**
     * Created lazily on the first touch, so it stays null until the user touches the board, and
     * saveBitmap treats null as an empty signature.
     */
    private Bitmap baseBitmap;//画板的bitmap
    private Canvas canvas;//利用baseBitmap作为参数定义一个画布
    private Paint paint;
    private float startX, startY;
    /**
     * Stroke width in pixels; it is applied to paint before each segment and set back to 8 when a
     * finger lifts.
     */
    private float radio;//用于标识画笔的粗细
    private TextView title;
    private TextView bigText;
    /**
     * Read from the "type" extra and defaults to 0 when absent. Values 0 and 1 run the
     * two-signature flow and 2 and 3 the contract flow; any other value still uploads but then
     * does nothing with the result.
     */
    private int type;
    private String declarant;
    private String declarantEn;
    private String studentId;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_autograph;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Forces landscape for the whole signing session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        BaseUtil.requestStoragePermissions(activity);
        radio = 8;
        iv = findViewById(R.id.iv);
        paint = new Paint();
        paint.setAntiAlias(true);//开启抗锯齿
        paint.setStrokeWidth(radio);//设置画笔的宽度
        paint.setColor(Color.BLACK);//设置画笔的颜色
        iv.setOnTouchListener(this);
        findViewById(R.id.btn_resume).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.returnBtn).setOnClickListener(this);
        title = findViewById(R.id.title);
        bigText = findViewById(R.id.tv_please_sign_in_the_blank);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        studentId = intent.getStringExtra("studentId");
    }

    private void saveBitmap() {
        File file = null;
        try {
            if (baseBitmap == null) {
                ToastUtil.showToast("不能提交空的签名");
                return;
            }
            // Each save writes a new file named after the current time in milliseconds, so
            // repeated saves do not overwrite earlier files.
            file = new File(activity.getCacheDir().getAbsolutePath(),
                    System.currentTimeMillis() + ".png");
            //将baseBitmap添加到OutputStream os流中，然后调用compress将图片压缩成PNG并输出到文件中
            try (FileOutputStream os = new FileOutputStream(file)) {
                Bitmap bitmap = SelectImageUtils.rotateBitmapByDegree(baseBitmap, 0);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            // The stream has already been closed by try-with-resources at this point, so upImg
            // gets a fully written file.
            upImg(file);
        } catch (Exception e) {
            // Any failure here, whether creating the file or compressing, is reported as a storage
            // problem through UserUtils.errorSave with code 4, and storage permission is requested
            // again.
            KLog.eLog(e);
            KLog.eLog("saveBitmap", e.toString());
            ToastUtil.showToast("保存签名图片失败,请检查手机储存权限");
            UserUtils.errorSave(4, "保存签名图片失败,请检查手机储存权限" + e);
            BaseUtil.requestStoragePermissions(activity);
        }
    }

    /**
     * Uploads the file and routes the returned value by type. An empty value from the server only
     * shows its message and leaves declarant, declarantEn and isUpdate unchanged.
     */
    private void upImg(File file) {
        // The first signature counts as done only once declarant holds its accepted upload result.
        HttpRequest.getRequest().upload(file, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                String data = result.getData();
                if (!TextUtils.isEmpty(data)) {
                    // For type 0, the first accepted upload clears the board, shows the hint again
                    // and retitles it for the pinyin signature. The second upload returns both
                    // values under result code 200, which IDeclareActivity checks; for example,
                    // uploads returning a and b give "a,b".
                    if (type == 0) {
                        if(declarant == null){
                            // isUpdate is false when nothing was drawn since the last accepted
                            // upload. In that case the board still holds the previous signature or
                            // a blank canvas, and the upload result is discarded.
                            if (isUpdate) {
                                isUpdate = false;
                                resumeCanvas();
                                bigText.setVisibility(View.VISIBLE);
                                title.setText("拼音签字板");
                                declarant = data;
                                ToastUtil.showToast("请签写拼音签名");
                            }else {
                                ToastUtil.showToast("不能提交空的签名");
                            }
                        }else {
                            if (isUpdate) {
                                isUpdate = false;
                                declarantEn = data;
                                Intent intent = getIntent();
                                intent.putExtra("nameImg", declarant + "," + declarantEn);
                                setResult(200, intent);
                                finish();
                            }else {
                                ToastUtil.showToast("不能提交空的签名");
                            }
                        }

                    } else if (type == 1) {
                        // Same two steps as type 0, except that the second signature is saved
                        // through update() instead of being returned to the caller.
                        if(declarant == null){
                            if (isUpdate) {
                                isUpdate = false;
                                resumeCanvas();
                                bigText.setVisibility(View.VISIBLE);
                                title.setText("拼音签字板");
                                declarant = data;
                                ToastUtil.showToast("请签写拼音签名");
                            }else {
                                ToastUtil.showToast("不能提交空的签名");
                            }
                        }else {
                            if (isUpdate) {
                                isUpdate = false;
                                declarantEn = data;
                                update();
                            }else {
                                ToastUtil.showToast("不能提交空的签名");
                            }
                        }

                    }else if (type == 2 || type == 3) {
                        // Types 2 and 3 need only one signature, so isUpdate is not checked and
                        // the upload result goes straight to contractSign.
                        declarant = data;
                        contractSign(data);
                    }
                } else {
                    ToastUtil.showToast(result.getMessage());
                }
            }

            // An upload failure only shows the server message; declarant and isUpdate keep their
            // values, so the user can save again.
            @Override
            public void onError(Result<String> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }

    /**
     * Posts the student id with both uploaded signature values and closes the screen once the
     * server reports success. A JSONException while building the body is only logged, and the
     * request is still sent.
     */
    private void update() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studentId", studentId);
            jsonObject.put("declarant", declarant);
            jsonObject.put("declarantEn", declarantEn);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        HttpRequest.getRequest().postJson("https://api.service.example/haip-biz/student/update", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                finish();
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.showToast(result.getMessage());
            }
        });
    }


    /**
     * 恢复画布
     */
    private void resumeCanvas() {
        // Replaces a board only if one already exists: a new bitmap sized to the view's current
        // size is filled white and shown, dropping the drawn strokes. isUpdate is left as it is.
        if (baseBitmap != null) {
            baseBitmap = Bitmap.createBitmap(iv.getWidth(), iv.getHeight(), Bitmap.Config.ARGB_8888);
            //将baseBitmap绑定到bitmap进行相关的绘制，绘制的结果会保存到baseBitmap中
            canvas = new Canvas(baseBitmap);
            canvas.drawColor(Color.WHITE);//填充颜色
            iv.setImageBitmap(baseBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_resume) {
            resumeCanvas();
        } else if (id == R.id.btn_save) {
            saveBitmap();
        } else if (id == R.id.returnBtn) {
            finish();
        }
    }


    /**
     * 合同签字
     */
    private void contractSign(String signPic) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signPic", signPic);
            KLog.dLog("contractSign: " + jsonObject);
        } catch (JSONException e) {
            KLog.eLog(e);
        }
        HttpRequest.getRequest().postJson("https://api.service.example/haip-biz/student/contractSign", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                String data = result.getData();
                if (!TextUtils.isEmpty(data)) {
                    // A non-empty reply replaces declarant. For type 2 the reply is returned as
                    // "save_path" with RESULT_OK; for type 3 it is opened as "contractPdf" in
                    // ElectronicContractActivity with isSign set to 1.
                    declarant = data;
                    if (type == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("save_path", declarant);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (type == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("contractPdf", declarant);
                        bundle.putInt("isSign", 1);
                        startActivity(bundle, ElectronicContractActivity.class);
                        finish();
                    }
                } else {
                    // An empty reply is treated like a failure: the server message is shown and
                    // logged, and the screen stays open.
                    String message = result.getMessage();
                    ToastUtil.showToast(message);
                    KLog.eLog(message);
                }
            }

            @Override
            public void onError(Result<String> result) {
                String message = result.getMessage();
                ToastUtil.showToast(message);
                KLog.eLog(message);
            }
        });
    }

    /**
     * Set by any finger move on the board and cleared when an upload in the two-signature flow is
     * accepted; false means the board has not changed since then.
     */
    private boolean isUpdate = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The bitmap takes the view's size at the first touch, so the view must already be
                // laid out. Later touches reuse the same bitmap.
                if (baseBitmap == null) {
                    baseBitmap = Bitmap.createBitmap(iv.getWidth(), iv.getHeight(), Bitmap.Config.ARGB_8888);
                    //将baseBitmap绑定到bitmap进行相关的绘制，绘制的结果会保存到baseBitmap中
                    canvas = new Canvas(baseBitmap);
                    canvas.drawColor(Color.TRANSPARENT);//填充颜色
                }
                // Records where the stroke starts. Nothing is drawn until the finger moves, so a
                // tap alone leaves no mark.
                startX = event.getX();
                startY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                // Marks the board as changed and hides the hint text as soon as drawing starts.
                isUpdate = true;
                bigText.setVisibility(View.GONE);
                float moveX = event.getX();
                float moveY = event.getY();
                ThreadPool.execute(() -> SystemClock.sleep(1000));

                // Each move draws a straight segment from the previous point to the current one,
                // then makes the current point the next start, so the segments join into one line.
                // For example, a touch down at (10,20) followed by moves to (15,22) and (18,30)
                // draws (10,20)-(15,22) and then (15,22)-(18,30).
                paint.setStrokeWidth(radio);
                //将路径绘制到内存中的bitmap中
                canvas.drawLine(startX, startY, moveX, moveY, paint);
                startX = event.getX();
                startY = event.getY();
                //将绘制的内容放置到当前视图中
                iv.setImageBitmap(baseBitmap);
                break;
            case MotionEvent.ACTION_UP:
                radio = 8;//恢复系统默认画笔的粗细

                break;
        }
        // Returning true consumes the DOWN event, which keeps the MOVE and UP events of the same
        // gesture coming to this listener.
        return true;
    }
}
