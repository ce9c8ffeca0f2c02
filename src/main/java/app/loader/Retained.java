// Stand-in for the keep-marker annotation ErrorLogger and ResourceCache are tagged with.
package app.loader;

@interface Retained {
}
