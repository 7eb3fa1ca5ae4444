/*
 * Puts the app's own data-binding mapper inside the merged mapper, so binding lookups for the
 * app's layouts resolve through it.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates; the data-binding compiler generates it in the app, so
 * here it is written by hand. It adds the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.privafen.apps.earthquake.DataBinderMapperImpl());
    }
}
