package app.loader;

import android.support.annotation.Keep;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Limits an action to once per intervalMillis through tryAcquire.
 */
@Keep
public final class ThrottledHandler implements GarvitorWebView.MessageHandler {
    private long lastFireTime;
    private long intervalMillis;
    private Object lock;

    /**
     * Leaves lock null and lastFireTime 0, so tryAcquire needs an instance built with an interval.
     */
    public ThrottledHandler() {
    }

    public ThrottledHandler(long intervalMillis) {
        // Starting at Long.MIN_VALUE lets the first call pass for any non-negative interval. A
        // negative interval wraps the sum to a large positive value, and then no call ever
        // succeeds.
        this.lastFireTime = Long.MIN_VALUE;
        this.lock = new Object();
        this.intervalMillis = intervalMillis;
    }

    /**
     * Returns true at most once per interval. The check and the update share the lock, so two
     * threads cannot both pass. Example: with interval 500 and a success at 1000, the next true
     * comes at now >= 1500. The earlier call inside the lock runs on every attempt, successful or
     * not.
     */
    public final boolean tryAcquire() {
        synchronized(this.lock) {
            ServiceLocator.getBitmapPool();
            long now = Clock.now();
            if(this.lastFireTime + this.intervalMillis <= now) {
                this.lastFireTime = now;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void handle(JsCallback callback, HashMap params) {
        "1".equals(params.get("transparentBackground"));
    }

    /**
     * Holds fixed drawable resource ids, plus an orientation request read from message params.
     */
    @Keep
    public static final class DrawableResources {
        public static final int common_signin_btn_text_pressed_dark = 2130837603;
        public static final int ic_plusone_small_off_client = 2130837634;
        public static final int common_signin_btn_text_normal_light = 2130837602;
        public static final int common_signin_btn_text_pressed_light = 2130837604;
        public static final int common_signin_btn_text_focus_light = 2130837599;
        public static final int common_signin_btn_text_normal_dark = 2130837601;
        public static final int powered_by_google_dark = 2130837685;
        public static final int common_signin_btn_icon_dark = 2130837581;
        public static final int common_signin_btn_icon_focus_light = 2130837587;
        public static final int cast_ic_notification_2 = 2130837568;
        public static final int common_signin_btn_text_disabled_light = 2130837597;
        public static final int cast_ic_notification_on = 2130837570;
        public static final int common_signin_btn_text_focus_dark = 2130837598;
        public static final int common_full_open_on_phone;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837584;
        public static final int cast_ic_notification_connecting = 2130837569;
        public static final int ic_plusone_medium_off_client = 2130837633;
        public static final int common_signin_btn_text_disabled_dark = 2130837594;
        public static final int cast_ic_notification_0 = 2130837566;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837595;
        public static final int common_signin_btn_icon_light = 2130837588;
        public static final int common_signin_btn_icon_disabled_light = 2130837585;
        public static final int powered_by_google_light = 2130837686;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837583;
        public static final int common_signin_btn_icon_pressed_dark = 2130837591;
        public static final int common_signin_btn_text_light = 2130837600;
        public static final int common_signin_btn_icon_focus_dark = 2130837586;
        public static final int common_signin_btn_icon_disabled_dark = 2130837582;
        public static final int common_signin_btn_icon_normal_light = 2130837590;
        public static final int common_signin_btn_icon_pressed_light = 2130837592;
        public static final int common_signin_btn_text_dark = 2130837593;
        public static final int ic_plusone_standard_off_client = 2130837635;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837596;
        public static final int common_ic_googleplayservices;
        public static final int common_signin_btn_icon_normal_dark = 2130837589;
        public static final int cast_ic_notification_1 = 2130837567;
        public static final int ic_plusone_tall_off_client = 2130837636;
        public JsCallback webView;
        public String forceOrientation;
        public boolean allowOrientationChange;

        static {
            common_full_open_on_phone = 2130837579;
            common_ic_googleplayservices = 2130837580;
        }

        public DrawableResources(JsCallback webView, HashMap params) {
            this.webView = webView;
            // This is null when the key is absent. A non-String value throws ClassCastException.
            this.forceOrientation = (String)params.get("forceOrientation");
            // A missing key allows orientation change. A present key yields true only for "true"
            // in any case, and any other or null value gives false.
            if(params.containsKey("allowOrientationChange")) {
                this.allowOrientationChange = Boolean.parseBoolean((String)params.get("allowOrientationChange"));
            } else {
                this.allowOrientationChange = true;
            }

        }

        /**
         * Leaves webView and forceOrientation null and allowOrientationChange false.
         */
        public DrawableResources() {
        }
    }

    /**
     * Holds fixed string resource ids, plus a sender of screen and error events to webView.
     */
    @Keep
    public static class StringResources {
        public static final int wallet_buy_button_place_holder = 2131230763;
        public static final int cast_notification_connected_message = 2131230729;
        public static final int common_google_play_services_update_button;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230735;
        public static final int create_calendar_message;
        public static final int common_google_play_services_unsupported_text;
        public static final int common_google_play_services_install_text_tablet;
        public static final int store_picture_title;
        public static final int common_google_play_services_sign_in_failed_text;
        public static final int common_google_play_services_install_text_phone;
        public static final int common_android_wear_update_text;
        public static final int common_google_play_services_unknown_issue;
        private String action;
        public static final int common_android_wear_notification_needs_update_text;
        public static final int common_google_play_services_network_error_text;
        public static final int common_open_on_phone;
        public static final int create_calendar_title;
        public static final int common_google_play_services_updating_text;
        public static final int common_google_play_services_enable_text;
        public static final int common_signin_button_text_long = 2131230758;
        public static final int cast_notification_connecting_message = 2131230728;
        public static final int common_google_play_services_sign_in_failed_title;
        public static final int common_android_wear_update_title;
        public static final int common_google_play_services_invalid_account_text;
        public static final int common_google_play_services_enable_button;
        public static final int common_google_play_services_install_button;
        public static final int common_google_play_services_api_unavailable_text;
        public static final int common_google_play_services_invalid_account_title;
        public static final int decline;
        public static final int common_google_play_services_updating_title;
        public static final int common_signin_button_text = 2131230757;
        public static final int common_google_play_services_unsupported_title;
        public static final int auth_google_play_services_client_facebook_display_name = 2131230727;
        public static final int common_google_play_services_needs_enabling_title = 2131230734;
        public static final int store_picture_message;
        public static final int common_google_play_services_update_title;
        public static final int common_google_play_services_install_title;
        public static final int cast_notification_disconnect = 2131230730;
        public static final int common_google_play_services_notification_ticker;
        public static final int common_google_play_services_enable_title;
        public static final int common_google_play_services_update_text;
        public static final int common_google_play_services_notification_needs_update_title = 2131230732;
        public static final int auth_google_play_services_client_google_display_name = 2131230726;
        public static final int common_google_play_services_network_error_title;
        public static final int accept;
        public JsCallback webView;

        static {
            accept = 2131230722;
            common_android_wear_notification_needs_update_text = 2131230733;
            common_android_wear_update_text = 2131230746;
            common_android_wear_update_title = 2131230744;
            common_google_play_services_api_unavailable_text = 2131230760;
            common_google_play_services_enable_button = 2131230742;
            common_google_play_services_enable_text = 2131230741;
            common_google_play_services_enable_title = 2131230740;
            common_google_play_services_install_button = 2131230739;
            common_google_play_services_install_text_phone = 2131230737;
            common_google_play_services_install_text_tablet = 2131230738;
            common_google_play_services_install_title = 2131230736;
            common_google_play_services_invalid_account_text = 2131230752;
            common_google_play_services_invalid_account_title = 2131230751;
            common_google_play_services_network_error_text = 2131230750;
            common_google_play_services_network_error_title = 2131230749;
            common_google_play_services_notification_ticker = 2131230731;
            common_google_play_services_sign_in_failed_text = 2131230762;
            common_google_play_services_sign_in_failed_title = 2131230761;
            common_google_play_services_unknown_issue = 2131230753;
            common_google_play_services_unsupported_text = 2131230755;
            common_google_play_services_unsupported_title = 2131230754;
            common_google_play_services_update_button = 2131230756;
            common_google_play_services_update_text = 2131230745;
            common_google_play_services_update_title = 2131230743;
            common_google_play_services_updating_text = 2131230748;
            common_google_play_services_updating_title = 2131230747;
            common_open_on_phone = 2131230759;
            create_calendar_message = 2131230725;
            create_calendar_title = 2131230724;
            decline = 2131230723;
            store_picture_message = 2131230721;
            store_picture_title = 2131230720;
        }

        public StringResources() {
        }

        /**
         * action is echoed in every onError event this instance sends.
         */
        public StringResources(JsCallback webView, String action) {
            this.webView = webView;
            this.action = action;
        }

        /**
         * Uses an empty action, so errors from this instance carry "".
         */
        public StringResources(JsCallback webView) {
            this(webView, "");
        }

        /**
         * Sends screen metrics as an onScreenInfoChanged event. If building the JSON fails, the
         * event is dropped and only an error is logged.
         */
        public final void sendScreenInfo(int width, int height, int maxSizeWidth, int maxSizeHeight, float density, int rotation) {
            try {
                // density is widened to double because JSONObject.put has no float form. A NaN or
                // infinite density makes put throw JSONException.
                JSONObject event = (new JSONObject()).put("width", width).put("height", height).put("maxSizeWidth", maxSizeWidth).put("maxSizeHeight", maxSizeHeight).put("density", (double)density).put("rotation", rotation);
                this.webView.dispatchEvent("onScreenInfoChanged", event);
            } catch (JSONException e) {
                ErrorLogger.logErrorIfEnabled();
            }

        }

        public final void sendError(String message) {
            try {
                // A null message removes the key, so the event then carries only "action".
                JSONObject event = (new JSONObject()).put("message", message).put("action", this.action);
                this.webView.dispatchEvent("onError", event);
            } catch (JSONException e) {
                ErrorLogger.logErrorIfEnabled();
            }

        }
    }
}
