/*
 * Static helpers for the mail module: building server host names and string ids from an account
 * address, choosing avatar images, converting addresses to and from JSON view models, and sorting
 * folders into categories by name. Folder categories come from the isInbox, isDrafts, isSent,
 * isDelete, isJunk and isOutbox substring tests. divideDefaultFolder, completionFolder,
 * sortFolder, getMoveFolders and the display-name helpers all go through these tests, so changing
 * a keyword changes every one of their results. divideDefaultFolder builds database models from
 * server folders, and completionFolder adds placeholder models for missing categories. sortFolder
 * and getMoveFolders then order and filter view models for the UI. The class has no fields, and
 * every method is static.
 */
package com.garsavan.zuobiao.mail.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.fsck.k9.mail.Address;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailFolderMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.CompareType;
import com.garsavan.zuobiao.mail.service.MailService;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.GsonUtil;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailUtil {

    public static String getHost(String senderEmail, MailServerType type) {
        String host = null;
        if (InputUtil.isEmailLegal(senderEmail)) {
            if (type == MailServerType.IMAP) {
                host = "imap." + senderEmail.substring(senderEmail.lastIndexOf("@") + 1);
            } else if (type == MailServerType.POP) {
                host = "pop3." + senderEmail.substring(senderEmail.lastIndexOf("@") + 1);
            } else if (type == MailServerType.SMTP) {
                host = "smtp." + senderEmail.substring(senderEmail.lastIndexOf("@") + 1);
            }

            // The rewrites below apply only to a few listed domains. String.replace changes every
            // occurrence of the text, not only the suffix. The checks run in sequence, so one host
            // can be rewritten more than once.
            if (host != null) {
                //如果是 vip.qq.com，则转换为：qq.com
                if (host.toLowerCase().endsWith("vip.qq.com")) {
                    host = host.replace("vip.qq.com", "qq.com");
                }
                //如果是 pop3.qq.com ，转换为 pop.qq.com
                if (host.toLowerCase().endsWith("pop3.qq.com") || host.toLowerCase().endsWith("pop3.wo.cn")) {
                    host = host.replace("pop3", "pop");
                }
                if (host.toLowerCase().endsWith("foxmail.com")) {
                    host = host.replace("foxmail", "qq");
                }
            }
        }
        return host;
    }

    /**
     * Chooses a provider avatar from the address suffix. endsWith is case-sensitive, so a domain
     * written in upper case gets the default avatar, as does a null or empty address.
     */
    public static void setAccountIcon(ImageView imageView, String senderEmail) {
        if (!StringUtil.isEmpty(senderEmail)) {
            if (senderEmail.endsWith("@qq.com") || senderEmail.endsWith("@foxmail.com") || senderEmail.endsWith("@vip.qq.com")) {
                imageView.setImageResource(R.drawable.ic_qq_mail_avatar);
            } else if (senderEmail.endsWith("@163.com") || senderEmail.endsWith("@126.com")) {
                imageView.setImageResource(R.drawable.ic_neteasy_mail_avatar);
            } else if (senderEmail.endsWith("@sohu.com") || senderEmail.endsWith("@vip.sohu.com")) {
                imageView.setImageResource(R.drawable.ic_souhu_mail_avatar);
            } else if (senderEmail.endsWith("@sina.com") || senderEmail.endsWith("@sina.cn")) {
                imageView.setImageResource(R.drawable.ic_sina_mail_avatar);
            } else {
                imageView.setImageResource(R.drawable.ic_default_mail_account_avatar);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_default_mail_account_avatar);
        }
    }

    /**
     * 获取发件人首字符中文
     */
    public static String getSenderChinese(String sender) {
        //提取中文字符
        String regEx = "[\\u4E00-\\u9FFF]+";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(sender);
        if (mat.find()) {
            int chineseNameFirstIndex = mat.start();
            int chineseNameEndIndex = mat.end();
            sender = sender.substring(chineseNameFirstIndex, chineseNameEndIndex);
            return sender;
        } else {
            return "";
        }
    }

    /**
     * 获取发件人首字符源文
     */
    public static String getSenderEnglish(String sender) {
        String regEx = "[a-zA-Z]+";
        // Works like getSenderChinese but returns the first run of ASCII letters. For example,
        // "Tom Lee" gives "Tom" and "123" gives "".
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(sender);
        if (mat.find()) {
            int chineseNameFirstIndex = mat.start();
            int chineseNameEndIndex = mat.end();
            sender = sender.substring(chineseNameFirstIndex, chineseNameEndIndex);
            return sender;
        } else {
            return "";
        }
    }

    public static void setMailIcon(TextDrawable.IBuilder builder, ColorGenerator generator, ImageView imageView, String text, Context context) {
        // Draws text in the white color resource on a background from generator.getColor(text).
        // The builder decides the shape and size.
        TextDrawable iconDrawable = builder.build(text, context.getResources().getColor(R.color.white), generator.getColor(text));
        imageView.setImageDrawable(iconDrawable);
    }

    public static String getFolderId(String account, String folderName) {
        return account + "_" + folderName;
    }

    public static String getMailId(String senderEmail, String sourceFolder, String messageUid) {
        if (sourceFolder == null) {
            sourceFolder = "";
        }
        if (messageUid == null) {
            messageUid = "";
        }
        return senderEmail + "_" + sourceFolder + "_" + messageUid;
    }

    public static String getMailMessageId(String senderEmail) {
        // Builds an id from the local time, four random digits and the sender's domain part
        // including "@". senderEmail must contain "@": otherwise indexOf returns -1 and
        // substring(-1) throws.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        String year = cal.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from zero, hence the +1.
        String month = (cal.get(Calendar.MONTH) + 1) + "";
        String day = cal.get(Calendar.DAY_OF_MONTH) + "";
        String hour = cal.get(Calendar.HOUR_OF_DAY) + "";
        String min = cal.get(Calendar.MINUTE) + "";
        String sec = cal.get(Calendar.SECOND) + "";
        String mSec = cal.get(Calendar.MILLISECOND) + "";
        //产生4位随机数
        String randomNum = generateRandomNum();
        String messageIdEnd = senderEmail.substring(senderEmail.indexOf("@"));
        // Only month and day are padded to two digits. Hour, minute, second and millisecond are
        // added without padding, so ids vary in length. For example, month 3, day 7 at 9:05:02.045
        // gives "0307" followed by "9", "5", "2", "45".
        String messageId = year + (month.length() < 2 ? "0" + month : month)
                + (day.length() < 2 ? "0" + day : day)
                + hour + min + sec + mSec + randomNum + messageIdEnd;
        LogUtil.i("messageId：" + messageId);
        return messageId;
    }

    /**
     * 随机生成4位数，用于messageId随机码
     */
    public static String generateRandomNum() {
        // Each of the four characters is picked on its own from "0123456789", so leading zeros are
        // kept, as in "0042". A new Random is created for each digit.
        StringBuilder builder = new StringBuilder(4);
        String string = "0123456789";
        for (int i = 0; i < 4; i++) {
            char interChar = string.charAt(new Random()
                    .nextInt(string.length()));
            builder.append(interChar);
        }
        return builder.toString();
    }

    public static String getMailAddressJson(Address address) {
        // Stores the address and personal name as a JSON view model. A null address gives ""
        // instead of JSON, and getMailAddress reads "" back as null.
        if (address != null) {
            MailAddressViewModel viewModel = new MailAddressViewModel(address.getAddress(), address.getPersonal());
            return GsonUtil.toJson(viewModel);
        }
        return "";
    }

    public static MailAddressViewModel getMailAddress(String json) {
        // Reverses getMailAddressJson. Null or empty input returns null rather than an object.
        if (!StringUtil.isEmpty(json)) {
            return GsonUtil.fromJson(json, MailAddressViewModel.class);
        }
        return null;
    }

    public static String getMailAddressListJson(List<Address> addressList) {
        String json = "";
        // A null or empty list gives "", and getMailAddressList turns that back into an empty
        // list.
        if (addressList != null && !addressList.isEmpty()) {
            List<MailAddressViewModel> viewModelList = new ArrayList<>();
            for (Address emailAddress : addressList) {
                viewModelList.add(new MailAddressViewModel(emailAddress.getAddress(), emailAddress.getPersonal()));
            }
            json = GsonUtil.toJson(viewModelList);
        }
        return json;
    }

    public static List<MailAddressViewModel> getMailAddressList(String json) {
        List<MailAddressViewModel> viewModelList = new ArrayList<>();
        if (!StringUtil.isEmpty(json)) {
            // TypeToken keeps the generic element type that erasure would drop, so Gson can build
            // MailAddressViewModel elements instead of generic maps.
            Type type = new TypeToken<List<MailAddressViewModel>>() {
            }.getType();
            viewModelList = (List<MailAddressViewModel>) GsonUtil.fromJson(json, type);
        }
        return viewModelList;
    }

    public static String referencesToJson(List<String> references) {
        String json = "";
        // A null or empty list gives "", not "[]".
        if (references != null && !references.isEmpty()) {
            json = GsonUtil.toJson(references);
        }
        return json;
    }

    public static String getMailFolderDisplayName(String folderName) {
        // The first matching category wins, in the order inbox, drafts, sent, deleted, outbox,
        // junk. For example, "Sent Messages" becomes the Chinese sent label. A name that passes no
        // test, such as "Work", is returned unchanged.
        if (isInbox(folderName)) {
            folderName = "收件箱";
        } else if (isDrafts(folderName)) {
            folderName = "草稿箱";
        } else if (isSent(folderName)) {
            folderName = "已发送";
        } else if (isDelete(folderName)) {
            folderName = "已删除";
        } else if (isOutbox(folderName)) {
            folderName = "发件箱";
        } else if (isJunk(folderName)) {
            folderName = "垃圾邮件";
        }
        return folderName;
    }

    public static String getOutBoxName() {
        // Returns the same label that getMailFolderDisplayName gives to outbox names.
        return "发件箱";
    }

    public static String getMailFolderName(List<MailFolderViewModel> folderViewModelList, String folderName) {
        // Replaces a category name with the list's own folder of that category. For "inbox", it
        // returns the first entry whose name passes isInbox, such as "INBOX". If folderName
        // belongs to no category, or no entry shares its category, folderName is returned
        // unchanged.
        for (MailFolderViewModel folderViewModel : folderViewModelList) {
            if (MailUtil.isInbox(folderName) && MailUtil.isInbox(folderViewModel.folderName)) {
                folderName = folderViewModel.folderName;
                break;
            } else if (MailUtil.isDrafts(folderName) && MailUtil.isDrafts(folderViewModel.folderName)) {
                folderName = folderViewModel.folderName;
                break;
            } else if (MailUtil.isSent(folderName) && MailUtil.isSent(folderViewModel.folderName)) {
                folderName = folderViewModel.folderName;
                break;
            } else if (MailUtil.isDelete(folderName) && MailUtil.isDelete(folderViewModel.folderName)) {
                folderName = folderViewModel.folderName;
                break;
            } else if (MailUtil.isOutbox(folderName) && MailUtil.isOutbox(folderViewModel.folderName)) {
                folderName = folderViewModel.folderName;
                break;
            } else if (MailUtil.isJunk(folderName) && MailUtil.isJunk(folderViewModel.folderName)) {
                folderName = folderViewModel.folderName;
                break;
            }
        }
        return folderName;
    }

    public static boolean isInbox(String folderName) {
        // Each category test lower-cases the name before checking the English keyword and checks
        // the Chinese keyword as written. Both are substring tests, so "Inbox/Archive" counts as
        // inbox. Null or empty names never match.
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("inbox") || folderName.contains("收件"));
    }

    public static boolean isStar(String folderName) {
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("star") || folderName.contains("星标"));
    }

    public static boolean isDrafts(String folderName) {
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("drafts") || folderName.contains("草稿"));
    }

    public static boolean isSent(String folderName) {
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("sent") || folderName.contains("已发"));
    }

    public static boolean isOutbox(String folderName) {
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("outbox") || folderName.contains("发件"));
    }

    public static boolean isDelete(String folderName) {
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("delete") || folderName.contains("已删"));
    }

    public static boolean isJunk(String folderName) {
        return !TextUtils.isEmpty(folderName) && (folderName.toLowerCase().contains("junk") || folderName.contains("垃圾"));
    }

    public static boolean isDefaultMailFolder(String folderName) {
        // Outbox and starred names do not count as default, so "Outbox" gives false.
        return !TextUtils.isEmpty(folderName) && (isInbox(folderName) || isDrafts(folderName) || isSent(folderName) || isDelete(folderName) || isJunk(folderName));
    }

    public static boolean isRead(MailMessageViewModel viewModel) {
        // A null model counts as unread.
        if (viewModel != null) {
            return viewModel.isRead;
        }
        return false;
    }

    public static boolean isStar(MailMessageViewModel viewModel) {
        // Checks whether messageFlags contains the name of Flag.FLAGGED. A null model or null
        // flags give false. isAnswered and isForwarded follow the same pattern with their own
        // flags.
        if (viewModel != null && viewModel.messageFlags != null) {
            return viewModel.messageFlags.contains(Flag.FLAGGED.name());
        }
        return false;
    }

    public static boolean isAttachment(MailMessageViewModel viewModel) {
        // Returns true only if at least one attachment is not inline. A message with only inline
        // attachments counts as having none.
        if (viewModel != null && EmptyUtil.isNotEmpty(viewModel.attachmentViewModels)) {
            for (MailAttachmentViewModel attachmentViewModel : viewModel.attachmentViewModels) {
                if (!attachmentViewModel.inlineAttachment) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAnswered(MailMessageViewModel viewModel) {
        if (viewModel != null && viewModel.messageFlags != null) {
            return viewModel.messageFlags.contains(Flag.ANSWERED.name());
        }
        return false;
    }

    public static boolean isForwarded(MailMessageViewModel viewModel) {
        if (viewModel != null && viewModel.messageFlags != null) {
            return viewModel.messageFlags.contains(Flag.FORWARDED.name());
        }
        return false;
    }

    public static String getSentEmail(Address[] fromArr) {
        // Uses only the first From address. A null or empty array gives null.
        if (fromArr != null && fromArr.length > 0) {
            return fromArr[0].getAddress();
        }
        return null;
    }

    /**
     * 获取邮箱默认文件夹对象：Inbox、Junk、Drafts、Sent、Deleted
     */
    public static List<MailFolderDBModel> divideDefaultFolder(Account account, List<? extends Folder> folderList) {
        // Keeps one folder per category, keyed by the Account constants. The else-if chain puts
        // each name into at most one category, checked in the order inbox, drafts, sent, deleted,
        // junk. Outbox names are never chosen.
        Map<String, Folder> defaultFolderMap = new HashMap<>();
        List<MailFolderDBModel> dbModelList = new ArrayList<>();
        if (folderList != null && !folderList.isEmpty()) {
            for (Folder folder : folderList) {
                LogUtil.i("IMAPFolder ---> folder folder.getName()：" + folder.getName());
                String name = folder.getName();
                if (MailUtil.isInbox(name)) {
                    if (defaultFolderMap.containsKey(Account.INBOX)) {
                        // When a category has two candidates, MailService.compareFolder is called
                        // with CompareType.MESSAGE_SIZE. If it returns false, the later folder
                        // replaces the one already held; otherwise the first stays.
                        boolean compare = MailService.getInstance().compareFolder(account, defaultFolderMap.get(Account.INBOX).getName(), folder.getName(), CompareType.MESSAGE_SIZE, null);
                        if (!compare) {
                            defaultFolderMap.put(Account.INBOX, folder);
                        }
                    } else {
                        defaultFolderMap.put(Account.INBOX, folder);
                    }
                } else if (MailUtil.isDrafts(name)) {
                    if (defaultFolderMap.containsKey(Account.DRAFTS)) {
                        boolean compare = MailService.getInstance().compareFolder(account, defaultFolderMap.get(Account.DRAFTS).getName(), folder.getName(), CompareType.MESSAGE_SIZE, null);
                        if (!compare) {
                            defaultFolderMap.put(Account.DRAFTS, folder);
                        }
                    } else {
                        defaultFolderMap.put(Account.DRAFTS, folder);
                    }
                } else if (MailUtil.isSent(name)) {
                    if (defaultFolderMap.containsKey(Account.SENT)) {
                        boolean compare = MailService.getInstance().compareFolder(account, defaultFolderMap.get(Account.SENT).getName(), folder.getName(), CompareType.MESSAGE_SIZE, null);
                        if (!compare) {
                            defaultFolderMap.put(Account.SENT, folder);
                        }
                    } else {
                        defaultFolderMap.put(Account.SENT, folder);
                    }
                } else if (MailUtil.isDelete(name)) {
                    if (defaultFolderMap.containsKey(Account.DELETE)) {
                        boolean compare = MailService.getInstance().compareFolder(account, defaultFolderMap.get(Account.DELETE).getName(), folder.getName(), CompareType.MESSAGE_SIZE, null);
                        if (!compare) {
                            defaultFolderMap.put(Account.DELETE, folder);
                        }
                    } else {
                        defaultFolderMap.put(Account.DELETE, folder);
                    }
                } else if (MailUtil.isJunk(name)) {
                    if (defaultFolderMap.containsKey(Account.JUNK)) {
                        boolean compare = MailService.getInstance().compareFolder(account, defaultFolderMap.get(Account.JUNK).getName(), folder.getName(), CompareType.MESSAGE_SIZE, null);
                        if (!compare) {
                            defaultFolderMap.put(Account.JUNK, folder);
                        }
                    } else {
                        defaultFolderMap.put(Account.JUNK, folder);
                    }
                }
            }

            // The second pass keeps the server's order. Chosen folders get the category display
            // name and defaultFolder true. Every other folder, including a losing duplicate, uses
            // its raw name as display name and gets false.
            for (Folder folder : folderList) {
                if (defaultFolderMap.values().contains(folder)) {
                    MailFolderDBModel dbModel = MailFolderMapper.convertToDBModel(account.getEmail(), folder.getName(), MailUtil.getMailFolderDisplayName(folder.getName()), true);
                    dbModelList.add(dbModel);
                } else {
                    MailFolderDBModel dbModel = MailFolderMapper.convertToDBModel(account.getEmail(), folder.getName(), folder.getName(), false);
                    dbModelList.add(dbModel);
                }
            }
        } else {
            // With no server folders, the result is the five placeholder models from
            // completionFolder.
            ArrayList<MailFolderDBModel> folderDBModels = completionFolder(account, null);
            dbModelList.addAll(folderDBModels);
        }
        return dbModelList;
    }

    /**
     * 补充缺失的默认文件夹
     */
    public static ArrayList<MailFolderDBModel> completionFolder(Account account, List<MailFolderDBModel> dbModelList) {
        //保存Inbox、Drafts、Sent、Deleted、Junk
        Map<String, MailFolderDBModel> dbModelMap = new HashMap<>();
        // The first pass keeps the first model seen for each category. The checks are separate
        // ifs, so a model whose name passes two tests fills both slots and appears twice in the
        // result.
        if (dbModelList != null && !dbModelList.isEmpty()) {
            for (MailFolderDBModel folderDBModel : dbModelList) {
                LogUtil.i("IMAPFolder ---> completionFolder folder.getName()：" + folderDBModel.folderName);
                String name = folderDBModel.folderName;
                if (MailUtil.isInbox(name) && !dbModelMap.containsKey(Account.INBOX)) {
                    dbModelMap.put(Account.INBOX, folderDBModel);
                }
                if (MailUtil.isDrafts(name) && !dbModelMap.containsKey(Account.DRAFTS)) {
                    dbModelMap.put(Account.DRAFTS, folderDBModel);
                }
                if (MailUtil.isSent(name) && !dbModelMap.containsKey(Account.SENT)) {
                    dbModelMap.put(Account.SENT, folderDBModel);
                }
                if (MailUtil.isDelete(name) && !dbModelMap.containsKey(Account.DELETE)) {
                    dbModelMap.put(Account.DELETE, folderDBModel);
                }
                if (MailUtil.isJunk(name) && !dbModelMap.containsKey(Account.JUNK)) {
                    dbModelMap.put(Account.JUNK, folderDBModel);
                }
            }
        }

        {
            // Each missing category gets a placeholder named after its Account constant. Its
            // folderId is built like getFolderId, and defaultFolder comes from isDefaultMailFolder
            // on that name.
            if (!dbModelMap.containsKey(Account.INBOX)) {
                MailFolderDBModel dbModel = new MailFolderDBModel();
                dbModel.folderId = account.getEmail() + "_" + Account.INBOX;
                dbModel.mailAccount = account.getEmail();
                dbModel.folderName = Account.INBOX;
                dbModel.displayName = getMailFolderDisplayName(Account.INBOX);
                dbModel.defaultFolder = MailUtil.isDefaultMailFolder(Account.INBOX);
                dbModelMap.put(Account.INBOX, dbModel);
            }
            if (!dbModelMap.containsKey(Account.SENT)) {
                MailFolderDBModel dbModel = new MailFolderDBModel();
                dbModel.folderId = account.getEmail() + "_" + Account.SENT;
                dbModel.mailAccount = account.getEmail();
                dbModel.folderName = Account.SENT;
                dbModel.displayName = getMailFolderDisplayName(Account.SENT);
                dbModel.defaultFolder = MailUtil.isDefaultMailFolder(Account.SENT);
                dbModelMap.put(Account.SENT, dbModel);
            }
            if (!dbModelMap.containsKey(Account.DRAFTS)) {
                MailFolderDBModel dbModel = new MailFolderDBModel();
                dbModel.folderId = account.getEmail() + "_" + Account.DRAFTS;
                dbModel.mailAccount = account.getEmail();
                dbModel.folderName = Account.DRAFTS;
                dbModel.displayName = getMailFolderDisplayName(Account.DRAFTS);
                dbModel.defaultFolder = MailUtil.isDefaultMailFolder(Account.DRAFTS);
                dbModelMap.put(Account.DRAFTS, dbModel);
            }
            if (!dbModelMap.containsKey(Account.DELETE)) {
                MailFolderDBModel dbModel = new MailFolderDBModel();
                dbModel.folderId = account.getEmail() + "_" + Account.DELETE;
                dbModel.mailAccount = account.getEmail();
                dbModel.folderName = Account.DELETE;
                dbModel.displayName = getMailFolderDisplayName(Account.DELETE);
                dbModel.defaultFolder = MailUtil.isDefaultMailFolder(Account.DELETE);
                dbModelMap.put(Account.DELETE, dbModel);
            }
            if (!dbModelMap.containsKey(Account.JUNK)) {
                MailFolderDBModel dbModel = new MailFolderDBModel();
                dbModel.folderId = account.getEmail() + "_" + Account.JUNK;
                dbModel.mailAccount = account.getEmail();
                dbModel.folderName = Account.JUNK;
                dbModel.displayName = getMailFolderDisplayName(Account.JUNK);
                dbModel.defaultFolder = MailUtil.isDefaultMailFolder(Account.JUNK);
                dbModelMap.put(Account.JUNK, dbModel);
            }
        }
        // Only the five category models are returned, in HashMap order. Other folders in
        // dbModelList are not included, so callers that need an order must pass the result through
        // sortFolder.
        return new ArrayList<>(dbModelMap.values());
    }

    /**
     * 文件夹排序：定制
     * Inbox、Drafts、Sent、Deleted、Junk 、不是默认的文件夹
     */
    public static List<MailFolderViewModel> sortFolder(List<MailFolderViewModel> folderViewModelList) {
        //默认的文件夹，不是默认的文件夹
        Map<Integer, MailFolderViewModel> myFolderMap = new TreeMap<>();
        // TreeMap keys 0 to 4 hold the default categories in the order inbox, drafts, sent,
        // deleted, junk. Non-default folders take keys from 5 upward in list order. A later
        // default folder of the same category overwrites an earlier one, and a default folder
        // matching none of the five is dropped. For example, [Work, Sent, Inbox] gives {0: Inbox,
        // 2: Sent, 5: Work}, which becomes [Inbox, Sent, Work].
        int otherIndex = 5;
        for (MailFolderViewModel folderViewModel : folderViewModelList) {
            if (folderViewModel.defaultFolder) {
                if (MailUtil.isInbox(folderViewModel.folderName)) {
                    myFolderMap.put(0, folderViewModel);
                } else if (MailUtil.isDrafts(folderViewModel.folderName)) {
                    myFolderMap.put(1, folderViewModel);
                } else if (MailUtil.isSent(folderViewModel.folderName)) {
                    myFolderMap.put(2, folderViewModel);
                } else if (MailUtil.isDelete(folderViewModel.folderName)) {
                    myFolderMap.put(3, folderViewModel);
                } else if (MailUtil.isJunk(folderViewModel.folderName)) {
                    myFolderMap.put(4, folderViewModel);
                }
            } else {
                myFolderMap.put(otherIndex, folderViewModel);
                otherIndex++;
            }
        }
        // The input list is emptied and refilled in place, so the caller's own list ends up
        // sorted.
        folderViewModelList.clear();
        folderViewModelList.addAll(myFolderMap.values());
        return folderViewModelList;
    }

    /**
     * 获取可以移动到的文件夹
     */
    public static List<MailFolderViewModel> getMoveFolders(List<MailFolderViewModel> folderViewModelList, MailFolderViewModel checkedFolder) {
        // Allowed targets depend on the source category. From Inbox: Junk and any non-default
        // folder. From Sent: only non-default folders. From Deleted: Inbox, Sent, Junk and
        // non-default folders. From Junk: Inbox and non-default folders. A default source that
        // matches none of these, such as Drafts, gets an empty list.
        String fromFolder = checkedFolder.folderName;
        List<MailFolderViewModel> moveFolders = new ArrayList<>();
        if (checkedFolder.defaultFolder) {
            if (MailUtil.isInbox(fromFolder)) {
                for (MailFolderViewModel folderViewModel : folderViewModelList) {
                    if (folderViewModel.defaultFolder) {
                        if (MailUtil.isJunk(folderViewModel.folderName)) {
                            moveFolders.add(folderViewModel);
                        }
                    } else {
                        moveFolders.add(folderViewModel);
                    }
                }
            } else if (MailUtil.isSent(fromFolder)) {
                for (MailFolderViewModel folderViewModel : folderViewModelList) {
                    if (!folderViewModel.defaultFolder) {
                        moveFolders.add(folderViewModel);
                    }
                }
            } else if (MailUtil.isDelete(fromFolder)) {
                for (MailFolderViewModel folderViewModel : folderViewModelList) {
                    if (folderViewModel.defaultFolder) {
                        if (MailUtil.isInbox(folderViewModel.folderName)
                                || MailUtil.isSent(folderViewModel.folderName)
                                || MailUtil.isJunk(folderViewModel.folderName)) {
                            moveFolders.add(folderViewModel);
                        }
                    } else {
                        moveFolders.add(folderViewModel);
                    }
                }
            } else if (MailUtil.isJunk(fromFolder)) {
                for (MailFolderViewModel folderViewModel : folderViewModelList) {
                    if (folderViewModel.defaultFolder) {
                        if (MailUtil.isInbox(folderViewModel.folderName)) {
                            moveFolders.add(folderViewModel);
                        }
                    } else {
                        moveFolders.add(folderViewModel);
                    }
                }
            }
        } else {
            // From a non-default folder, the targets are Inbox, Junk and every other non-default
            // folder. The source folder is left out by exact name match.
            for (MailFolderViewModel folderViewModel : folderViewModelList) {
                if (folderViewModel.defaultFolder) {
                    if (MailUtil.isInbox(folderViewModel.folderName) || MailUtil.isJunk(folderViewModel.folderName)) {
                        moveFolders.add(folderViewModel);
                    }
                } else {
                    if (!folderViewModel.folderName.equals(fromFolder)) {
                        moveFolders.add(folderViewModel);
                    }
                }
            }
        }
        return moveFolders;
    }

    /**
     * 根据名称获取文件夹对象，找不到时新建一个非默认文件夹对象
     */
    public static MailFolderViewModel getFolderByName(List<MailFolderViewModel> folderViewModelList, String sourceFolderName) {
        // The match is exact and case-sensitive. sourceFolderName must not be null, since equals
        // is called on it.
        for (MailFolderViewModel folderViewModel : folderViewModelList) {
            if (sourceFolderName.equals(folderViewModel.folderName)) {
                return folderViewModel;
            }
        }
        // The fallback object is not added to folderViewModelList, so each call for a missing name
        // returns a new object.
        MailFolderViewModel defaultViewModel = new MailFolderViewModel();
        defaultViewModel.defaultFolder = false;
        defaultViewModel.folderName = sourceFolderName;
        defaultViewModel.displayName = sourceFolderName;
        return defaultViewModel;
    }

    /**
     * 拼接事件名称
     */
    public static String getEventName(String senderEmail, String typeName, String sourceFolder) {
        return senderEmail + "_" + typeName + "_" + sourceFolder;
    }
}
