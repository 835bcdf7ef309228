/*
 * WebViewClient that shows a mail body and serves its inline images. setData supplies the message
 * uid, folder name, attachment list and listener, and only inline attachments are kept in idMap by
 * content id. A cid: request is answered from a local cache file, which for IMAP accounts is first
 * downloaded and decoded from the remote folder when missing or empty. Other resources load
 * normally, and link clicks are sent to an external browser. newInstance picks a subclass by API
 * level; each routes its interception callback into the shared Uri-based method and supplies its
 * own intent flags and cache-header handling. setData must run before the page loads, since
 * lookups and listener calls read the fields it fills.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fsck.k9.mail.DefaultBodyFactory;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.internet.MimeUtility;
import com.fsck.k9.mail.internet.MimeBodyPart;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 加载邮件内容
 * */
public abstract class ZbWebViewClient extends WebViewClient {
    /**
     * Returning null tells WebView to load the resource itself.
     */
    private static final WebResourceResponse RESULT_DO_NOT_INTERCEPT = null;
    /**
     * An empty response with no MIME type or data. Returning it stops WebView from fetching the
     * URI, so an unmatched cid: reference renders as nothing.
     */
    private static final WebResourceResponse RESULT_DUMMY_RESPONSE = new WebResourceResponse(null, null, null);

    private static final String CID_SCHEME = "cid";

    /**
     * Remote folder opened by the IMAP download path and closed in shouldInterceptRequest once
     * count reaches the number of inline attachments.
     */
    private Folder folder;
    private IPageFinishedListener listener;
    private String folderName;
    private String messageUid;
    private String TAG = "ZbWebViewClient";
    /**
     * 内嵌附件集合
     * */
    private Map<String,MailAttachmentViewModel> idMap = new HashMap<>();

    /**
     * Number of cid: requests that matched idMap, compared with idMap.size() to detect that every
     * inline attachment has been requested.
     */
    private int count = 0;
    
    public interface IPageFinishedListener {
        void onWebPageFinished(WebView view, String url);
        void onInlineAttachmentLoadStarted();
        void onInlineAttachmentLoadFinished();
    }

