// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): base of message bodies.
package io.rong.imlib.model;

/**
 * 消息内容基类
 */
public abstract class MessageContent {
}
