/*
 * Base class for events built by type through makeEvent, which maps each EventType to its
 * subclass. Subclasses override setParameters to read their payload. A listener set with
 * setOnEventDealedListener learns through notifyEventDealed whether the event was handled.
 */
package com.mobile.zhichun.ttfs.event;

/**
 * 
 * 基本Event，按类型构建具体事件。
 * 
 */
public class BaseEvent {
	public enum EventType {
		AttestationStatusChange, FinishActivity, Comeplete, RefreshUserData, RefreshData, AttestationImage, Push, CoverStep, ChangePager,
		/**
		 * 裁剪头像图像 
		 */
		PhotoClipImage, EditPrivateInfo, EditUserInfo, EditBaseInfo, Login, /**注册的头像图像*/RegistClipImage, Exit, NewMsg, Toast, ShowMap, 
	}

	/**
	 * Protected, so code outside this package and its subclasses gets events from makeEvent.
	 */
	protected BaseEvent() {
	}

	/**
	 * Does nothing here; the one-argument subclasses ignore calls with any other count.
	 */
	public void setParameters(Object... obj) {

	}

	private OnEventDealedListener mListener;

	public void setOnEventDealedListener(OnEventDealedListener listener) {
		mListener = listener;
	}

	/**
	 * Does nothing when no listener was set.
	 */
	public void notifyEventDealed(boolean isSuc) {
		if (mListener != null) {
			mListener.onEventDealed(isSuc);
		}
	}

	/**
	 * 事件是否触发动作了
	 */
	public boolean isEmpty() {
		// Always false in this class.
		return false;
	}

	public interface OnEventDealedListener {
		public void onEventDealed(boolean isSuc);
	}

	/**
	 * A null eventType throws NullPointerException at the switch.
	 */
	public static BaseEvent makeEvent(EventType eventType) {
		BaseEvent event = null;
		switch (eventType) {
		case NewMsg:
			event = new NewMsgEvent();
			break;
		case AttestationStatusChange:
			event = new AttestationStatusChangeEvent();
			break;
		case FinishActivity:
			event = new FinishActivityEvent();
			break;
		case Comeplete:
			event = new ComepleteEvent();
			break;
		case RefreshUserData:
			event = new RefreshUserDataEvent();
			break;
		case RefreshData:
			event = new RefreshDataEvent();
			break;
		case AttestationImage:
			event = new AttestationImageEvent();
			break;
		case Push:
			event = new PushEvent();
			break;
		case CoverStep:
			event = new CoverStepEvent();
			break;
		case ChangePager:
			event = new ChangePagerEvent();
			break;
		case PhotoClipImage:
			event = new PhotoClipImageEvent();
			break;
		case EditPrivateInfo:
			event = new EditPrivateInfoEvent();
			break;
		case EditUserInfo:
			event = new EditUserInfoEvent();
			break;
		case EditBaseInfo:
			event = new EditBaseInfoEvent();
			break;
		case Login:
			event = new LoginEvent();
			break;
		case RegistClipImage:
			event = new RegistClipImageEvent();
			break;
		case Exit:
			event = new ExitEvent();
			break;
			case Toast:
			event = new ToastEvent();
			break;
			case ShowMap:
			event = new ShowMapEvent();
			break;
		// No current EventType reaches this, since every constant has its own case; it still
		// returns a plain BaseEvent for any constant added without one.
		default:
			event = new BaseEvent();
			break;
		}

		return event;
	}

}
