/*
 * Holds the one-click page's look as static fields shared by the whole process, with no instances.
 * The login screens write them, and MobileLoginManager reads the layout, the login button text and
 * the click map when it asks the carrier for a token. Values set for one login stay for the next
 * until they are overwritten.
 */
package com.branelin.sdk.login.mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * How the carrier's one-click authorization page looks: the login screens set these before each
 * one-click login or bind. Sizes and offsets are in dp, colours are ARGB, image paths are
 * drawable names.
 */
public class MobileUIConfig {
	public static boolean customUI;

	public static String NavText;
	public static int NavTextColor;
	public static int WebNavTextSizeDp;
	public static boolean NavReturnHidden;
	public static int NavReturnImgHeight;
	public static int NavReturnImgWidth;
	public static int setWebNavColor;
	public static String webNavReturnImgPath;

	public static int SloganTextColor;
	public static int SloganOffsetY;

	public static int NumberColor;
	public static int NumberSizeDp;
	public static int NumFieldOffsetY;

	public static String LogBtnText;
	public static int LogBtnTextColor;
	public static int LogBtnTextSizeDp;
	public static int LogBtnHeight;
	public static int LogBtnWidth;
	public static int LogBtnOffsetY;
	public static String LogBtnBackgroundPath;

	public static int PrivacyOffsetY;
	public static String UncheckedImgPath;
	public static String CheckedImgPath;
	public static int AppPrivacyColorFir;
	public static int AppPrivacyColorSec;
	public static String PrivacyBefore;
	public static int PrivacyTextSize;
	public static String AppPrivacyOneFir;
	public static String AppPrivacyOneSec;
	public static String AppPrivacyTwoFir;
	public static String AppPrivacyTwoSec;
	public static boolean setPrivacyState;
	public static int PrivacyMargin;

	public static int DialogWidth;
	public static int DialogHeight;

	/**
	 * The layout shown on the page, and for each of its views (by id) the listener its click
	 * runs, keyed by the view's text.
	 */
	public static int AuthRegisterXmlConfig;
	/**
	 * The map itself is final, so only its contents change. MobileLoginManager turns each view id
	 * into one Runnable that calls a listener's onSuccess.
	 */
	public static final Map<Integer, Map<String, XmlConfigListener>> AuthRegisterXmlConfigMap = new HashMap<>();

	/**
	 * Called when its view on the carrier's page is clicked.
	 */
	public interface XmlConfigListener {
		void onSuccess();
	}
}
