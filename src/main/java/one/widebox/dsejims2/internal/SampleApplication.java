/*
 * Hands app startup to Tinker's loader, which builds SampleApplicationLike by class name with all
 * patch types enabled.
 */
package one.widebox.dsejims2.internal;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "one.widebox.dsejims2.internal.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
