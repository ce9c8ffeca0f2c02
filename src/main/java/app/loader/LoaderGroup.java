// Stand-in for the support library's LoaderManager type that LoaderHelper returns groups as.
package app.loader;

abstract class LoaderGroup {
}
