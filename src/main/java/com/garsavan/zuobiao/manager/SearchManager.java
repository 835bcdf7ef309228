/*
 * Builds the mixed result list for a search screen from friends, groups, imported contacts, chat
 * messages and file messages. Each search method reads a DAO or repository as an rx Observable and
 * drops rows where neither the raw key nor the uppercased PinyinUtil pinyin of the key is found in
 * the names or in their LanguageConvent.getFirstChar strings. The surviving rows go to
 * buildSearchItemViewModels, which lays out hint headers, entry rows and "more" markers.
 * searchAllType zips the contact, chat-record and file searches and adds fixed function rows for
 * certain keys. Chat and file rows are then enriched with group or user details looked up by cube
 * id.
 */
package com.garsavan.zuobiao.manager;

import android.content.Context;
import android.text.TextUtils;

import rx.functions.Func1;
import rx.functions.Func3;
import rx.Observable;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.ui.chat.activity.group.AtHelper;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;
import com.garsavan.zuobiao.data.repository.ContactRepository;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reached through getInstance. Its only instance state is the mCubeAndChatRecords map, which
 * buildSearchItemViewModels rebuilds on every call.
 */
public class SearchManager {

    /**
     * Codes written to SearchItemViewModel.type. TYPE_HINT marks section headers such as "联系人" or
     * "功能". The *_MORE codes mark a single "see more" row that ends a capped section. TYPE_VERIFY
     * and TYPE_SECRET_CHAT are only produced by searchAllType for fixed keys.
     */
    public static final int TYPE_HINT = 0;
    public static final int TYPE_USER = 0x01;
    public static final int TYPE_GROUP = 0x02;
    public static final int TYPE_CHAT_RECORD = 0x03;
    public static final int TYPE_FILE = 0x04;
    public static final int TYPE_CONTACT = 0x05;
    public static final int TYPE_SECRET_CHAT = 0x06;
    public static final int TYPE_LINKMAN_MORE = 0x16;
    public static final int TYPE_CHAT_RECORD_MORE = 0x20;
    public static final int TYPE_FILE_MORE = 0x2A;
    public static final int TYPE_VERIFY = 0x34;
    /**
     * volatile is what makes the double-checked locking in getInstance work, because it keeps
     * another thread from seeing a reference to a partly built object.
     */
    private static volatile SearchManager mInstance = null;
    /**
     * The cap is compared against one running counter per build call, not against each list. With
     * isShowSeeMore set, the contact section stops after five rows in total across users, groups
     * and contacts combined.
     */
    private static int SEE_MORE_NUM = 5;//搜索界面展示的数据条数
    /**
     * Maps a chat id to the matching messages from that chat, in query order. It is cleared at the
     * start of every build, so it only ever holds the last chat-record search.
     */
    private HashMap<String, List<CubeMessage>> mCubeAndChatRecords = new HashMap<>();

