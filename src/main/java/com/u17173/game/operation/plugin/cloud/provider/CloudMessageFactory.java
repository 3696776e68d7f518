/*
 * Creates message senders and receivers for micro and cloud modes by instantiating implementation
 * classes by name through InstanceUtil. Each factory method prints the stack trace and returns
 * null when instantiation fails, so callers must check for null before use.
 */
package com.u17173.game.operation.plugin.cloud.provider;

import com.u17173.game.operation.plugin.cloud.MessageReceiver;
import com.u17173.game.operation.plugin.cloud.MessageSender;
import com.u17173.game.operation.util.InstanceUtil;

public class CloudMessageFactory {

    public static MessageSender createMicroSender() {
        try {
            return (MessageSender) InstanceUtil.newInstance("com.u17173.game.operation.cloud.lebian.LebianMicroSender");
        } catch (InstanceUtil.InstanceException e) {
            e.printStackTrace();
        }
        // Reached only after an InstanceException; other exceptions, such as a failed cast,
        // propagate to the caller.
        return null;
    }

    public static MessageReceiver createMicroReceiver() {
        try {
            return (MessageReceiver) InstanceUtil.newInstance("com.u17173.game.operation.cloud.lebian.LebianMicroReceiver");
        } catch (InstanceUtil.InstanceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as the micro sender, but for the cloud-mode implementation class.
     */
    public static MessageSender createCloudSender() {
        try {
            return (MessageSender) InstanceUtil.newInstance("com.u17173.game.operation.cloud.lebian.LebianCloudSender");
        } catch (InstanceUtil.InstanceException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MessageReceiver createCloudReceiver() {
        try {
            return (MessageReceiver) InstanceUtil.newInstance("com.u17173.game.operation.cloud.lebian.LebianCloudReceiver");
        } catch (InstanceUtil.InstanceException e) {
            e.printStackTrace();
        }
        return null;
    }
}
