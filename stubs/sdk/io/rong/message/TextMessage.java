// Stand-in for the RongCloud IM SDK (io.rong.message.TextMessage): a text message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * 文本消息
 */
public class TextMessage extends MessageContent {
	private String mContent;

	private TextMessage(String content) {
		mContent = content;
	}

	public static TextMessage obtain(String content) {
		return new TextMessage(content);
	}

	public String getContent() {
		return mContent;
	}
}
