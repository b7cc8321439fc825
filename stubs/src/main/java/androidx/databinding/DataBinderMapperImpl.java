// Stand-in for androidx.databinding.DataBinderMapperImpl, the merged mapper that the data binding compiler
// writes into each app: it adds the app's own mapper. The app's mapper is com.norteno.bannersapp's
// BannersDataBinderMapper; it is loaded by name because this library stand-in is built beside the app.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "com.norteno.bannersapp.BannersDataBinderMapper";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).newInstance());
        } catch (ReflectiveOperationException e) {
            // A missing app mapper fails here, at the first DataBindingUtil binding call.
            throw new IllegalStateException("No data binder mapper " + APP_MAPPER, e);
        }
    }
}
