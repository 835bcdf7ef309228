package standin.cube;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.CubeWorkCondition;
import com.garsavan.cubeware.data.provider.CubeDataProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cube.service.message.FileMessage;
import rx.Observable;

/**
 * The chat screens' data provider in tests (the app's AppDataProvider, which asks the REST
 * server, does not compile yet): the users a test adds, no groups.
 */
public final class ContactsProvider extends CubeDataProvider {

    private final Map<String, CubeUser> users = new LinkedHashMap<>();

    public ContactsProvider add(CubeUser user) {
        this.users.put(user.getCubeId(), user);
        return this;
    }

    @Override public void addToSchedule(Context context, long startTime, String title) { }
    @Override public void createGroupFile(Context context, String userCube, String groupCube, FileMessage fileMessage) { }
    @Override public void starWriteMail(Context context, String cubeId) { }
    @Override public Observable<Boolean> queryIsMaster(String groupCube) { return Observable.just(false); }
    @Override public Observable<List<CubeWorkCondition>> getUserConditions(List<String> cubeIds) { return Observable.just((List<CubeWorkCondition>) new ArrayList<CubeWorkCondition>()); }
    @Override public long getUserId() { return 0; }
    @Override public Observable<CubeGroup> getGroup(String cubeId) { return Observable.empty(); }
    @Override public Observable<List<CubeGroup>> getGroupList() { return Observable.just((List<CubeGroup>) new ArrayList<CubeGroup>()); }

    @Override
    public Observable<CubeUser> getUser(String cubeId) {
        CubeUser user = this.users.get(cubeId);
        return null == user ? Observable.<CubeUser>empty() : Observable.just(user);
    }

    @Override public Observable<CubeGroupMember> getGroupMember(String groupCube, String memberCube) { return Observable.empty(); }
    @Override public Observable<List<CubeGroupMember>> getGroupMemberList(String groupCube) { return Observable.just((List<CubeGroupMember>) new ArrayList<CubeGroupMember>()); }
    @Override public CubeGroupMember getGroupMemberSync(String groupCube, String memberCube) { return null; }
    @Override public Observable<List<CubeUser>> getContactList() { return Observable.just((List<CubeUser>) new ArrayList<>(this.users.values())); }
    @Override public CubeUser getCubeUserSync(String cubeId) { return this.users.get(cubeId); }
    @Override public String getAppToken() { return ""; }
}
