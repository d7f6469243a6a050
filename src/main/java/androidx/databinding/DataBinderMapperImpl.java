/*
 * Package-private constructor registers the app's own mapper once; MergedDataBinderMapper then
 * answers lookups from the mappers added to it.
 */
package androidx.databinding;

/**
 * The per-app mapper that DataBindingUtil loads by name; it merges the app's own mapper (which adds
 * its dependencies, the base adapters mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.co.bravazo.android.zutsu.DataBinderMapperImpl());
  }
}
