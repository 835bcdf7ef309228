/*
 * Drives the mail tab of the home screen: it builds the left drawer with an account list and a
 * folder list, and picks which of eight box fragments the host shows. Loading is a chain of
 * presenter callbacks: the account list query leads to the default account query, which sets up
 * the mail server and leads to the folder query, which sorts the folders and selects one. The
 * selected folder and account (mCurrentFolderModel, mDefaultMailAccount) decide what getFragment
 * returns and how fragments are cached. Rx events from other screens restart parts of this chain,
 * and two one-shot flags carry account switches and folder changes to the next getFragment call.
 */
package com.garsavan.zuobiao.mail.ui.entry;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rx.functions.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.mapper.MailFolderMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModelList;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.box.AlarmUtil;
import com.garsavan.zuobiao.mail.ui.box.BoxClickListener;
import com.garsavan.zuobiao.mail.ui.box.basebox.BaseBoxFragment;
import com.garsavan.zuobiao.mail.ui.box.basebox.MailRefreshService;
import com.garsavan.zuobiao.mail.ui.entry.adapter.MaiAccountAdapter;
import com.garsavan.zuobiao.mail.ui.entry.adapter.MailFolderAdapter;
import com.garsavan.zuobiao.mail.ui.folder.FolderActivity;
import com.garsavan.zuobiao.mail.ui.settings.accountlist.MailAccountListActivity;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.main.BaseEntry;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.main.IEntryHost;
import com.garsavan.zuobiao.ui.main.MainActivity;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MailEntry extends BaseEntry implements View.OnClickListener, BoxClickListener, MailEntryContract.View {

    private static final String TAG = MailEntry.class.getName();
    private Context mContext;
    private View mLeftView;
    private RelativeLayout mAddMailRl;
    private ImageView mAccountManagerIv;
    private MaiAccountAdapter mMailAccountAdapter;
    private MailFolderAdapter mMailFolderAdapter;
    /**
     * Sorted folder list shown in the drawer. It is also passed to each newly created box fragment
     * and to cached ones when isNeedUpdate is set.
     */
    private List<MailFolderViewModel> mAllFolders = new ArrayList<>();

    private MailEntryPresenter mPresenter;

    /**
     * Set only by the account-name event. It tells queryMailAccountListSucceed to refresh the
     * names without re-querying the default account or pruning fragments, and is cleared there.
     */
    private boolean isRefreshName;

    private CustomLoadingDialog mLoadingDialog;

    private MailAccountViewModel mDefaultMailAccount;
    private List<MailAccountViewModel> mMailAccountList = new ArrayList<>();
    private IEntryHost mHost;
    private MailFolderViewModel mCurrentFolderModel;
    /**
     * Fragment returned by the last getFragment call. This is what getCurrentFragment exposes.
     */
    private BaseBoxFragment mCurrentFragment;
    /**
     * Cache of box fragments keyed by getMapKey (folderId + "_" + position). removeFragment prunes
     * it when accounts go away, and it is cleared when no account is left.
     */
    private Map<String, BaseBoxFragment> mFragmentMap = new HashMap<>();

    /**
     * One-shot flags read by getFragment. isSwitchAccount makes a reused fragment refresh after
     * the default account changes. isNeedUpdate pushes the newly loaded folders into a reused
     * fragment.
     */
    private boolean isSwitchAccount;
    private boolean isNeedUpdate;


    /**
     * Only stores the context and host. Views, listeners and the presenter are built later in
     * onCreate.
     */
    public MailEntry(Context context,IEntryHost host){
        mContext = context;
        mHost = host;
    }


    /**
     * The order matters. initListener attaches to views that initView inflates, and initData calls
     * the presenter that setPresenter creates.
     */
    @Override
    public void onCreate() {
        initView();
        initListener();
        setPresenter();
        initData();
    }

    private void setPresenter(){
        mPresenter = new MailEntryPresenter(mContext,this);
    }

    /**
     * Registers the Rx event handlers first, then inflates the drawer layout whose view
     * getLeftDrawView returns.
     */
    private void initView(){
        initLoadingView();
        onEventMainThread();
        mLeftView = View.inflate(mContext, R.layout.mail_left_layout, null);
        mAddMailRl = (RelativeLayout) mLeftView.findViewById(R.id.add_mail_account_rl);
        mAccountManagerIv = (ImageView) mLeftView.findViewById(R.id.manage_mail_account_iv);

        RecyclerView mailAccountRv = (RecyclerView)mLeftView.findViewById(R.id.mail_account_rv);
        RecyclerView mailFolderRv = (RecyclerView)mLeftView.findViewById(R.id.mail_folder_rv);

        mailAccountRv.setLayoutManager(new LinearLayoutManager(mContext));
        mailFolderRv.setLayoutManager(new LinearLayoutManager(mContext));

        mMailAccountAdapter = new MaiAccountAdapter();
        mMailFolderAdapter = new MailFolderAdapter();

        mailAccountRv.setAdapter(mMailAccountAdapter);
        mailFolderRv.setAdapter(mMailFolderAdapter);

    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(mContext);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Wires the two drawer buttons to onClick and the two adapters' item clicks.
     */
    private void initListener(){
        mAddMailRl.setOnClickListener(this);
        mAccountManagerIv.setOnClickListener(this);

        mMailAccountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the account that is already the default does nothing. Any other account
                // is sent to the presenter, and the flag marks that the next reused fragment must
                // refresh.
                if(mMailAccountList.get(position).accountId != mDefaultMailAccount.accountId){
                    isSwitchAccount = true;
                    mPresenter.updateDefaultMailAccount(mMailAccountList.get(position).accountId);
                }
            }
        });

        mMailFolderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MailFolderViewModel folder = (MailFolderViewModel) adapter.getItem(position);
                // The folder-manager entry is one of the synthetic folders that sortFolder adds.
                // Tapping it opens the drawer and starts FolderActivity for the default account
                // instead of selecting a box.
                if(folder != null && folder.defaultFolder && mContext.getString(R.string.folder_manager).equals(folder.folderName)){
                    mHost.openDrawer();
                    FolderActivity.start(mContext,mDefaultMailAccount.account);
                }else {
                    mCurrentFolderModel = folder;
                    setSelectEntry(position);
                }
                // Runs after either branch, so every folder tap starts a sync of mail data.
                SyncMailDataTask.getInstance().start("mail_account_list",true);
            }
        });
    }


    /**
     * Starts the loading chain. queryMailAccountListSucceed or operationFailed is called back with
     * the result.
     */
    private void initData(){
        LogUtil.e(TAG+"=======initData");
        mPresenter.queryMailAccountList();
    }
    /**
     * Registers handlers with the RxManager by event name. Each handler re-enters the loading
     * chain at a different step, depending on what another screen changed.
     */
    private void onEventMainThread() {
        getRxManager().on("event_reload_account_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e(TAG+"=====MAIL_RELOAD_ACCOUNT_LIST");
                initData();
            }
        });

        getRxManager().on("event_refresh_mail_account_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e(TAG+"=====REFRESH_MAIL_ACCOUNT_LIST");
                // A MailAccountViewModel payload becomes the new default account: its server is
                // set up, then the whole account list reloads. Any other payload is treated as "no
                // accounts", so all drawer state and fragments are cleared.
                if(o != null && o instanceof MailAccountViewModel){
                    MailAccountViewModel account = (MailAccountViewModel) o;
                    MailManager.getInstance().initMailServer(account);
                    updateDefaultMailAccountSucceed(account);
                }else {
                    queryMailAccountListSucceed(null);
                    MailManager.getInstance().clearAll();
                }
            }
        });

        getRxManager().on("event_refresh_mail_folder_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e(TAG+"=====REFRESH_MAIL_FOLDER_LIST");
                // Reloads the folders of the current default account. The flag makes the next
                // reused fragment receive the new folder list.
                mPresenter.queryMailFolderList(mDefaultMailAccount,true);
                isNeedUpdate = true;
            }
        });

        getRxManager().on("event_refresh_mail_folder_outbox", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                LogUtil.e(TAG+"=====REFRESH_MAIL_FOLDER_OUTBOX");
                mPresenter.queryOutBoxMessages(mDefaultMailAccount.account);

                // A Boolean false payload shows the send-error bar on MainActivity, but not while
                // the outbox itself is the selected folder. A true or non-Boolean payload only
                // refreshes the outbox count.
                if(obj != null && obj instanceof Boolean){
                    if(!((Boolean) obj).booleanValue() &&
                            (mCurrentFolderModel == null|| !(mCurrentFolderModel.defaultFolder && mContext.getString(R.string.outbox).equals(mCurrentFolderModel.folderName)))){
                        ((MainActivity)mContext).mMailSendErrorRl.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        getRxManager().on("event_refresh_mail_account_name", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e(TAG+"=====REFRESH_MAIL_ACCOUNT_NAME");
                // Reloads the account list only to pick up new display names. See isRefreshName.
                isRefreshName = true;
                initData();
            }
        });
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_add_mail;
    }

    /**
     * Maps the current folder to a host fragment position. Default folders are matched by display
     * name in the order 0 to 6, and every custom folder shares position 7. position is the
     * folder's index in the drawer adapter, not the fragment position. A default folder whose name
     * matches no case leaves the shown fragment unchanged, but the adapter selection still moves
     * and the drawer still closes.
     */
    private void setSelectEntry(int position){
        if(mDefaultMailAccount == null || mCurrentFolderModel == null){
            return;
        }

        if(mCurrentFolderModel.defaultFolder){
            switch (mCurrentFolderModel.displayName){
                case "收件箱":
                    mHost.selectFragment(0);
                    break;
                case "星标邮件":
                    mHost.selectFragment(1);
                    break;
                case "草稿箱":
                    mHost.selectFragment(2);
                    break;
                case "发件箱":
                    mHost.selectFragment(3);
                    break;
                case "已发送":
                    mHost.selectFragment(4);
                    break;
                case "已删除":
                    mHost.selectFragment(5);
                    break;
                case "垃圾邮件":
                    mHost.selectFragment(6);
                    break;
            }
        }else {
            mHost.selectFragment(7);

        }

        mMailFolderAdapter.setSelectPosition(position);
        mHost.closeDrawer();

    }

    @Override
    public BaseBoxFragment getCurrentFragment(){
        return mCurrentFragment;
    }

    /**
     * Positions 0 to 7 all resolve to the same current fragment. Anything else returns null.
     * Without a selected folder or default account, an inbox fragment is built and not cached.
     * Otherwise the fragment cached under folderId_position is reused only if it still shows the
     * same folder name; if not, a new one is created and replaces it.
     */
    @Override
    public Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0://收件箱
            case 1://星标邮件
            case 2://草稿箱
            case 3://发件箱
            case 4://已发送
            case 5://已删除
            case 6://垃圾邮件
            case 7://自定义文件夹
                if(mCurrentFolderModel == null || mDefaultMailAccount == null){
                    mCurrentFragment = BaseBoxFragment.newInstance(MailManager.getInstance().getInBox(),null,null);
                }else {
                    String key = getMapKey(position);
                    if(!mFragmentMap.containsKey(key)){
                        createFragment(key);
                    }else {
                        mCurrentFragment = mFragmentMap.get(key);
                        if(!mCurrentFolderModel.folderName.equals(mCurrentFragment.getFolderName())){
                            createFragment(key);
                        }else {
                            // Only a reused fragment needs these flags, because a new fragment is
                            // built from the current account and folders anyway. Each flag is
                            // cleared once it has been applied.
                            if(isSwitchAccount){
                                mCurrentFragment.setOnRefresh();
                                isSwitchAccount = false;
                            }
                            if(isNeedUpdate){
                                isNeedUpdate = false;
                                mCurrentFragment.updateFolders(mAllFolders);
                            }
                        }
                    }
                    mCurrentFragment.setOnBoxClickListener(this);
                }
                fragment = mCurrentFragment;
                break;
        }
        return fragment;
    }

    /**
     * Builds a fragment for the current folder, the default account and the full folder list, then
     * caches it under key, replacing any older entry.
     */
    private void createFragment(String key){
        MailFolderViewModelList list = new MailFolderViewModelList();
        list.mailFolderViewModelList = mAllFolders;
        mCurrentFragment = BaseBoxFragment.newInstance(mCurrentFolderModel, list, mDefaultMailAccount.account);
        mFragmentMap.put(key,mCurrentFragment);
    }

    /**
     * 移除不存在的邮箱账号下面的文件夹Fragment
     */
    private void removeFragment(List<MailAccountViewModel> list){
        if(EmptyUtil.isEmpty(list)){
            return;
        }
        // Removing through the iterator is what lets entries be dropped while the key set is being
        // walked.
        Iterator<String> it =  mFragmentMap.keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            boolean exist = false;
            for(MailAccountViewModel account:list){
                if(key.contains(account.account)){
                    exist = true;
                    break;
                }
            }
            if(!exist){
                it.remove();
                LogUtil.i(TAG+"========="+"removeFragment"+"="+key);
            }
        }

    }



    @NonNull
    private String getMapKey(int position) {
        // Relies on mCurrentFolderModel being non-null. getFragment calls this only after checking
        // that.
        return mCurrentFolderModel.folderId + "_" + position;
    }


    /**
     * Selects the first folder whose folderName equals name. The adapter position comes from
     * indexOf, which is the same index in mAllFolders. An unknown name changes nothing.
     */
    public void skipToFolder(String name){
        for(MailFolderViewModel folder : mAllFolders){
            if(folder.folderName.equals(name)){
                int position = mAllFolders.indexOf(folder);
                mCurrentFolderModel = folder;
                setSelectEntry(position);
                break;
            }
        }
    }

    /**
     * Matches the eight positions (0 to 7) that getFragment and setSelectEntry use.
     */
    @Override
    public int getFragmentCount() {
        return 8;
    }

    @Override
    public View getLeftDrawView() {
        return mLeftView;
    }

    @Override
    public void onEntrySelected() {
        mHost.setDrawerLockMode(true);
    }


    @Override
    public void onEntryUnSelected() {
        mHost.setDrawerLockMode(true);
    }


    @Override
    public void onFragmentShown(int position, Fragment fragment) {

    }

    @Override
    public CharSequence getFragmentTitle(int position) {
        // Positions 0 to 6 get their box name. Position 7 (custom folders) and any other value
        // fall back to the inbox title.
        String title = "收件箱";
        switch (position) {
            case 0://收件箱
                title = "收件箱";
                break;
            case 1://星标邮件
                title = "星标邮件";
                break;
            case 2://草稿箱
                title = "草稿箱";
                break;
            case 3://发件箱
                title = "发件箱";
                break;
            case 4://已发送
                title = "已发送";
                break;
            case 5://已删除
                title = "已删除";
                break;
            case 6://垃圾邮件
                title = "垃圾邮件";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_mail_account_rl:
                // New accounts are allowed while fewer than five exist. With five or more, a toast
                // is shown instead.
                if(EmptyUtil.isEmpty(mMailAccountList) || (!EmptyUtil.isEmpty(mMailAccountList) && mMailAccountList.size() < 5)){
                    AddMailAccountActivity.start(mContext);
                }else {
                    ToastUtil.showToast(mContext,"只能添加最多5个邮箱");
                }

                break;
            case R.id.manage_mail_account_iv:
                MailAccountListActivity.start(mContext);
                break;
        }
    }

    @Override
    public void setTabBarVisibility(boolean visibility) {
        mHost.setTabBarVisibility(visibility);
    }

    /**
     * Forwards the count to the folder adapter, keyed by folder id.
     */
    @Override
    public void setUnReadNumber(String folderId,int number){
        mMailFolderAdapter.setUnreadNumber(folderId,number);
    }

    /**
     * With folders, it sorts them, shows them and lets initFolder select one and create missing
     * defaults. With none, a completed default set from MailUtil is sorted and the first entry is
     * selected. Either way, the outbox count is then queried for the default account.
     */
    @Override
    public void queryMailFolderListSucceed(List<MailFolderViewModel> folders) {
        LogUtil.e(TAG+mDefaultMailAccount+"======queryMailFolderListSucceed"+folders);
        if(EmptyUtil.isNotEmpty(folders)){
            mAllFolders = sortFolder(folders);
            mMailFolderAdapter.setNewData(mAllFolders);
            initFolder();
        }else {
            //补全文件夹
            List<MailFolderViewModel> viewModels = new ArrayList<>();
            viewModels.addAll(MailFolderMapper.convertToViewModelList(MailUtil.completionFolder(MailManager.getInstance().getAccount(),null)));

            mAllFolders = sortFolder(viewModels);
            mMailFolderAdapter.setNewData(mAllFolders);

            mCurrentFolderModel = mMailFolderAdapter.getItem(0);
            setSelectEntry(0);
        }
        if(mDefaultMailAccount != null){
            mPresenter.queryOutBoxMessages(mDefaultMailAccount.account);
        }
    }

    /**
     * Orders folders by drawer slot: inbox 0, star 1, drafts 2, sent 4, deleted 5, junk 6, folder
     * manager 7, and custom folders from 8 up in input order. A default folder matching no check
     * is left out, and a later folder in the same slot overwrites an earlier one. Example: [Inbox,
     * Sent, Work] gives keys {0,1,4,7,8}, so the list reads Inbox, Star, Sent, FolderManager,
     * Work. The TreeMap keeps keys ascending. The input list is cleared, refilled and returned.
     */
    private List<MailFolderViewModel> sortFolder(List<MailFolderViewModel> folders){
        //保存最顶部文件夹位置
        Map<Integer,MailFolderViewModel> map = new TreeMap<>();
        int index = 8;
        for(MailFolderViewModel folder: folders){
            if(folder.defaultFolder){
                if(MailUtil.isInbox(folder.folderName)){
                    LogUtil.d("sortFolder 收件箱-- > " + folder.folderName);
                    map.put(0, folder);
                } else if(MailUtil.isDrafts(folder.folderName)){
                    LogUtil.d("sortFolder 草稿箱-- > " + folder.folderName);
                    map.put(2, folder);
                } else if(MailUtil.isSent(folder.folderName)){
                    LogUtil.d("sortFolder 已发送-- > " + folder.folderName);
                    map.put(4, folder);
                } else if(MailUtil.isDelete(folder.folderName)){
                    LogUtil.d("sortFolder 已删除-- > " + folder.folderName);
                    map.put(5, folder);
                } else if(MailUtil.isJunk(folder.folderName)){
                    LogUtil.d("sortFolder 垃圾邮件 -- > " + folder.folderName);
                    map.put(6, folder);
                }
            }else {
                LogUtil.d("sortFolder 自建文件夹 -- > " + folder.folderName);
                map.put(index,folder);
                index++;
            }
        }
        createFolder(1,"星标邮件",true,map);
        createFolder(7,"文件夹管理",true,map);

        folders.clear();
        folders.addAll(map.values());
        return folders;
    }

    /**
     * Adds a synthetic folder, used for the star box and the folder manager, at the given slot.
     * Its id comes from MailUtil.getFolderId with the default account, or with "" when there is
     * none.
     */
    private void createFolder(int position,String folderName,boolean defaultFolder,Map<Integer,MailFolderViewModel> map){
        MailFolderViewModel starBoxModel = new MailFolderViewModel();
        starBoxModel.folderId = MailUtil.getFolderId(mDefaultMailAccount != null ? mDefaultMailAccount.account : "",folderName);
        starBoxModel.defaultFolder = defaultFolder;
        starBoxModel.folderName = folderName;
        starBoxModel.displayName = folderName;
        map.put(position,starBoxModel);
    }

    /**
     * 选中收件箱，创建缺少的默认文件夹
     */
    private void initFolder(){
        // For IMAP, the inbox is selected if present, else created. Each other missing default
        // folder is created too. Every successful creation re-queries the folders through
        // createMailFolderSucceed. Other protocols only select the inbox when it exists. The
        // folder the user chose stays selected while the list still holds it.
        int position = 0;
        // Finds the adapter index of the previously selected folder by folderId. It falls back to
        // 0 when there is none or it is gone, and the loop keeps the last match.
        for (int i = 0; mCurrentFolderModel != null && i < mMailFolderAdapter.getData().size(); i++) {
            if (mCurrentFolderModel.folderId.equals(mMailFolderAdapter.getItem(i).folderId)) {
                position = i;
            }
        }
        if(MailManager.getInstance().isIMAP()){
            if(MailManager.getInstance().getInBox() != null){
                mCurrentFolderModel = mMailFolderAdapter.getItem(position);
                setSelectEntry(position);
            }else {
                mPresenter.createMailFolder("INBOX");
            }

            if(MailManager.getInstance().getDraftsBox() == null){
                mPresenter.createMailFolder("Drafts");
            }

            if(MailManager.getInstance().getSendBox() == null){
                mPresenter.createMailFolder("Sent");
            }

            if(MailManager.getInstance().getDeleteBox() == null){
                mPresenter.createMailFolder("Deleted");
            }

            if(MailManager.getInstance().getSpamBox() == null){
                mPresenter.createMailFolder("Junk");
            }

        }else if(MailManager.getInstance().getInBox() != null){
            mCurrentFolderModel = mMailFolderAdapter.getItem(position);
            setSelectEntry(position);
        }
    }

    @Override
    public void createMailFolderSucceed() {
        LogUtil.e(TAG+"======createMailFolderSucceed");
        mPresenter.queryMailFolderList(mDefaultMailAccount,false);
    }

    @Override
    public void queryMailAccountListSucceed(List<MailAccountViewModel> list) {

        LogUtil.e("查询的邮箱账号列表："+list);

        // Display names are stored in preferences, keyed by account. When that map is non-empty,
        // an account with no entry gets a null accountName.
        if(list != null && !list.isEmpty()){
            Map map = SpUtil.getMap("mail_account_name");
            if(EmptyUtil.isNotEmpty(map)){
                for(MailAccountViewModel viewModel:list){
                    viewModel.accountName = (String) map.get(viewModel.account);
                }
            }

            mMailAccountList = list;
            mMailAccountAdapter.setNewData(list);

            // A full reload goes on to the default-account query and drops fragments of removed
            // accounts. A name refresh skips both, because the default account and the folders
            // have not changed.
            if(!isRefreshName){
                mPresenter.queryDefaultMailAccount();
                removeFragment(list);
            }
            isRefreshName = false;
            startMailRefresh();
        }else {
            // No accounts: all lists, the cache and the selection are cleared, the host goes back
            // to position 0, and background refresh stops.
            mAllFolders.clear();
            mMailAccountList.clear();
            mMailFolderAdapter.notifyDataSetChanged();
            mMailAccountAdapter.notifyDataSetChanged();
            mFragmentMap.clear();
            mDefaultMailAccount = null;
            mCurrentFolderModel = null;
            mHost.selectFragment(0);
            cancelMailRefresh();
        }
    }

    /**
     * 开始后台邮箱接收邮件
     */
    private void startMailRefresh() {
        //邮箱自动刷新闹铃;
        Intent intent = new Intent(mContext, MailRefreshService.class);
        // Schedules MailRefreshService on the elapsedRealtime clock, five seconds from now and
        // with a 30000 ms value. It uses the same action and request code 0 as cancelMailRefresh,
        // so the cancel can match this alarm. FLAG_UPDATE_CURRENT updates the existing
        // PendingIntent on each reload instead of creating another.
        AlarmUtil.startAlarmService(mContext, "com.garsavan.zuobiao.mail.ui.box.basebox.action.refresh", 0,
                SystemClock.elapsedRealtime() + 5000L, 30000L, intent, 0,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 取消后台邮箱接收邮件
     */
    private void cancelMailRefresh() {
        Intent intent = new Intent(mContext, MailRefreshService.class);
        AlarmUtil.stopAlarmService(mContext, "com.garsavan.zuobiao.mail.ui.box.basebox.action.refresh", 0,
                intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 更新默认邮箱账号成功
     */
    @Override
    public void updateDefaultMailAccountSucceed(MailAccountViewModel account) {
        // A null account keeps the current default. In both cases the account list reloads, and
        // that reload queries the default account again.
        if(account != null){
            mDefaultMailAccount = account;
        }
        LogUtil.e("更新默认账号成功");
        initData();
    }

    /**
     * 查询默认邮箱账号信息成功
     */
    @Override
    public void queryDefaultMailAccountSucceed(MailAccountViewModel account) {
        // Folders are queried only if there is a default account and MailManager sets up its
        // server successfully. Otherwise the folder list stays as it was.
        mDefaultMailAccount = account;
        LogUtil.e("查询默认邮箱账号信息："+mDefaultMailAccount);
        if(mDefaultMailAccount != null && MailManager.getInstance().initMailServer(account)){
            mPresenter.queryMailFolderList(mDefaultMailAccount,true);
        }
    }

    @Override
    public void queryOutBoxMessagesSucceed(Integer count) {
        // A positive count shows the outbox entry with its count. Zero or less hides it.
        if (count > 0) {
            mMailFolderAdapter.setOutBoxVisible(mDefaultMailAccount.account,true);
            setUnReadNumber(MailUtil.getOutBoxName(),count);
        }else {
            mMailFolderAdapter.setOutBoxVisible(mDefaultMailAccount.account,false);
        }
    }

    @Override
    public void operationFailed(String operation, String errorMessage) {

        // Only a failed folder query is handled: it falls back to the completed default folders
        // and selects the first one, like an empty result in queryMailFolderListSucceed. Other
        // failures are only logged.
        switch (operation){
            case "查询邮箱文件夹":
                List<MailFolderViewModel> folders = new ArrayList<>();
                folders.addAll(MailFolderMapper.convertToViewModelList(MailUtil.completionFolder(MailManager.getInstance().getAccount(),null)));

                mAllFolders = sortFolder(folders);
                mMailFolderAdapter.setNewData(mAllFolders);

                mCurrentFolderModel = mMailFolderAdapter.getItem(0);
                setSelectEntry(0);
                break;
            case "查询邮件账号列表":
                break;
            case "更新默认邮箱账号":
                break;
            case "创建邮箱文件夹":
                break;
        }
        LogUtil.e(TAG+operation+"========"+errorMessage);

    }

    @Override
    public void showLoading() {
        // Requires the context to be a HomeActivity. The dialog is not shown while the activity is
        // finishing, because showing a dialog on a finishing activity's window can fail.
        HomeActivity activity = (HomeActivity) mContext;
        LogUtil.i("devtag","mailEntry activity.isFinishing()="+activity.isFinishing());
        if(!activity.isFinishing()){
            if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            // hide keeps the dialog for the next showLoading call. It is dismissed only in
            // onDestroy.
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG+"========onDestroy");
        super.onDestroy();
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        // The presenter may not exist if onCreate never ran. Unsubscribing stops pending callbacks
        // into this entry after it is destroyed.
        if(mPresenter != null){
            mPresenter.unSubscribe();
        }
    }


}
