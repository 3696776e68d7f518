/*
 * Runnable posted by TimeoutChecker that resends the checker's request with its wrapped callback
 * through CloudPlugin.send.
 */
package com.u17173.game.operation.plugin.cloud;

class ResendTask implements Runnable {

    private final TimeoutChecker checker;

    public ResendTask(TimeoutChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.plugin.send(checker.request, checker.callback);
    }
}
