/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.elvovia.ad.internal.movie.partialcache;

public interface CacheMarker {}
