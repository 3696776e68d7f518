/*
 * Waits for two events, config sync and activity creation, in either order. Each event sets its
 * flag and calls tryComplete. When both flags are set, completed is set once and every registered
 * listener is called and then removed. Only that first completion notifies listeners.
 */
package com.u17173.game.operation.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化完成触发器
 */
public class InitCompleteTrigger {

    private static InitCompleteTrigger instance;
    
    private final List<InitCompleteListener> listeners = new ArrayList<>(2);
    
    private boolean syncConfigDone;
    private boolean activityCreateDone;
    private boolean completed;

    private InitCompleteTrigger() {
    }

    public static InitCompleteTrigger getInstance() {
        if (instance == null) {
            instance = new InitCompleteTrigger();
        }
        
        return instance;
    }
    
    public synchronized void addListener(InitCompleteListener listener) {
        listeners.add(listener);
    }

    public void onCompleteActivityCreate() {
        activityCreateDone = true;
        
        tryComplete();
    }
    
    public void onCompleteSyncConfig() {
        syncConfigDone = true;

        tryComplete();
    }

    private void tryComplete() {
        // Once completed, later calls return at once, so a repeated event never notifies twice.
        if (completed) {
            return;
        }
        
        if (syncConfigDone && activityCreateDone) {
            completed = true;
            
            notifyListeners();
        }
    }

    private synchronized void notifyListeners() {
        for (InitCompleteListener listener : listeners) {
            listener.onComplete();
        }

        // Clearing the list drops the references, so each listener is called at most once.
        listeners.clear();
    }
    
    /**
     * 初始化完成监听器
     */
    public interface InitCompleteListener {

        /**
         * 完成回调
         */
        void onComplete();
    }
}