    /**
     * The first null check skips locking once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from creating two instances.
     */
    public static SearchManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 搜索所有
     *
     * @param key
     * @return
     */
    public Observable<List<SearchItemViewModel>> searchAllType(final Context context, final String key) {
        // zip emits once all three searches have emitted, so the slowest search sets the pace. An
        // error from any source fails the combined stream. Each search passes true, so each
        // section is capped at SEE_MORE_NUM rows plus a "more" row. The combined order is verify
        // rows, contacts, chat records, files, then secret chat.
        return Observable.zip(searchLinkMan(key,true), searchChatRecord(context, key,true), searchFileMessages(key,true), new Func3<List<SearchItemViewModel>, List<SearchItemViewModel>, List<SearchItemViewModel>, List<SearchItemViewModel>>() {
            @Override
            public List<SearchItemViewModel> call(List<SearchItemViewModel> linkManSearchItemViewModels, List<SearchItemViewModel> chatRecordSearchItemViewModels, List<SearchItemViewModel> fileSearchItemViewModels) {
                //最终结果
                List<SearchItemViewModel> searchItemViewModelList = new ArrayList<>();
                
                //若输入“消息”或“验证”则填充“功能”、“验证消息”
                if (key.equals("消") || key.equals("息") || key.equals("验") || key.equals("证") || key.equals("消息") || key.equals("验证") || key.equals("验证消") || key.equals("验证消息")) {
                    // Matching uses exact equality with these eight strings. "验证消息" adds the rows,
                    // but "证消" or "验证息" does not.
                    List<SearchItemViewModel> verifies = new ArrayList<>();
                    SearchItemViewModel hintViewModel = new SearchItemViewModel();
                    hintViewModel.hint = "功能";
                    hintViewModel.type = TYPE_HINT;

                    SearchItemViewModel verifyViewModel = new SearchItemViewModel();
                    verifyViewModel.title = "验证消息";
                    verifyViewModel.type = TYPE_VERIFY;

                    verifies.add(hintViewModel);
                    verifies.add(verifyViewModel);
                    searchItemViewModelList.addAll(verifies);
                }

                //若联系人、群不为空，填充至最终结果
                if (linkManSearchItemViewModels != null && !linkManSearchItemViewModels.isEmpty()) {
                    searchItemViewModelList.addAll(linkManSearchItemViewModels);
                }

                //若聊天记录不为空，填充至最终结果
                if (chatRecordSearchItemViewModels != null && !chatRecordSearchItemViewModels.isEmpty()) {
                    searchItemViewModelList.addAll(chatRecordSearchItemViewModels);
                }

                //若文件不为空，填充至最终结果
                if (fileSearchItemViewModels != null && !fileSearchItemViewModels.isEmpty()) {
                    searchItemViewModelList.addAll(fileSearchItemViewModels);
                }

                //若输入“密”或“聊”，填充“密聊”
                if (key.equals("密") || key.equals("聊") || key.equals("密聊")) {
                    // This key set never overlaps with the verify keys above. So a list gets at
                    // most one "功能" header, placed either first or last.
                    searchItemViewModelList.add(new SearchItemViewModel(SearchManager.TYPE_HINT, "功能"));
                    SearchItemViewModel secretSearchItemViewModel = new SearchItemViewModel(SearchManager.TYPE_SECRET_CHAT, "功能");
                    secretSearchItemViewModel.title = "密聊";
                    searchItemViewModelList.add(secretSearchItemViewModel);
                }
                return searchItemViewModelList;
            }
        });
    }

    /**
     * 搜索联系人
     *
     * @param key
     * @return
     */
    public Observable<List<SearchItemViewModel>> searchLinkMan(final String key, boolean isShowSeeMore) {
        // Three local queries run under zip. Each result is filtered in place by the map that
        // follows it, so the lists handed to the builder are the same list objects the DAOs
        // emitted, minus the rejected rows.
        return Observable.zip(DatabaseFactory.getUserDao().queryFriendsByNameLike(key).map(new Func1<List<User>, List<User>>() {
            @Override
            public List<User> call(List<User> users) {
                if (users != null) {
                    Iterator<User> iterator = users.iterator();
                    while (iterator.hasNext()) {
                        User userDbModel = iterator.next();
                        String remarkPinYin = "";
                        String namePinYin = "";
                        // Computed inside the loop, so it is the same value for every row. It is
                        // compared against the getFirstChar strings of remark and display name.
                        String key2 = PinyinUtil.getPinyin(key).toUpperCase();
                        if (!TextUtils.isEmpty(userDbModel.realmGet$remark())) {
                            remarkPinYin = LanguageConvent.getFirstChar(userDbModel.realmGet$remark());
                        } else {
                            userDbModel.realmSet$remark("");
                        }
                        if (!TextUtils.isEmpty(userDbModel.realmGet$displayName())) {
                            namePinYin = LanguageConvent.getFirstChar(userDbModel.realmGet$displayName());
                        } else {
                            userDbModel.realmSet$displayName("");
                        }

                        // A user is kept if any one of four checks passes: key2 is in the remark
                        // or name first-char string, or the raw key is in the remark or display
                        // name. For example, key "王" keeps a user whose remark is "老王" through the
                        // raw remark check alone.
                        if (!remarkPinYin.contains(key2) && !namePinYin.contains(key2) && !userDbModel.realmGet$remark().contains(key) && !userDbModel.realmGet$displayName().contains(key)) {
                            iterator.remove();
                        }
                    }
                }
                return users;
            }
        }), DatabaseFactory.getGroupDao().queryGroupsByNameLike(key).map(new Func1<List<Group>, List<Group>>() {
            @Override
            public List<Group> call(List<Group> groups) {
                if (groups != null) {
                    Iterator<Group> iterator = groups.iterator();
                    while (iterator.hasNext()) {
                        Group group = iterator.next();
                        String groupNamePinyin = "";
                        // Unlike the user branch, an empty group name is not written back, so
                        // groupNamePinyin stays "" and only the raw name check can keep the group.
                        String key2 = PinyinUtil.getPinyin(key).toUpperCase();
                        if (!TextUtils.isEmpty(group.realmGet$groupName())) {
                            groupNamePinyin = LanguageConvent.getFirstChar(group.realmGet$groupName());
                        }
                        if (!groupNamePinyin.contains(key2) && !group.realmGet$groupName().contains(key)) {
                            iterator.remove();
                        }
                    }
                }
                return groups;
            }
        }), DatabaseFactory.getContactDao().queryContactByNameLike(key).map(new Func1<List<Contact>, List<Contact>>() {
            @Override
            public List<Contact> call(List<Contact> contacts) {
                if (contacts != null) {
                    Iterator<Contact> iterator = contacts.iterator();
                    while (iterator.hasNext()) {
                        Contact contactDbModel = iterator.next();
                        String remarkPinYin = "";
                        String namePinYin = "";
                        String key2 = PinyinUtil.getPinyin(key).toUpperCase();
                        if (!TextUtils.isEmpty(contactDbModel.realmGet$remark())) {
                            remarkPinYin = LanguageConvent.getFirstChar(contactDbModel.realmGet$remark());
                        } else {
                            contactDbModel.realmSet$remark("");
                        }
                        if (!TextUtils.isEmpty(contactDbModel.realmGet$name())) {
                            namePinYin = LanguageConvent.getFirstChar(contactDbModel.realmGet$name());
                        } else {
                            contactDbModel.realmSet$name("");
                        }
                        // Same keep rule as for users, using the contact's name in place of the
                        // display name.
                        if (!remarkPinYin.contains(key2) && !namePinYin.contains(key2) && !contactDbModel.realmGet$name().contains(key) && !contactDbModel.realmGet$remark().contains(key)) {
                            iterator.remove();
                        }
                    }
                }
                return contacts;
            }
        }), new Func3<List<User>, List<Group>, List<Contact>, List<SearchItemViewModel>>() {
            @Override
            public List<SearchItemViewModel> call(List<User> users, List<Group> groups, List<Contact> contacts) {
                // null message and file lists make the builder output only the contact section.
                return buildSearchItemViewModels(key, users, groups, contacts, null, null, isShowSeeMore);
            }
        });
    }

