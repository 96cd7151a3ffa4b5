/*
 * Registers the app's generated mapper once, when the runtime constructs this class, so the app's
 * layouts resolve through the merged lookup.
 */
package androidx.databinding;

/**
 * The mapper the data binding runtime looks up by this name: the app's own mapper, merged with the
 * mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.hb.econnectlite.DataBinderMapperImpl());
    }
}
