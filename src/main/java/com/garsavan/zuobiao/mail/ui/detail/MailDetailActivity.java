/*
 * Shows one mail message on a screen that can be closed by swiping right. From it the user can
 * reply, forward, delete, move, star, mark as read or unread, add the subject to a schedule and
 * save attachments. A mail id and the folder data arrive in an intent bundle, and the presenter
 * loads the message into queryMailMessageSucceed, which runs updateData and then updateViews.
 * updateViews either asks the presenter to mark an unread mail seen or goes straight to
 * updateMailContent, which renders the HTML body in the web view. The presenter also supplies
 * lists of earlier and later mails, which the toolbar up and down buttons walk by moving the
 * current mail between them. Folder-type flags taken from the opening folder decide the delete
 * label and the entries of the more menu, whose count, icon, caption and click methods must keep
 * the same order.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.fsck.k9.mail.Flag;
import com.google.gson.reflect.TypeToken;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.RegexUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.NotifyImageView;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.MailDownloadModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.settings.accountdetail.MailAccountDetailActivity;
import com.garsavan.zuobiao.mail.ui.writemail.WriteMailActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.mail.utils.WebViewUtil;
import com.garsavan.zuobiao.mail.widget.ContactsCompletionView;
import com.garsavan.zuobiao.mail.widget.MailScrollView;
import com.garsavan.zuobiao.mail.widget.MailWebView;
import com.garsavan.zuobiao.mail.widget.mailBottomPopupDialog.MailBottomPopupDialog;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.GsonUtil;
import com.garsavan.zuobiao.widget.CustomBottomDialog;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.basetagview.TokenCompleteTextView;
import com.garsavan.zuobiao.widget.basetagview.TokenSelectedThenClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.SwipeBackUtil;
import me.imid.swipebacklayout.lib.app.SwipeBackHelper;

/**
 * Acts as the view side of the mail detail contract. Presenter results land in the Success and
 * Failed callbacks, which update mCurrentMailModel, post a list-refresh event on the bus and
 * redraw the affected widgets.
 */
