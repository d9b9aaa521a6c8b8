/*
 * Serializes access to the library's default bus. register and unregister check isRegistered
 * first, so a duplicate register or a stray unregister only produces a log line. post wraps the
 * type string and payload in a PostEvent before handing it on. Every method locks the same class
 * monitor, so a post also waits while another thread registers or unregisters.
 */
package com.valnorix.circle.util;

/**
 * Wraps one shared bus; all methods synchronize on the class, so a check and the following
 * register or unregister call happen together relative to other calls here.
 */
public class EventBus {
    /**
     * Taken from getDefault once, when the class loads; every method here goes through this one
     * instance.
     */
    private static de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus
            .getDefault();

    /**
     * 注册实例
     *
     * @param subscriber 需要注册的实例
     */
    public synchronized static void register(final Object subscriber) {
        // A null subscriber is only logged as an error and never passed to the bus.
        if (subscriber == null) {
            LogUtil.logError("MLSEventBus",
                    "MLSEventBus.register ---> object is null");
        } else if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        } else {
            // A second register of the same object only logs at debug level and leaves the
            // existing registration as it is.
            LogUtil.logDebug("MLSEventBus", subscriber
                    + "object already registered ");
        }
    }

    /**
     * 撤销注册的实例
     *
     * @param subscriber 需要撤销注册的实例
     */
    public synchronized static void unregister(final Object subscriber) {
        if (subscriber == null) {
            LogUtil.logError("MLSEventBus",
                    "MLSEventBus.register ---> object is null");
        } else if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        } else {
            // Unregistering an object that was never registered, or was already removed, only logs
            // an error and never reaches the bus.
            LogUtil.logError("MLSEventBus", subscriber
                    + " not registered ");
        }
    }

    /**
     * 事件列表
     */

    private static class BaseEvent {
        /**
         * Both fields are public and set only by the constructor here. BaseEvent is private, so
         * code outside this class reaches them through PostEvent.
         */
        public String type;
        public Object payload;

        public BaseEvent(String type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    /**
     * Every post is delivered as this type, carrying the type string and payload as given, either
     * possibly null.
     */
    public static class PostEvent extends BaseEvent {
        public PostEvent(String type, Object object) {
            super(type, object);
        }
    }

    /**
     * 事件发送
     *
     * @param type    事件类型
     * @param payload 事件
     */
    public synchronized static void post(String type, Object payload) {
        // The class lock is held for the whole post call, so any delivery the bus performs on the
        // calling thread also runs under it.
        eventBus.post(new PostEvent(type, payload));
    }
}
