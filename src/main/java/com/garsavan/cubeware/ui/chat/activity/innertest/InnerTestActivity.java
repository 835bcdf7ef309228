/*
 * Runs a load test of the Cube message service: it sends numbered batches of JSON text messages,
 * or generated files, to a peer and measures timing and loss from the service callbacks. A text
 * run is keyed by its start time, carried as "checksum". The sending thread posts the data
 * messages, then repeats begin markers until onReceived records the peer's beginack. On the
 * receiving device onReceived counts indices, acknowledges after enough markers and sends back the
 * missing indices, which the sender then lists with the serial numbers that onSent recorded.
 * Results reach the views through MyHandler, and per-run state lives in the LongSparseArray maps.
 */
package com.garsavan.cubeware.ui.chat.activity.innertest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.utils.SpUtil;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.DeviceInfo;
import cube.service.Version;
import cube.service.message.FileMessage;
import cube.service.message.MessageEntity;
import cube.service.message.MessageListener;
import cube.service.message.TextMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 内部测试代码
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class InnerTestActivity extends Activity implements View.OnClickListener, MessageListener {

    public static final String TAG = InnerTestActivity.class.getSimpleName();
    /**
     * Extra keys: innerStart nests a Bundle under DATA holding the cube id under CUBE_NUM, and
     * getArguments reads it back the same way.
     */
    public static final String CUBE_NUM = "cube";
    public static final String DATA = "data";
    /**
     * Size limit for the Log2File output: 20 × 1024 × 1024 = 20,971,520 bytes, past which the file
     * is deleted before the next append.
     */
    private static final int LOG_FILE_MAX_SIZE = 20 * 1024 * 1024;//20兆文件
    /**
     * Every test payload carries this value under "testmark"; checkIsTestMessage ignores any text
     * message without it, so ordinary chat traffic is untouched. It also names the Log2File output
     * file.
     */
    public static final String TEST_MESSAGE_MARK = "CuebTemaTetsMakr";
    /**
     * Number of start() calls that must fall within one second to open this screen; it also sizes
     * mHints.
     */
    private static final int THRESHOLD_TIMES = 7;
    /**
     * One thread and a SynchronousQueue with no spare capacity, so only one file run can be
     * active; execute throws RejectedExecutionException while a run is busy.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Time of the first file onSent callback, set only while still 0; message 109 measures its
     * average from here.
     */
    public long startOnSendFileTime = 0;
    /**
     * Count of onSent callbacks for non-text (file) messages, reported as the file success count.
     */
    public int receiveFileTimes = 0;
    private String mCube;
    private EditText mCubeET;
    private EditText mMsgNumEditText;
    /**
     * Last parsed text-message count; it keeps its previous value when the count field is left
     * empty.
     */
    public int mInputSendTextMsgNum;
    /**
     * Last parsed file count; message 109 subtracts the callback count from it to show failures.
     */
    public int mInputSendfileMsgNum;
    private Button mSendTextMsgBt;
    public TextView mSendUseTime;
    public TextView mReceiveTime;
    public TextView mSuccessNumTv;
    public TextView mFailedNumTv;
    public TextView mFailedFileNumTv;
    public TextView mSuccessSendFileNumTv;
    public TextView mFileReceiveUseTimeTv;
    public TextView mFileSendUseTimeTv;
    public Button mSendFileBt;
    public EditText mFileSizeEt;
    public EditText mFileNumEt;
    public EditText mFilePeerCube;
    public Button mTestQuetyDeviceBt;
    public TextView mReceiveNums;
    public TextView mReceiveTimeTv;
    public Button mResetReceiveData;
    public TextView mLostTextView;
    private TextView mLostArrayTv;
    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main Looper and its messages can touch the views.
     */
    private MyHandler myHandler = new MyHandler(this);

    public static class MyHandler extends WeakReferenceHandler<InnerTestActivity> {

        public MyHandler(InnerTestActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(InnerTestActivity reference, Message msg) {
            Bundle mBundle = msg.getData();
            switch (msg.what) {
                case 100:
                    long startSendTime = mBundle.getLong("startSendTime");
                    long endSendTime = mBundle.getLong("endSendTime");
                    int finalNum = mBundle.getInt("finalNum");
                    // Long division happens before the float conversion, so fractions are dropped:
                    // 5,050 ms over 50 messages gives 101.0. The finalNum > 0 guard avoids
                    // dividing by zero when the count was 0.
                    float avgTime = finalNum > 0 ? (endSendTime - startSendTime) / finalNum : 0;
                    reference.mSendUseTime.setText("发送平均用时：" + avgTime + "ms");
                    break;
                case 106:
                    float reverttime = mBundle.getFloat("reverttime");
                    int receiveMsgArray = mBundle.getInt("receiveMsgArray");
                    reference.mFileSendUseTimeTv.setText("发送平均用时：" + reverttime);
                    reference.mSuccessSendFileNumTv.setText("成功条数：" + receiveMsgArray);
                    break;
                case 109:
                    long mOnSentFileEndTime = mBundle.getLong("onSentFileEndTime");
                    long mStartOnSendFileTime = mBundle.getLong("startOnSendFileTime");
                    int mReceiveFileTimes = mBundle.getInt("receiveTimes");
                    // receiveTimes is at least 1 because onSent increments it before posting.
                    // Example: first callback at 1,000, last at 5,500, 10 callbacks gives 450 ms.
                    float fileReveiveTimes = (mOnSentFileEndTime - mStartOnSendFileTime) / mReceiveFileTimes;
                    reference.mFileReceiveUseTimeTv.setText("接收平均用时：" + fileReveiveTimes + "ms");
                    reference.mSuccessSendFileNumTv.setText("成功条数：" + mReceiveFileTimes);
                    // Failures are the requested file count minus the onSent callbacks actually
                    // seen.
                    reference.mFailedFileNumTv.setText("失败条数：" + (reference.mInputSendfileMsgNum - mReceiveFileTimes));
                    break;
            }

        }
    }

    /**
     * Holds its target only weakly, so a pending delayed message such as 109 does not keep a
     * finished activity alive; handleMessage drops the message once the target has been collected.
     */
    abstract static class WeakReferenceHandler<T> extends Handler {

        private WeakReference<T> mReference;

        public WeakReferenceHandler(T t) {
            mReference = new WeakReference<T>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() is called twice; the second call can in principle return null if collection
            // happens in between.
            if (mReference.get() != null) {
                handleMessage(mReference.get(), msg);
            }
        }

        protected abstract void handleMessage(T reference, Message msg);
    }

    /**
     * Per-run summaries keyed by checksum (the sender's start time). Received runs live on the
     * receiving device, sent runs on the sending device.
     */
    private LongSparseArray<ReceiveMessageSummary> mReceiveMsgEntities = new LongSparseArray<>();
    private LongSparseArray<SendMessageSummary> mSendMsgEntities = new LongSparseArray<>();
    /**
     * Records, per checksum, that the peer's beginack arrived; the send thread polls this to stop
     * repeating begin markers.
     */
    private LongSparseArray<Boolean> mIsReceiveBeginMark = new LongSparseArray<>();

    /**
     * checkMsgArray has msgSum + 1 slots indexed by the 1-based "index"; slot 0 is unused, and a
     * slot still 0 means that index was never seen. isCheckLost becomes true once the end of the
     * run has been detected.
     */
    private class MessageSummary {
        public String senderCubeId;
        public String receiverCubeId;
        public int msgSum;
        public int[] checkMsgArray;
        public long startTime;
        public long endTime;
        public boolean isCheckLost;
        public long checksum;
    }

    /**
     * receiveBeginMarkNums counts begin markers that arrived before the ack was sent.
     */
    private class ReceiveMessageSummary extends MessageSummary {
        public int receivedNum;
        public int receiveBeginMarkNums;
    }

    /**
     * mSnMap maps each message index to the serial number the service assigned, so lost indices
     * can be shown with their serial numbers.
     */
    private class SendMessageSummary extends MessageSummary {
        public int sendNum;
        public int sendBeginMarksNums;
        public HashMap<Integer, Long> mSnMap;
    }

    private String mFileDir;
    /**
     * Ring of the last seven call times for start(); it is static so taps on separate calls
     * accumulate, and slots start at 0.
     */
    static long[] mHints = new long[THRESHOLD_TIMES];

    public static void start(Context context) {
        // Shifts out the oldest time and appends the newest. Example: seven calls 150 ms apart
        // span 900 ms, so mHints[0] is within 1000 ms of now and the screen opens.
        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
            innerStart(context, SpUtil.getCubeUser().getCubeId());
        }
    }

    /**
     * 切换到内部测试界面
     */
    private static void innerStart(Context context, String cubeId) {
        // Builds the launch intent only when isDebug passes; the current user's cube id travels in
        // a nested Bundle.
        if (isDebug(context)) {
            Intent intent = new Intent(context, InnerTestActivity.class);
            Bundle extra = new Bundle();
            extra.putString(InnerTestActivity.CUBE_NUM, cubeId);
            intent.putExtra(InnerTestActivity.DATA, extra);
            context.startActivity(intent);
        }
    }

    private static boolean isDebug(Context context) {
        return false;
    }

    private void getArguments() {
        // Assumes the DATA bundle is present, as innerStart always supplies it; mCube becomes the
        // sender of every message built here.
        mCube = getIntent().getBundleExtra(DATA).getString(CUBE_NUM);
    }

    /**
     * 重置文本数据
     */
    public void resetTextMsgData() {
        mSendUseTime.setText("发送平均用时：0ms");
        mReceiveTime.setText("接收平均用时：0ms");
        mSuccessNumTv.setText("成功条数：0");
        mFailedNumTv.setText("失败条数：0");
        // The per-index loss list stays hidden until a lostarray reply arrives in onReceived.
        mLostArrayTv.setVisibility(View.GONE);
    }

    /**
     * 重置接收
     */
    private void resetReceiveData() {
        mReceiveNums.setText("接收条数：0");
        mReceiveTimeTv.setText("接收平均用时：0");
        mLostTextView.setText("");
    }

    /**
     * 重置文件
     */
    public void resetfile() {
        mFailedFileNumTv.setText("失败条数：0");
        mSuccessSendFileNumTv.setText("成功条数：0");
        mFileReceiveUseTimeTv.setText("接收平均用时：0ms");
        mFileSendUseTimeTv.setText("发送平均用时：0ms");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_test_layout);
        // initView must run first: initListener uses the buttons it looks up.
        initView();
        initListener();
    }

    protected void initView() {
        // Reads the sender id before anything can send.
        getArguments();
        mFileDir = getFileDir();
        // Worker pool for file runs; it is shut down in onDestroy.
        mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        // Registers for send and receive callbacks; onDestroy removes the listener again.
        CubeEngine.getInstance().getMessageService().addMessageListener(this);
        Log.i(TAG, ("CubeEngine#Startup Version:" + Version.getDescription() + "WB:12730 CC:" + net.cellcloud.Version.getNumbers()));
        TextView versionTv = (TextView) findViewById(R.id.cube_version);
        versionTv.setText("Cube:" + Version.getDescription() + " WB:12730 CC:" + net.cellcloud.Version.getNumbers());
        mCubeET = (EditText) findViewById(R.id.edit_text_cube);
        mMsgNumEditText = (EditText) findViewById(R.id.edit_text_msg_num);
        mSendTextMsgBt = (Button) findViewById(R.id.bt_send);
        mSendUseTime = (TextView) findViewById(R.id.send_use_time);
        mReceiveTime = (TextView) findViewById(R.id.receive_use_time);
        mSuccessNumTv = (TextView) findViewById(R.id.success_num);
        mFailedNumTv = (TextView) findViewById(R.id.failed_num);
        mFailedFileNumTv = (TextView) findViewById(R.id.file_failed_num);
        mSuccessSendFileNumTv = (TextView) findViewById(R.id.file_success_num);
        mFileReceiveUseTimeTv = (TextView) findViewById(R.id.receive_file_use_time);
        mFileSendUseTimeTv = (TextView) findViewById(R.id.send_file_use_time);
        mSendFileBt = (Button) findViewById(R.id.bt_send_file);
        mFileSizeEt = (EditText) findViewById(R.id.edit_text__file_size);
        mFileNumEt = (EditText) findViewById(R.id.edit_text_file_num);
        mFilePeerCube = (EditText) findViewById(R.id.edit_text_cube_file);
        mTestQuetyDeviceBt = (Button) findViewById(R.id.bt_test_engine_api);
        mReceiveNums = (TextView) findViewById(R.id.receive_nums);
        mReceiveTimeTv = (TextView) findViewById(R.id.receive_time);
        mResetReceiveData = (Button) findViewById(R.id.reset_receive_num);
        mLostTextView = (TextView) findViewById(R.id.lost_msg);
        mLostArrayTv = (TextView) findViewById(R.id.lost_array_tv);
    }

    protected void initListener() {
        mSendTextMsgBt.setOnClickListener(this);
        mSendFileBt.setOnClickListener(this);
        mTestQuetyDeviceBt.setOnClickListener(this);
        mResetReceiveData.setOnClickListener(this);
    }

    /**
     * 用于多字节发包
     */
    private String generateRandomText() {
        // nextInt(200) yields 0–199, plus the leading asterisk, so padding is 1–200 characters,
        // which varies each payload's size.
        int num = new Random().nextInt(200);
        StringBuilder builder = new StringBuilder();
        builder.append("*");
        for (int i = 0; i < num; i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_send) {
            resetTextMsgData();
            final String cube = mCubeET.getText().toString().trim();
            String msgNum = mMsgNumEditText.getText().toString().trim();
            // Nothing is sent when the peer id is empty.
            if (!TextUtils.isEmpty(cube)) {
                // With an empty count the previous value is reused; at 0 the loop sends nothing
                // and goes straight to the begin markers.
                if (!TextUtils.isEmpty(msgNum)) {
                    mInputSendTextMsgNum = Integer.parseInt(msgNum);
                }
                final int finalNum = mInputSendTextMsgNum;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The start time doubles as the run id ("checksum") on both devices.
                        long startSendTime = System.currentTimeMillis();
                        try {
                            for (int i = 0; i < finalNum; i++) {
                                JSONObject jsonObject = new JSONObject();
                                // Data messages carry a 1-based index, the run id and the total
                                // "sum", which the receiver needs to size its checkMsgArray.
                                jsonObject.put("index", i + 1);
                                jsonObject.put("testmark", InnerTestActivity.TEST_MESSAGE_MARK);
                                jsonObject.put("checksum", startSendTime);
                                jsonObject.put("sum", finalNum);
                                jsonObject.put("random", generateRandomText());
                                CubeEngine.getInstance().getMessageService().sendMessage(buildTextMessage(mCube, cube, jsonObject.toString()));
                                // 50 ms spacing between sends.
                                Thread.sleep(50);
                            }
                            // One-second pause before the markers; onSent and onReceived subtract
                            // 1000 ms from their end times to discount it.
                            Thread.sleep(1000);
                            int beginMark = 1;
                            while (!isBeginMarkReceived(startSendTime)) {
                                // Caps the markers at 20 (beginMark 1–20). The receiver acks on
                                // its 11th marker, so the loop normally stops earlier, once the
                                // beginack is recorded.
                                if (beginMark > 20) {
                                    break;
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("testmark", InnerTestActivity.TEST_MESSAGE_MARK);
                                jsonObject.put("checksum", startSendTime);
                                jsonObject.put("begin", beginMark);
                                CubeEngine.getInstance().getMessageService().sendMessage(buildTextMessage(mCube, cube, jsonObject.toString()));
                                Thread.sleep(50);
                                beginMark++;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                        long endSendTime = System.currentTimeMillis();
                        // Reports elapsed time and count to the main thread even when the loop
                        // ended through an exception.
                        Message msg = Message.obtain();
                        msg.what = 100;
                        Bundle bundle = new Bundle();
                        bundle.putLong("startSendTime", startSendTime);
                        bundle.putLong("endSendTime", endSendTime);
                        bundle.putInt("finalNum", finalNum);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);
                    }
                }).start();
            }
        } else if (id == R.id.bt_send_file) {
            resetfile();
            final String filePeerCube = mFilePeerCube.getText().toString().trim();
            // An empty file count keeps the previous value; sendFile treats 0 as 10,240 files.
            if (!TextUtils.isEmpty(mFileNumEt.getText().toString().trim())) {
                mInputSendfileMsgNum = Integer.parseInt(mFileNumEt.getText().toString().trim());
            }
            final String mFileSize = mFileSizeEt.getText().toString().trim();
            try {
                mThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The size is parsed on the worker, so a bad value is logged there
                            // instead of reaching the click handler.
                            sendFile(mInputSendfileMsgNum, filePeerCube, Long.parseLong(mFileSize));
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "invalid file size: " + mFileSize, e);
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                // Raised by the single-thread pool while a previous file run is still executing.
                Log.w(TAG, "file sending is still in progress", e);
            }
        } else if (id != R.id.bt_test_engine_api && id == R.id.reset_receive_num) {
            resetReceiveData();
        }
    }

    private boolean isBeginMarkReceived(long checksum) {
        // Synchronized because onReceived writes the map while the send thread reads it.
        synchronized (mIsReceiveBeginMark) {
            Boolean received = mIsReceiveBeginMark.get(checksum);
            return received != null && received;
        }
    }

    private File createFile(long size, String filename) {
        // Named by the current millisecond inside mFileDir.
        File file = new File(mFileDir + File.separator + System.currentTimeMillis() + ".txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // Contents are the timestamp's digits followed by size bytes of value 1, so the file
            // is slightly larger than size.
            outputStream.write(("" + System.currentTimeMillis()).getBytes());
            for (long i = 0; i < size; i++) {
                outputStream.write(1);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private void sendFile(int size, String cube, long fileSize) {
        int i = 0;
        // A non-positive count falls back to 10 × 1024 = 10,240 files.
        int fileCount = size > 0 ? size : 10 * 1024;
        long startSendTime = System.currentTimeMillis();
        try {
            for (; i < fileCount; i++) {
                // Each file is written to disk before its message is built and sent.
                FileMessage message = buildFileMessage(mCube, cube, createFile(fileSize, "我是第" + i + "个文件").getAbsolutePath());
                CubeEngine.getInstance().getMessageService().sendMessage(message);
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long endSendTime = System.currentTimeMillis();
        Message msg = Message.obtain();
        Bundle mBundle = new Bundle();
        // Long division before the float conversion: 10 files in 5,600 ms gives 560.0.
        mBundle.putFloat("reverttime", (endSendTime - startSendTime) / fileCount);
        mBundle.putInt("receiveMsgArray", fileCount);
        msg.setData(mBundle);
        msg.what = 106;
        myHandler.sendMessage(msg);
    }

    @Override
    public void onMessageFailed(MessageEntity messageEntity, CubeError cubeError) {

    }

    @Override
    public void onSent(MessageEntity messageEntity) {
        // Runs on the sending device: text messages feed the send summary, and any other message
        // type is treated as a file.
        try {
            if (messageEntity instanceof TextMessage) {
                JSONObject jsonObject = checkIsTestMessage(messageEntity);
                // Non-test text messages are ignored.
                if (jsonObject == null) return;
                boolean hasBegin = jsonObject.has("begin");
                int beginMark = -1;
                if (hasBegin) {
                    beginMark = jsonObject.getInt("begin");
                }
                boolean hasBeginAck = jsonObject.has("beginack");
                long checkSum = jsonObject.getLong("checksum");
                JSONArray lostArray = jsonObject.has("lostarray") ? jsonObject.getJSONArray("lostarray") : null;
                // Acks and lost lists this device sends as replies are skipped; only data and
                // begin messages are tallied.
                if (!hasBeginAck && lostArray == null) {
                    // The first callback of a run creates its summary and reads "sum", which only
                    // data messages carry.
                    if (mSendMsgEntities.get(checkSum) == null) {
                        int msgSum = jsonObject.getInt("sum");
                        SendMessageSummary sendEntity = new SendMessageSummary();
                        sendEntity.senderCubeId = messageEntity.getSender().getCubeId();
                        sendEntity.receiverCubeId = messageEntity.getReceiver().getCubeId();
                        sendEntity.msgSum = msgSum;
                        sendEntity.checksum = checkSum;
                        sendEntity.checkMsgArray = new int[msgSum + 1];
                        sendEntity.startTime = System.currentTimeMillis();
                        mSendMsgEntities.put(checkSum, sendEntity);
                    }
                    SendMessageSummary sendEntity = mSendMsgEntities.get(checkSum);
                    // The first begin marker to be sent closes the run: isCheckLost blocks a
                    // second close.
                    if (beginMark > 0 && !sendEntity.isCheckLost) {
                        sendEntity.isCheckLost = true;
                        sendEntity.sendBeginMarksNums++;
                        // Subtracting 1000 ms discounts the pause before the markers. Example:
                        // first data at 10,000, first marker at 16,000, so endTime is 15,000; with
                        // 100 sent the view shows 50 ms.
                        sendEntity.endTime = System.currentTimeMillis() - 1000;
                        mReceiveTime.setText("接收平均用时：" + ((sendEntity.endTime - sendEntity.startTime) / sendEntity.sendNum) + "ms");
                        mSuccessNumTv.setText("成功条数：" + sendEntity.sendNum);
                        mFailedNumTv.setText("失败条数：" + (sendEntity.msgSum - sendEntity.sendNum));
                    } else {
                        if (sendEntity.mSnMap == null) {
                            sendEntity.mSnMap = new HashMap<>();
                        }
                        int index = jsonObject.getInt("index");
                        // Records the serial number per index so onReceived can show which serial
                        // numbers went missing.
                        sendEntity.mSnMap.put(index, messageEntity.getSerialNumber());
                        sendEntity.sendNum++;
                        sendEntity.checkMsgArray[index] = index;
                        Log2File("sn", "checkSum:" + checkSum + "; index:" + index + "; sn:" + messageEntity.getSerialNumber());
                    }
                }
            } else {
                //文件的发送
                receiveFileTimes++;
                // Debounce: every file callback cancels the pending report and posts a new one 2 s
                // later, so totals appear 2 s after the last file callback.
                myHandler.removeMessages(109);
                long onSentFileEndTime = System.currentTimeMillis();
                if (startOnSendFileTime == 0) {
                    startOnSendFileTime = onSentFileEndTime;
                }
                Message msg = Message.obtain();
                msg.what = 109;
                Bundle mBundle = new Bundle();
                mBundle.putLong("onSentFileEndTime", onSentFileEndTime);
                mBundle.putLong("startOnSendFileTime", startOnSendFileTime);
                mBundle.putInt("receiveTimes", receiveFileTimes);
                msg.setData(mBundle);
                myHandler.sendMessageDelayed(msg, 2 * 1000);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onReceived(MessageEntity messageEntity) {
        try {
            // Serves both roles: beginack and lostarray replies arrive at the sender, while data
            // and begin messages arrive at the receiver.
            if (messageEntity instanceof TextMessage) {
                JSONObject jsonObject = checkIsTestMessage(messageEntity);
                if (jsonObject == null) return;
                int beginMark = -1;
                boolean hasBegin = jsonObject.has("begin");
                if (hasBegin) {
                    beginMark = jsonObject.getInt("begin");
                }
                boolean hasBeginAck = jsonObject.has("beginack");
                long checkSum = jsonObject.getLong("checksum");
                JSONArray lostArray = null;
                if (jsonObject.has("lostarray")) {
                    lostArray = jsonObject.getJSONArray("lostarray");
                }
                // The peer has seen enough markers; setting the flag ends the marker loop in
                // onClick.
                if (hasBeginAck) {
                    synchronized (mIsReceiveBeginMark) {
                        mIsReceiveBeginMark.put(checkSum, true);
                    }
                    return;
                }
                // Shows each lost index with its serial number from mSnMap; lost lists for unknown
                // runs are ignored.
                if (lostArray != null) {
                    SendMessageSummary sendMessageEntity = mSendMsgEntities.get(checkSum);
                    if (sendMessageEntity == null) {
                        return;
                    }
                    mLostArrayTv.setVisibility(View.VISIBLE);
                    StringBuilder mStringBuilder = new StringBuilder();
                    for (int i = 0; i < lostArray.length(); i++) {
                        mStringBuilder.append(lostArray.get(i) + "sn:" + sendMessageEntity.mSnMap.get(lostArray.getInt(i)) + "\n");
                    }
                    mLostArrayTv.setText(mStringBuilder.toString());
                    return;
                }
                // A summary can only be created from a message that has "sum"; begin markers do
                // not carry it.
                if (mReceiveMsgEntities.get(checkSum) == null) {
                    if (jsonObject.has("sum")) {
                        int msgSum = jsonObject.getInt("sum");
                        ReceiveMessageSummary receiveMessageEntity = new ReceiveMessageSummary();
                        receiveMessageEntity.senderCubeId = messageEntity.getSender().getCubeId();
                        receiveMessageEntity.receiverCubeId = messageEntity.getReceiver().getCubeId();
                        receiveMessageEntity.checksum = checkSum;
                        receiveMessageEntity.msgSum = msgSum;
                        receiveMessageEntity.startTime = System.currentTimeMillis();
                        receiveMessageEntity.checkMsgArray = new int[msgSum + 1];
                        mReceiveMsgEntities.put(checkSum, receiveMessageEntity);
                    }
                }
                ReceiveMessageSummary receiveMessageEntity = mReceiveMsgEntities.get(checkSum);
                // Data message: marks its index as seen and counts it.
                if (beginMark < 0) {
                    int index = jsonObject.getInt("index");
                    receiveMessageEntity.checkMsgArray[index] = index;
                    receiveMessageEntity.receivedNum++;
                    mReceiveNums.setText("接收条数：" + receiveMessageEntity.receivedNum);
                    boolean checkLost = mReceiveMsgEntities.get(checkSum).isCheckLost;
                    // A data message that arrives after the loss check re-runs it, so an updated
                    // lost list is sent back.
                    if (checkLost) {
                        checkLostMessage(receiveMessageEntity);
                    }
                } else if (beginMark > 0 && !mReceiveMsgEntities.get(checkSum).isCheckLost) {
                    receiveMessageEntity.endTime = System.currentTimeMillis() - 1000;
                    receiveMessageEntity.receiveBeginMarkNums++;
                    // More than 10 means the 11th marker triggers the ack.
                    if (receiveMessageEntity.receiveBeginMarkNums > 10) {
                        JSONObject ackObj = new JSONObject();
                        try {
                            ackObj.put("checksum", checkSum);
                            ackObj.put("beginack", "beginack");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sender and receiver are swapped so the ack goes back to the peer that
                        // sent the run.
                        CubeEngine.getInstance().getMessageService().sendMessage(buildTextMessage(messageEntity.getReceiver().getCubeId(), messageEntity.getSender().getCubeId(), ackObj.toString()));
                        // From now on, further markers are ignored and late data messages trigger
                        // a recheck.
                        receiveMessageEntity.isCheckLost = true;
                        checkLostMessage(receiveMessageEntity);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void checkLostMessage(ReceiveMessageSummary receiveMsgEntity) {
        try {
            StringBuilder mStringBuilder = new StringBuilder();
            JSONArray lostArray = new JSONArray();
            JSONObject lostObjs = new JSONObject();
            // Scans indices 1 to msgSum. Example: msgSum 5 with 1, 2 and 4 received gives
            // lostarray [3,5] and the text "丢失消息3、5、".
            for (int i = 1; i < receiveMsgEntity.msgSum + 1; i++) {
                if (receiveMsgEntity.checkMsgArray[i] == 0) {
                    mStringBuilder.append(i + "、");
                    lostArray.put(i);
                }
            }
            lostObjs.put("testmark", TEST_MESSAGE_MARK);
            lostObjs.put("lostarray", lostArray);
            lostObjs.put("checksum", receiveMsgEntity.checksum);
            mLostTextView.setText("丢失消息" + mStringBuilder.toString());
            mReceiveNums.setText("接收条数：" + receiveMsgEntity.receivedNum);
            // Average over received messages from the first arrival to the last marker's time
            // minus one second.
            mReceiveTimeTv.setText("接收平均用时：" + ((receiveMsgEntity.endTime - receiveMsgEntity.startTime) / receiveMsgEntity.receivedNum) + "ms");
            // Sends the lost list back to the run's sender, tagged so that its checkIsTestMessage
            // accepts it.
            CubeEngine.getInstance().getMessageService().sendMessage(buildTextMessage(receiveMsgEntity.receiverCubeId, receiveMsgEntity.senderCubeId, lostObjs.toString()));
        } catch (Exception e) {

        }
    }

    private JSONObject checkIsTestMessage(MessageEntity messageEntity) {
        // Callers pass only TextMessage instances, so the cast holds.
        String content = ((TextMessage) messageEntity).getContent();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Returns null for content that is not JSON or whose testmark is missing or different.
            if (jsonObject == null || !jsonObject.has("testmark") || !jsonObject.get("testmark").equals(TEST_MESSAGE_MARK)) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    public TextMessage buildTextMessage(String sender, String receiver, String content) {
        // The serial number logged here is the one onSent later records in mSnMap.
        TextMessage textMsg = new TextMessage(content);
        textMsg.setSender(sender);
        textMsg.setReceiver(receiver);
        Log.i("build text msg==》", "sn:" + textMsg.getSerialNumber() + "   content:" + textMsg.getContent());
        return textMsg;
    }

    public FileMessage buildFileMessage(String sender, String receiver, String filePath) {
        FileMessage fileMessage = new FileMessage(new File(filePath));
        fileMessage.setSender(sender);
        fileMessage.setReceiver(receiver);
        Log.i("build file msg==》", "sn:" + fileMessage.getSerialNumber() + "   filename:" + fileMessage.getFileName());
        return fileMessage;
    }

    public static boolean isSDCardEnable() {
        // Compares against the mounted state; any other state counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getAbsolutePath();
    }

    private String getFileDir() {
        String path = "";
        // Uses an "inner" folder on external storage when it is mounted, otherwise under the app
        // cache directory.
        if (isSDCardEnable()) {
            path = getSDCardPath() + File.separator + "inner";
        } else {
            path = getCacheDir().getAbsolutePath() + File.separator + "inner";
        }
        File droidPlusDir = new File(path);
        if (!droidPlusDir.exists()) {
            // Creates the folder so createFile can write into it.
            droidPlusDir.mkdirs();
        }
        return path;
    }

    /**
     * Only onSent and onReceived have bodies; the test ignores the other listener callbacks.
     */
    @Override
    public void onMessagesSyncing(HashMap<String, List<MessageEntity>> messages) {

    }

    @Override
    public void onRecalled(MessageEntity messageEntity) {

    }

    @Override
    public void onReceiptedAll(MessageEntity messageEntity, DeviceInfo deviceInfo) {

    }

    @Override
    public void onReceipted(List<MessageEntity> list, DeviceInfo deviceInfo) {

    }

    @Override
    public void onForwarded(List<MessageEntity> list, List<MessageEntity> list1) {

    }

    @Override
    public void onMessageCanceled(MessageEntity messageEntity) {

    }

    @Override
    public void onUploading(MessageEntity entity, long finished, long total) {

    }

    @Override
    public void onUploadCompleted(MessageEntity entity) {

    }

    @Override
    public void onDownloading(MessageEntity entity, long finished, long total) {

    }

    @Override
    public void onDownloadCompleted(MessageEntity entity) {
    }

    @Override
    public void onPaused(MessageEntity entity) {

    }

    @Override
    public void onResumed(MessageEntity entity) {

    }

    @Override
    public void onMessageSyncBegin() {

    }

    @Override
    public void onMessageSyncEnd() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops callbacks to this activity; shutdown lets a running file task finish but accepts
        // no new ones.
        CubeEngine.getInstance().getMessageService().removeMessageListener(this);
        mThreadPoolExecutor.shutdown();
    }

    private void Log2File(String tag, String log) {
        // Appends to a file named after TEST_MESSAGE_MARK at the external storage root.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + TEST_MESSAGE_MARK + ".txt");
        if (file.exists()) {
            // Once the file exceeds LOG_FILE_MAX_SIZE it is deleted, and the writer below starts a
            // fresh one.
            if (file.length() > LOG_FILE_MAX_SIZE) {
                file.delete();
            }
        }
        FileWriter writer = null;
        try {
            // Append mode keeps earlier serial number lines; the writer is opened and closed on
            // every call.
            writer = new FileWriter(file, true);
            writer.write(tag + "  " + log + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write log file failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.w(TAG, "close log file failed", e);
                }
            }
        }
    }
}
