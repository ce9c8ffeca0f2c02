// Stand-in for the keep-marker annotation the ad SDK code is tagged with (tells a shrinker to keep it).
package app.loader;

@interface Keep {
}
