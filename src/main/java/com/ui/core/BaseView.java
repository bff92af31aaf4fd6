/*
 * Overlays SDK panels on the hosting Activity's content frame and supplies the shared plumbing
 * that concrete panels build on. It keeps a weak reference to the Activity, the current access
 * token and account id, and one loading view; views are added to and removed from the content
 * frame through runnables posted to the main thread. Token verification gates the customer-service
 * entry, which falls back to a custom-service login that creates an account. SDK errors are turned
 * into toasts. A two-step privacy guide stores consent in preferences and reports it through the
 * listener passed to showGuidPage. Subclasses build their widgets in initView, which the
 * constructor calls after the token is loaded.
 */
package com.ui.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LoginWithCustomSVC;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.gameterm.TermManager;
import com.ui.core.activity.MyWebViewActivity;
import com.ui.core.inner.InnerListener;
import com.ui.core.inner.InternalError;
import com.ui.core.utils.ViewUtil;
import com.ui.core.utils.AppExitUtil;
import com.ui.core.utils.ConfigChangeReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseView {

	public static final String TAG = "UI";
	/**
	 * Set by showGuidPage; guidAgree calls its success, and so does showGuidPage itself when the
	 * guide is skipped.
	 */
	protected CommonListener<Object, Object> listener;
	/**
	 * Created on first use by either accessor, so it is null until setClickViewListener or
	 * getOpenViewListenerByViewId runs.
	 */
	public Map<ViewId, CommonListener<Object, Object>> openViewMap;
	public final FrameLayout rootView;
	/**
	 * Refreshed from the SDK's current token by updateAccessToken; accountId is that token's uid,
	 * or null when there is no token.
	 */
	public BranelinSDKAccessToken accessToken;
	public String accountId;
	public String cgi;
	/**
	 * Holds the last view passed to addView other than the loading view.
	 */
	public View currView;
	public View useinfo_protect;
	public View useinfo_protect_comfirm;
	/**
	 * Must equal the literal preference key that showGuidPage reads, or consent would not be found
	 * on the next launch.
	 */
	public final String AGREE_PAGE = "already_agree_page";
	/**
	 * Only the receiver from the latest viewAutoOrientation call is kept here; each view's attach
	 * listener holds its own receiver.
	 */
	public ConfigChangeReceiver mConfigurationChangeReceiver;
	/**
	 * Held weakly, so getContext returns null once the Activity has been garbage-collected.
	 */
	private final WeakReference<Context> contextRef;

	private final View loadingView;

	public BaseView(Context context) {
		contextRef = new WeakReference<>(context);
		cgi = BranelinSDKCore.getInstance().getGameId(context);
		// The context must be an Activity, because of this cast; the overlay root is the
		// Activity's android.R.id.content frame.
		rootView = ((Activity) contextRef.get()).findViewById(android.R.id.content);
		loadingView = View.inflate(contextRef.get(), R.layout.view_loading, null);

		// With a null argument this only reloads the token and posts removal of the loading view,
		// which has no parent yet.
		updateAccessToken(null);
		// Runs inside the base constructor, so subclass field initializers have not run yet when
		// initView executes.
		initView();
	}

	/* ------------------------abstract------------------------ */
	/**
	 * 初始化View
	 */
	public abstract void initView();

	/**
	 * 刷新Widget信息
	 */
	public abstract void refreshView();

	/**
	 * 清除widget数据
	 */
	public abstract void clearViewContent();

	/**
	 * ui样式
	 */
	public abstract String uiType();

	/* ------------------------function------------------------ */
	/**
	 * 检查Token并跳转到客服界面，校验失败时先进行客服登录
	 */
	public void openCustomer() {
		// Both failure paths below lead to the custom-service login: an SDK verification error and
		// a missing token alike.
		verifyToken(new InnerListener<BranelinSDKAccessToken, BranelinSDKError>() {
			@Override
			public void onSuccessful(BranelinSDKAccessToken result) {
				BranelinSDKCustomerManager.launchCustomer(getContext());
			}

			@Override
			public void onFailed(BranelinSDKError err) {
				loginCustomSvc();
			}

			@Override
			public void onFailed(InternalError error) {
				loginCustomSvc();
			}
		});
	}

	private void loginCustomSvc() {
		addLoadingView();
		final LoginWithCustomSVC custominfo = new LoginWithCustomSVC();
		// The login is asked to create an account, so a user with no account can still reach
		// customer service.
		custominfo.setCreateAccount(true);
		BranelinSDKLoginManager.getInstance().loginWithCustomSVC(getContext(), custominfo, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void failure(BranelinSDKError branelinSDKError) {
				// The failure path removes the loading view through parseBranelinSDKError and
				// shows a toast.
				parseBranelinSDKError(branelinSDKError, true);
			}

			@Override
			public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
				LogUtil.e(TAG, "loginWithCustomSVC success");
				// Customer service opens first, and the spinner that loginCustomSvc added is
				// removed afterwards.
				BranelinSDKCustomerManager.launchCustomer(getContext());
				removeLoadingView();
			}
		});
	}

	/**
	 * 判断是否已关联指定类型的帐号
	 */
	public boolean accountLinkByType(BranelinSDKAccountType accountType) {
		boolean isLinkType = false;
		if (accessToken != null && accessToken.getLinkedAccount() != null) {
			for (BranelinSDKThirdPartyAccount account : accessToken.getLinkedAccount().getAccounts()) {
				// Account types are compared by name; entries with a null type, or a null
				// accountType argument, never match. The loop keeps scanning after a match, and
				// the result is only ever set to true.
				if (null != account.getType() && null != accountType && account.getType().getName().equals(accountType.getName())) {
					isLinkType = true;
				}
			}
		}
		return isLinkType;
	}

	/**
	 * 跳转到QQ群，并提示结果
	 */
	public void openQQ() {
		// The SDK call's boolean result alone decides which fixed toast text is shown.
		if (BranelinSDKCore.getInstance().openJoinChatGroup(getContext())) {
			ToastUtil.center("跳转QQ群成功", getContext());
		} else {
			ToastUtil.center("跳转QQ群失败", getContext());
		}
	}


	/**
	 * 拦截view的触摸事件
	 *
	 * @param view
	 */
	public void makeViewBlock(View view) {
		// A null view is ignored so that callers can pass optional views.
		if (null == view) {
			return;
		}
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event. Views underneath get nothing, and the
				// blocked view's own click handling never runs.
				return true;
			}
		});
	}


	/**
	 * 切换协议勾选图标，返回新的勾选状态
	 */
	public boolean readProtocol(boolean checkPrivacy, ImageView imageView, int uncheckedImage, int checkedImage) {
		LogUtil.e("click readProtocol");
		// Toggles the checkbox: passing checkPrivacy true shows uncheckedImage and returns false,
		// while passing false shows checkedImage and returns true.
		if (checkPrivacy) {
			imageView.setImageResource(uncheckedImage);
			return false;
		} else {
			imageView.setImageResource(checkedImage);
			return true;
		}
	}

	/**
	 * 打开用户注册协议
	 */
	public void openUserProtocol(int color, int bgColor) {
		// The spinner is added and then removed right after the WebView activity is started,
		// without waiting for the page to load.
		addLoadingView();
		String url = TermManager.getInstance().getUserPolicyURL();
		// A blank URL from TermManager only logs; no page opens and no toast appears.
		if (!StringUtil.isBlank(url)) {
			MyWebViewActivity.startActivity(getContext(), url, getContext().getString(R.string.user_pro), color, bgColor);
		} else {
			LogUtil.e("openUserProtocol url is null");
		}
		removeLoadingView();
	}

	/**
	 * 打开隐私政策注册协议
	 */
	public void openPrivacyProtocol(int color, int bgColor) {
		addLoadingView();
		// Same flow as openUserProtocol, but with the privacy URL and title.
		String url = TermManager.getInstance().getPrivacyPolicyURL();
		if (!StringUtil.isBlank(url)) {
			MyWebViewActivity.startActivity(getContext(), url, getContext().getString(R.string.pri_pro), color, bgColor);
		} else {
			LogUtil.e("openPrivacyProtocol url is null");
		}
		removeLoadingView();
	}

	/**
	 * 解析Superera返回的错误
	 *
	 * @param showToast
	 */
	public void parseBranelinSDKError(BranelinSDKError e, boolean showToast) {
		// The loading view is removed first on every call, even when showToast is false or e is
		// null.
		removeLoadingView();
		LogUtil.e(TAG, "branelin sdk error:" + e);
		if (!showToast) {
			return;
		}
		String showText = null;
		if (e != null) {
			// Server-domain errors map their domain code to a string resource; codes that are not
			// listed fall back to the server's own message.
			if ("SDKErrorDomainSDKServer".equals(e.getErrorDomain())) {
				switch (e.getDomainCode()) {
					case 5029:
						showText = getContext().getResources().getString(R.string.phone_informot);
						break;
					case 5030:
						showText = getContext().getResources().getString(R.string.oper_error);
						break;
					case 5202:
						showText = getContext().getResources().getString(R.string.black_user_login);
						break;
					case 5001:
						showText = getContext().getResources().getString(R.string.auth_err);
						break;
					case 5004:
						showText = getContext().getResources().getString(R.string.has_link);
						break;
					case 5003:
						showText = getContext().getResources().getString(R.string.no_register);
						break;
					case 5006:
					case 1003:
						showText = getContext().getResources().getString(R.string.token_error);
						break;
					case 5022:
						showText = getContext().getResources().getString(R.string.auth_frequent);
						break;
					case 2017:
						showText = getContext().getResources().getString(R.string.common_old_password_error);
						break;
					case 1021:
						// These codes show a fixed literal text and return at once, skipping the
						// common toast at the end.
						ToastUtil.center("请登录后重试", getContext());
						return;
					case 5007:
						ToastUtil.center("您绑定的账号已被封，请用另一个账号进行绑定。", getContext());
						return;
					case 5008:
						ToastUtil.center("该存档绑定次数已超过上限，如需帮助，请联系客服。", getContext());
						return;
					case 5037:
						ToastUtil.center("一键登录/绑定失败，请重新登录/绑定", getContext());
						return;
					default:
						showText = e.getDomainMessage();
						break;
				}
			} else if ("SDKErrorDomainSDKClient".equals(e.getErrorDomain())) {
				// Client-domain errors switch on the client code instead of the domain code.
				switch (e.getClientCode()) {
					case 100001:
					case 101016:
						showText = getContext().getString(R.string.operate_cancel);
						break;
					case 100000:
					case 101001:
					case 101002:
					case 101003:
					case 101004:
					case 101005:
					case 101006:
					case 101007:
					case 101008:
					case 101009:
					case 101010:
					case 101011:
					case 101012:
					case 101013:
					case 101014:
					case 101015:
						// For the phone-number codes the code is appended in brackets: code 101005
						// yields the mobile-data message followed by "(101005)".
						String finalMessage = "(" + e.getClientCode() + ")";
						switch (e.getClientCode()) {
							case 101004:
								finalMessage = "获取手机号码失败，请检查您的SIM卡。" + finalMessage;
								break;
							case 101005:
								finalMessage = "获取手机号码失败，请开启移动数据网络。" + finalMessage;
								break;
							case 101008:
								finalMessage = "获取手机号码失败，请检查网络环境后重试。" + finalMessage;
								break;
							default:
								finalMessage = "获取手机号码失败，请联系q群管理。" + finalMessage;
								break;
						}
						showText = finalMessage;
						break;
					case 100004:
						showText = getContext().getResources().getString(R.string.no_login);
						break;
					case 100010:
						showText = getContext().getString(R.string.net_error);
						break;
					case 101018:
						// This client code ends without any toast.
						return;
					case 10022:
						showText = getContext().getString(R.string.sdkinit_error);
						break;
					default:
						showText = e.getClientMessage();
						break;
				}
			} else {
				// Errors from any other domain are only logged and produce no toast.
				return;
			}
			ToastUtil.center(showText, getContext());
		}
	}

	/**
	 * 显示隐私协议引导页，已同意或无需显示时直接回调成功
	 */
	public boolean showGuidPage(CommonListener<Object, Object> cb) {
		// Every call inflates fresh guide views; their configuration receivers, set up through
		// viewAutoOrientation, are registered only while the views are shown.
		initGuidView();
		// The callback is stored before the check, so guidAgree can report consent later on.
		this.listener = cb;
		String distributor = BranelinSDKCore.getAppDistributor(getContext());
		LogUtil.e("uicore distributor:" + distributor);
		// The guide shows only if consent has not been stored and the distributor is non-null, and
		// then only if it contains "chn" in any case (for example "CHN_store") or the extern flag
		// show_agree_page is set.
		if (!PreferencesUtil.getBoolean(getContext(), "already_agree_page", false) && null != distributor && (distributor.toLowerCase().contains("chn") || SDKConfigManager.getExternBooleanConfig("show_agree_page", getContext()))) {

			BranelinSDKEvents.logCustomEvent("app_guid_page_show", null);
			// Returns true with the listener still pending; it fires only when the user agrees.
			addView(useinfo_protect);
			return true;
		} else {
			// When the guide is skipped the listener succeeds at once with null, and false is
			// returned.
			if (null != listener) {
				listener.success(null);
			}
			return false;
		}
	}

	/**
	 * 设置点击view的监听
	 */
	public void setClickViewListener(ViewId view, CommonListener<Object, Object> cb) {
		if (openViewMap == null) {
			openViewMap = new HashMap<>();
		}
		// Entries are keyed by the ViewId object; a later put with an equal key replaces the
		// earlier listener.
		openViewMap.put(view, cb);
	}

	/**
	 * 获取点击View所需要的监听
	 */
	public CommonListener<Object, Object> getOpenViewListenerByViewId(ViewId viewId) {
		if (openViewMap == null) {
			openViewMap = new HashMap<>();
		}
		CommonListener<Object, Object> callBack = null;
		Iterator iterator = openViewMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<ViewId, CommonListener<Object, Object>> entry = (Map.Entry<ViewId, CommonListener<Object, Object>>) iterator.next();
			// Matches by getId rather than by map lookup; if several entries share an id, the last
			// one iterated wins. Returns null when none match.
			if (viewId.getId() == entry.getKey().getId()) {
				callBack = entry.getValue();
			}
		}
		return callBack;
	}

	/**
	 * 刷新用户TOKEN
	 */
	public void updateAccessToken(View transView) {
		// Reads the SDK's current token each time, so a login or logout elsewhere is picked up
		// here.
		this.accessToken = BranelinSDKAccessToken.currentAccessToken();
		if (accessToken != null) {
			this.accountId = accessToken.getUid();
		} else {
			this.accountId = null;
		}
		LogUtil.i("updateAccessToken accountId:" + accountId);
		removeLoadingView();
		// Lets the caller hide a transitional view in the same step; null is ignored.
		removeView(transView);
	}

	/**
	 * 判断当前是否只有游客帐号
	 */
	public boolean isTouristOnly() {
		// Starts as true, so no token, no linked-account object or an empty list all count as
		// tourist. The first entry with a non-null type whose name is not Visitor's flips the
		// result and stops the loop.
		boolean isTourist = true;
		if (accessToken != null && accessToken.getLinkedAccount() != null) {
			for (BranelinSDKThirdPartyAccount account : accessToken.getLinkedAccount().getAccounts()) {
				if (null != account.getType() && !account.getType().getName().equals(BranelinSDKAccountType.Visitor.getName())) {
					isTourist = false;
					break;
				}
			}
		}
		return isTourist;
	}

	/**
	 * 校验当前用户的session token
	 */
	public void verifyToken(final InnerListener<BranelinSDKAccessToken, BranelinSDKError> cb) {
		// Refreshes the token first, so verification always uses the current session.
		updateAccessToken(null);
		if (this.accessToken != null) {
			addLoadingView();
			String sessionToken = accessToken.getSessionToken();
			BranelinSDKLoginManager.getInstance().verifySessionToken(getContext(), sessionToken, new BranelinSDKCallback<String>() {
				@Override
				public void success(String o) {
					// The callback runs before the loading view is removed, in both branches.
					cb.onSuccessful(accessToken);
					removeLoadingView();
				}

				@Override
				public void failure(BranelinSDKError branelinSDKError) {
					LogUtil.e("verifyToken onFailed1:" + branelinSDKError);
					cb.onFailed(branelinSDKError);
					removeLoadingView();
				}
			});
		} else {
			// Without a token the failure is reported synchronously and no loading view is shown.
			cb.onFailed(InternalError.TOKEN_NULL);
		}
	}

	public boolean chenzong_spaceagent() {
		// Compares the game id read in the constructor with a fixed id.
		return "chenzong_spaceagent".equals(cgi);
	}

	public boolean isWoJv() {
		return "chenzong_dwelst".equals(cgi);
	}

	/**
	 * 拿到相关的 context
	 */
	public Context getContext() {
		return contextRef.get();
	}

	/**
	 * 添加一个View
	 *
	 * @param view
	 */
	public void addView(final View view) {
		if (view == null) {
			return;
		}

		// Posts removal first so that a view already in the frame is not added twice. Android
		// throws if a view that still has a parent is added again.
		removeView(view);
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The shared loading view never becomes currView, so the spinner does not replace
				// the panel being tracked.
				if (!(view == loadingView)) {
					currView = view;
				}
				rootView.addView(view);
			}
		});
	}

	/**
	 * 添加一个LoadingView
	 */
	public void addLoadingView() {
		addView(loadingView);
	}

	/**
	 * 删除View
	 */
	public void removeView(final View view) {
		if (view == null) {
			return;
		}

		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Views that are not attached are skipped. Removal always targets rootView, even
				// if the parent is some other container.
				if (view.getParent() != null) {
					rootView.removeView(view);
				}
			}
		});
	}

	/**
	 * 删除LoadingView
	 */
	public void removeLoadingView() {
		removeView(loadingView);
	}

	/**
	 * 按屏幕方向动态设置view的宽高(dp)，前两个为竖屏宽高，后两个为横屏宽高
	 */
	public void viewAutoOrientation(final View view, final float portraitWidth, final float portraitHeight, final float horizontalWidth, final float horizontalViewHeight) {
		// Sizes the view immediately; orientations other than landscape or portrait leave its size
		// unchanged.
		int screenOrientation = getContext().getResources().getConfiguration().orientation;
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏
			int width = ViewUtil.dp2px(getContext(), horizontalWidth);
			int height = ViewUtil.dp2px(getContext(), horizontalViewHeight);
			ViewUtil.setViewLayoutParams(view, width, height);
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {//如果是竖屏
			int width = ViewUtil.dp2px(getContext(), portraitWidth);
			int height = ViewUtil.dp2px(getContext(), portraitHeight);
			ViewUtil.setViewLayoutParams(view, width, height);
		}

		// The receiver repeats the same sizing each time it fires, reading the orientation from
		// the context it receives. In landscape, for example, the guide panel becomes 460 by 280
		// dp converted with dp2px.
		mConfigurationChangeReceiver = new ConfigChangeReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int screenOrientation = context.getResources().getConfiguration().orientation;
				if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏
					int width = ViewUtil.dp2px(getContext(), horizontalWidth);
					int height = ViewUtil.dp2px(getContext(), horizontalViewHeight);
					ViewUtil.setViewLayoutParams(view, width, height);
				} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {//如果是竖屏
					int width = ViewUtil.dp2px(getContext(), portraitWidth);
					int height = ViewUtil.dp2px(getContext(), portraitHeight);
					ViewUtil.setViewLayoutParams(view, width, height);
				}
			}
		};
		//注册广播接收器: only while the view is in a window, and its size is set again on each attach
		final ConfigChangeReceiver receiver = mConfigurationChangeReceiver;
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Applies the size for the current orientation on each attach; the receiver
				// ignores the intent, so null is accepted.
				receiver.onReceive(getContext(), null);
				getContext().registerReceiver(receiver, ConfigChangeReceiver.createIntentFilter());
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Unregisters on detach, matching the registration made on attach, so a receiver
				// is registered only while its view is in a window.
				getContext().unregisterReceiver(receiver);
			}
		});
	}


	/**
	 * 初始化隐私协议协议的view
	 */
	public void initGuidView() {

		// Fresh views are inflated on every call, replacing the previous guide and confirmation
		// views in these fields.
		useinfo_protect = View.inflate(getContext(), R.layout.view_userinfo_protect, null);
		useinfo_protect_comfirm = View.inflate(getContext(), R.layout.view_userinfo_protect_comfirm, null);
		LinearLayout ll_userinfo_protect = useinfo_protect.findViewById(R.id.ll_userinfo_protect);
		LinearLayout ll_useinfo_protect_confirm = useinfo_protect_comfirm.findViewById(R.id.ll_useinfo_protect_confirm);

		TextView agree = useinfo_protect.findViewById(R.id.tv_agree);
		TextView disagree = useinfo_protect.findViewById(R.id.tv_disagree);
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreeing on the first page stores consent and closes that page.
				guidAgree(useinfo_protect);
			}
		});
		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining the first time swaps in the confirmation page instead of exiting.
				guidDisAgreeOnce(useinfo_protect, useinfo_protect_comfirm);
			}
		});

		TextView guidText = useinfo_protect.findViewById(R.id.tv_guid_page);
		String guidContent = getContext().getResources().getString(R.string.user_infi_protectd);
		SpannableStringBuilder style = new SpannableStringBuilder(guidContent);
		//两个超链接
		ClickableSpan userAgreementSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				MyWebViewActivity.startActivity(getContext(), getUserAgreementUrl(), getContext().getString(R.string.user_pro), 0, 0xFF333333);
			}

			// 可以改变文字的样式
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#ffff2f2f"));
				// 设置文字下划线
				ds.setUnderlineText(false);
			}
		};
		//两个超链接
		ClickableSpan privacyPolicySpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				MyWebViewActivity.startActivity(getContext(), getPrivacyPolicyUrl(), getContext().getString(R.string.pri_pro), 0, 0xFF333333);
			}

			// 可以改变文字的样式
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#ffff2f2f"));
				// 设置文字下划线
				ds.setUnderlineText(false);
			}
		};
		// These are fixed character offsets into the user_infi_protectd text; if that text
		// changes, the links cover different characters.
		style.setSpan(userAgreementSpan, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(privacyPolicySpan, 65, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// ClickableSpan clicks only work once the TextView uses LinkMovementMethod.
		guidText.setMovementMethod(LinkMovementMethod.getInstance());
		guidText.setText(style);


		TextView confirmAgree = useinfo_protect_comfirm.findViewById(R.id.tv_agree_two);
		TextView confirmDisagree = useinfo_protect_comfirm.findViewById(R.id.tv_disagree_two);
		// The confirmation page offers the same consent path as the first page.
		confirmAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guidAgree(useinfo_protect_comfirm);
			}
		});

		confirmDisagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining a second time exits the app.
				guidDisAgreeAgain(useinfo_protect_comfirm);
			}
		});
		// Sizes in dp, portrait width and height first and then landscape; the confirmation panel
		// keeps a 230 dp height in both orientations.
		viewAutoOrientation(ll_userinfo_protect, 310, 437, 460, 280);
		viewAutoOrientation(ll_useinfo_protect_confirm, 310, 230, 350, 230);
	}

	/**
	 * 隐私协议同意
	 */
	public void guidAgree(View removeView) {
		// Stored before the listener is called, so showGuidPage skips the guide from then on.
		PreferencesUtil.putBoolean(getContext(), AGREE_PAGE, true);
		removeView(removeView);
		// Reports the choice as result "1" for agree; guidDisAgreeAgain reports "0".
		BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap() {
			{
				put("result", "1");
			}
		});
		if (listener != null) {
			listener.success(null);
		}
	}

	/**
	 * 隐私协议第一次暂时不同意
	 */
	public void guidDisAgreeOnce(View removeView, View addView) {
		// Removal and addition are both posted, so the first page leaves before the confirmation
		// page appears.
		removeView(removeView);
		addView(addView);
	}

	/**
	 * 隐私协议第2次不同意，会关闭app
	 */
	public void guidDisAgreeAgain(View removeView) {
		// The event is logged before the exit, so it is recorded even though the app closes right
		// after.
		BranelinSDKEvents.logCustomEvent("app_guid_page_select", new HashMap() {
			{
				put("result", "0");
			}
		});
		removeView(removeView);
		// A null view skips the exit, because its context is needed to exit the app.
		if (removeView == null) {
			return;
		}
		AppExitUtil.exitApp(removeView.getContext());
	}

	/**
	 * 屏蔽返回键
	 */
	public void hideBackEvent(final View hide) {
		if (hide == null) {
			return;
		}
		// The view has to be focusable in touch mode and hold focus, or it would receive no key
		// events.
		hide.setFocusable(true);
		hide.setFocusableInTouchMode(true);
		hide.requestFocus();
		hide.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes both the down and the up event of the back key; every other key passes
				// through.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

	public String getUserAgreementUrl() {
		// Returns a fixed address, unlike openUserProtocol, which asks TermManager for its URL.
		return "https://policy.example/game/userAgreement.html";
	}

	public String getPrivacyPolicyUrl() {
		return "https://policy.example/game/privacyPolicy.html";
	}

	/**
	 * 发送错误log
	 */
	public void sendErrorLog(String tips, Map params, BranelinSDKError error) {
		// The caller's map is changed in place, gaining errorCode and message; error must not be
		// null.
		if (params == null) {
			params = new HashMap();
		}
		String message;
		// Only the server domain uses the domain code and message; every other domain reports the
		// client code and message.
		if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
			params.put("errorCode", error.getDomainCode());
			message = error.getDomainMessage();
		} else {
			params.put("errorCode", error.getClientCode());
			message = error.getClientMessage();
		}

		params.put("message", message);
		BranelinSDKEvents.logCustomEvent(tips, params);
	}
}
