// Stand-in for the ad web view type ThrottledHandler.StringResources takes.
package app.loader;

interface JsBridgeView extends JsCallback {
}
