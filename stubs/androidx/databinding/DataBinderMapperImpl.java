// Stands in for androidx.databinding's runtime (databinding-runtime, not served): the
// androidx.databinding.DataBinderMapperImpl that the build generates for an app, which merges the
// app's mapper (com.dratenex.DataBinderMapperImpl) and its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dratenex.DataBinderMapperImpl());
    }
}
