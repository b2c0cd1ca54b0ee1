// Stand-in for ImageSelector's list screen (com.yuyh.imgsel:library is not served here): a grid of the device's
// images (MediaStore, newest first) shown through the app's loader, with a "拍照" cell first when the config asks for
// the camera. Taps select up to maxNum images (in single-select mode one tap returns it); "确定" returns the chosen
// paths, a photo taken returns its path, both as the String list extra "result" with RESULT_OK.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.R;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows all of the device's images in one flat grid with no folder list, unlike ImageSelector's
 * list screen, which lets the user switch between image folders.
 */
public class ISListActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 5;
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ISListConfig config;
    private TextView confirm;
    private BaseAdapter adapter;
    private File photo;

    public static void startForResult(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class).putExtra("config", config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.is_activity_list);
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        if (config == null) config = new ISListConfig.Builder().build();
        ((TextView) findViewById(R.id.is_title)).setText(config.title);
        findViewById(R.id.is_back).setOnClickListener(v -> finish());
        confirm = findViewById(R.id.is_confirm);
        confirm.setOnClickListener(v -> {
            if (!selected.isEmpty()) finishWith(selected);
        });
        confirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) if (c.getString(0) != null) images.add(c.getString(0));
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
        GridView grid = findViewById(R.id.is_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        updateConfirm();
    }

    private void onItemClick(int position) {
        if (isCameraCell(position)) {
            takePhoto();
            return;
        }
        String path = imageAt(position);
        if (!config.multiSelect) {
            finishWith(new ArrayList<>(Collections.singletonList(path)));
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < config.maxNum) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + config.maxNum + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    private boolean isCameraCell(int position) {
        return config.needCamera && position == 0;
    }

    /** The image path of a grid cell other than the camera's. */
    private String imageAt(int position) {
        return images.get(position - (config.needCamera ? 1 : 0));
    }

    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + config.maxNum + ")");
    }

    private void takePhoto() {
        photo = new File(FileUtils.createRootPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".image_provider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            finishWith(new ArrayList<>(Collections.singletonList(photo.getAbsolutePath())));
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (config.needCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) view = getLayoutInflater().inflate(R.layout.is_item_image, parent, false);
            ImageView image = view.findViewById(R.id.is_image);
            TextView check = view.findViewById(R.id.is_check);
            boolean camera = isCameraCell(position);
            view.findViewById(R.id.is_camera).setVisibility(camera ? View.VISIBLE : View.GONE);
            check.setVisibility(camera || !config.multiSelect ? View.GONE : View.VISIBLE);
            if (camera) {
                image.setImageDrawable(null);
                return view;
            }
            String path = imageAt(position);
            ISNav.getInstance().displayImage(ISListActivity.this, path, image);
            boolean on = selected.contains(path);
            check.setText(on ? "✓" : "");
            check.setActivated(on);
            return view;
        }
    }
}