public class MailDetailActivity extends BaseActivity<MailDetailPresenter>
        implements View.OnFocusChangeListener,MailDetailContract.View{

    /**
     * Used as the prefix of the failure log lines written by the presenter callbacks.
     */
    private static final String TAG = MailDetailActivity.class.getName();

    private LinearLayout mMailDetailLl;
    private ContactsCompletionView mSenderEdt;
    private LinearLayout mReceiversLl;
    private ContactsCompletionView mReceiversEdt;
    private ContactsCompletionView mCopyToEdt;
    private LinearLayout mCopyToLl;
    private TextView mMailDeleteTv;
    private TextView mMailForwardTv;
    private TextView mMailReplyTv;
    private TextView mMailMoreTv;
    private TextView mMailSendTimeTv;
    private TextView mMailMsgSwitchTv;
    private LinearLayout mMailMsgSwitchLl;
    private LinearLayout mAttachmentUnfoldLl;
    private TextView mAttachmentNumTv;
    private TextView mMailMsgHideTv;
    private TextView mMailTitleTv;
    private ImageView mMailStarIv;

    private ImageView mAttachmentIv;
    private RecyclerView mMAttachmentRv;
    /**
     * Keys shared by both start overloads and getArguments; the mail id, folder list and current
     * folder are packed into one nested bundle that is stored under BUNDLE_KEY.
     */
    private static  String CURRENT_FOLDER_KEY= "current_folder";
    private static String ALL_FOLDERS_KEY = "all_folders";
    private static  String MAIL_ID_KEY = "mail_id";
    private static  String BUNDLE_KEY = "data";
    /**
     * Created in initView and used by onPostCreate, findViewById and the swipe-back helpers, so
     * those must not run before initView.
     */
    private SwipeBackHelper mHelper;
    private MailWebView mMailContentWeb;
    private String mMailId;
    /**
     * Replaced by updateData on every load and on every up or down step; most click handlers and
     * presenter callbacks read it without a null check, which is why setListener is only called
     * after the first query has succeeded.
     */
    private MailMessageViewModel mCurrentMailModel;//当前邮件
    private NotifyImageView downBtn;
    private NotifyImageView upBtn;
    /**
     * Earlier mails relative to the current one; setClickUpOrDown uses it as a stack whose last
     * element is the nearest earlier mail.
     */
    public List<MailMessageViewModel> mPastMailModels;
    /**
     * Later mails relative to the current one; setClickUpOrDown uses it as a queue whose first
     * element is the nearest later mail.
     */
    public List<MailMessageViewModel> mNextMailModels;
    /**
     * True while the expanded header with the sender, receiver and copy-to tokens is shown;
     * updateViews resets it to false for each mail that is displayed.
     */
    private boolean mIsShow;
    /**
     * Set when updateViews itself asks to mark an unread mail as seen, so that setMailSeenSuccess
     * can skip the success toast for that automatic change.
     */
    private boolean isAutoMark;
    private MailFolderViewModel mCurrentFolder;//当前文件夹
    private String mCurrentFolderName;
    private String mMessageFolderName;
    private List<MailFolderViewModel> mAllFolders = new ArrayList<>();//当前账户所有文件夹
    private List<MailFolderViewModel> mMoveFolders = new ArrayList<>();//当前账户可选移动文件夹
    /**
     * setFolderType sets these four in an if-else chain, so at most one is true. All stay false
     * for a folder that is not a default folder, and that folder then gets the generic four-entry
     * more menu.
     */
    private boolean isInbox;//是否是收件箱文件夹
    private boolean isSent;//是否是已发送文件夹
    private  boolean isStarBox;//是否是星标
    private  boolean isDeleteOrJunk;//是否是已删除文件夹或垃圾邮件
    /**
     * Holds the IMAP uid as text or the POP uid string, chosen by isImap in updateData.
     */
    private String messageUid = "0";//当前邮件在服务器中的UID
    private MailAttachmentViewModel clickedAttachmentViewModel;//下载的附件
    /**
     * One dialog shared by showLoading and hideLoading; it is hidden rather than dismissed between
     * loads and only dismissed in onDestroy.
     */
    private CustomLoadingDialog mLoadingDialog;
    private MailDetailAdapter mAdapter;
    private MailScrollView mail_scrollview;
    /**
     * Set by the second start overload and forwarded to the presenter's next and past mail
     * queries; getArguments reads it as false when the first overload was used.
     */
    private boolean isCutRead;
    private boolean isImap;

    /**
     * Opens the screen without the isCutRead flag. The folder list is cast to Serializable, so the
     * caller must pass a serializable list implementation such as ArrayList, or the cast throws.
     */
    public static void start(Context mContext,String mailId,MailFolderViewModel mFolder,List<MailFolderViewModel> mAllFolders){
        Intent intent = new Intent(mContext,MailDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(MAIL_ID_KEY,mailId);
        bundle.putSerializable(ALL_FOLDERS_KEY,(Serializable)mAllFolders);
        bundle.putSerializable(CURRENT_FOLDER_KEY,mFolder);  //Serializable
        intent.putExtra(BUNDLE_KEY,bundle);
        mContext.startActivity(intent);
    }

    /**
     * Same as the other overload but also stores isCutRead, which the neighbour-mail queries
     * receive in queryMailMessageSucceed.
     */
    public static void start(Context mContext,boolean isCutRead,String mailId,MailFolderViewModel currentFolder,List<MailFolderViewModel> mFolders){
        Intent intent = new Intent(mContext,MailDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(MAIL_ID_KEY,mailId);
        bundle.putSerializable(ALL_FOLDERS_KEY,(Serializable)mFolders);
        bundle.putSerializable(CURRENT_FOLDER_KEY,currentFolder);
        bundle.putBoolean("isCutRead",isCutRead);
        intent.putExtra(BUNDLE_KEY,bundle);
        mContext.startActivity(intent);
    }

    /**
     * Reads the nested bundle that start wrote and derives the folder-type flags from the current
     * folder. The folder's name is read directly, so a current folder must always be passed.
     * initView relies on isDeleteOrJunk and mCurrentFolderName being set here.
     */
    private void getArguments() {
        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getBundleExtra(BUNDLE_KEY);
        isCutRead = bundle.getBoolean("isCutRead",false);
        mMailId = bundle.getString(MAIL_ID_KEY);
        mCurrentFolder = (MailFolderViewModel) bundle.getSerializable(CURRENT_FOLDER_KEY);
        mAllFolders = (List<MailFolderViewModel>) bundle.getSerializable(ALL_FOLDERS_KEY);
        mCurrentFolderName = mCurrentFolder.folderName;
        setFolderType();

    }

    /**
     * Sets a flag only for default folders, testing inbox, sent, star and then deleted or junk, in
     * that order. A default folder that matches none of them leaves every flag false. The method
     * never clears a flag, so updateData resets all four before calling it again. For example, a
     * default folder whose name MailUtil.isSent accepts sets only isSent, which selects the
     * five-entry more menu.
     */
    private void setFolderType() {
        if (mCurrentFolder != null && mCurrentFolder.defaultFolder) {
            if (MailUtil.isInbox((mCurrentFolderName))){
                isInbox = true;
            }else if(MailUtil.isSent(mCurrentFolderName)){
                isSent = true;
            }else if(MailUtil.isStar(mCurrentFolderName)){
                isStarBox = true;
            }else {
                isDeleteOrJunk = MailUtil.isDelete(mCurrentFolderName) || MailUtil.isJunk(mCurrentFolderName);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mail_details;
    }

    @Override
    protected MailDetailPresenter createPresenter() {
        return new MailDetailPresenter(mContext,this);
    }

    /**
     * The arguments are read here, before the toolbar is built. The blank title leaves only the
     * back item, and a click on it finishes the screen.
     */
    @Override
    protected void initToolBar() {
        getArguments();
        ToolBarOptions options = new ToolBarOptions();
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setTitle(" ");
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        initWebView();
        initLoadingView();
        //实现右滑finish
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
        mMailDetailLl = (LinearLayout) findViewById(R.id.mail_details_ll);
        mSenderEdt = (ContactsCompletionView) findViewById(R.id.send_edt);
        mReceiversLl = (LinearLayout) findViewById(R.id.receiver_ll);
        mReceiversEdt = (ContactsCompletionView) findViewById(R.id.receiver_edt);
        mCopyToEdt = (ContactsCompletionView) findViewById(R.id.copy_to_edt);
        mCopyToLl = (LinearLayout) findViewById(R.id.copy_to_ll);
        mMailReplyTv = (TextView) findViewById(R.id.mail_reply_tv);
        mMailForwardTv = (TextView) findViewById(R.id.mail_forward_tv);
        mMailDeleteTv = (TextView) findViewById(R.id.mail_delete_tv);
        // In deleted or junk folders the button reads as complete deletion, which matches the
        // isDeleteOrJunk value that onClick passes to the presenter's deleteMail.
        mMailDeleteTv.setText(isDeleteOrJunk?getString(R.string.complete_deletion):getString(R.string.delete));
        mMailMoreTv = (TextView) findViewById(R.id.mail_more_tv);
        mMailSendTimeTv = (TextView) findViewById(R.id.mail_send_time_tv);
        mMailMsgSwitchTv = (TextView) findViewById(R.id.mail_msg_switch_tv);
        mMailMsgSwitchLl = (LinearLayout) findViewById(R.id.mail_msg_switch_ll);
        mAttachmentUnfoldLl = (LinearLayout) findViewById(R.id.mail_attachment_unfold_ll);
        mAttachmentNumTv = (TextView) findViewById(R.id.mail_attachment_number_tv);
        mMailMsgHideTv = (TextView) findViewById(R.id.mail_msg_hide_tv);
        mMailTitleTv = (TextView) findViewById(R.id.mail_title_tv);
        mMailStarIv = (ImageView) findViewById(R.id.mail_star_iv);
        mAttachmentIv = (ImageView) findViewById(R.id.mail_attachment_iv);
        mMAttachmentRv = (RecyclerView) findViewById(R.id.mail_attachment_rv);
        mail_scrollview = (MailScrollView) findViewById(R.id.mail_scrollview);

        // Attachments are laid out two per row; nested scrolling is off so the grid scrolls
        // together with the outer MailScrollView instead of on its own.
        mMAttachmentRv.setLayoutManager(new GridLayoutManager(this,2));
        mMAttachmentRv.setNestedScrollingEnabled(false);
        mMAttachmentRv.setHasFixedSize(true);
        mAdapter = new MailDetailAdapter(this);
        mMAttachmentRv.setAdapter(mAdapter);
        // The adapter receives the opening folder's name here and the current mail's uid later in
        // updateMailContent.
        mAdapter.setFolderName(mCurrentFolderName);

        upBtn = new NotifyImageView(this);
        downBtn = new NotifyImageView(this);
        // The up and down arrows reset the outer scroll to the top before switching to the earlier
        // or later mail, so the new mail starts at its header.
        ToolBarOptions.OptionMenu upOption = new ToolBarOptions.OptionMenu(R.drawable.selector_mail_up, upBtn) {
            @Override
            public void onClick(NotifyImageView v) {
                mail_scrollview.setScrollY(0);
                setClickUpOrDown(true);
            }
        };
        ToolBarOptions.OptionMenu downOption = new ToolBarOptions.OptionMenu(R.drawable.selector_mail_down, downBtn) {
            @Override
            public void onClick(NotifyImageView v) {
                mail_scrollview.setScrollY(0);
                setClickUpOrDown(false);
            }
        };

        List<ToolBarOptions.OptionMenu> mOptions = new ArrayList<>();
        mOptions.add(upOption);
        mOptions.add(downOption);
        addTitleOptionButton(this, mOptions);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // An attachment download reports back through the event bus with its adapter position. The
        // entry at that position gets the saved path and size and is redrawn, so the position must
        // still index the adapter's current data.
        mRxManager.on("event_download_attachment_success",new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof MailDownloadModel){
                    MailDownloadModel myDownload = (MailDownloadModel) o;
                    String path = myDownload.path;
                    int position = myDownload.position;
                    MailAttachmentViewModel model = mAdapter.getAllData().get(position);
                    model.path = path;
                    model.attachmentSize = myDownload.fileLength;
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        // A short tap on an attachment does nothing here; a long press opens the save dialog for
        // that attachment.
        mAdapter.setOnItemClickedListener(new MailDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked() {

            }

            @Override
            public void onItemLongClicked(MailAttachmentViewModel item,int position) {
                showOperateAttachmentDialog(item,position);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
    /**
     * The window is made translucent first so the screen underneath shows while the swipe layout
     * slides this one away and finishes it.
     */
    public void scrollToFinishActivity() {
        SwipeBackUtil.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Offers one save action for a long-pressed attachment: save to album when the extension after
     * the last dot is a media type according to FileUtil, otherwise save to phone. A name without
     * a dot also gets save to phone, and an empty name only shows a toast. Choosing the entry
     * remembers the attachment. Media files then go straight to the public DCIM directory, while
     * other files first ask the user for a folder through ChooseDirActivity.
     */
    private void showOperateAttachmentDialog(final MailAttachmentViewModel item, int position) {
        if (item == null){
            return ;
        }
        List<String> operateTitles = new ArrayList<>();
        String text = item.displayName;

        if (TextUtils.isEmpty(text)){
            ToastUtil.showToast(this,"filename can't be null");
        }else {
            boolean isMedia = false;
            int point = text.lastIndexOf(".");
            if (!TextUtils.isEmpty(text)&&(point!= -1)){
                // For a name such as photo.jpg the substring is .jpg, dot included, and that is
                // what FileUtil.isMedia receives.
                if (FileUtil.isMedia(text.substring(point,text.length()))){
                    isMedia = true;
                    operateTitles.add("保存到相册");
                }else {
                    operateTitles.add("保存到手机");
                }
            }else {
                operateTitles.add("保存到手机");
            }
            BottomPopupDialog dialog = new BottomPopupDialog(mContext, operateTitles);
            dialog.showCancelBtn(true);
            dialog.show();
            // A final copy is needed because the anonymous listener reads it after this method
            // returns.
            final boolean finalIsMedia = isMedia;
            dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View v,int position) {
                    // The dialog has a single entry, so position 0 is the only action to handle.
                    if (position == 0){
                        clickedAttachmentViewModel = item;
                        if (finalIsMedia){
                            String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            notifyDownload(mPath);
                        }else {
                            chooseDir();
                        }
                    }
                }
            });
        }
    }

    /**
     * Request code 123 is matched in onActivityResult, which reads the chosen path from the result
     * extra and passes it to notifyDownload.
     */
    private void chooseDir() {
        ChooseDirActivity.startForResult((Activity) mContext, 123);
    }

    /**
     * Shared end of both save paths. An empty path only shows a toast; otherwise the presenter
     * saves clickedAttachmentViewModel there and reports through saveAttachmentSuccess or
     * saveAttachmentFailed.
     */
    private void notifyDownload(String returnedData) {
        if (TextUtils.isEmpty(returnedData)){
            ToastUtil.showToast(this,"路径无效");
        }else {
            mPresenter.saveAttachmentToDir(returnedData,clickedAttachmentViewModel);
        }
    }

    /**
     * Moves one step through the neighbour lists and keeps them consistent, so that the opposite
     * button can come back. Going up pushes the current mail to the front of the next list, shows
     * the last past mail and removes it. Going down appends the current mail to the past list,
     * shows the first next mail and removes it. For example, with past [A,B], current C and next
     * [D], pressing up gives past [A], current B and next [C,D]; pressing down then restores past
     * [A,B], current C and next [D].
     */
    private void setClickUpOrDown(boolean isUp) {
        if (isUp){
            downBtn.setEnabled(true);
            if (EmptyUtil.isNotEmpty(mPastMailModels)){
                if (mNextMailModels == null)
                    mNextMailModels = new ArrayList<>();
                mNextMailModels.add(0,mCurrentMailModel);//将当前邮件添加到当前列表中，为了当向下点的时候可以正确跳转到当前邮件中来<后退功能>
                // updateData with needQuery true reloads a mail that has no HTML body through the
                // presenter. In that case queryMailMessageSucceed runs again and also re-queries
                // both neighbour lists around the new mail's sent time.
                updateData(mPastMailModels.get(mPastMailModels.size()-1),true);
                mPastMailModels.remove(mPastMailModels.size()-1);//每次点击后会把当前的邮件加到另一个列表中，所以要更新到下一个
            }else {
                LogUtil.e("无上一封了") ;
            }
            // A button is disabled as soon as its list runs empty; the other one was re-enabled at
            // the top of this branch.
            if (EmptyUtil.isEmpty(mPastMailModels))
                upBtn.setEnabled(false);
        }else {
            upBtn.setEnabled(true);
            if (EmptyUtil.isNotEmpty(mNextMailModels)){
                if (mPastMailModels == null)
                    mPastMailModels = new ArrayList<>();
                mPastMailModels.add(mCurrentMailModel);
                updateData(mNextMailModels.get(0),true);
                mNextMailModels.remove(0);//每次点击后会把当前的邮件加到另一个列表中，所以要更新到下一个
            }else {
                LogUtil.e("无下一封了");
            }
            if (EmptyUtil.isEmpty(mNextMailModels))
                downBtn.setEnabled(false);
        }

    }

    /**
     * Touching outside does not close the dialog, so only hideLoading or onDestroy remove it.
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Configures the body view. Links open outside the view, scripts are off, cached content is
     * preferred over the network, and pages fit the screen and can be pinch-zoomed without
     * on-screen zoom buttons.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mMailContentWeb = (MailWebView) findViewById(R.id.mail_content_web);
        // This client stays in place only until updateMailContent installs a ZbWebViewClient for a
        // mail with attachments; nothing sets it back afterwards.
        mMailContentWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置超链接可点击
                if (RegexUtil.checkURL(url)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                // Returning true keeps every link out of the web view; a URL that
                // RegexUtil.checkURL rejects is dropped without opening anything.
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                request.getUrl();
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view,url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog that updateMailContent shows just before it loads the
                // body.
                hideLoading();
                super.onPageFinished(view, url);
            }
        });
        mMailContentWeb.setWebChromeClient(new WebChromeClient());
        mMailContentWeb.clearCache(true);
        WebSettings settings = mMailContentWeb.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);      //设置 缓存模式
        settings.setLoadsImagesAutomatically(true);                        //所有图片加载
        settings.setDefaultTextEncodingName("utf-8");                       //设置编码格式
        settings.setSupportZoom(true);//缩放功能
        settings.setBuiltInZoomControls(true);   //開启缩放功能<可选>
        settings.setDisplayZoomControls(false);   //隐藏缩放按钮
        // TEXT_AUTOSIZING is only available from KitKat on; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // isImap must be known before the first query result arrives, because updateData and
        // updateMailContent use it to choose between the IMAP uid and the POP uid.
        isImap = MailManager.getInstance().isIMAP();
        // Starts the first load of the mail by id; the result arrives in queryMailMessageSucceed.
        mPresenter.queryMailMessageByMailId(mMailId);
        // Move targets are built from all of the account's folders relative to the opening folder;
        // moveMail offers them in the more menu.
        mMoveFolders = MailUtil.getMoveFolders(mAllFolders, mCurrentFolder);
    }

    /**
     * @param mailMessageViewModel
     * @param needQuery  true 且邮件没有html正文时重新查询本地邮件内容,否则直接刷新界面
     */
    private void updateData(MailMessageViewModel mailMessageViewModel,boolean needQuery) {
        this.mCurrentMailModel = mailMessageViewModel;
        mMailId = mCurrentMailModel.mailId;
        // IMAP mails use their numeric uid turned into text, POP mails their popUid string.
        messageUid = isImap ? String.valueOf(mCurrentMailModel.uid) : mCurrentMailModel.popUid;
        mMessageFolderName = mCurrentMailModel.folderName;
        mMoveFolders = MailUtil.getMoveFolders(mAllFolders, mCurrentFolder);
        // The flags are cleared first because setFolderType only ever sets them. The folder name
        // it reads is still the one from the intent, so the flags always describe the opening
        // folder, not the mail's own folderName.
        isInbox = false;
        isSent = false;
        isStarBox = false;
        isDeleteOrJunk = false;
        setFolderType();
        // queryMailMessageSucceed passes needQuery false, so a reload never triggers another
        // query. Only a mail with an empty HTML body is reloaded when navigating.
        if (needQuery && mCurrentMailModel != null && TextUtils.isEmpty(mCurrentMailModel.htmlContent)){
            mPresenter.queryMailMessageByMailId(mCurrentMailModel.mailId);
        }else {
            updateViews();
        }

    }

    private void updateViews() {
        // An unread mail is first marked seen through the presenter, and its body is rendered only
        // in the success or failure callback of that call; a mail that is already read renders
        // right away.
        if (mCurrentMailModel != null && !MailUtil.isRead(mCurrentMailModel)) {
            isAutoMark = true;
            mPresenter.setMailSeen(mCurrentMailModel.mailId, mCurrentMailModel.folderName, mCurrentMailModel.uid, true);
        }else {
            updateMailContent();
        }
        mSenderEdt.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectThenClick);
        mReceiversEdt.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectThenClick);
        mCopyToEdt.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectThenClick);
        //        设置标题上的发送人、标题、时间
        MailAddressViewModel mailAddress = MailUtil.getMailAddress(mCurrentMailModel.sender);
        if (mailAddress != null){
            if (EmptyUtil.isNotEmpty(mailAddress.displayName))
                mMailMsgHideTv.setText(mailAddress.displayName);
            else
                mMailMsgHideTv.setText(mailAddress.mailAccount);
        }else
            mMailMsgHideTv.setText("未知发送者");

        mMailTitleTv.setText(TextUtils.isEmpty(mCurrentMailModel.subject) ? "（无主题）" : mCurrentMailModel.subject);
        LogUtil.i("send_time -- > " + mCurrentMailModel.sentTime);
        mMailSendTimeTv.setText(FriendlyDateUtil.formatDataToMail(mCurrentMailModel.sentTime));
        // The star icon follows the mail's stored flags as read by MailUtil.isStar.
        if (MailUtil.isStar(mCurrentMailModel)){
            mMailStarIv.setVisibility(View.VISIBLE);
        }else {
            mMailStarIv.setVisibility(View.GONE);
        }

        mSenderEdt.allowDuplicates(false);//防止出现重复的
        mReceiversEdt.allowDuplicates(false);
        mCopyToEdt.allowDuplicates(false);

        // Collapsing clears all three token fields, so the tokens of the previous mail are gone
        // before the user expands the header again.
        mIsShow = false;
        showOrHide(false);
    }

    private void updateMailContent() {
        if (mCurrentMailModel != null){
            // The adapter needs the same IMAP-or-POP uid as the web client, so that attachment
            // actions address this message.
            mAdapter.setMessageUid(isImap ? String.valueOf(mCurrentMailModel.uid) : mCurrentMailModel.popUid);
            // When the mail has attachments, a ZbWebViewClient receives the uid, the folder name
            // and a copy of the attachment list. Its callbacks show the loading dialog while
            // inline attachments load and hide it when they or the page finish.
            if (EmptyUtil.isNotEmpty(mCurrentMailModel.attachmentViewModels)){
                mAdapter.refresh(mCurrentMailModel.attachmentViewModels);
                ZbWebViewClient zbWebViewClient = ZbWebViewClient.newInstance();
                String uid = String.valueOf(isImap ? mCurrentMailModel.uid : mCurrentMailModel.popUid);
                // A new list is handed to the client, so later changes to the mail's own list
                // object do not affect it.
                ArrayList<MailAttachmentViewModel> inlineAttachmentViewModels = new ArrayList<>(mCurrentMailModel.attachmentViewModels);
                zbWebViewClient.setData(uid, mCurrentFolderName, inlineAttachmentViewModels, new ZbWebViewClient.IPageFinishedListener() {
                    @Override
                    public void onWebPageFinished(WebView webView, String url) {
                        hideLoading();
                        LogUtil.i("wgk","onWebPageFinished");
                    }

                    @Override
                    public void onInlineAttachmentLoadFinished() {
                        hideLoading();
                        LogUtil.i("wgk","onInlineAttachmentLoadFinished");
                    }

                    @Override
                    public void onInlineAttachmentLoadStarted() {
                        showLoading();
                        LogUtil.i("wgk","onInlineAttachmentLoadStarted");
                    }
                });
                mMailContentWeb.setWebViewClient(zbWebViewClient);
            }else {
                // An empty list clears the attachments of the previous mail from the grid.
                mAdapter.refresh(new ArrayList<MailAttachmentViewModel>());
            }
            LogUtil.i("html内容：" + mCurrentMailModel.htmlContent);
            // Shown here and hidden by onPageFinished of whichever web client is currently set.
            showLoading();
            // The body passes through WebViewUtil.getAutoHtml, and a null base URL means relative
            // links have no base.
            mMailContentWeb.loadDataWithBaseURL(null, WebViewUtil.getAutoHtml(mCurrentMailModel.htmlContent),"text/html", "utf-8",null);
            //若获取不到编码类型,会出现乱码,有些邮件可能会用到另外的，所以统一用uft-8了 mimeType:String Ps:WebView默认编码UTF-8
            mMailContentWeb.resumeTimers();
            mMailContentWeb.invalidate();
            //渲染
        }
    }

    /**
     * Counts only attachments that are not inline. With at least one, the expanded header shows
     * the unfold row with the count, for example 3个 for three, while the collapsed header shows
     * only the clip icon. With none, or a null or empty list, both are hidden.
     */
    private void displayAttachment(List<MailAttachmentViewModel> attachmentViewModels){
        if (EmptyUtil.isNotEmpty(attachmentViewModels)){
            int count = 0;
            for (MailAttachmentViewModel model : attachmentViewModels){
                if (!model.inlineAttachment)
                    count++;
            }
            if (count > 0){
                if (mIsShow){
                    mAttachmentIv.setVisibility(View.GONE);
                    mAttachmentUnfoldLl.setVisibility(View.VISIBLE);
                    mAttachmentNumTv.setText(String.valueOf(count+"个"));
                }else {
                    mAttachmentIv.setVisibility(View.VISIBLE);
                    mAttachmentUnfoldLl.setVisibility(View.GONE);
                }
            }else {
                mAttachmentIv.setVisibility(View.GONE);
                mAttachmentUnfoldLl.setVisibility(View.GONE);
            }
        }else {
            mAttachmentIv.setVisibility(View.GONE);
            mAttachmentUnfoldLl.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each successful query, so the buttons only react once a mail exists; repeated
     * calls replace the same listeners.
     */
    private void setListener() {
        mMailReplyTv.setOnClickListener(this);
        mMailForwardTv.setOnClickListener(this);
        mMailDeleteTv.setOnClickListener(this);
        mMailMoreTv.setOnClickListener(this);
        mMailMsgSwitchTv.setOnClickListener(this);
        mSenderEdt.setOnFocusChangeListener(this);
        mReceiversEdt.setOnFocusChangeListener(this);
        mCopyToEdt.setOnFocusChangeListener(this);
        // 分类：0 收件人，1 抄送，2 发件人；最后一个参数 2 表示从邮件详情进入
        mReceiversEdt.setSelectedThenClickListener(new TokenSelectedThenClickListener<MailAddressViewModel>() {
            @Override
            public void onSelectedThenClick(int position, MailAddressViewModel ob) {
                LogUtil.i("onSelectedThenClick -- >  "+position);
                // The returned alias comes back through onActivityResult with classify 0 and this
                // token position, and is applied to the receivers field.
                MailAccountDetailActivity.start(mContext,0,position,ob, MailAccountDetailActivity.DETAILMAIL);
                // Keeps the field expanded and focused while the account screen is open.
                // onFocusChange disables a focused field, so its tokens cannot be edited
                // meanwhile, and the keyboard is closed.
                mReceiversEdt.allowCollapse(false);
                mReceiversEdt.requestFocus();
                KeyBoardUtil.closeKeyboard(MailDetailActivity.this);
            }
        });
        mCopyToEdt.setSelectedThenClickListener(new TokenSelectedThenClickListener<MailAddressViewModel>() {
            @Override
            public void onSelectedThenClick(int position, MailAddressViewModel ob) {
                MailAccountDetailActivity.start(mContext,1,position,ob, MailAccountDetailActivity.DETAILMAIL);
                mCopyToEdt.allowCollapse(false);
                mCopyToEdt.requestFocus();
                KeyBoardUtil.closeKeyboard(MailDetailActivity.this);
            }
        });
        mSenderEdt.setSelectedThenClickListener(new TokenSelectedThenClickListener<MailAddressViewModel>() {
            @Override
            public void onSelectedThenClick(int position, MailAddressViewModel ob) {
                MailAccountDetailActivity.start(mContext,2,position,ob, MailAccountDetailActivity.DETAILMAIL);
                mSenderEdt.allowCollapse(false);
                mSenderEdt.requestFocus();
                KeyBoardUtil.closeKeyboard(MailDetailActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two results: an alias edited on the account detail screen, and a directory
        // chosen for saving an attachment under request code 123.
        if (requestCode == MailAccountDetailActivity.ACTIVITY_REQUEST_CODE){
            switch (resultCode){
                case MailAccountDetailActivity.ACTIVITY_RESULT_CODE:
                    if (data != null) {
                        // classify defaults to -1 when missing, which matches no branch, so
                        // nothing changes.
                        int classify = data.getIntExtra("classify",-1);
                        int position = data.getIntExtra("position",0);
                        String alias = data.getStringExtra("name");
                        // The alias replaces the display name of the token at the returned
                        // position. The list is serialised to JSON, stored on the current mail and
                        // in local data, then parsed back and re-added so the field shows the new
                        // name. The position must index the field's current tokens; for example,
                        // classify 1 with position 2 renames the third copy-to token.
                        if (classify == 0){
                            List<MailAddressViewModel> toObjects = mReceiversEdt.getObjects();
                            mReceiversEdt.clear();
                            MailAddressViewModel to = toObjects.get(position);
                            to.displayName = alias;
                            toObjects.set(position,to);
                            mCurrentMailModel.toList = GsonUtil.toJson(toObjects);
                            mPresenter.updateLocalData(classify,mCurrentMailModel.toList,mCurrentMailModel.mailId);
                            List<MailAddressViewModel> mailAddressList = MailUtil.getMailAddressList(mCurrentMailModel.toList);
                            for (MailAddressViewModel model : mailAddressList){
                                mReceiversEdt.addObject(model);
                            }
                        }
                        else if (classify == 1){
                            List<MailAddressViewModel> ccObjects = mCopyToEdt.getObjects();
                            mCopyToEdt.clear();
                            MailAddressViewModel cc = ccObjects.get(position);
                            cc.displayName = alias;
                            ccObjects.set(position,cc);
                            mCurrentMailModel.ccList = GsonUtil.toJson(ccObjects);
                            mPresenter.updateLocalData(classify,mCurrentMailModel.ccList,mCurrentMailModel.mailId);
                            List<MailAddressViewModel> mailAddressList = MailUtil.getMailAddressList(mCurrentMailModel.ccList);
                            for (MailAddressViewModel model : mailAddressList){
                                mCopyToEdt.addObject(model);
                            }
                        }else if (classify == 2){
                            List<MailAddressViewModel> senderObjects = mSenderEdt.getObjects();
                            mSenderEdt.clear();
                            MailAddressViewModel sender = senderObjects.get(position);
                            sender.displayName = alias;
                            senderObjects.set(position,sender);
                            // The sender is stored as a single JSON object rather than a list, so
                            // it is parsed back with getMailAddress.
                            mCurrentMailModel.sender = GsonUtil.toJson(sender);
                            mPresenter.updateLocalData(classify,mCurrentMailModel.sender,mCurrentMailModel.mailId);
                            mSenderEdt.addObject(MailUtil.getMailAddress(mCurrentMailModel.sender));
                        }
                    }
                    break;
                default:
                    break;
            }
        }else if (requestCode == 123){
            if (data != null) {
                String returnedData = data.getStringExtra("result");
                notifyDownload(returnedData);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.mail_reply_tv://回复
                // Reply offers a choice between reply and reply-all when the to and cc lists hold
                // more than one address in total. With one address or none it goes straight to
                // plain reply, editEmail(2).
                int count = MailUtil.getMailAddressList(mCurrentMailModel.toList).size()+ MailUtil.getMailAddressList(mCurrentMailModel.ccList).size();
                if (count>1){
                    setMenu();
                }else {
                    editEmail(2);
                }
                break;
            case R.id.mail_forward_tv://转发
                editEmail(4);
                break;
            case R.id.mail_delete_tv://删除
                // isDeleteOrJunk is passed along to match the complete-deletion label in those
                // folders. On success deleteMailSuccess finishes the screen; on failure the screen
                // stays and only a log line is written.
                mPresenter.deleteMail(mMessageFolderName,mMailId,String.valueOf(mCurrentMailModel.uid),isDeleteOrJunk);
                break;
            case R.id.mail_more_tv://更多
                more();
                break;
            case R.id.mail_msg_switch_tv:
                // Toggles between the expanded and the collapsed header.
                showOrHide(mIsShow?false:true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.send_edt:
                mSenderEdt.setEnabled(hasFocus ? false : true);
                break;
            case R.id.receiver_edt:
                mReceiversEdt.setEnabled(hasFocus ? false : true);
                break;
            case R.id.copy_to_edt:
                mCopyToEdt.setEnabled(hasFocus ? false : true);
                break;
            default:
                break;
        }
    }

    /**
     * Expanding fills the sender, receiver and copy-to fields from the mail's JSON address lists
     * and hides the rows that have no addresses. Collapsing clears all three fields, so every
     * expand starts from empty fields and no token is added twice. Both paths then redraw the
     * attachment indicator for the new state.
     */
    private void showOrHide(boolean isShow) {
        if (isShow){
            mMailMsgSwitchTv.setText("隐藏");
            mMailSendTimeTv.setVisibility(View.VISIBLE);
            mMailMsgHideTv.setVisibility(View.GONE);
            mMailMsgSwitchLl.setVisibility(View.VISIBLE);

            mIsShow = true;
            mSenderEdt.addObject(MailUtil.getMailAddress(mCurrentMailModel.sender));
            if (EmptyUtil.isNotEmpty(MailUtil.getMailAddressList(mCurrentMailModel.toList))){
                mReceiversLl.setVisibility(View.VISIBLE);
                for (MailAddressViewModel model : MailUtil.getMailAddressList(mCurrentMailModel.toList)){
                    mReceiversEdt.addObject(model);
                }
            }else {
                mReceiversLl.setVisibility(View.GONE);
            }
            if (EmptyUtil.isNotEmpty(MailUtil.getMailAddressList(mCurrentMailModel.ccList))){
                mCopyToLl.setVisibility(View.VISIBLE);
                for (MailAddressViewModel model : MailUtil.getMailAddressList(mCurrentMailModel.ccList)){
                    mCopyToEdt.addObject(model);
                }
            }else {
                mCopyToLl.setVisibility(View.GONE);
            }
        }else {
            mMailMsgSwitchTv.setText("详情");
            mMailSendTimeTv.setVisibility(View.GONE);
            mMailMsgHideTv.setVisibility(View.VISIBLE);
            mMailMsgSwitchLl.setVisibility(View.GONE);
            mIsShow = false;
            mSenderEdt.clear();
            mReceiversEdt.clear();
            mCopyToEdt.clear();
        }
        displayAttachment(mCurrentMailModel==null?null:mCurrentMailModel.attachmentViewModels);
    }

    @Deprecated
    private void deleteMail() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, list);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setTitleText(getString(R.string.are_you_sure_delete_this_mail));
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v,int position) {
                if (position==0){
                    mPresenter.deleteMail(mMessageFolderName,mMailId,String.valueOf(mCurrentMailModel.uid),isDeleteOrJunk);
                    bottomPopupDialog.dismiss();
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * An empty target list only shows a toast. Otherwise the folder display names are listed in
     * the order of folderList, so a picked position maps back to that folder's server name for the
     * presenter; success finishes the screen.
     */
    private void moveMail(final List<MailFolderViewModel> folderList) {
        if (EmptyUtil.isEmpty(folderList)){
            ToastUtil.showToast(this,getString(R.string.can_not_move_folder));
        }else {
            List<String> folderNames = new ArrayList<>();
            for (MailFolderViewModel model : folderList){
                folderNames.add(model.displayName);
            }
            final MailBottomPopupDialog dialog = new MailBottomPopupDialog(this, folderNames);
            dialog.showCancelBtn(true);
            dialog.setTitleText(getString(R.string.move_to));
            dialog.setTitleSize(16);
            dialog.show();
            dialog.setCancelable(true);
            dialog.setOnItemClickListener(new MailBottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View v,int position) {
                    mPresenter.moveMailMessages(mMessageFolderName,folderList.get(position).folderName,mMailId,String.valueOf(mCurrentMailModel.uid));
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the more menu from controlBottomNumber, controlBottomIcon and controlBottomCaption,
     * which must agree in count and order. A tap runs controlBottomOnClick with the item position
     * and closes the dialog.
     */
    private void more() {
        final CustomBottomDialog bottomDialog = new CustomBottomDialog(this);
        bottomDialog
                .setButtonNumber(controlBottomNumber(),1,controlBottomNumber(),false,0)
                .setButtonImages(controlBottomIcon())//添加Icon
                .setButtonTitles(controlBottomCaption())      //添加标题
                .setButtonViewContainImage(R.layout.dialog_bottom_item)//添加图片布局样式
                .setCancelButton(true)                           //设置“取消”按钮
                .setCanceledOnTouchOutside(true)                 //按外部是否取消
                .setBottomShow(true)                             //设置弹出位置
                .setOnClickListener(new CustomBottomDialog.IncidentMonitor() {
                    @Override
                    public void onClickListener(View view, int position) {
                        controlBottomOnClick(view,position);
                        bottomDialog.dismissDialog();
                    }
                }).setCancelOnClickListener(new CustomBottomDialog.CancelIncidentMonitor() {
            @Override
            public void cancelOnClickListener(View view) {
                bottomDialog.dismissDialog();
            }
        }).showDialog();

    }

    /**
     * Maps a more-menu position to an action, in the same order as the captions. In a star folder:
     * 0 read toggle, 1 star toggle, 2 schedule. In the inbox and other folders: 0 read, 1 star, 2
     * move, 3 schedule. In the sent folder: 0 read, 1 star, 2 edit again, 3 move, 4 schedule. Each
     * toggle sends the opposite of the current state, so a read mail is marked unread.
     */
    private void controlBottomOnClick(View view,int position) {
        if (isStarBox){
            if (position == 0){
                mPresenter.setMailSeen(mCurrentMailModel.mailId,mMessageFolderName,mCurrentMailModel.uid,MailUtil.isRead(mCurrentMailModel)?false:true);//切换已读/未读状态
            }else if (position == 1){
                mPresenter.setMailFlag(mMessageFolderName,mMailId,String.valueOf(mCurrentMailModel.uid),MailUtil.isStar(mCurrentMailModel)?false:true);//切换星标
            }else if (position == 2){
                // Opens schedule creation at the current minute with the mail's subject as the
                // text.
                CreateScheduleActivity.start(this,getCurrentStamp(),0,"",mCurrentMailModel.subject,false);
            }
        }else if(isInbox){
            if (position == 0){
                mPresenter.setMailSeen(mCurrentMailModel.mailId,mMessageFolderName,mCurrentMailModel.uid,MailUtil.isRead(mCurrentMailModel)?false:true);//切换已读/未读状态
            }else if (position == 1){
                mPresenter.setMailFlag(mMessageFolderName,mMailId,String.valueOf(mCurrentMailModel.uid),MailUtil.isStar(mCurrentMailModel)?false:true);//切换星标
            }else if (position == 2){
                moveMail(mMoveFolders);
            }else if (position == 3){
                CreateScheduleActivity.start(this,getCurrentStamp(),0,"",mCurrentMailModel.subject,false);
            }
        }else if (isSent){
            if (position == 0){
                mPresenter.setMailSeen(mCurrentMailModel.mailId,mMessageFolderName,mCurrentMailModel.uid,MailUtil.isRead(mCurrentMailModel)?false:true);//切换已读/未读状态
            }else if (position == 1){
                mPresenter.setMailFlag(mMessageFolderName,mMailId,String.valueOf(mCurrentMailModel.uid),MailUtil.isStar(mCurrentMailModel)?false:true);//切换星标
            }else if (position == 2){
                editEmail(5);//再次编辑
            }else if (position == 3){
                moveMail(mMoveFolders);
            }else if (position == 4){
                CreateScheduleActivity.start(this,getCurrentStamp(),0,"",mCurrentMailModel.subject,false);
            }
        }else {
            if (position == 0){
                mPresenter.setMailSeen(mCurrentMailModel.mailId,mMessageFolderName,mCurrentMailModel.uid,MailUtil.isRead(mCurrentMailModel)?false:true);//切换已读/未读状态
            }else if (position == 1){
                mPresenter.setMailFlag(mMessageFolderName,mMailId,String.valueOf(mCurrentMailModel.uid),MailUtil.isStar(mCurrentMailModel)?false:true);//切换星标
            }else if (position == 2){
                moveMail(mMoveFolders);
            }else if (position == 3){
                CreateScheduleActivity.start(this,getCurrentStamp(),0,"",mCurrentMailModel.subject,false);
            }
        }
    }

    /**
     * Builds the current time down to the minute by formatting year, month, day, hour and minute
     * and parsing them back with the pattern yyyy-MM-dd HH:mm, so seconds and milliseconds are
     * dropped. Calendar months count from 0, so 1 is added; January is written as month 1.
     */
    private long getCurrentStamp() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = 1 + instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);
        int hour = DateUtil.getCurrentHour();
        int minute = DateUtil.getCurrentMinute();
        Date date = DateUtil.stringToDate((year + "-" + month + "-" + day + " " + hour + ":" + minute), "yyyy-MM-dd HH:mm");
        return date.getTime();
    }

    private int controlBottomNumber() {
        // Star folders get 3 entries, sent gets 5, and the inbox and every other folder get 4;
        // these counts equal the lengths of the icon and caption arrays.
        int size = 4;
        if (isStarBox){
            size = 3;
        }else if (isInbox){
            // 收件箱保持 4 项
        }else if (isSent){
            size = 5;
        }
        return size;
    }

    private int[] controlBottomIcon() {
        if (isStarBox){
            return new int[]{R.drawable.ic_mark_unread, R.drawable.ic_mark_mail_star, R.drawable.ic_add_mail_calendar};
        }else if (isInbox){
            return   new int[]{R.drawable.ic_mark_unread, R.drawable.ic_mark_mail_star, R.drawable.ic_move_mail, R.drawable.ic_add_mail_calendar};
        }else if (isSent){
            return   new int[]{R.drawable.ic_mark_unread, R.drawable.ic_mark_mail_star, R.drawable.ic_email_pr_edit, R.drawable.ic_move_mail, R.drawable.ic_add_mail_calendar};
        }else {
            return   new int[]{R.drawable.ic_mark_unread, R.drawable.ic_mark_mail_star, R.drawable.ic_move_mail, R.drawable.ic_add_mail_calendar};
        }

    }

    private String[] controlBottomCaption() {
        if (isStarBox){
            // In a star folder the second caption is always cancel star; the other folders choose
            // between cancel star and mark star from the mail's current flags.
            return new String[]{mCurrentMailModel.isRead?getString(R.string.mark_unread):getString(R.string.mark_read), getString(R.string.cancel_star), getString(R.string.add_to_schedule)};
        }else if (isInbox){
            return   new String[]{mCurrentMailModel.isRead?getString(R.string.mark_unread):getString(R.string.mark_read), MailUtil.isStar(mCurrentMailModel)?getString(R.string.cancel_star):getString(R.string.mark_star), getString(R.string.move_mail), getString(R.string.add_to_schedule)};
        }else if (isSent){
            return new String[]{mCurrentMailModel.isRead?getString(R.string.mark_unread):getString(R.string.mark_read), MailUtil.isStar(mCurrentMailModel)?getString(R.string.cancel_star):getString(R.string.mark_star), getString(R.string.edit_again), getString(R.string.move_mail), getString(R.string.add_to_schedule)};
        }else {
            return   new String[]{mCurrentMailModel.isRead?getString(R.string.mark_unread):getString(R.string.mark_read), MailUtil.isStar(mCurrentMailModel)?getString(R.string.cancel_star):getString(R.string.mark_star), getString(R.string.move_mail), getString(R.string.add_to_schedule)};
        }
    }

    /**
     * Reply choice: position 0 opens a plain reply, editEmail(2), and position 1 a reply-all,
     * editEmail(3).
     */
    private void setMenu() {
        List<String> tips = new ArrayList<>();
        tips.add(getString(R.string.reply));
        tips.add(getString(R.string.all_reply));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, tips);
        bottomPopupDialog.show();
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v,int position) {
                if (position == 0){//回复
                    editEmail(2);
                    bottomPopupDialog.dismiss();
                }else if (position == 1){//全部回复
                    editEmail(3);
                    bottomPopupDialog.dismiss();
                }
            }
        });
    }

    private void editEmail(int from) {
        // Packs the current mail into a WriteMailModel and opens the compose screen. from selects
        // the write type: 2 reply, 3 reply all, 4 forward, 5 edit again. Reply types get a copy
        // that keeps only inline attachments; forward and edit again get a copy with all
        // attachments. Any other value leaves WriteType and mMessage at their defaults.
        WriteMailModel model = new WriteMailModel();
        model.date = new Date(mCurrentMailModel.receivedTime);
        model.mOldSubject = mCurrentMailModel.subject;
        model.mOldContent = mCurrentMailModel.htmlContent;
        model.mOldSender = MailUtil.getMailAddress(mCurrentMailModel.sender);
        model.mOldReceivers = MailUtil.getMailAddressList(mCurrentMailModel.toList);
        model.mOldCopyTos = MailUtil.getMailAddressList(mCurrentMailModel.ccList);
        model.mCurrentFolder = mCurrentFolderName;
        if (from == 2){//普通回复
            model.WriteType = WriteMailModel.WRITE_TYPE_REPLY;
            model.mMessage = setEmailPart(2);
        }else if (from == 3){//全部回复
            model.WriteType = WriteMailModel.WRITE_TYPE_REPLY_ALL;
            model.mMessage = setEmailPart(2);
        }else if (from == 4){//转发
            model.WriteType = WriteMailModel.WRITE_TYPE_FORWARD;
            model.mMessage = setEmailPart(1);
        }else if (from == 5){//再次编辑
            model.WriteType = WriteMailModel.WRITE_TYPE_REEDIT;
            model.mMessage = setEmailPart(1);
        }
        // Tells the compose screen that the source mail came from the sent folder.
        if (isSent) {
            model.isSentBox = true;
        }
        WriteMailActivity.start(this, model, true);
    }

    /**
     * @param from 1：转发或再次编辑 2：回复
     */
    private MailMessageViewModel setEmailPart(int from) {
        // Works on a new MailMessageViewModel built from the current one and then replaces its
        // attachment list; a from value other than 1 or 2 keeps the copy's list as it is.
        MailMessageViewModel messageViewModel = new MailMessageViewModel(mCurrentMailModel);
        if (from == 1){
            if (messageViewModel.attachmentViewModels != null && messageViewModel.attachmentViewModels.size() > 0) {
                List<MailAttachmentViewModel> attachmentViewModels = new ArrayList<>();
                for (MailAttachmentViewModel model : messageViewModel.attachmentViewModels) {
                    // part is set to null on each attachment before the list goes to the compose
                    // screen; no other attachment field changes.
                    model.part = null;
                    attachmentViewModels.add(model);
                }
                messageViewModel.attachmentViewModels = attachmentViewModels;
            }else
                messageViewModel.attachmentViewModels = new ArrayList<>();
        }else if (from == 2){
            // Replies keep only inline attachments, and the list is empty when the mail has none.
            List<MailAttachmentViewModel> attachmentViewModels = new ArrayList<>();
            if (EmptyUtil.isNotEmpty(messageViewModel.attachmentViewModels)){
                for (MailAttachmentViewModel model : messageViewModel.attachmentViewModels){
                    if (model.inlineAttachment)
                        attachmentViewModels.add(model);//内联在回复或者全部回复中保持原有状态
                }
            }
            messageViewModel.attachmentViewModels = attachmentViewModels;
        }
        return messageViewModel;
    }

    @Override
    public void showLoading() {
        // Runs on the UI thread so that presenter and web client callbacks can call it from any
        // thread; it only shows the dialog when it is not already visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
                    mLoadingDialog.show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        // hide keeps the dialog instance so showLoading can show it again; it is dismissed only in
        // onDestroy.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                    mLoadingDialog.hide();
                }
            }
        });
    }

    @Override
    public void queryMailMessageSucceed(MailMessageViewModel mailMessageViewModel) {
        // needQuery is false so that updateData renders instead of querying again, which would
        // loop.
        updateData(mailMessageViewModel,false);
        setListener();
        if (mCurrentFolder != null && mCurrentMailModel != null ){
            // Both neighbour lists are fetched around this mail's sent time on every successful
            // query, replacing any lists held before.
            mPresenter.queryNextMails(isCutRead,mCurrentFolder,mCurrentMailModel.sentTime);
            mPresenter.queryPastMails(isCutRead,mCurrentFolder,mCurrentMailModel.sentTime);
        }
    }

    @Override
    public void queryNextMailSuccess(List<MailMessageViewModel> nextViewModel) {
        this.mNextMailModels = nextViewModel;
        // No later mail means the down button stays disabled until an up step adds the current
        // mail to this list.
        if (EmptyUtil.isEmpty(this.mNextMailModels))
            downBtn.setEnabled(false);
    }

    @Override
    public void queryPastMailSuccess(List<MailMessageViewModel> pastViewModels) {
        this.mPastMailModels = pastViewModels;
        // No earlier mail means the up button stays disabled until a down step adds the current
        // mail to this list.
        if (EmptyUtil.isEmpty(this.mPastMailModels))
            upBtn.setEnabled(false);
    }

    @Override
    public void setMailSeenSuccess(boolean isSeen) {
        // The event name combines the account and the opening folder, so only that folder's list
        // refreshes.
        String created = MailUtil.getEventName("event_refresh_mail_base_box_list", mCurrentMailModel.mailAccount, mCurrentFolderName);
        RxBus.getInstance().post(created,true);

        // The local isRead flag is inverted, so an unread mail becomes read. Automatic marks skip
        // the toast, and both paths render the body, which the unread path in updateViews is
        // waiting for.
        if (isAutoMark){
            isAutoMark = false;
            mCurrentMailModel.isRead = mCurrentMailModel.isRead ? false : true;
        }else {
            mCurrentMailModel.isRead = mCurrentMailModel.isRead ? false : true;
            ToastUtil.showToast(this,getString(R.string.mark_succeed));
        }
        updateMailContent();
    }

    @Override
    public void deleteMailSuccess() {
        // Refreshes the opening folder's list before leaving the screen.
        String created = MailUtil.getEventName("event_refresh_mail_base_box_list", mCurrentMailModel.mailAccount, mCurrentFolderName);
        RxBus.getInstance().post(created,true);
        ToastUtil.showToast(this,getString(R.string.delete_success));
        finish();
    }

    @Override
    public void deleteMailFailed(String message) {
        LogUtil.e(TAG+":删除失败:"+message);
    }

    @Override
    public void moveMailMessagesSuccess() {
        // Same refresh as for delete; the mail has left this folder, so the screen closes.
        String created = MailUtil.getEventName("event_refresh_mail_base_box_list", mCurrentMailModel.mailAccount, mCurrentFolderName);
        RxBus.getInstance().post(created,true);
        ToastUtil.showToast(this,getString(R.string.move_mail_succeed));
        finish();
    }

    @Override
    public void moveMailMessagesFailed(String message) {
        LogUtil.e(TAG+":移动邮件失败:"+message);
    }

    @Override
    public void setMailFlagFailed(String message) {
        LogUtil.e(TAG+"======="+message);
    }

    @Override
    public void setMailFlagSuccess(boolean isStar) {
        String created = MailUtil.getEventName("event_refresh_mail_base_box_list", mCurrentMailModel.mailAccount, mCurrentFolderName);
        RxBus.getInstance().post(created,true);
        // The stored flag set is updated first, and the icon and toast are then chosen from it, so
        // the star shown is the state just written.
        updateFlag(Flag.FLAGGED,isStar);
        if (MailUtil.isStar(mCurrentMailModel)){
            mMailStarIv.setVisibility(View.VISIBLE);
            ToastUtil.showToast(this,getString(R.string.mark_succeed));
        }else {
            mMailStarIv.setVisibility(View.GONE);
            ToastUtil.showToast(this,getString(R.string.cancel_succeed));
        }
    }

    /**
     * Round-trips the mail's JSON flag set: parses it into a Set of Flag, adds or removes the
     * given flag and writes it back. Adding a flag that is already present, or removing one that
     * is absent, leaves the set unchanged.
     */
    private void updateFlag(Flag star, boolean b) {
        Set<Flag> mflags = (Set<Flag>) GsonUtil.fromJson(mCurrentMailModel.messageFlags, new TypeToken<Set<Flag>>() {
        }.getType());
        if (b){
            mflags.add(star);
        }else {
            mflags.remove(star);
        }
        mCurrentMailModel.messageFlags = GsonUtil.toJson(mflags);

    }

    @Override
    public void setMailSeenFailed(String message) {
        // The body is still rendered, so an unread mail whose automatic mark fails is displayed
        // anyway.
        updateMailContent();
        LogUtil.e(TAG+"========"+message);
    }

    @Override
    public void saveAttachmentSuccess() {

    }

    @Override
    public void saveAttachmentFailed(String errorMsg) {
        // Shows the presenter's error text to the user as is.
        ToastUtil.showToast(this,errorMsg);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        // The layout's children are removed and the web view is cleared and destroyed after
        // super.onDestroy; the field is nulled afterwards.
        mMailDetailLl.removeAllViews();
        mMailContentWeb.clearHistory();
        mMailContentWeb.clearCache(true);
        mMailContentWeb.destroy();
        mMailContentWeb = null;
        LogUtil.e(TAG+ "========onDestroy");
    }

}
