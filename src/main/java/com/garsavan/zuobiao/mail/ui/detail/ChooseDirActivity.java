/*
 * Lets the user browse folders on external storage, starting at zuobiao/file, and hand the chosen
 * folder's absolute path back to the caller. The activity and ChooseDirAdapter share one fileList
 * instance. listCurrentDirFiles refills that list and sets currentDir, and refreshList then
 * redraws the adapter, so the two are called as a pair. Tapping a folder row descends into it, and
 * the back row climbs to the parent. The toolbar's right button returns currentDir under the
 * "result" extra. listCurrentDirFiles touches views, so the views from initView must exist before
 * it first runs.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.FileComparator;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.recyclerview.DividerItemDecoration;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChooseDirActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to setResult as the result code when a folder is confirmed, so the caller sees this
     * value rather than its own request flag.
     */
    private static final int RESULT_CODE = 0x6f;

    private RecyclerView rvDir;
    /**
     * The same instance is given to the adapter in initRecyclerView and again in refreshView, and
     * listCurrentDirFiles clears and refills it in place.
     */
    private List<File> fileList = new ArrayList<>();
    private RelativeLayout mBackDirectorLayout;
    private TextView mDirectorNameTv;
    private ChooseDirAdapter chooseDirAdapter;

    /**
     * The folder whose entries fill fileList; it is reassigned on each listCurrentDirFiles call,
     * left unchanged when back() reaches the root, and read by the confirm button.
     */
    private File currentDir;
    private final String rootPath = "/storage/emulated/0";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_choose_dir;
    }

    /**
     * Started without a result request, so the path chosen with the confirm button reaches no
     * caller.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ChooseDirActivity.class);
        context.startActivity(starter);
    }

    /**
     * flag becomes the request code; the reply carries RESULT_CODE and the path extra.
     */
    public static void startForResult(Activity activity, int flag) {
        Intent starter = new Intent(activity, ChooseDirActivity.class);
        activity.startActivityForResult(starter, flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        rvDir = (RecyclerView) findViewById(R.id.rv_dir);
        mDirectorNameTv = (TextView) findViewById(R.id.director_name_tv);
        mBackDirectorLayout = (RelativeLayout) findViewById(R.id.back_director_layout);

        initRecyclerView();
        setEmptyView();
    }

    @Override
    protected void initData() {
        super.initData();

        // If this folder is missing or unreadable, listFiles yields null and the list stays empty.
        listCurrentDirFiles(Environment.getExternalStorageDirectory().getPath() + "/zuobiao/file");
        refreshList();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDir.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        rvDir.addItemDecoration(itemDecoration);
        chooseDirAdapter = new ChooseDirAdapter(this, fileList);
        rvDir.setAdapter(chooseDirAdapter);

        chooseDirAdapter.setOnItemClickListener(new ChooseDirAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The adapter's position indexes fileList directly because both hold the same
                // list; rows that are plain files are ignored.
                File file = fileList.get(position);
                if (file.isDirectory()) {
                    listCurrentDirFiles(file.getAbsolutePath());
                    refreshList();
                }
            }
        });
    }

    /**
     * 初始化toolbar
     */
    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setTitle("保存至 手机");
        options.setRightText("确定");
        options.setRightTextColor(R.color.cube_primary);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // The back arrow finishes without setting a result.
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    Intent intent = new Intent();
                    // currentDir is non-null once initData has listed the start folder, and it is
                    // returned even when back() has emptied the list at the root.
                    intent.putExtra("result", currentDir.getAbsolutePath());
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }
        });

        super.setToolBar(options);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mBackDirectorLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_director_layout:
                back();
                break;
            default:
                break;
        }
    }

    private void back() {
        // At the filesystem root getParentFile is null, so the back row is hidden and the list
        // emptied while currentDir stays put; from "/storage" the parent "/" is listed instead,
        // and showBackLayout hides the row there.
        File parentFile = currentDir.getParentFile();
        if (parentFile != null) {
            listCurrentDirFiles(parentFile.getAbsolutePath());
        } else {
            mBackDirectorLayout.setVisibility(View.GONE);
            fileList.clear();
        }
        refreshList();
    }

    /**
     * Updates the header and back row, then replaces currentDir and fileList's contents (sorted
     * with FileComparator); it does not notify the adapter, so callers follow it with refreshList.
     */
    private void listCurrentDirFiles(String filePath) {
        showBackLayout(filePath);
        setHistoryPath(filePath);

        currentDir = new File(filePath);
        File[] files = currentDir.listFiles(new DirFilter());
        fileList.clear();
        if (files != null) {
            List<File> list = Arrays.asList(files);
            Collections.sort(list, new FileComparator());
            fileList.addAll(list);
        }
    }

    private void showBackLayout(String path) {
        // Only the exact string "/" hides the row; "/storage/" with a trailing slash keeps it
        // visible.
        if (!TextUtils.isEmpty(path) && path.equals("/")) {
            mBackDirectorLayout.setVisibility(View.GONE);
        } else {
            mBackDirectorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setEmptyView() {
        EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText("无文件")
                .setIconSrc(R.drawable.ic_no_files)
                .setShowText(true)
                .setShowIcon(true)
                .bindView(rvDir);
    }

    /**
     * Hands the same list back, so the adapter keeps its reference and notifyDataSetChanged
     * redraws the refilled contents.
     */
    private void refreshList() {
        chooseDirAdapter.refreshView(fileList);
    }

    public void setHistoryPath(String oldPath) {
        mDirectorNameTv.setText(oldPath);
    }

    /**
     * Drops an entry only when it is both hidden and dot-prefixed, so plain files pass along with
     * folders: a hidden ".nomedia" is skipped, "notes.txt" is kept.
     */
    static class DirFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            return !file.isHidden() || !file.getName().startsWith(".");
        }
    }
}
