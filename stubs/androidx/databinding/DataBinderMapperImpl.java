// Stands in for androidx.databinding's runtime (databinding-runtime, not served): the
// androidx.databinding.DataBinderMapperImpl that the build generates for an app. It merges the
// app's mapper (com.dratenex.DataBinderMapperImpl, named so that this runtime builds on its own)
// and the mappers that one depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The library's generated class adds an instance of the app's mapper. Here this name is
        // only loaded by reflection on the first getDataBinder call, since no mapper is added
        // before it.
        addMapper("com.dratenex");
    }
}
