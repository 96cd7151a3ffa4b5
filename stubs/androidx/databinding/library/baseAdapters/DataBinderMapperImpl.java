// Stands in for androidx.databinding.library.baseAdapters.DataBinderMapperImpl (the data binding
// adapters library, which no registry here serves): the mapper of that library, which the app's
// mapper lists as a dependency. The library brings no layouts, so it knows none.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
