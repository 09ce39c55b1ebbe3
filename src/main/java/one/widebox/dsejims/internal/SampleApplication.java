/*
 * Tinker application shell that turns on every patch type and hands start-up to the class named
 * SampleApplicationLike through TinkerLoader.
 */
package one.widebox.dsejims.internal;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "one.widebox.dsejims.internal.SampleApplicationLike",
                    "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
