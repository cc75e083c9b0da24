/*
 * Keeps one shared store of device entities and of menu models keyed by column id. getInstance
 * creates the store on its first call and returns that same object afterwards. addTsnEntity keeps
 * one entry per id by replacing a match in place or appending. getColumn creates menu models on
 * demand, and releaseIssue releases them and empties the entity list.
 */
package com.selvetor.sz.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TsnModel {
    private List<TsnEntity> mIssueDB = new ArrayList<>();
    private HashMap<Integer, FrontPageMenuModel> homeMenuMap = new HashMap<>();

    static private TsnModel Instance = null;

    protected TsnModel() {
        releaseIssue();
    }

    static public TsnModel getInstance() {
        if (Instance == null) {
            Instance = new TsnModel();
        }
        return Instance;
    }

    /**
     * Calls release on every menu model but leaves them in homeMenuMap, so a later getColumn with
     * the same id returns the released object, not a new one.
     */
    public void releaseIssue() {
        Iterator<Map.Entry<Integer, FrontPageMenuModel>> entries = homeMenuMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, FrontPageMenuModel> menu = entries.next();
            menu.getValue().release();
        }
        clear();
    }

    private void clear() {
        mIssueDB.clear();
    }

    public void addTsnEntity(TsnEntity tsnEntity) {
        boolean has = false; // 用于标识是否已经存在
        // 判断列表是否为空或者长度为0
        if (mIssueDB == null || mIssueDB.size() <= 0) {
            mIssueDB.add(tsnEntity);
            return;
        }
        // 如果不为空且长度大于0则循环遍历是否存在，存在则替换
        for (int i = 0; i < mIssueDB.size(); i++) {
            if (tsnEntity.getId() == mIssueDB.get(i).getId()) {
                has = true;
                mIssueDB.set(i, tsnEntity);
                break;
            }
        }
        // 不存在，则添加到列表中
        if (!has) {
            mIssueDB.add(tsnEntity);
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it change this store.
     */
    public List<TsnEntity> getTsnEntity() {
        return mIssueDB;
    }

    /**
     * Removes only the first entry whose id matches and returns the same live list; an unknown id
     * leaves it unchanged.
     */
    public List<TsnEntity> removeTsn(int id) {
        if (mIssueDB == null || mIssueDB.size() <= 0) {
            return mIssueDB;
        }
        for (int i = 0; i < mIssueDB.size(); i++) {
            if (id == mIssueDB.get(i).getId()) {
                mIssueDB.remove(i);
                break;
            }
        }
        return mIssueDB;
    }

    public void removeMenu(int id) {
        if (homeMenuMap == null || homeMenuMap.size() <= 0) {
            return;
        }
        homeMenuMap.remove(id);
    }

    /**
     * Never returns null: an unknown id gets a new FrontPageMenuModel that is stored, so
     * getColumn(3) called twice yields the same object.
     */
    public FrontPageMenuModel getColumn(int columnId) {
        FrontPageMenuModel model = homeMenuMap.get(columnId);
        if (model == null) {
            model = new FrontPageMenuModel();
            homeMenuMap.put(columnId, model);
        }
        return model;
    }
}