    /**
     * 搜索聊天记录
     *  @param context
     * @param key
     * @param isShowSeeMore
     */
    public Observable<List<SearchItemViewModel>> searchChatRecord(final Context context, final String key, final boolean isShowSeeMore) {

        // The query result is filtered in place, turned into the chat-record section, and then
        // each row is passed through a group or user lookup. The lookups fill in title, face and
        // name.
        return CubeDatabaseFactory.getCubeMessageDao().queryMessageListByKey(key).map(new Func1<List<CubeMessage>, List<SearchItemViewModel>>() {
            @Override
            public List<SearchItemViewModel> call(List<CubeMessage> messages) {
                if (messages != null && messages.size() != 0) {
                    Iterator<CubeMessage> iterator = messages.iterator();
                    while (iterator.hasNext()) {
                        CubeMessage message = iterator.next();
                        String contentCopy = message.getContent();
                        // Mention tags are turned into display text first, so the key is matched
                        // against what the user sees and not against tag markup. Only the local
                        // copy changes; the message content keeps its tags.
                        if (contentCopy.contains("@{cube:") || contentCopy.contains("@{group:")) {//带@的消息
                            // 替换@
                            contentCopy = AtHelper.replaceAtTag(context, contentCopy);
                        }
                        String key2 = PinyinUtil.getPinyin(key).toUpperCase();
                        // The content holds the key itself or its uppercased pinyin.
                        if (!contentCopy.contains(key) && !contentCopy.contains(key2)) {
                            iterator.remove();
                        }
                    }
                }
                return buildSearchItemViewModels(key, null, null, null, messages, null, isShowSeeMore);
            }
        }).flatMap(new Func1<List<SearchItemViewModel>, Observable<List<SearchItemViewModel>>>() {
            @Override
            public Observable<List<SearchItemViewModel>> call(List<SearchItemViewModel> searchItemViewModels) {
                // concatMap runs one lookup at a time and keeps the row order. Rows with no cube
                // pass through unchanged; the builder sets no cube on hint or "more" rows.
                return Observable.from(searchItemViewModels).concatMap(new Func1<SearchItemViewModel, Observable<SearchItemViewModel>>() {
                    public Observable<SearchItemViewModel> call(final SearchItemViewModel searchItemViewModel) {
                        LogUtil.e("searchItemViewModel" + searchItemViewModel.cube);
                        if (searchItemViewModel.cube != null) {
                            //查询群或用户信息
                            if (searchItemViewModel.isGroup) {
                                // isGroup was copied from the first message of the chat, so this
                                // decides between a group lookup and a user lookup. The group's
                                // name overwrites title and name.
                                return GroupRepository.getInstance().queryGroupByCube(searchItemViewModel.cube, false).map(new Func1<Group, SearchItemViewModel>() {
                                    @Override
                                    public SearchItemViewModel call(Group group) {
                                        searchItemViewModel.title = group.realmGet$groupName();
                                        searchItemViewModel.face = group.realmGet$face();
                                        searchItemViewModel.name = group.realmGet$groupName();
                                        return searchItemViewModel;
                                    }
                                }).onErrorReturn(new Func1<Throwable, SearchItemViewModel>() {
                                    @Override
                                    public SearchItemViewModel call(Throwable throwable) {
                                        return null;
                                    }
                                });
                            } else {
                                return UserRepository.getInstance().queryUserByCube(searchItemViewModel.cube, false).map(new Func1<User, SearchItemViewModel>() {
                                    @Override
                                    public SearchItemViewModel call(User user) {
                                        // With a remark the title reads remark then display name
                                        // in full-width brackets, for example "Ann（Annie）".
                                        // Without a remark it is just the display name. isRegister
                                        // is true only when role equals 1.
                                        searchItemViewModel.title = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark() + "（" + user.realmGet$displayName() + "）";
                                        searchItemViewModel.face = user.realmGet$face();
                                        searchItemViewModel.name = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
                                        searchItemViewModel.isFriend = user.realmGet$isFriend();
                                        searchItemViewModel.isRegister = (user.realmGet$role() == 1);
                                        return searchItemViewModel;
                                    }
                                }).onErrorReturn(new Func1<Throwable, SearchItemViewModel>() {
                                    @Override
                                    public SearchItemViewModel call(Throwable throwable) {
                                        // A failed user lookup is dropped in the same way as a
                                        // failed group lookup.
                                        return null;
                                    }
                                });
                            }
                        } else {
                            return Observable.just(searchItemViewModel);
                        }
                    }
                }).filter(new Func1<SearchItemViewModel, Boolean>() {
                    @Override
                    public Boolean call(SearchItemViewModel searchItemViewModel) {
                        return searchItemViewModel != null;
                    }
                }).toList().flatMap(new Func1<List<SearchItemViewModel>, Observable<List<SearchItemViewModel>>>() {
                    @Override
                    public Observable<List<SearchItemViewModel>> call(List<SearchItemViewModel> searchItemViewModels) {
                        // Needs more than one item, because a list holding only the "聊天记录" header
                        // carries no record. Header plus one record gives 2, which is kept. Header
                        // alone, or an empty list, emits null.
                        if (searchItemViewModels != null && searchItemViewModels.size() > 1) {
                            return Observable.just(searchItemViewModels);
                        } else {
                            return Observable.just((List<SearchItemViewModel>) null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 搜索文件
     *  @param key
     * @param isShowSeeMore
     */
    public Observable<List<SearchItemViewModel>> searchFileMessages(final String key, final boolean isShowSeeMore) {

        // File messages are filtered on their file name, built into the file section, and then
        // each row gets the name and friend flags of its chat partner or group.
        return CubeDatabaseFactory.getCubeMessageDao().queryFileMessageFilteredByNameLike(key).map(new Func1<List<CubeMessage>, List<SearchItemViewModel>>() {
            @Override
            public List<SearchItemViewModel> call(List<CubeMessage> messageDbModels) {
                if (messageDbModels != null)
                    for (int i = messageDbModels.size() - 1; i >= 0; i--) {
                        String key2 = PinyinUtil.getPinyin(key).toUpperCase();
                        // A file is kept if key2 is in the getFirstChar string of its file name,
                        // or the raw key is in the file name itself.
                        if (!LanguageConvent.getFirstChar(messageDbModels.get(i).getFileName()).contains(key2) && !messageDbModels.get(i).getFileName().contains(key)) {
                            messageDbModels.remove(i);
                        }
                    }
                return buildSearchItemViewModels(key, null, null, null, null, messageDbModels, isShowSeeMore);
            }
        }).flatMap(new Func1<List<SearchItemViewModel>, Observable<List<SearchItemViewModel>>>() {
            @Override
            public Observable<List<SearchItemViewModel>> call(List<SearchItemViewModel> searchItemViewModels) {
                // There is no onErrorReturn here, so a failed lookup fails this stream and,
                // through zip, the whole searchAllType result. When nothing matches, toList emits
                // an empty list, not null.
                return Observable.from(searchItemViewModels).concatMap(new Func1<SearchItemViewModel, Observable<SearchItemViewModel>>() {
                    @Override
                    public Observable<SearchItemViewModel> call(final SearchItemViewModel searchItemViewModel) {
                        if (searchItemViewModel.cube != null) {
                            //查询群或用户信息
                            if (searchItemViewModel.isGroup) {
                                return GroupRepository.getInstance().queryGroupByCube(searchItemViewModel.cube, false).map(new Func1<Group, SearchItemViewModel>() {
                                    @Override
                                    public SearchItemViewModel call(Group group) {
                                        // Only name is set from the group. The title stays the
                                        // file name given by the builder.
                                        searchItemViewModel.name = group.realmGet$groupName();
                                        return searchItemViewModel;
                                    }
                                });
                            } else {
                                return UserRepository.getInstance().queryUserByCube(searchItemViewModel.cube, false).map(new Func1<User, SearchItemViewModel>() {
                                    @Override
                                    public SearchItemViewModel call(User user) {
                                        // The name takes the remark when present, otherwise the
                                        // display name. isRegister follows the same role-equals-1
                                        // rule as the chat path.
                                        searchItemViewModel.name = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
                                        searchItemViewModel.isFriend = user.realmGet$isFriend();
                                        searchItemViewModel.isRegister = (user.realmGet$role() == 1);
                                        return searchItemViewModel;
                                    }
                                });
                            }
                        } else {
                            return Observable.just(searchItemViewModel);
                        }
                    }
                }).toList();
            }
        });
    }

    /**
     * 联系人界面查询
     *
     * @param key  查询条件
     * @return
     */
    public Observable<List<SearchItemViewModel>> searchLinkmanNet(final String key) {
        // Unlike searchLinkMan, this uses a substring match in one case on the remote lists, with no
        // pinyin matching. A source list that is empty or null becomes null, which the builder
        // counts as zero.
        return Observable.zip(UserRepository.getInstance().queryFriendListFromRemote().map(new Func1<List<User>, List<User>>() {
            @Override
            public List<User> call(List<User> users) {
                List<User> result = null;
                if (users != null && !users.isEmpty()) {
                    result = new ArrayList<>();
                    for (User userDbModel : users) {
                        // Both sides are uppercased, so matching ignores letter case. For example,
                        // key "ann" keeps display name "Joanna", since "JOANNA" contains "ANN". A
                        // null remark is skipped instead of compared.
                        if (userDbModel.realmGet$displayName().toUpperCase().contains(key.toUpperCase()) || (userDbModel.realmGet$remark() != null && userDbModel.realmGet$remark().toUpperCase().contains(key.toUpperCase()))) {
                            result.add(userDbModel);
                        }
                    }
                }
                return result;
            }
        }), GroupRepository.getInstance().queryGroupListFromRemote().map(new Func1<List<Group>, List<Group>>() {
            @Override
            public List<Group> call(List<Group> groups) {
                List<Group> result = null;
                if (groups != null && !groups.isEmpty()) {
                    result = new ArrayList<>();
                    for (Group group : groups) {
                        // The same case-insensitive substring rule, applied to the group name
                        // only.
                        if (group.realmGet$groupName().toUpperCase().contains(key.toUpperCase())) {
                            result.add(group);
                        }
                    }
                }
                return result;
            }
        }), ContactRepository.getInstance().getImportedContacts(true).map(new Func1<List<Contact>, List<Contact>>() {
            @Override
            public List<Contact> call(List<Contact> contacts) {
                List<Contact> result = null;
                if (contacts != null && !contacts.isEmpty()) {
                    result = new ArrayList<>();
                    for (Contact contact : contacts) {
                        // Imported contacts are matched on name only; remark and phone are not
                        // checked.
                        if (contact.realmGet$name().toUpperCase().contains(key.toUpperCase())) {
                            result.add(contact);
                        }
                    }
                }
                return result;
            }
        }), new Func3<List<User>, List<Group>, List<Contact>, List<SearchItemViewModel>>() {
            @Override
            public List<SearchItemViewModel> call(List<User> users, List<Group> groups, List<Contact> contacts) {
                // Always capped, so this screen shows at most SEE_MORE_NUM contact rows and then a
                // TYPE_LINKMAN_MORE row.
                return buildSearchItemViewModels(key,users, groups, contacts, null, null, true);
            }
        });
    }

    /**
     * 查询入口界面的数据
     * @param key
     * @param users
     * @param groups
     * @param contacts
     * @param messages
     * @param fileMessages
     * @param isShowSeeMore 是否显示查看更多
     * @return
     */
    // synchronized: searchAllType's three searches build at once on io threads, and share mCubeAndChatRecords
    private synchronized List<SearchItemViewModel> buildSearchItemViewModels(String key, List<User> users, List<Group> groups, List<Contact> contacts, List<CubeMessage> messages, List<CubeMessage> fileMessages, boolean isShowSeeMore) {
        // Sections are appended in this order: contacts (users, groups, contacts), chat records,
        // files. Each section gets its own hint header, but only when its input is non-empty.
        List<SearchItemViewModel> searchItemViewModelList = new ArrayList<>();

        //搜索前需要清空缓存
        mCubeAndChatRecords.clear();

        // One counter is shared by every section. For example, with isShowSeeMore and 7 friends,
        // five TYPE_USER rows are added, then at count 5 a TYPE_LINKMAN_MORE row is added and the
        // count becomes 6. The group and contact loops then break on the count > 5 check without
        // adding a second marker.
        int linkmanCount = 0;
        int userNum = (users == null ? 0 : users.size());
        int groupNum = (groups == null ? 0 : groups.size());
        int contactNum = (contacts == null ? 0 : contacts.size());
        if (userNum + groupNum + contactNum != 0) {
            searchItemViewModelList.add(new SearchItemViewModel(TYPE_HINT, "联系人"));
        }

        LogUtil.i("buildSearchItemViewModels-->users:" + users);
        LogUtil.i("buildSearchItemViewModels-->groups:" + groups);
        LogUtil.i("buildSearchItemViewModels-->contacts:" + contacts);
        LogUtil.i("buildSearchItemViewModels-->chatRecords:" + messages);

        //1、联系人
        if (users != null && !users.isEmpty()) {
            for (User userDbModel : users) {
                // The check runs before a row is built, so the sixth candidate turns into the
                // "more" row. The increment after it pushes the count past the cap, and that is
                // what the later > checks rely on.
                if (isShowSeeMore && linkmanCount == SEE_MORE_NUM) {
                    searchItemViewModelList.add(new SearchItemViewModel(TYPE_LINKMAN_MORE));
                    linkmanCount++;
                    break;
                }
                if (isShowSeeMore && linkmanCount > SEE_MORE_NUM) {
                    break;
                }

                // Only friends produce rows and count toward the cap; other users are skipped
                // silently.
                if (userDbModel.realmGet$isFriend()) {
                    SearchItemViewModel searchItemViewModel = new SearchItemViewModel(TYPE_USER);
                    // The title is "remark（displayName）" when a remark exists, while name holds
                    // just the remark. Otherwise both hold the display name.
                    searchItemViewModel.title = StringUtil.isEmpty(userDbModel.realmGet$remark()) ? userDbModel.realmGet$displayName() : (userDbModel.realmGet$remark()) + "（" + userDbModel.realmGet$displayName() + "）";
                    searchItemViewModel.content = "来自：联系人";
                    searchItemViewModel.face = userDbModel.realmGet$face();
                    searchItemViewModel.cube = userDbModel.realmGet$cube();
                    searchItemViewModel.name = StringUtil.isEmpty(userDbModel.realmGet$remark()) ? userDbModel.realmGet$displayName() : userDbModel.realmGet$remark();
                    searchItemViewModel.key = key;
                    searchItemViewModelList.add(searchItemViewModel);
                    linkmanCount++;
                }

            }
        }
        //2、群
        if (groups != null && !groups.isEmpty()) {
            for (Group group : groups) {
                if (isShowSeeMore && linkmanCount == SEE_MORE_NUM) {
                    searchItemViewModelList.add(new SearchItemViewModel(TYPE_LINKMAN_MORE));
                    linkmanCount++;
                    break;
                }
                if (isShowSeeMore && linkmanCount > SEE_MORE_NUM) {
                    break;
                }
                SearchItemViewModel searchItemViewModel = new SearchItemViewModel(TYPE_GROUP);
                searchItemViewModel.title = group.realmGet$groupName();
                searchItemViewModel.content = "来自：群";
                searchItemViewModel.face = group.realmGet$face();
                searchItemViewModel.name = group.realmGet$groupName();
                searchItemViewModel.isGroup = true;
                // The cube and isGroup flag set here are what the chat and file enrichment steps
                // use to choose a group lookup.
                searchItemViewModel.cube = group.realmGet$cube();
                searchItemViewModel.key = key;
                searchItemViewModelList.add(searchItemViewModel);
                linkmanCount++;
            }
        }
        //3、联系人
        if (contacts != null && !contacts.isEmpty()) {
            for (Contact contact : contacts) {
                if (isShowSeeMore && linkmanCount == SEE_MORE_NUM) {
                    searchItemViewModelList.add(new SearchItemViewModel(TYPE_LINKMAN_MORE));
                    linkmanCount++;
                    break;
                }
                if (isShowSeeMore && linkmanCount > SEE_MORE_NUM) {
                    break;
                }
                SearchItemViewModel searchItemViewModel = new SearchItemViewModel(TYPE_CONTACT);
                searchItemViewModel.title = contact.realmGet$name();
                searchItemViewModel.content = "来自：联系人";
                searchItemViewModel.contactId = contact.realmGet$contactId();
                searchItemViewModel.name = contact.realmGet$name();
                // Only the first stored phone is shown. It is null when the contact has no phones.
                searchItemViewModel.phone = contact.realmGet$phones() == null || contact.realmGet$phones().isEmpty() ? null
                        : contact.realmGet$phones().get(0).realmGet$realmString();
                searchItemViewModel.key = key;
                searchItemViewModelList.add(searchItemViewModel);
                linkmanCount++;
            }
        }

        //聊天记录
        if (messages != null && !messages.isEmpty()) {
            searchItemViewModelList.add(new SearchItemViewModel(TYPE_HINT, "聊天记录"));
            for (CubeMessage message : messages) {
                String cube = message.getChatId();
                // Groups the messages by chat id, keeping each chat's messages in query order.
                if (mCubeAndChatRecords.containsKey(cube)) {
                    List<CubeMessage> tempCubeMessages = mCubeAndChatRecords.get(cube);
                    tempCubeMessages.add(message);
                    mCubeAndChatRecords.put(cube, tempCubeMessages);
                } else {
                    List<CubeMessage> tempCubeMessages = new ArrayList<>();
                    tempCubeMessages.add(message);
                    mCubeAndChatRecords.put(cube, tempCubeMessages);
                }
            }
            // HashMap key order is unspecified, so chats do not come out in message order.
            Set<String> tempCubeList = mCubeAndChatRecords.keySet();
            Iterator<String> iterator = tempCubeList.iterator();
            while (iterator.hasNext()) {
                // The cap is checked before next(). For example, with 8 matching chats, five
                // TYPE_CHAT_RECORD rows are added and the sixth pass adds TYPE_CHAT_RECORD_MORE.
                // The counter goes up once per chat, not once per message.
                if (isShowSeeMore && (linkmanCount == SEE_MORE_NUM || linkmanCount > SEE_MORE_NUM)) {
                    searchItemViewModelList.add(new SearchItemViewModel(TYPE_CHAT_RECORD_MORE));
                    break;
                }
                String cube = iterator.next();
                SearchItemViewModel searchItemViewModel = new SearchItemViewModel(TYPE_CHAT_RECORD);
                searchItemViewModel.key = key;
                searchItemViewModel.cube = cube;
                List<CubeMessage> tempCubeMessage = mCubeAndChatRecords.get(cube);
                if (tempCubeMessage != null && !tempCubeMessage.isEmpty()) {
                    // A single match shows its own content with tags replaced and keeps its
                    // messageSn. Several matches show a summary instead; for example, 3 messages
                    // and key "hi" give 3条与"hi"相关记录. They also get a right arrow and one sub-item
                    // per message.
                    if (tempCubeMessage.size() == 1) {
                        searchItemViewModel.content = AtHelper.replaceAtTag(App.getContext(), tempCubeMessage.get(0).getContent());
                        searchItemViewModel.messageSn = tempCubeMessage.get(0).getMessageSN();
                    } else {
                        searchItemViewModel.isShowRightArrow = true;
                        searchItemViewModel.content = tempCubeMessage.size() + "条与\"" + key + "\"相关记录";
                        searchItemViewModel.messages = (ArrayList) buildSearchSingleChatItemList(tempCubeMessage);
                    }
                    // isGroup and senderCube come from the chat's first message.
                    searchItemViewModel.isGroup = tempCubeMessage.get(0).isGroupMessage();
                    searchItemViewModel.senderCube = tempCubeMessage.get(0).getSenderId();
                    searchItemViewModelList.add(searchItemViewModel);
                }
                linkmanCount++;
            }
        }
        //文件
        if (fileMessages != null && !fileMessages.isEmpty()) {
            searchItemViewModelList.add(new SearchItemViewModel(TYPE_HINT, "文件"));
            for (CubeMessage messageDbModel : fileMessages) {
                // The same cap rule applies to files. For example, 6 files give five TYPE_FILE
                // rows and then TYPE_FILE_MORE.
                if (isShowSeeMore && (linkmanCount == SEE_MORE_NUM || linkmanCount > SEE_MORE_NUM)) {
                    searchItemViewModelList.add(new SearchItemViewModel(TYPE_FILE_MORE));
                    break;
                }
                SearchItemViewModel searchItemViewModel = new SearchItemViewModel(TYPE_FILE);
                searchItemViewModel.title = messageDbModel.getFileName();
                searchItemViewModel.content = "来自：聊天文件";
                searchItemViewModel.key = key;
                searchItemViewModel.filePath = messageDbModel.getFilePath();
                searchItemViewModel.cube = messageDbModel.getChatId();
                searchItemViewModel.messageSn = messageDbModel.getMessageSN();
                searchItemViewModel.isGroup = messageDbModel.isGroupMessage();
                searchItemViewModel.senderCube = messageDbModel.getSenderId();
                searchItemViewModel.fileSize = messageDbModel.getFileSize();
                searchItemViewModelList.add(searchItemViewModel);
                linkmanCount++;
            }
        }
        return searchItemViewModelList;
    }

    /**
     * Converts each non-null message into a sub-item, in list order.
     */
    private List<SearchItemViewModel.SearchSingleChatItem> buildSearchSingleChatItemList(List<CubeMessage> itemList) {
        List<SearchItemViewModel.SearchSingleChatItem> singleChatItems = new ArrayList<>();
        for (CubeMessage messageDbModel : itemList) {
            if (messageDbModel != null) {
                singleChatItems.add(buildSearchSingleChatItem(messageDbModel));
            }
        }
        return singleChatItems;
    }

    /**
     * The throwaway SearchItemViewModel is needed because SearchSingleChatItem is an inner class,
     * which the .new syntax shows. A null message yields null.
     */
    private SearchItemViewModel.SearchSingleChatItem buildSearchSingleChatItem(CubeMessage data) {
        SearchItemViewModel.SearchSingleChatItem searchSingleChatItem = null;
        if (data != null) {
            SearchItemViewModel searchItemViewModel = new SearchItemViewModel();
            searchSingleChatItem = searchItemViewModel.new SearchSingleChatItem();
            searchSingleChatItem.content = rebuildAtMessage(data.getContent());
            searchSingleChatItem.messageSn = data.getMessageSN();
            searchSingleChatItem.timeStamp = data.getTimestamp();
            searchSingleChatItem.isGroup = data.isGroupMessage();
            searchSingleChatItem.cube = data.getChatId();
            searchSingleChatItem.senderCube = data.getSenderId();
        }
        return searchSingleChatItem;
    }

    /**
     * 重新构建包含@信息的消息
     *
     * @param message
     */
    public String rebuildAtMessage(String message) {
        // Rewrites each "@{cube:…,name:…}" tag as "@name ". For example, "@{cube:123,name:Bob}"
        // splits on ":" into three parts; the last part, "Bob}", loses its "}" and becomes "@Bob
        // ". A name that contains ":" keeps only the text after its last colon. Tags of any other
        // form are left unchanged.
        Pattern pattern1 = Pattern.compile("@\\{cube:[^,]*,name:[^\\}]*\\}");
        Matcher matcher1 = pattern1.matcher(message);
        // The matcher keeps scanning the original text while replacements build a new string.
        // replace changes every copy of a tag the first time it is found, so finding a repeated
        // tag again has no further effect.
        while (matcher1.find()) {
            String tempTarget = matcher1.group();
            String[] params = tempTarget.split(":");
            String userName = params[params.length - 1];
            userName = "@" + userName.substring(0, userName.length() - 1) + " ";
            message = message.replace(tempTarget, userName);
        }
        return message;
    }

}
