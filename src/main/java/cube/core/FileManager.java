/*
 * Client for a remote file store that talks to the server through HTTP requests with query
 * strings. Each operation builds a URL from baseUrl, a path and the account id, sends it with
 * HttpHelper, and reads a JSON body whose "state" of 200 means success. Results go to a per-call
 * listener, to the FileInfo's own listener, or to every registered FileManagerListener. Uploads
 * take two requests: the prepare response is posted to a main-looper Handler, which then starts
 * the part upload. Shared state includes in-progress lists, an sn-to-request map for cancelling,
 * pending deletes, an sn-to-local-path preference store and a local Database cache.
 */
package cube.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.file.FileConvertListener;
import cube.service.file.FileInfo;
import cube.service.file.FileListListener;
import cube.service.file.FileManagerListener;
import cube.service.file.FileManagerService;
import cube.service.file.FileQueryListener;
import cube.service.file.FileSaveListener;
import cube.service.file.FileShareListener;
import cube.service.file.FileType;
import cube.service.whiteboard.WhiteboardFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManager implements FileManagerService
{
    private static final String TAG = "FileManagerService";

    /**
     * Default server root built from the host in CubePrefs. setConfig replaces it, and only
     * requests built after that call use the new host and port.
     */
    private String baseUrl = "http://" + CubePrefs.getServerHost() + ":8001";
    /**
     * Relative endpoints appended to baseUrl. uploadPath serves the prepare step and
     * uploadPartPath the actual transfer. sharingMessagePath is used by share, and sharingFilePath
     * by the whiteboard conversion.
     */
    private String uploadPath = "/file/uploader";
    private String uploadPartPath = "/file/uploader/part";
    private String listPath = "/file/list";
    private String downloadPath = "/file/downloader";
    private String mkdirPath = "/file/mkdir";
    private String deletePath = "/file/delete/batch";
    private String movePath = "/file/move";
    private String infoPath = "/file/info";
    private String sharingFilePath = "/storage/sharing/file";
    private String renamePath = "/file/rename";
    private String sharingMessagePath = "/storage/sharing/message";
    private String newFilePath = "/file/new";

    /**
     * Account value put into the query of most requests. It stays null until loadCubeId or
     * refreshCubeId reads a session id, and reset sets it back to null.
     */
    private String cubeId = null;

    /**
     * VALUE_ONE and VALUE_TWO are the Message.what codes the handler switches on. VALUE_ONE is
     * also the retry limit for list when the server answers with state 300.
     */
    private final int VALUE_ONE = 1;
    private final int VALUE_TWO = 2;

    /**
     * Local FileInfo store keyed by sn. Every String-sn overload resolves its FileInfo here, and
     * list and rename write server results back into it through updateFileCache.
     */
    private Database database;

    /**
     * Files included in an outgoing delete request, keyed by sn. An entry is removed only when the
     * server echoes its sn in the "sns" array of a successful response; sns the server does not
     * echo stay here.
     */
    private Map<String, FileInfo> pendingDeletes = new HashMap<String, FileInfo>();

    /**
     * Global observers notified of every operation's outcome. Loops over this list use the index
     * each time, so they follow whatever the list holds when each callback runs.
     */
    private List<FileManagerListener> listeners = new ArrayList<FileManagerListener>();

    /**
     * Preference store mapping a file sn to the absolute path of its local copy. A successful
     * upload writes an entry, list reads it to attach the File, and a confirmed delete removes it.
     */
    private SharedPreferences filePathPrefs = null;

    /**
     * Files between the start of uploadInternal and the end of their transfer. Every success,
     * failure and cancel path removes the file; the getters hand these lists out directly.
     */
    private ArrayList<FileInfo> uploadingFiles = new ArrayList<FileInfo>();
    private ArrayList<FileInfo> downloadingFiles = new ArrayList<FileInfo>();

    /**
     * In-flight part-upload and download requests keyed by file sn, used by the cancel methods. An
     * upload appears here only after the prepare step has assigned its sn.
     */
    private HashMap<String, HttpRequest> activeRequests = new HashMap<String, HttpRequest>();

    private LicenseManager cubeConfig = null;

    private Context context = null;

    /**
     * Runs on the main looper. Prepare responses and post-change refreshes are therefore handled
     * on the main thread, so handleUploadPrepare and the follow-up list call start from there
     * rather than from the HTTP callback thread.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case VALUE_ONE:
                    // The HttpResponse and FileInfo travel in the Bundle as Serializable extras
                    // under the keys set by uploadInternal's onResponse.
                    HttpResponse response = (HttpResponse) msg.getData().get("response");
                    FileInfo file = (FileInfo) msg.getData().get("fileInfo");
                    handleUploadPrepare(file, response);
                    break;
                case VALUE_TWO:
                    final FileInfo parentFile = (FileInfo) msg.getData().get("fileInfo");
                    // Refresh step posted by notifyFileAdded: it re-lists the folder that changed
                    // and passes the fresh listing, together with that folder, to every listener's
                    // onFileAdded. A null parentFile lists the root.
                    list(parentFile, new FileListListener()
                    {
                        @Override
                        public void onList(List<FileInfo> files)
                        {
                            if (listeners.size() > 0)
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                    listeners.get(i).onFileAdded(files,parentFile);
                            }
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Opens the private "filemanager" preferences and creates the Database from the context. The
     * account id and the configured server are not set here; loadCubeId or refreshCubeId and
     * setConfig supply them later.
     */
    public FileManager(Context context, String baseDir)
    {
        this.context = context;

        filePathPrefs = context.getSharedPreferences("filemanager", Context.MODE_PRIVATE);

        Database.DatabaseConfig dbConfig = new Database.DatabaseConfig();
        dbConfig.setContext(context);
        database = DatabaseFactory.create(dbConfig);

        Logger2.info(TAG, "FileManagerService:new");
    }

    /**
     * Replaces the database created in the constructor. All later sn lookups and cache writes use
     * the new one.
     */
    public void setDatabase(Database database) {
        this.database = database;
    }

    public void setConfig(LicenseManager config)
    {
        cubeConfig = config;

        // Rebuilds the root URL from the licensed HTTP server's host and port. Requests already
        // created keep the URL they were built with.
        baseUrl = "http://" + cubeConfig.getCubeHttpServer().getHost() + ":" + cubeConfig.getCubeHttpServer().getHttpPort();
    }

    public void loadCubeId()
    {
        // Unlike refreshCubeId, this overwrites cubeId even when the session returns null.
        cubeId = CubeEngine.getInstance().getSession().getCubeId();
    }

    public void reset()
    {
        // Only the account id and the global listeners are cleared. Upload and download lists,
        // pending deletes and active requests are left as they are.
        this.cubeId = null;

        this.listeners.clear();
    }

    @Override
    public void addFileManagerListener(FileManagerListener listener)
    {
        // contains uses equals, so adding the same listener twice keeps a single entry and the
        // listener gets one callback per event.
        if (listener != null && !this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    @Override
    public void removeFileManagerListener(FileManagerListener listener)
    {
        if (listener != null)
            this.listeners.remove(listener);
    }

    @Override
    public void mkdir(String name, final FileInfo parent)
    {
        // Every request-building method refreshes the account id first, so a session that started
        // after construction is picked up without an explicit loadCubeId.
        refreshCubeId();

        String parentQuery = "";
        // Without a parent sn, no parentSN parameter is sent and the server decides where the
        // directory goes.
        if (parent != null && parent.getSn() != null)
            parentQuery = "&parentSN=" + parent.getSn();

        // Only the directory name is URL-encoded; the parent sn is appended as it is.
        HttpRequest request = new HttpRequest(baseUrl + mkdirPath + "?account=" + cubeId + "&name=" + encodeQueryValue(name) + parentQuery, HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "mkdir===>:" + response.getBody() + " url:" + response.getUrl());

                String body = response.getBody();
                if (body != null)
                {
                    try
                    {
                        JSONObject respObj = new JSONObject(body);
                        // A body without "state" produces no callback at all.
                        if (respObj.has("state"))
                        {
                            int state = respObj.getInt("state");
                            if (state == 200)
                            {
                                // The response carries no description of the new directory.
                                // Success is reported by re-listing the parent through
                                // notifyFileAdded, which ends in onFileAdded.
                                notifyFileAdded(parent);
                            }
                            else
                            {
                                if (listeners.size() > 0)
                                {
                                    for (int i = 0; i < listeners.size(); i++)
                                        listeners.get(i).onFileManagerFailed(new CubeError(state, "create dir json error"));
                                }
                            }
                        }

                    }
                    catch (JSONException e)
                    {
                        if (listeners.size() > 0)
                        {
                            for (int i = 0; i < listeners.size(); i++)
                                listeners.get(i).onFileManagerFailed(new CubeError(0, e.getMessage()));
                        }
                    }
                }
                else
                {
                    if (listeners.size() > 0)
                    {
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).onFileManagerFailed(new CubeError(0, "create dir json null"));
                    }

                }
            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                if (listeners.size() > 0)
                {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                }
            }
        });

        HttpHelper.getAsync(request);
    }

    @Override
    public void mkdir(String name, String parentSN)
    {
        // A null parentSN does nothing. An sn missing from the local database yields a null
        // FileInfo, so the directory is created with no parentSN parameter.
        if (parentSN != null)
        {
            FileInfo file = database.findById(FileInfo.class, parentSN);

            mkdir(name, file);
        }
    }

    @Override
    public void uploadToFolder(FileInfo file, String parentFileName)
    {
        uploadInternal(file, null, parentFileName, null);
    }

    @Override
    public void upload(FileInfo uploadFile, FileInfo parent)
    {
        uploadInternal(uploadFile, parent, null, null);
    }

    @Override
    public void upload(FileInfo uploadFile, String parentSN)
    {
        uploadInternal(uploadFile, null, null, parentSN);
    }

    /**
     * Shared body of the three upload entry points. A parent object takes precedence over
     * parentSN, and folderName is sent independently of both. This method only sends the prepare
     * request; the transfer itself starts in handleUploadPrepare once the handler delivers the
     * response.
     */
    public void uploadInternal(final FileInfo file, final FileInfo parent, String parentFileName, String parentSN)
    {
        refreshCubeId();

        // A null FileInfo or a missing local file ends the call silently, with no listener
        // callback and no entry in uploadingFiles.
        if (file == null || file.getFile() == null || (file.getFile() != null && !file.getFile().exists()))
            return;

        String parentQuery = "";
        if (parent != null && parent.getSn() != null)
        {
            Logger2.info(TAG, "list:upload:parent:" + parent.getName() + " = " + parent.getSn());

            parentQuery = "&parentSN=" + parent.getSn();
            file.setParent(parent);
        }
        else if (parentSN != null)
        {
            // The cached parent may be null, but the raw parentSN is still sent, so the server
            // still receives the target folder.
            FileInfo _parent = database.findById(FileInfo.class, parentSN);
            parentQuery = "&parentSN=" + parentSN;
            file.setParent(_parent);
        }

        String parentFileNameQuery = "";
        if (parentFileName != null)
        {
            Logger2.info(TAG, "list:upload:parent:" + parentFileName);

            parentFileNameQuery = "&folderName=" + encodeQueryValue(parentFileName);
        }

        // The file is registered before the CRC is computed and the request is sent, so
        // getUploadProcessFiles shows it immediately. The prepare-failure and prepare-error paths
        // remove it again.
        uploadingFiles.add(file);

        String crc = null;
        try
        {
            // If reading fails, crc stays null. JSONObject.put with a null value leaves the "crc"
            // key out of the descriptor.
            crc = computeCrc(file.getFile());
        }
        catch (IOException e)
        {
            Logger2.error(TAG, e.getMessage());
        }

        JSONArray filesJson = new JSONArray();
        JSONObject fileJson = new JSONObject();
        try
        {
            // The descriptor's tmpId of 0 is the key the prepare response uses to return the
            // server id; handleUploadPrepare reads fileIds.getString("0").
            fileJson.put("tmpId", 0);
            fileJson.put("fileName", file.getName());
            fileJson.put("size", file.getSize());
            fileJson.put("crc", crc);
            filesJson.put(fileJson);
        }
        catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }

        // The one-element descriptor array is serialized and URL-encoded into the newFiles
        // parameter of the prepare call.
        HttpRequest request = new HttpRequest(baseUrl + uploadPath + "?account=" + cubeId + "&action=prepareUpload&newFiles=" + encodeQueryValue(filesJson.toString()) + parentQuery + parentFileNameQuery, HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
                if (file.getListener() != null)
                    file.getListener().onStarted(file);
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "prepare===>:" + response.getBody() + " url:" + response.getUrl());

                // The response is not parsed on the HTTP callback thread. It is handed to the
                // main-looper handler, which calls handleUploadPrepare.
                Message msg = handler.obtainMessage();
                Bundle body = new Bundle();
                body.putSerializable("response", response);
                body.putSerializable("fileInfo", file);
                msg.what = VALUE_ONE;
                msg.setData(body);
                msg.sendToTarget();

            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "upload:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                uploadingFiles.remove(file);

                if (file.getListener() != null)
                {
                    file.getListener().onFileStatusFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                }
            }
        });

        HttpHelper.getAsync(request);
    }

    /**
     * Second upload stage. On state 200 it takes the server sn from fileIds["0"], adopts the
     * parent object from the response, and starts the part upload with the local file as the body.
     * It then records the request under the new sn so cancelUpload can find it. A non-200 state or
     * bad JSON ends the upload with per-file and global failure callbacks.
     */
    private void handleUploadPrepare(final FileInfo file, HttpResponse response)
    {
        Logger2.info(TAG, "realUpload ==>upload get headers:" + response.getHeaders());

        String crc = null;
        try
        {
            // The CRC is computed a second time because the first value was local to
            // uploadInternal; it is sent in the part-upload query.
            crc = computeCrc(file.getFile());
        }
        catch (IOException e)
        {
            Logger2.error(TAG, e.getMessage());
        }

        try
        {
            JSONObject respObj = new JSONObject(response.getBody());
            if (respObj.has("state"))
            {
                int state = respObj.getInt("state");
                if (state == 200)
                {
                    JSONObject fileIds = respObj.getJSONObject("fileIds");

                    JSONObject folderObj = null;

                    // The parent here comes from the server response and replaces the one
                    // uploadInternal set; if the response has no "parent", the file's parent
                    // becomes null.
                    if (respObj.has("parent"))
                        folderObj = respObj.getJSONObject("parent");
                    FileInfo parent = null;
                    if (folderObj != null)
                        parent = parseFileInfo(folderObj);

                    String fileId = fileIds.getString("0");
                    Logger2.info(TAG, "to upload +fileId:" + fileId);

                    // From here on, the sn is the file's identity for activeRequests, the path
                    // preference and cancelling.
                    file.setSn(fileId);
                    file.setParent(parent);

                    // The CRC is a hex string from computeCrc, made only of the characters 0-9 and
                    // a-f, so it is appended without encoding.
                    HttpRequest request = new HttpRequest(baseUrl + uploadPartPath + "?account=" + cubeId + "&action=upload&fileId=" + fileId + "&crc=" + crc, HttpRequest.METHOD_GET);
                    request.setCallback(new HttpCallback()
                    {
                        @Override
                        public void onStart(long requestId)
                        {
                            Logger2.info(TAG, "onStart");
                        }

                        @Override
                        public void onFinish(long requestId)
                        {
                        }

                        @Override
                        public void onResponse(long requestId, HttpResponse response)
                        {
                            // The file leaves the in-progress list and the cancel map before the
                            // body is inspected, so every response outcome clears both.
                            uploadingFiles.remove(file);
                            activeRequests.remove(file.getSn());

                            Logger2.info(TAG, "upload===>:" + response.getBody() + " url:" + response.getUrl());

                            if (response.getBody() != null)
                            {
                                try
                                {
                                    JSONObject respObj = new JSONObject(response.getBody());
                                    if (respObj.has("state"))
                                    {
                                        int state = respObj.getInt("state");
                                        if (state == 200)
                                        {
                                            List<FileInfo> uploadFiles = new ArrayList<FileInfo>();
                                            if (file != null)
                                                uploadFiles.add(file);

                                            // The local path is stored under the new sn with a
                                            // synchronous commit. A later list that returns this
                                            // sn can then attach the local File without
                                            // downloading.
                                            if (file != null && file.getFile() != null && file.getFile().exists())
                                            {
                                                filePathPrefs.edit().putString(file.getSn(), file.getFile().getAbsolutePath()).commit();
                                            }

                                            // 回调用户
                                            if (file.getListener() != null)
                                                file.getListener().onCompleted(file);

                                            // 上传回调
                                            if (listeners.size() > 0)
                                            {
                                                for (int i = 0; i < listeners.size(); i++)
                                                    listeners.get(i).onUploadCompleted(file);
                                            }

                                            // Re-lists the server-side parent so listeners receive
                                            // the folder's updated contents through onFileAdded.
                                            FileInfo parent = file.getParent();
                                            notifyFileAdded(parent);
                                        }
                                        else
                                        {
                                            if (listeners.size() > 0)
                                            {
                                                for (int i = 0; i < listeners.size(); i++)
                                                    listeners.get(i).onFileManagerFailed(new CubeError(state, "upload file json error"));
                                            }
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                    if (listeners.size() > 0)
                                    {
                                        for (int i = 0; i < listeners.size(); i++)
                                            listeners.get(i).onFileManagerFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), e != null ? e.getMessage() : null));
                                    }
                                }
                            }
                            else
                            {
                                if (listeners.size() > 0)
                                {
                                    for (int i = 0; i < listeners.size(); i++)
                                        listeners.get(i).onFileManagerFailed(new CubeError(0, "upload file json null"));
                                }
                            }
                        }

                        @Override
                        public void onCancel(long requestId)
                        {
                        }

                        @Override
                        public void onFailure(long requestId, HttpRequest request, Exception e)
                        {
                            Logger2.info(TAG, "upload:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                            uploadingFiles.remove(file);

                            if (file.getListener() != null)
                                file.getListener().onFileStatusFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                        }
                    });

                    // Transfer-level hooks of the part upload. Progress goes to both the file
                    // listener and the global listeners. The onSuccess and onCancel hooks only
                    // clear uploadingFiles; completion is reported from the HttpCallback's
                    // onResponse.
                    request.setDownloadListener(new DownloadListener()
                    {
                        @Override
                        public void onStart(long requestId)
                        {
                            Logger2.info(TAG, "onStart:");
                        }

                        @Override
                        public void onCancel(long requestId)
                        {
                            uploadingFiles.remove(file);
                        }

                        @Override
                        public void onProgress(long requestId, long current, long total)
                        {
                            Logger2.info(TAG, "onProgress" + current);
                            if (file.getListener() != null)
                                file.getListener().onProgress(file, current, total);

                            //上传回调
                            if (listeners.size() > 0)
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                    listeners.get(i).onUploading(file, current, total);
                            }
                        }

                        @Override
                        public void onSuccess(long requestId, File willsaveFile)
                        {
                            uploadingFiles.remove(file);
                        }

                        @Override
                        public void onError(long requestId, Exception e)
                        {
                            uploadingFiles.remove(file);

                            if (file.getListener() != null)
                                file.getListener().onFileStatusFailed(new CubeError(0, e != null ? e.getMessage() : null));

                            if (listeners.size() > 0)
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                    listeners.get(i).onFileManagerFailed(new CubeError(CubeErrorCode.FileUploadError.getCode(), e != null ? e.getMessage() : null));
                            }
                        }
                    });

                    // The local file is attached as the request's payload for HttpHelper to send.
                    request.setTargetFile(file.getFile());

                    HttpHelper.getAsync(request);

                    // The request is registered after it has been dispatched. A cancel issued
                    // before this line finds nothing under the sn.
                    activeRequests.put(file.getSn(), request);
                }
                else
                {
                    // The server refused the prepare step: the file leaves the in-progress list,
                    // and both the file's listener and the global listeners receive the returned
                    // state as the error code.
                    uploadingFiles.remove(file);

                    if (file.getListener() != null)
                        file.getListener().onFileStatusFailed(new CubeError(state, "prepare upload file error!"));

                    if (listeners.size() > 0)
                    {
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).onFileManagerFailed(new CubeError(state, "prepare upload file error!"));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            uploadingFiles.remove(file);

            if (file.getListener() != null)
                file.getListener().onFileStatusFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), e != null ? e.getMessage() : null));

            if (listeners.size() > 0)
            {
                for (int i = 0; i < this.listeners.size(); i++)
                    listeners.get(i).onFileManagerFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), e != null ? e.getMessage() : null));
            }
        }
    }

    /**
     * Fetches a server file by sn into a local file chosen by HttpHelper. If the FileInfo already
     * points at an existing local file, completion is reported at once, without a request, to the
     * file's listener and to every global listener's onDownloadCompleted.
     */
    @Override
    public void download(final FileInfo file)
    {
        refreshCubeId();

        // A null file or a file without an sn is ignored without any callback.
        if (file != null && file.getSn() != null)
        {
            Logger2.info(TAG, "download: file:" + file.getSn());

            if (file.getFile() != null && file.getFile().exists())
            {
                if (file.getListener() != null)
                    file.getListener().onCompleted(file);

                if (listeners.size() > 0)
                {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onDownloadCompleted(file);
                }

                Logger2.info(TAG, "download: exists file:" + file.getName());
            }
            else
            {
                // 添加到正在下载列表中
                downloadingFiles.add(file);

                HttpRequest request = new HttpRequest(baseUrl + downloadPath + "?account=" + cubeId + "&sn=" + file.getSn(), HttpRequest.METHOD_GET);
                request.setCallback(new HttpCallback()
                {

                    @Override
                    public void onStart(long requestId)
                    {
                        Logger2.info(TAG, "download===>onStart:");

                        if (file.getListener() != null)
                            file.getListener().onStarted(file);
                    }

                    @Override
                    public void onFinish(long requestId)
                    {
                        Logger2.info(TAG, "download===>onFinish:");
                    }

                    @Override
                    public void onResponse(long requestId, HttpResponse response)
                    {
                        Logger2.info(TAG, "download===>:" + response.getBody() + " url:" + response.getUrl());

                        // Only the cancel map is cleared here. Updating the FileInfo and reporting
                        // completion happen in the DownloadListener's onSuccess.
                        activeRequests.remove(file.getSn());
                    }

                    @Override
                    public void onCancel(long requestId)
                    {
                    }

                    @Override
                    public void onFailure(long requestId, HttpRequest request, Exception e)
                    {
                        // A transport failure reports the request id as the error code, both to
                        // the file's listener and to every global listener.
                        Logger2.info(TAG, "downloadFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                        downloadingFiles.remove(file);

                        if (file.getListener() != null)
                            file.getListener().onFileStatusFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));

                        if (listeners.size() > 0)
                        {
                            for (int i = 0; i < listeners.size(); i++)
                                listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                        }
                    }

                });

                request.setDownloadListener(new DownloadListener()
                {
                    @Override
                    public void onStart(long requestId)
                    {
                    }

                    @Override
                    public void onCancel(long requestId)
                    {
                    }

                    // Progress is passed through unchanged as current and total values to the
                    // file's listener and to each global listener's onDownloading.
                    @Override
                    public void onProgress(long requestId, long current, long total)
                    {

                        if (file.getListener() != null)
                            file.getListener().onProgress(file, current, total);

                        if (listeners.size() > 0)
                        {
                            for (int i = 0; i < listeners.size(); i++)
                                listeners.get(i).onDownloading(file, current, total);
                        }
                    }

                    // The saved file is attached to the FileInfo inside each branch, before that
                    // branch's callback, so both kinds of listener receive a FileInfo pointing at
                    // the downloaded copy.
                    @Override
                    public void onSuccess(long requestId, File willsaveFile)
                    {
                        downloadingFiles.remove(file);

                        if (file.getListener() != null)
                        {
                            file.setFile(willsaveFile);
                            file.getListener().onCompleted(file);
                        }

                        if (listeners.size() > 0)
                        {
                            file.setFile(willsaveFile);
                            for (int i = 0; i < listeners.size(); i++)
                                listeners.get(i).onDownloadCompleted(file);
                        }
                    }

                    @Override
                    public void onError(long requestId, Exception e)
                    {
                        downloadingFiles.remove(file);

                        Logger2.info(TAG, "onDownloadFailed:" + (e != null ? e.getMessage() : null));

                        if (file.getListener() != null)
                            file.getListener().onFileStatusFailed(new CubeError(0, e != null ? e.getMessage() : null));

                        if (listeners.size() > 0)
                        {
                            // Global listeners get FileNotExistOnServer when the error is a
                            // NullPointerException and code 0 for any other exception; the file's
                            // own listener always gets code 0.
                            int code = 0;
                            if (e instanceof NullPointerException)
                                code = CubeErrorCode.FileNotExistOnServer.getCode();
                            for (int i = 0; i < listeners.size(); i++)
                                listeners.get(i).onFileManagerFailed(new CubeError(code, e != null ? e.getMessage() : null));
                        }
                    }
                });

                HttpHelper.postAsync(request);

                // The request is registered under the sn so cancelDownload can stop it.
                activeRequests.put(file.getSn(), request);
            }
        }
    }

    @Override
    public void download(String sn)
    {
        if (sn != null)
        {
            // An sn missing from the local cache gives download(null), which returns without a
            // request or a callback.
            FileInfo file = database.findById(FileInfo.class, sn);

            download(file);
        }
    }

    @Override
    public void move(String srcSN, String toSN)
    {
        // Both sns are required. A source missing from the cache reaches the FileInfo overload as
        // null and is reported there as "file is null".
        if (srcSN == null || toSN == null)
            return;

        FileInfo src = database.findById(FileInfo.class, srcSN);
        FileInfo to = database.findById(FileInfo.class, toSN);

        move(src, to);
    }

    @Override
    public void move(final FileInfo src, final FileInfo to)
    {
        refreshCubeId();

        if (src != null && src.getSn() != null)
        {
            String fromQuery = "&fromSN=" + src.getSn();

            // The toSN parameter is always present; it is left empty when the destination is null
            // or has no sn.
            String toQuery = "&toSN=";
            if (to != null && to.getSn() != null)
                toQuery += to.getSn();

            HttpRequest request = new HttpRequest(baseUrl + movePath + "?account=" + cubeId + fromQuery + toQuery, HttpRequest.METHOD_GET);
            request.setCallback(new HttpCallback()
            {
                @Override
                public void onStart(long requestId)
                {

                }

                @Override
                public void onFinish(long requestId)
                {

                }

                @Override
                public void onResponse(long requestId, HttpResponse response)
                {
                    Logger2.info(TAG, "list===>:" + response.getBody() + " url:" + response.getUrl());

                    // Success is judged by the HTTP status alone; the JSON body is not examined. A
                    // non-200 status produces no callback.
                    if (response.getStatusCode() == 200)
                    {
                        if (listeners.size() > 0)
                        {
                            for (int i = 0; i < listeners.size(); i++)
                                listeners.get(i).onFileMove(src, to);
                        }
                    }
                }

                @Override
                public void onCancel(long requestId)
                {

                }

                @Override
                public void onFailure(long requestId, HttpRequest request, Exception e)
                {
                    Logger2.info(TAG, "move:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                    if (listeners.size() > 0)
                    {
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                    }
                }
            });

            HttpHelper.getAsync(request);
        }
        else
        {
            if (listeners.size() > 0)
            {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onFileManagerFailed(new CubeError(0, "file is null"));
            }
        }
    }

    @Override
    public synchronized void list(String parentSN, FileListListener listener)
    {
        if (parentSN != null)
        {
            FileInfo parentFile = database.findById(FileInfo.class, parentSN);

            list(parentFile, listener);
        }
        else
        {
            list((FileInfo) null, listener);
        }
    }

    /**
     * Counts consecutive state-300 list responses and is shared by all list calls. For example,
     * the first 300 raises it to 1, which is within VALUE_ONE, so list is re-issued and this
     * response delivers nothing. A second 300 raises it to 2, falls through, resets it to 0 and
     * delivers an empty list.
     */
    private int retryCount = 0;

    @Override
    public synchronized void list(final FileInfo parent, final FileListListener listener)
    {
        // Because list is synchronized, only the building and dispatch of the request are
        // serialized; the response callback runs later, outside the lock.
        refreshCubeId();

        String parentQuery = "";
        if (parent != null && parent.getSn() != null)
            parentQuery = "&sn=" + parent.getSn();

        HttpRequest request = new HttpRequest(baseUrl + listPath + "?account=" + cubeId + parentQuery, HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "list===>:" + response.getBody() + " url:" + response.getUrl());

                // With no listener or a non-200 HTTP status, nothing is delivered and no failure
                // is reported.
                if (listener == null || response.getStatusCode() != 200)
                    return;

                List<FileInfo> files = new ArrayList<FileInfo>();
                FileInfo parentFile = null;

                String body = response.getBody();
                Logger2.info(TAG, "list:" + body);
                if (body != null)
                {
                    try
                    {
                        JSONObject respObj = new JSONObject(body);

                        if (respObj.has("state"))
                        {
                            if (respObj.getInt("state") == 200)
                            {
                                if (respObj.has("data"))
                                {
                                    respObj = respObj.getJSONObject("data");

                                    if (respObj.has("parent"))
                                    {
                                        JSONObject parentObj = respObj.getJSONObject("parent");
                                        parentFile = parseFileInfo(parentObj);
                                    }

                                    // The server's description of the folder has no parent link,
                                    // so the caller's grandparent is copied onto it to keep the
                                    // chain toward the root.
                                    if (parent != null && parentFile != null)
                                    {
                                        parentFile.setParent(parent.getParent());

                                        Logger2.info(TAG, "list:parent:" + parent.getName() + " = " + parent.getSn());
                                    }

                                    if (respObj.has("files"))
                                    {
                                        JSONArray source = respObj.getJSONArray("files");
                                        for (int i = 0; i < source.length(); i++)
                                        {
                                            JSONObject obj = source.getJSONObject(i);
                                            FileInfo file = parseFileInfo(obj);
                                            if (file == null)
                                                continue;
                                            // Files uploaded from this device get their local copy
                                            // attached from the sn-to-path preference store.
                                            String filePath = filePathPrefs.getString(file.getSn(), null);
                                            if (filePath != null)
                                                file.setFile(new File(filePath));

                                            // Every child points at the same parsed parent object,
                                            // which is null when the response has no "parent".
                                            file.setParent(parentFile);

                                            if (file != null)
                                            {
                                                files.add(file);

                                                //更新缓存
                                                updateFileCache(file);
                                            }
                                        }
                                    }
                                }
                            }
                            else if (respObj.getInt("state") == 300)
                            {
                                retryCount++;
                                if (retryCount <= VALUE_ONE)
                                {
                                    list(parent, listener);
                                    return;
                                }
                            }

                            // Any state other than a retried 300, including a successful 200,
                            // resets the retry counter.
                            retryCount = 0;
                        }

                    }
                    catch (JSONException e)
                    {
                        // A parse error still calls the listener, with the files parsed before the
                        // error.
                        listener.onList(files);
                        return;
                    }
                }

                listener.onList(files);
            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "list:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                // A transport failure gives the caller an empty list and also reports the error to
                // every global listener.
                if (listener != null)
                    listener.onList(new ArrayList<FileInfo>());

                if (listeners.size() > 0)
                {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                }
            }
        });

        HttpHelper.getAsync(request);
    }

    @Override
    public void search(String file)
    {

    }

    @Override
    public void delete(String sn)
    {
        if (sn != null)
        {
            // Files not in the local cache are ignored without a callback.
            FileInfo file = database.findById(FileInfo.class, sn);
            if (file != null)
                delete(file);
        }
    }

    @Override
    public void deleteBySN(List<String> snList)
    {
        // Null and empty sns are skipped, and sns without a cached FileInfo are dropped. If
        // nothing remains, no request is sent.
        if (snList == null || snList.size() <= 0)
            return;

        // query files for sn
        List<FileInfo> files = new ArrayList<FileInfo>();
        for (int i = 0; i < snList.size(); i++)
        {
            String sn = snList.get(i);
            if (sn == null || "".equals(sn))
                continue;

            FileInfo file = database.findById(FileInfo.class, sn);
            if (file != null)
                files.add(file);
        }

        if (files.size() > 0)
            delete(files);
    }

    @Override
    public void delete(FileInfo file)
    {
        if (file != null)
        {
            List<FileInfo> files = new ArrayList<FileInfo>();
            files.add(file);

            delete(files);
        }
    }

    /**
     * Sends a single batch delete for every file that has an sn; files without one are skipped.
     * The sns are remembered in pendingDeletes until the server confirms them.
     */
    @Override
    public void delete(final List<FileInfo> files)
    {
        refreshCubeId();

        if (files == null || files.size() <= 0)
            return;

        JSONArray snArr = new JSONArray();

        int n = files.size();

        for (int i = 0; i < n; ++i)
        {
            FileInfo file = files.get(i);
            String sn = file.getSn();

            if (sn != null)
            {
                this.pendingDeletes.put(sn, file);

                snArr.put(sn);
            }
        }

        if (snArr.length() > 0)
        {
            // The sns go out as raw JSON array text, for example ["a1","b2"] for two files.
            HttpRequest request = new HttpRequest(baseUrl + deletePath + "?account=" + cubeId + "&sns=" + snArr.toString(), HttpRequest.METHOD_GET);
            request.setCallback(new HttpCallback()
            {
                @Override
                public void onStart(long requestId)
                {
                }

                @Override
                public void onFinish(long requestId)
                {
                }

                @Override
                public void onResponse(long requestId, HttpResponse response)
                {
                    Logger2.info(TAG, "del===>:" + response.getBody() + " url:" + response.getUrl());

                    if (response.getStatusCode() == 200)
                    {
                        String body = response.getBody();
                        if (body != null)
                        {
                            try
                            {
                                JSONObject deleteResultObj = null;

                                JSONObject respObj = new JSONObject(body);
                                if (respObj.has("state"))
                                {
                                    if (respObj.getInt("state") == 200)
                                    {
                                        if (respObj.has("data"))
                                        {
                                            deleteResultObj = respObj.getJSONObject("data");

                                            if (deleteResultObj.has("sns"))
                                            {
                                                JSONArray rspArr = deleteResultObj.getJSONArray("sns");

                                                List<FileInfo> deleteFiles = new ArrayList<FileInfo>();

                                                int n = rspArr.length();
                                                for (int i = 0; i < n; ++i)
                                                {
                                                    // For each confirmed sn, the pending entry is
                                                    // removed and the stored local path is deleted with
                                                    // a synchronous commit.
                                                    String sn = (String) rspArr.get(i);

                                                    // Remove from files
                                                    deleteFiles.add(pendingDeletes.get(sn));
                                                    pendingDeletes.remove(sn);

                                                    // remove shared preference info
                                                    filePathPrefs.edit().remove(sn).commit();
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            catch (JSONException e)
                            {
                                if (listeners.size() > 0)
                                {
                                    for (int i = 0; i < listeners.size(); i++)
                                        listeners.get(i).onFileManagerFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), e != null ? e.getMessage() : null));
                                }
                            }
                        }
                    }

                    // This runs after any response: a non-200 status, a non-200 state and a parse
                    // error included. The parent of the first requested file is re-listed and
                    // every listener's onFileDeleted receives the new listing; folders of the
                    // other files are not re-listed.
                    if (listeners.size() > 0)
                    {
                        final FileInfo file = files.get(0);
                        list(file.getParent(), new FileListListener()
                        {
                            @Override
                            public void onList(List<FileInfo> retFiles)
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                    listeners.get(i).onFileDeleted(retFiles, file.getParent());
                            }
                        });
                    }
                }

                @Override
                public void onCancel(long requestId)
                {
                }

                @Override
                public void onFailure(long requestId, HttpRequest request, Exception e)
                {
                    Logger2.info(TAG, "delete:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                    if (listeners.size() > 0)
                    {
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                    }
                }
            });

            HttpHelper.getAsync(request);
        }
    }

    @Override
    public void rename(final FileInfo file, String newName)
    {
        refreshCubeId();

        // A null file or name returns without a callback.
        if (file == null || newName == null)
            return;

        HttpRequest request = new HttpRequest(baseUrl + this.renamePath + "?account=" + this.cubeId + "&sn=" + file.getSn() + "&name=" + encodeQueryValue(newName), HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "rename===>:" + response.getBody() + " url:" + response.getUrl());

                if (response.getStatusCode() == 200)
                {
                    String body = response.getBody();
                    if (body != null)
                    {
                        try
                        {
                            JSONObject respObj = new JSONObject(body);
                            if (respObj.has("state"))
                            {
                                if (respObj.getInt("state") == 200)
                                {
                                    // A missing "data" key makes getJSONObject throw. The catch
                                    // below reports that as FileDataFormatError.
                                    JSONObject fileObj = respObj.getJSONObject("data");
                                    if (fileObj != null)
                                    {
                                        FileInfo fi = parseFileInfo(fileObj);

                                        // The cache takes the server's renamed version, and
                                        // listeners get both the caller's original FileInfo and
                                        // the new one.
                                        updateFileCache(fi);

                                        Logger2.info(TAG, "rename succeed:" + fileObj.toString());

                                        if (listeners.size() > 0)
                                        {
                                            for (int i = 0; i < listeners.size(); i++)
                                                listeners.get(i).onFileRename(file, fi);
                                        }
                                    }
                                }
                                else
                                {
                                    // Any state other than 200 is reported with code 0; the
                                    // server's state value is not passed on.
                                    if (listeners.size() > 0)
                                    {
                                        for (int i = 0; i < listeners.size(); i++)
                                            listeners.get(i).onFileManagerFailed(new CubeError(0, "server error"));
                                    }
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            if (listeners.size() > 0)
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                    listeners.get(i).onFileManagerFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), e != null ? e.getMessage() : null));
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "delete:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                if (listeners.size() > 0)
                {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                }
            }
        });

        HttpHelper.getAsync(request);
    }

    @Override
    public void rename(String srcSN, String newName)
    {
        if (srcSN != null && newName != null)
        {
            FileInfo file = database.findById(FileInfo.class, srcSN);

            rename(file, newName);
        }
    }

    @Override
    public void share(final FileInfo file, final String to, final FileShareListener listener)
    {
        refreshCubeId();

        if (file == null || file.getSn() == null || to == null)
            return;

        // This request identifies the sender with "from" instead of "account"; the recipient is
        // appended without encoding.
        HttpRequest request = new HttpRequest(baseUrl + this.sharingMessagePath + "?from=" + cubeId + "&sn=" + file.getSn() + "&to=" + to, HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "share===>:" + response.getBody() + " url:" + response.getUrl());

                // Only the per-call listener is informed. A non-200 HTTP status or a body without
                // "state" produces no callback.
                if (response.getStatusCode() == 200)
                {
                    String body = response.getBody();
                    if (body != null)
                    {
                        try
                        {
                            JSONObject respObj = new JSONObject(body);
                            if (respObj.has("state"))
                            {
                                if (respObj.getInt("state") == 200)
                                {
                                    if (listener != null)
                                        listener.onShareSucceed(file, to);
                                }
                                else
                                {
                                    if (listener != null)
                                        listener.onShareFailed(new CubeError(0, "share failed"));
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            if (listener != null)
                                listener.onShareFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), "share failed" + e.getMessage()));
                        }
                    }
                }
            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "share:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                if (listener != null)
                    listener.onShareFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
            }
        });

        HttpHelper.getAsync(request);
    }

    @Override
    public void share(String srcSN, String to, FileShareListener listener)
    {
        if (srcSN != null && to != null)
        {
            // The cached FileInfo may be null, in which case the FileInfo overload returns without
            // a request or a callback.
            FileInfo file = database.findById(FileInfo.class, srcSN);

            share(file, to, listener);
        }
    }

    /**
     * Asks the server to save the file identified by sn into a folder given either by parentSN or
     * by folder name. The call needs the sn and at least one of the two; otherwise it returns with
     * no callback. Success reports the saved file and its folder and then refreshes that folder
     * for the global listeners.
     */
    public void saveInternal(String sn, String parentFileName, String parentSN, final FileSaveListener listener)
    {
        refreshCubeId();

        if (sn == null || (parentSN == null && parentFileName == null))
            return;

        String parentSNQuery = "";
        if (parentSN != null)
            parentSNQuery = "&parentSN=" + parentSN;

        String parentFileNameQuery = "";
        if (parentFileName != null)
            parentFileNameQuery = "&parentFileName=" + encodeQueryValue(parentFileName);

        // The parentSN and parentFileName parameters are both appended when both are given; the sn
        // goes in without encoding.
        HttpRequest request = new HttpRequest(baseUrl + this.newFilePath + "?account=" + cubeId + "&sn=" + sn + parentSNQuery + parentFileNameQuery + "&version=1.7", HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "save===>:" + response.getBody() + " url:" + response.getUrl());

                if (response.getStatusCode() == 200)
                {
                    String body = response.getBody();
                    if (body != null)
                    {
                        try
                        {
                            JSONObject respObj = new JSONObject(body);
                            if (respObj.has("state"))
                            {
                                JSONObject retObj = null;

                                if (respObj.has("data"))
                                    retObj = respObj.getJSONObject("data");

                                if (respObj.getInt("state") == 200 && retObj != null)
                                {
                                    JSONObject fileObj = null;
                                    JSONObject parentObj = null;

                                    if (retObj.has("file"))
                                        fileObj = retObj.getJSONObject("file");

                                    if (retObj.has("parent"))
                                        parentObj = retObj.getJSONObject("parent");

                                    // Both objects must be present. With either missing, the
                                    // listener gets "data error" even though the state was 200.
                                    if (fileObj != null && parentObj != null)
                                    {
                                        FileInfo file = parseFileInfo(fileObj);
                                        FileInfo parentFile = parseFileInfo(parentObj);

                                        if (listener != null)
                                            listener.onSaveSucceed(file, parentFile);

                                        // The server-reported parent is re-listed so global
                                        // listeners receive onFileAdded for that folder.
                                        notifyFileAdded(parentFile);
                                    }
                                    else
                                    {
                                        if (listener != null)
                                            listener.onSaveFailed(new CubeError(0, "data error"));
                                    }
                                }
                                else
                                {
                                    if (listener != null)
                                        listener.onSaveFailed(new CubeError(0, "save failed"));
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            if (listener != null)
                                listener.onSaveFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), "Save failed" + e.getMessage()));
                        }
                    }
                }
            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                // Transport failures reach only the per-call listener, with the request id as the
                // code.
                Logger2.info(TAG, "share:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                if (listener != null)
                    listener.onSaveFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
            }
        });

        HttpHelper.getAsync(request);
    }

    @Override
    public void save(String sn, String parentSN, FileSaveListener listener)
    {
        saveInternal(sn, null, parentSN, listener);
    }

    @Override
    public void saveToFolder(String sn, String parentFileName, FileSaveListener listener)
    {
        saveInternal(sn, parentFileName, null, listener);
    }

    /**
     * Builds a FileInfo from the server's JSON. Missing keys fall back to defaults: for
     * {"sn":"a1","name":"x"}, size, createTime and permission are 0, and the type is
     * FileType.parse(100). It returns null only when a present key holds a value of the wrong
     * type, since only then does a JSONException occur.
     */
    private FileInfo parseFileInfo(JSONObject fileObj)
    {
        FileInfo file = null;
        try
        {
            long createtimeValue = 0;
            if (fileObj.has("createTime"))
                createtimeValue = fileObj.getLong("createTime");

            String nameValue = null;
            if (fileObj.has("name"))
                nameValue = fileObj.getString("name");

            String snValue = null;
            if (fileObj.has("sn"))
                snValue = fileObj.getString("sn");

            int typeValue = 100;
            if (fileObj.has("type"))
                typeValue = fileObj.getInt("type");

            long size = 0;
            if (fileObj.has("size"))
                size = fileObj.getLong("size");

            int permission = 0;
            if (fileObj.has("permission"))
                permission = fileObj.getInt("permission");

            file = new FileInfo(nameValue, size, FileType.parse(typeValue), snValue, createtimeValue, permission);
        }
        catch (JSONException e)
        {
            Logger2.error(TAG, e.getMessage());
        }
        return file;
    }

    /**
     * Compute the CRC-32 of a file.
     */
    private static String computeCrc(File file) throws IOException
    {
        // Returns null when the file cannot be opened, because FileNotFoundException is caught
        // here. Other read errors propagate, and both upload callers catch and log them. The
        // stream is closed in the finally block even if reading fails.
        String ret = null;
        try
        {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            try
            {
                ret = computeCrc(bis);
            }
            finally
            {
                bis.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Compute the CRC-32 of an InputStream.
     */
    private static String computeCrc(InputStream is) throws IOException
    {
        // The stream is read in 8192-byte chunks until read returns -1, and each chunk updates the
        // checksum with only the bytes actually read.
        byte[] buffy = new byte[8192];
        CRC32 crc = new CRC32();
        for (; ; )
        {
            int read = is.read(buffy);
            if (read == -1)
            {
                break;
            }
            crc.update(buffy, 0, read);
        }
        // Long.toHexString gives lowercase hex without leading zeros; a checksum of 0x0000ABCD
        // becomes "abcd".
        return Long.toHexString(crc.getValue());
    }

    /**
     * Form-style encoding: "my file.txt" becomes "my+file.txt". A null input gives null, and UTF-8
     * is always available, so the catch only returns the text unchanged.
     */
    private static String encodeQueryValue(String value)
    {
        if (value == null)
            return null;
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }

    @Override
    public List<FileInfo> getUploadProcessFiles()
    {
        // Returns the live internal list, so callers see later changes and any change they make
        // alters the manager's own bookkeeping.
        return this.uploadingFiles;
    }

    @Override
    public List<FileInfo> getDownloadProcessFiles()
    {
        return this.downloadingFiles;
    }

    @Override
    public void cancelUpload(FileInfo file)
    {
        // Uploads gain an sn only after the prepare step succeeds, so before that this reports
        // "cancel failed" to the global listeners.
        if (file != null && file.getSn() != null)
        {
            cancelUpload(file.getSn());
        }
        else
        {
            if (listeners.size() > 0)
            {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onFileManagerFailed(new CubeError(0, "cancel failed"));
            }
        }
    }

    @Override
    public void cancelDownload(FileInfo file)
    {
        if (file != null && file.getSn() != null)
        {
            cancelDownload(file.getSn());
        }
        else
        {
            if (listeners.size() > 0)
            {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onFileManagerFailed(new CubeError(0, "cancel failed"));
            }
        }
    }

    @Override
    public void cancelUpload(String fileSN)
    {
        if (fileSN != null)
        {
            // The request is taken out of the map before it is cancelled. An sn with no active
            // request does nothing and reports nothing.
            HttpRequest request = this.activeRequests.remove(fileSN);
            if (request != null)
                request.cancel();
        }
        else
        {
            if (listeners.size() > 0)
            {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onFileManagerFailed(new CubeError(0, "cancel failed"));
            }
        }
    }

    @Override
    public void cancelDownload(String fileSN)
    {
        if (fileSN != null)
        {
            // Uploads and downloads share one map, so this cancels whatever request is registered
            // under the sn, whichever method is used.
            HttpRequest request = this.activeRequests.remove(fileSN);
            if (request != null)
                request.cancel();
        }
        else
        {
            if (listeners.size() > 0)
            {
                for (int i = 0; i < listeners.size(); i++)
                    listeners.get(i).onFileManagerFailed(new CubeError(0, "cancel failed"));
            }
        }
    }

    public void refreshCubeId()
    {
        // The previous id is kept when the session currently has none, so a temporary null does
        // not erase a known account.
        cubeId = CubeEngine.getInstance().getSession().getCubeId() != null ? CubeEngine.getInstance().getSession().getCubeId() : cubeId;
    }

    @Override
    public void queryByName(String fileName, FileQueryListener listener)
    {
        queryInternal(null, fileName, listener);
    }

    @Override
    public void queryBySN(String sn, FileQueryListener listener)
    {
        queryInternal(sn, null, listener);
    }

    /**
     * Looks up a single file by sn, by name, or by both. The body's "state" is not checked: a
     * "data" object is parsed as one file and returned as a one-element list, and a body without
     * "data" gives an empty list.
     */
    private void queryInternal(final String sn, String fileName, final FileQueryListener listener)
    {
        refreshCubeId();

        String snQuery = "";
        if (sn != null)
            snQuery = "&sn=" + sn;

        String fileNameQuery = "";
        if (fileName != null)
            fileNameQuery = "&fileName=" + encodeQueryValue(fileName);

        HttpRequest request = new HttpRequest(baseUrl + infoPath + "?account=" + cubeId + snQuery + fileNameQuery, HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {
            }

            @Override
            public void onFinish(long requestId)
            {
            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "query===>:" + response.getBody() + " url:" + response.getUrl());

                // With no listener or a non-200 HTTP status, nothing is delivered.
                if (listener == null || response.getStatusCode() != 200)
                    return;

                List<FileInfo> files = new ArrayList<FileInfo>();

                String body = response.getBody();
                Logger2.info(TAG, "list:" + body);
                if (body != null)
                {
                    try
                    {
                        JSONObject respObj = new JSONObject(body);

                        if (respObj.has("data"))
                        {
                            respObj = respObj.getJSONObject("data");
                            FileInfo file = parseFileInfo(respObj);
                            // parseFileInfo can return null, in which case the list holds a single
                            // null entry.
                            files.add(file);
                        }
                    }
                    catch (JSONException e)
                    {
                        listener.onQuery(files);
                        return;
                    }
                }

                listener.onQuery(files);
            }

            @Override
            public void onCancel(long requestId)
            {
            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "query:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null));

                if (listener != null)
                    listener.onQuery(new ArrayList<FileInfo>());

                if (listeners.size() > 0)
                {
                    for (int i = 0; i < listeners.size(); i++)
                        listeners.get(i).onFileManagerFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
                }
            }
        });

        HttpHelper.getAsync(request);
    }

    @Override
    public void convertToWhiteboardFile(FileInfo file, FileConvertListener listener)
    {
        convertToWhiteboardFile(file != null ? file.getSn() : null, listener);
    }


    @Override
    public void convertToWhiteboardFile(String sn, final FileConvertListener listener)
    {
        refreshCubeId();

        // "".endsWith(sn) is true only for an empty sn, so this rejects both null and empty sns
        // before any request is made.
        if (sn == null || "".endsWith(sn))
        {
            if (listener != null)
                listener.onFailed(new CubeError(0, "sn is error"));

            return;
        }

        final   String snQuery = "&sn=" + sn;

        HttpRequest request = new HttpRequest(baseUrl + sharingFilePath + "?account=" + cubeId + snQuery, HttpRequest.METHOD_GET);
        request.setCallback(new HttpCallback()
        {
            @Override
            public void onStart(long requestId)
            {

            }

            @Override
            public void onFinish(long requestId)
            {

            }

            @Override
            public void onResponse(long requestId, HttpResponse response)
            {
                Logger2.info(TAG, "convert===>:" + response.getBody() + " url:" + response.getUrl());

                // With no listener or a non-200 HTTP status, the conversion ends without a
                // callback.
                if (listener == null || response.getStatusCode() != 200)
                    return;

                String body = response.getBody();
                Logger2.info(TAG, "list:" + body);
                if (body != null)
                {
                    try
                    {
                        JSONObject respObj = new JSONObject(body);

                        if (respObj.has("state"))
                        {
                            int state = respObj.getInt("state");
                            if (state == 200)
                            {
                                if (respObj.has("data"))
                                {
                                    respObj = respObj.getJSONObject("data");
                                    // The "data" object is handed straight to the WhiteboardFile
                                    // constructor. A state of 200 without "data" produces no
                                    // callback.
                                    WhiteboardFile whiteboardFile = new WhiteboardFile(respObj);

                                    listener.onSucceed(whiteboardFile);
                                }
                            }
                            else
                            {
                                listener.onFailed(new CubeError(state, "data error"));
                            }
                        }

                    }
                    catch (JSONException e)
                    {
                        listener.onFailed(new CubeError(CubeErrorCode.FileDataFormatError.getCode(), e.getMessage()));
                    }
                }
            }

            @Override
            public void onCancel(long requestId)
            {

            }

            @Override
            public void onFailure(long requestId, HttpRequest request, Exception e)
            {
                Logger2.info(TAG, "convert:onSignalingFailed:" + request.getId() + " = " + (e != null ? e.getMessage() : null) + request.getUrl());

                if (listener != null)
                    listener.onFailed(new CubeError(request.getId(), e != null ? e.getMessage() : null));
            }
        });

        HttpHelper.getAsync(request);
    }

    /**
     * When no global listener is registered, no message is posted and the folder is not re-listed
     * at all.
     */
    private void notifyFileAdded(FileInfo file)
    {
        if (listeners.size() > 0)
        {
            Message msg = handler.obtainMessage();
            Bundle body = new Bundle();
            // The folder rides in the Bundle as a Serializable and may be null, which makes the
            // handler list the root.
            body.putSerializable("fileInfo", file);
            msg.what = VALUE_TWO;
            msg.setData(body);
            msg.sendToTarget();
        }
    }

    /**
     * Writes a FileInfo into the local cache by sn: it updates the stored row when one exists and
     * inserts otherwise. Null input is ignored.
     */
    private void updateFileCache(FileInfo file)
    {
        if (file != null)
        {
            FileInfo fileInfo = database.findById(FileInfo.class, file.getSn());
            if (fileInfo != null)
            {
                // updateFields is given the new FileInfo and an empty field-name array.
                database.updateFields(file, new String[0]);
            }
            else
            {
                database.insertObject(file);
            }
        }
    }
}
