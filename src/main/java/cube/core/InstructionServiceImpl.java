/*
 * Sends instruction and clock-sync requests to the "CubeInstruction" peer and routes its replies
 * to local listeners and callbacks. Each outgoing method builds an ActionDialect carrying one JSON
 * "param" and sends it only while that peer is called. Incoming primitives reach dialogue, which
 * dispatches them by action name to the handle methods. Replies are received only after start
 * registers this object with ConnectionAssistant, and stop unregisters it and drops the listeners.
 * Time sync is a chain: sendTime, then handleTimeAck stores timeInfo and sends PREPARE with it.
 */
package cube.core;

import android.content.Context;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.DeviceInfo;
import cube.service.instruction.Instruction;
import cube.service.instruction.InstructionListener;
import cube.service.instruction.InstructionService;

import java.util.ArrayList;
import java.util.List;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstructionServiceImpl implements InstructionService,TalkListener {
    /**
     * Kept free of null and duplicate entries by addInstructionListener; each entry is told of
     * every incoming GO, in insertion order.
     */
    private List<InstructionListener> listeners = new ArrayList<>();
    private Context context = null;

    private static final String TAG = "InstructionService";

    /**
     * The field is static, so the constructor's assignment replaces the value for every instance,
     * and a null key keeps the current value.
     */
    private static String key = "YOUR_KEY";


    private LicenseManager session = null;


    /**
     * Server time data from the last accepted TIME_ACK with the local "arrive" time added, null
     * until then. sendPrepare and sendFeedback send this same object, and sendFeedback also writes
     * a "feedback" time into it.
     */
    private JSONObject timeInfo;
    public InstructionServiceImpl(Context context, String key) {
        this.context = context;
        if (key != null) {
            this.key = key;
        }

        Logger2.debug(TAG, "InstructionService:new");
    }

    public void setSession(LicenseManager session) {
        this.session = session;
    }

    /**
     * 执行启动
     */
    public void start() {
        // 添加监听
        ConnectionAssistant.getInstance().addTalkListener(this);
    }


    /**
     * 执行停止
     */
    public void stop() {
        //移除掉监听
        ConnectionAssistant.getInstance().removeTalkListener(this);
        // Listeners added before stop must be added again after a later start.
        listeners.clear();
    }
    // ====================实现接口=================//

    /**
     * 添加自己的监听类 最终的通知类
     */
    public void addInstructionListener(InstructionListener listener) {
        if (null == listener) {
            return ;
        }
        // contains compares with equals, so a listener already present is not added twice and is
        // told of each GO only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除自己的监听类
     */
    public void removeInstructionListener(InstructionListener listener) {
        if (null == listener) {
            return ;
        }
        listeners.remove(listener);
    }

    /**
     * 对某个设备执行指令
     */
    public void exeInstruction(DeviceInfo deviceInfo , Instruction instruction) {
        // When the peer is not called, the instruction is dropped and the caller gets no error.
        if (TalkService.getInstance().isCalled("CubeInstruction")) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction(InstructionProtocol.GO);

            JSONObject param = instruction.toJSON();
            try {
                // Targets one device by id. A JSONException is only logged, and the dialect is
                // still sent with whatever fields were set before it.
                param.put("deviceId",deviceInfo.getDeviceId());
                param.put("reference",System.currentTimeMillis());
            } catch (JSONException e) {
                Logger2.error(TAG,e.getMessage());


            }

            dialect.appendParam("param", param);
            Logger2.debug(TAG, "exeInstruction:" + param.toString());
            TalkService.getInstance().talk("CubeInstruction", dialect);
        }
    }

    public void exeInstruction(String name , Instruction instruction) {
        if (TalkService.getInstance().isCalled("CubeInstruction")) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction(InstructionProtocol.GO);

            JSONObject param = instruction.toJSON();
            try {
                // Same as the device form, except that the target goes under the "name" key.
                param.put("name",name);
                param.put("reference",System.currentTimeMillis());
            } catch (JSONException e) {
                Logger2.error(TAG,e.getMessage());


            }

            dialect.appendParam("param", param);
            Logger2.debug(TAG, "exeInstruction:" + param.toString());
            TalkService.getInstance().talk("CubeInstruction", dialect);
        }
    }

    /**
     * 对一组名称执行指令
     */
    public void exeInstruction(List<String> names , Instruction instruction) {
        if (TalkService.getInstance().isCalled("CubeInstruction")) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction(InstructionProtocol.GO);

            JSONObject param = instruction.toJSON();
            JSONArray array = new JSONArray();
            try {
                // Names are copied in list order into the "names" array; an empty list sends an
                // empty array.
                for (int i = 0; i < names.size(); i++) {
                    array.put(names.get(i));
                }
                param.put("names",array);
                param.put("reference",System.currentTimeMillis());
            } catch (JSONException e) {
                Logger2.error(TAG,e.getMessage());
            }
            dialect.appendParam("param", param);
            Logger2.debug(TAG, "exeInstruction:" + param.toString());
            TalkService.getInstance().talk("CubeInstruction", dialect);
        }
    }

    /**
     * Only one query can be pending. Each sent queryLastInstruction replaces this, and
     * handleLastAck reports to whichever callback was stored last. It is not cleared after use.
     */
    private CubeCallback<Instruction> queryCallback;
    /**
     * 查询最后一条指令
     */
    public void queryLastInstruction(String sourceId , CubeCallback<Instruction> callback) {

        if (TalkService.getInstance().isCalled("CubeInstruction")) {
            // The callback is stored only when the request is sent; if the peer is not called, it
            // is never invoked.
            queryCallback = callback;
            ActionDialect dialect = new ActionDialect();
            dialect.setAction(InstructionProtocol.LAST);

            JSONObject param = new JSONObject();
            try {
                // The source id goes under "name", the same key as the by-name form of
                // exeInstruction.
                param.put("name",sourceId);

                param.put("reference",System.currentTimeMillis());
            } catch (JSONException e) {
                Logger2.error(TAG,e.getMessage());
            }
            dialect.appendParam("param", param);
            Logger2.debug(TAG, "exeInstruction:" + param.toString());
            TalkService.getInstance().talk("CubeInstruction", dialect);
        }
    }

    /**
     * 发送对时请求
     */
    public boolean sendTime() {
        // Returns false without sending when the peer is not called; otherwise it returns the talk
        // service's send result.
        if (TalkService.getInstance().isCalled("CubeInstruction")) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction(InstructionProtocol.TIME);

            JSONObject param = new JSONObject();
            try {
                // Records the local clock at send time, in milliseconds.
                param.put("originate", System.currentTimeMillis());
            } catch (JSONException e) {
                Logger2.error(TAG,e.getMessage());
            }
            dialect.appendParam("param", param);
            Logger2.debug(TAG, "time:" + param.toString());
            return TalkService.getInstance().talk("CubeInstruction", dialect);
        } else {
            return false;
        }
    }

    private boolean sendPrepare(){
        if (TalkService.getInstance().isCalled("CubeInstruction") ) {
            // Needs a prior accepted TIME_ACK; before one, timeInfo is null and nothing is sent.
            if (timeInfo != null) {
                ActionDialect dialect = new ActionDialect();
                dialect.setAction(InstructionProtocol.PREPARE);
                dialect.appendParam("param", timeInfo);
                return  TalkService.getInstance().talk("CubeInstruction", dialect);
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    private boolean sendFeedback(){
        if (TalkService.getInstance().isCalled("CubeInstruction") ) {
            if (timeInfo != null) {
                ActionDialect dialect = new ActionDialect();
                dialect.setAction(InstructionProtocol.FEEDBACK);
                try {
                    // This writes into the shared timeInfo, so the value stays there until the
                    // next accepted TIME_ACK replaces the object.
                    timeInfo.put("feedback",System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialect.appendParam("param", timeInfo);
                return  TalkService.getInstance().talk("CubeInstruction", dialect);
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Dialogue
     */
    @Override
    public void dialogue(String identifier, Primitive primitive) {
        // 消息标识符不匹配则忽略
        if (!identifier.equals("CubeInstruction")) {
            return;
        }

        // Only action dialects are handled; plain primitives and other dialect types are ignored.
        if (primitive.isDialectal()) {
            Dialect dialect = primitive.getDialect();
            if (dialect instanceof ActionDialect) {
                ActionDialect actionDialect = (ActionDialect) dialect;

                // Incoming TIME, PREPARE and LAST, like any unknown action, fall to default and
                // are dropped.
                switch (actionDialect.getAction()) {
                    case InstructionProtocol.GO:
                        handleGo(actionDialect);
                        break;
                    case InstructionProtocol.TIME_ACK:
                        handleTimeAck(actionDialect);
                        break;
                    case InstructionProtocol.PREPARE_ACK:
                        handlePrepareAck(actionDialect);
                        break;
                    case InstructionProtocol.FEEDBACK:
                        handleFeedback(actionDialect);
                        break;
                    case InstructionProtocol.FEEDBACK_ACK:
                        handleFeedbackAck(actionDialect);
                        break;

                    case InstructionProtocol.LAST_ACK:
                        handleLastAck(actionDialect);
                        break;

                    case InstructionProtocol.GO_ACK:
                        handleGoAck(actionDialect);
                        break;


                    default:
                        break;
                }
            }
        }
    }



    @Override
    public void contacted(String identifier, String tags) {

    }


    @Override
    public void quitted(String identifier, String tags) {

    }

    @Override
    public void failed(String identifier, TalkServiceFailure failure) {

    }

    @Override
    public void talked(String identifier, Primitive primitive) {

    }

    protected void handleTimeAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            // A missing state or code gives -1, which fails the 200 test below.
            int code = (null != state && state.has("code")) ? state.getInt("code") : -1;
            // Sync proceeds only on code 200 with a logged-in cube id; otherwise the ack is
            // dropped and timeInfo keeps its previous value.
            if(code == 200&& CubeEngine.getInstance().getSession().getCubeId()!=null) {
                JSONObject data = dialect.getParamAsJSON("data");
                // Stamps the local arrival time into the peer's data. For example, an ack received
                // at 1040 stores arrive=1040, and that data is sent back as PREPARE.
                data.put("arrive",System.currentTimeMillis());
                timeInfo = data;
                Logger2.debug(TAG, "processTimeAck:" + timeInfo.toString());
                sendPrepare();
            }


        } catch (JSONException e) {
            Logger2.error(TAG,e.getMessage());
        }
    }

    protected void handlePrepareAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = (null != state && state.has("code")) ? state.getInt("code") : -1;

            // The code is only logged; a PREPARE_ACK changes no state and ends the sync chain.
            Logger2.debug(TAG,  "processPrepareAck:code" + code + dialect.getParamNames().toString());



        } catch (JSONException e) {
            Logger2.error(TAG, e.getMessage());
        }
    }

    protected void handleFeedback(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = (null != state && state.has("code")) ? state.getInt("code") : -1;

            // An incoming FEEDBACK is only logged, and no reply is sent from here.
            Logger2.debug(TAG,  "processFeedbackAck:code" + code + dialect.getParamNames().toString());



        } catch (JSONException e) {
            Logger2.error(TAG,e.getMessage());
        }
    }


    protected void handleFeedbackAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = (null != state && state.has("code")) ? state.getInt("code") : -1;

            Logger2.debug(TAG,  "processFeedbackAck:code" + code + dialect.getParamNames().toString());



        } catch (JSONException e) {
            Logger2.error(TAG,e.getMessage());
        }
    }

    protected void handleLastAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = (null != state && state.has("code")) ? state.getInt("code") : -1;

            Logger2.debug(TAG,  "processLastAck:code" + code + dialect.getParamNames().toString());


            try {
                JSONObject data = dialect.getParamAsJSON("data");
                // With no data param, neither callback runs for this reply, even on a failure
                // code.
                if(data != null) {
                    Logger2.debug(TAG, "processLastAck:" + data.toString());

                    String from = null;
                    if(data.has("from")){
                        from = data.getString("from");
                    }
                    // A missing instr yields an Instruction built from an empty object rather than
                    // null.
                    JSONObject ins = data.has("instr")?data.getJSONObject("instr"):new JSONObject();
                    Instruction i = new Instruction(ins);

                    if (code == 200) {
                        if(queryCallback != null)
                            queryCallback.onSucceed(i);
                    } else {
                        // The error carries the code and the state's desc, or "error"; a missing
                        // state gives CubeError(-1, "error").
                        if(queryCallback != null)
                            queryCallback.onFailed(new CubeError(code, (null != state && state.has("desc")) ? state.getString("desc") : "error"));
                    }

                }
            }catch(JSONException e){
                // A malformed data param is logged here, and neither callback runs.
                Logger2.error(TAG,""+e.getMessage());
            }



        } catch (JSONException e) {
            Logger2.error(TAG,e.getMessage());
        }
    }

    protected void handleGo(ActionDialect dialect) {
        Logger2.debug(TAG,  "processGo:" + dialect.getParamNames().toString());



        try {
            // Incoming GO reads its payload from "data", not from the "param" key used when
            // sending.
            JSONObject param = dialect.getParamAsJSON("data");
            if(param != null) {
                Logger2.debug(TAG, "processGo:" + param.toString());
                String from = null;

                // from stays null when absent, so listeners receive a null sender.
                if(param.has("from"))
                    from = param.getString("from");
                JSONObject ins = param.has("instr")?param.getJSONObject("instr"):new JSONObject();
                Instruction i = new Instruction(ins);
                // Listeners are called in turn; a runtime exception thrown by one propagates out
                // and skips the rest.
                if(listeners.size()>0){
                    for(int j= 0;j<listeners.size();j++){
                        listeners.get(j).onInstructionRequested(from,i);
                    }
                }
            }
        }catch(JSONException e){
            Logger2.error(TAG,""+e.getMessage());
        }

    }

    protected void handleGoAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = (null != state && state.has("code")) ? state.getInt("code") : -1;

            // GO_ACK is only logged, because exeInstruction keeps no callback to report to.
            Logger2.debug(TAG,  "processGoAck:code" + code + dialect.getParamNames().toString());
        } catch (JSONException e) {
            Logger2.error(TAG,e.getMessage());
        }
    }
}
