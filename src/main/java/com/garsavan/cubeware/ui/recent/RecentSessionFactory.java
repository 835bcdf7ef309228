/*
 * Keeps one process-wide instance that stores a recent-session adapter for other code to set and
 * read. A static helper passes a newly built recent session to the repository singleton.
 */
package com.garsavan.cubeware.ui.recent;

import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.data.repository.CubeRecentSessionRepository;
import com.garsavan.cubeware.ui.recent.adapter.RecentSessionAdapter;

public class RecentSessionFactory {
    private static volatile RecentSessionFactory mInstance = null;
    private RecentSessionAdapter mAdapter;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static RecentSessionFactory getInstance(){
        if (mInstance == null){
            synchronized (RecentSessionFactory.class){
                if (mInstance == null){
                    mInstance = new RecentSessionFactory();
                }
            }
        }
        return mInstance;
    }

    public RecentSessionAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(RecentSessionAdapter adapter) {
        mAdapter = adapter;
    }

    public static void create(){
        CubeRecentSession session = new CubeRecentSession();
        CubeRecentSessionRepository.getInstance().addOrUpdateRecentSession(session);
    }
}