    /**
     * Below API 21 the String-based interception callback is overridden, and from API 21 on the
     * WebResourceRequest one.
     */
    public static ZbWebViewClient newInstance() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ?
                new PreLollipopWebViewClient() : new LollipopWebViewClient();
    }

    public void setData( String messageUid, String folderName, List<MailAttachmentViewModel> modelList,IPageFinishedListener listener) {
        this.messageUid = messageUid;
        this.folderName = folderName;
        this.listener = listener;
        buildMap(modelList);
    }

    /**
     * 遍历处理内嵌附件
     * */
    private void buildMap(List<MailAttachmentViewModel> modelList) {
        // A later entry with the same contentId replaces an earlier one. The map is never cleared,
        // so a second setData call adds to it, and a null list throws NullPointerException here.
        for(MailAttachmentViewModel model :modelList){
            if (model == null || !model.inlineAttachment) {
                continue;
            }
            idMap.put(model.contentId,model);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Do not override URIs using the cid scheme. See shouldInterceptRequest().
        if (CID_SCHEME.equals(uri.getScheme())) {
            // Returning false lets the WebView handle the navigation itself.
            return false;
        }

        Context context = view.getContext();
        boolean showBrowserView = true;
        Intent intent = createBrowserViewIntent(uri, context);
        addActivityFlags(intent);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e){
            showBrowserView = false;
            e.printStackTrace();
        }

        // True means another activity took the URL and the WebView does not load it. False, when
        // no activity can handle it, lets the WebView load it in place.
        return showBrowserView;
    }

    private Intent createBrowserViewIntent(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Browser-specific extras keyed by this app's package name; a browser that ignores them
        // still receives the plain VIEW intent.
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.putExtra("create_new_tab", true);
        return intent;
    }

    protected abstract void addActivityFlags(Intent intent);

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (listener != null){
            listener.onWebPageFinished(view, url);
        }
    }

    /**
     * 获取资源
     * */
    protected synchronized WebResourceResponse shouldInterceptRequest(WebView view, Uri uri) {

        // Only cid: URIs (inline attachments) are intercepted
        if (!CID_SCHEME.equals(uri.getScheme())) {
            return RESULT_DO_NOT_INTERCEPT;
        }

        // For cid:image1@host the scheme-specific part is image1@host, which must equal an
        // attachment's contentId exactly.
        String id = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(id)){
            // Empty content id: answer with an empty response instead of loading the URI
            return RESULT_DUMMY_RESPONSE;
        }
        // The method is synchronized because WebView calls interception off the UI thread, and
        // count, folder and idMap are shared across those calls.
        try {
            if ( listener != null){
                listener.onInlineAttachmentLoadStarted();
            }
            MailAttachmentViewModel viewModel = idMap.get(id);
            String contentType;
            if(viewModel != null){
                // count rises before decoding, so a request whose download fails still counts
                // toward completion, and a repeated request for the same id counts again.
                ++count;
                contentType = viewModel.mimeType;
                InputStream in = decodeFileInputStream(viewModel);
                WebResourceResponse response = new WebResourceResponse(contentType, null, in);
                addCacheControlHeader(response);
                return response;
            }else{
               // An unknown content id is not counted.
               return RESULT_DUMMY_RESPONSE;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG,"Error while intercepting URI: " + uri);
            return RESULT_DUMMY_RESPONSE;
        }finally {
            // Runs on every path after the empty-id check, errors included. With two inline
            // images, the second matching request makes count 2 equal size 2, which fires
            // onInlineAttachmentLoadFinished and closes the folder. With an empty idMap, any cid:
            // request with an id fires it at once because 0 equals 0.
            if( count == idMap.size() ){
                if ( listener != null){
                    listener.onInlineAttachmentLoadFinished();
                }
                if (folder != null && folder.isOpen()) {
                    folder.close();
                }
            }
        }
    }

    /**
     * Returns a stream over the cached copy at external storage /zuobiao/attachment/, named
     * attachmentId followed by displayName. For IMAP accounts the copy is downloaded first when it
     * is missing or empty.
     */
    private InputStream decodeFileInputStream(MailAttachmentViewModel viewModel) throws MessagingException,IOException{
        String str = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/";
        File externalFile = new File(str , "attachment");

        if(!externalFile.exists()){
            externalFile.mkdirs();
        }

        File attachmentFile = new File(externalFile, viewModel.attachmentId + viewModel.displayName);
        String basePath = externalFile.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // A displayName containing .. could resolve outside the attachment directory. Such a path
        // throws, and the caller turns that into the empty dummy response.
        if (!attachmentFile.getCanonicalPath().startsWith(basePrefix)) {
            throw new IOException("Attachment path outside attachment directory");
        }
        InputStream in;
        // For non-IMAP accounts nothing is downloaded: a missing cache file is created empty, so
        // the image is served with no content.
        if(!MailManager.getInstance().isIMAP()){
            if(attachmentFile.exists()){
                //存在直接读取
                in = new FileInputStream(attachmentFile);
            }else{
                attachmentFile.createNewFile();
                in = new FileInputStream(attachmentFile);
            }
        } else {
            // A zero-length file is treated as a failed earlier download and fetched again.
            if(attachmentFile.exists() && attachmentFile.length()!= 0){
                //存在直接读取
                in = new FileInputStream(attachmentFile);
                return in;
            }else{
                //空文件先删除，再重新下载
                if(attachmentFile.exists()){
                    attachmentFile.delete();
                }
                //不存在则去解析下载
                //step1
                MimeBodyPart part = new MimeBodyPart();
                part.setServerExtra(viewModel.serverExtra);
                // The text/plain and BASE64 defaults apply when the stored attachment lacks those
                // headers; the transfer encoding is what MimeUtility.decodeBody uses to decode the
                // fetched bytes.
                String contentType = viewModel.contentType == null ? "text/plain" : viewModel.contentType;
                part.setHeader("Content-Type", contentType);
                //设置解析参数
                part.setHeader("Content-Disposition", viewModel.contentDisposition);
                String contentTransferEncoding = viewModel.contentTransferEncoding == null ? "BASE64" : viewModel.contentTransferEncoding;
                part.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
                //下载解析
                folder = MailManager.getInstance().getAccount().getRemoteStore().getFolder(folderName);
                folder.open(Folder.OPEN_MODE_RO);

                DefaultBodyFactory messageCallback =new DefaultBodyFactory();
                Message message = folder.getMessage(messageUid);

                // Downloads the body of the described part of the message with messageUid into
                // part.
                folder.fetchPart(message,part,null,messageCallback);
                //step2
                attachmentFile.createNewFile();
                InputStream fileInputStream = MimeUtility.decodeBody(part.getBody());
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(attachmentFile));

                // A copy IOException is logged, the partial file is deleted and the error is rethrown.
                try{
                    IOUtils.copy(fileInputStream, bos);
                    bos.flush();
                }catch(IOException e){
                    e.printStackTrace();
                    IOUtils.closeQuietly(bos);
                    attachmentFile.delete();
                    throw e;
                }finally{
                    IOUtils.closeQuietly(fileInputStream);
                    IOUtils.closeQuietly(bos);
                }
                in = new FileInputStream(attachmentFile);
            }
        }
        return in;
    }

    /**
     * On API 21 and above the subclass adds a no-store Cache-Control header, so served attachment
     * data is not kept in the WebView cache.
     */
    protected abstract void addCacheControlHeader(WebResourceResponse response);

    private static class PreLollipopWebViewClient extends ZbWebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Parses the URL and hands it to the shared synchronized handler.
            return shouldInterceptRequest(view, Uri.parse(url));
        }

        @Override
        protected void addActivityFlags(Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        @Override
        protected void addCacheControlHeader(WebResourceResponse response) {
            // WebResourceResponse.setResponseHeaders added in API 21
        }
    }

    @TargetApi(21)
    private static class LollipopWebViewClient extends ZbWebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Hands the request's URI to the shared synchronized handler.
            return shouldInterceptRequest(view, request.getUrl());
        }

        @Override
        protected void addActivityFlags(Intent intent) {
            // FLAG_ACTIVITY_NEW_DOCUMENT, available from API 21, takes the place of the
            // CLEAR_WHEN_TASK_RESET flag used by the pre-Lollipop subclass.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }

        @Override
        protected void addCacheControlHeader(WebResourceResponse response) {
            Map<String, String> responseHeaders = Collections.singletonMap(
                    "Cache-Control", "no-store");
            response.setResponseHeaders(responseHeaders);
        }
    }
}
