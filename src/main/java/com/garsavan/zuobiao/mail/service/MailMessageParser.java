/*
 * Turns a mail Message into display text and attachment records. MessageExtractor splits the
 * message into viewable parts and attachment parts. parseViewables walks the viewables and builds
 * a plain-text body and an HTML body side by side, adding dividers between parts. parserAttachment
 * reads each attachment's headers into an Attachment. When the account is not IMAP,
 * getContentAndAttachments also writes each decoded attachment body to a file, in the inline or
 * the normal directory depending on whether the HTML references its cid. The remaining public
 * helpers find and rewrite cid image references in HTML strings.
 */
package com.garsavan.zuobiao.mail.service;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fsck.k9.mail.internet.MessageExtractor;
import com.fsck.k9.mail.internet.MimeUtility;
import com.fsck.k9.mail.internet.Viewable;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;
import com.garsavan.zuobiao.mail.data.model.ContentAndAttachmentModel;
import com.garsavan.zuobiao.mail.data.model.ViewableExtractedText;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.html.HtmlConverter;
import com.garsavan.zuobiao.mail.utils.FlowedMessageUtils;
import com.garsavan.zuobiao.mail.utils.MailConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MailMessageParser {
    /**
     * Plain-text separator line; addTextDivider overwrites its start with a prefixed file name, so
     * every divider line keeps this length.
     */
    private final static String TEXT_DIVIDER = "------------------------------------------------------------------------";
    private static final int TEXT_DIVIDER_LENGTH = TEXT_DIVIDER.length();
    private final static String FILENAME_PREFIX = "----- ";
    private final static int FILENAME_PREFIX_LENGTH = FILENAME_PREFIX.length();
    private final static String FILENAME_SUFFIX = " ";
    private final static int FILENAME_SUFFIX_LENGTH = FILENAME_SUFFIX.length();

    /**
     * Created on the first getInstance call, under lock; the parser holds no per-message state, so
     * one instance serves every caller.
     */
    private static MailMessageParser instance = null;
    private static final Object lock = new Object();

    /**
     * 获取实例对象
     *
     * @return
     */
    public static MailMessageParser getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MailMessageParser();
                }
            }
        }
        return instance;
    }

    /**
     * 未对外提供创建实例的方法
     */
    private MailMessageParser() {
    }

    /**
     * 子字符串出现的次数
     *
     * @param parent
     * @param child
     * @return
     */
    public int getOccurTimes(String parent, String child) {
        // Counts overlapping matches, because start moves on by one rather than by child's length:
        // "aaa" with "aa" finds index 0, then index 1, then nothing, giving 2.
        int occurTimes = 0;
        int start = -1;
        while ((start = parent.indexOf(child, start)) > -1) {
            start++;
            occurTimes++;
        }
        return occurTimes;
    }

    /**
     * 收件箱邮件解析 获取邮件内容和附件
     *
     * @param message
     * @return
     */
    public ContentAndAttachmentModel getContentAndAttachments(Message message) {
        // The model is returned empty when message is null, and without attachments when
        // extraction throws.
        ContentAndAttachmentModel model = new ContentAndAttachmentModel();
        if (message != null) {
            //可显示内容和附件
            ArrayList<Viewable> text = new ArrayList<>();
            ArrayList<Part> attachments = new ArrayList<>();
            try {
                // Fills text with the displayable parts and attachments with every other part, in
                // message order.
                MessageExtractor.findViewablesAndAttachments(message, text, attachments);
                ViewableExtractedText textToUse = parseViewables(text);
                model.setExtractedText(textToUse);

                //附件解析和下载
                List<Attachment> attachmentList = new ArrayList<>();
                // The message uid prefixes each attachment id, and the id prefixes the saved file
                // name, so parts from different messages don't share a file; uid 42 and
                // serverExtra x give id 42_x.
                String messageId = message.getUid();
                for (Part attachment : attachments) {
                    Attachment attach = parserAttachment(attachment);
                    attach.id = messageId + "_" + attach.serverExtra;
                    //html文本中包含该附件的cid,标记为inline附件
                    if (!TextUtils.isEmpty(textToUse.html) && textToUse.html.contains("cid:" + attach.contentId)) {
                        attach.inlineAttachment = true;
                    }
                    attachmentList.add(attach);
                    // Only non-IMAP attachments are written here; IMAP attachments keep a null
                    // path and the size from their headers.
                    if (!MailManager.getInstance().isIMAP()) {//非IMAP协议下载
                        try {
                            if (attach.inlineAttachment) { // inline附件处理
                                // The file name joins id and display name with no separator. When
                                // the write failed and the file was deleted, path becomes null and
                                // size 0; otherwise size is the real file length, replacing the
                                // header value.
                                File inlineFile = loadAttachment2File(MailConstants.INLINE_ATTACHMENT_DIR, attach.id + attach.displayName, attachment);
                                attach.path = inlineFile.exists() ? inlineFile.getAbsolutePath() : null;
                                attach.size = inlineFile.exists() ? inlineFile.length() : 0;
                            } else {
                                File attachFile = loadAttachment2File(MailConstants.ATTACHMENT_DIR, attach.id + attach.displayName, attachment);
                                attach.path = attachFile.exists() ? attachFile.getAbsolutePath() : null;
                                attach.size = attachFile.exists() ? attachFile.length() : 0;
                            }
                        } catch (MessagingException e) {
                            // A failed write for one attachment is logged and the loop goes on
                            // with the next one.
                            e.printStackTrace();
                        }
                    }
                }
                model.setAttachments(attachmentList);
            } catch (MessagingException e) {
                // Any extraction failure is only logged, so callers always get a model, possibly
                // with no text or attachments.
                e.printStackTrace();
            }
        }
        return model;
    }

    /**
     * 附件解析
     *
     * @param part
     * @return
     */
    private Attachment parserAttachment(Part part) {
        part.getContentType();

        String serverExtra = part.getServerExtra();
        String mimeType = part.getMimeType();

        String contentTypeHeader = MimeUtility.unfoldAndDecode(part.getContentType());

        String contentDisposition = MimeUtility.unfoldAndDecode(part.getDisposition());

        // The name comes first from the Content-Type name parameter and otherwise from the
        // Content-Disposition filename parameters.
        String name = MimeUtility.getHeaderParameter(contentTypeHeader, "name");

        String[] contentTransferEncodingHeaders = part.getHeader("Content-Transfer-Encoding");
        String contentTransferEncoding = null;
        if (contentTransferEncodingHeaders.length > 0) {
            contentTransferEncoding = contentTransferEncodingHeaders[0];
        }

        // Joins the values of every disposition parameter whose key begins with filename, in the
        // map's iteration order, then strips surrounding quotes.
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(contentDisposition)) {
            Map<String, String> params = MimeUtility.getHeaderParameters(contentDisposition);

            StringBuilder fullDispositionValue = new StringBuilder();

            for (String key : params.keySet()) {
                if (key.startsWith("filename")) {
                    fullDispositionValue.append(params.get(key));
                }
            }

            name = removeQuotationMarks(fullDispositionValue.toString());
        }

        // A part named in neither header is shown and saved as "noname", with its type's suffix below.
        if (TextUtils.isEmpty(name)) {
            name = "noname";
        }

        //检查是否缺乏一个文件后缀名
        if (mimeType != null) {
            String suffix = MimeUtility.getExtensionByMimeType(mimeType);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(suffix)
                    && !name.endsWith("." + suffix)
                    && !name.endsWith(".jpg")) {
                name = name + "." + suffix;
            }
        }

        String attachmentSizeS = MimeUtility.getHeaderParameter(contentDisposition, "size");
        long attachmentSize = 0;
        if (attachmentSizeS != null) {
            // Attempt to parse the attachment size.  If it fails, just use zero.
            try {
                attachmentSize = Integer.parseInt(attachmentSizeS);
            } catch (NumberFormatException e) {
                // The attachment size isn't essential, so we'll just let it go this time
                e.printStackTrace();
            }
        }

        // The raw Content-ID is stored; getContentAndAttachments prefixes it with cid: when
        // searching the HTML.
        String contentId = part.getContentId();
        Attachment attachment = new Attachment();
        attachment.serverExtra = serverExtra;
        attachment.contentDisposition = contentDisposition;
        attachment.contentType = contentTypeHeader;
        attachment.mimeType = mimeType;
        attachment.displayName = name;
        attachment.size = attachmentSize;
        attachment.contentId = contentId;
        attachment.contentTransferEncoding = contentTransferEncoding;

        return attachment;
    }

    /**
     * 解析获取纯文本和html
     *
     * @param message
     * @return
     * @throws MessagingException
     */
    public ViewableExtractedText getExtractedText(Message message) throws MessagingException {
        // A null message yields an empty result; only viewables are wanted, so null is passed in
        // place of the attachment list.
        ViewableExtractedText textToUse = new ViewableExtractedText();
        if (message != null) {
            ArrayList<Viewable> viewables = new ArrayList<>();
            MessageExtractor.findViewablesAndAttachments(message, viewables, null);
            textToUse = parseViewables(viewables);
        }
        return textToUse;
    }

    /**
     * first marks whether the next part starts a section; every part after the first gets a
     * divider. For [Text A, Text B], A is written bare and B follows a divider. A MessageHeader
     * resets first, so the body right after an embedded message's header block gets no divider of
     * its own.
     */
    private ViewableExtractedText parseViewables(List<Viewable> viewables) {
        ViewableExtractedText textToUse;
        try {
            boolean first = true;
            StringBuilder text = new StringBuilder();
            StringBuilder html = new StringBuilder();
            for (Viewable viewable : viewables) {
                if (viewable instanceof Viewable.Textual) {
                    text.append(buildText(viewable, !first));
                    html.append(buildHtml(viewable, !first));
                    first = false;
                } else if (viewable instanceof Viewable.MessageHeader) {
                    Viewable.MessageHeader mdv = (Viewable.MessageHeader) viewable;
                    Part part = mdv.getContainerPart();
                    Message message = mdv.getMessage();
                    addTextDivider(text, part, !first);
                    addMessageHeaderText(text, message);
                    addHtmlDivider(html, part, !first);
                    addMessageHeaderHtml(html, message);
                    first = true;
                } else if (viewable instanceof Viewable.Alternative) {
                    Viewable.Alternative alternativePart = (Viewable.Alternative) viewable;
                    boolean firstPart;
                    Iterator<Viewable> iterator;
                    // For an alternative, the text output takes list getText() and falls back to getHtml()
                    // only when getText() is empty. The HTML output below does the opposite.
                    List<Viewable> viewableList = alternativePart.getText().isEmpty() ? alternativePart.getHtml() : alternativePart.getText();
                    iterator = viewableList.iterator();
                    firstPart = !first;
                    while (iterator.hasNext()) {
                        Viewable p = iterator.next();
                        text.append(buildText(p, firstPart));
                        firstPart = true;
                    }
                    viewableList = alternativePart.getHtml().isEmpty() ? alternativePart.getText() : alternativePart.getHtml();
                    iterator = viewableList.iterator();
                    firstPart = !first;
                    while (iterator.hasNext()) {
                        Viewable p = iterator.next();
                        html.append(buildHtml(p, firstPart));
                        firstPart = true;
                    }
                    first = false;
                }
            }
            // Text and HTML are built in the same pass, so each divider in one output has a
            // matching divider in the other.
            textToUse = new ViewableExtractedText(text.toString(), html.toString());
        } catch (Exception e) {
            // Unable to get message text (most likely MessagingException, but there could be
            // IOExceptions as well)  Leave text empty, but don't fail.
            e.printStackTrace();
            // Any failure throws away partial output and yields empty text and HTML rather than a
            // half-built body.
            textToUse = new ViewableExtractedText("", "");
        }
        return textToUse;
    }

    /**
     * 下载数据流并保存至文件
     *
     * @param path
     * @param name
     * @param part
     * @return
     * @throws MessagingException
     */
    private File loadAttachment2File(String path, String name, Part part) throws MessagingException {
        // An existing file with content is reused without being rewritten; a zero-length one is
        // treated as a failed earlier write, deleted, and loaded again.
        File attachmentFile = null;
        File attachmentFileDir = new File(path);
        if (!attachmentFileDir.exists()) {
            // Creates any missing parent directories before the file is opened for writing.
            attachmentFileDir.mkdirs();
        }
        //只取文件名部分,防止写到目录之外
        attachmentFile = new File(attachmentFileDir, new File(name).getName());
        if (attachmentFile.exists()) {
            if (attachmentFile.length() == 0) {//重新下载
                attachmentFile.delete();
                loadAttachment(part, attachmentFile);
            }
        } else {//直接下载
            loadAttachment(part, attachmentFile);
        }
        return attachmentFile;
    }

    /**
     * 读取输入流并保存至文件
     *
     * @param part
     * @param destFile
     * @throws MessagingException
     */
    private void loadAttachment(Part part, File destFile) throws MessagingException {
        // Decodes the part body by its transfer encoding and streams it to destFile.
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            destFile.createNewFile();
            in = MimeUtility.decodeBody(part.getBody());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            IOUtils.copy(in, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IO error the partial file is deleted, so loadAttachment2File's caller sees
            // exists() false and records no path.
            destFile.delete();
        } finally {
            // Both streams are closed here whether or not the copy succeeded; closing out also
            // flushes its buffer.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain text types are turned into HTML. HTML parts (Viewable.Html) are appended unchanged. Any other
     * type throws IllegalStateException. The divider is added even when the part text is null.
     */
    private StringBuilder buildHtml(Viewable viewable, boolean behindSeparator) {
        StringBuilder html = new StringBuilder();
        if (viewable instanceof Viewable.Textual) {
            Part part = ((Viewable.Textual) viewable).getPart();
            // The divider goes before the part's content and is empty unless behindSeparator is
            // true.
            addHtmlDivider(html, part, behindSeparator);
            String text = MessageExtractor.getTextFromPart(part);
            if (text == null) {
                text = "";
            } else {
                if (viewable instanceof Viewable.Flowed) { // flowed文本格式
                    // Flowed lines are first joined, with trailing spaces removed when isDelSp is
                    // set, and only then escaped into HTML.
                    text = FlowedMessageUtils.deflow(text, ((Viewable.Flowed) viewable).isDelSp());
                    text = HtmlConverter.textToHtml(text);
                } else if (viewable instanceof Viewable.Text) { // 文本格式
                    text = HtmlConverter.textToHtml(text);
                } else if (viewable instanceof Viewable.Html) { // html格式
                } else {
                    throw new IllegalStateException("unhandled case!");
                }
            }
            html.append(text);
        } else if (viewable instanceof Viewable.Alternative) {
            Viewable.Alternative mp = (Viewable.Alternative) viewable;
            // Inside an alternative, HTML takes getHtml() and text takes getText(), each falling back to the
            // other list when empty. Every sub part after the first is marked as behind a
            // separator.
            List<Viewable> subList = mp.getHtml().isEmpty() ? mp.getText() : mp.getHtml();
            // The first sub part keeps the caller's flag; each later one always gets a divider.
            for (Viewable p : subList) {
                html.append(buildHtml(p, behindSeparator));
                behindSeparator = true;
            }
        }
        return html;
    }

    /**
     * Mirror of buildHtml for the plain-text output: HTML parts are converted to text, flowed
     * parts are deflowed, plain text is kept as is, and any other textual type throws
     * IllegalStateException, which parseViewables catches.
     */
    private StringBuilder buildText(Viewable viewable, boolean behindSeparator) {
        StringBuilder text = new StringBuilder();
        if (viewable instanceof Viewable.Textual) {
            Part part = ((Viewable.Textual) viewable).getPart();
            addTextDivider(text, part, behindSeparator);
            String t = MessageExtractor.getTextFromPart(part);
            if (t == null) {
                t = "";
            } else {
                if (viewable instanceof Viewable.Html) {//html格式
                    // TODO: What's the best algorithm for this?
                    t = HtmlConverter.htmlToText(t);
                } else if (viewable instanceof Viewable.Flowed) {
                    // TODO: What's the best algorithm for this?
                    t = FlowedMessageUtils.deflow(t, ((Viewable.Flowed) viewable).isDelSp());
                } else if (viewable instanceof Viewable.Text) {//文本格式
                } else {
                    throw new IllegalStateException("unhandled case!");
                }
            }
            text.append(t);
        } else if (viewable instanceof Viewable.Alternative) {
            Viewable.Alternative mp = (Viewable.Alternative) viewable;
            // Prefers the text list and falls back to the HTML list only when the text list is
            // empty.
            List<Viewable> subList = mp.getText().isEmpty() ? mp.getHtml() : mp.getText();
            for (Viewable p : subList) {
                text.append(buildText(p, behindSeparator));
                behindSeparator = true;
            }
        }
        return text;
    }

    /**
     * When second is true, writes a bordered paragraph holding the part's HTML-escaped disposition
     * file name; an empty name still draws the rule.
     */
    private void addHtmlDivider(StringBuilder html, Part part, boolean second) {
        if (second) {
            String dispositionType = part.getDisposition();
            String filename = null;
            if (dispositionType != null) {
                filename = MimeUtility.getHeaderParameter(dispositionType, "filename");
            }
            if (filename == null) {
                filename = "";
            }

            html.append("<p style=\"margin-top: 2.5em; margin-bottom: 1em; border-bottom: 1px solid #000\">");
            html.append(TextUtils.htmlEncode(filename));
            html.append("</p>");
        }
    }

    /**
     * Returns the Content-Disposition filename parameter, or an empty string when the header or
     * parameter is absent; it never returns null.
     */
    private static String getPartName(Part part) {
        String dispositionType;
        String filename = "";
        dispositionType = part.getDisposition();
        if (dispositionType != null) {
            filename = MimeUtility.getHeaderParameter(dispositionType, "filename");
            if (filename == null) {
                filename = "";
            }
        }
        return filename;
    }

    /**
     * Writes a blank line, a divider line, and another blank line. With a file name, the line is
     * the prefix, the name, a space and enough dashes to make it as long as TEXT_DIVIDER; a name
     * too long to fit is cut three characters short and ends with "...", so the line length stays
     * the same.
     */
    private void addTextDivider(StringBuilder text, Part part, boolean second) {
        if (second) {
            String filename = getPartName(part);
            text.append("\r\n\r\n");
            int len = filename.length();
            if (len > 0) {
                if (len > TEXT_DIVIDER_LENGTH - FILENAME_PREFIX_LENGTH
                        - FILENAME_SUFFIX_LENGTH) {
                    filename = filename.substring(0, TEXT_DIVIDER_LENGTH - FILENAME_PREFIX_LENGTH
                            - FILENAME_SUFFIX_LENGTH - 3)
                            + "...";
                }
                text.append(FILENAME_PREFIX);
                text.append(filename);
                text.append(FILENAME_SUFFIX);
                text.append(TEXT_DIVIDER.substring(0, TEXT_DIVIDER_LENGTH - FILENAME_PREFIX_LENGTH
                        - filename.length()
                        - FILENAME_SUFFIX_LENGTH));
            } else {
                text.append(TEXT_DIVIDER);
            }
            text.append("\r\n\r\n");
        }
    }

    /**
     * Add a series of header lines to a string builder
     *
     * @param text the StringBuilder
     * @param message the source message (used to obtain headers)
     * @throws MessagingException
     */
    private void addMessageHeaderText(StringBuilder text, Message message) throws MessagingException {
        // Each present From, To, Cc and sent-date field gets its own line with a leading space;
        // the subject line is always written, even when empty, and is followed by a blank line.
        com.fsck.k9.mail.Address[] from = message.getFrom();
        if (from != null && from.length > 0) {
            text.append(' ');
            text.append(com.fsck.k9.mail.Address.toString(from));
            text.append("\r\n");
        }
        com.fsck.k9.mail.Address[] to = message.getRecipients(Message.RecipientType.TO);
        if (to != null && to.length > 0) {
            text.append(' ');
            text.append(com.fsck.k9.mail.Address.toString(to));
            text.append("\r\n");
        }
        com.fsck.k9.mail.Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc != null && cc.length > 0) {
            text.append(' ');
            text.append(com.fsck.k9.mail.Address.toString(cc));
            text.append("\r\n");
        }
        Date date = message.getSentDate();
        if (date != null) {
            text.append(' ');
            // Date.toString formats the date in the default time zone, not the zone from the
            // original header.
            text.append(date.toString());
            text.append("\r\n");
        }
        String subject = message.getSubject();
        text.append(' ');
        if (subject != null) {
            text.append(subject);
        }
        text.append("\r\n\r\n");
    }

    private void addMessageHeaderHtml(StringBuilder text, Message message) throws MessagingException {
        text.append("<table style=\"border: 0\">");
        com.fsck.k9.mail.Address[] from = message.getFrom();
        if (from != null && from.length > 0) {
        }
        com.fsck.k9.mail.Address[] to = message.getRecipients(Message.RecipientType.TO);
        if (to != null && to.length > 0) {
        }
        com.fsck.k9.mail.Address[] cc = message.getRecipients(Message.RecipientType.CC);
        if (cc != null && cc.length > 0) {
        }
        Date date = message.getSentDate();
        if (date != null) {
        }
        message.getSubject();
        text.append("</table>");
    }

    /**
     * Helper to append one table row to an HTML table
     *
     * @param html the html buffer
     * @param header the header name to be presented in the left column
     * @param value the data value to be placed in the right column
     */
    private static void addTableRow(StringBuilder html, String header, String value) {
        // header and value are appended without escaping, so callers must pass text that is
        // already safe HTML.
        html.append("<tr><th style=\"text-align: left; vertical-align: top;\">");
        html.append(header);
        html.append("</th>");
        html.append("<td>");
        html.append(value);
        html.append("</td></tr>");
    }

    //删除去掉两边引号
    private String removeQuotationMarks(@Nullable String s) {
        // Strips matching outer quotes repeatedly: a value wrapped in two pairs of double quotes
        // around a returns a.
        if (!TextUtils.isEmpty(s) && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
            return removeQuotationMarks(s);
        }
        return s;
    }

    //获取附件cid
    public static String getCid(Part part) throws MessagingException {
        // Returns the first Content-ID value with cid: added and any angle brackets removed;
        // <img1@host> gives cid:img1@host. Returns null when the part has no such header.
        String contentId = null;
        String[] header = part.getHeader("Content-ID");
        if (header.length > 0) {
            String value = header[0];
            if (value.startsWith("<") && value.endsWith(">")) {
                contentId = "cid:" + value.substring(1, value.length() - 1);
            } else {
                contentId = "cid:" + value;
            }
        }
        return contentId;
    }

    /**
     * Html中是否包含cid图片的img标签
     * @param html
     * @return
     */
    public boolean isCidImgAndReplace(String html) {
        boolean istrue = false;
        if (TextUtils.isEmpty(html)) {
            return istrue;
        }
        //1.看内容中是否包含<img src="cid
        if (html.contains("<img src=\"cid:")) {
            istrue = true;
        }

        return istrue;
    }

    /**
     * 根据cid替换html
     * @param html
     * @param cid
     * @param path
     * @return
     */
    public String replaceLocalPathByImgCid(String html, String cid, String path) {
        StringBuffer localHtmlBody = new StringBuffer();
        localHtmlBody.append(html.replace("<img src=\"" + cid + "\"", "<img src=\"file://" + path + "\""));
        return localHtmlBody.toString();
    }

    /**
     * 获取html中所包含cid列表
     * @param html
     * @param str
     * @return
     */
    private List<String> getCidList(String html, String str) {
        //保存含图片的cid节点
        List<Integer> ints = new LinkedList<>();
        // Collects each start index of str, moving past each match so matches never overlap.
        int index = 0;
        while (true) {
            index = html.indexOf(str, index);
            if (index >= 0) {
                ints.add(index);
                index += str.length();
            } else {
                break;
            }
        }
        List<String> cidList = new LinkedList<>();
        for (Integer sint : ints) {
            // Takes each match up to the next > and keeps the text between its first pair of
            // double quotes; <img src="cid:a1" alt=""> gives cid:a1.
            String cid = html.substring(sint, html.indexOf(">", sint));
            cidList.add(cid.split("\"")[1]);
        }
        return cidList;
    }
}
