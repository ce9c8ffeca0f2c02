package app.loader;

import android.support.annotation.Keep;

import com.garvitor.visscan.view.GarvitorWebView;

import java.util.HashMap;

@Keep
public final class WebMessageHandler implements GarvitorWebView.Callback {
    public ResultRelay.ResultListener listener;

    WebMessageHandler(){
    }

    public WebMessageHandler(ResultRelay.ResultListener listener){
        this.listener = listener;
    }

    @Override
    public void onMessage(JsCallback callback, HashMap data) {
        String methodName = (String)data.get("name");
        if (methodName == null) {
            ErrorLogger.logWarning();
            return;
        }
        data.get("info");
    }
}
