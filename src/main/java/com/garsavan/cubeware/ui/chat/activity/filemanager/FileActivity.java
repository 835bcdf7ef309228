/*
 * Lets the user browse external storage, pick up to nine non-empty files and return their absolute
 * paths. openDir lists one directory into mFiles and the adapter shows it. Tapping a folder opens
 * it; tapping a file toggles it in mSelected through toggle, which enforces the count, empty-file
 * and mail-size rules. refreshSelected keeps the size label and send button in step. Back climbs
 * toward the storage root before leaving, and the send button packs the paths under "FILE_LIST"
 * with result code 1002.
 */
package com.garsavan.cubeware.ui.chat.activity.filemanager;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 本地文件选择：浏览存储卡的目录，选中文件后以结果码 1002 返回 "FILE_LIST"（路径列表）。
 * Intent 参数："request_code" 调用方的请求码，"text" 确定按钮的文字（默认“发送”），
 * "flag" 为 1 时（写邮件）按附件上限 20M 减去 "size"（已有附件的大小）限制选中文件的总大小。
 */
public class FileActivity extends CubeBaseActivity implements View.OnClickListener {

    /**
     * The caller checks this code in onActivityResult to find the "FILE_LIST" extra.
     */
    public static final int RESULT_CODE_FILES = 1002;
    /**
     * 一次最多选的文件数
     */
    private static final int MAX_COUNT = 9;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the limit for all mail attachments together.
     */
    private static final long MAIL_MAX_SIZE = 20 * 1024 * 1024;

    /**
     * 分页的标题和页面
     */
    public static class TabInfo {
        private final String title;
        private final Fragment fragment;

        public TabInfo(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public String getTitle() {
            return title;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    private final List<File> mFiles = new ArrayList<>();
    /**
     * Kept in selection order, and the returned path list follows that order.
     */
    private final ArrayList<File> mSelected = new ArrayList<>();
    private File mRoot;
    private File mCurrentDir;
    private long mMaxSize;
    private boolean mMailMode;

    private TextView mPathTv;
    private TextView mSizeTv;
    private Button mSendBtn;
    private FileAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_file;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getString(R.string.select_file));
        options.setBackVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    onBackPressed();
                }
            }
        });
        setToolBar(options);
    }

    @Override
    protected void initView() {
        mPathTv = (TextView) findViewById(R.id.file_path_tv);
        mSizeTv = (TextView) findViewById(R.id.file_size_tv);
        mSendBtn = (Button) findViewById(R.id.file_send_btn);
        String text = getIntent().getStringExtra("text");
        mSendBtn.setText(text == null ? getString(R.string.send) : text);
        mSendBtn.setOnClickListener(this);
        if (getIntent().getIntExtra("flag", 0) == 1) {
            mMailMode = true;
            // Example: a "size" of 5,242,880 leaves 20,971,520 − 5,242,880 = 15,728,640 bytes for
            // new files. A "size" above 20 MB makes the budget negative, so no file can be added.
            mMaxSize = MAIL_MAX_SIZE - getIntent().getLongExtra("size", 0);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.file_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FileAdapter();
        recyclerView.setAdapter(mAdapter);

        mRoot = Environment.getExternalStorageDirectory();
        // Starts at the external storage root, which is also where onBackPressed stops climbing.
        openDir(mRoot);
        // Shows a zero size and disables send before anything is chosen.
        refreshSelected();
    }

    private void openDir(File dir) {
        mCurrentDir = dir;
        mFiles.clear();
        // listFiles returns null for an unreadable path, which leaves the list empty but still
        // shows the path.
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> list = new ArrayList<>(Arrays.asList(files));
            // Walks backwards so that removing an entry does not shift the ones still to be
            // checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).isHidden()) {
                    list.remove(i);
                }
            }
            // 目录在前，各自按名字排
            java.util.Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Example: the entries "b.txt", "A" (a folder) and "a.txt" sort as "A",
                    // "a.txt", "b.txt"; name comparison ignores case.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            mFiles.addAll(list);
        }
        mPathTv.setText(dir.getAbsolutePath());
        mAdapter.notifyDataSetChanged();
    }

    private long selectedSize() {
        // Sums the current lengths on each call, so a file that changed on disk after it was
        // selected counts at its new size.
        long size = 0;
        for (File file : mSelected) {
            size += file.length();
        }
        return size;
    }

    private void refreshSelected() {
        mSizeTv.setText(getString(R.string.file_selected_size, Formatter.formatFileSize(this, selectedSize())));
        // Sending needs at least one selected file.
        mSendBtn.setEnabled(!mSelected.isEmpty());
    }

    private void toggle(File file) {
        // File.equals compares paths, so a file from a fresh listing matches the instance selected
        // earlier.
        if (mSelected.contains(file)) {
            mSelected.remove(file);
        } else {
            // Unselecting is always allowed. Adding checks emptiness, then the count limit, then
            // the mail budget, and stops at the first failure.
            if (file.length() == 0) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.file_empty));
                return;
            }
            // With nine files chosen, a tenth is refused with a toast that shows the limit.
            if (mSelected.size() >= MAX_COUNT) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.file_select_limit, MAX_COUNT));
                return;
            }
            // Example in mail mode with a budget of 15,728,640 bytes: 10,485,760 already chosen
            // plus a 6,291,456-byte file gives 16,777,216, which is over the budget, so the file
            // is refused.
            if (mMailMode && selectedSize() + file.length() > mMaxSize) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.file_over_size));
                return;
            }
            mSelected.add(file);
        }
        mAdapter.notifyDataSetChanged();
        refreshSelected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.file_send_btn && !mSelected.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (File file : mSelected) {
                paths.add(file.getAbsolutePath());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("FILE_LIST", paths);
            setResult(RESULT_CODE_FILES, intent);
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        }
    }

    /**
     * 返回上一级目录，已在根目录时关闭
     */
    @Override
    public void onBackPressed() {
        // Stops at the root set in initView, or at a filesystem top with no parent; only then does
        // back close the screen, without setting a result.
        if (mCurrentDir != null && !mCurrentDir.equals(mRoot) && mCurrentDir.getParentFile() != null) {
            openDir(mCurrentDir.getParentFile());
            return;
        }
        super.onBackPressed();
        overridePendingTransition(0, R.anim.activity_close);
    }

    private class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The whole list is redrawn on every change, so each row's checkbox is set from
            // mSelected here.
            final File file = mFiles.get(position);
            holder.name.setText(file.getName());
            if (file.isDirectory()) {
                holder.icon.setImageResource(R.drawable.ic_file_folder);
                holder.info.setText("");
                // Folders get no size text and no checkbox, so they cannot be selected.
                holder.check.setVisibility(View.GONE);
            } else {
                holder.icon.setImageResource(R.drawable.ic_file_default);
                holder.info.setText(Formatter.formatFileSize(FileActivity.this, file.length()));
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(mSelected.contains(file));
            }
            // Row and checkbox share one listener, so both toggle the same file. The notify call
            // rebinds the row from mSelected, which undoes the checkbox's own flip when toggle
            // refuses the file.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (file.isDirectory()) {
                        openDir(file);
                    } else {
                        toggle(file);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };
            holder.itemView.setOnClickListener(listener);
            holder.check.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            TextView info;
            CheckBox check;

            Holder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.file_icon_iv);
                name = (TextView) itemView.findViewById(R.id.file_name_tv);
                info = (TextView) itemView.findViewById(R.id.file_info_tv);
                check = (CheckBox) itemView.findViewById(R.id.file_check_cb);
            }
        }
    }
}
