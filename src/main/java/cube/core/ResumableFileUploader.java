/*
 * Resumes file-message uploads through the server's broken-upload HTTP endpoints.
 * uploadFileMessage asks progressUrl how many bytes the server already holds. A result of -1
 * resends the whole message through the message service, and any other value goes to realUpload,
 * which posts the file from that offset to uploadUrl or resumeUrl. uploadingTasks maps each md5 to
 * its current HttpRequest, so pauseUpload can cancel that request before posting to pauseUrl.
 * resendMessages limits the server's not-found resend to once per md5. Reported failures go
 * through notifyFileMessageFailed.
 */
package cube.core;

import android.text.TextUtils;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.message.FileMessage;
import cube.service.message.FileMessageStatus;
import cube.service.message.MessageEntity;
import cube.service.message.MessageListener;
import cube.service.message.MessageStatus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumableFileUploader {

    private final static String TAG = "fldyMsgResume" ;

    /**
     * The four URLs are static, so every request shares them. They are built once at class load
     * from CubePrefs, and updateBaseUrls later replaces them together.
     */
    private static String uploadUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/message/file/broken/upload/" ;
    private static String pauseUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/message/file/broken/pause/" ;
    private static String resumeUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/message/file/broken/resume/" ;
    private static String progressUrl = "http://" + CubePrefs.getServerHost() + ":" + CubePrefs.getServerHttpPort() + "/message/file/broken/progress/" ;

    /**
     * 记录上传中文件消息的HttpRequest，设置缓存是为了再暂停取消等功能的实现
     */
    private ConcurrentHashMap<String, HttpRequest> uploadingTasks = new ConcurrentHashMap<>();

    /**
     * md5-->MessageEntity 这个数值如果不为空,说明服务器应为断点续传返回1113,尝试重新发消息给服务器
     */
    private HashMap<String , MessageEntity> resendMessages = new HashMap<>() ;


    /**
     * SingletonHolder creates the single instance when getInstance first loads that class.
     */
    public static ResumableFileUploader getInstance(){
        return SingletonHolder.instance ;
    }

    private ResumableFileUploader(){}

    /**
     * 根据服务器地址刷新断点续传相关地址
     * @param licenseManager 提供服务器地址
     */
    public void updateBaseUrls(LicenseManager licenseManager){
        String baseUrl = "http://" + licenseManager.getCubeServer().getHost() + ":" + licenseManager.getCubeServer().getHttpPort();
        uploadUrl = baseUrl + "/message/file/broken/upload/" ;
        pauseUrl = baseUrl + "/message/file/broken/pause/" ;
        resumeUrl = baseUrl + "/message/file/broken/resume/" ;
        progressUrl = baseUrl + "/message/file/broken/progress/" ;

    }

    /**
     * 上传/重新上传文件消息
     */
    public void uploadFileMessage(final MessageEntity msg){
        // msg is dereferenced before the type check, so a null msg throws NullPointerException
        // here.
        Logger2.info(TAG , "uploadFileMessage sn=" + msg.getSerialNumber()) ;

        if(!isFileMessage(msg)){
            return;
        }
        final FileMessage fileMessage = (FileMessage)msg ;
        // md5 is the key for uploadingTasks and for every server call, so a message without one is
        // failed at once.
        if(fileMessage.getMd5() == null){
            Logger2.warn(TAG , "uploadFileMessage failed for file message have no md5");
            notifyFileMessageFailed(fileMessage, new CubeError(CubeErrorCode.UploadFailed.getCode(), "filemessage has no md5"));
            return ;
        }
        // Holds the md5 slot until realUpload records the real request.
        final HttpRequest pending = new HttpRequest(progressUrl, HttpRequest.METHOD_POST);
        // putIfAbsent makes a second call for the same md5 return quietly while the first is still
        // between this point and its finally block.
        synchronized(this){
            if(uploadingTasks.putIfAbsent(fileMessage.getMd5(), pending) != null){
                return ;
            }
        }

        try{
            // getProgress waits for the HTTP response, so this call blocks until the server
            // answers or the request fails.
            long uploadedSize = getProgress(msg);
            // Only -1, meaning no server record, resends the whole message. The other negative
            // results are query errors: realUpload clamps them to 0, so the upload restarts from
            // the first byte.
            if(uploadedSize == -1){
                uploadingTasks.remove(fileMessage.getMd5(), pending);
                CubeEngine.getInstance().getMessageService().sendMessage(msg);
            }else{
                realUpload(msg , uploadedSize);
            }
        }finally{
            // The removal is conditional on the placeholder. realUpload has already replaced it
            // with its real request, so that request stays in the map for pauseUpload, and the
            // request's own callbacks remove it later.
            uploadingTasks.remove(fileMessage.getMd5(), pending);
        }


    }

    /**
     * 暂停
     * @param msg
     */
    public void pauseUpload(MessageEntity msg){
        // The log line dereferences msg, so null input throws here as well.
        Logger2.info(TAG , "pauseUpload sn=" + msg.getSerialNumber()) ;
        if(!isFileMessage(msg)){
            return;
        }
        FileMessage fileMessage= (FileMessage)msg ;

        if(fileMessage.getMd5()==null){
            Logger2.warn(TAG , "pauseUpload failed for file message have no md5");
            return ;
        }else{
            //第一步=>如果任务在队列中就取消任务
            HttpRequest tmp = uploadingTasks.get(fileMessage.getMd5());
            // If the progress query is still running, the entry found here may be the placeholder
            // from uploadFileMessage rather than a submitted upload.
            if(tmp !=null){
                tmp.cancel();
            }
            // The pause request is sent whether or not a local task was found.
            sendPauseRequest(fileMessage);
        }

    }

    /**
     * @param msg
     * @return 大于等于0为当前已上传字节; -1表示服务器没有该记录(或不是文件消息),需重新发送消息; 其他负数表示查询出错
     */
    public long getProgress(MessageEntity msg ){
        Logger2.info(TAG , "getProgress sn=" + msg.getSerialNumber()) ;
        // The results are: -1 for no server record or a non-file message, -2 for a non-200 state
        // code, -3 for missing data, -4 for a JSON error, -5 for no response or a non-200 HTTP
        // status, and -6 for an empty body.
        long result = -1 ;
        if(!isFileMessage(msg)){
            return result;
        }
        FileMessage fileMessage = (FileMessage) msg;


        HttpRequest request = new HttpRequest(progressUrl, HttpRequest.METHOD_POST);
        // One retry is allowed and caching is off, so each call asks the server for its current
        // byte count.
        request.setRetryCount(1);
        request.setCacheEnabled(false);
        request.addParam("sn" , String.valueOf(msg.getSerialNumber()));
        request.addParam("md5",((FileMessage)msg).getMd5());
        String key = ((FileMessage)msg).getKey();
        // The key parameter is sent only when it is non-empty.
        if(!TextUtils.isEmpty(key)){
            request.addParam("key",key);
        }
        request.addParam("cube" , CubeEngine.getInstance().getSession().getCubeId()) ;
        request.addParam("fileName" , fileMessage.getFileName());

        HttpResponse response = HttpHelper.get(request) ;
        if(response!=null && response.getCode() == 200){
            //如果有效=>解析内容
            String body = response.getBody() ;
            if(TextUtils.isEmpty(body)){
                Logger2.warn(TAG , "get progress return 0 for body is null") ;
                result = -6 ;
            }else{
                try{
                    JSONObject json = new JSONObject(body);
                    JSONObject state = json.getJSONObject("state") ;
                    int code = state.getInt("code") ;
                    String desc = state.getString("desc") ;
                    // A 1113 state code is mapped to -1, the same value as a missing record, so
                    // the caller resends the message instead of resuming.
                    if(code == 1113){
                        Logger2.warn(TAG , "get progress return -1 for code is 1113 ,code=" + code + " desc=" +desc ) ;
                        result = -1 ;
                    }else if(code != 200){
                        Logger2.warn(TAG , "get progress return 0 for code is not 200 ,code=" + code + " desc=" +desc ) ;
                        result = -2 ;
                    }else{
                        JSONObject data = null ;
                        // data is optional in the reply, and its absence yields -3 below.
                        if(json.has("data")){
                            data = json.getJSONObject("data") ;
                        }
                        if(data == null){
                            Logger2.warn(TAG , "get progress return o for data is null") ;
                            result = -3 ;
                        }else{
                            // If "current" is missing, getLong throws JSONException and the result
                            // becomes -4.
                            long current = data.getLong("current") ;
                            Logger2.info(TAG , "get progress current = "+current) ;
                            result = current ;
                        }
                    }
                } catch (JSONException e) {

                    Logger2.warn(TAG , "get progress return o for parse data occur error ,error=" + e ) ;
                    result = -4 ;
                }
            }

        }else{
            Logger2.warn(TAG , "get progress return 0 for respone is null") ;
            result = -5 ;
        }

        return result ;
    }


    private void realUpload(final MessageEntity msg , long hasUploadSize){
        // Error codes from getProgress arrive as negative values. Clamping them to 0 means a fresh
        // upload.
        if(hasUploadSize < 0){
            hasUploadSize = 0 ;
        }
        Logger2.info(TAG , "realUpload message="+msg.toString()+" hasUploadSize="+hasUploadSize+"url="+uploadUrl) ;
        if(!isFileMessage(msg)){
            return;
        }
        final FileMessage fileMessage = (FileMessage)msg ;

        final File file = fileMessage.getFile() ;
        // A missing or zero-length file cannot be uploaded, so the message is marked failed
        // without any request.
        if(file==null || !file.exists() || file.length() == 0){
            Logger2.info(TAG , "realUpload failed for file is null message="+msg.toString()+" hasUploadSize="+hasUploadSize+"url="+uploadUrl) ;
            notifyFileMessageFailed(fileMessage, new CubeError(CubeErrorCode.UploadFailed.getCode(), "filemessage has no file"));
            return;
        }
        // The server already holds every byte, so the upload is finalized without sending
        // anything.
        if(file.length() == hasUploadSize){
            Logger2.info(TAG , "upload return " +
                    "for file size="
                    +file.length()+" ;hasUploadSize ="+hasUploadSize) ;
            onFileUploaded(fileMessage);
            return;
        }

        // An offset of 0 posts to uploadUrl, and any positive offset posts to resumeUrl. For
        // example, 5,000 bytes already stored selects resumeUrl, and the file is sent from byte
        // 5,000.
        String url = (hasUploadSize <= 0) ? uploadUrl : resumeUrl ;
        final HttpRequest request = new HttpRequest(url, HttpRequest.METHOD_POST);

        request.setCacheEnabled(false);
        request.setRetryCount(1) ;
        if(hasUploadSize > 0){
            // Listeners get onResumed only for resumed uploads, and the call is posted to the UI
            // dispatcher.
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    List<MessageListener> listeners = ((CubeMessageService)CubeEngine.getInstance().getMessageService()).getListeners() ;
                    for(MessageListener l : listeners){
                        l.onResumed(fileMessage);
                    }
                }
            });
        }
        request.setTargetFile(file,hasUploadSize);
        request.addParam("md5",fileMessage.getMd5());
        String key = ((FileMessage)msg).getKey();
        if(!TextUtils.isEmpty(key)){
            request.addParam("key",key);
        }

        request.addParam("cube" , CubeEngine.getInstance().getSession().getCubeId()) ;
        // size is the full file length, not the number of bytes still to send.
        request.addParam("size" , String.valueOf(file.length())) ;
        if(!TextUtils.isEmpty(fileMessage.getKey())) {
            request.addParam("key", fileMessage.getKey());
        }

        request.addParam("sn" , String.valueOf(msg.getSerialNumber())) ;
        request.setConnectTimeout(30000);
        // The read timeout is 20 seconds per MB with a floor of 50 seconds. A 100 MB file gives
        // 2,000 s (2,000,000 ms), and a 1 MB file gives 20, which is raised to 50. Values above
        // the int range also fall back to 50.
        long mb = file.length() * 20 / 1048576L ;//读超时: 每MB 20秒, 至少50秒
        mb = mb < 50 || mb > 0x7fffffff ? 50 : mb  ;
        request.setReadTimeout((int)(mb*1000));


        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(long startTime) {
                // onStart registers the message with the message service as uploading.
                Logger2.info(TAG, "realUpload Response message sn=" + fileMessage.getSerialNumber() + " onStart");
                ((CubeMessageService)CubeEngine.getInstance().getMessageService()).trackUploading(fileMessage.getSerialNumber(), fileMessage);
            }

            @Override
            public void onCancel(long startTime) {

            }

            @Override
            public void onResponse(long startTime, HttpResponse httpResponse) {
                // A null response is ignored. A body without "state", or one with state code 200,
                // triggers nothing in this callback.
                if(httpResponse != null){
                    String body = httpResponse.getBody() ;
                    Logger2.info(TAG, "realUpload Response message sn=" + fileMessage.getSerialNumber() + " onSucceed response=" + body);

                    try {
                        JSONObject json = new JSONObject(body) ;
                        JSONObject data = null ;
                        if(json.has("state")){
                            data = json.getJSONObject("state") ;
                        }
                        if(data!=null){
                            int code = data.getInt("code") ;
                            if(code != 200){
                                // A NoPullMessage code resends the message once per md5. After
                                // that, the same code is reported as a failure.
                                if(code == CubeErrorCode.NoPullMessage.code && !resendMessages.containsKey(fileMessage.getMd5())){
                                    //说明服务器存储中没有这条消息的断点上传记录,这里尝试重发 ,如果重发还不成功,再抛给业务层解决吧
                                    Logger2.info(TAG , "resend message for server response 1113:Not found this message") ;
                                    CubeEngine.getInstance().getMessageService().sendMessage(msg) ;
                                    // Recording the md5 makes the next not-found reply fail
                                    // instead of resending. onFileUploaded clears the record.
                                    resendMessages.put(fileMessage.getMd5() , msg) ;
                                }else{
                                    // desc is optional and defaults to an empty string.
                                    String desc = data.has("desc")?data.getString("desc"):"";
                                    notifyFileMessageFailed(fileMessage , new CubeError(code,desc));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed, and listeners receive no failure
                        // notice for it.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(long startTime, HttpRequest httpRequest, Exception e) {
                Logger2.info(TAG , "realUpload  Response message sn="+msg.getSerialNumber()+" onFailed") ;
                // Removing by key and request leaves the entry alone if another request has since
                // taken this md5.
                uploadingTasks.remove(fileMessage.getMd5(), request);

                notifyFileMessageFailed(fileMessage , new CubeError(CubeErrorCode.FileUploadError.getCode(),"FileUploadError1"+(e!=null?e.getMessage():"FileUploadError1"))) ;

            }

            @Override
            public void onFinish(long startTime) {
                Logger2.info(TAG , "realUpload  Response message sn="+msg.getSerialNumber()+" onFinish");
                // Several callbacks remove the same entry. Because the removal is conditional,
                // repeating it has no effect.
                uploadingTasks.remove(fileMessage.getMd5(), request);
            }
        });

        // This listener only logs and clears the task entry. Progress values are not passed on to
        // message listeners.
        request.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(long tag) {
                Logger2.info(TAG , "realUpload  HttpFileProcess message sn="+msg.getSerialNumber()+" onStart");
            }

            @Override
            public void onCancel(long tag) {

            }

            @Override
            public void onProgress(long tag, final long current, final long count) {
                Logger2.info(TAG, "realUpload  HttpFileProcess message sn=" + msg.getSerialNumber() + " onProgress progress=" + current + "length=" + count);
            }

            @Override
            public void onSuccess(long tag, File file) {
                Logger2.info(TAG, "realUpload  HttpFileProcess message sn=" + msg.getSerialNumber() + " onFinish");

                uploadingTasks.remove(fileMessage.getMd5(), request);
            }

            @Override
            public void onError(long tag, Exception e) {
                Logger2.info(TAG , "realUpload  HttpFileProcess message sn="+msg.getSerialNumber()+" onError") ;
                uploadingTasks.remove(fileMessage.getMd5(), request);

                // A transfer error reaches listeners through the same failure path as a failed
                // HTTP request, with the exception message as the description.
                notifyFileMessageFailed(fileMessage , new CubeError(CubeErrorCode.FileUploadError.getCode(),e!=null?e.getMessage():"FileUploadError2")) ;

            }
        });


        //第一步记录下正在执行的任务(以文件的md5)
        uploadingTasks.put(fileMessage.getMd5(),request) ;
        //second 提交任务
        HttpHelper.get(request);


    }

    /**
     * completeUpload hands the message back to the message service. The resend marker is dropped
     * so a later upload of the same md5 can resend once again.
     */
    private void onFileUploaded(FileMessage fileMessage){


        ((CubeMessageService)CubeEngine.getInstance().getMessageService()).completeUpload(fileMessage) ;

        if(resendMessages.containsKey(fileMessage.getMd5())){
            resendMessages.remove(fileMessage.getMd5()) ;
        }

    }


    /**
     * The pause request is sent asynchronously, and the caller does not wait for the server to
     * confirm it.
     */
    private void sendPauseRequest(final FileMessage msg){
        Logger2.info(TAG , "realUpload  HttpFileProcess message sn="+msg.getSerialNumber()+" onCancel");
        HttpRequest request = new HttpRequest(pauseUrl ,HttpRequest.METHOD_POST);
        request.setRetryCount(1);
        request.setCacheEnabled(false);
        request.addParam("md5",msg.getMd5());
        String key = msg.getKey();
        if(!TextUtils.isEmpty(key)){
            request.addParam("key",key);
        }
        request.addParam("sn",String.valueOf(msg.getSerialNumber()));
        request.addParam("cube" , CubeEngine.getInstance().getSession().getCubeId()) ;
        request.addParam("fileName" , msg.getFileName());
        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(long mark) {

            }

            @Override
            public void onCancel(long mark) {

            }

            @Override
            public void onResponse(long mark, HttpResponse response) {
                // Listeners receive onPaused whatever the response code. The call is made directly
                // in this callback, not through UiDispatcher.
                if(response != null && response.getCode() == 200){
                    Logger2.info(TAG,"stop upload  code ="+response.getCode() +" body ="+response.getBody());
                }else{
                    Logger2.info(TAG,"stop upload failed for response code is not OK");
                }

                List<MessageListener> listeners = ((CubeMessageService)CubeEngine.getInstance().getMessageService()).getListeners() ;
                for(MessageListener l : listeners){
                    l.onPaused(msg);
                }

            }

            // If the pause request fails, no listener is told.
            @Override
            public void onFailure(long mark, HttpRequest request, Exception e) {


            }

            @Override
            public void onFinish(long mark) {

            }
        });
        // getAsync lets pauseUpload return at once, unlike the blocking get used for progress.
        HttpHelper.getAsync(request);

    }

    /**
     * 创建文件地址的请求（未提交）
     * @param msg
     */
    protected static void fetchFileUrl(FileMessage msg){
        HttpRequest request = new HttpRequest(msg.getUrl(), HttpRequest.METHOD_GET);


    }

    /**
     * instanceof is false for null, so a null message counts as not a file message.
     */
    private boolean isFileMessage(MessageEntity msg){
        return msg instanceof FileMessage ;
    }

    /**
     * 通知业务层文件消息发送失败
     * @param fileMessage
     */
    private void notifyFileMessageFailed(final FileMessage fileMessage , final CubeError cubeError){
        Logger2.info(TAG,"notifyFileMessageFailed message="+fileMessage.getFileName()+"cubeError="+cubeError) ;
        // The file status becomes Failed while the message status is set to Sending.
        fileMessage.setFileStatus(FileMessageStatus.Failed);
        fileMessage.setStatus(MessageStatus.Sending);
        // The listener list is captured here, and the posted runnable walks that list by index on
        // the UI dispatcher.
        final List<MessageListener> listeners = ((CubeMessageService)CubeEngine.getInstance().getMessageService()).getListeners() ;

        ((CubeMessageService)CubeEngine.getInstance().getMessageService()).removeUploadingMessage(fileMessage.getSerialNumber());
        // The failed state is saved through the message service after the message has been dropped
        // from upload tracking.
        CubeEngine.getInstance().getMessageService().saveMessage(fileMessage) ;
        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0 ; i < listeners.size() ; i++){
                    listeners.get(i).onMessageFailed(fileMessage , cubeError);
                }
            }
        });


    }

    /**
     * Class-loading rules create the instance once, the first time getInstance reads this field.
     */
    static class SingletonHolder{
        private static ResumableFileUploader instance = new ResumableFileUploader() ;
    }
}
