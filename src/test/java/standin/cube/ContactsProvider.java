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
 * server, does not compile yet): the users and groups a test adds.
 */
public final class ContactsProvider extends CubeDataProvider {

    private final Map<String, CubeUser> users = new LinkedHashMap<>();
    private final Map<String, CubeGroup> groups = new LinkedHashMap<>();
    private final Map<String, List<CubeGroupMember>> members = new LinkedHashMap<>();

    public ContactsProvider add(CubeUser user) {
        this.users.put(user.getCubeId(), user);
        return this;
    }

    /** A group and its members (users added before). */
    public ContactsProvider add(CubeGroup group, String... memberCubes) {
        this.groups.put(group.getCubeId(), group);
        List<CubeGroupMember> list = new ArrayList<>();
        for (String cube : memberCubes) {
            list.add(new CubeGroupMember(cube, group.getCubeId(), this.users.get(cube).getUserName(), ""));
        }
        this.members.put(group.getCubeId(), list);
        return this;
    }

    @Override public void addToSchedule(Context context, long startTime, String title) { }
    @Override public void createGroupFile(Context context, String userCube, String groupCube, FileMessage fileMessage) { }
    @Override public void starWriteMail(Context context, String cubeId) { }
    @Override public Observable<Boolean> queryIsMaster(String groupCube) { return Observable.just(false); }
    @Override public Observable<List<CubeWorkCondition>> getUserConditions(List<String> cubeIds) { return Observable.just((List<CubeWorkCondition>) new ArrayList<CubeWorkCondition>()); }
    @Override public long getUserId() { return 0; }

    @Override
    public Observable<CubeGroup> getGroup(String cubeId) {
        CubeGroup group = this.groups.get(cubeId);
        return null == group ? Observable.<CubeGroup>empty() : Observable.just(group);
    }

    @Override public Observable<List<CubeGroup>> getGroupList() { return Observable.just((List<CubeGroup>) new ArrayList<>(this.groups.values())); }

    @Override
    public Observable<CubeUser> getUser(String cubeId) {
        CubeUser user = this.users.get(cubeId);
        return null == user ? Observable.<CubeUser>empty() : Observable.just(user);
    }

    @Override
    public Observable<CubeGroupMember> getGroupMember(String groupCube, String memberCube) {
        CubeGroupMember member = getGroupMemberSync(groupCube, memberCube);
        return null == member ? Observable.<CubeGroupMember>empty() : Observable.just(member);
    }

    @Override
    public Observable<List<CubeGroupMember>> getGroupMemberList(String groupCube) {
        List<CubeGroupMember> list = this.members.get(groupCube);
        return Observable.just(null == list ? new ArrayList<CubeGroupMember>() : new ArrayList<>(list));
    }

    @Override
    public CubeGroupMember getGroupMemberSync(String groupCube, String memberCube) {
        List<CubeGroupMember> list = this.members.get(groupCube);
        for (int i = 0; null != list && i < list.size(); i++) {
            if (list.get(i).getCubeId().equals(memberCube)) {
                return list.get(i);
            }
        }
        return null;
    }
    @Override public Observable<List<CubeUser>> getContactList() { return Observable.just((List<CubeUser>) new ArrayList<>(this.users.values())); }
    @Override public CubeUser getCubeUserSync(String cubeId) { return this.users.get(cubeId); }
    @Override public String getAppToken() { return ""; }
}
